/*
 * Stand-in for the signing server (stubs/): PDF signing, images, verification and stamps, with
 * PDFBox and BouncyCastle CMS.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.security.auth.x500.X500Principal;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * PDFStampSave/Search/Delete (stamps kept in memory while the stand-in runs), PDFSign and
 * PDFClaSign (one incremental adbe.pkcs7.detached signature per signer, pages 1-based),
 * PDFAddImage, PDFVerifySign and PDFVerifyClaSign.
 */
final class PdfCommands {

	private static final class Stamp {
		final int id;
		final String name;
		final String postfix;
		final byte[] image;

		Stamp(int id, String name, String postfix, byte[] image) {
			this.id = id;
			this.name = name;
			this.postfix = postfix;
			this.image = image;
		}
	}

	private PdfCommands() {
	}

	static void register(Map<String, Command> c, Keys keys) {
		Map<String, Stamp> stamps = new ConcurrentHashMap<String, Stamp>();
		AtomicInteger ids = new AtomicInteger();
		c.put("PDFStampSave", (req, reply) -> {
			String name = req.require("attrName");
			String postfix = req.get("attrType", "png");
			if (name.isEmpty() || (name + postfix).matches(".*[,;].*")) {
				throw new StandInException(StandInException.BAD_PARAMETER, "a stamp name or type may not be empty or hold ',' or ';'");
			}
			byte[] image = req.bytes("data");
			image(image);
			if (stamps.putIfAbsent(name, new Stamp(ids.incrementAndGet(), name, postfix, image)) != null) {
				throw new StandInException(StandInException.EXISTS, "stamp " + name + " exists");
			}
		});
		c.put("PDFStampSearch", (req, reply) -> {
			String filter = req.get("data", "");
			List<Stamp> all = new ArrayList<Stamp>(stamps.values());
			all.sort(Comparator.comparingInt(s -> s.id));
			StringBuilder sb = new StringBuilder();
			for (Stamp s : all) {
				if (s.name.contains(filter)) {
					sb.append(s.id).append(',').append(s.name).append(',').append(s.postfix).append(',').append(s.name).append('.')
							.append(s.postfix).append(',').append(Crypto.b64(s.image)).append(';');
				}
			}
			reply.put("result", sb.toString());
		});
		c.put("PDFStampDelete", (req, reply) -> {
			if (stamps.remove(req.require("data")) == null) {
				throw new StandInException(StandInException.NOT_FOUND, "no stamp " + req.get("data"));
			}
		});

		Command sign = (req, reply) -> reply.putBytes("result", sign(keys, stamps, req));
		c.put("PDFSign", sign);
		c.put("PDFClaSign", sign);
		c.put("PDFAddImage", (req, reply) -> reply.putBytes("result", addImages(req, req.bytes("data"), req.flag("isIncludeAuth"))));
		Command verify = (req, reply) -> reply.block("PDFVerifyResult", verify(keys, req));
		c.put("PDFVerifySign", verify);
		c.put("PDFVerifyClaSign", verify);
	}

	/**
	 * Adds the images, then one signature per signer i, each in its own incremental revision. The
	 * across-page form (isIncludeAuth) takes the key password hash from pdfPassword{i}, cuts the
	 * stamp into a strip per page at the right edge and keeps the signature field's own
	 * appearance empty; isUnderLayer{i} draws the stamp under the page content instead.
	 */
	private static byte[] sign(Keys keys, Map<String, Stamp> stamps, Request req) throws Exception {
		boolean across = req.flag("isIncludeAuth");
		int n = req.integer("pdfSignCount", 0);
		Keys.Container[] signers = new Keys.Container[n];
		BufferedImage[] images = new BufferedImage[n];
		for (int i = 0; i < n; i++) {
			signers[i] = keys.container(req.get("SignKeyName" + i));
			checkPassword(signers[i], req.get((across ? "pdfPassword" : "password") + i));
			Stamp stamp = stamps.get(req.get("stampName" + i, ""));
			if (stamp == null) {
				throw new StandInException(StandInException.NOT_FOUND, "no stamp " + req.get("stampName" + i));
			}
			images[i] = image(stamp.image);
			Crypto.hashName(req.get("hashAlg" + i));
		}
		byte[] pdf = addImages(req, req.bytes("data"), across);
		for (int i = 0; i < n; i++) {
			pdf = signOne(keys, req, i, signers[i], images[i], pdf, across);
		}
		return pdf;
	}

