/*
 * Exercises raw signing and verification through TassSignService and its variants against the
 * StandIn server, and cross-checks each signature with the JDK or BouncyCastle. Every test uses
 * the same UTF-8 DATA. Signatures and random values arrive as Base64 strings. Outcomes are integer
 * codes, either returned directly or read with getErrorCode after the call.
 */
package com.torbenia.sign;

import static com.torbenia.sign.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Version, random, digest, raw signatures, their checks and the SM2 Z value against the stand-in. */
class RawSignTest {

	static final byte[] DATA = "raw data to sign 原文".getBytes(StandardCharsets.UTF_8);

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		StandIn.server();
	}

	@Test
	void versionRandomAndDigest() throws Exception {
		TassSignService tss = tss("SHA256WITHRSA");
		assertFalse(tss.getVersion().isEmpty());
		// generateRandom returns Base64, so the length is checked after decoding, and two calls
		// must give different values.
		assertEquals(16, Base64.getDecoder().decode(tss.generateRandom(16)).length);
		assertNotEquals(tss.generateRandom(16), tss.generateRandom(16));
		// Before setDigestMethod the digest matches SHA-256, and setDigestMethod then switches the
		// same client to SM3.
		assertEquals(b64(MessageDigest.getInstance("SHA-256").digest(DATA)), tss.digest(DATA));
		tss.setDigestMethod("SM3");
		assertEquals(b64(digest("SM3", DATA)), tss.digest(DATA));
		assertEquals(0, tss.getErrorCode());
	}

	@Test
	void rsaRawSignatureIsPkcs1AndVerifies() throws Exception {
		TassSignService tss = tss("SHA256WITHRSA");
		String sig = tss.rawSignDataEx(DATA, "rsakey");
		// The JDK verifier hashes DATA itself, so its acceptance shows a PKCS#1 v1.5 signature
		// over the SHA-256 of the data.
		Signature jdk = Signature.getInstance("SHA256withRSA");
		jdk.initVerify(cert("rsakey"));
		jdk.update(DATA);
		assertTrue(jdk.verify(Base64.getDecoder().decode(sig)));
		assertEquals(0, tss.verifyRawSignData(DATA, sig, "rsakey"));
		assertEquals(-1, tss.verifyRawSignData("other data", sig, "rsakey"));
	}

	@Test
	void sm2RawSignatureCoversZAndVerifies() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		String sig = tss.rawSignDataEx(DATA, "sm2key");
		// BouncyCastle computes Z and hashes the data itself, so success means the server folded Z
		// into the hash and returned a DER signature.
		Signature bc = Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
		bc.initVerify(cert("sm2key").getPublicKey());
		bc.update(DATA);
		assertTrue(bc.verify(Base64.getDecoder().decode(sig)));
		assertEquals(0, tss.verifyRawSignData(DATA, sig, "sm2key"));
		byte[] tampered = Base64.getDecoder().decode(sig);
		tampered[tampered.length - 1] ^= 1;
		assertEquals(-1, tss.verifyRawSignData(DATA, b64(tampered), "sm2key"));
	}

	@Test
	void hashSignaturesVerifyAsDataSignatures() throws Exception {
		TassSignService rsa = tss("SHA1WITHRSA");
		String sig = rsa.rawSignHashEx(MessageDigest.getInstance("SHA-1").digest(DATA), "rsakey");
		assertEquals(0, rsa.verifyRawSignData(DATA, sig, "rsakey"));
		assertEquals(0, rsa.verifyRawSignHash(MessageDigest.getInstance("SHA-1").digest(DATA), sig, "rsakey"));

		TassSignService sm2 = tss("SM3WITHSM2");
		// The Z that the client derives for sm2key must equal the one computed from the
		// certificate's public key.
		byte[] z = sm2.generateSM2ZValue(true, "", "sm2key", 0, 2);
		assertArrayEquals(standin.Crypto.sm2Z(cert("sm2key").getPublicKey()), z);
		// SM2 hash signing takes e = SM3(Z || DATA), which makes the result an ordinary data
		// signature.
		String sm2Sig = sm2.rawSignHashEx(digest("SM3", z, DATA), "sm2key");
		assertEquals(0, sm2.verifyRawSignData(DATA, sm2Sig, "sm2key"));
		assertEquals(0, sm2.verifyRawSignHashByCert(b64(cert("sm2key").getEncoded()), b64(digest("SM3", z, DATA)), sm2Sig));
		assertEquals(0, sm2.verifyRawSignHashByName("", "sm2key", 0, digest("SM3", z, DATA), sm2Sig));
		// A hash of DATA without Z is a different e, so the check gives -1.
		assertEquals(-1, sm2.verifyRawSignHashByName("", "sm2key", 0, digest("SM3", DATA), sm2Sig));
	}

	@Test
	void fileSignaturesVerifyByKeyAndByName() throws Exception {
		Path file = dir.resolve("doc.txt");
		Files.write(file, DATA);
		for (String[] c : new String[][] { { "SM3WITHSM2", "sm2key" }, { "SHA256WITHRSA", "rsakey" } }) {
			TassSignService tss = tss(c[0]);
			String sig = tss.rawSignFileEx(file.toString(), c[1]);
			assertNotNull(sig, c[1] + ": " + tss.getErrorMessage());
			assertEquals(0, tss.verifyRawSignFile(file.toString(), sig, c[1]));
			assertEquals(0, tss.verifyRawSignFileByName("", c[1], 4, file.toString(), sig));
			// A file signature that passes as a data signature shows that the file's bytes are
			// what gets signed.
			assertEquals(0, tss.verifyRawSignData(DATA, sig, c[1]));
		}
	}

	@Test
	void verifyByNameLabelCertificateAndKeyPair() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		// The signing container 222 differs from the certificate name 2222 used to verify.
		String sig = tss.rawSignDataEx(DATA, "222");
		assertEquals(0, tss.verifyRawSignByCertName("2222", DATA, sig));
		assertEquals(-1, tss.verifyRawSignByCertName("2222", new byte[0], sig));
		assertEquals(0, tss.verifyRawSignDataFromKeyPair(DATA, sig, "222"));
		// BigInteger.toString(16) gives lowercase hex without leading zeros, and the call passes
		// it with 3 as the third argument.
		String serial = cert("222").getSerialNumber().toString(16);
		assertEquals(0, tss.verifyRawSignDataByName("", serial, 3, DATA, sig));
		assertEquals(0, tss.verifyRawSignDataByName("CN=Stand-in Root CA,O=StandIn,C=CN", "CN=222,O=StandIn,C=CN", 2, DATA, sig));
		// An unknown name gives -10, which is distinct from the -1 of a mismatch.
		assertEquals(-10, tss.verifyRawSignDataByName("", "no-such-key", 0, DATA, sig));
		assertEquals(0, tss.verifyRawSignDataByCert(b64(cert("222").getEncoded()), DATA, sig));
		assertEquals(-1, tss.verifyRawSignDataByCert(b64(cert("sm2key").getEncoded()), DATA, sig));

		TassSignService rsa = tss("SHA384WITHRSA");
		// Signing under rsakey and verifying under rsalabel succeed only if both names reach the
		// same key pair.
		String rsaSig = rsa.nuc_SignData(DATA, "rsakey", "");
		assertEquals(0, rsa.nuc_verifySignData("rsalabel", DATA, rsaSig));
		assertEquals(0, rsa.verifyRawSignDataByCert(b64(cert("rsakey").getEncoded()), DATA, rsaSig));
	}

	@Test
	void passwordsAndUnknownKeys() throws Exception {
		TassSignService tss = tss("SHA256WITHRSA");
		String sig = tss.rawSignData(DATA, "rsapwd", "12345678");
		assertNotNull(sig);
		assertEquals(0, tss.verifyRawSignData(DATA, sig, "rsapwd"));
		assertNull(tss.rawSignData(DATA, "rsapwd", "wrong"));
		// A wrong password gives null and -11. The Ex form, which sends no password, fails the
		// same way, and an unknown container gives -10.
		assertEquals(-11, tss.getErrorCode());
		assertNull(tss.rawSignDataEx(DATA, "rsapwd"));
		assertEquals(-11, tss.getErrorCode());
		assertNull(tss.rawSignDataEx(DATA, "no-such-key"));
		assertEquals(-10, tss.getErrorCode());
	}

	@Test
	void chengshangHashesOnTheClient() throws Exception {
		for (String[] c : new String[][] { { "SM3WITHSM2", "sm2key" }, { "SHA256WITHRSA", "rsakey" } }) {
			TassSignService_chengshang cs = new TassSignService_chengshang(StandIn.http());
			cs.setSignMethod(c[0]);
			String sig = cs.rawSignData(DATA, c[1], "");
			assertEquals(0, cs.verifyRawSignData(DATA, sig, c[1]));
			assertEquals(0, cs.verifyRawSignDataByName("", c[1], 0, DATA, sig));
			assertEquals(0, cs.verifyRawSignByCertName(c[1], DATA, sig));
			assertEquals(-1, cs.verifyRawSignByCertName(c[1], "changed".getBytes(), sig));
			// The plain client accepting this signature shows that client-side hashing yields the
			// same signature as server-side hashing.
			assertEquals(0, tss(c[0]).verifyRawSignData(DATA, sig, c[1]), "a client-hashed signature is a data signature");
		}
	}

	@Test
	void exRandomAndVerifyByCert() throws Exception {
		TassSignServiceEx ex = new TassSignServiceEx(StandIn.http());
		assertEquals(32, Base64.getDecoder().decode(ex.generateRandom(32).getResult()).length);
		String sig = tss("SM3WITHSM2").rawSignDataEx(DATA, "sm2key");
		String cert = b64(cert("sm2key").getEncoded());
		// This form takes the data as a String, so DATA is decoded as UTF-8 to reach the same
		// bytes.
		assertEquals(0, ex.verifyRawSignDataByCert(cert, new String(DATA, StandardCharsets.UTF_8), sig).getErrorCode());
		assertEquals(-1, ex.verifyRawSignDataByCert(cert, "x", sig).getErrorCode());
	}
}
