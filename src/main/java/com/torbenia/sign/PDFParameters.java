/*
 * Gathers what one PDF stamping-and-signing request needs: the source PDF bytes, a password, a
 * list of images to place and a list of signature placements. Each add method builds a
 * PDFImageParameters or PDFSignParameters from loose arguments and appends it, so entries keep the
 * order they were added in. The four addPDFSignParameters overloads differ only in whether
 * location, reason and the under-layer flag are set; fields an overload does not take keep the
 * PDFSignParameters defaults.
 */
package com.torbenia.sign;

import java.util.ArrayList;
import java.util.List;

/**
 * 签章签名合并参数
 */
public class PDFParameters {
	private String passwd;     ///< 加密保护口令
    private byte[] pdf;		///< 原PDF文件

    public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public byte[] getPdf() {
		return pdf;
	}

	public void setPdf(byte[] pdf) {
		this.pdf = pdf;
	}

	public List<PDFImageParameters> getImgParas() {
		return imgParas;
	}

	/**
	 * Replaces the list outright; later add calls append to whatever list was passed in, and after
	 * a null one they throw NullPointerException.
	 */
	public void setImgParas(List<PDFImageParameters> imgParas) {
		this.imgParas = imgParas;
	}

	public List<PDFSignParameters> getPdfSignParameters() {
		return pdfSignParameters;
	}

	public void setPdfSignParameters(List<PDFSignParameters> pdfSignParameters) {
		this.pdfSignParameters = pdfSignParameters;
	}

	/**
	 * Both lists start empty, so the getters return an empty list rather than null until a setter
	 * replaces them.
	 */
	private List<PDFImageParameters> imgParas = new ArrayList<PDFImageParameters>();
	private List<PDFSignParameters> pdfSignParameters = new ArrayList<PDFSignParameters>();
	
	/**
	 * Argument order is width, height, page, x, y, which differs from the x, y, width, height
	 * order of the PDFImageParameters fields, so swapped arguments compile silently.
	 */
	public void addPDFImageParameters(int pdfImgWidth, int pdfImgHeight, 
			int pdfImgPageNum, int pdfImgX, int pdfImgY, byte[] pdfImgBty){
		PDFImageParameters pdfImageParameters = new PDFImageParameters();
		pdfImageParameters.setPdfImgX(pdfImgX);
		pdfImageParameters.setPdfImgY(pdfImgY);
		pdfImageParameters.setPdfImgHeight(pdfImgHeight);
		pdfImageParameters.setPdfImgPageNum(pdfImgPageNum);
		pdfImageParameters.setPdfImgWidth(pdfImgWidth);
		pdfImageParameters.setPdfImgBtye(pdfImgBty);
		imgParas.add(pdfImageParameters);
	}
	
	/**
	 * Sets neither location nor reason, so both stay null, and isUnderLayer stays false.
	 */
	public void addPDFSignParameters(int x1, int y1, int x2, int y2,
			String stampName, String signName,  
			int pdfSignPageNum, String signKeyName, String keyPassword,String hashAlgName,
			boolean isIncludeRootCert){
		PDFSignParameters pdfSignParameter = new PDFSignParameters();
		// The two corner points are stored exactly as given; nothing here swaps them if x1 is
		// larger than x2.
		pdfSignParameter.setPdfSignX1(x1);
		pdfSignParameter.setPdfSignX2(x2);
		pdfSignParameter.setPdfSignY1(y1);
		pdfSignParameter.setPdfSignY2(y2);
		pdfSignParameter.setSignName(signName);
		pdfSignParameter.setPdfSignPageNum(pdfSignPageNum);
		pdfSignParameter.setStampName(stampName);
		pdfSignParameter.setHashAlgName(hashAlgName);
		pdfSignParameter.setSignKeyName(signKeyName);
		pdfSignParameter.setKeyPassword(keyPassword);
		pdfSignParameter.setIncludeRootCert(isIncludeRootCert);
		pdfSignParameters.add(pdfSignParameter);
	}
	
