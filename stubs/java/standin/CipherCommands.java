/*
 * Stand-in for the signing server (stubs/): symmetric and asymmetric ciphers, MAC, PIN blocks, Sinopec, CUP, NUC, Cla and JLHT commands.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;


import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;

/**
 * SymmetricEncrypt/Decrypt, AsymmetricEncrypt/Decrypt, GetSessionKeyByBMK, GetDataMAC, PinBlock*,
 * Sinopec_*, CUP*, NUC_*, ClaSignData, ClaVerifySignData, JLHTVerifySignByCert, VerifySM2SignByPubKey.
 */
public final class CipherCommands {

	private CipherCommands() {
	}

	public static void register(Map<String, Command> c, Keys keys) {
		c.put("SymmetricEncrypt", (req, reply) -> {
			Keys.SymKey k = keys.symKey(req.get("EncryptKeyName"));
			reply.putBytes("result", sym(true, k.alg, k.key, req, req.bytes("data")));
		});
		c.put("SymmetricDecrypt", (req, reply) -> {
			Keys.SymKey k = keys.symKey(req.get("EncryptKeyName"));
			reply.putBytes("result", sym(false, k.alg, k.key, req, req.bytes("encryptedData")));
		});
		c.put("AsymmetricEncrypt", (req, reply) -> reply.putBytes("result",
				Crypto.encrypt(encCert(keys, req.get("attrName")).getPublicKey(), req.bytes("data"))));
		c.put("AsymmetricDecrypt", (req, reply) -> reply.putBytes("result",
				Crypto.decrypt(keys.containerOrLabel(req.get("EncryptKeyName")).enc.getPrivate(), req.bytes("encryptedData"))));

		c.put("GetSessionKeyByBMK", (req, reply) -> {
			Keys.SymKey bmk = keys.symKey(req.get("EncryptKeyName"));
			reply.put("result", Crypto.hex(Crypto.symmetric(true, bmk.alg, bmk.key, false, null, false, keys.symKey(req.get("data")).key)));
		});
		c.put("GetDataMAC", (req, reply) -> {
			Keys.SymKey bmk = keys.symKey(req.get("EncryptKeyName"));
			byte[] macKey = Crypto.symmetric(false, bmk.alg, bmk.key, false, null, false, Crypto.unhex(req.require("privateKey")));
			reply.put("result", Crypto.hex(mac(bmk.alg, macKey, iv(req), req.bytes("data"))));
		});

		c.put("PinBlockEncrypt", (req, reply) -> reply.putBytes("result",
				pinBlock(keys.symKey(req.get("EncryptKeyName")), req.require("pinBlockAccount"), req.require("pinBlockPin"))));
		c.put("PinBlockDecrypt", (req, reply) -> reply.putBytes("result",
				pin(keys.symKey(req.get("EncryptKeyName")), req.require("pinBlockAccount"), req.bytes("pinBlock")).getBytes(StandardCharsets.US_ASCII)));
		c.put("PinBlockEncryptEnvelop", (req, reply) -> {
			String pin = pin(keys.symKey(req.get("EncryptKeyName")), req.require("pinBlockAccount"), req.bytes("pinBlock"));
			reply.putBytes("result", CmsSupport.enveloped(new CmsSupport.Cek("AES128_CBC"), encCert(keys, req.get("attrName")),
					pin.getBytes(StandardCharsets.US_ASCII)));
		});
		c.put("PinBlockDecryptEnvelop", (req, reply) -> {
			Keys.Container to = keys.containerOrLabel(req.get("DecryptKeyName"));
			byte[] pin = CmsSupport.openEnveloped(req.bytes("envelopedData"), Collections.singletonMap(to.encCert, to.enc));
			reply.putBytes("result", pinBlock(keys.symKey(req.get("EncryptKeyName")), req.require("pinBlockAccount"),
					new String(pin, StandardCharsets.US_ASCII)));
		});

		registerSinopec(c, keys);
		registerEnvelopes(c, keys);

		c.put("ClaSignData", (req, reply) -> {
			KeyPair kp = keys.container(req.get("SignKeyName")).sign;
			reply.putBytes("result", Crypto.signData(kp, claHash(kp.getPublic()), req.bytes("data")));
		});
		c.put("ClaVerifySignData", (req, reply) -> {
			X509Certificate cert = keys.container(req.get("SignKeyName")).signCert;
			RawCommands.check(keys, req, cert, Crypto.verifyData(cert.getPublicKey(), claHash(cert.getPublicKey()), req.bytes("data"),
					req.bytes("signedData")));
		});
		c.put("JLHTVerifySignByCert", (req, reply) -> {
			X509Certificate cert = Crypto.certificate(req.bytes("userCert"));
			byte[] sig = req.bytes("signedData");
			RawCommands.check(keys, req, cert, Crypto.verifyData(cert.getPublicKey(), RawCommands.signedHashAlg(cert.getPublicKey(), sig),
					req.bytes("data"), sig));
		});
		c.put("VerifySM2SignByPubKey", (req, reply) -> {
			boolean ok = Crypto.verifyData(sm2Point(Crypto.unhex(req.require("VC"))), "SM3", req.bytes("data"), req.bytes("signedData"));
			reply.put("verifyResult", String.valueOf(ok));
			if (!ok) {
				reply.code(StandInException.BAD_SIGNATURE, "signature does not verify");
			}
		});
	}

