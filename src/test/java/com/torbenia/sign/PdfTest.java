/*
 * Runs the PDF calls of TassSignService and TassSignService_chengshang against the StandIn server.
 * It covers stamp storage, visible signatures with one or two signers, signatures across pages,
 * the Cla variants, image placement and verification. pdf builds documents in memory with
 * uncompressed content so that text can later be edited byte for byte, and png draws the images
 * used as stamps and pictures. Output is checked independently with PDFBox and BouncyCastle
 * through signers and imageWidths, while pdfVerifySign and pdfVerifyClaSign report per-field
 * codes. The seal stamp saved once in start is named by most signing cases, so start must run
 * before them.
 */
package com.torbenia.sign;

import static com.torbenia.sign.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.torbenia.sign.manager.PDFstamp;

import standin.Crypto;
import standin.Keys;

/** PDF stamps, signatures (one, two, across pages, Cla), images and verification against the stand-in. */
class PdfTest {

	/**
	 * PNG bytes of the 120 by 90 image saved as stamp seal; acrossPageSignature depends on its
	 * 120-pixel width and chengshangStampsSignsAndVerifies saves it again under another name.
	 */
	static byte[] seal;

	@BeforeAll
	static void start() throws Exception {
		seal = png(120, 90);
		// Saving returns 0 on success; every later signature that names seal depends on this
		// entry.
		assertEquals(0, new TassSignService(StandIn.http()).pdfStampSave("seal", "png", seal));
	}

	/** A PDF with uncompressed text "Hello page N" on each page. */
	static byte[] pdf(int pages) throws Exception {
		try (PDDocument d = new PDDocument()) {
			for (int i = 1; i <= pages; i++) {
				PDPage p = new PDPage(PDRectangle.A4);
				d.addPage(p);
				// OVERWRITE with compression turned off writes each page's content as plain
				// operators, so "(Hello page N)" appears literally in the saved bytes.
				try (PDPageContentStream cs = new PDPageContentStream(d, p, PDPageContentStream.AppendMode.OVERWRITE, false)) {
					cs.beginText();
					cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
					cs.newLineAtOffset(72, 700);
					cs.showText("Hello page " + i);
					cs.endText();
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// NO_COMPRESSION also leaves out compressed object streams, so the saved file can be
			// edited as ISO-8859-1 text in oneSignerSignsAndVerifies.
			d.save(out, CompressParameters.NO_COMPRESSION);
			return out.toByteArray();
		}
	}

	/**
	 * Draws a 5-pixel red oval inset by 4 pixels on a transparent w by h canvas; only the width
	 * matters to the checks, which read it back as the image width.
	 */
	static byte[] png(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.setStroke(new BasicStroke(5));
		g.drawOval(4, 4, w - 8, h - 8);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Every PDF call takes this parameter object; sign or image entries are added to it
	 * afterwards.
	 */
	static PDFParameters params(byte[] pdf) {
		PDFParameters p = new PDFParameters();
		p.setPdf(pdf);
		return p;
	}

	/** BouncyCastle's own check of every signature: the signer certificates in field order. */
	static List<X509CertificateHolder> signers(byte[] pdf) throws Exception {
		List<X509CertificateHolder> out = new ArrayList<X509CertificateHolder>();
		// Iterates signature dictionaries in document order; getSignedContent cuts the bytes
		// covered by each signature's byte range out of the full file, so the CMS is checked as
		// detached over exactly those bytes.
		try (PDDocument d = Loader.loadPDF(pdf)) {
			for (PDSignature sig : d.getSignatureDictionaries()) {
				assertEquals("adbe.pkcs7.detached", sig.getSubFilter());
				CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(sig.getSignedContent(pdf)), sig.getContents());
				SignerInformation si = cms.getSignerInfos().iterator().next();
				// The signer certificate is found by its SID in the CMS's own certificate set, so
				// each signature here must carry its signer certificate, and only the first signer
				// is checked.
				X509CertificateHolder h = (X509CertificateHolder) cms.getCertificates().getMatches(si.getSID()).iterator().next();
				assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(h)));
				out.add(h);
			}
		}
		return out;
	}

