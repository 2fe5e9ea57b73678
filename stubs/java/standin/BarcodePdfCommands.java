/*
 * Stand-in for the signing server (stubs/): barcodes, QR-coded signatures, PDF signing, images, verification and stamps.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * BarCodeQREncode/Decode, Barcode39Encode, Barcode128Encode, BarcodeCodaBar, BarcodeInter25,
 * BarCodePDF417Encode (zxing), the Custom signed packages, and the PDF commands (PdfCommands).
 * Images: returnFromat 0 PNG, 1 JPEG, 2 BMP, 3 GIF, other PNG. 1-D sizes (moduleWidth, barHeight,
 * margin) are millimetres at dpiVal, or pixels when dpiVal is not positive.
 */
public final class BarcodePdfCommands {

	private static final String[] FORMATS = { "png", "jpeg", "bmp", "gif" };
	private static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

	private BarcodePdfCommands() {
	}

	public static void register(Map<String, Command> c, Keys keys) {
		c.put("BarCodeQREncode", (req, reply) -> reply.putBytes("result", qr(req, new String(req.bytes("data"), StandardCharsets.UTF_8))));
		c.put("BarCodeQRDecode", (req, reply) -> reply.putBytes("result", readQr(req.bytes("data")).getBytes(StandardCharsets.UTF_8)));
		c.put("Barcode39Encode", (req, reply) -> reply.putBytes("result", oneD(req, BarcodeFormat.CODE_39)));
		c.put("Barcode128Encode", (req, reply) -> reply.putBytes("result", oneD(req, BarcodeFormat.CODE_128)));
		c.put("BarcodeCodaBar", (req, reply) -> reply.putBytes("result", oneD(req, BarcodeFormat.CODABAR)));
		c.put("BarcodeInter25", (req, reply) -> reply.putBytes("result", oneD(req, BarcodeFormat.ITF)));
		c.put("BarCodePDF417Encode", (req, reply) -> reply.putBytes("result", pdf417(req)));

		// The package is "SignKeyName,B64(data),B64(raw signature)", the signature as RawSignData makes it.
		c.put("CustomSignDataEX", (req, reply) -> reply.put("result", signedPackage(keys, req)));
		c.put("CustomSignData", (req, reply) -> reply.putBytes("result", qr(req, signedPackage(keys, req))));
		c.put("CustomVerifySignDataByName", (req, reply) -> {
			String[] p = req.require("signedData").trim().split(",", -1);
			if (p.length != 3) {
				throw new StandInException(StandInException.BAD_PARAMETER, "not a signed package");
			}
			X509Certificate cert = keys.label(p[0]).cert;
			byte[] data = Crypto.unb64(p[1]);
			RawCommands.check(keys, req, cert, Crypto.verifyData(cert.getPublicKey(), req.get("hashAlg"), data, Crypto.unb64(p[2])));
			reply.putBytes("data", data);
		});

		PdfCommands.register(c, keys);
	}

	private static String signedPackage(Keys keys, Request req) throws Exception {
		String name = req.require("SignKeyName");
		if (name.contains(",")) {
			throw new StandInException(StandInException.BAD_PARAMETER, "a key name with a comma cannot be packed");
		}
		byte[] data = req.bytes("data");
		return name + "," + Crypto.b64(data) + "," + Crypto.b64(Crypto.signData(keys.container(name).sign, req.get("hashAlg"), data));
	}

