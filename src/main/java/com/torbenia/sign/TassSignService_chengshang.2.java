package com.torbenia.sign;
import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TassSignService_chengshang {

	private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
	private String encryptMethod = TassCryptConst.DES3_CBC;

	private String charsetName = TassCryptConst.TA_DEFAULT_ENCODING;
	private ResponseResult responseResult = new ResponseResult();

	//通道模式
	private int channelMode = 0;
	//是否把签名证书写入签名值中，包括PKCS7签名
	private boolean isIncludeCert = true;
	//是否启用背书验证，包括P7签名
	private boolean isIncludeAuth = false;
	//签名中是否包含签名时间
	private boolean isIncludeSignTime = false;
	//签名值及数字信封的输出格式选项
	private boolean isQ7 = false;
	
	//签名PKCS7时候放入的自定义包
	private List<CustomAttribute> m_P7customAttributes = null;
	
	//签名验证时是否验证证书有效性
	private boolean isVerifyCert = true;
	
	private List<String> serverIpList = new ArrayList<String>();
	
	/**
	 * 使用证书验证签名值
	 * @param base64Cert
	 * @param data
	 * @param signData
	 * @return
	 */
	public int verifyRawSignDataByCert(String base64Cert,String data,String signData)
	{
		try
		{
			return verifyRawSignDataByCert(base64Cert,changeStringToByteByCharsetName(data), signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	/**
	 * 使用证书验证签名值
	 * @param base64Cert
	 * @param data
	 * @param signData
	 * @return
	 */
	public int verifyRawSignDataByCert(String base64Cert,byte[] data,String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("publicKey", base64Cert);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifySignDataByCert", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	/**
	* 验证文件签名值，文件摘要在本地计算后按名称验证：
	* @param issuerName
	* @param attrName
	* @param attrType
	* @param fileName
	* @param signData
	* @return
	*/
	public int verifyRawSignFileByName(String issuerName,String attrName,int attrType,String fileName,String signData)
	{
		byte sm2z[] = null;
		try
		{
			sm2z = generateSM2ZValue(true,issuerName,attrName,attrType,TassCryptConst.TA_SIGN_KEYCONTAIN);
			String hashData = generateFileHash(sm2z,fileName);
			return verifyRawSignHashByName(issuerName,attrName,attrType,hashData,signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	////////////////////////////////// PKCS7签名<带原文> //////////////////////////
	
	/**
	 * PKCS7签名(内容)
	 * 
	 * @param data 字符串数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7AttachedSign(String data,String signTime,String keyName,String password)
	{
		try
		{
			return p7AttachedSign(changeStringToByteByCharsetName(data), signTime,keyName,password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(内容)
	 * 
	 * @param data 二进制数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7AttachedSign(byte[] data,String signTime,String keyName,String password)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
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
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7AttachedSign", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(内容)
	 * 
	 * @param data 字符串数据
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7AttachedSignEx(String data,String signTime,String keyName)
	{
		return this.p7AttachedSign(data,signTime,keyName,"");
	}
	/**
	 * PKCS7签名(内容)
	 * 
	 * @param data 二进制数据
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7AttachedSignEx(byte[] data,String signTime,String keyName)
	{
		return this.p7AttachedSign(data, signTime,keyName,"");
	}

	/**
	 * PKCS7验证签名（内容）
	 * 
	 * @param signData p7签名值(带原文)
	 * @return
	 */
	public int p7VerifyAttachedSign(String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("signedData", signData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7VerifyAttachedSign", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			if(responseResult.getSrcData() != null)
			{
				responseResult.setSrcDataByte(Base64.decodeBase64(responseResult.getSrcData()));
				responseResult.setSrcData(new String(wrapBase64AndCharsetDecode(responseResult.getSrcData(), charsetName)));
			}
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param data 信息字符串
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */	
	public String p7DetachedSign(String data,String signTime,String keyName,String password)
	{
		try
		{
			return p7DetachedSign(changeStringToByteByCharsetName(data),signTime, keyName,password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param data 二进制数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */	
	public String p7DetachedSign(byte[] data,String signTime,String keyName,String password)
	{
		try
		{
			byte sm2z[] = null;
			sm2z = generateSM2ZValue(!isIncludeAuth,"",keyName,TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER,TassCryptConst.TA_SIGN_KEYCONTAIN);
			String hashData = generateDataHash(sm2z,data);
			return p7DetachedSignHash(hashData,signTime,keyName,password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param data 信息字符串
	 * @param keyName 签名证书别名
	 * @return
	 */	
	public String p7DetachedSignEx(String data,String signTime,String keyName)
	{
		return this.p7DetachedSign(data,signTime,keyName,"");
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param data 二进制数据
	 * @param keyName 签名证书别名
	 * @return
	 */	
	public String p7DetachedSignEx(byte[] data,String signTime,String keyName)
	{
		return this.p7DetachedSign(data,signTime,keyName,"");
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param data 信息字符串
	 * @param signData p7签名值(不带原文)
	 * @return
	 */	
	public int p7VerifyDetachedSign(String data,String signData)
	{
		try
		{
			return p7VerifyDetachedSign(changeStringToByteByCharsetName(data), signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param data 二进制数据
	 * @param signData p7签名值(不带原文)
	 * @return
	 */	
	public int p7VerifyDetachedSign(byte[] data,String signData)
	{
		try
		{
			byte sm2z[] = null;
			digestMethod = getP7DigestAlg(signData);
			if(digestMethod.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SM3))
			{
				sm2z = generatePKCS7SM2ZValue(signData);
			}
			String hashData = generateDataHash(sm2z,data);
			return p7VerifyDetachedSignHash(hashData, signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	/**
	 * 通过证书库验证签名值(不带原文)
	 * @param certName 生成签名的证书名称
	 * @param data 原文
	 * @param signData 签名值
	 * @return
	 */
	public int p7VerifyDetachedSignByCertName(String certName,String data,String signData)
	{
		try
		{
			return p7VerifyDetachedSignByCertName(certName,changeStringToByteByCharsetName(data), signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
		
	}
	
	/**
	 * 通过证书库验证签名值(不带原文)
	 * @param certName 生成签名的证书名称
	 * @param data 原文
	 * @param signData 签名值
	 * @return
	 */
	public int p7VerifyDetachedSignByCertName(String certName,byte[] data,String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("attrName", certName);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("ZFVerifyDetachedSignEx", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}

	/**
	 * PKCS7签名(不带原文)，通过指定的摘要值签名
	 * 
	 * @param hashData 摘要值
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7DetachedSignHash(String hashData,String signTime,String keyName,String password)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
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
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7DetachedSignHash", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)，通过指定的摘要值签名
	 * 
	 * @param hashData 摘要值
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7DetachedSignHash(byte[] hashData,String signTime,String keyName,String password)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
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
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7DetachedSignHash", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)，通过指定的摘要值签名
	 * 
	 * @param hashData 摘要值
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7DetachedSignHashEx(String hashData,String signTime,String keyName)
	{
		return this.p7DetachedSignHash(hashData, signTime,keyName,"");
	}
	/**
	 * PKCS7签名(不带原文)，通过指定的摘要值签名
	 * 
	 * @param hashData 摘要值
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7DetachedSignHashEx(byte[] hashData,String signTime,String keyName)
	{
		return this.p7DetachedSignHash(hashData,signTime,keyName,"");
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param hashData 摘要值
	 * @param signData p7签名值(不带原文)
	 * @return
	 */
	public int p7VerifyDetachedSignHash(String hashData,String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", hashData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7VerifyDetachedSignHash", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param hashData 摘要值
	 * @param signData p7签名值(不带原文)
	 * @return
	 */
	public int p7VerifyDetachedSignHash(byte[] hashData,String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", wrapBase64AndCharsetEncode(hashData));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7VerifyDetachedSignHash", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param fileName 文件路径
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7DetachedSignFile(String fileName,String signTime,String keyName,String password)
	{
		try
		{
			byte sm2z[] = null;
			sm2z = generateSM2ZValue(!isIncludeAuth,"",keyName,TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER,TassCryptConst.TA_SIGN_KEYCONTAIN);
			String hashData = generateFileHash(sm2z,fileName);

			return p7DetachedSignHash(hashData,signTime,keyName,password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param fileName 文件路径
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7DetachedSignFileEx(String fileName,String signTime,String keyName)
	{
		return this.p7DetachedSignFile(fileName,signTime,keyName,"");
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param fileName 文件路径
	 * @param signData p7签名值(不带原文)
	 * @return
	 */
	public int p7VerifyDetachedSignFile(String fileName,String signData)
	{
		try
		{
			byte sm2z[] = null;
			
			digestMethod = this.getP7DigestAlg(signData);
			
			if(digestMethod.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SM3))
			{
				sm2z = generatePKCS7SM2ZValue(signData);
			}
			String hashData = generateFileHash(sm2z,fileName);

			return p7VerifyDetachedSignHash(hashData, signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	public void addP7CustomAttribute(boolean isAuth,String oid,byte[] attrVal)
	{
		if(null == m_P7customAttributes)
		{
			m_P7customAttributes = new ArrayList<CustomAttribute>();
		}
		CustomAttribute customAttribute = new CustomAttribute(isAuth, oid, attrVal);
		m_P7customAttributes.add(customAttribute);
	}
	
	/**
	 * PKCS7Getattribute
	 * @param signedData
	 * @param authenticated 
	 * @param attrOID
	 * @return
	 */
	public byte[] p7GetAttribute(String signedData ,boolean authenticated,String attrOID)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("signedData", signedData);
			paraMaps.put("authenticated", String.valueOf(authenticated));
			paraMaps.put("attrOID", attrOID);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7GetAttribute", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			if(responseResult.getResult() == null)
			{
				return null;
			}
			else
			{
				return this.wrapBase64Decode(responseResult.getResult());
			}
			
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	
	/**
	 * XML签名(内容)
	 * 
	 * @param data  原始字符串数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String xmlSignData(String data,String keyName,String password)
	{
		try
		{
			return xmlSignData(changeStringToByteByCharsetName(data), keyName, password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * XML签名(内容)
	 * 
	 * @param data  原始二进制数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String xmlSignData(byte[] data,String keyName,String password)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("XMLSignData", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();

			if(responseResult.getResult() == null)
			{
				return null;
			}
			else
			{
				return this.wrapBase64AndCharsetDecode(responseResult.getResult());
			}
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * XML签名(内容)
	 * 
	 * @param data  原始字符串数据
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String xmlSignDataEx(String data,String keyName)
	{
		return this.xmlSignData(data, keyName, "");
	}
	/**
	 * XML签名(内容)
	 * 
	 * @param data  原始二进制数据
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String xmlSignDataEx(byte[] data,String keyName)
	{
		return this.xmlSignData(data, keyName, "");
	}
	/**
	 * 验证XML签名值
	 * @param signData XML签名值字符串
	 * @return 错误码
	 */
	public int verifyXMLSignData(String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("signedData", this.wrapBase64AndCharsetEncode(changeStringToByteByCharsetName(signData)));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyXMLSignData", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	/**
	 * PKCS7数字信封加密（字符串类型），使用当前设置的加密算法
	 * @param data
	 * @param keyName
	 * @return
	 */
	public String p7EncryptEvelopData(String data,String keyName)
	{
		try
		{
			return p7EncryptEvelopData(changeStringToByteByCharsetName(data),keyName);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	
	/**
	 * PKCS7数字信封加密（二进制数据类型），使用当前设置的加密算法
	 * @param data
	 * @param keyName
	 * @return
	 */
	public String p7EncryptEvelopData(byte[] data,String keyName)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7EncryptEvelopData", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	
	
	/**
	 * PKCS7数字信封加密，使用当前设置的加密算法，
	 * 明确指定加密证书进行加密
	 * @param data
	 * @param base64Cert
	 * @return
	 */
	public String p7EncryptEvelopDataByCert(String data,String base64Cert)
	{
		try
		{
			return p7EncryptEvelopDataByCert(changeStringToByteByCharsetName(data),base64Cert);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7数字信封加密，使用当前设置的加密算法，
	 * 明确指定加密证书进行加密
	 * @param data
	 * @param base64Cert
	 * @return
	 */
	public String p7EncryptEvelopDataByCert(byte[] data,String base64Cert)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("publicKey", base64Cert);
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7EncryptEvelopDataByCert", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	
	/**
	 * PKCS7数字信封加密（字符串类型），使用当前设置的加密算法
	 * 由颁发者名称及属性指定加密证书
	 * @param issuerName
	 * @param attrName
	 * @param attrType
	 * @param data
	 * @return
	 */
	public String p7EncryptEvelopDataByName(String issuerName,String attrName,int attrType,String data)
	{
		try
		{
			return p7EncryptEvelopDataByName(issuerName,attrName,attrType,changeStringToByteByCharsetName(data));
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7数字信封加密（二进制数据类型），使用当前设置的加密算法
	 * 由颁发者名称及属性指定加密证书
	 * @param issuerName
	 * @param attrName
	 * @param attrType
	 * @param data
	 * @return
	 */
	public String p7EncryptEvelopDataByName(String issuerName,String attrName,int attrType,byte[] data)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("issuerName", issuerName);
			paraMaps.put("attrName", attrName);
			paraMaps.put("attrType", String.valueOf(attrType));
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7EncryptEvelopDataByName", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
}
