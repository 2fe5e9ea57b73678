/*
 * Holds demo settings in public static fields. Each field is read once from its system property
 * when the class initialises, so later property changes go unseen, though code can still assign
 * the fields directly.
 */
package com.torbenia.sign.test;

/**
 * 示例程序的公共参数，每项可用系统属性（-Dsign.xxx=...）覆盖
 */
public class SignServiceParameter {

	// 签名服务器地址，格式：ip:port,ip:port,...
	public static String m_ipsString = System.getProperty("sign.ips", "127.0.0.1:9080");

	public static String m_signMethod = System.getProperty("sign.signMethod", "SM3WITHSM2");

	public static String m_isVerifyCert = System.getProperty("sign.isVerifyCert", "true");

	public static String m_charsetName = System.getProperty("sign.charsetName", "UTF-8");

	public static String m_data = System.getProperty("sign.data", "1234567890");

	public static String m_signKeyName = System.getProperty("sign.signKeyName", "222");

	public static String m_issuerName = System.getProperty("sign.issuerName", "");

	public static String m_attrName = System.getProperty("sign.attrName", "222");

	/**
	 * A non-numeric sign.attrType makes parseInt throw during class initialisation, and then the
	 * class fails to load.
	 */
	public static int m_attrType = Integer.parseInt(System.getProperty("sign.attrType", "0"));
}
