/*
 * Checks the symmetric, asymmetric, MAC, PIN block, PIN envelope, Cla signing and JLHT/SM2 verify
 * calls of the signing clients against the server from StandIn.server(). Each result is compared
 * with an independent computation through the Bouncy Castle provider, using key material read from
 * that server's Keys. Three clients are used: TassSignService from tss with a digest name, plus
 * TassSignService_chengshang and TassSignServiceEx over StandIn.http(). Output of one client is
 * fed to another to show they agree. Failures are checked as a null or -1 return together with the
 * code from getErrorCode.
 */
package com.torbenia.sign;

import static com.torbenia.sign.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Keys;

/** Symmetric and asymmetric ciphers, MAC, PIN blocks, Cla, JLHT and SM2 public-point checks against the stand-in. */
class CipherTest {

	/**
	 * TEXT mixes ASCII, two CJK characters and ü, so its UTF-8 form has multi-byte sequences, and
	 * a decrypt that returns TEXT shows the client decodes as UTF-8; DATA is 21 bytes (12 ASCII, 6
	 * for the CJK pair, a space, 2 for ü).
	 */
	static final String TEXT = "cipher text 原文 ü";
	static final byte[] DATA = TEXT.getBytes(StandardCharsets.UTF_8);
	/**
	 * Format 0 PIN blocks use the 12 account digits before the last one, here 123456789012.
	 */
	static final String ACCOUNT = "6222021234567890123";
	/**
	 * The provider is passed straight to each getInstance call rather than registered, so the
	 * JVM-wide provider list is left unchanged.
	 */
	static final BouncyCastleProvider BC = new BouncyCastleProvider();

	@BeforeAll
	static void start() throws Exception {
		// Starts the server before any test; keys() and the clients reach it later through
		// StandIn.server() and StandIn.http().
		StandIn.server();
	}

	static Keys keys() throws Exception {
		return StandIn.server().keys;
	}

	static TassSignService_chengshang cs() throws Exception {
		return new TassSignService_chengshang(StandIn.http());
	}

	/**
	 * A null iv means init without parameters, as ECB and RSA need; otherwise the iv is wrapped
	 * for CBC, and doFinal applies whatever padding the transformation names.
	 */
	static byte[] jce(int mode, String transformation, java.security.Key key, byte[] iv, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(transformation, BC);
		if (iv == null) {
			c.init(mode, key);
		} else {
			c.init(mode, key, new IvParameterSpec(iv));
		}
		return c.doFinal(data);
	}

