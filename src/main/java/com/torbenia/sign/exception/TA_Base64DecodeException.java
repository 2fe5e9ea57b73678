/*
 * Checked exception for a failed BASE64 decode, carrying either a caller's message or a fixed
 * default, plus the causing exception.
 */
package com.torbenia.sign.exception;

/**
 * BASE64 解码失败
 * 
 */
public class TA_Base64DecodeException extends Exception {
	private static final long serialVersionUID = 8626969476815686460L;

	public TA_Base64DecodeException(String msg, Exception e) {
		super(msg, e);
	}

	public TA_Base64DecodeException(Exception e) {
		super("BASE64 解码失败", e);
	}
}
