/*
 * Drives TassSignService and TassSignService_chengshang against the StandIn server. Each outcome
 * is checked through return values and error codes, and also by reading the server's key store or
 * verifying signatures locally with Bouncy Castle. Both client types reach the same running
 * server, so a key, application or entry added through one is seen, duplicated or deleted through
 * the other. The tests rely on the server's preset key names such as sm2key and rsakey and on the
 * admin login below.
 */
package com.torbenia.sign;

import static com.torbenia.sign.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.torbenia.sign.manager.PCIEKeyContainer;

import standin.Crypto;
import standin.Keys;

/** Administration, key management, the PFX store and application-user grants against the stand-in. */
class AdminTest {

	/**
	 * This is the administrator login the server accepts; the tests pass "wrong" or an empty
	 * password to provoke refusals.
	 */
	static final String ADMIN = "admin", PASSWORD = "admin123";
	/**
	 * One provider instance is passed to every getInstance call here, so nothing depends on a
	 * globally registered provider.
	 */
	static final BouncyCastleProvider BC = new BouncyCastleProvider();

	@BeforeAll
	static void start() throws Exception {
		// This runs once before the tests so the server is up when clients connect; the tests call
		// server() again to reach its keys.
		server();
	}

	/**
	 * Checks a Base64 signature string from the client over data with the given JCA algorithm
	 * name, giving false when the signature does not match.
	 */
	static boolean verifies(PublicKey key, String alg, byte[] data, String sig) throws Exception {
		Signature s = Signature.getInstance(alg, BC);
		s.initVerify(key);
		s.update(data);
		return s.verify(unb64(sig));
	}

	@Test
	void applicationsGrantsAndUsersNeedAnAdministratorLogin() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		assertFalse(tss.addApplication(ADMIN, "wrong", "app1", "10.1.1.1"));
		assertEquals(-16, tss.getErrorCode());
		assertTrue(tss.addApplication(ADMIN, PASSWORD, "app1", "10.1.1.1"));
		assertFalse(tss.addApplication(ADMIN, PASSWORD, "app1", "10.1.1.1"), "the application exists");
		assertTrue(tss.addApplicationAuth(ADMIN, PASSWORD, "app1", "sm2key"));
		// Granting a key name the server does not hold is refused.
		assertFalse(tss.addApplicationAuth(ADMIN, PASSWORD, "app1", "nokey"));
		assertTrue(tss.deleteApplicationAuth(ADMIN, PASSWORD, "app1", "sm2key"));
		assertFalse(tss.deleteApplicationAuth(ADMIN, PASSWORD, "app1", "sm2key"), "deleted");
		assertTrue(tss.managerAddApplicationAuth(ADMIN, PASSWORD, "app1", "rsakey"));
		assertFalse(tss.managerAddApplicationAuth(ADMIN, "wrong", "app1", "sm2key"));
		assertTrue(tss.managerDeleteApplicationAuth(ADMIN, PASSWORD, "app1", "rsakey"));
		assertTrue(tss.deleteApplication(ADMIN, PASSWORD, "app1"));
		assertFalse(tss.deleteApplication(ADMIN, PASSWORD, "app1"));
		// Deleting an application that no longer exists reports -10, the not-found code used
		// throughout these tests.
		assertEquals(-10, tss.getErrorCode());
		assertTrue(tss.managerAddApplication(ADMIN, PASSWORD, "app2", "10.1.1.2"));
		assertTrue(tss.managerDeleteApplication(ADMIN, PASSWORD, "app2"));
		assertFalse(tss.managerDeleteApplication(ADMIN, PASSWORD, "app2"));

		assertTrue(tss.addUser(ADMIN, PASSWORD, "bob"));
		assertTrue(tss.addApplication("bob", "", "app3", "10.1.1.3"), "a new user logs in with an empty password");
		assertTrue(tss.deleteUser(ADMIN, PASSWORD, "bob"));
		assertFalse(tss.deleteApplication("bob", "", "app3"), "a deleted user cannot log in");
		assertFalse(tss.deleteUser(ADMIN, PASSWORD, "bob"));