	/** A QR image of text: errorCorrecting 0-3 = L/M/Q/H, barSize = side in pixels, margin in modules. */
	static byte[] qr(Request req, String text) throws Exception {
		int level = req.integer("errorCorrecting", 1);
		if (level < 0 || level > 3) {
			throw new StandInException(StandInException.BAD_PARAMETER, "errorCorrecting must be 0 to 3");
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.values()[level]);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, req.integer("margin", 4));
		int size = req.integer("barSize", 0);
		BitMatrix m;
		try {
			m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "cannot encode: " + e.getMessage());
		}
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		return write(img, req);
	}

	static String readQr(byte[] image) throws Exception {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
		if (img == null) {
			throw new StandInException(StandInException.BAD_PARAMETER, "not an image");
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(img)));
		try {
			return new QRCodeReader().decode(bitmap, hints).getText();
		} catch (ReaderException e) {
			// the finder-pattern search now and then misses on a dense code; a clean image also reads as a pure barcode
			hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		}
		try {
			return new QRCodeReader().decode(bitmap, hints).getText();
		} catch (ReaderException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "no QR code found in the image");
		}
	}

	/**
	 * A 1-D barcode. Code 39, Codabar and ITF draw wide elements wideFactor times the narrow
	 * width; addCheckSum appends the Code 39 mod-43 or the ITF mod-10 check character;
	 * displayStartStop shows the start/stop characters in the human-readable line.
	 */
	private static byte[] oneD(Request req, BarcodeFormat format) throws Exception {
		String text = new String(req.bytes("data"), StandardCharsets.UTF_8);
		OneDimensionalCodeWriter writer;
		String content = text;
		String shown = text;
		boolean twoWidths = true;
		if (format == BarcodeFormat.CODE_39) {
			writer = new Code39Writer();
			content = req.flag("addCheckSum") ? text + code39Check(text) : text;
			shown = req.flag("displayStartStop") ? "*" + content + "*" : content;
		} else if (format == BarcodeFormat.CODABAR) {
			writer = new CodaBarWriter();
			content = text.length() > 1 && "ABCDTNE*".indexOf(Character.toUpperCase(text.charAt(0))) >= 0 ? text : "A" + text + "A";
			shown = req.flag("displayStartStop") ? content : content.substring(1, content.length() - 1);
		} else if (format == BarcodeFormat.ITF) {
			writer = new ITFWriter();
			content = req.flag("addCheckSum") ? text + itfCheck(text) : text;
			shown = content;
		} else {
			writer = new Code128Writer();
			twoWidths = false;
		}
		boolean[] modules = writer.encode(content);
		int dpi = req.integer("dpiVal", 0);
		double scale = dpi > 0 ? dpi / 25.4 : 1;
		int narrow = (int) Math.max(1, Math.round(number(req, "moduleWidth") * scale));
		int wide = (int) Math.max(narrow + 1, Math.round(number(req, "wideFactor") * narrow));
		int height = (int) Math.max(1, Math.round(number(req, "barHeight") * scale));
		int quiet = (int) Math.max(0, Math.round(number(req, "margin") * scale));

		int width = 2 * quiet;
		for (int i = 0, run; i < modules.length; i += run) {
			run = runLength(modules, i);
			width += twoWidths && run > 1 ? wide : run * narrow;
		}
		int fontSize = Math.max(10, 6 * narrow);
		boolean human = req.flag("humanReadable");
		BufferedImage img = new BufferedImage(width, height + 2 * narrow + (human ? fontSize * 4 / 3 : 0), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		int x = quiet;
		for (int i = 0, run; i < modules.length; i += run) {
			run = runLength(modules, i);
			int w = twoWidths && run > 1 ? wide : run * narrow;
			if (modules[i]) {
				g.fillRect(x, narrow, w, height);
			}
			x += w;
		}
		if (human) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, fontSize));
			FontMetrics fm = g.getFontMetrics();
			g.drawString(shown, (width - fm.stringWidth(shown)) / 2, narrow + height + fm.getAscent());
		}
		g.dispose();
		return write(img, req);
	}

	private static int runLength(boolean[] modules, int from) {
		int i = from;
		while (i < modules.length && modules[i] == modules[from]) {
			i++;
		}
		return i - from;
	}

	private static double number(Request req, String name) throws StandInException {
		String v = req.get(name);
		try {
			return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "bad number in " + name);
		}
	}

	private static char code39Check(String text) throws StandInException {
		int sum = 0;
		for (char ch : text.toCharArray()) {
			int v = CODE39_CHARS.indexOf(ch);
			if (v < 0) {
				throw new StandInException(StandInException.BAD_PARAMETER, "no Code 39 check character for '" + ch + "'");
			}
			sum += v;
		}
		return CODE39_CHARS.charAt(sum % 43);
	}

	/** The GS1 mod-10 check digit: weights 3, 1, 3 … from the right. */
	private static char itfCheck(String digits) throws StandInException {
		if (!digits.matches("[0-9]+")) {
			throw new StandInException(StandInException.BAD_PARAMETER, "ITF takes digits only");
		}
		int sum = 0;
		for (int i = digits.length() - 1, w = 3; i >= 0; i--, w = 4 - w) {
			sum += (digits.charAt(i) - '0') * w;
		}
		return (char) ('0' + (10 - sum % 10) % 10);
	}

	/**
	 * PDF417: errorCorrecting 0-8, moduleWidth in pixels, aspectRatio = row height in modules,
	 * margin in modules; isBinary uses byte compaction over the raw bytes.
	 */
	private static byte[] pdf417(Request req) throws Exception {
		boolean binary = req.flag("isBinary");
		Charset cs = binary ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
		PDF417 enc = new PDF417();
		enc.setCompaction(binary ? Compaction.BYTE : Compaction.AUTO);
		enc.setEncoding(cs);
		int level = req.integer("errorCorrecting", 2);
		if (level < 0 || level > 8) {
			throw new StandInException(StandInException.BAD_PARAMETER, "errorCorrecting must be 0 to 8");
		}
		try {
			enc.generateBarcodeLogic(new String(req.bytes("data"), cs), level);
		} catch (WriterException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "cannot encode: " + e.getMessage());
		}
		int module = Math.max(1, req.integer("moduleWidth", 1));
		// zxing keeps the rows bottom-up
		byte[][] rows = enc.getBarcodeMatrix().getScaledMatrix(module, module * Math.max(1, req.integer("aspectRatio", 3)));
		int margin = Math.max(0, req.integer("margin", 2)) * module;
		BufferedImage img = new BufferedImage(rows[0].length + 2 * margin, rows.length + 2 * margin, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int ry = rows.length - 1 - (y - margin);
				int rx = x - margin;
				boolean black = ry >= 0 && ry < rows.length && rx >= 0 && rx < rows[ry].length && rows[ry][rx] == 1;
				img.setRGB(x, y, black ? 0 : 0xFFFFFF);
			}
		}
		return write(img, req);
	}

	private static byte[] write(BufferedImage img, Request req) throws Exception {
		int f = req.integer("returnFromat", 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(img, FORMATS[f >= 0 && f < FORMATS.length ? f : 0], out)) {
			throw new StandInException(StandInException.INTERNAL, "no image writer");
		}
		return out.toByteArray();
	}
}
