/*
 * Pads data to a whole number of blocks and strips the padding again. encode appends n bytes of
 * value n, with n from 1 to blockSize, so decpde can read the count back from the last byte.
 */
package com.torbenia.crypto;

import java.util.Arrays;

/**
 * PKCS#5填充：补n个值为n的字节（1..blockSize）
 */
public class PKCS5Padding {

	public static byte[] encode(byte[] data, int blockSize) {
		// The remainder picks n, and a full block is added when the length already fits: 13 bytes
		// with blockSize 8 gives n = 3, so the result is 16 bytes ending 03 03 03, while 16 bytes
		// gives n = 8.
		int n = blockSize - data.length % blockSize;
		byte[] padded = Arrays.copyOf(data, data.length + n);
		Arrays.fill(padded, data.length, padded.length, (byte) n);
		return padded;
	}

	public static byte[] decpde(byte[] data, int blockSize) {
		int n = data[data.length - 1] & 0xFF;
		// A count of 0, one above blockSize or one longer than the data is refused; an empty array
		// already fails on the index read above.
		if (n < 1 || n > blockSize || n > data.length) {
			throw new IllegalArgumentException("bad PKCS#5 padding");
		}
		return Arrays.copyOf(data, data.length - n);
	}
}
