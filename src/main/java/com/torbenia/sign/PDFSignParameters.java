/*
 * Holds the settings for one signature appearance on a PDF: a rectangle given by two corner
 * points, a page number, the signature field, stamp and key names, the key password, the hash
 * algorithm name, an optional location and reason, and two flags. PDFParameters creates and fills
 * instances through its addPDFSignParameters overloads, which set every field they take.
 */
package com.torbenia.sign;

/**
 * PDF签名印章信息
 */
public class PDFSignParameters {
	
	/** 是否包含根证书
	 */
	private boolean isIncludeRootCert = true;

	/**
	 * Defaults to true when the bean is built directly; every PDFParameters overload sets it
	 * explicitly.
	 */
	public boolean isIncludeRootCert() {
		return isIncludeRootCert;
	}

	public void setIncludeRootCert(boolean isIncludeRootCert) {
		this.isIncludeRootCert = isIncludeRootCert;
	}

	/**
	 * The corners are stored as given, with no ordering or range check, and default to 0.
	 */
	private int pdfSignX1;      ///< x1 坐标
	private int pdfSignY1;          ///< y1 坐标
	private int pdfSignX2;        ///< x2 坐标
	private int pdfSignY2;        ///< y2 坐标
	public int getPdfSignX1() {
		return pdfSignX1;
	}

	public void setPdfSignX1(int pdfSignX1) {
		this.pdfSignX1 = pdfSignX1;
	}

	public int getPdfSignY1() {
		return pdfSignY1;
	}

	public void setPdfSignY1(int pdfSignY1) {
		this.pdfSignY1 = pdfSignY1;
	}

	public int getPdfSignX2() {
		return pdfSignX2;
	}

	public void setPdfSignX2(int pdfSignX2) {
		this.pdfSignX2 = pdfSignX2;
	}

	public int getPdfSignY2() {
		return pdfSignY2;
	}

	public void setPdfSignY2(int pdfSignY2) {
		this.pdfSignY2 = pdfSignY2;
	}

	public int getPdfSignPageNum() {
		return pdfSignPageNum;
	}

	public void setPdfSignPageNum(int pdfSignPageNum) {
		this.pdfSignPageNum = pdfSignPageNum;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public String getStampName() {
		return stampName;
	}

	public void setStampName(String stampName) {
		this.stampName = stampName;
	}

	public String getSignKeyName() {
		return signKeyName;
	}

	public void setSignKeyName(String signKeyName) {
		this.signKeyName = signKeyName;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public String getHashAlgName() {
		return hashAlgName;
	}

	public void setHashAlgName(String hashAlgName) {
		this.hashAlgName = hashAlgName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Defaults to 0 if never set; nothing here checks it against the document's page count.
	 */
	private int pdfSignPageNum;    ///< 页码
	private String signName;              ///< 签名项名称
	private String stampName;           ///< 印章名称
	private String signKeyName;       ///< 签名密钥名称
	private String keyPassword;            ///< 密钥口令
	/**
	 * A free-form string; nothing here checks it against the TassCryptConst digest names.
	 */
	private String hashAlgName;         ///< Hash算法名称
	/**
	 * Location and reason stay null unless one of the PDFParameters overloads that takes them is
	 * used.
	 */
	private String location;   ///< PDF文档的签名地点,（可选）
	private String reason;     ///< PDF文档的签名原因（可选）
	
	/**
	 * 签章是否在PDF图层的底层
	 */
	private boolean isUnderLayer = false;

	/**
	 * @return the isUnderLayer
	 */
	public boolean isUnderLayer() {
		// False by default; only the two overloads taking isUnderLayer can make it true.
		return isUnderLayer;
	}

	/**
	 * @param isUnderLayer the isUnderLayer to set
	 */
	public void setUnderLayer(boolean isUnderLayer) {
		this.isUnderLayer = isUnderLayer;
	}
	
	
}
