/*
 * Checked exception for a failed PKCS7 Z value computation, carrying either a caller's message or
 * a fixed default, plus the causing exception.
 */
package com.torbenia.sign.exception;

/**
 * 计算PKCS7 Z值失败
 * 
 */
public class TA_GeneratePKCS7SM2ZValueException extends Exception {
	private static final long serialVersionUID = 8626969476815686460L;

	public TA_GeneratePKCS7SM2ZValueException(String msg, Exception e) {
		super(msg, e);
	}

	public TA_GeneratePKCS7SM2ZValueException(Exception e) {
		super("计算PKCS7Z值异常", e);
	}
}
