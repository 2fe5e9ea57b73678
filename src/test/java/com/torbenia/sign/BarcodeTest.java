/*
 * Makes barcodes through the client and reads them back with zxing or with the client's own
 * decoder, checking image formats by their leading bytes. The Sinopec tests sign a message and
 * wrap the package in a QR image or in plain text. They then check it with Bouncy Castle and with
 * the client's verify calls, including the codes for changed, mismatched or unknown input.
 */
package com.torbenia.sign;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.CodaBarReader;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.oned.Code39Reader;
import com.google.zxing.oned.ITFReader;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;

/** QR and 1-D barcodes, PDF417, and the QR-coded signed packages against the stand-in. */
class BarcodeTest {

	/**
	 * The message mixes ASCII and Chinese, so a round trip also shows that text travels as UTF-8.
	 */
	static final String MSG = "barcode message 条码";

	@BeforeAll
	static void start() throws Exception {
		StandIn.server();
	}

	/**
	 * Turns returned image bytes into a BufferedImage, leaving ImageIO to recognise the format
	 * from the bytes.
	 */
	static BufferedImage image(byte[] bytes) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	/** zxing's own reading of an image (Codabar with its start/stop characters). */
	static String read(Reader reader, byte[] image) throws Exception {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more effort locating the code, and RETURN_CODABAR_START_END keeps
		// Codabar's A and B guard letters, so "A40156B" reads back in full.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.RETURN_CODABAR_START_END, Boolean.TRUE);
		// The image is binarised with HybridBinarizer before decoding, and only the text of the
		// result is returned.
		return reader.decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image(image)))), hints).getText();
	}

	@Test
	void qrEncodeAndDecode() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		String png = tss.barCodeQREncode(MSG, 0, 3, 240, 0);
		assertEquals(240, image(Base64.getDecoder().decode(png)).getWidth(), "barSize is the side in pixels");
		assertEquals(MSG, read(new QRCodeReader(), Base64.getDecoder().decode(png)));
		// The String overload of barCodeQRDecode takes the Base64 text, while the byte[] overload
		// below returns bytes.
		assertEquals(MSG, tss.barCodeQRDecode(png));

		byte[] jpeg = tss.barCodeQREncodeEx(MSG.getBytes(StandardCharsets.UTF_8), 0, 1, 200, 1);
		// JPEG data starts with the bytes FF D8.
		assertEquals(0xFF, jpeg[0] & 0xFF, "returnFromat 1 is JPEG");
		assertEquals(0xD8, jpeg[1] & 0xFF);
		assertArrayEquals(MSG.getBytes(StandardCharsets.UTF_8), tss.barCodeQRDecode(jpeg));
		// Format 3 gives a GIF, known by its "GIF" signature.
		byte[] gif = tss.barCodeQREncodeEx(MSG, 0, 1, 200, 3);
		assertEquals("GIF", new String(gif, 0, 3, StandardCharsets.US_ASCII));
		assertEquals(MSG, read(new QRCodeReader(), gif));
	}

	@Test
	void qrErrorsAreCodes() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		// A third argument of 4 is refused with -12, where 1 to 3 succeed elsewhere in these
		// tests.
		assertNull(tss.barCodeQREncode(MSG, 0, 4, 200, 0));
		assertEquals(-12, tss.getErrorCode());
		// This is a valid Code 128 image holding no QR code, used to show that decoding reports
		// -12 rather than throwing.
		byte[] notQr = tss.barcode128Encode("12345".getBytes(), 10, 1, 10, false, 0, 0);
		assertNull(tss.barCodeQRDecode(notQr));
		assertEquals(-12, tss.getErrorCode());
		// Input the decoder cannot use as a QR image also gives -12.
		assertNull(tss.barCodeQRDecode("bm90IGFuIGltYWdl".getBytes()));
		assertEquals(-12, tss.getErrorCode());
	}

	@Test
	void oneDimensionalBarcodesReadBack() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		byte[] c39 = tss.barcode39Encode("CODE-39".getBytes(), false, 3.0, true, 10, 0.3, 3, true, 200, 0);
		assertEquals("CODE-39", read(new Code39Reader(), c39));
		// With the checksum flag on, Code39Reader(true) checks the mod-43 character and strips it,
		// so the same text comes back.
		byte[] c39sum = tss.barcode39Encode("CODE-39".getBytes(), true, 2.5, false, 10, 0.3, 3, false, 200, 2);
		assertEquals("CODE-39", read(new Code39Reader(true), c39sum), "the mod-43 check character is right");
		assertEquals("BM", new String(c39sum, 0, 2, StandardCharsets.US_ASCII), "returnFromat 2 is BMP");

		byte[] c128 = tss.barcode128Encode("Code 128 text".getBytes(), 8, 0.25, 2.5, true, 300, 0);
		assertEquals("Code 128 text", read(new Code128Reader(), c128));
		byte[] coda = tss.barCodeCodabarEncode("A40156B".getBytes(), 2.5, true, 10, 0.3, 3, true, 200, 0);
		assertEquals("A40156B", read(new CodaBarReader(), coda));
		byte[] itf = tss.barCodeInter25Encode("1234567890".getBytes(), false, 3.0, 10, 0.3, 3, true, 200, 0);
		assertEquals("1234567890", read(new ITFReader(), itf));
		byte[] itfSum = tss.barCodeInter25Encode("123456789".getBytes(), true, 3.0, 10, 0.3, 3, false, 200, 0);
		// The nine digits gain a GS1 mod-10 check digit. Weights 3,1,3,... from the right give
		// 9*3+8+7*3+6+5*3+4+3*3+2+1*3 = 95, and (10 - 95 % 10) % 10 = 5, which makes the even
		// digit count that ITF needs.
		assertEquals("1234567895", read(new ITFReader(), itfSum), "GS1 mod-10 check digit appended");
		// Interleaved 2 of 5 holds digits only, so letters give null and -12.
		assertNull(tss.barCodeInter25Encode("12AB".getBytes(), false, 3.0, 10, 0.3, 3, false, 200, 0));
		assertEquals(-12, tss.getErrorCode());

		byte[] pdf417 = tss.barcodePDF417Encode(MSG.getBytes(StandardCharsets.UTF_8), false, 2, 3, 2, 4, 0);
		assertEquals(MSG, read(new PDF417Reader(), pdf417));
		// A third argument of 9 is refused with -12, where 2 works above.
		assertNull(tss.barcodePDF417Encode(MSG.getBytes(), false, 9, 3, 2, 4, 0));
		assertEquals(-12, tss.getErrorCode());
	}

	@Test
	void sinopecPackagesVerifyAndCatchChanges() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		tss.setSignMethod("SM3WITHSM2");
		// The QR text is a comma-separated package whose third part is the Base64 signature over
		// the UTF-8 message, checked here with the sm2pwd container's certificate.
		String qr = tss.rawSign_Sinopec(MSG, "sm2pwd", "12345678", 0, 1, 300, 0);
		String pkg = tss.barCodeQRDecode(qr);
		String[] parts = pkg.split(",");
		Signature bc = Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
		bc.initVerify(StandIn.server().keys.container("sm2pwd").signCert.getPublicKey());
		bc.update(MSG.getBytes(StandardCharsets.UTF_8));
		assertTrue(bc.verify(Base64.getDecoder().decode(parts[2])));
		// Verifying the intact package returns the original message.
		assertEquals(MSG, tss.verifyRawSign_Sinopec(pkg));

		// Swapping the second part for other Base64 content while keeping the signature makes
		// verification fail with -1.
		String changed = parts[0] + "," + Base64.getEncoder().encodeToString("other".getBytes()) + "," + parts[2];
		assertNull(tss.verifyRawSign_Sinopec(changed));
		assertEquals(-1, tss.getErrorCode());
		// A wrong key password makes signing fail with -11.
		assertNull(tss.rawSign_Sinopec(MSG, "sm2pwd", "wrong", 0, 1, 300, 0));
		assertEquals(-11, tss.getErrorCode());

		TassSignService rsa = new TassSignService(StandIn.http());
		rsa.setSignMethod("SHA256WITHRSA");
		// The Ex package is plain text led by the key name and a comma; verifying it returns 0 and
		// makes the signed data available through getSrcData.
		String text = rsa.rawSign_SinopecEx(MSG, "rsakey", "");
		assertEquals(0, rsa.verifyRawSign_SinopecEx(text));
		assertEquals(MSG, rsa.getSrcData());
		assertEquals(-1, rsa.verifyRawSign_SinopecEx(text.replace("rsakey,", "rsapwd,")), "another key's package");
		// A key name the server lacks gives -10 rather than -1.
		assertEquals(-10, rsa.verifyRawSign_SinopecEx("nokey," + text.substring(text.indexOf(',') + 1)));
	}

	@Test
	void chengshangQrAndPackages() throws Exception {
		TassSignService_chengshang cs = new TassSignService_chengshang(StandIn.http());
		cs.setSignMethod("SHA256WITHRSA");
		assertEquals(MSG, cs.barCodeQRDecode(cs.barCodeQREncode(MSG, 0, 2, 200, 0)));
		assertArrayEquals(MSG.getBytes(StandardCharsets.UTF_8), cs.barCodeQRDecode(cs.barCodeQREncodeEx(MSG, 0, 2, 200, 2)));
		String pkg = cs.barCodeQRDecode(cs.rawSign_Sinopec(MSG, "rsapwd", "12345678", 0, 1, 300, 0));
		assertEquals(MSG, cs.verifyRawSign_Sinopec(pkg));
		assertEquals(0, cs.verifyRawSign_SinopecEx(cs.rawSign_SinopecEx(MSG, "rsakey", "")));
	}
}
