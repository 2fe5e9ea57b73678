package com.torbenia.sign;
import com.torbenia.bc.crypto.SM3Digest;
import com.torbenia.sign.exception.TA_Base64DecodeException;
import com.torbenia.sign.executor.IRequestExecutor;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TassSignService {

	public static String testLogPath=null;
	private String digestMethod=TassCryptConst.TA_DIGEST_SHA1;
	private String signMethod =TassCryptConst.TA_S_ALG_SHA1WITHRSA;
	private String encryptMethod=TassCryptConst.DES3_CBC;
	private String charsetName = TassCryptConst.TA_DEFAULT_ENCODING;
	private ResponseResult responseResult=new ResponseResult();
	
	private static IRequestExecutor m_executor=null;
	
	private int channelMode =0;
	/**
	 * 连接服务器时超时时间
	 */
	private int conTime = 30;
	/**
	 * 接受服务数据时超时时间
	 */
	private int soTime = 30;
	
	private boolean isIncludeCert = true;
	private boolean isIncludeAuth = false;
	private boolean isIncludeSignTime = false;
	private boolean isQ7 = false;
	private List<CustomAttribute> m_P7customAttributes=null;
	private boolean isVerifyCert = true;
	private boolean isAttachEnvelop = false;
	private	List<String> serverIpList = new ArrayList<String>();
	private int bufferedDataSize = 4096;
	private boolean isAkskAuthorizeMode = false;
	private String appName=null;
	private String keys=null;
	
	/**
	 * 启用AK/SK授权模式
	 */
	public void setAkskAuthorizeMode(String appName, String keys)
	{
		isAkskAuthorizeMode = true;
		this.appName = appName;
		this.keys = keys;
	}
	
	public String getCert(String certType)
	{
		return responseResult.getCertificate(certType);
	}
	
	/**
	 * 参数化构造方法
	 * serverIPs:服务的地址，格式：ip:port,ip:port,...
	 */
	public TassSignService(String serverIPs)
	{
		serverIpList.clear();
		serverIpList = getServerIpList(serverIPs,0);
	}
	/**
	 * 参数化构造方法
	 * serverIPs:服务的地址，格式：ip:port,ip:port,...
	 */
	public TassSignService(String serverIPs,int channelMode)
	{
		serverIpList = getServerIpList(serverIPs,channelMode);
		this.channelMode = channelMode;
	}
	/**
	 * 设置连接服务器时连接超时时间
	 * conTime:连接服务器时连接超时时间
	 * soTime:接受服务数据时超时时间
	 */
	public void SetTimeOut(int conTime,int soTime)
	{
		this.conTime = conTime;
		this.soTime = soTime;
	}
	
	/**
	 * 返回各种方法字符串转换到String和byte[]时的字符集名称
	 */
	public String getEncodingCharsetName()
	{
		return charsetName;
	}
	
	/**
	 * 设置各种方法的数据字符串转换到String和byte[]时的字符集名称
	 * charsetName:如"GB2312","UTF-8"
	 */
	public void setEncodingCharsetName(String charsetName)
	{
		this.charsetName = charsetName;
	}
	/**
	 * 设置缓存值大小
	 * size:缓存值大小
	 */
	public void setBufferedDataSize(int size) 
	{
		this.bufferedDataSize = size;
	}
	
	public String getDigestMethod()
	{
		return digestMethod;
	}
	
	public void setDigestMethod(String digestMethod)
	{
		this.digestMethod = digestMethod;
	}
	
	public String getSignMethod()
	{
		return signMethod;
	}

	public void setSignMethod(String signMethod)
	{
		this.signMethod = signMethod;
		
		if (signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SM3WITHSM2) )
		{
			digestMethod = TassCryptConst.TA_DIGEST_SM3;
		}
		else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_MD5WITHSRSA))
		{
			digestMethod = TassCryptConst.TA_DIGEST_MD5;
		}
		else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA1WITHRSA))
		{
			digestMethod = TassCryptConst.TA_DIGEST_SHA1;
		}
		else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA256WITHRSA))
		{
			digestMethod = TassCryptConst.TA_DIGEST_SHA256;
		}
		else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA384WITHRSA))
		{
			digestMethod = TassCryptConst.TA_DIGEST_SHA384;
		}
		else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA512WITHRSA))
		{
			digestMethod = TassCryptConst.TA_DIGEST_SHA512;
		}
		else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA224WITHRSA))
		{
			digestMethod = TassCryptConst.TA_DIGEST_SHA224;
		}
		
	}
	
	public String getEncryptMethod()
	{
		return this.encryptMethod;
	}

	public void setEncryptMethod(String encryptMethod)
	{
		this.encryptMethod = encryptMethod;
	}
	
	public void setSignOption(SignOption option, String value)
	{
		if (option.value() == SignOption.ISINCLUDECERT.value())
		{
			isIncludeCert = Boolean.valueOf(value);
		} else if (option.value() == SignOption.ISINCLUDEAUTH.value())
		{
			isIncludeAuth = Boolean.valueOf(value);
		} else if (option.value() == SignOption.ISINCLUDESIGNTIME.value())
		{
			isIncludeSignTime = Boolean.valueOf(value);
		} 
		else if (option.value() == SignOption.ISVERIFYCERT.value())
		{
			isVerifyCert = Boolean.valueOf(value);
		} 
		else if (option.value() == SignOption.ISATTACHED_ENVELOP.value())
		{
			isAttachEnvelop = Boolean.valueOf(value);
		} 
		else if (option.value() == SignOption.ISQ7.value())
		{
			isQ7 = Boolean.valueOf(value);
		}
	}
	
	public String getErrorMessage()
	{
		return this.responseResult.getErrorMessage();
	}
	
	public int getErrorCode()
	{
		return this.responseResult.getErrorCode();
	}

	public String getResult()
	{
		return this.responseResult.getResult();
	}
	
	public String getSrcData()
	{
		return this.responseResult.getSrcData();
	}
	
	//////////////////////////////////////////////////////////////
	//	获取版本信息
	//////////////////////////////////////////////////////////////
	public String getVersion()
	{
		try
		{
			Map<String, String> paraMaps = new HashMap<String, String>();
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GetVersion", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return null;
		}
	}
	
	///////////////////////////////////////////////////
	//	生成随机数
	///////////////////////////////////////////////////
	public String generateRandom(int size)
	{
		try
		{
			
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", String.valueOf(size));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GenerateRandom", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return null;
		}
	}
	
	///////////////////////////////////////////////////
	//	哈希
	///////////////////////////////////////////////////
	public String digest(String data)
	{
		try {
			return digest(changeStringToByteByCharsetName(data));
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	public String digest(byte[] data)
	{
		try
		{
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GenerateDigest", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return null;
		}
		
	}
	///////////////////////////////////////////////////
	//	文件哈希,返回哈希值的base64
	///////////////////////////////////////////////////
	public String digestFile(String fileName)
	{
		MessageDigest mdigest=null;
		FileInputStream fInputStream=null;
		SM3Digest sm3Digest = null;
		byte []hashBytes = null;
		boolean isSM3 = false;
		try
		{
			if (this.digestMethod.equalsIgnoreCase("SM3"))
				isSM3 = true;
				
			if (isSM3)
			{
				sm3Digest = new SM3Digest();
			}
			else
			{
				mdigest = MessageDigest.getInstance(this.digestMethod);
			}
			
			fInputStream = new FileInputStream(fileName);
			
			byte[] tempBytes = new byte[2014], uBytes;
			int readLen=0;
			while ((readLen = fInputStream.read(tempBytes)) != -1)
			{
				uBytes = new byte[readLen];
				System.arraycopy(tempBytes, 0, uBytes, 0, readLen);
				
				if (isSM3)
				{
						sm3Digest.update(uBytes, 0, readLen);
				}
				else
					mdigest.update(uBytes);
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
		finally
		{
			if (fInputStream!=null)
			{
				try{fInputStream.close();}catch(Exception e){}
			}
		}
		
		if (isSM3)
		{
			hashBytes = new byte[32];
			sm3Digest.doFinal(hashBytes, 0);
		}
		else
		{
			 hashBytes = mdigest.digest();
		}
		return wrapBase64Encode(hashBytes);
	}
	///////////////////////////////////////////////////
	// 原文签名
	///////////////////////////////////////////////////
	public String rawSignData(String data, String keyName, String password)
	{
		try
		{
			return this.rawSignData(changeStringToByteByCharsetName(data), keyName,  password);
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	public String rawSignData(byte[] data, String keyName, String password)
	{
		try
		{
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("RawSignData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return null;
		}
	}
	/**
	 * 原文签名，密码为空
	 * keyName     签名密钥名称
	 */
	public String rawSignDataEx(String data, String keyName)
	{
		try
		{
			return this.rawSignDataEx(changeStringToByteByCharsetName(data), keyName);
		} catch (TA_Base64DecodeException e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 原文签名，密码为空
	 * keyName     签名密钥名称
	 */
	public String rawSignDataEx(byte[] data, String keyName)
	{
		return this.rawSignData(data,keyName, "");
	}
	
	///////////////////////////////////////////////////
	//	原文验签
	///////////////////////////////////////////////////
	public int verifyRawSignData(String data, String signData,String keyName)
	{
		try
		{
			return this.verifyRawSignData(changeStringToByteByCharsetName(data), signData, keyName);
		} catch (Exception e) {
			responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}
	
	public int verifyRawSignData(byte[] data, String signData, String keyName)
	{
		try
		{
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyRawSignData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	/**
	 * 根据密钥对name获取公钥，并对签名进行验签
	 * @param srcData    原文
	 * @param signData   签名值
	 * @param keyName   密钥对名称
	 * @return 错误码
	 */
	public int verifyRawSignDataFromKeyPair(String srcData,String signData,String keyName){
		try {
			return this.verifyRawSignDataFromKeyPair(changeStringToByteByCharsetName(srcData), signData,keyName);
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	public int verifyRawSignDataFromKeyPair(byte[] srcData,String signData,String keyName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(srcData));
			paraMaps.put("isVerifyCert", String.valueOf(false));
			
			SignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyRawSignData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
		
	}
	
	public int verifyRawSignDataByName(String issuerName, String attrName, int attrType, String data, String signData)
	{
		try
		{
			return this.verifyRawSignDataByName(issuerName, attrName, attrType, changeStringToByteByCharsetName(data), signData);
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}

	}
	
	public int verifyRawSignDataByName(String issuerName, String attrName, int attrType, byte[] data, String signData)
	{
		try
		{
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("issuerName", issuerName);
			paraMaps.put("attrName", attrName );
			paraMaps.put("attrType", String.valueOf(attrType));
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert",String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyRawSignDataByName", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	
	public int verifyRawSignByCertName(String certName, String data, String signData)
	{
		try {
			return this.verifyRawSignByCertName(certName, changeStringToByteByCharsetName(data), signData);
		} catch (Exception e) {
			responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}
	
	public int verifyRawSignByCertName(String certName, byte[] data, String signData)
	{
		try {
			
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certName );
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert",String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("ZFRawVerifyByCertLable", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	
	
	public String rawSignHash(String hashData, String keyName, String password)
	{
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("hashData", hashData);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("RawSignHash", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	public String rawSignHash(byte[] hashData, String keyName, String password)
	{
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("hashData", wrapBase64Encode(hashData));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("RawSignHash", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 原文哈希值签名，密码为空
	 * keyName      签名密钥名称
	 */
	public String rawSignHashEx(String hashData, String keyName)
	{
		return this.rawSignHash(hashData, keyName, "");
	}
	
	/**
	 * 原文哈希值签名，密码为空
	 * keyName      签名密钥名称
	 */
	public String rawSignHashEx(byte[] hashData, String keyName)
	{
		return this.rawSignHash(hashData, keyName, "");
	}
	
	public int verifyRawSignHash(String hashData, String signData, String keyName)
	{
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", hashData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyRawSignHash", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	
	public int verifyRawSignHash(byte[] hashData, String signData, String keyName)
	{
		try {

			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", wrapBase64Encode(hashData));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyRawSignHash", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	

	public int verifyRawSignHashByCert(String base64Cert, String hashData, String signData)
	{
		try
		{
			
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("publicKey", base64Cert);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", hashData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyRawSignHash", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
		
	}
	
	public int verifyRawSignHashByName(String issuerName, String attrName, int attrType, String hashData, String signData)
	{
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("issuerName", issuerName);
			paraMaps.put("attrName", attrName);
			paraMaps.put("attrType", String.valueOf(attrType));
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", hashData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyRawSignHashByName", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	
	public int verifyRawSignHashByName(String issuerName, String attrName, int attrType, byte[] hashData, String signData)
	{
		try {
			
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("issuerName", issuerName);
			paraMaps.put("attrName", attrName);
			paraMaps.put("attrType", String.valueOf(attrType));
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", wrapBase64AndCharsetEncode(hashData));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyRawSignHashByName", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	
	
	
	
	/**
	 * 对本地文件生成hash值并进行签名
	 * keyName		  密钥容器标签
	 * password       登录密码
	 */
	public String rawSignFile(String fileName,String keyName, String password)
	{
		try{
			byte[] sm2zValue=generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
			
			String hashBase64=generateFileHash(sm2zValue,fileName);
		
			return this.rawSignHash(hashBase64, keyName, password);
		}catch(Exception e)
		{
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 对本地文件生成hash值并进行签名，密码为空
	 * keyName		  密钥容器标签
	 */
	public String rawSignFileEx(String fileName,String keyName)
	{
		return this.rawSignFile(fileName, keyName, "");
	}
}