	/** Sinopec: ciphers under a key sent in the request, session keys by id, signatures over a given hash. */
	private static void registerSinopec(Map<String, Command> c, Keys keys) {
		Map<String, byte[]> sessions = new ConcurrentHashMap<String, byte[]>();
		c.put("Sinopec_SymmetricEncrypt", (req, reply) -> {
			byte[] k = req.bytes("EncryptKeyName");
			reply.putBytes("result", sym(true, jobKeyAlg(k), k, req, req.bytes("data")));
		});
		c.put("Sinopec_SymmetricDecrypt", (req, reply) -> {
			byte[] k = req.bytes("EncryptKeyName");
			reply.putBytes("result", sym(false, jobKeyAlg(k), k, req, req.bytes("encryptedData")));
		});
		// A job key under a named key: the same as SymmetricEncrypt/SymmetricDecrypt, registered before.
		c.put("Sinopec_SymmetricEncryptJobKey", c.get("SymmetricEncrypt"));
		c.put("Sinopec_SymmetricDecryptJobKey", c.get("SymmetricDecrypt"));
		c.put("Sinopec_SessionKeyExport", (req, reply) -> {
			PublicKey peer = publicKey(req.bytes("publicKey"));
			Keys.Container own = keys.containerOrLabel(req.get("SignKeyName"));
			byte[] k = sessions.computeIfAbsent(req.require("data"), id -> Crypto.randomBytes(16));
			reply.put("result", Crypto.b64(Crypto.encrypt(peer, k)) + "," + Crypto.b64(Crypto.encrypt(own.encCert.getPublicKey(), k)));
		});
		c.put("Sinopec_SessionKeyImport", (req, reply) -> {
			byte[] k = Crypto.decrypt(keys.containerOrLabel(req.get("SignKeyName")).enc.getPrivate(), req.bytes("encryptedData"));
			sessions.put(req.require("data"), k);
			reply.put("result", "true");
		});
		c.put("Sinopec_SessionKeyList", (req, reply) -> reply.put("result", String.join(";", new TreeSet<String>(sessions.keySet()))));
		c.put("Sinopec_SignHash", (req, reply) -> reply.putBytes("result",
				Crypto.signHash(keys.container(req.get("SignKeyName")).sign.getPrivate(), req.get("hashAlg"), req.bytes("hashData"))));
		c.put("Sinopec_SignHashVerify", (req, reply) -> {
			if (!Crypto.verifyHash(publicKey(req.bytes("publicKey")), req.get("hashAlg"), req.bytes("hashData"), req.bytes("signedData"))) {
				throw new StandInException(StandInException.BAD_SIGNATURE, "signature does not verify");
			}
		});
		c.put("Sinopec_GenerateSM2ZByPublicKey", (req, reply) -> reply.putBytes("result",
				Crypto.sm2Z(keys.container(req.get("SignKeyName")).sign.getPublic())));
	}

