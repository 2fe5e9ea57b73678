/*
 * Checks the Alipay helpers of TassSignService end to end. A key pair is either exported from a
 * PFX or newly made with a CSR, and its private key comes back encrypted under a named server
 * symmetric key. Detached PKCS#7 signatures made from that pair are checked with
 * p7VerifyDetachedSign and, in the CSR case, directly with Bouncy Castle's CMS classes. The
 * clients come from Pkcs7Test.tss, each set to one sign method.
 */
package com.torbenia.sign;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Crypto;
import standin.Keys;

/** Alipay key export (PFX, CSR) and signing with the wrapped key, checked with PKCS7VerifyDetachedSign. */
class AlipayTest {

	/**
	 * The text includes non-ASCII characters, so signing TEXT and verifying DATA agree only if the
	 * client signs the UTF-8 encoding.
	 */
	static final String TEXT = "alipay order 订单 42";
	static final byte[] DATA = TEXT.getBytes(StandardCharsets.UTF_8);
	static final BouncyCastleProvider BC = new BouncyCastleProvider();

	/**
	 * JUnit supplies a fresh temporary directory for each test to hold the PFX files written
	 * below.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		StandIn.server();
	}

	/**
	 * Packs one key and its certificate into a PKCS#12 store under the alias "key", protecting the
	 * key entry and the store with the same password; load(null, null) first sets up an empty
	 * store.
	 */
	static byte[] pfx(KeyPair kp, X509Certificate cert, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12", BC);
		ks.load(null, null);
		ks.setKeyEntry("key", kp.getPrivate(), password.toCharArray(), new Certificate[] { cert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, password.toCharArray());
		return out.toByteArray();
	}

	@Test
	void pfxKeysSignDataAndHashes() throws Exception {
		// Each row gives the sign method, the server container, the digest for the hash variant
		// and the server key that wraps the exported private key.
		for (String[] k : new String[][] { { "SHA256WITHRSA", "rsakey", "SHA-256", "aeskey" }, { "SM3WITHSM2", "sm2key", "SM3", "sm4key" } }) {
			Keys.Container c = StandIn.server().keys.container(k[1]);
			Path file = dir.resolve(k[1] + ".pfx");
			Files.write(file, pfx(c.sign, c.signCert, "pfx-pass"));
			TassSignService tss = Pkcs7Test.tss(k[0]);
			AlipayKeyPair fromPath = tss.exportAlipayKeyPairByPFX(file.toString(), "pfx-pass", k[3]);
			assertNotNull(fromPath, tss.getErrorMessage());
			// The public key field holds the Base64 DER of the container's certificate, not a bare
			// public key.
			assertEquals(Base64.getEncoder().encodeToString(c.signCert.getEncoded()), fromPath.getPublicKey());
			AlipayKeyPair fromBytes = tss.exportAlipayKeyPairByPFX(Files.readAllBytes(file), "pfx-pass", k[3]);
			// Reading the PFX from a path and from bytes gives the same wrapped private key.
			assertEquals(fromPath.getPrivateKey(), fromBytes.getPrivateKey());
			Keys.SymKey wrapKey = StandIn.server().keys.symKey(k[3]);
			Cipher ecb = Cipher.getInstance(wrapKey.alg + "/ECB/PKCS5Padding", BC);
			ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(wrapKey.key, wrapKey.alg));
			// Unwrapping the blob with the server key in ECB with PKCS5Padding yields PKCS#8
			// bytes, which must equal the container's signing key.
			byte[] pkcs8 = ecb.doFinal(Base64.getDecoder().decode(fromPath.getPrivateKey()));
			assertEquals(c.sign.getPrivate(), BouncyCastleProvider.getPrivateKey(PrivateKeyInfo.getInstance(pkcs8)), "the blob is the wrapped key");

			String sig = tss.alipayPKCS7DetachedSign(TEXT, k[3], fromPath);
			assertNotNull(sig, tss.getErrorMessage());
			assertEquals(0, tss.p7VerifyDetachedSign(DATA, sig));
			// Verifying against different data gives -2.
			assertEquals(-2, tss.p7VerifyDetachedSign("changed", sig));
			// The hash variant takes a digest of DATA computed here, and its signature must still
			// verify against DATA itself.
			String hashSig = tss.alipayPKCS7DetachedSignHash(MessageDigest.getInstance(k[2], BC).digest(DATA), k[3], fromBytes);
			assertEquals(0, tss.p7VerifyDetachedSign(DATA, hashSig), tss.getErrorMessage());
			// A wrapping key other than the one used at export cannot recover the private key, so
			// signing fails with a non-zero code.
			assertNull(tss.alipayPKCS7DetachedSign(TEXT, k[3].equals("aeskey") ? "sm4key" : "aeskey", fromPath), "another wrapping key");
			assertNotEquals(0, tss.getErrorCode());
			assertNull(tss.exportAlipayKeyPairByPFX(file.toString(), "wrong", k[3]));
			// A wrong PFX password is reported as -11.
			assertEquals(-11, tss.getErrorCode());
		}
	}

