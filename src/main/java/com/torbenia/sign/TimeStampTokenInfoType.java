/*
 * Enumerates the kinds of information that can be read from a timestamp token. Each constant
 * carries a numeric code, and the type offers lookups from code to constant and from constant to a
 * Chinese label.
 */
package com.torbenia.sign;

/**
 * 时间戳证书解析包含的信息
 */
public enum TimeStampTokenInfoType {
	STF_TIME_OF_STAMP(0), // 签发时间
	STF_CN_OF_TSSIGNER(1), // 签发者通用名
	STF_ORINGINAL_DATA(2), // 时间戳请求原始信息
	STF_CERT_OF_TSSERVER(3), // 时间戳服务器证书
	STF_CERTCHAIN_OF_TSSERVER(4), // 时间戳服务器证书链
	STF_SOURCE_OF_TIME(5), // 时间原来源
	STF_TIME_PRECISION(6), // 时间精度
	STF_RESPONSE_TYPE(7), // 响应方式
	STF_SUBJECT_COUNTRY_OF_TSSIGNER(8), // 签发者的国家
	STF_SUBJECT_ORGANIZATION_OF_TSSIGNER(9), // 签发者组织
	STF_SUBJECT_CITY_OF_TSSIGNER(10), // 签发者城市
	STF_SUBJECT_EMAIL_OF_TSSIGNER(11), // 签发者的联系邮箱
	BASE64CERT(99); // Base64编码的证书

	private int value = 0;

	private TimeStampTokenInfoType(int value) {
		this.value = value;
	}

	/**
	 * 根据传入的标识获取
	 * 
	 * @param value
	 * 
	 * @return TimeStampTokenInfoType
	 */
	public TimeStampTokenInfoType valueOf(int value) {
		// This is an instance method, so it must be called on some constant, but it ignores that
		// constant and maps the code alone. Any code not listed, for example 12, returns null.
		switch (value) {
		case 0:
			return TimeStampTokenInfoType.STF_TIME_OF_STAMP;
		case 1:
			return TimeStampTokenInfoType.STF_CN_OF_TSSIGNER;
		case 2:
			return TimeStampTokenInfoType.STF_ORINGINAL_DATA;
		case 3:
			return TimeStampTokenInfoType.STF_CERT_OF_TSSERVER;
		case 4:
			return TimeStampTokenInfoType.STF_CERTCHAIN_OF_TSSERVER;
		case 5:
			return TimeStampTokenInfoType.STF_SOURCE_OF_TIME;
		case 6:
			return TimeStampTokenInfoType.STF_TIME_PRECISION;
		case 7:
			return TimeStampTokenInfoType.STF_RESPONSE_TYPE;
		case 8:
			return TimeStampTokenInfoType.STF_SUBJECT_COUNTRY_OF_TSSIGNER;
		case 9:
			return TimeStampTokenInfoType.STF_SUBJECT_ORGANIZATION_OF_TSSIGNER;
		case 10:
			return TimeStampTokenInfoType.STF_SUBJECT_CITY_OF_TSSIGNER;
		case 11:
			return TimeStampTokenInfoType.STF_SUBJECT_EMAIL_OF_TSSIGNER;
		case 99:
			return TimeStampTokenInfoType.BASE64CERT;
		default:
			return null;
		}
	}

	/**
	 * 返回信息类型中文解释
	 */
	public String text() {
		// Switches on this constant's own code, so the label always matches the constant; no
		// declared constant reaches the default branch.
		switch (value) {
		case 0:
			return "签发时间";
		case 1:
			return "签发者通用名";
		case 2:
			return "时间戳请求原始信息";
		case 3:
			return "时间戳服务器证书";
		case 4:
			return "时间戳服务器的证书链";
		case 5:
			return "时间原的来源";
		case 6:
			return "时间精度";
		case 7:
			return "响应方式";
		case 8:
			return "签发者国家";
		case 9:
			return "签发者组织";
		case 10:
			return "签发者城市";
		case 11:
			return "签发者联系用邮箱";
		case 99:
			return "Base64编码的证书";
		default:
			return null;
		}

	}

	/**
	 * 返回信息类型标识值
	 */
	public int value() {
		return value;
	}

	public static TimeStampTokenInfoType[] getALLType() {
		// Lists the twelve STF_ constants in code order; BASE64CERT (99) is not included, unlike
		// values().
		TimeStampTokenInfoType[] tokenInfoTypes = { STF_TIME_OF_STAMP, STF_CN_OF_TSSIGNER, STF_ORINGINAL_DATA,
				STF_CERT_OF_TSSERVER, STF_CERTCHAIN_OF_TSSERVER, STF_SOURCE_OF_TIME, STF_TIME_PRECISION,
				STF_RESPONSE_TYPE, STF_SUBJECT_COUNTRY_OF_TSSIGNER, STF_SUBJECT_ORGANIZATION_OF_TSSIGNER,
				STF_SUBJECT_CITY_OF_TSSIGNER, STF_SUBJECT_EMAIL_OF_TSSIGNER };
		return tokenInfoTypes;
	}
}
