/*
 * Enumerates certificate fields a caller can ask for, each tied to an int code: 0 to 14 for single
 * fields and 99 for the whole Base64 certificate. valueOf(int) maps a code back to its constant,
 * text() maps a constant's code to a Chinese label, and value() returns the code. All three use
 * the same numbers, so adding a constant means adding a case to both switches.
 */
package com.torbenia.sign;

/**
 * 证书内容
 */
public enum CertInfoType {
	INFO_SUBJECT(0),  ///< 主题名称
	INFO_ISSUER(1),      ///< 发布者主题名称
	INFO_SERIALNUM(2),        ///< 序列号
	INFO_VERSION(3),     ///< 版本号
	INFO_EMAIL(4),       ///< 电邮地址
	INFO_NOTBEFORE(5),   ///< 证书有效起始日期
	INFO_NOTAFTER(6),    ///< 证书有效结束日期
	INFO_COMMONNAME(7),  ///< 通用名称
	INFO_STATE(8),       ///< 州或省名
	INFO_CITY(9),        ///< 城市名
	INFO_ORGANIZATION(10), ///< 机构、组织
	INFO_ORGANIZATIONALUNIT(11), ///< 组织单位、组织单元
	INFO_COUNTRY(12),    ///< 国家
	INFO_SUBJECT_INSIDE(13), ///< 内部主题名称
	INFO_ISSUER_INSIDE(14),  ///< 内部发布者主题名称
	BASE64CERT(99);  ///< Base64编码的证书

	private int value = 0;

	private CertInfoType(int value) {
		this.value = value;
	}
	
	/**
	 * An instance method, so it is reached through any constant, and the receiver plays no part:
	 * INFO_CITY.valueOf(12) returns INFO_COUNTRY. Codes outside 0 to 14 and 99 give null.
	 */
	public CertInfoType valueOf(int value) {   //    手写的从int到enum的转换函数
		switch (value) {
			case 0:
				return INFO_SUBJECT;
			case 1:
				return INFO_ISSUER;
			case 2:
				return INFO_SERIALNUM;
			case 3:
				return INFO_VERSION;
			case 4:
				return INFO_EMAIL;
			case 5:
				return INFO_NOTBEFORE;
			case 6:
				return INFO_NOTAFTER;
			case 7:
				return INFO_COMMONNAME;
			case 8:
				return INFO_STATE;
			case 9:
				return INFO_CITY;
			case 10:
				return INFO_ORGANIZATION;
			case 11:
				return INFO_ORGANIZATIONALUNIT;
			case 12:
				return INFO_COUNTRY;
			case 13:
				return INFO_SUBJECT_INSIDE;
			case 14:
				return INFO_ISSUER_INSIDE;
			case 99:
				return BASE64CERT;
			default:
				return null;
		}
	}

	/**
	 * Switches on the stored code rather than the constant, so two constants given the same code
	 * would share a label.
	 */
	public String text() {
		switch (value) {
			case 0:
				return "主题名称";
			case 1:
				return "发布者主题名称";
			case 2:
				return "序列号";
			case 3:
				return "版本号";
			case 4:
				return "电邮地址";
			case 5:
				return "证书有效起始日期";
			case 6:
				return "证书有效结束日期";
			case 7:
				return "通用名称";
			case 8:
				return "州或省名";
			case 9:
				return "城市名";
			case 10:
				return "机构、组织";
			case 11:
				return "组织单位、组织单元";
			case 12:
				return "国家";
			case 13:
				return "内部主题名称";
			case 14:
				return "内部发布者主题名称";
			case 99:
				return "Base64编码的证书";
			default:
				return null;
		}
	}

	public int value() {
		return this.value;
	}

	/**
	 * Builds a new array on each call holding the 15 field constants in code order; BASE64CERT
	 * (99) is left out, unlike values().
	 */
	public static CertInfoType[] getALLCertInfoType() {
		CertInfoType[] certInfoTypes = {CertInfoType.INFO_SUBJECT,
		CertInfoType.INFO_ISSUER,
		CertInfoType.INFO_SERIALNUM,
		CertInfoType.INFO_VERSION,
		CertInfoType.INFO_EMAIL,
		CertInfoType.INFO_NOTBEFORE,
		CertInfoType.INFO_NOTAFTER,
		CertInfoType.INFO_COMMONNAME,
		CertInfoType.INFO_STATE,
		CertInfoType.INFO_CITY,
		CertInfoType.INFO_ORGANIZATION,
		CertInfoType.INFO_ORGANIZATIONALUNIT,
		CertInfoType.INFO_COUNTRY,
		CertInfoType.INFO_SUBJECT_INSIDE,
		CertInfoType.INFO_ISSUER_INSIDE
		};
		return certInfoTypes;
	}

	
}