	/**
	 * Adds location and reason to the basic form; isUnderLayer stays false.
	 */
	public void addPDFSignParameters(int x1, int y1, int x2, int y2,
			String stampName, String signName,  
			int pdfSignPageNum, String signKeyName, String keyPassword, 
			String hashAlgName, String location, String reason,
			boolean isIncludeRootCert){
		PDFSignParameters pdfSignParameter = new PDFSignParameters();
		pdfSignParameter.setPdfSignX1(x1);
		pdfSignParameter.setPdfSignX2(x2);
		pdfSignParameter.setPdfSignY1(y1);
		pdfSignParameter.setPdfSignY2(y2);
		pdfSignParameter.setSignName(signName);
		pdfSignParameter.setPdfSignPageNum(pdfSignPageNum);
		pdfSignParameter.setStampName(stampName);
		pdfSignParameter.setHashAlgName(hashAlgName);
		pdfSignParameter.setSignKeyName(signKeyName);
		pdfSignParameter.setKeyPassword(keyPassword);
		pdfSignParameter.setLocation(location);
		pdfSignParameter.setReason(reason);
		pdfSignParameter.setIncludeRootCert(isIncludeRootCert);
		pdfSignParameters.add(pdfSignParameter);
	}
	
	/**
	 * The fullest overload: every PDFSignParameters field is set from its arguments.
	 */
	public void addPDFSignParameters(int x1, int y1, int x2, int y2,
			String stampName, String signName,
			int pdfSignPageNum, String signKeyName, String keyPassword, 
			String hashAlgName, String location, String reason, boolean isIncludeRootCert,boolean isUnderLayer){
		PDFSignParameters pdfSignParameter = new PDFSignParameters();
		pdfSignParameter.setPdfSignX1(x1);
		pdfSignParameter.setPdfSignX2(x2);
		pdfSignParameter.setPdfSignY1(y1);
		pdfSignParameter.setPdfSignY2(y2);
		pdfSignParameter.setSignName(signName);
		pdfSignParameter.setPdfSignPageNum(pdfSignPageNum);
		pdfSignParameter.setStampName(stampName);
		pdfSignParameter.setHashAlgName(hashAlgName);
		pdfSignParameter.setSignKeyName(signKeyName);
		pdfSignParameter.setKeyPassword(keyPassword);
		pdfSignParameter.setLocation(location);
		pdfSignParameter.setReason(reason);
		pdfSignParameter.setIncludeRootCert(isIncludeRootCert);
		pdfSignParameter.setUnderLayer(isUnderLayer);
		pdfSignParameters.add(pdfSignParameter);
	}
	
	/**
	 * Sets the under-layer flag but not location or reason, which stay null.
	 */
	public void addPDFSignParameters(int x1, int y1, int x2, int y2,
			String stampName, String signName,
			int pdfSignPageNum, String signKeyName, String keyPassword,
			String hashAlgName, boolean isIncludeRootCert,boolean isUnderLayer){
		PDFSignParameters pdfSignParameter = new PDFSignParameters();
		pdfSignParameter.setPdfSignX1(x1);
		pdfSignParameter.setPdfSignX2(x2);
		pdfSignParameter.setPdfSignY1(y1);
		pdfSignParameter.setPdfSignY2(y2);
		pdfSignParameter.setSignName(signName);
		pdfSignParameter.setPdfSignPageNum(pdfSignPageNum);
		pdfSignParameter.setStampName(stampName);
		pdfSignParameter.setHashAlgName(hashAlgName);
		pdfSignParameter.setSignKeyName(signKeyName);
		pdfSignParameter.setKeyPassword(keyPassword);
		pdfSignParameter.setIncludeRootCert(isIncludeRootCert);
		pdfSignParameter.setUnderLayer(isUnderLayer);
		pdfSignParameters.add(pdfSignParameter);
	}
}