	@Test
	void selfMadePfxCertificateIsNotTrusted() throws Exception {
		KeyPair kp = Crypto.generate("RSA", 2048);
		X500Name self = new X500Name("CN=self made,C=CN");
		X509Certificate cert = Keys.issue(self, kp.getPublic(), self, kp, 30, false, null);
		TassSignService tss = Pkcs7Test.tss("SHA1WITHRSA");
		String sig = tss.alipayPKCS7DetachedSign(DATA, "des3key", tss.exportAlipayKeyPairByPFX(pfx(kp, cert, "p"), "p", "des3key"));
		assertEquals(-13, tss.p7VerifyDetachedSign(DATA, sig));
		tss.setSignOption(SignOption.ISVERIFYCERT, "false");
		assertEquals(0, tss.p7VerifyDetachedSign(DATA, sig));
	}

	@Test
	void csrKeysSignWithoutAndWithTheirCertificate() throws Exception {
		for (String[] k : new String[][] { { "SHA256WITHRSA", "RSA" }, { "SM3WITHSM2", "SM2" } }) {
			TassSignService tss = Pkcs7Test.tss(k[0]);
			AlipayKeyPair pair = tss.exportAlipayKeyPairByCSR("CN=shop " + k[1] + ",O=Merchant,C=CN", k[1], 2048, "aes256key");
			assertNotNull(pair, tss.getErrorMessage());
			assertEquals("", pair.getPublicKey());
			// The CSR is Base64 DER; its subject and self-signature are checked next.
			PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getDecoder().decode(pair.getCsr()));
			assertEquals(new X500Name("CN=shop " + k[1] + ",O=Merchant,C=CN"), csr.getSubject());
			assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getSubjectPublicKeyInfo())));

			String sig = tss.alipayPKCS7DetachedSign(DATA, "aes256key", pair);
			assertNotNull(sig, tss.getErrorMessage());
			CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(DATA), Base64.getDecoder().decode(sig));
			SignerInformation si = signed.getSignerInfos().getSigners().iterator().next();
			assertNotNull(si.getSID().getSubjectKeyIdentifier(), "no certificate: identified by key id");
			PublicKey pub = BouncyCastleProvider.getPublicKey(csr.getSubjectPublicKeyInfo());
			// The check uses the CSR's public key, since the client would have no certificate to
			// verify with.
			assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(pub)));

			X509Certificate issued = StandIn.server().keys.issue(csr.getSubject(), pub, false);
			// A pair rebuilt from the same wrapped private key and a certificate from the StandIn
			// CA verifies through the client with 0.
			AlipayKeyPair certified = new AlipayKeyPair(pair.getPrivateKey(), Base64.getEncoder().encodeToString(issued.getEncoded()));
			assertEquals(0, tss.p7VerifyDetachedSign(DATA, tss.alipayPKCS7DetachedSign(DATA, "aes256key", certified)));
		}
		// DSA is not an accepted key type, so the export returns null.
		assertNull(Pkcs7Test.tss("SHA1WITHRSA").exportAlipayKeyPairByCSR("CN=x", "DSA", 1024, "aeskey"));
	}
}
