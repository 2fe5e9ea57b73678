/*
 * Holds a stamp image record parsed from a comma-separated string, with the image kept as decoded
 * bytes.
 */
package com.torbenia.sign.manager;

import org.bouncycastle.util.encoders.Base64;

public class PDFstamp {

	private int id = -1;
	private String stampname = "";
	private String postfix = "";// 后缀
	private String fileName = "";// 文件名称
	private byte[] stamp;

	public PDFstamp(String data)// id,stampName,postfix,fileName,imageData
	{
		// Five parts are read by position and the fifth is Base64-decoded into stamp; a comma
		// inside the name or file name moves the image data out of place, and fewer than five
		// parts throws.
		String[] temp = data.split(",");
		id = Integer.valueOf(temp[0]);
		stampname = temp[1];
		postfix = temp[2];
		fileName = temp[3];
		stamp = Base64.decode(temp[4]);
	}

	public String getPostfix() {
		return postfix;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getStampname() {
		return stampname;
	}

	public void setStampname(String stampname) {
		this.stampname = stampname;
	}

	public byte[] getStamp() {
		return stamp;
	}

	public void setStamp(byte[] stamp) {
		this.stamp = stamp;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
