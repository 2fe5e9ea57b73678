/*
 * Runs the envelope calls of TassSignService against the HTTP server that StandIn provides. It
 * covers plain digital envelopes and envelopes addressed by certificate, by name or by issuer and
 * serial. It also covers signed-and-enveloped data, the five-field bank envelope, and the PBC file
 * calls together with the VerifyPbcCryptTest1 demo. Most cases build a fresh client through tss,
 * so sign method, encrypt method and options set in one case stay out of the others. Results are
 * checked through the client's own decrypt and verify calls, through error codes, and for RSA
 * envelopes with BouncyCastle directly. Container names such as rsaenc or sm2pwd are key
 * containers on that server, and key reads their certificates and key pairs back.
 */
package com.torbenia.sign;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Keys;

/** Digital envelopes, signed-and-enveloped data and the bank envelope through the client against the stand-in. */
class EnvelopeTest {

	/**
	 * Mixes ASCII and CJK characters so that any charset mismatch breaks the round trip; DATA is
	 * its UTF-8 form, matching the charset that tss sets.
	 */
	static final String TEXT = "envelope content 信封原文";
	static final byte[] DATA = TEXT.getBytes(StandardCharsets.UTF_8);
	/**
	 * Each pair is a sign method and an encryption container of the same key type: RSA with rsaenc
	 * and SM2 with sm2enc.
	 */
	static final String[][] KEYS = { { "SHA256WITHRSA", "rsaenc" }, { "SM3WITHSM2", "sm2enc" } };

