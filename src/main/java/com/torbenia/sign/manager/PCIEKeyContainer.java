/*
 * Holds one key record parsed from a '#'-separated string, with getters and setters over the
 * parsed fields.
 */
package com.torbenia.sign.manager;

public class PCIEKeyContainer {
	private int id;
	private int rootCertId;// 根证书Id
	private String rootCertName;// 根证书名称
	private String alogName;// 算法名
	private String keyName;
	private String serialNumber;
	private String dn;
	private String signature="";
	public PCIEKeyContainer(String data){
		// Fields are read by position: id, keyName, serialNumber, dn, signature, rootCertId,
		// rootCertName, alogName. split drops trailing empty parts, so a record ending in "#" has
		// seven parts and throws ArrayIndexOutOfBoundsException, as does any shorter record. A
		// non-numeric id or rootCertId throws NumberFormatException, and a '#' inside a value
		// shifts every later field.
		String[] temp=data.split("#");
		id=Integer.valueOf(temp[0]);
		keyName=temp[1];
		serialNumber=temp[2];
		dn=temp[3];
		signature=temp[4];
		rootCertId=Integer.valueOf(temp[5]);
		rootCertName=temp[6];
		alogName=temp[7];
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRootCertId() {
		return rootCertId;
	}
	public void setRootCertId(int rootCertId) {
		this.rootCertId = rootCertId;
	}
	public String getRootCertName() {
		return rootCertName;
	}
	public void setRootCertName(String rootCertName) {
		this.rootCertName = rootCertName;
	}
	public String getAlogName() {
		return alogName;
	}
	public void setAlogName(String alogName) {
		this.alogName = alogName;
	}
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(byte[] signature) {
	}
}
