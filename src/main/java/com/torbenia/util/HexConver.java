/*
 * Converts hex text to bytes and bytes back to upper-case hex.
 */
package com.torbenia.util;

/**
 * 十六进制字符串与字节数组转换
 */
public class HexConver {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 十六进制字符串（大小写均可）转换为字节数组
	 */
	public static byte[] hexStringToByte(String hex) {
		// The length is halved and rounded down, so an odd last digit is dropped: "0aF" gives the
		// single byte 0x0A.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 字节数组转换为大写十六进制字符串
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask undoes sign extension: for (byte) 0xFF, b >> 4 is -1 and & 0x0F makes it
			// 15, so the output is "FF".
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 字节数组转换为大写十六进制字符串
	 */
	public static String byte2HexStr(byte[] bytes) {
		return bytesToHexString(bytes);
	}
}
