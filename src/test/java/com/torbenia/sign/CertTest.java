/*
 * Exercises the certificate calls of both client types against the StandIn server. start() builds
 * a second, unrelated hierarchy once: a root, a sub CA, a leaf with a full subject, a certificate
 * issued by that leaf, and one from the StandIn CA whose validity has ended. The tests feed these
 * and the server's container certificates into validation, chain checks, lookups, field
 * extraction, PFX generation, a label store and container queries. The clients return 0 for
 * success, -13 for a failed check, -12 for unusable or mismatched input and -10 for not found.
 */
package com.torbenia.sign;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Crypto;
import standin.Keys;

/** Certificate checks, queries and fields, PFX generation, the certificate store and key containers through the client. */
class CertTest {

	/**
	 * Non-ASCII text, signed and verified as raw bytes.
	 */
	static final byte[] DATA = "certificate test data 证书".getBytes(StandardCharsets.UTF_8);
	static final X500Name OTHER_CA = new X500Name("CN=Other CA,O=Elsewhere,C=US");
	static final X500Name OTHER_SUB = new X500Name("CN=Other Sub CA,O=Elsewhere,C=US");
	/**
	 * This subject holds every field the field test reads, in encoded order from E to C.
	 */
	static final X500Name LEAF = new X500Name("E=alice@example.com,CN=Alice,OU=Dev,O=Acme,L=Hangzhou,ST=Zhejiang,C=CN");

	/**
	 * These are set once in start() and only read by the tests.
	 */
	static Keys keys;
	static X509Certificate otherCa, otherSub, otherLeaf, leafChild, expired;

	@BeforeAll
	static void start() throws Exception {
		keys = StandIn.server().keys;
		// Three separate SM2 key pairs, so each certificate is signed by a key other than the one
		// it certifies.
		KeyPair caKeys = Crypto.generate("SM2", 256), subKeys = Crypto.generate("SM2", 256), leafKeys = Crypto.generate("SM2", 256);
		otherCa = Keys.issue(OTHER_CA, caKeys.getPublic(), OTHER_CA, caKeys, 365, true, null);
		otherSub = Keys.issue(OTHER_SUB, subKeys.getPublic(), OTHER_CA, caKeys, 365, true, null);
		// The leaf is signed by the sub CA, not the root, so chain checks need the sub CA in
		// between.
		otherLeaf = Keys.issue(LEAF, leafKeys.getPublic(), OTHER_SUB, subKeys, 365, false, null);
		// This certificate is issued by the leaf's key although the leaf is no CA, and is used to
		// show that such a chain is refused.
		leafChild = Keys.issue(new X500Name("CN=Child of a leaf"), caKeys.getPublic(), LEAF, leafKeys, 365, false, null);
		// Issued by the StandIn CA with a validity of -1 days, so its period has ended; the issuer
		// name comes from the CA certificate's encoding to match it exactly.
		expired = Keys.issue(new X500Name("CN=Expired"), leafKeys.getPublic(),
				X500Name.getInstance(keys.caCert.getSubjectX500Principal().getEncoded()), keys.caKeys, -1, false, null);
	}

	/**
	 * Each call builds a fresh client, so no error code or earlier reply carries over between
	 * checks.
	 */
	static TassSignService tss() throws Exception {
		return new TassSignService(StandIn.http());
	}

	static TassSignService_chengshang cs() throws Exception {
		return new TassSignService_chengshang(StandIn.http());
	}

	static X509Certificate cert(String container) throws Exception {
		return keys.container(container).signCert;
	}

	static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	static String b64(Certificate c) throws Exception {
		return b64(c.getEncoded());
	}

