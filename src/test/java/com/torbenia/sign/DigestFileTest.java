package com.torbenia.sign;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** digestFile hashes on the client, so no server is needed. */
class DigestFileTest {

	@TempDir
	Path dir;

	@Test
	void sha256AndSm3OfAFileMatchTheLibraryDigests() throws Exception {
		// 5000 bytes is 78 full 64-byte hash blocks plus 8, so the final partial block is covered.
		byte[] content = new byte[5000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 31);
		}
		Path file = dir.resolve("data.bin");
		Files.write(file, content);
		TassSignService tss = new TassSignService("127.0.0.1:1");

		// One client is reused; each setDigestMethod call switches the algorithm for the next
		// digestFile.
		tss.setDigestMethod("SHA256");
		assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(content)),
				tss.digestFile(file.toString()));

		tss.setDigestMethod("SM3");
		SM3Digest sm3 = new SM3Digest();
		sm3.update(content, 0, content.length);
		byte[] expected = new byte[32];
		sm3.doFinal(expected, 0);
		assertEquals(Base64.getEncoder().encodeToString(expected), tss.digestFile(file.toString()));
	}

	@Test
	void missingFileGivesNullAndAnErrorCode() {
		TassSignService tss = new TassSignService("127.0.0.1:1");
		assertNull(tss.digestFile(dir.resolve("absent.txt").toString()));
		assertNotEquals(0, tss.getErrorCode());
	}
}
