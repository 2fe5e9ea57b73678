/*
 * Carries one signature attribute: a flag marking it authenticated or unauthenticated, an OID
 * string and the raw value bytes.
 */
package com.torbenia.sign;

/**
 * 自定义属性
 */
public class CustomAttribute {
	
	/** 属性是否是已认证的
	 * [RFC2315]规定属性分为已认证的和未认证的。
	 */
	private boolean isAuth = false;
	/**
	 * 属性的OID标识
	 */
	private String oid = "";
	/**
	 * 属性值
	 */
	private byte[] attrVal;
	
	/**
	 * Leaves oid as the empty string, isAuth false and attrVal null until the setters run.
	 */
	public CustomAttribute() {
			
	}
	
	/**
	 * The byte array is stored by reference, so later caller changes show through.
	 */
	public CustomAttribute(boolean auth, String oid, byte[] attr) {
		isAuth = auth;
		this.oid = oid;
		this.attrVal = attr;
	}
	
	public boolean isAuth() {
		return isAuth;
	}
	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public byte[] getAttrVal() {
		return attrVal;
	}
	public void setAttrVal(byte[] attrVal) {
		this.attrVal = attrVal;
	}	
}
