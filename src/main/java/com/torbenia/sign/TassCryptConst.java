/*
 * Collects the names and numbers used for hash, signature, symmetric and asymmetric algorithms,
 * padding, cipher modes, certificate attributes and key container kinds. The fields are public
 * static but not final, so any code can reassign one and every reader sees the new value. The int
 * constants reuse small numbers across groups: 1 is PKCS1 padding, CBC mode, the signature
 * attribute and the encryption container. A value therefore means something only together with its
 * group.
 */
package com.torbenia.sign;

/**
 * Hash算法常量名 对称算法常量名 签名算法常量名 签名属性常量
 */
public class TassCryptConst {

	/** Hash算法 */
	public static String TA_DIGEST_MD5 = "MD5";

	/**
	 * Digest names carry no hyphen, so they differ from JCA forms such as "SHA-256".
	 */
	public static String TA_DIGEST_SHA1 = "SHA1";

	public static String TA_DIGEST_SHA256 = "SHA256";

	public static String TA_DIGEST_SHA384 = "SHA384";

	public static String TA_DIGEST_SHA512 = "SHA512";

	public static String TA_DIGEST_SHA224 = "SHA224";

	/** MD5签名算法的ID */
	public static String TA_S_ALG_MD5WITHSRSA = "MD5WITHRSA";

	/** SHA1签名算法的ID */
	public static String TA_S_ALG_SHA1WITHRSA = "SHA1WITHRSA";

	public static String TA_S_ALG_SHA256WITHRSA = "SHA256WITHRSA";

	public static String TA_S_ALG_SHA384WITHRSA = "SHA384WITHRSA";

	public static String TA_S_ALG_SHA512WITHRSA = "SHA512WITHRSA";

	public static String TA_S_ALG_SHA224WITHRSA = "SHA224WITHRSA";

	/**
	 * The only signature name here that is not RSA-based; it pairs the SM3 digest with the SM2 key
	 * type.
	 */
	public static String TA_S_ALG_SM3WITHSM2 = "SM3WITHSM2";

	/** PKCS1填充方式 */
	public static int TA_PADDDING_PKCS1 = 1;

	/** PKCS5填充方式 */
	public static int TA_PADDDING_PKCS5 = 2;

	/** SM2非对称算法 */
	public static String TA_ALG_SM2 = "SM2";
	
	/** RSA非对称算法 */
	public static String TA_ALG_RSA = "RSA";

	/** 对称加密算法 */
	public static String TA_ALG_DES = "DES";

	/**
	 * DESede is the JCA name for triple DES; the mode string DES3_CBC below uses a different
	 * spelling for the same cipher family.
	 */
	public static String TA_ALG_DESede = "DESede";

	public static String TA_ALG_RC4 = "RC4";

	/** SM1对称加密算法 */
	public static String TA_ALG_SM1 = "SM1";

	/** SM4对称加密算法 */
	public static String TA_ALG_SM4 = "SM4";
	
	/** ECB模式 */
	public static int  MODE_ECB = 0;
	
	/** CBC模式 */
	public static int MODE_CBC = 1;

	/** SM3 Hash算法 */
	public static String TA_DIGEST_SM3 = "SM3";

	/** 证书元素：密钥容器 */
	public static int TA_CERTQ_ATTR_KEYCONTAINER = 0;

	/** 证书元素：签名 */
	public static int TA_CERTQ_ATTR_SIGNATURE = 1;

	/** 证书元素：主题名称 */
	public static int TA_CERTQ_ATTR_SUBJECTNAME = 2;

	/** 证书元素：序列号 */
	public static int TA_CERTQ_ATTR_SERIALNUMBER = 3;

	/** 证书元素：证书名称 */
	public static int TA_CERTQ_ATTR_CERTNAME = 4;

	/** 证书类型 ：加密证书 */
	public static int TA_ENCRYPT_KEYCONTAIN = 1;

	/** 证书类型 ：签名证书 */
	public static int TA_SIGN_KEYCONTAIN = 2;

	/** SM4的CBC工作模式 */
	public static String GBSMS4_CBC = "GBSMS4_CBC";

	/** SM4的ECB工作模式 */
	public static String GBSMS4_ECB = "GBSMS4_ECB";

	/** DES3的CBC工作模式 */
	public static String DES3_CBC = "DES3_CBC";

	/** AES的CBC工作模式 */
	public static String AES128_CBC = "AES128_CBC";
	/**
	 * Key size is carried in the name, 128, 192 or 256 bits, and each of these three names uses
	 * CBC mode.
	 */
	public static String AES192_CBC = "AES192_CBC";
	public static String AES256_CBC = "AES256_CBC";

	/** 默认编码方式 */
	public static String TA_DEFAULT_ENCODING = "default";

}
