/*
 * Exercises the monitoring, device authentication, device encryption and MAC, draft and SZSE draft
 * calls of TassSignService against the server from server(). Results are cross-checked with the
 * client from CertTest.cs(). Authentication values and MACs are compared as 32-digit uppercase hex
 * across clients and across changed inputs, so each case shows which inputs a value depends on.
 * Draft signatures come back as a QR code image and are read through BarcodeTest.read before
 * verifying.
 */
package com.torbenia.sign;

import static com.torbenia.sign.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.zxing.qrcode.QRCodeReader;

/** Monitoring, UAES/PBOC/ETC device authentication and the draft and SZSE commands against the stand-in. */
class DeviceTest {

	/**
	 * The fields are passed in this order to every draft call; index 3 is the amount that the
	 * tests change.
	 */
	static final String[] DRAFT = { "01", "20261217", "SN0001", "1000.00", "NODE-A", "NODE-B", "票据" };

	@BeforeAll
	static void start() throws Exception {
		server();
	}

	@Test
	void monitorFiguresAreReadFromThisMachine() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		S_MonitorData m = tss.getMonitorData();
		assertTrue(m.getCpuUsage() >= 0 && m.getCpuUsage() <= 100);
		assertTrue(m.getMemoryUsage() > 0 && m.getMemoryUsage() <= 100);
		assertFalse(m.getNetDatas().isEmpty());
		// The loopback interface must be listed under the name lo, as on Linux.
		assertTrue(m.getNetDatas().stream().anyMatch(n -> n.getEthname().equals("lo")));
		assertFalse(CertTest.cs().getMonitorData().getNetDatas().isEmpty());
		assertTrue(Float.valueOf(tss.getCPUMonitorData()) >= 0);
		assertTrue(Float.valueOf(tss.getMemoryMonitorData()) > 0);
		// Entries are a name and two counts joined by commas, separated by #, such as
		// lo,10,20#eth0,3,4.
		assertTrue(tss.getEthernetMonitorData().matches("[^,#]+,\\d+,\\d+(#[^,#]+,\\d+,\\d+)*"));
		// Prefixing # lets the root entry match whether it comes first or later.
		assertTrue(("#" + tss.getFileSystemMonitorData()).contains("#/,"), "the root file system is listed");
	}

	@Test
	void deviceAuthenticationIsKeyedByDevice() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		String a1 = tss.uaes_pboc_Auth1("dev-1", "0011223344556677", 1);
		assertTrue(a1.matches("[0-9A-F]{32}"));
		assertEquals(a1, CertTest.cs().uaes_pboc_Auth1("dev-1", "0011223344556677", 1));
		assertNotEquals(a1, tss.uaes_pboc_Auth1("dev-2", "0011223344556677", 1));
		assertNotEquals(a1, tss.uaes_pboc_Auth1("dev-1", "0011223344556678", 1));
		// With validity 0 the ETC call returns exactly the Auth1 value, while 30 changes it.
		assertEquals(a1, tss.uaes_etc_Auth("dev-1", "0011223344556677", 1, 0), "ETC with validity 0 authenticates the same fields");
		assertNotEquals(a1, tss.uaes_etc_Auth("dev-1", "0011223344556677", 1, 30));

		String e1 = "E1 from the device";
		// s1 is the sm2key signature of E1, made with an empty password; Auth2 checks it against
		// userCert and returns null with -1 when E1 or the certificate does not match.
		String s1 = tss.rawSignData(e1.getBytes(StandardCharsets.UTF_8), "sm2key", "");
		String userCert = b64(cert("sm2key").getEncoded());
		String a2 = tss.uaes_pboc_Auth2("dev-1", s1, e1, userCert);
		assertTrue(a2.matches("[0-9A-F]{32}"));
		assertEquals(a2, CertTest.cs().uaes_pboc_Auth3("dev-1", e1), "Auth2 and Auth3 MAC deviceNo|data alike");
		assertNull(tss.uaes_pboc_Auth2("dev-1", s1, "another E1", userCert));
		assertEquals(-1, tss.getErrorCode());
		assertNull(tss.uaes_pboc_Auth2("dev-1", s1, e1, b64(cert("rsakey").getEncoded())), "another key's certificate");

		String syn = tss.uaes_syn("sync request");
		assertTrue(syn.matches("[0-9A-F]{32}"));
		assertNotEquals(syn, CertTest.cs().uaes_syn("sync request 2"));
	}

	@Test
	void uaesDecryptReversesEncryptPerDevice() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		// These 17 bytes come back as 32, two 16-byte blocks.
		byte[] data = "seventeen bytes!!".getBytes(StandardCharsets.UTF_8);
		byte[] enc = tss.uaes_encrypt("dev-1", data);
		assertEquals(32, enc.length);
		assertArrayEquals(data, CertTest.cs().uaes_decrypt("dev-1", enc));
		assertFalse(Arrays.equals(data, tss.uaes_decrypt("dev-2", enc)), "another device's key");
		byte[] mac = tss.uaes_genMac("dev-1", data);
		assertEquals(16, mac.length);
		assertArrayEquals(mac, CertTest.cs().uaes_genMac("dev-1", data));
		assertFalse(Arrays.equals(mac, tss.uaes_genMac("dev-1", enc)));
	}

	@Test
	void draftsEncryptSignAndVerifyTheirFields() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		String[] d = DRAFT;
		String cipher = tss.draftEncrypt("sm4key", d[0], d[1], d[2], d[3], d[4], d[5], d[6]);
		// draftDecrypt returns 0 when the cipher fits all seven fields, and -4 for a changed field
		// or another key.
		assertEquals(0, tss.draftDecrypt("sm4key", d[0], d[1], d[2], d[3], d[4], d[5], d[6], cipher));
		assertEquals(-4, CertTest.cs().draftDecrypt("sm4key", d[0], d[1], d[2], "1000.01", d[4], d[5], d[6], cipher), "changed amount");
		assertEquals(-4, tss.draftDecrypt("aeskey", d[0], d[1], d[2], d[3], d[4], d[5], d[6], cipher), "another key");

		for (String key : new String[] { "sm2key", "rsakey" }) {
			// The image is PNG bytes of a QR code that holds the signature text.
			byte[] png = tss.draftSignData(key, d[0], d[1], d[2], d[3], d[4], d[5], d[6], 0, 1, 300, 0);
			String sig = BarcodeTest.read(new QRCodeReader(), png);
			assertEquals(0, CertTest.cs().draftVerifySignData(key, d[0], d[1], d[2], d[3], d[4], d[5], d[6], sig), key);
			assertEquals(-1, tss.draftVerifySignData(key, d[0], d[1], d[2], "9999.00", d[4], d[5], d[6], sig), key);
		}

		byte[] data = "SZSE draft".getBytes(StandardCharsets.UTF_8);
		// The SZSE output is ASCII bytes of the same text form that symmetricEncrypt gives, so ECB
		// mode 0 under sm4key opens it; an unknown key gives null.
		String szse = new String(tss.szseDraftEncrypt("sm4key", data), StandardCharsets.US_ASCII);
		assertEquals("SZSE draft", tss.symmetricDecrypt(szse, null, 0, "sm4key"));
		assertNull(CertTest.cs().szseDraftEncrypt("nokey", data));
	}
}