	/**
	 * CUP and NUC: data under a random session key, the key encrypted to a certificate; NUC session
	 * key handles H(k) = B64(SM4-ECB(master, k)) for raw block updates.
	 */
	private static void registerEnvelopes(Map<String, Command> c, Keys keys) {
		c.put("CUPSignData", (req, reply) -> reply.putBytes("result",
				Crypto.signData(keys.container(req.get("SignKeyName")).sign, req.get("hashAlg"), req.bytes("data"))));
		c.put("CUPVerifyignData", (req, reply) -> {
			X509Certificate cert = keys.label(req.get("attrName")).cert;
			RawCommands.check(keys, req, cert, Crypto.verifyData(cert.getPublicKey(), req.get("hashAlg"), req.bytes("data"), req.bytes("signedData")));
		});
		for (String family : new String[] { "CUP", "NUC_" }) {
			c.put(family + "EncryptEvelopData", (req, reply) -> reply.put("result", pair(seal(keys, req, family, req.bytes("data")), false)));
			c.put(family + "EncryptEvelopDataHex", (req, reply) -> reply.put("result",
					pair(seal(keys, req, family, Crypto.unhex(req.require("data"))), true)));
			c.put(family + "DecryptEvelopData", (req, reply) -> reply.putBytes("result",
					unseal(keys, req, family, req.bytes("encryptedData"), req.bytes("data"))));
			c.put(family + "DecryptEvelopDataHex", (req, reply) -> reply.put("result",
					Crypto.hex(unseal(keys, req, family, Crypto.unhex(req.require("encryptedData")), Crypto.unhex(req.require("data"))))));
		}

		byte[] master = Crypto.randomBytes(16);
		c.put("NUC_GetSessionCryptKey", (req, reply) -> {
			byte[] k = Crypto.randomBytes(16);
			reply.put("result", Crypto.b64(Crypto.symmetric(true, "SM4", master, false, null, false, k)) + ","
					+ Crypto.b64(Crypto.encrypt(encCert(keys, req.get("attrName")).getPublicKey(), k)));
		});
		c.put("NUC_GetSessionCryptKeyEx", (req, reply) -> {
			byte[] k = Crypto.decrypt(keys.containerOrLabel(req.get("EncryptKeyName")).enc.getPrivate(), req.bytes("data"));
			reply.putBytes("result", Crypto.symmetric(true, "SM4", master, false, null, false, k));
		});
		for (boolean encrypt : new boolean[] { true, false }) {
			c.put(encrypt ? "NUC_UpdateEncrypt" : "NUC_UpdateDecrypt", (req, reply) -> {
				byte[] data = req.bytes("encryptedData");
				if (data.length % 16 != 0) {
					throw new StandInException(StandInException.BAD_PARAMETER, "data must be whole 16-byte blocks");
				}
				byte[] k = Crypto.symmetric(false, "SM4", master, false, null, false, req.bytes("data"));
				reply.putBytes("result", Crypto.symmetric(encrypt, "SM4", k, false, null, false, data));
			});
		}
	}

	// ---------------------------------------------------------------- symmetric helpers

	/** ECB or CBC (cbcMode 1) with PKCS#7 padding; iv B64, zero when absent or empty. */
	private static byte[] sym(boolean encrypt, String alg, byte[] key, Request req, byte[] data) throws Exception {
		return Crypto.symmetric(encrypt, alg, key, req.integer("cbcMode", 0) == 1, iv(req), true, data);
	}

	private static byte[] iv(Request req) throws StandInException {
		byte[] iv = req.bytesOrNull("iv");
		return iv == null || iv.length == 0 ? null : iv;
	}

	/** A Sinopec job key's algorithm by its length: 16 bytes SM4, 24 DESede. */
	private static String jobKeyAlg(byte[] key) throws StandInException {
		if (key.length != 16 && key.length != 24) {
			throw new StandInException(StandInException.BAD_PARAMETER, "key must be 16 (SM4) or 24 (DESede) bytes");
		}
		return key.length == 16 ? "SM4" : "DESede";
	}

	/** ISO/IEC 9797-1 MAC algorithm 1: CBC-MAC, padding method 2 (80 00…), the full last block. */
	static byte[] mac(String alg, byte[] key, byte[] iv, byte[] data) throws Exception {
		int bs = Crypto.blockSize(alg);
		byte[] padded = Arrays.copyOf(data, (data.length / bs + 1) * bs);
		padded[data.length] = (byte) 0x80;
		byte[] out = Crypto.symmetric(true, alg, key, true, iv, false, padded);
		return Arrays.copyOfRange(out, out.length - bs, out.length);
	}

	// ---------------------------------------------------------------- PIN blocks (ISO 9564-1 format 0)

	/** The PIN block of pin for the account, ECB under the key (8 bytes FF appended for a 16-byte block). */
	private static byte[] pinBlock(Keys.SymKey key, String account, String pin) throws Exception {
		if (!pin.matches("[0-9]{4,12}")) {
			throw new StandInException(StandInException.BAD_PARAMETER, "a PIN is 4 to 12 digits");
		}
		StringBuilder field = new StringBuilder("0").append(Integer.toHexString(pin.length()).toUpperCase()).append(pin);
		while (field.length() < 16) {
			field.append('F');
		}
		byte[] block = xor(Crypto.unhex(field.toString()), panField(account));
		if (Crypto.blockSize(key.alg) == 16) {
			block = Arrays.copyOf(block, 16);
			Arrays.fill(block, 8, 16, (byte) 0xFF);
		}
		return Crypto.symmetric(true, key.alg, key.key, false, null, false, block);
	}

