package com.torbenia.sign;

/**
 * 银行数字信封参数封装
 *
 */
public class BankSignedAndEnvelopParameters {
	
	/**
	 * Every field holds the caller's array by reference; the setters and getters never copy, so
	 * later changes to an array show through here.
	 */
	private byte[] shareInfo;
	
	private byte[] shareInfo2;
	
	private byte[] organizationCode;
	
	private byte[] serverInfo;
	
	/**
	 * All fields stay null until set, and nothing in this class checks that they were filled.
	 */
	private byte[] data;

	/**
	 * @return the shareInfo
	 */
	public byte[] getShareInfo() {
		return shareInfo;
	}

	/**
	 * @param shareInfo the shareInfo to set
	 */
	public void setShareInfo(byte[] shareInfo) {
		this.shareInfo = shareInfo;
	}

	/**
	 * @return the shareInfo2
	 */
	public byte[] getShareInfo2() {
		return shareInfo2;
	}

	/**
	 * @param shareInfo2 the shareInfo2 to set
	 */
	public void setShareInfo2(byte[] shareInfo2) {
		this.shareInfo2 = shareInfo2;
	}

	/**
	 * @return the organizationCode
	 */
	public byte[] getOrganizationCode() {
		return organizationCode;
	}

	/**
	 * @param organizationCode the organizationCode to set
	 */
	public void setOrganizationCode(byte[] organizationCode) {
		this.organizationCode = organizationCode;
	}

	/**
	 * @return the serverInfo
	 */
	public byte[] getServerInfo() {
		return serverInfo;
	}

	/**
	 * @param serverInfo the serverInfo to set
	 */
	public void setServerInfo(byte[] serverInfo) {
		this.serverInfo = serverInfo;
	}

	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

}
