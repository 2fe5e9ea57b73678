/*
 * Checked exception for a failed file digest computation, carrying either a caller's message or a
 * fixed default, plus the causing exception.
 */
package com.torbenia.sign.exception;

/**
 * 文件摘要计算失败
 * 
 */
public class TA_GenerateFileDigestException extends Exception {
	private static final long serialVersionUID = 8626969476815686460L;

	public TA_GenerateFileDigestException(String msg, Exception e) {
		super(msg, e);
	}

	public TA_GenerateFileDigestException(Exception e) {
		super("计算文件摘要异常", e);
	}
}