		// The chengshang client reaches the same server, so the same admin calls work through it;
		// its managerAddApplication with an empty admin password is refused.
		TassSignService_chengshang cs = CertTest.cs();
		assertTrue(cs.addApplication(ADMIN, PASSWORD, "csapp", "10.1.1.4"));
		assertTrue(cs.addApplicationAuth(ADMIN, PASSWORD, "csapp", "sm2key"));
		assertTrue(cs.managerDeleteApplicationAuth(ADMIN, PASSWORD, "csapp", "sm2key"));
		assertTrue(cs.deleteApplication(ADMIN, PASSWORD, "csapp"));
		assertTrue(cs.addUser(ADMIN, PASSWORD, "carol"));
		assertTrue(cs.deleteUser(ADMIN, PASSWORD, "carol"));
		assertFalse(cs.managerAddApplication(ADMIN, "", "csapp", "10.1.1.4"));
	}

	@Test
	void addedSymmetricKeysEncryptUntilDeleted() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		assertFalse(tss.addSymmetryKey(ADMIN, "wrong", "newsm4", "SM4"));
		assertTrue(tss.addSymmetryKey(ADMIN, PASSWORD, "newsm4", "SM4"));
		// newaes is added through the chengshang client but used below through tss, which works
		// because both share one server.
		assertTrue(CertTest.cs().addSymmetryKey(ADMIN, PASSWORD, "newaes", "AES256"));
		assertFalse(tss.addSymmetryKey(ADMIN, PASSWORD, "newsm4", "SM4"), "the key exists");
		// An algorithm name the server does not take, RC4 here, is refused just like a duplicate
		// name.
		assertFalse(tss.addSymmetryKey(ADMIN, PASSWORD, "odd", "RC4"));

		String text = "secret under a new key";
		for (String name : new String[] { "newsm4", "newaes" }) {
			String enc = tss.symmetricEncrypt(text, null, 0, name);
			Keys.SymKey k = server().keys.symKey(name);
			// Decrypting as ECB with PKCS5Padding recovers the text, so the call with null and 0
			// produced output in that form.
			Cipher c = Cipher.getInstance(k.alg + "/ECB/PKCS5Padding", BC);
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.key, k.alg));
			assertEquals(text, new String(c.doFinal(unb64(enc)), StandardCharsets.UTF_8), name);
		}
		// AES256 means a 32-byte key in the server's store.
		assertEquals(32, server().keys.symKey("newaes").key.length);

		assertTrue(tss.deleteSymmetryKey(ADMIN, PASSWORD, "newsm4"));
		assertTrue(CertTest.cs().deleteSymmetryKey(ADMIN, PASSWORD, "newaes"));
		// Once the key is deleted, encrypting under its name yields null.
		assertNull(tss.symmetricEncrypt(text, null, 0, "newsm4"));
		assertFalse(tss.deleteSymmetryKey(ADMIN, PASSWORD, "newsm4"));
	}

	@Test
	void generatedKeyPairsMatch() throws Exception {
		String[][] cases = { { tss("SM3WITHSM2").genRsaKeyPair("1024"), "RSA", "SHA256withRSA" }, { CertTest.cs().genSm2KeyPair(), "EC", "SM3withSM2" } };
		for (String[] c : cases) {
			String[] parts = c[0].split(",");
			KeyFactory kf = KeyFactory.getInstance(c[1], BC);
			Signature s = Signature.getInstance(c[2], BC);
			s.initSign(kf.generatePrivate(new PKCS8EncodedKeySpec(unb64(parts[0]))));
			s.update(new byte[] { 1, 2, 3 });
			assertTrue(verifies(kf.generatePublic(new X509EncodedKeySpec(unb64(parts[1]))), c[2], new byte[] { 1, 2, 3 }, b64(s.sign())));
		}
	}

	@Test
	void p10KeyIsBoundToAnImportedRootThenExportedAndImported() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		String pem = tss.managerGenP10(ADMIN, PASSWORD, "p10key", "CN=P10 User,O=Acme,C=CN", "SM3WITHSM2", 256);
		// managerGenP10 returns PEM text, which PEMParser reads back as a PKCS#10 request.
		PKCS10CertificationRequest p10 = (PKCS10CertificationRequest) new PEMParser(new StringReader(pem)).readObject();
		assertEquals(new X500Name("CN=P10 User,O=Acme,C=CN"), p10.getSubject());
		// The request is signed by the new key, so its signature checks against its own embedded
		// public key.
		assertTrue(p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(p10.getSubjectPublicKeyInfo())));
		assertNull(CertTest.cs().managerGenP10(ADMIN, PASSWORD, "p10key", "CN=again", "SM3WITHSM2", 256), "the key exists");
		String rsaPem = CertTest.cs().managerGenP10(ADMIN, PASSWORD, "p10rsa", "CN=RSA User", "SHA256WITHRSA", 2048);
		assertTrue(rsaPem.startsWith("-----BEGIN CERTIFICATE REQUEST-----"));

		// This root CA is made here and stays unknown to the server until it is imported below
		// under the name acme.
		KeyPair caKeys = Crypto.generate("SM2", 256);
		X500Name caName = new X500Name("CN=Acme Root,O=Acme,C=CN");
		X509Certificate ca = Keys.issue(caName, caKeys.getPublic(), caName, caKeys, 365, true, null);
		// The CSR's SubjectPublicKeyInfo is re-encoded into a JCA key so that Keys.issue certifies
		// exactly the key the server holds.
		PublicKey p10Key = KeyFactory.getInstance("EC", BC).generatePublic(new X509EncodedKeySpec(p10.getSubjectPublicKeyInfo().getEncoded()));
		X509Certificate cert = Keys.issue(p10.getSubject(), p10Key, caName, caKeys, 365, false, null);
		// This certificate has the same subject but the CA's own public key, so it does not belong
		// to p10key and binding it must fail.
		X509Certificate other = Keys.issue(p10.getSubject(), caKeys.getPublic(), caName, caKeys, 365, false, null);
		assertFalse(tss.managerImportRootCert(ADMIN, "wrong", "acme", b64(ca.getEncoded()), "DER"));
		assertTrue(tss.managerImportRootCert(ADMIN, PASSWORD, "acme", b64(ca.getEncoded()), "DER"));
		assertFalse(tss.managerBindingCertByKeyName(ADMIN, PASSWORD, "p10key", "acme", b64(other.getEncoded())), "another key's cert");
		assertFalse(tss.managerBindingCertByKeyName(ADMIN, PASSWORD, "p10key", "standin", b64(cert.getEncoded())), "another root");
		assertTrue(tss.managerBindingCertByKeyName(ADMIN, PASSWORD, "p10key", "acme", b64(cert.getEncoded())));
		// Binding replaces the container's signing certificate on the server.
		assertEquals(cert, server().keys.container("p10key").signCert);
		byte[] data = "bound key data".getBytes(StandardCharsets.UTF_8);
		assertTrue(verifies(cert.getPublicKey(), "SM3withSM2", data, tss.rawSignData(data, "p10key", "")));

		// The search result is a semicolon-separated key=value string led by the key name and the
		// algorithm.
		assertTrue(tss.managerSearchKeyByKeyName(ADMIN, PASSWORD, "p10key").startsWith("keyName=p10key;alg=SM2;"));
		// The exported blob is kept so the key can be restored after deletion.
		String blob = tss.managerExportKeyByKeyName(ADMIN, PASSWORD, "p10key");
		assertTrue(tss.managerDeleteKeyByKeyName(ADMIN, PASSWORD, "p10key"));
		assertNull(CertTest.cs().managerSearchKeyByKeyName(ADMIN, PASSWORD, "p10key"), "deleted");
		assertFalse(CertTest.cs().managerDeleteKeyByKeyName(ADMIN, PASSWORD, "p10key"));
		assertNull(tss.rawSignData(data, "p10key", ""));
		// Thirty-two zero bytes are not an export blob and are refused.
		assertFalse(tss.managerImportKey(ADMIN, PASSWORD, b64(new byte[32])), "not an export");
		assertFalse(tss.managerImportKey(ADMIN, "wrong", blob));
		assertTrue(tss.managerImportKey(ADMIN, PASSWORD, blob));
		// After import the key signs again under the same certificate, so the export carried the
		// private key itself.
		assertTrue(verifies(cert.getPublicKey(), "SM3withSM2", data, tss.rawSignData(data, "p10key", "")));
	}

	@Test
	void pfxStoreSavesSearchesAndDeletes() throws Exception {
		Keys keys = server().keys;
		KeyPair kp = Crypto.generate("RSA", 2048);
		X509Certificate cert = keys.issue(new X500Name("CN=PFX User,O=Acme,C=CN"), kp.getPublic(), false);
		byte[] pfx = AlipayTest.pfx(kp, cert, "pfxpw");

		TassSignService tss = tss("SHA256WITHRSA");
		// pfxSave returns 0 on success and a non-zero code for a wrong PFX password or an unknown
		// root name.
		assertNotEquals(0, tss.pfxSave("pfxkey", "standin", "wrong", pfx));
		assertNotEquals(0, tss.pfxSave("pfxkey", "acme-none", "pfxpw", pfx));
		assertEquals(0, tss.pfxSave("pfxkey", "standin", "pfxpw", pfx));
		// A second save under the same key name is refused, even when it comes through the other
		// client.
		assertNotEquals(0, CertTest.cs().pfxSave("pfxkey", "standin", "pfxpw", pfx), "the key exists");

		List<PCIEKeyContainer> found = CertTest.cs().pfxSearch("pfxkey", "CN=PFX User");
		assertEquals(1, found.size());
		PCIEKeyContainer e = found.get(0);
		assertEquals("pfxkey", e.getKeyName());
		// The serial number comes back as unpadded hex matching BigInteger.toString(16), which is
		// lower case.
		assertEquals(cert.getSerialNumber().toString(16), e.getSerialNumber());
		assertEquals("standin", e.getRootCertName());
		assertEquals("RSA", e.getAlogName());
		// The stored signature field is the Base64 of the certificate's own signature value.
		assertEquals(b64(cert.getSignature()), e.getSignature());
		// A null key name with a subject that matches nothing gives an empty list, not null.
		assertTrue(tss.pfxSearch(null, "CN=Nobody").isEmpty());
		byte[] data = "pfx key data".getBytes(StandardCharsets.UTF_8);
		// A saved PFX key can sign raw data under its key name.
		assertTrue(verifies(cert.getPublicKey(), "SHA256withRSA", data, tss.rawSignData(data, "pfxkey", "")));

		assertEquals(0, tss.pfxDelete("pfxkey"));
		assertTrue(tss.pfxSearch("pfxkey", null).isEmpty());
		assertEquals(-10, CertTest.cs().pfxDelete("pfxkey"));
		assertEquals(-10, tss.pfxDelete("sm2key"), "a configured key is not a PFX entry");
	}

	@Test
	void appUserGrantsAreSavedAndDeleted() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		assertEquals(0, tss.appuserauthSave("sm2key", "10.2.2.2"));
		assertEquals(-17, CertTest.cs().appuserauthSave("sm2key", "10.2.2.2"));
		assertEquals(-10, tss.appuserauthSave("nokey", "10.2.2.2"));
		assertEquals(0, CertTest.cs().appuserauthDelete("sm2key", "10.2.2.2"));
		assertEquals(-10, tss.appuserauthDelete("sm2key", "10.2.2.2"));
	}
}