	/** The PIN inside an encrypted PIN block; a block that does not open to format 0 for the account gives -12. */
	private static String pin(Keys.SymKey key, String account, byte[] encrypted) throws Exception {
		byte[] block = Crypto.symmetric(false, key.alg, key.key, false, null, false, encrypted);
		String field = Crypto.hex(xor(Arrays.copyOf(block, 8), panField(account)));
		int n = Character.digit(field.charAt(1), 16);
		boolean tail = block.length == 8 || Crypto.hex(Arrays.copyOfRange(block, 8, block.length)).matches("F*");
		if (!tail || n < 4 || n > 12 || !field.matches("0.[0-9]{" + n + "}F{" + (14 - n) + "}")) {
			throw new StandInException(StandInException.BAD_PARAMETER, "the PIN block does not open for this account");
		}
		return field.substring(2, 2 + n);
	}

	/** 0000 and the 12 rightmost account digits before the check digit. */
	private static byte[] panField(String account) throws StandInException {
		if (!account.matches("[0-9]{2,}")) {
			throw new StandInException(StandInException.BAD_PARAMETER, "the account must be digits");
		}
		String digits = "000000000000" + account.substring(0, account.length() - 1);
		return Crypto.unhex("0000" + digits.substring(digits.length() - 12));
	}

	private static byte[] xor(byte[] a, byte[] b) {
		byte[] out = new byte[a.length];
		for (int i = 0; i < a.length; i++) {
			out[i] = (byte) (a[i] ^ b[i]);
		}
		return out;
	}

	// ---------------------------------------------------------------- public keys and envelopes

	/** The encryption certificate behind a certificate name (a container's own when it has one). */
	private static X509Certificate encCert(Keys keys, String name) throws StandInException {
		return keys.find(null, name, 4, 1);
	}

	static String claHash(PublicKey key) {
		return Crypto.isSm2(key) ? "SM3" : "SHA256";
	}

	/** An SM2 public key from its point, 04‖X‖Y or X‖Y. */
	private static PublicKey sm2Point(byte[] point) throws GeneralSecurityException {
		byte[] p = point;
		if (point.length == 64) {
			p = new byte[65];
			p[0] = 4;
			System.arraycopy(point, 0, p, 1, 64);
		}
		ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec("sm2p256v1");
		return KeyFactory.getInstance("EC", Crypto.BC).generatePublic(new ECPublicKeySpec(spec.getCurve().decodePoint(p), spec));
	}

	/** A public key sent as an SM2 point, a certificate or a SubjectPublicKeyInfo. */
	private static PublicKey publicKey(byte[] der) throws Exception {
		if (der.length == 64 || der.length == 65 && der[0] == 4) {
			return sm2Point(der);
		}
		try {
			return Crypto.certificate(der).getPublicKey();
		} catch (StandInException notACertificate) {
			return BouncyCastleProvider.getPublicKey(SubjectPublicKeyInfo.getInstance(der));
		}
	}

	/** The session key (24 bytes for DESede, else 16) and the data under it, the key encrypted to attrName's certificate. */
	private static byte[][] seal(Keys keys, Request req, String family, byte[] data) throws Exception {
		String alg = envelopeAlg(req, family);
		byte[] k = Crypto.randomBytes(alg.equals("DESede") ? 24 : 16);
		return new byte[][] { sym(true, alg, k, req, data), Crypto.encrypt(encCert(keys, req.get("attrName")).getPublicKey(), k) };
	}

	private static byte[] unseal(Keys keys, Request req, String family, byte[] data, byte[] encKey) throws Exception {
		byte[] k = Crypto.decrypt(keys.containerOrLabel(req.get("EncryptKeyName")).enc.getPrivate(), encKey);
		return sym(false, envelopeAlg(req, family), k, req, data);
	}

	/** CUP names its cipher (DESede or SM4); every NUC code means SM4. */
	private static String envelopeAlg(Request req, String family) throws StandInException {
		return family.equals("CUP") ? Crypto.cipherName(req.require("encAlgName")) : "SM4";
	}

	private static String pair(byte[][] parts, boolean hex) {
		return hex ? Crypto.hex(parts[0]) + "," + Crypto.hex(parts[1]) : Crypto.b64(parts[0]) + "," + Crypto.b64(parts[1]);
	}
}