	/**
	 * JUnit supplies a fresh temporary directory per test; only pbcFilesAndTheDemoProgram writes
	 * files into it.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		// Called for its effect before any test builds a client against StandIn.http().
		StandIn.server();
	}

	/**
	 * Uses UTF-8 as the encoding so that String inputs and outputs map to the same bytes as DATA.
	 */
	static TassSignService tss(String signMethod, String encryptMethod) throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		tss.setSignMethod(signMethod);
		tss.setEncryptMethod(encryptMethod);
		tss.setEncodingCharsetName("UTF-8");
		return tss;
	}

	/**
	 * Gives tests the container's certificates and key pairs so results can be checked outside the
	 * client.
	 */
	static Keys.Container key(String name) throws Exception {
		return StandIn.server().keys.container(name);
	}

	@Test
	void envelopesOpenForTheRecipientOnly() throws Exception {
		for (String[] k : KEYS) {
			// Every pair in KEYS is crossed with these six symmetric algorithms, giving twelve
			// round trips.
			for (String alg : new String[] { "DES3_CBC", "GBSMS4_CBC", "GBSMS4_ECB", "AES128_CBC", "AES192_CBC", "AES256_CBC" }) {
				TassSignService tss = tss(k[0], alg);
				String env = tss.p7EncryptEvelopData(TEXT, k[1]);
				assertNotNull(env, alg + " " + tss.getErrorMessage());
				// After encryption, getCert("EC") holds the Base64 DER of the recipient's
				// encryption certificate, so it must equal encCert of the container the envelope
				// was addressed to.
				assertEquals(Base64.getEncoder().encodeToString(key(k[1]).encCert.getEncoded()), tss.getCert("EC"));
				assertEquals(TEXT, tss.p7DecryptEvelopDataEx(env, k[1]), alg);
				// A container of the same key type that is not the recipient (rsakey or sm2key)
				// cannot open the envelope: the call returns null and sets code -10.
				assertNull(tss.p7DecryptEvelopDataEx(env, k[0].startsWith("SM3") ? "sm2key" : "rsakey"));
				assertEquals(-10, tss.getErrorCode());
				// Only RSA envelopes with a non-GB algorithm are also opened with BouncyCastle,
				// using the private half of rsaenc's encryption key pair on the first recipient.
				if (k[1].equals("rsaenc") && !alg.startsWith("GB")) {
					RecipientInformation r = new CMSEnvelopedData(Base64.getDecoder().decode(env)).getRecipientInfos().getRecipients().iterator().next();
					assertArrayEquals(DATA, r.getContent(new JceKeyTransEnvelopedRecipient(key("rsaenc").enc.getPrivate())
							.setProvider(new BouncyCastleProvider())), "BouncyCastle opens it too");
				}
			}
		}
		// An algorithm outside the list, RC4_CBC here, makes encryption return null.
		assertNull(tss("SM3WITHSM2", "RC4_CBC").p7EncryptEvelopData(TEXT, "sm2enc"));
	}

	@Test
	void envelopesByCertificateAndByName() throws Exception {
		TassSignService tss = tss("SM3WITHSM2", "GBSMS4_CBC");
		// Encrypts to sm2key's signing certificate given as Base64 DER, and sm2key then opens the
		// result.
		String cert = Base64.getEncoder().encodeToString(key("sm2key").signCert.getEncoded());
		assertEquals(TEXT, tss.p7DecryptEvelopDataEx(tss.p7EncryptEvelopDataByCert(TEXT, cert), "sm2key"));
		// With 4 and an empty issuer, the name sm2enc alone finds the recipient; the byte[]
		// overload takes DATA instead of TEXT.
		String byLabel = tss.p7EncryptEvelopDataByName("", "sm2enc", 4, DATA);
		assertEquals(TEXT, tss.p7DecryptEvelopDataEx(byLabel, "sm2enc"));
		// BigInteger.toString(16) gives lowercase hexadecimal, which is paired here with the root
		// CA's DN as issuer.
		String serial = key("rsapwd").signCert.getSerialNumber().toString(16);
		String bySerial = tss.p7EncryptEvelopDataByName("CN=Stand-in Root CA,O=StandIn,C=CN", serial, 3, TEXT);
		assertEquals(TEXT, tss.p7DecryptEvelopData(bySerial, "rsapwd", "12345678"));
		// rsapwd needs its password; a wrong one returns null and sets -11.
		assertNull(tss.p7DecryptEvelopData(bySerial, "rsapwd", "wrong"));
		assertEquals(-11, tss.getErrorCode());
		// An unknown name returns null and sets -10, the same code as opening with the wrong
		// container.
		assertNull(tss.p7EncryptEvelopDataByName("", "no-such-cert", 4, TEXT));
		assertEquals(-10, tss.getErrorCode());
	}

	@Test
	void signedAndEnvelopedDataPlainAndAttached() throws Exception {
		for (String[] k : KEYS) {
			for (String attached : new String[] { "false", "true" }) {
				// SM2 pairs use GBSMS4_ECB and RSA pairs use AES256_CBC, so both families are
				// covered.
				TassSignService tss = tss(k[0], k[0].startsWith("SM3") ? "GBSMS4_ECB" : "AES256_CBC");
				// Each key pair runs once with the content inside the envelope and once without,
				// both times with a signing time.
				tss.setSignOption(SignOption.ISATTACHED_ENVELOP, attached);
				tss.setSignOption(SignOption.ISINCLUDESIGNTIME, "true");
				// Container 222 signs, independent of the recipient k[1]; verification later
				// reports 222's signing certificate through getCert("VC").
				String env = tss.p7CreateSignedAndEnvelopEx(TEXT, k[1], "222", null);
				assertNotNull(env, tss.getErrorMessage());
				// Verifying with the recipient both decrypts and checks the signature, and fills
				// getSrcData with TEXT in either mode.
				assertEquals(0, tss.p7VerifySignedAndEnvelopEx(env, k[1]), tss.getErrorMessage());
				assertEquals(TEXT, tss.getSrcData());
				assertEquals(Base64.getEncoder().encodeToString(key("222").signCert.getEncoded()), tss.getCert("VC"));
				// rsakey is the recipient in neither pair, so verification returns -10.
				assertEquals(-10, tss.p7VerifySignedAndEnvelopEx(env, "rsakey"));

				// Creation by name signs with the password-protected sm2pwd and a given sign time
				// string, and the result still verifies with the recipient.
				String byName = tss.p7CreateSignedAndEnvelopByName("", k[1], 0, DATA, "sm2pwd", "12345678", "20240102030405");
				assertEquals(0, tss.p7VerifySignedAndEnvelopEx(byName, k[1]), tss.getErrorMessage());
				assertEquals(TEXT, tss.getSrcData());
				// The Ex variant with a null password for sm2pwd returns null and sets -11.
				assertNull(tss.p7CreateSignedAndEnvelopByNameEx("", k[1], 0, DATA, "sm2pwd", null));
				assertEquals(-11, tss.getErrorCode());

				byte[] der = Base64.getDecoder().decode(tss.p7CreateSignedAndEnvelop(DATA, k[1], "rsapwd", "12345678", null));
				// Flips the lowest bit of the third byte from the end of the DER; verification of
				// the re-encoded text must then return a non-zero code.
				der[der.length - 3] ^= 1;
				assertNotEquals(0, tss.p7VerifySignedAndEnvelop(Base64.getEncoder().encodeToString(der), k[1], ""));
			}
		}
	}

	/**
	 * The organization code holds 0 and 0xFF bytes, so the round trip must keep raw bytes rather
	 * than text; shareInfo is empty to cover a zero-length field.
	 */
	static BankSignedAndEnvelopParameters bank(String share2) {
		BankSignedAndEnvelopParameters p = new BankSignedAndEnvelopParameters();
		p.setShareInfo(new byte[0]);
		p.setShareInfo2(share2.getBytes(StandardCharsets.UTF_8));
		p.setServerInfo("server 1".getBytes(StandardCharsets.UTF_8));
		p.setOrganizationCode(new byte[] { 0, 1, 2, (byte) 0xFF });
		return p;
	}

	@Test
	void bankEnvelopeCarriesTheFiveFields() throws Exception {
		// Each row is sign method, recipient, signer, verifying name and a non-signer name; 2222
		// verifies the SM2 signer 222 but fails for the RSA signer, and rsalabel does the reverse.
		for (String[] k : new String[][] { { "SHA256WITHRSA", "rsaenc", "rsakey", "rsalabel", "2222" }, { "SM3WITHSM2", "sm2enc", "222", "2222", "rsalabel" } }) {
			TassSignService tss = tss(k[0], "GBSMS4_CBC");
			byte[] env = tss.p7CreateBankSignedAndEnvelopEx(DATA, k[1], k[2], bank("共享"));
			assertNotNull(env, tss.getErrorMessage());
			// Verification takes a name for the signer's certificate, not the recipient; a name
			// that does not match returns -1, as the last check in the loop shows.
			assertEquals(0, tss.p7VerifyBankSignedAndEnvelopEx(env, k[3]), tss.getErrorMessage());
			// getSrcData prints all five fields on one line, and the empty shareInfo leaves
			// nothing after its colon, which the pattern requires.
			assertTrue(tss.getSrcData().matches("data:\\S+ shareInfo: shareInfo2:\\S+ serverInfo:\\S+ organizationCode:\\S+"));
			// getBkEncryptData returns the decrypted fields as bytes, each compared with what bank
			// built.
			BankSignedAndEnvelopParameters back = tss.getBkEncryptData();
			assertArrayEquals(DATA, back.getData());
			assertEquals(0, back.getShareInfo().length);
			assertArrayEquals(bank("共享").getShareInfo2(), back.getShareInfo2());
			assertArrayEquals(bank("").getServerInfo(), back.getServerInfo());
			assertArrayEquals(bank("").getOrganizationCode(), back.getOrganizationCode());
			assertEquals(-1, tss.p7VerifyBankSignedAndEnvelopEx(env, k[4]), "not the signer's certificate");
		}
		TassSignService tss = tss("SM3WITHSM2", "AES128_CBC");
		// With the password-protected signer sm2pwd, a wrong password gives -11 both as verify's
		// return value and, on create, as null plus getErrorCode.
		byte[] pwd = tss.p7CreateBankSignedAndEnvelop(DATA, "rsaenc", "sm2pwd", "12345678", bank(""));
		assertEquals(0, tss.p7VerifyBankSignedAndEnvelop(pwd, "sm2pwd", "12345678"));
		assertEquals(-11, tss.p7VerifyBankSignedAndEnvelop(pwd, "sm2pwd", "wrong"));
		assertNull(tss.p7CreateBankSignedAndEnvelop(DATA, "rsaenc", "sm2pwd", "wrong", bank("")));
		assertEquals(-11, tss.getErrorCode());
	}

	@Test
	void pbcFilesAndTheDemoProgram() throws Exception {
		Path plain = dir.resolve("plain.txt");
		Files.write(plain, DATA);
		TassSignService tss = tss("SM3WITHSM2", "DES3_CBC");
		// The third argument, 222, comes back after decryption as the organization code of
		// getBkEncryptData, so the PBC file carries bank envelope fields.
		assertEquals(0, tss.PBC_Encrypt(plain.toString(), dir.resolve("enc.p7").toString(), "222", "sm2enc"));
		assertEquals(0, tss.PBC_Decrypt(dir.resolve("enc.p7").toString(), dir.resolve("out.txt").toString(), "2222"));
		assertArrayEquals(DATA, Files.readAllBytes(dir.resolve("out.txt")));
		assertEquals("222", new String(tss.getBkEncryptData().getOrganizationCode(), StandardCharsets.UTF_8));
		// The plain input file is not an envelope, so decrypting it returns non-zero.
		assertNotEquals(0, tss.PBC_Decrypt(plain.toString(), dir.resolve("bad.txt").toString(), "2222"));

		// The demo prints to System.out, so output goes to a UTF-8 buffer and is restored in
		// finally even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// Runs the demo end to end against the same server, with sm2enc on both sides and its
			// own output files in the temp directory.
			VerifyPbcCryptTest1.main(new String[] { StandIn.http(), "GBSMS4_CBC", "SM3WITHSM2", "sm2enc", "sm2enc", plain.toString(),
					dir.resolve("demo.p7").toString(), dir.resolve("demo.txt").toString() });
		} finally {
			System.setOut(out);
		}
		// The whole printed output is the assertion message, so a failure shows what the demo
		// reported; the subject line must end with a newline.
		assertTrue(printed.toString("UTF-8").contains("解密数据成功"), printed.toString("UTF-8"));
		assertTrue(printed.toString("UTF-8").contains("主题名称:C=CN,O=StandIn,CN=sm2enc\n"), printed.toString("UTF-8"));
		assertArrayEquals(DATA, Files.readAllBytes(dir.resolve("demo.txt")));
	}
}
