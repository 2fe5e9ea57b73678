/*
 * Stand-in for the signing server (stubs/): version, random, digest, raw (PKCS#1 / SM2)
 * signatures and their checks, and the SM2 Z value.
 */
package standin;

import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.bouncycastle.asn1.x509.DigestInfo;

/** GetVersion, GenerateRandom, GenerateDigest, RawSign*, VerifyRawSign*, VerifySignDataByCert, ZFRawVerifyByCertLable, GenerateSM2Z*. */
public final class RawCommands {

	private RawCommands() {
	}

	public static void register(Map<String, Command> c, Keys keys) {
		c.put("GetVersion", (req, reply) -> reply.put("result", SignServerStandIn.VERSION));
		c.put("GenerateRandom", (req, reply) -> {
			int n = req.integer("data", -1);
			if (n < 0 || n > 65536) {
				throw new StandInException(StandInException.BAD_PARAMETER, "bad random length");
			}
			reply.putBytes("result", Crypto.randomBytes(n));
		});
		c.put("GenerateDigest", (req, reply) -> reply.putBytes("result", Crypto.hash(req.get("hashAlg"), req.bytes("data"))));

		c.put("RawSignData", (req, reply) -> {
			KeyPair kp = keys.container(req.get("SignKeyName")).sign;
			reply.putBytes("result", Crypto.signData(kp, req.get("hashAlg"), req.bytes("data")));
		});
		c.put("RawSignHash", (req, reply) -> {
			KeyPair kp = keys.container(req.get("SignKeyName")).sign;
			reply.putBytes("result", Crypto.signHash(kp.getPrivate(), req.get("hashAlg"), req.bytes("hashData")));
		});

		c.put("VerifyRawSignData", (req, reply) -> verifyData(keys, req, keys.container(req.get("SignKeyName")).signCert));
		c.put("VerifyRawSignDataByName", (req, reply) -> verifyData(keys, req, byName(keys, req)));
		c.put("ZFRawVerifyByCertLable", (req, reply) -> verifyData(keys, req, keys.label(req.get("attrName")).cert));
		c.put("VerifyRawSignHash", (req, reply) -> {
			X509Certificate cert = req.has("publicKey") ? Crypto.certificate(req.bytes("publicKey"))
					: keys.container(req.get("SignKeyName")).signCert;
			verifyHash(keys, req, cert);
		});
		c.put("VerifyRawSignHashByName", (req, reply) -> verifyHash(keys, req, byName(keys, req)));
		c.put("VerifySignDataByCert", (req, reply) -> {
			X509Certificate cert = Crypto.certificate(req.bytes("publicKey"));
			check(keys, req, cert, Crypto.verifyData(cert.getPublicKey(), signedHashAlg(cert.getPublicKey(), req.bytes("signedData")),
					req.bytes("data"), req.bytes("signedData")));
		});

		c.put("GenerateSM2ZByName", (req, reply) -> reply.putBytes("result", Crypto.sm2Z(byName(keys, req).getPublicKey())));
		c.put("GenerateSM2ZByCert", (req, reply) -> reply.putBytes("result", Crypto.sm2Z(Crypto.certificate(req.bytes("data")).getPublicKey())));
	}

	/** The certificate issuerName, attrName, attrType and certType (default signing) name. */
	static X509Certificate byName(Keys keys, Request req) throws StandInException {
		return keys.find(req.get("issuerName"), req.get("attrName"), req.integer("attrType", 0), req.integer("certType", 2));
	}

	private static void verifyData(Keys keys, Request req, X509Certificate cert) throws Exception {
		check(keys, req, cert, Crypto.verifyData(cert.getPublicKey(), req.get("hashAlg"), req.bytes("data"), req.bytes("signedData")));
	}

	private static void verifyHash(Keys keys, Request req, X509Certificate cert) throws Exception {
		check(keys, req, cert, Crypto.verifyHash(cert.getPublicKey(), req.get("hashAlg"), req.bytes("hashData"), req.bytes("signedData")));
	}

	/** -1 for a bad signature; with isVerifyCert, -13 for a certificate the stand-in does not trust. */
	static void check(Keys keys, Request req, X509Certificate cert, boolean valid) throws StandInException {
		if (!valid) {
			throw new StandInException(StandInException.BAD_SIGNATURE, "signature does not verify");
		}
		if (req.flag("isVerifyCert")) {
			keys.checkTrusted(cert);
		}
	}

	/** The digest a signature was made with: RSA from its DigestInfo, SM2 always SM3. */
	static String signedHashAlg(PublicKey key, byte[] sig) throws StandInException {
		if (Crypto.isSm2(key)) {
			return "SM3";
		}
		byte[] info = Crypto.rsaRecover(key, sig);
		String name = null;
		try {
			name = info == null ? null : Crypto.hashNameOf(DigestInfo.getInstance(info).getAlgorithmId().getAlgorithm());
		} catch (RuntimeException e) {
			name = null;
		}
		if (name == null) {
			throw new StandInException(StandInException.BAD_SIGNATURE, "signature does not verify");
		}
		return name;
	}
}