	/** The widths of the images each page draws. */
	static List<List<Integer>> imageWidths(byte[] pdf) throws Exception {
		List<List<Integer>> out = new ArrayList<List<Integer>>();
		try (PDDocument d = Loader.loadPDF(pdf)) {
			// For each page, collects the pixel width of every XObject in its resources, cast to
			// an image; a page without XObjects adds an empty list, so toString reads like [[],
			// [100]].
			for (PDPage page : d.getPages()) {
				List<Integer> widths = new ArrayList<Integer>();
				PDResources res = page.getResources();
				for (COSName n : res.getXObjectNames()) {
					widths.add(((PDImageXObject) res.getXObject(n)).getWidth());
				}
				out.add(widths);
			}
		}
		return out;
	}

	@Test
	void stampsSaveSearchDelete() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		byte[] img = png(60, 60);
		// A second save under round1 returns -17 while the search below still returns the first
		// bytes; bytes that are not an image return -12.
		assertEquals(0, tss.pdfStampSave("round1", "png", img));
		assertEquals(-17, tss.pdfStampSave("round1", "png", img));
		assertEquals(-12, tss.pdfStampSave("round2", "png", "not an image".getBytes()));
		List<PDFstamp> found = tss.pdfStampSearch("round1");
		assertEquals(1, found.size());
		assertEquals("round1", found.get(0).getStampname());
		assertEquals("png", found.get(0).getPostfix());
		assertArrayEquals(img, found.get(0).getStamp());
		// The filter is empty, so the list holds every stored stamp, here at least seal and
		// round1.
		assertTrue(tss.pdfStampSearch("").size() >= 2, "an empty filter lists every stamp");
		assertEquals(0, tss.pdfStampDelete("round1"));
		// Deleting a name that no longer exists returns -10.
		assertEquals(-10, tss.pdfStampDelete("round1"));
		assertTrue(tss.pdfStampSearch("round1").isEmpty());
	}

	@Test
	void oneSignerSignsAndVerifies() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		PDFParameters p = params(pdf(1));
		// The four numbers are the widget rectangle in PDF points as lower-left x, y and
		// upper-right x, y on page 1, as the rectangle check below confirms; sig1, Beijing and
		// approve become field name, location and reason.
		p.addPDFSignParameters(300, 100, 420, 190, "seal", "sig1", 1, "rsapwd", "12345678", "SHA256", "Beijing", "approve", true);
		byte[] signed = tss.pdfSignature(p);
		assertNotNull(signed, tss.getErrorMessage());
		// The signature's embedded signer certificate must be exactly rsapwd's certificate.
		assertEquals(new X509CertificateHolder(cert("rsapwd").getEncoded()), signers(signed).get(0));
		try (PDDocument d = Loader.loadPDF(signed)) {
			PDSignatureField f = d.getSignatureFields().get(0);
			assertEquals("sig1", f.getPartialName());
			assertEquals("Beijing", f.getSignature().getLocation());
			assertEquals("approve", f.getSignature().getReason());
			PDRectangle r = f.getWidgets().get(0).getRectangle();
			assertArrayEquals(new float[] { 300, 100, 420, 190 }, new float[] { r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY() });
			assertEquals(d.getPage(0), f.getWidgets().get(0).getPage());
			// The stamp is drawn by the widget's normal appearance, which therefore has at least
			// one XObject.
			assertNotNull(f.getWidgets().get(0).getNormalAppearanceStream().getResources().getXObjectNames().iterator().next(), "the stamp is the appearance");
		}

		// pdfVerifySign returns one result per signature field, in field order.
		List<PDFVerifyResult> results = tss.pdfVerifySign(params(signed));
		assertEquals(1, results.size());
		PDFVerifyResult r = results.get(0);
		X509Certificate c = cert("rsapwd");
		// Validity dates come back formatted as yyyy-MM-dd HH:mm:ss in the JVM's default time
		// zone, the one this SimpleDateFormat uses.
		SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("sig1", r.getFieldName());
		assertEquals("0", r.getReturnCode());
		assertEquals("CN=Stand-in Root CA,O=StandIn,C=CN", r.getIssuerSubject());
		assertEquals("CN=rsapwd,O=StandIn,C=CN", r.getSubject());
		// The serial is uppercase hexadecimal without leading zeros, from BigInteger.toString(16)
		// and toUpperCase.
		assertEquals(c.getSerialNumber().toString(16).toUpperCase(), r.getSn());
		assertEquals(t.format(c.getNotBefore()), r.getNotBefore());
		assertEquals(t.format(c.getNotAfter()), r.getNotAfter());
		assertArrayEquals(c.getEncoded(), Base64.getDecoder().decode(r.getBase64Cert()));
		// For the only signature, the returned PDF is the whole signed file.
		assertArrayEquals(signed, Base64.getDecoder().decode(r.getBase64Pdf()));

		// ISO-8859-1 maps each byte to one char and back, so replacing Hello with Hallo keeps the
		// length and every other byte; the change lies inside the signed range and verification
		// returns -2.
		String text = new String(signed, StandardCharsets.ISO_8859_1);
		assertTrue(text.contains("(Hello page 1)"));
		byte[] changed = text.replace("(Hello page 1)", "(Hallo page 1)").getBytes(StandardCharsets.ISO_8859_1);
		assertEquals("-2", tss.pdfVerifySign(params(changed)).get(0).getReturnCode(), "a changed PDF fails");
	}

	@Test
	void twoSignersEachVerify() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		PDFParameters p = params(pdf(2));
		// The first signer uses rsakey with SHA1 on page 1 and the second uses sm2key with SM3 on
		// page 2; the second's extra trailing true is what the checks below tie to drawing the
		// stamp under the page text.
		p.addPDFSignParameters(300, 100, 420, 190, "seal", "first", 1, "rsakey", "", "SHA1", false);
		p.addPDFSignParameters(100, 100, 220, 190, "seal", "second", 2, "sm2key", "", "SM3", false, true);
		byte[] signed = tss.pdfSignature(p);
		assertNotNull(signed, tss.getErrorMessage());
		List<X509CertificateHolder> certs = signers(signed);
		assertEquals(new X509CertificateHolder(cert("rsakey").getEncoded()), certs.get(0));
		assertEquals(new X509CertificateHolder(cert("sm2key").getEncoded()), certs.get(1));
		try (PDDocument d = Loader.loadPDF(signed)) {
			// Page index 1 is page 2; its first content stream must paint an XObject with Do and
			// hold no page text, so the stamp lies beneath the original text.
			String first = new String(d.getPage(1).getContentStreams().next().toByteArray(), StandardCharsets.ISO_8859_1);
			assertTrue(first.contains(" Do") && !first.contains("Hello"), "isUnderLayer draws the stamp before the page text");
			// With the stamp in the page content, the second field's appearance has no XObjects.
			assertFalse(d.getSignatureFields().get(1).getWidgets().get(0).getNormalAppearanceStream().getResources().getXObjectNames().iterator().hasNext());
		}

		List<PDFVerifyResult> results = tss.pdfVerifySign(params(signed));
		assertEquals(2, results.size());
		assertEquals("first", results.get(0).getFieldName());
		assertEquals("second", results.get(1).getFieldName());
		assertEquals("0", results.get(0).getReturnCode());
		assertEquals("0", results.get(1).getReturnCode());
		// Each result carries the revision its signature covers; the first is the file right after
		// the first signature, shorter than the final file and holding one signature.
		byte[] firstRevision = Base64.getDecoder().decode(results.get(0).getBase64Pdf());
		assertTrue(firstRevision.length < signed.length);
		assertEquals(1, signers(firstRevision).size(), "the first signature covers the first revision only");
	}

	@Test
	void signerErrorsAreCodes() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		PDFParameters wrong = params(pdf(1));
		// The call never returns a partly signed file: a wrong password gives null and -11, an
		// unknown stamp -10, and page 2 of a one-page file -12.
		wrong.addPDFSignParameters(0, 0, 100, 100, "seal", "s", 1, "rsapwd", "wrong", "SHA256", true);
		assertNull(tss.pdfSignature(wrong));
		assertEquals(-11, tss.getErrorCode());
		PDFParameters noStamp = params(pdf(1));
		noStamp.addPDFSignParameters(0, 0, 100, 100, "no-such-stamp", "s", 1, "rsakey", "", "SHA256", true);
		assertNull(tss.pdfSignature(noStamp));
		assertEquals(-10, tss.getErrorCode());
		PDFParameters noPage = params(pdf(1));
		noPage.addPDFSignParameters(0, 0, 100, 100, "seal", "s", 2, "rsakey", "", "SHA256", true);
		assertNull(tss.pdfSignature(noPage));
		assertEquals(-12, tss.getErrorCode());
		// Bytes that are not a PDF return null rather than a list, with -12.
		assertNull(tss.pdfVerifySign(params("not a pdf".getBytes())));
		assertEquals(-12, tss.getErrorCode());
	}

	@Test
	void acrossPageSignature() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		PDFParameters p = params(pdf(3));
		// The rectangle starts at x 0; the checks below show three pages each drawing one 40-pixel
		// image (120 / 3 = 40) and the widget reaching the right edge of the A4 page.
		p.addPDFSignParameters(0, 300, 150, 390, "seal", "across", 1, "sm2pwd", "12345678", "SM3", true);
		byte[] signed = tss.pdfAcrossPageSignature(p);
		assertNotNull(signed, tss.getErrorMessage());
		assertEquals(3, imageWidths(signed).size());
		for (List<Integer> widths : imageWidths(signed)) {
			assertEquals(1, widths.size());
			assertEquals(40, widths.get(0).intValue(), "one third of the 120-pixel stamp on each page");
		}
		try (PDDocument d = Loader.loadPDF(signed)) {
			// Rectangle coordinates are floats, hence the 0.01 tolerance.
			assertEquals(PDRectangle.A4.getUpperRightX(), d.getSignatureFields().get(0).getWidgets().get(0).getRectangle().getUpperRightX(), 0.01);
		}
		assertEquals("0", tss.pdfVerifySign(params(signed)).get(0).getReturnCode());

		// A wrong password on a two-page file returns null and sets -11.
		PDFParameters wrong = params(pdf(2));
		wrong.addPDFSignParameters(0, 300, 150, 390, "seal", "across", 1, "sm2pwd", "1234", "SM3", true);
		assertNull(tss.pdfAcrossPageSignature(wrong));
		assertEquals(-11, tss.getErrorCode());
	}

	@Test
	void imagesAreAddedWhereAsked() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		PDFParameters p = params(pdf(2));
		// The image goes on page 2 only, so page 1 has no XObject and the widths read [[], [100]].
		p.addPDFImageParameters(100, 80, 2, 50, 50, png(100, 80));
		byte[] out = tss.pdfAddImage(p);
		assertNotNull(out, tss.getErrorMessage());
		assertEquals("[[], [100]]", imageWidths(out).toString());
		// A file without signature fields yields an empty list, not null.
		assertTrue(tss.pdfVerifySign(params(out)).isEmpty(), "no signature, no results");

		PDFParameters across = params(pdf(2));
		// Across-page placement splits the 100-pixel image over both pages, 50 pixels each.
		across.addPDFImageParameters(100, 80, 1, 0, 50, png(100, 80));
		assertEquals("[[50], [50]]", imageWidths(tss.pdfAcrossPageAddImage(across)).toString());
	}

	@Test
	void claSignatureVerifies() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		PDFParameters p = params(pdf(1));
		p.addPDFSignParameters(300, 100, 420, 190, "seal", "cla", 1, "sm2pwd", "12345678", "SM3", true);
		// The Cla path still yields a detached PKCS#7 whose signer is sm2pwd, and pdfVerifyClaSign
		// reports it under field cla.
		byte[] signed = tss.pdfClaSignature(p);
		assertNotNull(signed, tss.getErrorMessage());
		assertEquals(new X509CertificateHolder(cert("sm2pwd").getEncoded()), signers(signed).get(0));
		List<PDFVerifyResult> results = tss.pdfVerifyClaSign(params(signed));
		assertEquals("cla", results.get(0).getFieldName());
		assertEquals("0", results.get(0).getReturnCode());
	}

	@Test
	void selfSignedSignerFailsOnlyWhenCertificatesAreVerified() throws Exception {
		// Makes a fresh RSA key with a certificate whose issuer is its own subject and stores it
		// on the server as container selfpdf.
		KeyPair kp = Crypto.generate("RSA", 2048);
		X500Name self = new X500Name("CN=self made pdf,C=CN");
		server().keys.putContainer(new Keys.Container("selfpdf", kp, Keys.issue(self, kp.getPublic(), self, kp, 30, false, null), null, null, null));
		PDFParameters p = params(pdf(1));
		p.addPDFSignParameters(300, 100, 420, 190, "seal", "self", 1, "selfpdf", "", "SHA256", true);
		TassSignService tss = new TassSignService(StandIn.http());
		// Signing with selfpdf succeeds; only verification examines the certificate.
		PDFParameters signed = params(tss.pdfSignature(p));
		TassSignService_chengshang cs = new TassSignService_chengshang(StandIn.http());
		// With default options, all three verify calls return -13 for this signer; setting
		// ISVERIFYCERT to false on each client makes them return 0, so the signature itself is
		// intact.
		assertEquals("-13", tss.pdfVerifySign(signed).get(0).getReturnCode());
		assertEquals("-13", tss.pdfVerifyClaSign(signed).get(0).getReturnCode());
		assertEquals("-13", cs.pdfVerifySign(signed).get(0).getReturnCode());
		tss.setSignOption(SignOption.ISVERIFYCERT, "false");
		cs.setSignOption(SignOption.ISVERIFYCERT, "false");
		assertEquals("0", tss.pdfVerifySign(signed).get(0).getReturnCode());
		assertEquals("0", tss.pdfVerifyClaSign(signed).get(0).getReturnCode());
		assertEquals("0", cs.pdfVerifySign(signed).get(0).getReturnCode());
	}

	@Test
	void chengshangStampsSignsAndVerifies() throws Exception {
		TassSignService_chengshang cs = new TassSignService_chengshang(StandIn.http());
		assertEquals(0, cs.pdfStampSave("cs-seal", "png", seal));
		assertArrayEquals(seal, cs.pdfStampSearch("cs-seal").get(0).getStamp());
		PDFParameters p = params(pdf(2));
		// Sign entry on page 2 and image entry on page 1 in the same parameters: this client's
		// pdfSignature also places the image, and the stamp stays in the widget appearance, giving
		// [[100], []].
		p.addPDFSignParameters(300, 100, 420, 190, "cs-seal", "cs", 2, "rsapwd", "12345678", "SHA256", true);
		p.addPDFImageParameters(100, 80, 1, 50, 50, png(100, 80));
		byte[] signed = cs.pdfSignature(p);
		assertNotNull(signed, cs.getErrorMessage());
		assertEquals("[[100], []]", imageWidths(signed).toString());
		PDFParameters across = params(pdf(2));
		across.addPDFSignParameters(0, 300, 150, 390, "cs-seal", "csAcross", 1, "rsapwd", "12345678", "SHA256", true);
		// A signature across pages with this client is reported under its field name csAcross.
		byte[] acrossSigned = cs.pdfAcrossPageSignature(across);
		assertNotNull(acrossSigned, cs.getErrorMessage());
		assertEquals("0", cs.pdfVerifySign(params(signed)).get(0).getReturnCode());
		assertEquals("csAcross", cs.pdfVerifySign(params(acrossSigned)).get(0).getFieldName());
		// The same parameters, still holding the sign entry, give [[100], []] through pdfAddImage
		// and split the image 50 and 50 over both pages through pdfAcrossPageAddImage.
		assertEquals("[[100], []]", imageWidths(cs.pdfAddImage(p)).toString());
		assertEquals("[[50], [50]]", imageWidths(cs.pdfAcrossPageAddImage(p)).toString());
		// Deleting the stamp saved at the start of this method returns 0.
		assertEquals(0, cs.pdfStampDelete("cs-seal"));
	}
}