	/**
	 * Opens a Base64 PKCS#12 with Bouncy Castle; a wrong password makes load throw IOException,
	 * which the PFX test relies on.
	 */
	static KeyStore open(String pfx, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
		ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(pfx)), password.toCharArray());
		return ks;
	}

	@Test
	void userCertificatesAreCheckedAgainstTheStandInRoot() throws Exception {
		TassSignService tss = tss();
		String own = b64(cert("rsakey")), sm2 = b64(cert("sm2key"));
		assertEquals("0", tss.validUserCert(own));
		assertEquals("0", tss.validUserCertByCache(sm2, "true"));
		assertEquals("0", tss.verifySM2UserCert(sm2));
		assertEquals(0, tss.validUserCertEx(own));
		assertEquals("-13", tss.validUserCert(b64(otherLeaf)), "a certificate from another CA");
		assertEquals(-13, tss.getErrorCode());
		assertEquals("-13", tss.validUserCertByCache(b64(otherCa), "false"));
		assertEquals("-13", tss.verifySM2UserCert(b64(expired)));
		assertEquals(-13, tss.validUserCertEx(b64(expired)));
		assertEquals("-12", tss.validUserCert("bm90IGEgY2VydA=="));
		assertEquals(-12, tss.getErrorCode());

		// The expired certificate fails even against its real root.
		assertTrue(tss.verifyUserCertByRootcert(b64(keys.caCert), own));
		assertFalse(tss.verifyUserCertByRootcert(b64(otherCa), own));
		assertFalse(tss.verifyUserCertByRootcert(b64(keys.caCert), b64(expired)));

		TassSignService_chengshang cs = cs();
		assertEquals("0", cs.validUserCert(sm2));
		assertEquals(-13, cs.validUserCertEx(b64(otherLeaf)));
		// With the sub CA passed as root the leaf passes, while the real root fails, so only the
		// direct signature is checked.
		assertTrue(cs.verifyUserCertByRootcert(b64(otherSub), b64(otherLeaf)));
		assertFalse(cs.verifyUserCertByRootcert(b64(otherCa), b64(otherLeaf)), "signed by the sub CA, not the root");
	}

	@Test
	void unicomChainsRunThroughCaCertificatesToTheGivenRoots() throws Exception {
		TassSignService tss = tss();
		String chain = b64(otherLeaf) + "," + b64(otherSub);
		assertEquals(0, tss.unicomVerifyCert(b64(otherCa), chain));
		assertEquals(0, tss.unicomVerifyCert(b64(keys.caCert) + "," + b64(otherCa), chain));
		assertEquals(-13, tss.unicomVerifyCert(b64(keys.caCert), chain), "a certificate from another CA");
		assertEquals(-13, tss.unicomVerifyCert(b64(otherCa), b64(otherLeaf)), "the sub CA is missing");
		// leafChild's path runs through otherLeaf, which is not a CA, so the chain is refused even
		// though each signature is right.
		assertEquals(-13, tss.unicomVerifyCert(b64(otherCa), b64(leafChild) + "," + chain), "a leaf is no CA");
		assertEquals(-13, tss.unicomVerifyCert(b64(keys.caCert), b64(expired)));
		// The Ex variant checks signatures only, so the expired certificate under the right root
		// passes, while a wrong root still gives -13.
		assertEquals(0, tss.unicomVerifyCertEx(b64(keys.caCert), b64(expired)), "signatures only");
		assertEquals(-13, tss.unicomVerifyCertEx(b64(otherCa), b64(cert("rsakey"))));

		TassSignService_chengshang cs = cs();
		assertEquals(0, cs.unicomVerifyCert(b64(otherCa), chain));
		assertEquals(0, cs.unicomVerifyCertEx(b64(keys.caCert), b64(expired)));
		assertEquals(-13, cs.unicomVerifyCert(b64(keys.caCert), b64(expired)));
	}

	@Test
	void publicKeysAndCertificatesByName() throws Exception {
		TassSignService tss = tss();
		assertArrayEquals(cert("sm2key").getPublicKey().getEncoded(), tss.getDerPublicKey(b64(cert("sm2key"))));
		Keys.Container enc = keys.container("sm2enc");
		// sm2enc has separate encryption and signing certificates, so the last argument's values 1
		// and 2 give different results.
		assertNotEquals(enc.encCert, enc.signCert);
		assertEquals(b64(enc.encCert), tss.queryUserCertByName("", "sm2enc", 0, 1));
		assertEquals(b64(enc.signCert), tss.queryUserCertByName("", "sm2enc", 0, 2));
		// The third argument picks the lookup: 0 the key name, 1 the Base64 certificate signature,
		// 2 the subject DN together with the issuer DN, 3 the hex serial number and 4 a label.
		assertEquals(b64(cert("rsakey")), tss.queryUserCertByName("", b64(cert("rsakey").getSignature()), 1, 2));
		assertEquals(b64(cert("rsakey")), tss.queryUserCertByName("CN=Stand-in Root CA,O=StandIn,C=CN", "CN=rsakey,O=StandIn,C=CN", 2, 2));
		// A leading 00 on the serial hex still matches.
		assertEquals(b64(enc.encCert), tss.queryUserCertByName("", "00" + enc.encCert.getSerialNumber().toString(16), 3, 1));
		assertEquals(b64(cert("rsakey")), tss.queryUserCertByName("", "rsalabel", 4, 2));
		assertNull(tss.queryUserCertByName("", "no-such-label", 4, 2));
		assertEquals(-10, tss.getErrorCode());
		// With type 2 the issuer must match too, so a different issuer gives null.
		assertNull(tss.queryUserCertByName("CN=Other CA", "CN=rsakey,O=StandIn,C=CN", 2, 2), "another issuer");

		TassSignService_chengshang cs = cs();
		assertEquals(b64(cert("222")), cs.queryUserCertByName("", "222", 0, 2));
		assertArrayEquals(cert("rsakey").getPublicKey().getEncoded(), cs.getDerPublicKey(b64(cert("rsakey"))));
	}

	@Test
	void certificateFieldsForEveryInfoType() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map<CertInfoType, String> expected = new LinkedHashMap<CertInfoType, String>();
		// INFO_SUBJECT lists the name parts from C down to E, while INFO_SUBJECT_INSIDE keeps the
		// encoded order from E to C.
		expected.put(CertInfoType.INFO_SUBJECT, "C=CN,ST=Zhejiang,L=Hangzhou,O=Acme,OU=Dev,CN=Alice,E=alice@example.com");
		expected.put(CertInfoType.INFO_ISSUER, "C=US,O=Elsewhere,CN=Other Sub CA");
		// The serial number comes back as unpadded upper-case hex.
		expected.put(CertInfoType.INFO_SERIALNUM, otherLeaf.getSerialNumber().toString(16).toUpperCase());
		expected.put(CertInfoType.INFO_VERSION, "3");
		expected.put(CertInfoType.INFO_EMAIL, "alice@example.com");
		// Dates are compared as yyyy-MM-dd HH:mm:ss in the JVM's default time zone, which
		// SimpleDateFormat uses.
		expected.put(CertInfoType.INFO_NOTBEFORE, f.format(otherLeaf.getNotBefore()));
		expected.put(CertInfoType.INFO_NOTAFTER, f.format(otherLeaf.getNotAfter()));
		expected.put(CertInfoType.INFO_COMMONNAME, "Alice");
		expected.put(CertInfoType.INFO_STATE, "Zhejiang");
		expected.put(CertInfoType.INFO_CITY, "Hangzhou");
		expected.put(CertInfoType.INFO_ORGANIZATION, "Acme");
		expected.put(CertInfoType.INFO_ORGANIZATIONALUNIT, "Dev");
		expected.put(CertInfoType.INFO_COUNTRY, "CN");
		expected.put(CertInfoType.INFO_SUBJECT_INSIDE, "E=alice@example.com,CN=Alice,OU=Dev,O=Acme,L=Hangzhou,ST=Zhejiang,C=CN");
		expected.put(CertInfoType.INFO_ISSUER_INSIDE, "CN=Other Sub CA,O=Elsewhere,C=US");
		assertEquals(Arrays.asList(CertInfoType.getALLCertInfoType()), Arrays.asList(expected.keySet().toArray()));
		TassSignService tss = tss();
		for (Map.Entry<CertInfoType, String> e : expected.entrySet()) {
			assertEquals(e.getValue(), tss.getCertInfoByCert(b64(otherLeaf), e.getKey()), e.getKey().toString());
		}
		// BASE64CERT yields an empty string from this call.
		assertEquals("", tss.getCertInfoByCert(b64(otherLeaf), CertInfoType.BASE64CERT));
		assertEquals("222", tss.getCertInfoByCert(b64(cert("222")), CertInfoType.INFO_COMMONNAME), "a second certificate");

		TassSignService_chengshang cs = cs();
		assertEquals("222", cs.getCertInfoByCert(b64(cert("222")), CertInfoType.INFO_COMMONNAME));
		// A field missing from the subject comes back as an empty string, not null.
		assertEquals("", cs.getCertInfoByCert(b64(cert("222")), CertInfoType.INFO_ORGANIZATIONALUNIT));
		assertEquals("Alice", cs.getCertInfoByCert(b64(otherLeaf), CertInfoType.INFO_COMMONNAME), "a second certificate");

		TassSignService none = tss();
		// The fresh client has no earlier reply to read, so getCertInfo returns an empty string
		// and -10.
		assertEquals("", none.getCertInfo("VC", CertInfoType.INFO_SUBJECT), "no certificate in the last reply");
		assertEquals(-10, none.getErrorCode());
	}

	@Test
	void delegatePfxOpensWithItsPasswordAndChainsToTheIssuer() throws Exception {
		TassSignService tss = tss();
		// These two bits sit at positions 0 and 2 of getKeyUsage, which the boolean list below
		// checks.
		int usage = org.bouncycastle.asn1.x509.KeyUsage.digitalSignature | org.bouncycastle.asn1.x509.KeyUsage.keyEncipherment;
		// After the password come the key size 1024, the validity 2 and the usage bits, as the
		// checks below confirm.
		String pfx = tss.generatDelegatePFX("Stand-in Root CA", "CN=Delegate,O=Acme,C=CN", "pfx-pass", 1024, 2, usage);
		assertNotNull(pfx, tss.getErrorMessage());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(pfx)), "pfx-pass".toCharArray());
		String alias = ks.aliases().nextElement();
		// The chain holds the new certificate first and the issuing CA certificate second.
		Certificate[] chain = ks.getCertificateChain(alias);
		X509Certificate c = (X509Certificate) chain[0];
		c.verify(keys.caCert.getPublicKey());
		assertEquals(keys.caCert, chain[1]);
		assertEquals(new X500Name("CN=Delegate,O=Acme,C=CN"), X500Name.getInstance(c.getSubjectX500Principal().getEncoded()));
		assertEquals(1024, ((RSAPublicKey) c.getPublicKey()).getModulus().bitLength());
		// For a validity of 2 the test expects 2 * 365 + 1 = 731 whole days between notBefore and
		// notAfter.
		assertEquals(2 * 365 + 1, (c.getNotAfter().getTime() - c.getNotBefore().getTime()) / 86400000L);
		assertEquals(Arrays.asList(true, false, true, false, false, false, false, false, false), Arrays.asList(box(c.getKeyUsage())));
		PrivateKey key = (PrivateKey) ks.getKey(alias, "pfx-pass".toCharArray());
		assertThrows(IOException.class, () -> open(pfx, "wrong"));

		// Issued by key name, the new certificate is signed by sm2key and carries an EC public
		// key.
		String sm2 = tss.generatDelegatePFXByKeyname("sm2key", "CN=SM2 delegate,C=CN", "p2", 2048, 1, 0);
		KeyStore sks = open(sm2, "p2");
		X509Certificate sc = (X509Certificate) sks.getCertificateChain(sks.aliases().nextElement())[0];
		assertTrue(sc.getPublicKey() instanceof ECPublicKey);
		sc.verify(cert("sm2key").getPublicKey(), "BC");

		// Rebuilds a PFX from the extracted private key and certificate; both come back unchanged.
		String again = tss.genPFXByPrikeyAndPubkey(b64(key.getEncoded()), b64(c), "p3", "1");
		KeyStore aks = open(again, "p3");
		assertEquals(c, aks.getCertificate(aks.aliases().nextElement()));
		assertArrayEquals(key.getEncoded(), aks.getKey(aks.aliases().nextElement(), "p3".toCharArray()).getEncoded());
		// A certificate that does not match the private key gives null and -12.
		assertNull(tss.genPFXByPrikeyAndPubkey(b64(key.getEncoded()), b64(cert("rsakey")), "p3", "1"), "key of another certificate");
		assertEquals(-12, tss.getErrorCode());
		assertNull(tss.generatDelegatePFX("No Such CA", "CN=x", "p", 1024, 1, 0));
		assertEquals(-10, tss.getErrorCode());

		TassSignService_chengshang cs = cs();
		// The chengshang variant takes a key container name as issuer, so the chain has three
		// entries: the new certificate, rsakey's certificate and the StandIn CA.
		KeyStore cks = open(cs.generatDelegatePFX("rsakey", "CN=By container,C=CN", "p4", 1024, 1, 0), "p4");
		Certificate[] cchain = cks.getCertificateChain(cks.aliases().nextElement());
		cchain[0].verify(cert("rsakey").getPublicKey());
		assertEquals(Arrays.asList(cert("rsakey"), keys.caCert), Arrays.asList(cchain).subList(1, 3));
		// A key size of 0 is accepted for this SM2 container.
		assertNotNull(open(cs.generatDelegatePFXByKeyname("222", "CN=CS SM2,C=CN", "p5", 0, 1, 0), "p5"));
	}

	/**
	 * Boxes a boolean[] so that Arrays.asList gives one element per bit instead of a one-element
	 * list holding the array.
	 */
	static Boolean[] box(boolean[] b) {
		Boolean[] out = new Boolean[b.length];
		for (int i = 0; i < b.length; i++) {
			out[i] = b[i];
		}
		return out;
	}

	@Test
	void certificateStoreByLabel() throws Exception {
		TassSignService tss = tss();
		tss.setSignMethod("SHA256WITHRSA");
		// The nanoTime suffix keeps the label unique on a server that keeps state across tests.
		String label = "uploaded-" + System.nanoTime(), rsa = b64(cert("rsakey")), sm2 = b64(cert("sm2key"));
		assertEquals(0, tss.uploadByCertName(label, rsa));
		// Uploading to an existing label returns -17, even with a different third argument.
		assertEquals(-17, tss.uploadByCertName(label, sm2, "2"));
		assertEquals(rsa, tss.downloadByCertName(label));
		String sig = tss.rawSignDataEx(DATA, "rsakey");
		// verifyRawSignByCertName uses whatever certificate the label holds: 0 while it holds
		// rsakey's, and -1 once update has swapped in sm2key's.
		assertEquals(0, tss.verifyRawSignByCertName(label, DATA, sig));
		assertEquals(0, tss.updateByCertName(label, sm2));
		assertEquals(sm2, tss.downloadByCertName(label));
		assertEquals(-1, tss.verifyRawSignByCertName(label, DATA, sig));
		assertEquals(0, tss.updateByCertName(label, rsa, "2"));
		assertEquals(0, tss.deleteCertByCertName(label));
		// After deletion every call on the label reports -10.
		assertEquals(-10, tss.deleteCertByCertName(label));
		assertNull(tss.downloadByCertName(label));
		assertEquals(-10, tss.getErrorCode());
		assertEquals(-10, tss.updateByCertName(label, rsa));
		assertEquals(-10, tss.verifyRawSignByCertName(label, DATA, sig), "unknown label");

		TassSignService_chengshang cs = cs();
		// The chengshang client runs the same cycle and accepts a certificate from another CA.
		assertEquals(0, cs.uploadByCertName(label, b64(otherLeaf), "2"));
		assertEquals(-17, cs.uploadByCertName(label, rsa));
		assertEquals(0, cs.updateByCertName(label, rsa));
		assertEquals(rsa, cs.downloadByCertName(label));
		assertEquals(0, cs.updateByCertName(label, sm2, "1"));
		assertEquals(0, cs.deleteCertByCertName(label));
		assertEquals(-10, cs.deleteCertByCertName(label));
	}

	@Test
	void keyContainersAndTheirCertificates() throws Exception {
		TassSignService tss = tss();
		// getCertByKeyName returns DER bytes and accepts key names only.
		assertArrayEquals(cert("rsakey").getEncoded(), tss.getCertByKeyName("rsakey"));
		assertNull(tss.getCertByKeyName("rsalabel"), "a label is no key name");
		// With the flag true, getCertByKeyNameOrCertMark also accepts a label; with false a label
		// gives null and -10.
		assertEquals(b64(cert("rsakey")), tss.getCertByKeyNameOrCertMark("rsalabel", true));
		assertEquals(b64(cert("222")), tss.getCertByKeyNameOrCertMark("222", false));
		assertNull(tss.getCertByKeyNameOrCertMark("rsalabel", false));
		assertEquals(-10, tss.getErrorCode());
		Keys.Container enc = keys.container("sm2enc");
		// getKeyNameByAttrValue uses the same type numbers as queryUserCertByName: 3 serial hex, 2
		// subject DN, 4 label, 1 Base64 signature.
		assertEquals("sm2enc", tss.getKeyNameByAttrValue(enc.encCert.getSerialNumber().toString(16), 3));
		assertEquals("rsakey", tss.getKeyNameByAttrValue("CN=rsakey,O=StandIn,C=CN", 2));
		assertEquals("222", tss.getKeyNameByAttrValue("2222", 4));
		assertEquals("rsaenc", tss.getKeyNameByAttrValue(b64(keys.container("rsaenc").encCert.getSignature()), 1));
		assertNull(tss.getKeyNameByAttrValue("no-such-key", 0));
		assertEquals(-10, tss.getErrorCode());
		// The listed names must include the server's ordered names and match its container count,
		// so no extra name comes back.
		assertTrue(Arrays.asList(tss.getAllKeyContainerName()).containsAll(keys.order));
		assertEquals(keys.containers.size(), tss.getAllKeyContainerName().length);
		// isExiteKeyContainer returns 0 for a key name and -10 otherwise, and a label does not
		// count.
		assertEquals(0, tss.isExiteKeyContainer("rsaenc", 0));
		assertEquals(-10, tss.isExiteKeyContainer("rsalabel", 0));

		TassSignService_chengshang cs = cs();
		// Both client types list the same containers in the same order.
		assertEquals(Arrays.asList(tss.getAllKeyContainerName()), Arrays.asList(cs.getAllKeyContainerName()));
		assertEquals(0, cs.isExiteKeyContainer("222", 1));
		assertEquals(-10, cs.isExiteKeyContainer("nope", 1));
		assertEquals(b64(cert("sm2key")), cs.getCertByKeyNameOrCertMark("sm2key", true));
		assertEquals("sm2key", cs.getKeyNameByAttrValue("CN=sm2key,O=StandIn,C=CN", 2));
	}
}
