/*
 * Carries the result of checking one signature field of a PDF as a mutable bean with a public
 * no-argument constructor and a getter and setter per field. All ten fields are Strings and
 * nothing is parsed or checked, so the return code, serial number and validity dates stay in
 * whatever text form the producer writes, and the certificate and document travel as text.
 */
package com.torbenia.sign;

/**
 * PDF签名验证结果，每个签名域一项
 */
public class PDFVerifyResult {

	private String fieldName;

	private String returnCode;

	private String returnMsg;

	private String issuerSubject;

	private String subject;

	private String sn;

	private String notBefore;

	private String notAfter;

	private String base64Cert;

	private String base64Pdf;

	/**
	 * Every field starts null, so a field the producer never sets reads back as null, not as an
	 * empty string.
	 */
	public PDFVerifyResult() {
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getIssuerSubject() {
		return issuerSubject;
	}

	public void setIssuerSubject(String issuerSubject) {
		this.issuerSubject = issuerSubject;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getBase64Cert() {
		return base64Cert;
	}

	public void setBase64Cert(String base64Cert) {
		this.base64Cert = base64Cert;
	}

	public String getBase64Pdf() {
		return base64Pdf;
	}

	public void setBase64Pdf(String base64Pdf) {
		this.base64Pdf = base64Pdf;
	}
}
