/*
 * Collects the outcome of a sign or verify call: an error code and message, source data as text or
 * bytes, a result string, a verify flag, certificates keyed by type, and certificate field values
 * split over three maps. setCertInfo and getCertInfo choose the map from the certificate type:
 * "VC" and "EC" in any case each have their own map, and every other type shares one.
 */
package com.torbenia.sign;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名验签结果封装类
 */
public class ResponseResult {

	/**
	 * Starts as code 0 with an empty message until a setter changes them.
	 */
	private int errorCode = 0;
	private String errorMessage = "";
	private String srcData = null;
	private byte[] srcDataByte = null;
	private String result = null;
	private boolean verifyResult = false;
	/**
	 * The maps start empty, so lookups of unknown keys return null rather than throwing.
	 */
	private Map<String, String> certificateMap = new HashMap<String, String>(); // 证书类型 -> 证书
	
	private Map<String, String> OtherCertInfosMap = new HashMap<String, String>(); // 其他证书项信息

	private Map<String, String> VCcertInfosMap = new HashMap<String, String>(); // 签名证书项信息

	private Map<String, String> ECcertInfosMap = new HashMap<String, String>(); // 加密证书项信息
	
	/**
	 * Stays null until setPDFVerifyResults is called.
	 */
	private List<PDFVerifyResult> PDFVerifyResults;

	public List<PDFVerifyResult> getPDFVerifyResults() {
		return PDFVerifyResults;
	}

	public void setPDFVerifyResults(List<PDFVerifyResult> pDFVerifyResults) {
		PDFVerifyResults = pDFVerifyResults;
	}

	/**
	 * certType must not be null because equalsIgnoreCase is called on it. For example "vc" reads
	 * VCcertInfosMap, while "SC" and "" both read OtherCertInfosMap, so two such types can
	 * overwrite each other's entries.
	 */
	public String getCertInfo(String certType, String certInfoType) {
		if (certType.equalsIgnoreCase("VC")) {
			return VCcertInfosMap.get(certInfoType);
		}else if (certType.equalsIgnoreCase("EC")) {
			return ECcertInfosMap.get(certInfoType);
		}else{
			return OtherCertInfosMap.get(certInfoType);
		}
	}

	public void setCertInfo(String certType, String certInfoType,
			String certInfo) {
		if (certType.equalsIgnoreCase("VC")) {
			VCcertInfosMap.put(certInfoType, certInfo);
		}else if (certType.equalsIgnoreCase("EC")) {
			ECcertInfosMap.put(certInfoType, certInfo);
		}else{
			OtherCertInfosMap.put(certInfoType, certInfo);
		}
	}

	/**
	 * Unlike the certInfo methods, this key is matched case-sensitively, so "VC" and "vc" are
	 * separate entries.
	 */
	public String getCertificate(String certType) {
		return certificateMap.get(certType);
	}

	public void setCertificate(String certType, String certificate) {
		certificateMap.put(certType, certificate);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean getVerifyResult() {
		return verifyResult;
	}

	public void setVerifyResult(boolean verifyResult) {
		this.verifyResult = verifyResult;
	}

	public String getSrcData() {
		return srcData;
	}

	public byte[] getSrcDataByte() {
		return srcDataByte;
	}

	public void setSrcDataByte(byte[] srcDataByte) {
		this.srcDataByte = srcDataByte;
	}

	public void setSrcData(String srcData) {
		this.srcData = srcData;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
