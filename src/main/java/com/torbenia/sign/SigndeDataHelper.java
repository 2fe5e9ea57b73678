/*
 * Maps digest algorithm OIDs to the names held in TassCryptConst by exact string comparison
 * against six fixed dotted OIDs.
 */
package com.torbenia.sign;

/**
 * PKCS7签名数据辅助类
 */
public class SigndeDataHelper {

	/**
	 * 摘要算法OID转换为JCA摘要算法名称，未知的OID（如SM3）原样返回
	 */
	public String getDigestAlgName(String oid) {
		if ("1.3.14.3.2.26".equals(oid)) {
			return TassCryptConst.TA_DIGEST_SHA1;
		} else if ("1.2.840.113549.2.5".equals(oid)) {
			return TassCryptConst.TA_DIGEST_MD5;
		} else if ("2.16.840.1.101.3.4.2.4".equals(oid)) {
			return TassCryptConst.TA_DIGEST_SHA224;
		} else if ("2.16.840.1.101.3.4.2.1".equals(oid)) {
			return TassCryptConst.TA_DIGEST_SHA256;
		} else if ("2.16.840.1.101.3.4.2.2".equals(oid)) {
			return TassCryptConst.TA_DIGEST_SHA384;
		} else if ("2.16.840.1.101.3.4.2.3".equals(oid)) {
			return TassCryptConst.TA_DIGEST_SHA512;
		}
		// A null oid also ends here, because each test calls equals on the literal, so null comes
		// back as null.
		return oid;
	}
}
