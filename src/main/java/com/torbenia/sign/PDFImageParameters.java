/*
 * Describes one image to place on a PDF page: its position, size, page number and bytes.
 * PDFParameters.addPDFImageParameters fills one of these per call and appends it to its list.
 */
package com.torbenia.sign;

/**
 * PDF添加图片项
 */
public class PDFImageParameters {
	private int pdfImgX;              ///< 图片x坐标
	private int pdfImgY;              ///< 图片y坐标
	private int pdfImgWidth;          ///< 图片宽度
	private int pdfImgHeight;         ///< 图片高度
	private int pdfImgPageNum;        ///< 图片页码
	private byte[] pdfImgBtye;        ///< 图片存放的数据
	/**
	 * Unset coordinates, sizes and page number read back as 0.
	 */
	public int getPdfImgX() {
		return pdfImgX;
	}
	public void setPdfImgX(int pdfImgX) {
		this.pdfImgX = pdfImgX;
	}
	public int getPdfImgY() {
		return pdfImgY;
	}
	public void setPdfImgY(int pdfImgY) {
		this.pdfImgY = pdfImgY;
	}
	public int getPdfImgWidth() {
		return pdfImgWidth;
	}
	public void setPdfImgWidth(int pdfImgWidth) {
		this.pdfImgWidth = pdfImgWidth;
	}
	public int getPdfImgHeight() {
		return pdfImgHeight;
	}
	public void setPdfImgHeight(int pdfImgHeight) {
		this.pdfImgHeight = pdfImgHeight;
	}
	public int getPdfImgPageNum() {
		return pdfImgPageNum;
	}
	public void setPdfImgPageNum(int pdfImgPageNum) {
		this.pdfImgPageNum = pdfImgPageNum;
	}
	public byte[] getPdfImgBtye() {
		return pdfImgBtye;
	}
	/**
	 * The array is kept as given, not copied, so changes the caller makes afterwards are seen
	 * here.
	 */
	public void setPdfImgBtye(byte[] pdfImgBtye) {
		this.pdfImgBtye = pdfImgBtye;
	}	
	
}
