/*
 * Stamps data and hashes through both client classes on the StandIn server. Each token is parsed
 * with BouncyCastle to check its imprint, nonce, policy and TSA certificate, then fed back to the
 * client's verify and info calls. The digest method set on the client picks the imprint hash. The
 * boolean argument decides whether the token embeds the TSA certificate.
 */
package com.torbenia.sign;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** RFC 3161 time stamp tokens: making, checking and reading them through the client. */
class TimeStampTest {

	static final byte[] DATA = "data to stamp 时间戳".getBytes(StandardCharsets.UTF_8);

	@BeforeAll
	static void start() throws Exception {
		StandIn.server();
	}

	/**
	 * These calls use the digest method, not a sign method, for the message imprint.
	 */
	static TassSignService tss(String digest) throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		tss.setDigestMethod(digest);
		return tss;
	}

	static TimeStampToken parse(String token) throws Exception {
		// The decoded bytes form a CMS ContentInfo, the token itself rather than a full time stamp
		// response.
		return new TimeStampToken(ContentInfo.getInstance(Base64.getDecoder().decode(token)));
	}

	static String tamper(String token) {
		byte[] b = Base64.getDecoder().decode(token);
		b[b.length - 10] ^= 1; // inside the signature value, the last element of the token
		return Base64.getEncoder().encodeToString(b);
	}

	@Test
	void tokenOverDataCarriesCertificateAndNonceAndVerifies() throws Exception {
		TassSignService tss = tss("SHA256");
		// The first byte has its high bit set, and BigInteger(1, nonce) reads it as unsigned, so
		// the token must keep the nonce as a positive integer.
		byte[] nonce = { (byte) 0x9A, 1, 2, 3, 4, 5, 6, 7 };
		String token = tss.tsaGenTimeStampToken("1.2.156.1.2.3", DATA, nonce, true);
		assertNotNull(token, tss.getErrorMessage());

		TimeStampToken t = parse(token);
		// The signer's certificate is found among the embedded ones by the token's signer id and
		// used to validate the signature.
		X509CertificateHolder tsa = (X509CertificateHolder) t.getCertificates().getMatches(t.getSID()).iterator().next();
		t.validate(new JcaSimpleSignerInfoVerifierBuilder().build(tsa));
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), t.getTimeStampInfo().getMessageImprintDigest());
		assertEquals(new BigInteger(1, nonce), t.getTimeStampInfo().getNonce());
		assertEquals("1.2.156.1.2.3", t.getTimeStampInfo().getPolicy().getId());
		// The TSA certificate must carry a critical extended key usage of timeStamping and be
		// signed by the server's CA.
		assertTrue(tsa.getExtension(org.bouncycastle.asn1.x509.Extension.extendedKeyUsage).isCritical());
		assertTrue(org.bouncycastle.asn1.x509.ExtendedKeyUsage.fromExtensions(tsa.getExtensions()).hasKeyPurposeId(KeyPurposeId.id_kp_timeStamping));
		assertTrue(tsa.isSignatureValid(new org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder()
				.build(StandIn.server().keys.caCert.getPublicKey())), "the TSA certificate comes from the stand-in CA");

		assertEquals(0, tss.tsaVerifyTimeStampToken(token));
		assertEquals(0, tss.tsaVerifyTimeStampToken(DATA, token));
		// Data that does not match the imprint gives -2, which is distinct from a broken token.
		assertEquals(-2, tss.tsaVerifyTimeStampToken("other data".getBytes(), token), "a token for other data");
		assertNotEquals(0, tss.tsaVerifyTimeStampToken(tamper(token)));
		assertNotEquals(0, tss.tsaVerifyTimeStampToken("not a token"));
	}

	@Test
	void tokenOverHashWithoutNonceOrCertificate() throws Exception {
		TassSignService tss = tss("SM3");
		byte[] sm3 = StandIn.digest("SM3", DATA);
		String token = tss.tsaGenTimeStampTokenByHash(null, sm3, null, false);
		assertNotNull(token, tss.getErrorMessage());
		TimeStampToken t = parse(token);
		// A null selector matches every certificate, so an empty result means none were embedded.
		assertTrue(t.getCertificates().getMatches(null).isEmpty());
		assertNull(t.getTimeStampInfo().getNonce());
		assertArrayEquals(sm3, t.getTimeStampInfo().getMessageImprintDigest());
		assertEquals(0, tss.tsaVerifyTimeStampToken(token), "checked with the stand-in's own TSA certificate");
		assertEquals(0, tss.tsaVerifyTimeStampToken(DATA, token));
		assertNotEquals(0, tss.tsaVerifyTimeStampToken(DATA, tamper(token)));

		// Five bytes cannot be an SM3 hash, which is 32 bytes, so generation fails with -12.
		assertNull(tss.tsaGenTimeStampTokenByHash(null, new byte[5], null, false), "not an SM3 hash");
		assertEquals(-12, tss.getErrorCode());
	}

	@Test
	void tokenInfoFields() throws Exception {
		TassSignService tss = tss("SHA1");
		// The info call reports time in whole seconds, so the lower bound is truncated the same
		// way, for example 12345 ms becomes 12000.
		long before = System.currentTimeMillis() / 1000 * 1000;
		String token = tss.tsaGenTimeStampToken(null, DATA, null, true);
		String other = tss.tsaGenTimeStampToken(null, "other".getBytes(), null, true);
		TimeStampToken t = parse(token);
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new java.io.ByteArrayInputStream(((X509CertificateHolder) t.getCertificates().getMatches(null).iterator().next()).getEncoded()));

		// SimpleDateFormat parses in the JVM's default zone, so the client must format the time in
		// that zone for the equality with genTime to hold.
		long stamped = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.parse(tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_TIME_OF_STAMP)).getTime();
		assertTrue(stamped >= before && stamped <= System.currentTimeMillis(), "time of stamp");
		assertEquals(t.getTimeStampInfo().getGenTime().getTime() / 1000 * 1000, stamped);
		assertEquals("Stand-in TSA", tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_CN_OF_TSSIGNER));
		assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(DATA)),
				tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_ORINGINAL_DATA));
		String certB64 = Base64.getEncoder().encodeToString(cert.getEncoded());
		assertEquals(certB64, tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_CERT_OF_TSSERVER));
		assertEquals(certB64, tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.BASE64CERT));
		// The chain lists the TSA certificate first and then the CA certificate, joined by a
		// comma.
		assertEquals(certB64 + "," + Base64.getEncoder().encodeToString(StandIn.server().keys.caCert.getEncoded()),
				tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_CERTCHAIN_OF_TSSERVER));
		// The source of time is reported as the TSA certificate's subject, and it is compared as
		// parsed X500Name values rather than as strings.
		assertEquals(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()),
				new X500Name(tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_SOURCE_OF_TIME)));
		assertEquals("1.000000s", tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_TIME_PRECISION));
		assertEquals("token with TSA certificate", tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_RESPONSE_TYPE));
		assertEquals("CN", tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_SUBJECT_COUNTRY_OF_TSSIGNER));
		assertEquals("StandIn", tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_SUBJECT_ORGANIZATION_OF_TSSIGNER));
		assertEquals("Beijing", tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_SUBJECT_CITY_OF_TSSIGNER));
		assertEquals("tsa@standin.invalid", tss.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_SUBJECT_EMAIL_OF_TSSIGNER));
		// Reading a second token returns that token's own imprint, not the first token's.
		assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest("other".getBytes())),
				tss.getTimeStampTokenInfo(other, TimeStampTokenInfoType.STF_ORINGINAL_DATA), "a second token");

		TassSignService fresh = tss("SHA1");
		// On a token it cannot parse, the info call returns an empty string and sets -12.
		assertEquals("", fresh.getTimeStampTokenInfo("not a token", TimeStampTokenInfoType.STF_CN_OF_TSSIGNER));
		assertEquals(-12, fresh.getErrorCode());
	}

	@Test
	void chengshangStampsVerifiesAndReads() throws Exception {
		TassSignService_chengshang cs = new TassSignService_chengshang(StandIn.http());
		cs.setDigestMethod("SHA256");
		// This token has a one-byte nonce and an embedded certificate, and the by-hash token below
		// has neither.
		String token = cs.tsaGenTimeStampToken(null, DATA, new byte[] { 7 }, true);
		assertNotNull(token, cs.getErrorMessage());
		assertEquals(0, cs.tsaVerifyTimeStampToken(token));
		assertEquals(0, cs.tsaVerifyTimeStampToken(DATA, token));
		assertEquals(-2, cs.tsaVerifyTimeStampToken(new byte[1], token));
		String byHash = cs.tsaGenTimeStampTokenByHash(null, MessageDigest.getInstance("SHA-256").digest(DATA), null, false);
		// A token made from a SHA-256 hash verifies against the original data, because the imprint
		// is that same hash.
		assertEquals(0, cs.tsaVerifyTimeStampToken(DATA, byHash));
		assertEquals("Stand-in TSA", cs.getTimeStampTokenInfo(token, TimeStampTokenInfoType.STF_CN_OF_TSSIGNER));
		// Without a certificate the response type reads differently, so the type reflects what was
		// embedded.
		assertEquals("token without certificate", cs.getTimeStampTokenInfo(byHash, TimeStampTokenInfoType.STF_RESPONSE_TYPE), "a second token");
	}
}
