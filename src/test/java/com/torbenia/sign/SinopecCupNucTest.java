/*
 * Drives the sinopec, cup and nuc methods of TassSignService and TassSignService_chengshang
 * against the StandIn server. The two clients are paired so that what one encrypts, wraps or
 * signs, the other must open or accept. Independent checks open envelopes and verify signatures
 * with BouncyCastle and the JDK, using private keys taken straight from the server's containers.
 * Session keys stored by id are shared, so either client's listing sees ids that both created.
 */
package com.torbenia.sign;

import static com.torbenia.sign.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torbenia.sign.model.SinopecEncPublicKeyEntity;

/** Sinopec, CUP and NUC jobs against the stand-in. */
class SinopecCupNucTest {

	/**
	 * Non-ASCII characters make the UTF-8 byte length differ from the string length, so envelope
	 * round trips must keep the encoding.
	 */
	static final String TEXT = "envelope text 原文 ü";
	static final byte[] DATA = TEXT.getBytes(StandardCharsets.UTF_8);
	static final BouncyCastleProvider BC = new BouncyCastleProvider();

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		StandIn.server();
	}

	static TassSignService_chengshang cs(String signMethod) throws Exception {
		TassSignService_chengshang cs = new TassSignService_chengshang(StandIn.http());
		cs.setSignMethod(signMethod);
		return cs;
	}

	/**
	 * Reads the private half of the encryption key pair from the named container on the shared
	 * server, so envelopes can be opened outside the client.
	 */
	static PrivateKey encKey(String container) throws Exception {
		return StandIn.server().keys.container(container).enc.getPrivate();
	}

	/** RSA PKCS#1 v1.5 decryption of an encrypted session key, then the data under it (ECB, PKCS#7). */
	static byte[] openRsa(String container, String alg, String ct, String encKey) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
		rsa.init(Cipher.DECRYPT_MODE, encKey(container));
		Cipher c = Cipher.getInstance(alg + "/ECB/PKCS5Padding", BC);
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(unb64(encKey)), alg));
		return c.doFinal(unb64(ct));
	}

	/**
	 * Encodes an SM2 public key as the uncompressed point 04 || X || Y, with each coordinate
	 * padded to 32 bytes, 65 bytes in all before Base64.
	 */
	static String point(String container) throws Exception {
		ECPublicKey pub = (ECPublicKey) cert(container).getPublicKey();
		return b64(org.bouncycastle.util.Arrays.concatenate(new byte[] { 4 }, BigIntegers.asUnsignedByteArray(32, pub.getW().getAffineX()),
				BigIntegers.asUnsignedByteArray(32, pub.getW().getAffineY())));
	}

	@Test
	void sinopecCiphersUnderSentAndStoredKeys() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		byte[] sm4 = "0123456789abcdef".getBytes();
		// Mode 0 with no IV gives output equal to SM4/ECB/PKCS5 under the same 16-byte key.
		byte[] ct = tss.sinopec_symmetricEncrypt(DATA, null, 0, sm4);
		Cipher c = Cipher.getInstance("SM4/ECB/PKCS5Padding", BC);
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4, "SM4"));
		assertArrayEquals(c.doFinal(DATA), ct);
		assertArrayEquals(DATA, tss.sinopec_symmetricDecrypt(ct, null, 0, sm4));
		byte[] des = "0123456789abcdefghijklmn".getBytes();
		byte[] iv = "8 bytes!".getBytes();
		TassSignService_chengshang cs = cs("SM3WITHSM2");
		assertArrayEquals(DATA, cs.sinopec_symmetricDecrypt(cs.sinopec_symmetricEncrypt(DATA, iv, 1, des), iv, 1, des));
		// A 10-byte key is rejected, giving a null result and a nonzero error code.
		assertNull(tss.sinopec_symmetricEncrypt(DATA, null, 0, new byte[10]));
		assertNotEquals(0, tss.getErrorCode());

		String jobKey = "JOBKEY0123456789";
		String enc = tss.sinopecSymmetricEnctyptJobKey("sm4key", jobKey.getBytes());
		// A job key wrapped under the stored key sm4key unwraps to the same string, while the same
		// ciphertext under aeskey yields null.
		assertEquals(jobKey, tss.sinopecSymmetricDectyptJobKey("sm4key", enc, false));
		assertEquals(jobKey, cs.sinopecSymmetricDectyptJobKey("des3key", cs.sinopecSymmetricEnctyptJobKey("des3key", jobKey.getBytes()), true));
		assertNull(tss.sinopecSymmetricDectyptJobKey("aeskey", enc, false));
	}

	@Test
	void sinopecSessionKeysMoveBetweenKeys() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		String rsaSpki = b64(cert("rsakey").getPublicKey().getEncoded());
		SinopecEncPublicKeyEntity e = tss.sinopecSessionKeyExport("s1", "sm2enc", rsaSpki);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
		rsa.init(Cipher.DECRYPT_MODE, StandIn.server().keys.container("rsakey").sign.getPrivate());
		// The wrapped session key opens with the private key of rsakey's signing pair, whose
		// public key was sent, and it is 16 bytes long.
		byte[] k = rsa.doFinal(unb64(e.getEncSessionKeyByPublicKey()));
		assertEquals(16, k.length);
		SinopecEncPublicKeyEntity again = tss.sinopecSessionKeyExport("s1", "sm2enc", b64(cert("rsakey").getEncoded()));
		// Exporting the existing id s1 again must re-wrap the key already stored rather than make
		// a new one, and here the public key is given as a full certificate instead of SPKI.
		assertArrayEquals(k, rsa.doFinal(unb64(again.getEncSessionKeyByPublicKey())), "the same id keeps its key");
		assertTrue(tss.sinopecSessionKeyImport("s2", "sm2enc", e.getEncSessionKeyByKeyname()));
		// The key-name wrap from s1 under sm2enc imports only under sm2enc. Under rsaenc it fails,
		// so s3 is never stored.
		assertFalse(tss.sinopecSessionKeyImport("s3", "rsaenc", e.getEncSessionKeyByKeyname()));

		TassSignService_chengshang cs = cs("SM3WITHSM2");
		// The id s2, made by the other client, is exported here under rsaenc to an SM2 public key
		// given as a raw point, and its key-name wrap then imports as s4 under the same rsaenc.
		SinopecEncPublicKeyEntity viaPoint = cs.sinopecSessionKeyExport("s2", "rsaenc", point("sm2key"));
		assertTrue(cs.sinopecSessionKeyImport("s4", "rsaenc", viaPoint.getEncSessionKeyByKeyname()));
		List<String> ids = Arrays.asList(tss.sinopecSessionKeyList().split(";"));
		assertTrue(ids.containsAll(Arrays.asList("s1", "s2", "s4")) && !ids.contains("s3"), ids.toString());
		// Both clients read the same ';'-joined list, so the ids are held by the server rather
		// than by a client object.
		assertEquals(tss.sinopecSessionKeyList(), cs.sinopecSessionKeyList());
	}

	@Test
	void sinopecHashSignaturesVerify() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		// The Base64 Z from this call matches generateSM2ZValue on the same container and the
		// chengshang client's result.
		String z = tss.sinopecGenSM2ZByPublicKey("sm2key");
		assertEquals(b64(tss.generateSM2ZValue(true, "", "sm2key", 0, 2)), z);
		assertEquals(z, cs("SM3WITHSM2").sinopecGenSM2ZByPublicKey("sm2key"));
		SM3Digest d = new SM3Digest();
		// Z is 32 bytes, and e = SM3(Z || DATA) is the value that SM2 signs.
		d.update(unb64(z), 0, 32);
		d.update(DATA, 0, DATA.length);
		byte[] e = new byte[32];
		d.doFinal(e, 0);

		byte[] sig = tss.sinopecSignHash("sm2key", "", "SM3", e);
		assertEquals(64, sig.length);
		Signature s = Signature.getInstance("SM3withSM2", BC);
		s.initVerify(cert("sm2key"));
		s.update(DATA);
		// The raw r || s halves, 32 bytes each, go into a DER SEQUENCE of two INTEGERs, the form
		// BouncyCastle's verifier takes. Because that verifier derives Z and hashes DATA itself,
		// success confirms that e was signed unchanged.
		assertTrue(s.verify(new DERSequence(new ASN1Encodable[] { new ASN1Integer(new BigInteger(1, Arrays.copyOf(sig, 32))),
				new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(sig, 32, 64))) }).getEncoded()));
		assertEquals(0, tss.sinopecVerifySignHash(b64(cert("sm2key").getPublicKey().getEncoded()), "SM3", e, sig));
		assertEquals(0, tss.sinopecVerifySignHash(point("sm2key"), "SM3", e, sig));
		// Byte 10 lies inside r, so flipping a bit there must turn the result to -1.
		sig[10] ^= 1;
		assertEquals(-1, tss.sinopecVerifySignHash(point("sm2key"), "SM3", e, sig));

		TassSignService_chengshang cs = cs("SHA256WITHRSA");
		byte[] h = MessageDigest.getInstance("SHA-256").digest(DATA);
		// rsapwd requires its password, and the JDK check below shows a standard PKCS#1 v1.5
		// SHA-256 signature over DATA.
		byte[] rsaSig = cs.sinopecSignHash("rsapwd", "12345678", "SHA256", h);
		Signature jdk = Signature.getInstance("SHA256withRSA");
		jdk.initVerify(cert("rsapwd"));
		jdk.update(DATA);
		assertTrue(jdk.verify(rsaSig));
		assertEquals(0, cs.sinopecVerifySignHash(b64(cert("rsapwd").getEncoded()), "SHA256", h, rsaSig));
		assertEquals(-1, cs.sinopecVerifySignHash(b64(cert("rsakey").getEncoded()), "SHA256", h, rsaSig));
		assertNull(cs.sinopecSignHash("rsapwd", "wrong", "SHA256", h));
	}

	@Test
	void cupSignaturesAndEnvelopes() throws Exception {
		TassSignService tss = tss("SHA256WITHRSA");
		TassSignService_chengshang cs = cs("SM3WITHSM2");
		String sig = tss.cup_SignData(DATA, "rsakey", "");
		assertEquals(0, tss.cup_verifySignData("rsalabel", DATA, sig));
		assertEquals(-1, tss.cup_verifySignData("rsalabel", "other".getBytes(), sig));
		String sm2Sig = cs.cup_SignData(DATA, "222", "");
		// An SM2 signature made under container 222 checks under the name 2222, but not under
		// sm2key, which holds another key.
		assertEquals(0, cs.cup_verifySignData("2222", DATA, sm2Sig));
		assertEquals(-1, cs.cup_verifySignData("sm2key", DATA, sm2Sig));

		String[] des = tss.cup_encryptEvelopData(DATA, "rsaenc", 0);
		// With 0 as the last argument, the envelope opens as an RSA-wrapped DESede key over
		// DESede/ECB data. des[0] is the ciphertext and des[1] the wrapped key, in that order.
		assertArrayEquals(DATA, openRsa("rsaenc", "DESede", des[0], des[1]));
		assertEquals(TEXT, tss.cup_decryptEvelopData(des[0], des[1], "rsaenc", 0));
		assertEquals(TEXT, cs.cup_decryptEvelopData(des[0], des[1], "rsaenc", 0));
		assertNull(tss.cup_decryptEvelopData(des[0], des[1], "sm2enc", 0));
		assertNotEquals(0, tss.getErrorCode());

		String iv = "sixteen byte iv!";
		// IV lengths follow the block size: 16 bytes with a last argument of 1, and 8 bytes with
		// 0, where openRsa showed DESede.
		String[] cbc = tss.cup_encryptEvelopData(DATA, iv, 1, "sm2enc", 1);
		assertEquals(TEXT, tss.cup_decryptEvelopData(cbc[0], cbc[1], iv, 1, "sm2enc", 1));
		String[] cbcCs = cs.cup_encryptEvelopData(DATA, "8 bytes!", 1, "rsaenc", 0);
		assertEquals(TEXT, cs.cup_decryptEvelopData(cbcCs[0], cbcCs[1], "8 bytes!", 1, "rsaenc", 0));
		assertNull(cs.cup_decryptEvelopData(cbcCs[0], cbcCs[1], "8 bytes!", 1, "sm2enc", 0));

		String hexData = Hex.toHexString(DATA).toUpperCase();
		String[] hex = tss.cup_encryptEvelopDataHex(hexData, "sm2enc", 1);
		// The hex variants take and return uppercase hex text, so the output must match the input
		// exactly.
		assertEquals(hexData, tss.cup_decryptEvelopDataHex(hex[0], hex[1], "sm2enc", 1));
		String[] hexCs = cs.cup_encryptEvelopDataHex(hexData, "rsaenc", 0);
		assertEquals(hexData, cs.cup_decryptEvelopDataHex(hexCs[0], hexCs[1], "rsaenc", 0));
		String[] sm4 = cs.cup_encryptEvelopData(DATA, "sm2enc", 1);
		assertEquals(TEXT, tss.cup_decryptEvelopData(sm4[0], sm4[1], "sm2enc", 1));
	}

	@Test
	void nucEnvelopesSessionKeysAndBlocks() throws Exception {
		TassSignService tss = tss("SM3WITHSM2");
		TassSignService_chengshang cs = cs("SM3WITHSM2");
		String[] env = tss.nuc_encryptEvelopData(DATA, "rsaenc", "02");
		// With "02" the envelope opens as SM4/ECB with an RSA-wrapped key. env[0] is the
		// ciphertext and env[1] the wrapped key.
		assertArrayEquals(DATA, openRsa("rsaenc", "SM4", env[0], env[1]));
		assertEquals(TEXT, tss.nuc_decryptEvelopData(env[0], env[1], "rsaenc"));
		assertNull(tss.nuc_decryptEvelopData(env[0], env[1], "sm2enc"));
		String[] csEnv = cs.nuc_encryptEvelopData(DATA, "sm2enc", "01");
		assertEquals(TEXT, cs.nuc_decryptEvelopData(csEnv[0], csEnv[1], "sm2enc"));
		String hexData = Hex.toHexString(DATA).toUpperCase();
		String[] hex = tss.nuc_encryptEvelopDataHex(hexData, "sm2enc", "02");
		assertEquals(hexData, cs.nuc_decryptEvelopDataHex(hex[0], hex[1], "sm2enc"));
		String[] hexCs = cs.nuc_encryptEvelopDataHex(hexData, "rsaenc", "02");
		assertEquals(hexData, tss.nuc_decryptEvelopDataHex(hexCs[0], hexCs[1], "rsaenc"));

		String[] keys = tss.nuc_getSessionCryptKey("sm2enc", "02");
		// keys[0] is the session key in clear and keys[1] its wrap under sm2enc. Unwrapping gives
		// keys[0] back, while unwrapping under sm2key fails.
		assertEquals(keys[0], tss.nuc_getSessionCryptKeyEx(keys[1], "sm2enc"));
		assertNull(cs.nuc_getSessionCryptKeyEx(keys[1], "sm2key"));
		byte[] blocks = Arrays.copyOf(DATA, 32);
		byte[] ct = tss.nuc_updateEncrypt(blocks, keys[0]);
		assertEquals(32, ct.length);
		// Encrypting 32 bytes gives 32 with no padding, and the first 16 match encrypting the
		// first block alone, so blocks are independent.
		assertArrayEquals(Arrays.copyOf(ct, 16), tss.nuc_updateEncrypt(Arrays.copyOf(blocks, 16), keys[0]), "ECB, block by block");
		assertArrayEquals(blocks, cs.nuc_updateDecrypt(ct, cs.nuc_getSessionCryptKeyEx(keys[1], "sm2enc")));
		String[] csKeys = cs.nuc_getSessionCryptKey("rsaenc", "02");
		assertArrayEquals(blocks, tss.nuc_updateDecrypt(cs.nuc_updateEncrypt(blocks, csKeys[0]), csKeys[0]));
		// 20 bytes is not a whole number of 16-byte blocks, so the call returns null with -12.
		assertNull(tss.nuc_updateEncrypt(new byte[20], keys[0]));
		assertEquals(-12, tss.getErrorCode());
	}

	@Test
	void nucArraysRestoreEachItem() throws Exception {
		// The items cover text, an empty array, a full 16-byte block of zeros and a single byte,
		// so padding is tested at lengths 0, 16 and 1.
		List<byte[]> items = Arrays.asList(DATA, new byte[0], new byte[16], "x".getBytes());
		TassSignService tss = tss("SM3WITHSM2");
		TassSignService_chengshang cs = cs("SM3WITHSM2");
		String[] enc = tss.nuc_encryptArray(items, "rsaenc", "02");
		// enc[0] is the wrapped session key, and enc[1..] hold one ciphertext per item, in order.
		assertEquals(items.size() + 1, enc.length);
		String[] cts = Arrays.copyOfRange(enc, 1, enc.length);
		assertArrayEquals(new String[] { TEXT, "", new String(new byte[16]), "x" }, cs.nuc_decryptArray(cts, enc[0], "rsaenc"));
		assertNull(tss.nuc_decryptArray(cts, enc[0], "sm2enc"));

		String[] csEnc = cs.nuc_encryptArray(items, "sm2enc", "02");
		String[] csCts = Arrays.copyOfRange(csEnc, 1, csEnc.length);
		assertArrayEquals(new String[] { TEXT, "", new String(new byte[16]), "x" }, tss.nuc_decryptArray(csCts, csEnc[0], "sm2enc"));
		for (List<byte[]> raw : Arrays.asList(tss.nuc_decryptArrayEx(csCts, csEnc[0], "sm2enc"), cs.nuc_decryptArrayEx(cts, enc[0], "rsaenc"))) {
			for (int i = 0; i < items.size(); i++) {
				assertArrayEquals(items.get(i), raw.get(i));
			}
		}
	}

	@Test
	void nucFilesRestoreByteForByte() throws Exception {
		// The sizes 0, 10, 64, 200 and 128 fall below, on and across the 64- and 70-byte buffers
		// set below, and include two full buffers and an empty file.
		int[] sizes = { 0, 10, 64, 200, 0x80 };
		List<String> plain = new ArrayList<String>(), enc = new ArrayList<String>(), dec = new ArrayList<String>();
		for (int i = 0; i < sizes.length; i++) {
			byte[] b = new byte[sizes[i]];
			new java.util.Random(i).nextBytes(b);
			plain.add(Files.write(dir.resolve("p" + i), b).toString());
			enc.add(dir.resolve("e" + i).toString());
			dec.add(dir.resolve("d" + i).toString());
		}
		TassSignService tss = tss("SM3WITHSM2");
		// The two clients use different buffer sizes, and 70 is not a multiple of 16, so
		// decryption across clients must not depend on how each one chunked a file.
		tss.setBufferedDataSize(64);
		TassSignService_chengshang cs = cs("SM3WITHSM2");
		cs.setBufferedDataSize(70);
		String key = tss.nuc_encryptFile(plain, enc, "sm2enc", "02");
		assertNotNull(key, tss.getErrorMessage());
		// 0 bytes give one 16-byte padding block, and 200 / 16 = 12.5 rounds up to 13 blocks,
		// which is 208 bytes.
		assertEquals(16, Files.size(dir.resolve("e0")), "an empty file is one padding block");
		assertEquals(208, Files.size(dir.resolve("e3")), "200 bytes padded to whole blocks");
		assertEquals("", cs.nuc_decryptFile(enc, dec, key, "sm2enc"));
		for (int i = 0; i < sizes.length; i++) {
			assertArrayEquals(Files.readAllBytes(Path.of(plain.get(i))), Files.readAllBytes(Path.of(dec.get(i))), "file " + i);
		}
		String csKey = cs.nuc_encryptFile(plain, enc, "rsaenc", "02");
		assertEquals("", tss.nuc_decryptFile(enc, dec, csKey, "rsaenc"));
		for (int i = 0; i < sizes.length; i++) {
			assertArrayEquals(Files.readAllBytes(Path.of(plain.get(i))), Files.readAllBytes(Path.of(dec.get(i))), "file " + i);
		}
		// A key wrapped for rsaenc cannot be unwrapped under sm2enc, so the call returns null.
		assertNull(tss.nuc_decryptFile(enc, dec, csKey, "sm2enc"));
	}
}