	@Test
	void symmetricRoundTripsUnderEachKeyAndMode() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		for (String name : new String[] { "des3key", "sm4key", "aeskey", "aes256key" }) {
			Keys.SymKey k = keys().symKey(name);
			// Each IV matches its cipher's block size: 8 ASCII bytes for DESede, 16 for SM4 and
			// AES.
			String iv = k.alg.equals("DESede") ? "iv-8byte" : "iv-sixteen-bytes";
			String ecb = tss.symmetricEncrypt(TEXT, null, 0, name);
			assertEquals(TEXT, tss.symmetricDecrypt(ecb, null, 0, name), name);
			// Mode 1 is CBC with the given IV; this overload takes bytes, while ECB mode 0 above
			// takes the String.
			String cbc = tss.symmetricEncrypt(DATA, iv, 1, name);
			// The Base64 CBC output opens with plain CBC/PKCS5Padding under the raw key, so the
			// server pads each cipher to its block size the same way.
			byte[] clear = jce(Cipher.DECRYPT_MODE, k.alg + "/CBC/PKCS5Padding", new SecretKeySpec(k.key, k.alg), iv.getBytes(), unb64(cbc));
			assertArrayEquals(DATA, clear, name);
			// Both directions are crossed between the two clients, so their encodings of IV, text
			// and output agree.
			assertEquals(TEXT, cs().symmetricDecrypt(cbc, iv, 1, name), name);
			assertEquals(TEXT, tss.symmetricDecrypt(cs().symmetricEncrypt(TEXT, iv, 1, name), iv, 1, name), name);
		}
	}

	@Test
	void symmetricDecryptRejectsWrongKeyChangedTextAndUnknownKey() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		String enc = tss.symmetricEncrypt(TEXT, null, 0, "sm4key");
		assertNull(tss.symmetricDecrypt(enc, null, 0, "aeskey"));
		// A wrong key gives -12, like changed text and a bad IV, while an unknown key name gives
		// -10.
		assertEquals(-12, tss.getErrorCode());
		byte[] changed = unb64(enc);
		// Changing the last byte alters the final block and its padding; decrypt must return null
		// with -12, not garbled text.
		changed[changed.length - 1] ^= 0x55;
		assertNull(tss.symmetricDecrypt(b64(changed), null, 0, "sm4key"));
		assertEquals(-12, tss.getErrorCode());
		assertNull(tss.symmetricEncrypt(TEXT, null, 0, "no-such-key"));
		assertEquals(-10, tss.getErrorCode());
		// A 5-byte IV fits no block size, so CBC is refused with -12.
		assertNull(tss.symmetricEncrypt(TEXT, "short", 1, "sm4key"));
		assertEquals(-12, tss.getErrorCode());
	}

	@Test
	void asymmetricRoundTripKeepsNonAsciiText() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		// decryptEx returns the raw bytes, while asymmetricDecrypt returns them decoded as text.
		for (String name : new String[] { "sm2enc", "rsaenc", "sm2key" }) {
			String enc = tss.asymmetricEncrypt(DATA, name);
			assertEquals(TEXT, tss.asymmetricDecrypt(enc, name), name);
			assertArrayEquals(DATA, tss.asymmetricDecryptEx(enc, name), name);
			assertEquals(TEXT, cs().asymmetricDecrypt(cs().asymmetricEncrypt(DATA, name), name), name);
		}
		String rsa = tss.asymmetricEncrypt(DATA, "rsaenc");
		// RSA output is PKCS#1 v1.5 under the encryption key pair of container rsaenc.
		assertArrayEquals(DATA, jce(Cipher.DECRYPT_MODE, "RSA/ECB/PKCS1Padding", keys().container("rsaenc").enc.getPrivate(), null, unb64(rsa)));
		assertNull(tss.asymmetricDecrypt(rsa, "rsakey"), "the signing key of another container");

		byte[] sm2 = unb64(tss.asymmetricEncrypt(DATA, "sm2enc"));
		assertNull(tss.asymmetricDecryptEx(b64(sm2), "sm2key"));
		assertNotEquals(0, tss.getErrorCode());
		// The SM2 cases only require a nonzero code, not a specific value.
		sm2[sm2.length - 1] ^= 1;
		assertNull(tss.asymmetricDecryptEx(b64(sm2), "sm2enc"));
		assertNotEquals(0, tss.getErrorCode());
	}

	@Test
	void macOfExportedKeyIsCbcMacAndSameForEveryClient() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		byte[] iv = "0123456789abcdef".getBytes();
		// The MAC key comes back encrypted under the BMK sm4key with SM4 in ECB mode without
		// padding, as the decrypt below proves.
		byte[] encKey = tss.getEncryptMacKey("sm4key", "mackey");
		Keys.SymKey bmk = keys().symKey("sm4key");
		byte[] macKey = keys().symKey("mackey").key;
		assertArrayEquals(macKey, jce(Cipher.DECRYPT_MODE, "SM4/ECB/NoPadding", new SecretKeySpec(bmk.key, "SM4"), null, encKey));

		byte[] mac = tss.genDataMac("sm4key", encKey, DATA, iv);
		// A 128-bit CBC-MAC with ISO 7816-4 padding: the 21 DATA bytes get 0x80 and ten zero
		// bytes, making 32 bytes, two SM4 blocks, and the last cipher block is the MAC.
		CBCBlockCipherMac bcMac = new CBCBlockCipherMac(new SM4Engine(), 128, new ISO7816d4Padding());
		bcMac.init(new ParametersWithIV(new KeyParameter(macKey), iv));
		bcMac.update(DATA, 0, DATA.length);
		byte[] expected = new byte[16];
		bcMac.doFinal(expected, 0);
		assertArrayEquals(expected, mac);

		TassSignServiceEx ex = new TassSignServiceEx(StandIn.http());
		// TassSignServiceEx wraps results in an object whose result is the uppercase hex of the
		// same bytes.
		assertEquals(Hex.toHexString(encKey).toUpperCase(), ex.getEncryptMacKey("sm4key", "mackey").getResult());
		assertEquals(Hex.toHexString(mac).toUpperCase(), ex.genDataMac("sm4key", encKey, DATA, iv).getResult());
		assertArrayEquals(mac, cs().genDataMac("sm4key", cs().getEncryptMacKey("sm4key", "mackey"), DATA, iv));
		assertArrayEquals(tss.genDataMac("sm4key", encKey, DATA, new byte[16]), tss.genDataMac("sm4key", encKey, DATA, null),
				"no iv is a zero iv");
		// The BMK opens encKey inside genDataMac, so another BMK yields another MAC key and
		// another MAC.
		assertFalse(Arrays.equals(mac, tss.genDataMac("aeskey", encKey, DATA, iv)), "another BMK opens another MAC key");
		assertFalse(Arrays.equals(mac, tss.genDataMac("sm4key", encKey, "other".getBytes(), iv)));
	}

	@Test
	void pinBlockIsFormatZeroAndOpensForItsAccountOnly() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		// The block under des3key is 8 bytes: one DESede block, encrypted in ECB mode without
		// padding.
		byte[] block = tss.pinblockEncrypt("des3key", ACCOUNT, "123456");
		byte[] clear = jce(Cipher.DECRYPT_MODE, "DESede/ECB/NoPadding", new SecretKeySpec(keys().symKey("des3key").key, "DESede"), null, block);
		// PIN field 06123456FFFFFFFF xor account field 0000 + 123456789012
		assertEquals("06122662a9876fed", Hex.toHexString(clear));
		assertEquals("123456", tss.pinblockDecrypt("des3key", ACCOUNT, block));
		// Another account gives another XOR field, so the recovered PIN field is rejected with
		// -12.
		assertNull(tss.pinblockDecrypt("des3key", "6222029876543210987", block));
		assertEquals(-12, tss.getErrorCode());

		byte[] sm4Block = cs().pinblockEncrypt("sm4key", ACCOUNT, "987654321");
		// Under SM4 the block is 16 bytes, the SM4 block size.
		assertEquals(16, sm4Block.length);
		assertEquals("987654321", cs().pinblockDecrypt("sm4key", ACCOUNT, sm4Block));
		assertNull(cs().pinblockDecrypt("sm4key", "4000001234567899", sm4Block));
		// A PIN with a non-digit is refused with -12.
		assertNull(tss.pinblockEncrypt("sm4key", ACCOUNT, "12a4"));
		assertEquals(-12, tss.getErrorCode());
	}

	@Test
	void pinTravelsThroughEnvelopes() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		byte[] block = tss.pinblockEncrypt("des3key", ACCOUNT, "123456");
		// The PIN is taken out of the des3key block and put in a CMS enveloped-data for the
		// encryption certificate of rsaenc; its content is the PIN in ASCII, as opened below.
		String env = tss.pinblockEncrptEnvelop("des3key", block, "rsaenc", ACCOUNT);
		assertNotNull(env, tss.getErrorMessage());
		byte[] pin = new CMSEnvelopedData(unb64(env)).getRecipientInfos().getRecipients().iterator().next()
				.getContent(new JceKeyTransEnvelopedRecipient(keys().container("rsaenc").enc.getPrivate()).setProvider(BC));
		assertEquals("123456", new String(pin, StandardCharsets.US_ASCII));
		// This opens the envelope and re-encrypts the PIN as a block under sm4key, so a PIN can
		// move from DESede to SM4.
		byte[] sm4Block = tss.pinblockDecryptEnvelop("rsaenc", "sm4key", env, ACCOUNT);
		assertEquals("123456", tss.pinblockDecrypt("sm4key", ACCOUNT, sm4Block));

		TassSignService_chengshang cs = cs();
		// The same path works with an SM2 recipient, sm2enc, and back to des3key; the signing
		// container sm2key cannot open it.
		String sm2Env = cs.pinblockEncrptEnvelop("sm4key", sm4Block, "sm2enc", ACCOUNT);
		assertEquals("123456", cs.pinblockDecrypt("des3key", ACCOUNT, cs.pinblockDecryptEnvelop("sm2enc", "des3key", sm2Env, ACCOUNT)));
		assertNull(cs.pinblockDecryptEnvelop("sm2key", "des3key", sm2Env, ACCOUNT));
		assertNotEquals(0, cs.getErrorCode());
		// The account must match the one in the block, or the envelope is refused with -12.
		assertNull(tss.pinblockEncrptEnvelop("des3key", block, "rsaenc", "4000001234567899"));
		assertEquals(-12, tss.getErrorCode());
	}

	@Test
	void claSignaturesFollowTheKeyType() throws Exception {
		// The client is set to SHA1WITHRSA, yet the signatures verify as SM3withSM2 and
		// SHA256withRSA, so claSignData picks its algorithm from the key type.
		TassSignService tss = tss("SHA1WITHRSA");
		for (String[] k : new String[][] { { "sm2key", "SM3withSM2" }, { "rsakey", "SHA256withRSA" } }) {
			// The third argument is the key's password: empty here; sm2pwd needs 12345678, and a
			// wrong one gives -11.
			String sig = tss.claSignData(DATA, k[0], "");
			Signature s = Signature.getInstance(k[1], BC);
			s.initVerify(keys().container(k[0]).signCert);
			s.update(DATA);
			assertTrue(s.verify(unb64(sig)), k[0]);
			assertEquals(0, tss.verifyClaSignData(DATA, sig, k[0]));
			assertEquals(-1, tss.verifyClaSignData("other".getBytes(), sig, k[0]));
		}
		assertNotNull(tss.claSignData(DATA, "sm2pwd", "12345678"));
		assertNull(tss.claSignData(DATA, "sm2pwd", "wrong"));
		assertEquals(-11, tss.getErrorCode());
	}

	@Test
	void certificateAndPublicPointVerifies() throws Exception {
		X509Certificate rsaCert = keys().container("rsakey").signCert;
		String rsaSig = tss("SHA384WITHRSA").rawSignDataEx(DATA, "rsakey");
		X509Certificate sm2Cert = keys().container("sm2key").signCert;
		String sm2Sig = tss("SM3WITHSM2").rawSignDataEx(DATA, "sm2key");
		// The signatures were made under SHA384WITHRSA and SM3WITHSM2 clients, and a SHA1WITHRSA
		// client verifies them, so these checks do not use the client's own digest setting.
		TassSignService tss = tss("SHA1WITHRSA");
		tss.setSignOption(SignOption.ISVERIFYCERT, "true");
		assertEquals(0, tss.jlht_verifySignByCert(b64(rsaCert.getEncoded()), DATA, rsaSig));
		assertEquals(0, cs().jlht_verifySignByCert(b64(sm2Cert.getEncoded()), DATA, sm2Sig));
		assertEquals(-1, tss.jlht_verifySignByCert(b64(rsaCert.getEncoded()), "other".getBytes(), rsaSig));
		// An RSA certificate with an SM2 signature is rejected with -1.
		assertEquals(-1, cs().jlht_verifySignByCert(b64(rsaCert.getEncoded()), DATA, sm2Sig));

		ECPublicKey pub = (ECPublicKey) sm2Cert.getPublicKey();
		String xy = Hex.toHexString(BigIntegers.asUnsignedByteArray(32, pub.getW().getAffineX()))
				+ Hex.toHexString(BigIntegers.asUnsignedByteArray(32, pub.getW().getAffineY()));
		assertTrue(tss.VerifySM2SignByPubKey("04" + xy, DATA, sm2Sig));
		assertTrue(tss.VerifySM2SignByPubKey(xy.toUpperCase(), DATA, sm2Sig));
		assertFalse(tss.VerifySM2SignByPubKey("04" + xy, "other".getBytes(), sm2Sig));
		// A false result also sets the error code to -1.
		assertEquals(-1, tss.getErrorCode());
		ECPublicKey other = (ECPublicKey) keys().container("222").signCert.getPublicKey();
		assertFalse(tss.VerifySM2SignByPubKey("04" + Hex.toHexString(BigIntegers.asUnsignedByteArray(32, other.getW().getAffineX()))
				+ Hex.toHexString(BigIntegers.asUnsignedByteArray(32, other.getW().getAffineY())), DATA, sm2Sig));
	}
}
