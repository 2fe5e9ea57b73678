/*
 * Runs the PKCS#7 and XML signature calls of TassSignService, TassSignService_chengshang and
 * TassSignServiceEx against the StandIn server. It covers attached, detached, hash and file
 * signatures, sign options, and signed and unsigned custom attributes. Each signature is checked
 * twice: by the client's own verify call and by BouncyCastle through bcVerify, using the named
 * container's certificate. For XML, the JDK's validator does the second check. Tampering comes
 * from flip, from withoutCertificateSet or from changed content, and each case asserts its own
 * code.
 */
package com.torbenia.sign;

import static com.torbenia.sign.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** PKCS#7 signatures, their attributes and XML signatures through the client against the stand-in. */
class Pkcs7Test {

	/**
	 * Mixes ASCII and CJK characters so that the UTF-8 setting in tss matters; DATA is its UTF-8
	 * form.
	 */
	static final String TEXT = "PKCS#7 content 签名原文";
	static final byte[] DATA = TEXT.getBytes(StandardCharsets.UTF_8);
	/**
	 * Each pair is a sign method and a signing container of the same key type.
	 */
	static final String[][] KEYS = { { "SHA256WITHRSA", "rsakey" }, { "SM3WITHSM2", "sm2key" } };

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		StandIn.server();
	}

	static TassSignService tss(String signMethod) throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		tss.setSignMethod(signMethod);
		tss.setEncodingCharsetName("UTF-8");
		return tss;
	}

	/** Checks the CMS signature with BouncyCastle's own verifier and returns its signer. */
	static SignerInformation bcVerify(String p7, byte[] detached, String container) throws Exception {
		byte[] der = Base64.getDecoder().decode(p7);
		CMSSignedData s = detached == null ? new CMSSignedData(der) : new CMSSignedData(new CMSProcessableByteArray(detached), der);
		SignerInformation si = s.getSignerInfos().getSigners().iterator().next();
		assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(cert(container))));
		return si;
	}

	/**
	 * Flips the lowest bit of the last decoded byte and re-encodes; the attached case expects
	 * verification to return -1 on it.
	 */
	static String flip(String b64) {
		byte[] b = Base64.getDecoder().decode(b64);
		b[b.length - 1] ^= 1;
		return Base64.getEncoder().encodeToString(b);
	}

	@Test
	void attachedSignatureGivesTheContentBack() throws Exception {
		for (String[] k : KEYS) {
			TassSignService tss = tss(k[0]);
			// Attached signing embeds the content; SignerInfo version 1 is the issuer-and-serial
			// signer identifier form.
			String p7 = tss.p7AttachedSignEx(TEXT, null, k[1]);
			assertNotNull(p7, tss.getErrorMessage());
			assertEquals(1, bcVerify(p7, null, k[1]).getVersion());
			assertEquals(0, tss.p7VerifyAttachedSign(p7));
			assertEquals(TEXT, tss.getSrcData());
			assertArrayEquals(DATA, tss.getSrcDataByte());
			// After a successful verify, getCert("VC") is the signer's certificate in Base64 DER,
			// and its subject is reported in C, O, CN order.
			assertEquals(Base64.getEncoder().encodeToString(cert(k[1]).getEncoded()), tss.getCert("VC"));
			assertEquals("C=CN,O=StandIn,CN=" + k[1], tss.getCertInfo("VC", CertInfoType.INFO_SUBJECT));
			// A failed verify also clears getSrcData, so content from the previous verify is not
			// returned.
			assertEquals(-1, tss.p7VerifyAttachedSign(flip(p7)));
			assertNull(tss.getSrcData());
		}
		TassSignService rsa = tss("SHA1WITHRSA");
		assertNotNull(rsa.p7AttachedSign(DATA, null, "rsapwd", "12345678"));
		// rsapwd with a wrong password returns null and sets -11.
		assertNull(rsa.p7AttachedSign(DATA, null, "rsapwd", "wrong"));
		assertEquals(-11, rsa.getErrorCode());
	}

	@Test
	void detachedSignatureHonoursTheSignOptions() throws Exception {
		// The sign time is passed as yyyy-MM-dd HH:mm:ss text and must come back as the
		// signingTime attribute; both sides hold whole seconds, so parsing the same text gives an
		// equal Date.
		String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (String[] k : KEYS) {
			TassSignService tss = tss(k[0]);
			tss.setSignOption(SignOption.ISINCLUDEAUTH, "true");
			tss.setSignOption(SignOption.ISINCLUDESIGNTIME, "true");
			// ISINCLUDECERT false leaves the CMS certificate set empty, yet the client still finds
			// the signer.
			tss.setSignOption(SignOption.ISINCLUDECERT, "false");
			String p7 = tss.p7DetachedSignEx(DATA, when, k[1]);
			SignerInformation si = bcVerify(p7, DATA, k[1]);
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(when),
					ASN1UTCTime.getInstance(si.getSignedAttributes().get(CMSAttributes.signingTime).getAttrValues().getObjectAt(0)).getDate());
			assertTrue(new CMSSignedData(Base64.getDecoder().decode(p7)).getCertificates().getMatches(null).isEmpty());
			assertEquals(0, tss.p7VerifyDetachedSign(DATA, p7), "the stand-in finds the signer certificate it holds");
			// With signed attributes, changed content gives -2; the plain signature below, which
			// has none, gives -1 for the same change.
			assertEquals(-2, tss.p7VerifyDetachedSign("changed", p7));
			// The signer's own container name verifies and 2222 returns -1.
			assertEquals(0, tss.p7VerifyDetachedSignByCertName(k[1], TEXT, p7));
			assertEquals(-1, tss.p7VerifyDetachedSignByCertName("2222", TEXT, p7));

			TassSignService plain = tss(k[0]);
			// Default options leave out signed attributes entirely.
			String bare = plain.p7DetachedSign(TEXT, null, k[1], "");
			assertNull(bcVerify(bare, DATA, k[1]).getSignedAttributes());
			assertEquals(0, plain.p7VerifyDetachedSign(TEXT, bare));
			assertEquals(-1, plain.p7VerifyDetachedSign("changed", bare));
		}
	}

	@Test
	void hashSignaturesVerifyOverTheContent() throws Exception {
		for (String[] k : KEYS) {
			for (String auth : new String[] { "true", "false" }) {
				TassSignService tss = tss(k[0]);
				tss.setSignOption(SignOption.ISINCLUDEAUTH, auth);
				// getDigestMethod names the digest behind the sign method; SHA256 becomes SHA-256,
				// the JCA algorithm name.
				String alg = tss.getDigestMethod().replace("SHA256", "SHA-256");
				// For SM3 without signed attributes, the hash is taken over the SM2 Z value of the
				// signer's public key together with DATA; in every other case Z is empty and only
				// DATA is hashed.
				byte[] z = auth.equals("false") && alg.equals("SM3") ? standin.Crypto.sm2Z(cert(k[1]).getPublicKey()) : new byte[0];
				byte[] hash = digest(alg, z, DATA);
				String p7 = tss.p7DetachedSignHashEx(hash, null, k[1]);
				assertNotNull(p7, tss.getErrorMessage());
				bcVerify(p7, DATA, k[1]);
				assertEquals(0, tss.p7VerifyDetachedSignHash(hash, p7));
				// A signature made from a hash also verifies against the full data.
				assertEquals(0, tss.p7VerifyDetachedSign(DATA, p7));
				assertNotEquals(0, tss.p7VerifyDetachedSignHash(digest(alg, "changed".getBytes()), p7));
			}
		}
	}

	@Test
	void fileSignaturesAddTheZValueWhereNeeded() throws Exception {
		Path file = dir.resolve("doc.bin");
		Files.write(file, DATA);
		Path other = dir.resolve("other.bin");
		Files.write(other, "changed".getBytes());
		for (String[] k : KEYS) {
			// Three option pairs: attributes off with certificate on, both off, and attributes on
			// with certificate off.
			for (String[] opt : new String[][] { { "false", "true" }, { "false", "false" }, { "true", "false" } }) {
				TassSignService tss = tss(k[0]);
				tss.setSignOption(SignOption.ISINCLUDEAUTH, opt[0]);
				tss.setSignOption(SignOption.ISINCLUDECERT, opt[1]);
				String p7 = tss.p7DetachedSignFileEx(file.toString(), null, k[1]);
				assertNotNull(p7, tss.getErrorMessage());
				bcVerify(p7, DATA, k[1]);
				// Each combination must verify with BouncyCastle over DATA and with the client's
				// file verify, and must fail against the other file.
				assertEquals(0, tss.p7VerifyDetachedSignFile(file.toString(), p7), k[1] + " " + opt[0] + opt[1] + tss.getErrorMessage());
				assertNotEquals(0, tss.p7VerifyDetachedSignFile(other.toString(), p7));
			}
		}
		TassSignService pwd = tss("SM3WITHSM2");
		// The non-Ex call signs a file with the password-protected sm2pwd.
		assertEquals(0, pwd.p7VerifyDetachedSignFile(file.toString(), pwd.p7DetachedSignFile(file.toString(), null, "sm2pwd", "12345678")));
	}

	/** The same PKCS#7 signature without its optional certificate set. */
	static String withoutCertificateSet(String p7) throws Exception {
		// Rebuilds SignedData with the certificate set passed as null and every other field kept;
		// signer infos stay valid because the certificate set is not signed.
		SignedData sd = SignedData.getInstance(ContentInfo.getInstance(Base64.getDecoder().decode(p7)).getContent());
		SignedData bare = new SignedData(sd.getDigestAlgorithms(), sd.getEncapContentInfo(), null, sd.getCRLs(), sd.getSignerInfos());
		return Base64.getEncoder().encodeToString(new ContentInfo(CMSObjectIdentifiers.signedData, bare).getEncoded());
	}

	@Test
	void verifyingWithTheSignaturesDigestLeavesTheSignersOwn() throws Exception {
		Path file = dir.resolve("doc.bin");
		Files.write(file, DATA);
		// An SM3 signature stripped of certificates verifies under a client set to SHA1WITHRSA, so
		// verification follows the signature's own digest, while that client's own signatures
		// carry SHA-1, OID 1.3.14.3.2.26.
		String bare = withoutCertificateSet(tss("SM3WITHSM2").p7DetachedSignFileEx(file.toString(), null, "sm2key"));
		TassSignService rsa = tss("SHA1WITHRSA");
		assertEquals(0, rsa.p7VerifyDetachedSignFile(file.toString(), bare), rsa.getErrorMessage());
		assertEquals("1.3.14.3.2.26", bcVerify(rsa.p7DetachedSignFileEx(file.toString(), null, "rsakey"), DATA, "rsakey").getDigestAlgOID());
		// The chengshang client, used with default settings, verifies the same stripped signature
		// from a file and from bytes.
		TassSignService_chengshang cs = new TassSignService_chengshang(StandIn.http());
		assertEquals(0, cs.p7VerifyDetachedSignFile(file.toString(), bare), cs.getErrorMessage());
		assertEquals(0, cs.p7VerifyDetachedSign(DATA, bare));
		assertEquals("1.3.14.3.2.26", bcVerify(cs.p7DetachedSignEx(DATA, null, "rsakey"), DATA, "rsakey").getDigestAlgOID());
	}

	@Test
	void customAttributesComeBackUnchanged() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		byte[] signed = new DERUTF8String("signed value 值").getEncoded();
		byte[] unsigned = new DERPrintableString("unsigned").getEncoded();
		// Queues one signed attribute under 1.2.3.4.5 and one unsigned attribute under 1.2.3.4.6
		// as DER values; p7GetAttribute must return those exact encodings.
		tss.addP7CustomAttribute(true, "1.2.3.4.5", signed);
		tss.addP7CustomAttribute(false, "1.2.3.4.6", unsigned);
		String p7 = tss.p7DetachedSignEx(DATA, null, "sm2key");
		// A signed custom attribute brings in signed attributes even though ISINCLUDEAUTH was
		// never set.
		assertNotNull(bcVerify(p7, DATA, "sm2key").getSignedAttributes(), "a signed custom attribute forces signed attributes");
		assertArrayEquals(signed, tss.p7GetAttribute(p7, true, "1.2.3.4.5"));
		assertArrayEquals(unsigned, tss.p7GetAttribute(p7, false, "1.2.3.4.6"));
		// Asking the signed set for the unsigned OID returns null and sets -10.
		assertNull(tss.p7GetAttribute(p7, true, "1.2.3.4.6"));
		assertEquals(-10, tss.getErrorCode());
		assertEquals(0, tss.p7VerifyDetachedSign(DATA, p7));
		// The queue applies to the next signature only, so a second signature lacks 1.2.3.4.6.
		assertNull(tss.p7GetAttribute(tss.p7DetachedSignEx(DATA, null, "sm2key"), false, "1.2.3.4.6"), "the queue is used once");
	}

	@Test
	void xmlSignaturesVerifyAndCatchChanges() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><order id=\"7\"><item>茶</item><sum>12.50</sum></order>";
		for (String[] k : KEYS) {
			TassSignService tss = tss(k[0]);
			String signed = tss.xmlSignDataEx(xml, k[1]);
			assertNotNull(signed, tss.getErrorMessage());
			// The CJK element text must stay readable in the signed output.
			assertTrue(signed.contains("<item>茶</item>"));
			assertEquals(0, tss.verifyXMLSignData(signed));
			// Changing signed element content gives -2, while changing the signature value gives
			// -1.
			assertEquals(-2, tss.verifyXMLSignData(signed.replace("12.50", "99.50")));
			// Extracts the SignatureValue text with or without a ds prefix and strips its
			// whitespace, then rewrites that 8-character prefix with its eighth character set to
			// A, or to B if it already was A.
			String value = signed.replaceAll("(?s).*<(ds:)?SignatureValue>(.*?)</.*", "$2").replaceAll("\\s", "");
			assertEquals(-1, tss.verifyXMLSignData(signed.replace(value.substring(0, 8), value.substring(0, 7) + (value.charAt(7) == 'A' ? 'B' : 'A'))));
		}
		// The RSA signature by rsapwd is validated independently with the JDK DOM API; namespace
		// awareness lets getElementsByTagNameNS find the Signature element.
		String rsaSigned = tss("SHA256WITHRSA").xmlSignData(xml, "rsapwd", "12345678");
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(rsaSigned.getBytes(StandardCharsets.UTF_8)));
		Element sig = (Element) doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
		DOMValidateContext ctx = new DOMValidateContext(cert("rsapwd").getPublicKey(), sig);
		assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx), "the JDK validates it");
		assertNull(tss("SHA256WITHRSA").xmlSignData(xml, "rsapwd", "wrong"));
	}

	@Test
	void chengshangHashesOnTheClientAndExSignsOnTheServer() throws Exception {
		for (String[] k : KEYS) {
			// Each TassSignService_chengshang signature must verify with BouncyCastle, with itself
			// and with the plain client.
			TassSignService_chengshang cs = new TassSignService_chengshang(StandIn.http());
			cs.setSignMethod(k[0]);
			String p7 = cs.p7DetachedSignEx(DATA, null, k[1]);
			assertNotNull(p7, cs.getErrorMessage());
			bcVerify(p7, DATA, k[1]);
			assertEquals(0, cs.p7VerifyDetachedSign(DATA, p7));
			assertNotEquals(0, cs.p7VerifyDetachedSign("changed".getBytes(), p7));
			assertEquals(0, tss(k[0]).p7VerifyDetachedSign(DATA, p7));

			TassSignServiceEx ex = new TassSignServiceEx(StandIn.http());
			ex.setSignMethod(k[0]);
			ex.setEncodingCharsetName("UTF-8");
			ex.setSignOption(SignOption.ISINCLUDEAUTH, "true");
			// TassSignServiceEx returns ResponseResult objects whose result is the Base64 PKCS#7
			// and whose error code reports 0 or -2.
			ResponseResult signed = ex.p7DetachedSignEx(TEXT, null, k[1]);
			bcVerify(signed.getResult(), DATA, k[1]);
			assertEquals(0, ex.p7VerifyDetachedSignEx(TEXT, signed.getResult()).getErrorCode());
			assertEquals(-2, ex.p7VerifyDetachedSignEx("changed", signed.getResult()).getErrorCode());
			// The chengshang client verifies TassSignServiceEx's signature too.
			assertEquals(0, cs.p7VerifyDetachedSign(DATA, signed.getResult()));
		}
	}
}
