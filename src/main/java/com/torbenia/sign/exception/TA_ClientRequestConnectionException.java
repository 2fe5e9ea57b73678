/*
 * Checked exception for a failed request to the signing server, carrying either a caller's message
 * or a fixed default, plus the causing exception.
 */
package com.torbenia.sign.exception;

/**
 * 连接签名服务器异常
 * 
 */
public class TA_ClientRequestConnectionException extends Exception {
	private static final long serialVersionUID = 8626969476815686460L;

	public TA_ClientRequestConnectionException(String msg, Exception e) {
		super(msg, e);
	}

	public TA_ClientRequestConnectionException(Exception e) {
		super("请求连接签名服务器异常", e);
	}
}
