package com.torbenia.sign;
import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TassSignService
{
	private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
	private String encryptMethod = TassCryptConst.DES3_CBC;
	private String charsetName = TassCryptConst.TA_DEFAULT_ENCODING; //支持设置编码格式(给字符串形式加密、解密使用)
	private ResponseResult responseResult = new ResponseResult();

	private int channelMode = 0;
	private boolean isIncludeCert = true;
	private boolean isIncludeAuth = false;
	private boolean isIncludeSignTime = false;
	private boolean isQ7 = false;

	private List<CustomAttribute> m_P7customAttributes = null;
	private boolean isVerifyCert = true; // 验签时是否验证证书
	private List<String> serverIpList = new ArrayList<>();

	/**
	 * 验证数字签名
	 *
	 * @param fileName 		String 验签源文件路径
	 * @param signData 		String 待验签数据
	 * @param keyName 		String 签名密钥名称
	 * @return  0 验签成功
              -1 验证数字签名
              -2 与数字签名中原始文件摘要值比较不等
              -4 数字签名中原始数据比较不等
              -8、-64 底层接口错误
	 */
	public int verifyRawSignFile(String fileName, String signData, String keyName)
	{
		try {
			byte[] sm2z = generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
			String hashData = generateFileHash(sm2z, fileName);
			return verifyRawSignHash(hashData, signData, keyName);
		}catch (Exception e){
			responseResult = wrapException(e);
		}
		return responseResult.getErrorCode();
	}

	/**
	 * 使用证书的纯签名验证(原始数据)
	 *
	 * @param base64Cert 	String 验签公钥
	 * @param data 			String 数据，相对base64编码后的base64Decode
	 * @param signData 		String 待验签数据
	 * @return  0 验签成功
              -4 验证数字签名
              -8、-64 底层接口错误
	 */
	public int verifyRawSignDataByCert(String base64Cert, String data, String signData)
	{
		try {
			return verifyRawSignDataByCert(base64Cert, changeStringToByteByCharsetName(data), signData);
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return responseResult.getErrorCode();
	}

	/**
	 * 使用证书的纯签名验证(原始数据)
	 *
	 * @param base64Cert 	String 验签公钥
	 * @param data 			byte[] 数据
	 * @param signData 		String 待验签数据
	 * @return  0 验签成功
              -4 验证数字签名
              -8、-64 底层接口错误
	 */
	public int verifyRawSignDataByCert(String base64Cert, byte[] data, String signData)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("publicKey", base64Cert);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("VerifySignDataByCert", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return this.responseResult.getErrorCode();
	}


	public int verifyRawSignFileByName(String issuerName, String attrName, int attrType, String fileName, String signData)
	{
		byte[] sm2z = null;
		try {
			sm2z = generateSM2ZValue(true, issuerName, attrName, attrType, TassCryptConst.TA_SIGN_KEYCONTAIN);

			String hashData = generateFileHash(sm2z, fileName);

			return verifyRawSignHashByName(issuerName, attrName, attrType, hashData, signData);
		}catch (Exception e){
			responseResult = wrapException(e);
		}
		return responseResult.getErrorCode();
	}




	/**
	 * 对数据进行签名得到PKCS7格式的包含数据的签名
	 *
	 * @param data 			String 源数据：其值为实际数据经过base64后的base64decode
	 * @param signTime 		String 签名时间
	 * @param keyName 		String 签名私钥名称
	 * @param password 		String 私钥口令
	 * @return 成功: signData 签名值
              失败: null
	 */
	public String p7AttachedSign(String data, String signTime, String keyName, String password)
	{
		try {
			return p7AttachedSign(changeStringToByteByCharsetName(data), signTime, keyName, password);
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * 对数据进行签名得到PKCS7格式的包含数据的签名
	 *
	 * @param data 			byte[] 源数据
	 * @param signTime 		String 签名时间
	 * @param keyName 		String 签名私钥名称
	 * @param password 		String 私钥口令
	 * @return 成功: signData 签名值
              失败: null
	 */
	public String p7AttachedSign(byte[] data, String signTime, String keyName, String password)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isIncludeCert", String.valueOf(this.isIncludeCert));
			paraMaps.put("isIncludeAuth", String.valueOf(this.isIncludeAuth));
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			paraMaps.put("signTime", signTime);

			getP7CustomAttribute(paraMaps);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7AttachedSign", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getResult();
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	public String p7AttachedSignEx(String data, String signTime, String keyName)
	{
		return p7AttachedSign(data, signTime, keyName, "");
	}

	public String p7AttachedSignEx(byte[] data, String signTime, String keyName)
	{
		return p7AttachedSign(data, signTime, keyName, "");
	}


	/**
	 * 验证数字签名P7，签名值中包含原始文件
	 *
	 * @param signData 		String 签名值(base64编码)
	 * @return  -8、-64 底层接口错误
              errorCode	0 验签成功
                 		-1 验证数字签名
	 */
	public int p7VerifyAttachedSign(String signData)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("signedData", signData);
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7VerifyAttachedSign", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			if(this.responseResult.getSrcData() != null) {
				this.responseResult.setSrcDataByte(Base64.decodeBase64(this.responseResult.getSrcData()));
				this.responseResult.setSrcData(new String(wrapBase64AndCharsetDecode(this.responseResult.getSrcData(), this.charsetName)));
			}

			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}

		return this.responseResult.getErrorCode();
	}

	/**
	 * 对数据进行签名得到PKCS7格式的不包含证书、原文的签名
	 *
	 * @param data 			String 源数据：其值为实际数据经过base64后的base64decode
	 * @param signTime 		String 签名时间
	 * @param keyName 		String 签名私钥名称
	 * @param password 		String 私钥口令
	 * @return 成功: signData 签名值
              失败: null
	 */
	public String p7DetachedSign(String data, String signTime, String keyName, String password)
	{
		try {
			return p7DetachedSign(changeStringToByteByCharsetName(data), signTime, keyName, password);
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * 对数据进行签名得到PKCS7格式的不包含证书、原文的签名
	 *
	 * @param data 			byte[] 源数据：其值为实际数据经过base64后的base64decode
	 * @param signTime 		String 签名时间
	 * @param keyName 		String 签名私钥名称
	 * @param password 		String 私钥口令
	 * @return 成功: signData 签名值
              失败: null
	 */
	public String p7DetachedSign(byte[] data, String signTime, String keyName, String password)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			paraMaps.put("signTime", signTime);

			getP7CustomAttribute(paraMaps);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7DetachedSign", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getResult();
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	public String p7DetachedSignEx(String data, String signTime, String keyName)
	{
		return p7DetachedSign(data, signTime, keyName, "");
	}

	public String p7DetachedSignEx(byte[] data, String signTime, String keyName)
	{
		return p7DetachedSign(data, signTime, keyName, "");
	}

	/**
	 * 验证数字签名P7，签名值中包含不包含证书、原文
	 *
	 * @param data 			String 验签规定原始数据
	 * @param signData 		String signData 待验证的数字签名Base64Encode后的Base64Decode
	 *
	 * @return  0 验签成功
     			-1 验证数字签名
     			-64 底层接口错误
	 */
	public int p7VerifyDetachedSign(String data, String signData)
	{
		try {
			return p7VerifyDetachedSign(changeStringToByteByCharsetName(data), signData);
		}  catch (Exception e) {
			responseResult = wrapException(e);
		}
		return responseResult.getErrorCode();
	}

	/**
	 * 验证数字签名P7，签名值中包含不包含证书、原文
	 *
	 * @param data 			byte[] 验签规定原始数据
	 * @param signData 		String signData 待验证的数字签名Base64Encode后的Base64Decode
	 *
	 * @return  0 验签成功
         		-1 验证数字签名
         		-64 底层接口错误
	 */
	public int p7VerifyDetachedSign(byte[] data, String signData)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7VerifyDetachedSign", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return this.responseResult.getErrorCode();
	}

	/**
	 * 根据证书名称验证P7不包含原文的签名
	 *
	 * @param certName 		String 验签证书名称
	 * @param data 			String 验签原始数据
	 * @param signData 		String 待验证的数字签名
	 * @return  errorCode 验签结果
	 */
	public int p7VerifyDetachedSignByCertName(String certName, String data, String signData)
	{
		try {
			return p7VerifyDetachedSignByCertName(certName, changeStringToByteByCharsetName(data), signData);
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return responseResult.getErrorCode();
	}

	/**
	 * 根据证书名称验证P7不包含原文的签名
	 *
	 * @param certName 		String 验签证书名称
	 * @param data 			byte[] 验签原始数据
	 * @param signData 		String 待验证的数字签名
	 * @return  errorCode 验签结果
	 */
	public int p7VerifyDetachedSignByCertName(String certName, byte[] data, String signData)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("attrName", certName);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("ZFVerifyDetachedSignEx", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return this.responseResult.getErrorCode();
	}



	/**
	 * 根据hash值进行对数据进行签名得到PKCS7格式的不包含证书、原文的签名
	 *
	 * @param hashData 		String 原始数据的摘要值base64
	 * @param signTime 		String 签名时间
	 * @param keyName 		String 签名私钥名称
	 * @param password 		String 私钥口令
	 * @return 成功: SignData 签名值（将返回包含Base64编码之前的签名值）
              失败: null
	 */
	public String p7DetachedSignHash(String hashData, String signTime, String keyName, String password)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("hashData", hashData);
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("signTime", signTime);

			getP7CustomAttribute(paraMaps);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7DetachedSignHash", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getResult();
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * 根据hash值进行对数据进行签名得到PKCS7格式的不包含证书、原文的签名
	 * @param hashData 		byte[] 原始数据的摘要值base64
	 * @param signTime 		String 签名时间
	 * @param keyName 		String 签名私钥名称
	 * @param password 		String 私钥口令
	 * @return 成功: SignData 签名值（将返回包含Base64编码之前的签名值）
              失败: null
	 */
	public String p7DetachedSignHash(byte[] hashData, String signTime, String keyName, String password)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("hashData", wrapBase64AndCharsetEncode(hashData));
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("signTime", signTime);

			getP7CustomAttribute(paraMaps);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7DetachedSignHash", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getResult();
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	public String p7DetachedSignHashEx(String hashData, String signTime, String keyName)
	{
		return p7DetachedSignHash(hashData, signTime, keyName, "");
	}

	public String p7DetachedSignHashEx(byte[] hashData, String signTime, String keyName)
	{
		return p7DetachedSignHash(hashData, signTime, keyName, "");
	}


	/**
	 * 根据原始hash值验证数字签名P7，签名值中包含不包含证书、原文
	 *
	 * @param hashData 		String 原文的摘要值，base64后的string值
	 * @param signData 		String 待验证的数字签名Base64Encode后的Base64Decode
	 * @return  -1    验证数字签名
              -8    底层接口错误
	 */
	public int p7VerifyDetachedSignHash(String hashData, String signData)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", hashData);
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7VerifyDetachedSignHash", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return this.responseResult.getErrorCode();
	}

	/**
	 * 根据原始hash值验证数字签名P7，签名值中包含不包含证书、原文
	 *
	 * @param hashData 		byte[] 原文的摘要值，base64后的string值
	 * @param signData 		String 待验证的数字签名Base64Encode后的Base64Decode
	 * @return  -1    验证数字签名
              -8    底层接口错误
	 */
	public int p7VerifyDetachedSignHash(byte[] hashData, String signData)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", wrapBase64AndCharsetEncode(hashData));
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7VerifyDetachedSignHash", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return this.responseResult.getErrorCode();
	}

	/**
	 * 根据原始文件得到PKCS7格式的不包含证书、原文的签名
	 *
	 * @param fileName 		String 源文件路径
	 * @param signTime 		String 签名时间
	 * @param keyName 		String 签名私钥名称
	 * @param password 		String 私钥口令
	 * @return 成功: SignData 签名值（将返回包含Base64编码之前的签名值）
              失败: null
	 */
	public String p7DetachedSignFile(String fileName, String signTime, String keyName, String password)
	{
		try {
			byte[] sm2z = null;
			sm2z = generateSM2ZValue(!this.isIncludeAuth, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);

			String hashData = generateFileHash(sm2z, fileName);
			return p7DetachedSignHash(hashData, signTime, keyName, password);
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	public String p7DetachedSignFileEx(String fileName, String signTime, String keyName)
	{
		return p7DetachedSignFile(fileName, signTime, keyName, "");
	}

	/**
	 * 验证数字签名
	 *
	 * @param fileName 源文件路径
	 * @param signData 签名值
	 *
	 * @return  0 验签成功
         		-1 验证数字签名
         		-2 与数字签名中原始文件摘要值比较不等
         		-8、-64 底层接口错误
	 */
	public int p7VerifyDetachedSignFile(String fileName, String signData)
	{
		try {
			byte[] sm2z = null;
			this.digestMethod = getP7DigestAlg(signData);

			if (this.digestMethod.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SM3)) {
				sm2z = generatePKCS7SM2ZValue(signData);
			}

			String hashData = generateFileHash(sm2z, fileName);
			return p7VerifyDetachedSignHash(hashData, signData);
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return this.responseResult.getErrorCode();
	}

	/**
	 * 添加PKCS7自定义属性
	 *
	 * @param isAuth 		boolean true（的属性作为authenticatedAttributes），false（的属性作为unauthenticatedAttributes）
	 * @param oid 			String 自定义属性的OID
	 * @param attrVal 		byte[] 自定义属性的值，既用asn1编码DerEncode过后的字节流
	 */
	public void addP7CustomAttribute(boolean isAuth, String oid, byte[] attrVal)
	{
		if (this.m_P7customAttributes == null) {
			this.m_P7customAttributes = new ArrayList<>();
		}

		CustomAttribute customAttribute = new CustomAttribute(isAuth, oid, attrVal);
		this.m_P7customAttributes.add(customAttribute);
	}

	/**
	 * 获取PKCS7自定义属性的值
	 *
	 * @param signedData 		String PKCS7格式的签名数据
	 * @param authenticated 	boolean true被认证的属性，false未被认证的属性
	 * @param attrOID 			String
	 * @return 获取PKCS7自定义属性的值
     			null 获取属性值失败
	 */
	public byte[] p7GetAttribute(String signedData, boolean authenticated, String attrOID)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("signedData", signedData);
			paraMaps.put("authenticated", String.valueOf(authenticated));
			paraMaps.put("attrOID", attrOID);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7GetAttribute", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			if(this.responseResult.getResult() == null) {
				return null;
			}
			return wrapBase64Decode(this.responseResult.getResult());
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return null;
	}


	/**
	 * XML签名  字符串，需要转换成base64的解码值
	 * @param data 	 String 源数据
	 * @param keyName String 私钥名称
	 * @param password String 签名口令
	 * @return 成功: SignData 签名值
     				失败: null
	 */
	public String xmlSignData(String data, String keyName, String password)
	{
		try {
			return xmlSignData(changeStringToByteByCharsetName(data), keyName, password);
		}catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * XML签名
	 *
	 * @param data 	 byte[] 源数据
	 * @param keyName String 私钥名称
	 * @param password String 签名口令
	 * @return 成功: SignData 签名值
     				失败: null
	 */
	public String xmlSignData(byte[] data, String keyName, String password)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("XMLSignData", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			if(this.responseResult.getResult() == null) {
				return null;
			}
			return wrapBase64AndCharsetDecode(this.responseResult.getResult());
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * XML签名  字符串，需要转换成base64的解码值
	 *
	 * @param data 	 String 源数据
	 * @param keyName String 私钥名称
	 * @return 成功: SignData 签名值
     				失败: null
	 */
	public String xmlSignDataEx(String data, String keyName)
	{
		return xmlSignData(data, keyName, "");
	}

	/**
	 * XML签名
	 *
	 * @param data 	 byte[] 源数据
	 * @param keyName String 私钥名称
	 * @return 成功: SignData 签名值
     				失败: null
	 */
	public String xmlSignDataEx(byte[] data, String keyName)
	{
		return xmlSignData(data, keyName, "");
	}


	/**
	 * 验证XML签名
	 *
	 * @param signData 	 String 签名值
	 * @return 0 验签成功
              	-1 验证数字签名
              	-2 与数字签名中原始文件摘要值比较不等
	 */
	public int verifyXMLSignData(String signData)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("signedData", wrapBase64AndCharsetEncode(changeStringToByteByCharsetName(signData)));
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("VerifyXMLSignData", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return this.responseResult.getErrorCode();
	}

	/**
	 * PKCS7数字信封（数据加密）,返回经过 base64 后的结果
	 *
	 * @param data 		String 源数据
	 * @param keyName 	String 加密密钥名称
	 * @return 成功: EnvelopData 数字信封
              失败: null
	 */
	public String p7EncryptEvelopData(String data, String keyName)
	{
		try {
			return p7EncryptEvelopData(changeStringToByteByCharsetName(data), keyName);
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * PKCS7数字信封（数据加密）,返回经过 base64 后的结果
	 *
	 * @param data 		byte[] 源数据
	 * @param keyName 	String 加密密钥名称
	 * @return 成功: EnvelopData 数字信封
              失败: null
	 */
	public String p7EncryptEvelopData(byte[] data, String keyName)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isQ7", String.valueOf(isQ7));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7EncryptEvelopData", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getResult();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * PKCS7数字信封（数据加密）,返回经过 base64 后的结果
	 *
	 * @param data 		String 源数据
	 * @param base64Cert 	String 加密公钥
	 * @return 成功: EnvelopData 数字信封
              失败: null
	 */
	public String p7EncryptEvelopDataByCert(String data, String base64Cert)
	{
		try {
			return p7EncryptEvelopDataByCert(changeStringToByteByCharsetName(data), base64Cert);
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * PKCS7数字信封（数据加密）,返回经过 base64 后的结果
	 *
	 * @param data 		byte[] 源数据
	 * @param base64Cert 	String 加密公钥
	 * @return 成功: EnvelopData 数字信封
              失败: null
	 */
	public String p7EncryptEvelopDataByCert(byte[] data, String base64Cert)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("publicKey", base64Cert);
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isQ7", String.valueOf(isQ7));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7EncryptEvelopDataByCert",paraMaps,getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getResult();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * PKCS7数字信封（数据加密）,返回经过 base64 后的结果
	 *
	 * @param issuerName 		String 加密证书的颁发者名称
	 * @param attrName 			String 加密证书的属性值
	 * @param attrType 			int 加密证书的属性类型
	 * @param data 				String 源数据
	 * @return 成功: EnvelopData 数字信封
              失败: null
	 */
	public String p7EncryptEvelopDataByName(String issuerName, String attrName, int attrType, String data)
	{
		try {
			return p7EncryptEvelopDataByName(issuerName, attrName, attrType, changeStringToByteByCharsetName(data));
		} catch (Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * PKCS7数字信封（数据加密）,返回经过 base64 后的结果
	 *
	 * @param issuerName 		String 加密证书的颁发者名称
	 * @param attrName 			String 加密证书的属性值
	 * @param attrType 			int 加密证书的属性类型
	 * @param data 				byte[] 源数据
	 * @return 成功: EnvelopData 数字信封
              失败: null
	 */
	public String p7EncryptEvelopDataByName(String issuerName, String attrName, int attrType, byte[] data)
	{
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("issuerName", issuerName);
			paraMaps.put("attrName", attrName);
			paraMaps.put("attrType", String.valueOf(attrType));
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isQ7", String.valueOf(isQ7));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7EncryptEvelopDataByName",paraMaps,getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			return this.responseResult.getResult();
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		}
		return null;
	}
}