	/** password{i} = B64(SHA1(key password ‖ key name)), or empty for a key without a password. */
	private static void checkPassword(Keys.Container k, String given) throws Exception {
		String g = given == null ? "" : given.trim();
		String pw = k.password == null ? "" : k.password;
		boolean ok = g.isEmpty() ? pw.isEmpty()
				: g.equals(Crypto.b64(Crypto.hash("SHA1", pw.getBytes(StandardCharsets.UTF_8), k.name.getBytes(StandardCharsets.UTF_8))));
		if (!ok) {
			throw new StandInException(StandInException.WRONG_PASSWORD, "wrong password for key " + k.name);
		}
	}

	private static byte[] signOne(Keys keys, Request req, int i, Keys.Container k, BufferedImage stamp, byte[] pdf, boolean across)
			throws Exception {
		try (PDDocument doc = load(pdf, req.get("pdfPassword")); SignatureOptions options = new SignatureOptions()) {
			PDPage page = page(doc, req.integer("pdfSignPageNum" + i, 1));
			float x1 = req.integer("pdfSignX1" + i, 0);
			float y1 = req.integer("pdfSignY1" + i, 0);
			float x2 = req.integer("pdfSignX2" + i, 0);
			float y2 = req.integer("pdfSignY2" + i, 0);
			PDRectangle rect = new PDRectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
			String name = req.get("pdfSignName" + i);
			PDAcroForm form = doc.getDocumentCatalog().getAcroForm(null);
			if (name != null && form != null && form.getField(name) != null) {
				throw new StandInException(StandInException.EXISTS, "the PDF already has a field " + name);
			}
			BufferedImage appearance = stamp;
			if (across) {
				float w = rect.getWidth() / doc.getNumberOfPages();
				acrossPages(doc, stamp, rect);
				rect = new PDRectangle(page.getMediaBox().getUpperRightX() - w, rect.getLowerLeftY(), w, rect.getHeight());
				appearance = null;
			} else if (req.flag("isUnderLayer" + i)) {
				draw(doc, page, LosslessFactory.createFromImage(doc, stamp), rect, true);
				appearance = null;
			}
			PDSignature sig = new PDSignature();
			sig.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			sig.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			sig.setName(k.signCert.getSubjectX500Principal().getName());
			sig.setLocation(req.get("location" + i));
			sig.setReason(req.get("reason" + i));
			sig.setSignDate(Calendar.getInstance());
			options.setPage(doc.getPages().indexOf(page));
			options.setVisualSignature(new ByteArrayInputStream(template(page, rect, appearance)));
			List<X509Certificate> chain = new ArrayList<X509Certificate>(Arrays.asList(k.signCert));
			if (req.flag("isIncludeRootCert" + i)) {
				chain.add(keys.caCert);
			}
			String alg = Crypto.isSm2(k.sign.getPublic()) ? "SM3withSM2" : Crypto.hashName(req.get("hashAlg" + i)) + "withRSA";
			doc.addSignature(sig, content -> {
				try {
					CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
					gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(Crypto.BC).build())
							.build(new JcaContentSignerBuilder(alg).setProvider(Crypto.BC).build(k.sign.getPrivate()), k.signCert));
					gen.addCertificates(new JcaCertStore(chain));
					return gen.generate(new CMSProcessableByteArray(IOUtils.toByteArray(content)), false).getEncoded();
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}, options);
			if (name != null) {
				for (PDSignatureField f : doc.getSignatureFields()) {
					if (f.getSignature() != null && f.getSignature().getCOSObject() == sig.getCOSObject()) {
						f.setPartialName(name);
					}
				}
			}
			return saveIncremental(doc);
		}
	}

	/** A one-page document holding the signature widget at rect with the image (or nothing) as its appearance. */
	private static byte[] template(PDPage page, PDRectangle rect, BufferedImage image) throws IOException {
		try (PDDocument t = new PDDocument()) {
			PDPage tp = new PDPage(page.getMediaBox());
			t.addPage(tp);
			PDAcroForm form = new PDAcroForm(t);
			t.getDocumentCatalog().setAcroForm(form);
			PDSignatureField field = new PDSignatureField(form);
			form.getFields().add(field);
			PDAnnotationWidget widget = field.getWidgets().get(0);
			widget.setRectangle(rect);
			widget.setPage(tp);
			tp.getAnnotations().add(widget);
			PDAppearanceStream ap = new PDAppearanceStream(t);
			ap.setBBox(new PDRectangle(rect.getWidth(), rect.getHeight()));
			ap.setResources(new PDResources());
			if (image != null) {
				try (PDPageContentStream cs = new PDPageContentStream(t, ap)) {
					cs.drawImage(LosslessFactory.createFromImage(t, image), 0, 0, rect.getWidth(), rect.getHeight());
				}
			}
			PDAppearanceDictionary apd = new PDAppearanceDictionary();
			apd.setNormalAppearance(ap);
			widget.setAppearance(apd);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.save(out, CompressParameters.NO_COMPRESSION);
			return out.toByteArray();
		}
	}

	/** pdfImg{j}: each image at its page, place and size; across-page: spread over the pages at the right edge. */
	private static byte[] addImages(Request req, byte[] pdf, boolean across) throws Exception {
		int m = req.integer("pdfImgCount", 0);
		if (m <= 0) {
			return pdf;
		}
		try (PDDocument doc = load(pdf, req.get("pdfPassword"))) {
			for (int j = 0; j < m; j++) {
				byte[] bytes = req.bytes("pdfImgByte" + j);
				PDRectangle rect = new PDRectangle(req.integer("pdfImgX" + j, 0), req.integer("pdfImgY" + j, 0),
						req.integer("pdfImgWidth" + j, 0), req.integer("pdfImgHeight" + j, 0));
				if (across) {
					acrossPages(doc, image(bytes), rect);
				} else {
					draw(doc, page(doc, req.integer("pdfImgPageNum" + j, 1)), LosslessFactory.createFromImage(doc, image(bytes)), rect, false);
				}
			}
			return saveIncremental(doc);
		}
	}

	/** Cuts the image into one vertical strip per page; strip p goes to the right edge of page p, at rect's height. */
	private static void acrossPages(PDDocument doc, BufferedImage img, PDRectangle rect) throws Exception {
		int n = doc.getNumberOfPages();
		if (img.getWidth() < n) {
			throw new StandInException(StandInException.BAD_PARAMETER, "the image is narrower than the page count");
		}
		float w = rect.getWidth() / n;
		for (int p = 0; p < n; p++) {
			int x0 = p * img.getWidth() / n;
			int x1 = (p + 1) * img.getWidth() / n;
			PDPage page = doc.getPage(p);
			PDRectangle strip = new PDRectangle(page.getMediaBox().getUpperRightX() - w, rect.getLowerLeftY(), w, rect.getHeight());
			draw(doc, page, LosslessFactory.createFromImage(doc, img.getSubimage(x0, 0, x1 - x0, img.getHeight())), strip, false);
		}
	}

	/** Draws over the page content, or under it; marks what changed for the incremental save. */
	private static void draw(PDDocument doc, PDPage page, PDImageXObject image, PDRectangle rect, boolean under) throws IOException {
		try (PDPageContentStream cs = new PDPageContentStream(doc, page, under ? PDPageContentStream.AppendMode.PREPEND
				: PDPageContentStream.AppendMode.APPEND, true, !under)) {
			cs.drawImage(image, rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getWidth(), rect.getHeight());
		}
		page.getCOSObject().setNeedToBeUpdated(true);
		COSDictionary res = page.getResources().getCOSObject();
		res.setNeedToBeUpdated(true);
		COSDictionary xobjects = res.getCOSDictionary(COSName.XOBJECT);
		if (xobjects != null) {
			xobjects.setNeedToBeUpdated(true);
		}
	}

	/** Per signature field k: name, code (0 valid, -1 bad signature, -2 changed content, -13 untrusted), signer and covered revision. */
	private static Map<String, String> verify(Keys keys, Request req) throws Exception {
		byte[] pdf = req.bytes("signedData");
		Map<String, String> out = new LinkedHashMap<String, String>();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try (PDDocument doc = load(pdf, req.get("pdfPassword"))) {
			int k = 0;
			for (PDSignatureField f : doc.getSignatureFields()) {
				PDSignature sig = f.getSignature();
				if (sig == null) {
					continue;
				}
				out.put("pdfSignName" + k, f.getPartialName());
				int code = 0;
				String msg = "";
				X509Certificate cert = null;
				try {
					CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(sig.getSignedContent(pdf)), sig.getContents());
					SignerInformation si = cms.getSignerInfos().getSigners().iterator().next();
					Collection<X509CertificateHolder> holders = cms.getCertificates().getMatches(si.getSID());
					if (holders.isEmpty()) {
						throw new StandInException(StandInException.NOT_FOUND, "no signer certificate in the signature");
					}
					cert = Crypto.certificate(holders.iterator().next().getEncoded());
					if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(Crypto.BC).build(cert))) {
						throw new StandInException(StandInException.BAD_SIGNATURE, "signature does not verify");
					}
					if (req.flag("isVerifyCert")) {
						keys.checkTrusted(cert);
					}
				} catch (CMSSignerDigestMismatchException e) {
					code = StandInException.DIGEST_MISMATCH;
					msg = "the signed revision was changed";
				} catch (StandInException e) {
					code = e.code();
					msg = e.getMessage();
				} catch (Exception e) {
					code = StandInException.BAD_SIGNATURE;
					msg = "bad signature: " + e;
				}
				out.put("errCode" + k, String.valueOf(code));
				out.put("errMsg" + k, msg);
				if (cert != null) {
					out.put("INFO_ISSUER" + k, utf8b64(dn(cert.getIssuerX500Principal())));
					out.put("INFO_SUBJECT" + k, utf8b64(dn(cert.getSubjectX500Principal())));
					out.put("INFO_SERIALNUM" + k, utf8b64(cert.getSerialNumber().toString(16).toUpperCase()));
					out.put("INFO_NOTBEFORE" + k, time.format(cert.getNotBefore()));
					out.put("INFO_NOTAFTER" + k, time.format(cert.getNotAfter()));
					out.put("BASE64CERT" + k, Crypto.b64(cert.getEncoded()));
				}
				int[] br = sig.getByteRange();
				out.put("RETURNPDF" + k, Crypto.b64(Arrays.copyOf(pdf, Math.min(pdf.length, br[2] + br[3]))));
				k++;
			}
		}
		return out;
	}

	/** A DN in the certificate's own RDN order. */
	private static String dn(X500Principal p) {
		return X500Name.getInstance(p.getEncoded()).toString();
	}

	private static String utf8b64(String text) {
		return Crypto.b64(text.getBytes(StandardCharsets.UTF_8));
	}

	private static PDDocument load(byte[] pdf, String password) throws Exception {
		try {
			return Loader.loadPDF(pdf, password == null ? "" : password);
		} catch (InvalidPasswordException e) {
			throw new StandInException(StandInException.WRONG_PASSWORD, "wrong PDF password");
		}
	}

	private static PDPage page(PDDocument doc, int num) throws StandInException {
		if (num < 1 || num > doc.getNumberOfPages()) {
			throw new StandInException(StandInException.BAD_PARAMETER, "no page " + num);
		}
		return doc.getPage(num - 1);
	}

	private static BufferedImage image(byte[] bytes) throws Exception {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
		if (img == null) {
			throw new StandInException(StandInException.BAD_PARAMETER, "not an image");
		}
		return img;
	}

	private static byte[] saveIncremental(PDDocument doc) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.saveIncremental(out);
		return out.toByteArray();
	}
}
