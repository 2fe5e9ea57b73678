/*
 * Client facade that turns signing, verification, digital-envelope, certificate, timestamp, PDF,
 * barcode and key-management operations into named commands, each carrying a map of string
 * parameters. Each operation builds a fresh SignServiceProcessor, points it at the configured
 * server list and the shared, lazily built request executor, and keeps the ResponseResult it
 * returns in a single field. Getters such as getResult, getErrorCode and getSrcData read that
 * field, so they describe only the most recent call on the instance. Failures caught inside an
 * operation are turned by wrapException into a numeric code in that same field, and the operation
 * returns null, false or the code. Settings such as the digest, signature algorithm, charset and
 * sign options persist on the instance, and file digests for file signatures are computed locally,
 * with an SM2 Z value fetched first when SM3withSM2 is selected.
 */
package com.torbenia.sign;
import org.bouncycastle.crypto.digests.SM3Digest;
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
import org.apache.commons.codec.binary.Base64;
import java.util.Random;
import com.torbenia.sign.manager.PCIEKeyContainer;
import com.torbenia.sign.manager.PDFstamp;
import com.torbenia.util.HexConver;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Encoding;
import java.math.BigInteger;
import org.bouncycastle.asn1.DERSequence;
import com.torbenia.sign.model.SinopecEncPublicKeyEntity;
import com.torbenia.crypto.PKCS5Padding;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.jce.provider.X509CertificateObject;
import com.torbenia.sign.exception.TA_ClientRequestConnectionException;
import com.torbenia.sign.exception.TA_GenerateFileDigestException;
import com.torbenia.sign.exception.TA_GeneratePKCS7SM2ZValueException;
import com.torbenia.sign.executor.impl.HttpRequestExecutor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.cert.X509Certificate;

public class TassSignService {

	public static String testLogPath=null;
	/**
	 * Digest name that most signing, verifying and hashing commands send as hashAlg. digestFile
	 * and generateFileHash also use it to hash locally, so any name other than SM3 must be one
	 * that MessageDigest.getInstance accepts. setSignMethod overwrites it to match the chosen
	 * signature algorithm, so a setDigestMethod call only takes effect if it comes after
	 * setSignMethod.
	 */
	private String digestMethod=TassCryptConst.TA_DIGEST_SHA1;
	/**
	 * Signature algorithm name. In this class it is read only by generateSM2ZValue, which fetches
	 * an SM2 Z value only when this equals TA_S_ALG_SM3WITHSM2 ignoring case. It is never put into
	 * a request map itself; the service sees only the digest name derived from it.
	 */
	private String signMethod =TassCryptConst.TA_S_ALG_SHA1WITHRSA;
	/**
	 * Symmetric algorithm sent as encAlgName by the PKCS7 envelope and bank envelope commands.
	 * PBC_Encrypt and PBC_Decrypt overwrite it with GBSMS4_CBC and do not restore it, so later
	 * envelope calls on the same instance also use that value.
	 */
	private String encryptMethod=TassCryptConst.DES3_CBC;
	/**
	 * Charset used to turn caller strings into bytes and decoded bytes back into strings. When it
	 * equals TA_DEFAULT_ENCODING, ignoring case, the conversions call the no-argument String and
	 * getBytes forms, which use the JVM default charset instead of a charset looked up by name.
	 */
	private String charsetName = TassCryptConst.TA_DEFAULT_ENCODING;
	/**
	 * Outcome of the latest call on this instance. The operations replace it with the service
	 * reply or with the ResponseResult built by wrapException, and the public getters read from
	 * it, so a caller must read them before making the next call on the same instance.
	 */
	private ResponseResult responseResult=new ResponseResult();
	
	/**
	 * Request executor shared by all requests of this instance. getRequestExecutor creates it on
	 * first use and then hands back the same object, so the timeouts it was created with stay in
	 * force for its lifetime.
	 */
	private IRequestExecutor m_executor=null;
	
	/**
	 * Passed to initExecutor with every request and used by getServerIpList to choose the default
	 * port. The one-argument constructor leaves it at 0.
	 */
	private int channelMode =0;
	/**
	 * 连接服务器时超时时间
	 */
	private int conTime = 30;
	/**
	 * 接受服务数据时超时时间
	 */
	private int soTime = 30;
	
	/**
	 * Signing options changed through setSignOption. Each is sent to the service as the text
	 * "true" or "false". Certificates are included in signatures and checked on verification by
	 * default, while authenticated attributes, signing time and isQ7 start off.
	 */
	private boolean isIncludeCert = true;
	private boolean isIncludeAuth = false;
	private boolean isIncludeSignTime = false;
	private boolean isQ7 = false;
	/**
	 * Custom PKCS7 attributes queued by addP7CustomAttribute. Null means nothing is queued.
	 * getP7CustomAttribute copies them into the next P7 signing or envelope request and then sets
	 * this back to null.
	 */
	private List<CustomAttribute> m_P7customAttributes=null;
	/**
	 * Sent as isVerifyCert by most verification commands. A few methods, such as
	 * verifyRawSignDataFromKeyPair and unicomVerifyCertEx, send a fixed "false" instead of this
	 * value.
	 */
	private boolean isVerifyCert = true;
	/**
	 * When true, p7CreateSignedAndEnvelop, p7CreateSignedAndEnvelopByName and
	 * p7VerifySignedAndEnvelop switch to their attached command variants, so creation and
	 * verification must use the same setting.
	 */
	private boolean isAttachEnvelop = false;
	/**
	 * host:port entries built by getServerIpList from the constructor argument. The list is handed
	 * to initExecutor on every request.
	 */
	private	List<String> serverIpList = new ArrayList<String>();
	/**
	 * Read size for nuc_encryptFile and nuc_decryptFile. Both round it down to a multiple of 16
	 * before allocating their buffer, so 5000 becomes 312 * 16 = 4992 and the default 4096 stays
	 * 4096.
	 */
	private int bufferedDataSize = 4096;
	/**
	 * AK/SK mode switch and credentials. setAkskAuthorizeMode sets all three together, and while
	 * the switch is on getRequestExecutor passes them to the executor on every request.
	 */
	private boolean isAkskAuthorizeMode = false;
	private String appName=null;
	private String keys=null;
	
	/**
	 * 启用AK/SK授权模式
	 */
	public void setAkskAuthorizeMode(String appName, String keys)
	{
		// No method in this class turns the mode off again. The new values reach the executor on
		// the next request through getRequestExecutor, even when the executor already exists.
		isAkskAuthorizeMode = true;
		this.appName = appName;
		this.keys = keys;
	}
	
	public String getCert(String certType)
	{
		// Reads the certificate of the given type from the last response only, without sending a
		// request, so it returns data from whichever call ran last.
		return responseResult.getCertificate(certType);
	}
	
	/**
	 * 参数化构造方法
	 * serverIPs:服务的地址，格式：ip:port,ip:port,...
	 */
	public TassSignService(String serverIPs)
	{
		serverIpList.clear();
		// Channel mode 0 is used here only to pick default ports; the channelMode field keeps its
		// initial value of 0, which is also what later requests pass to initExecutor.
		serverIpList = getServerIpList(serverIPs,0);
	}
	/**
	 * 参数化构造方法
	 * serverIPs:服务的地址，格式：ip:port,ip:port,...
	 */
	public TassSignService(String serverIPs,int channelMode)
	{
		// The default ports are chosen from the argument rather than the field, so assigning the
		// field after the list is built gives the same result.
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
		// The values are applied only when getRequestExecutor creates the executor. Called after
		// the first request on the instance, this changes the fields but not the executor already
		// in use.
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
		// Read at call time by the String overloads and by the decoding of text results, so the
		// change affects only calls made afterwards.
		this.charsetName = charsetName;
	}
	/**
	 * 设置缓存值大小
	 * size:缓存值大小
	 */
	public void setBufferedDataSize(int size) 
	{
		// Consumed only by nuc_encryptFile and nuc_decryptFile, which round it down to whole
		// 16-byte blocks before use.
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
		
		// Each branch pairs a signature name with its digest, compared ignoring case. For example,
		// TA_S_ALG_SHA256WITHRSA sets digestMethod to TA_DIGEST_SHA256 and TA_S_ALG_SM3WITHSM2
		// sets TA_DIGEST_SM3. A name that matches no branch is still stored as signMethod, and
		// digestMethod keeps its previous value.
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
		// Options are matched by their value() number. The text is parsed with Boolean.valueOf, so
		// only "true" in any letter case gives true, and any other text, null included, gives
		// false. An option not listed here is ignored without an error.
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
	
	/**
	 * The error, result and source-data getters all report the most recent call on this instance,
	 * not any particular earlier one.
	 */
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
			// The operations in this class follow this order: a new processor, initExecutor with
			// the server list and channel mode, init with the command name, the parameter map and
			// the shared executor, and then process, whose ResponseResult replaces the field.
			// GetVersion takes no parameters, so the map stays empty.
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
			// The requested length travels as decimal text, for example 16 becomes "16". The
			// random value comes back in the result string in whatever form the service returns
			// it.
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
			// The string is turned into bytes with charsetName and handled by the byte overload,
			// which records its own failures. This catch only sees a failed charset conversion,
			// reported as code 20001.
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
			// Unlike digestFile, which hashes locally, the digest here is computed by the service
			// from the Base64 data.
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
		// Hashes the file locally without any request. A successful run therefore leaves
		// responseResult from the previous call untouched, and only a failure replaces it.
		MessageDigest mdigest=null;
		FileInputStream fInputStream=null;
		SM3Digest sm3Digest = null;
		byte []hashBytes = null;
		boolean isSM3 = false;
		try
		{
			// Only SM3 goes through BouncyCastle's SM3Digest. Any other name goes to
			// MessageDigest.getInstance, and a name it rejects ends in null with code 21111, since
			// that exception class is not among those wrapException singles out.
			if (this.digestMethod.equalsIgnoreCase("SM3"))
				isSM3 = true;
				
			// Unlike generateFileHash, no SM2 Z value is fed in first, so for SM3 the result is
			// the digest of the file bytes alone.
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
				// The copy is trimmed to readLen, so a short final read hashes only the bytes
				// actually read and not what an earlier read left in the buffer.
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
			// SM3 output is 32 bytes, written into this array by doFinal.
			hashBytes = new byte[32];
			sm3Digest.doFinal(hashBytes, 0);
		}
		else
		{
			 hashBytes = mdigest.digest();
		}
		// The digest is returned as Base64 text. A failed run has already returned null above.
		return wrapBase64Encode(hashBytes);
	}
	///////////////////////////////////////////////////
	// 原文签名
	///////////////////////////////////////////////////
	public String rawSignData(String data, String keyName, String password)
	{
		try
		{
			// A failure inside the byte overload is recorded there. This catch only sees the
			// charset conversion failing.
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
			// The key name goes under SignKeyName and the password under msgSign, the same mapping
			// the other key-based signing commands in this class use.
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
			// Only TA_Base64DecodeException is caught, because that is what
			// changeStringToByteByCharsetName throws. The byte overload catches everything else
			// itself.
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
		// An empty string is sent as msgSign.
		return this.rawSignData(data,keyName, "");
	}
	
	///////////////////////////////////////////////////
	//	原文验签
	///////////////////////////////////////////////////
	public int verifyRawSignData(String data, String signData,String keyName)
	{
		try
		{
			// Both paths return responseResult's error code, so a failed charset conversion yields
			// 20001 instead of a verification outcome.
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
			// The instance flag decides whether the service is also asked to check the
			// certificate, beyond the signature itself.
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyRawSignData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// Only the error code is returned; the result string of the reply is not inspected.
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
			// Always sends "false" for isVerifyCert, whatever the instance flag holds. Otherwise
			// it issues the same VerifyRawSignData command with the same keys as
			// verifyRawSignData.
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
			// The certificate is selected by issuer, attribute value and attribute type instead of
			// a key name, and attrType goes out as decimal text.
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
			// The certificate label travels under attrName. nuc_verifySignData sends the same
			// ZFRawVerifyByCertLable command with the same set of keys.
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
			// The string overload sends hashData as given, while the byte overload Base64-encodes
			// its argument first, so a string digest must already be that Base64 text.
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
			// The digest bytes are Base64-encoded before sending. wrapBase64Encode treats a null
			// array like an empty one, so a null digest still produces a request.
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
		// An empty string is sent as the password.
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
			// As in rawSignHash, this overload forwards hashData unchanged, so it must already be
			// the Base64 text of the digest.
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
			// The certificate is sent under publicKey and no SignKeyName is set. The command is
			// the same VerifyRawSignHash used by the key-name overloads, and the requests differ
			// only in which keys they contain.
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
			// wrapBase64AndCharsetEncode applies no charset despite its name; it yields the same
			// Base64 text that wrapBase64Encode gives for a non-null array.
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
			// A Z value is fetched only when signMethod is SM3withSM2; otherwise sm2z stays null.
			// The lookup names the key container by keyName with an empty issuer and attribute
			// type TA_CERTQ_ATTR_KEYCONTAINER.
			byte[] sm2zValue=generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
			
			// The file is hashed locally with the Z value fed in first when present, and the
			// Base64 digest is in the form rawSignHash expects.
			String hashBase64=generateFileHash(sm2zValue,fileName);
		
			// Only the digest reaches the service; the file content itself is not sent.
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
		// Signs with an empty password.
		return this.rawSignFile(fileName, keyName, "");
	}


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
			// The digest is rebuilt the same way rawSignFile built it, Z value included, so
			// digestMethod and signMethod must match the values used when signing or the digests
			// will differ.
			byte[] sm2z = generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
			String hashData = generateFileHash(sm2z, fileName);
			return verifyRawSignHash(hashData, signData, keyName);
		}catch (Exception e){
			// Exceptions fall through to the shared return below, which gives wrapException's
			// code.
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
			// The string becomes bytes with charsetName; the byte overload records its own
			// failures.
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
			// No hashAlg is sent here, unlike the other raw verification calls; the certificate
			// travels under publicKey.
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
			// The same issuer, attribute name and type select both the Z value and the certificate
			// used to verify.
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
			// Converted with charsetName first, then signed by the byte overload.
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
			// signTime is sent as given even when isIncludeSignTime is false. The flags come from
			// setSignOption at the time of this call.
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

			// Queued custom attributes are copied into the map and the queue is cleared, so they
			// travel with this request only.
			getP7CustomAttribute(paraMaps);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7AttachedSign", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			// On success the result is the PKCS7 signature text as returned by the service; on
			// failure it is null.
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
			// An attached signature carries its content, so no data key is sent.
			paraMaps.put("signedData", signData);
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7VerifyAttachedSign", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			// The Base64 source is stored as raw bytes first, because the next line replaces the
			// text with its decoded form. Afterwards getSrcDataByte returns the exact bytes and
			// getSrcData the charset-decoded text.
			if(this.responseResult.getSrcData() != null) {
				this.responseResult.setSrcDataByte(Base64.decodeBase64(this.responseResult.getSrcData()));
				this.responseResult.setSrcData(wrapBase64AndCharsetDecode(this.responseResult.getSrcData(), this.charsetName));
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
			// Converted with charsetName first, then signed by the byte overload.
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

			// The same one-shot use of queued attributes as in p7AttachedSign.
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
			// The original data travels next to the signature, because a detached signature does
			// not carry it.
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
			// The verifying certificate is named by its label under attrName.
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
			// hashData is forwarded unchanged, so it must already be the Base64 digest; the byte
			// overload encodes its argument first.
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
			// The digest bytes are Base64-encoded with no charset step.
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
			// Sent unchanged, so the caller supplies the Base64 digest.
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
			// The digest bytes are Base64-encoded before sending.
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
			// A Z value is requested only when isIncludeAuth is false and signMethod is
			// SM3withSM2. With isIncludeAuth true, for example, the file digest is computed
			// without any Z prefix.
			sm2z = generateSM2ZValue(!this.isIncludeAuth, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);

			String hashData = generateFileHash(sm2z, fileName);
			// The local digest is signed as a detached PKCS7 hash signature, so any custom
			// attributes queued at this point go with it.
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
		// The signature's digest serves this call only; the configured one is put back after it.
		String configuredDigest = this.digestMethod;
		try {
			byte[] sm2z = null;
			// generateFileHash reads the digestMethod field, so the digest name found in the
			// signature is written there for this call instead of being passed as an argument.
			this.digestMethod = getP7DigestAlg(signData);

			// A Z value is read from the signature only for SM3. For other digests sm2z stays null
			// and the file hash has no prefix.
			if (this.digestMethod.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SM3)) {
				sm2z = generatePKCS7SM2ZValue(signData);
			}

			// The digest is recomputed from the local file and checked against the signature by
			// the service.
			String hashData = generateFileHash(sm2z, fileName);
			return p7VerifyDetachedSignHash(hashData, signData);
		} catch (Exception e) {
			this.responseResult = wrapException(e);
		} finally {
			this.digestMethod = configuredDigest;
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
		// The list is created on first use and grows across calls until a P7 signing or envelope
		// request sends it and clears it.
		if (this.m_P7customAttributes == null) {
			this.m_P7customAttributes = new ArrayList<>();
		}

		// attrVal is kept as given and only Base64-encoded when a request map is built.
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
			// authenticated goes out as "true" or "false" and selects the attribute set in which
			// the OID is looked up.
			paraMaps.put("authenticated", String.valueOf(authenticated));
			paraMaps.put("attrOID", attrOID);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7GetAttribute", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();

			// A missing result gives null; otherwise the Base64 reply is decoded into the
			// attribute bytes.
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
			// Converted with charsetName, then signed by the byte overload.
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

			// The signed XML comes back as Base64 and is decoded into text with charsetName before
			// returning. A null result returns null without decoding.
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
			// The XML text is converted with charsetName and Base64-encoded before sending, so
			// callers pass the XML itself, not its Base64 form.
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
			// The envelope algorithm comes from encryptMethod. No digest or password is involved
			// in sealing an envelope here.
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
			// The recipient certificate is sent under publicKey instead of a key name.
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
			// The recipient certificate is selected by issuer, attribute value and attribute type,
			// the last as decimal text.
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

	/**
	 * P7解数字信封
	 * @param evelopData-数字信封数据
	 * @param keyName-密钥名称
	 * @param password-密码
	 * @return 解密数据
	 */
	public String p7DecryptEvelopData(String evelopData, String keyName, String password) {
		try {
			// 初始化paraMaps
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The private key name goes under EncryptKeyName and its password under msgSign.
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("msgSign", password);
			paraMaps.put("envelopedData", evelopData);
			// 初始化function
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7DecryptEvelopData", paraMaps, getRequestExecutor());
			// 接收返回值
			responseResult = signServiceProcessor.process();
			// Base64解码
			if (responseResult.getSrcData() != null) {
				// The plaintext comes back in srcData as Base64 and is decoded here with
				// charsetName. The result string is not used by this method.
				responseResult.setSrcData(wrapBase64AndCharsetDecode(responseResult.getSrcData()));
			}
			return responseResult.getSrcData();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * P7解数字信封
	 * @param evelopData-数字信封数据
	 * @param keyName-密钥名称
	 * @return 解密数据
	 */
	public String p7DecryptEvelopDataEx(String evelopData, String keyName) {
		return (p7DecryptEvelopData(evelopData, keyName, ""));
	}

	/**
	 * 生成带签名信息的数字信封
	 * @param data-要加密的数据
	 * @param encryptKeyName-加密密钥名
	 * @param signKeyName-签名密钥名
	 * @param password-签名密码
	 * @param signTime-签名时间
	 * @return 返回生成的P7格式数字信封
	 */
	public String p7CreateSignedAndEnvelop(String data, String encryptKeyName, String signKeyName, String password, String signTime) {
		try {
			return (p7CreateSignedAndEnvelop(changeStringToByteByCharsetName(data), encryptKeyName, signKeyName, password, signTime));
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 生成带签名信息的数字信封
	 * @param data-要加密的数据
	 * @param encryptKeyName-加密密钥名
	 * @param signKeyName-签名密钥名
	 * @param password-签名密码
	 * @param signTime-签名时间
	 * @return 返回生成的P7格式数字信封
	 */
	public String p7CreateSignedAndEnvelop(byte[] data, String encryptKeyName, String signKeyName, String password, String signTime) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", encryptKeyName);
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("SignKeyName", signKeyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			//判断是否带签名时间，并获取签名时间
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("signTime", signTime);
			// Custom attributes are consumed before the command is chosen, so they are sent with
			// either variant.
			getP7CustomAttribute(paraMaps);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			// isAttachEnvelop selects the attached command, and only that variant receives
			// isIncludeAuth.
			if (isAttachEnvelop){
				paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
				signServiceProcessor.init("PKCS7CreateAttachedSignAndEnvelop", paraMaps, getRequestExecutor());
			}else {
				signServiceProcessor.init("PKCS7CreateSignedAndEnvelop", paraMaps, getRequestExecutor());
			}
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 生成带签名信息的数字信封（无签名密码参数）
	 * @param data-要加密的数据
	 * @param encryptKeyName-加密密钥名
	 * @param signKeyName-签名密钥名
	 * @param signTime-签名时间
	 * @return 返回生成的P7格式数字信封
	 */
	public String p7CreateSignedAndEnvelopEx(String data, String encryptKeyName, String signKeyName, String signTime) {
		return (p7CreateSignedAndEnvelop(data, encryptKeyName, signKeyName, "", signTime));
	}

	/**
	 * 生成带签名信息的数字信封（无签名密码参数）
	 * @param data-要加密的数据
	 * @param encryptKeyName-加密密钥名
	 * @param signKeyName-签名密钥名
	 * @param signTime-签名时间
	 * @return 返回生成的P7格式数字信封
	 */
	public String p7CreateSignedAndEnvelopEx(byte[] data, String encryptKeyName, String signKeyName, String signTime) {
		return (p7CreateSignedAndEnvelop(data, encryptKeyName, signKeyName, "", signTime));
	}

	/**
	 * 使用证书序列号和颁发者生成带签名信息的数字信封
	 * @param issuerName-证书颁发者
	 * @param attrName-证书序列号
	 * @param attrType-证书属性类型
	 * @param data-要加密的数据
	 * @param signKeyName-签名密钥名
	 * @param password-服务密码
	 * @param signTime-签名时间
	 * @return 返回生成的P7格式数字信封
	 */
	public String p7CreateSignedAndEnvelopByName(String issuerName, String attrName, int attrType, String data, String signKeyName, String password, String signTime) {
		try {
			return (p7CreateSignedAndEnvelopByName(issuerName, attrName, attrType, changeStringToByteByCharsetName(data), signKeyName, password, signTime));
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 使用证书序列号和颁发者生成带签名信息的数字信封
	 * @param issuerName-证书颁发者
	 * @param attrName-证书序列号
	 * @param attrType-证书属性类型
	 * @param data-要加密的数据
	 * @param signKeyName-签名密钥名
	 * @param password-服务密码
	 * @param signTime-签名时间
	 * @return 返回生成的P7格式数字信封
	 */
	public String p7CreateSignedAndEnvelopByName(String issuerName, String attrName, int attrType, byte[] data, String signKeyName, String password, String signTime) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("issuerName", issuerName);
			paraMaps.put("attrName", attrName);
			paraMaps.put("attrType", String.valueOf(attrType));
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("SignKeyName", signKeyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			//判断是否带签名时间，并获取签名时间
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("signTime", signTime);
			getP7CustomAttribute(paraMaps);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			// The same isAttachEnvelop choice as in p7CreateSignedAndEnvelop, with the recipient
			// selected by name instead of by key.
			if (isAttachEnvelop){
				paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
				signServiceProcessor.init("PKCS7CreateAttachedSignAndEnvelopByName", paraMaps, getRequestExecutor());
			}else {
				signServiceProcessor.init("PKCS7CreateSignedAndEnvelopByName", paraMaps, getRequestExecutor());
			}
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 使用证书序列号和颁发者生成带签名信息的数字信封（无服务密码参数）
	 * @param issuerName-证书颁发者
	 * @param attrName-证书序列号
	 * @param attrType-证书属性类型
	 * @param data-要加密的数据
	 * @param signKeyName-签名密钥名
	 * @param signTime-签名时间
	 * @return 返回生成的P7格式数字信封
	 */
	public String p7CreateSignedAndEnvelopByNameEx(String issuerName, String attrName, int attrType, String data, String signKeyName, String signTime) {
		return (p7CreateSignedAndEnvelopByName(issuerName, attrName, attrType, data, signKeyName, "", signTime));
	}

	/**
	 * 使用证书序列号和颁发者生成带签名信息的数字信封（无服务密码参数）
	 * @param issuerName-证书颁发者
	 * @param attrName-证书序列号
	 * @param attrType-证书属性类型
	 * @param data-要加密的数据
	 * @param signKeyName-签名密钥名
	 * @param signTime-签名时间
	 * @return 返回生成的P7格式数字信封
	 */
	public String p7CreateSignedAndEnvelopByNameEx(String issuerName, String attrName, int attrType, byte[] data, String signKeyName, String signTime) {
		return (p7CreateSignedAndEnvelopByName(issuerName, attrName, attrType, data, signKeyName, "", signTime));
	}

	/**
	 * 验证P7数字签名信封
	 * @param evelopData-数字信封数据
	 * @param keyName-密钥名称
	 * @param password-服务密码
	 * @return 返回验证结果
	 */
	public int p7VerifySignedAndEnvelop(String evelopData, String keyName, String password) {
		try {
			// 初始化paraMaps
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("msgSign", password);
			paraMaps.put("envelopedData", evelopData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			// 初始化function
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			// isAttachEnvelop must have the same value as when the envelope was created, so that
			// the matching verify command is chosen.
			if (isAttachEnvelop){
				signServiceProcessor.init("PKCS7VerifyAttachedSignAndEnvelop", paraMaps, getRequestExecutor());
			}else {
				signServiceProcessor.init("PKCS7VerifySignedAndEnvelop", paraMaps, getRequestExecutor());
			}
			// 接收返回值
			responseResult = signServiceProcessor.process();
			// Base64解码
			if (responseResult.getSrcData() != null) {
				// Any plaintext recovered from the envelope is decoded into srcData with
				// charsetName, replacing the Base64 text.
				responseResult.setSrcData(wrapBase64AndCharsetDecode(responseResult.getSrcData()));
			}
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	/**
	 * 验证P7数字签名信封（无服务密码参数）
	 * @param evelopData-数字信封数据
	 * @param keyName-密钥名称
	 * @return 返回验证结果
	 */
	public int p7VerifySignedAndEnvelopEx(String evelopData, String keyName) {
		return (p7VerifySignedAndEnvelop(evelopData, keyName, ""));
	}

	/**
	 *  p7生成银行签名数字信封
	 * @param data-加密的明文
	 * @param certName-接收者证书名称
	 * @param signKeyName-用户签名密钥
	 * @param password-服务密码
	 * @param bankSignedAndEnvelopParameters-银行签名信封中间数据
	 * @return 返回生成的P7格式带有签名的数字信封
	 */
	public byte[] p7CreateBankSignedAndEnvelop(byte[] data, String certName, String signKeyName, String password, BankSignedAndEnvelopParameters bankSignedAndEnvelopParameters) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encryptMethod);
			// wrapBase64Encode treats a null field like an empty array, so null and empty
			// parameter fields travel the same way.
			paraMaps.put("data", wrapBase64Encode(data));
			paraMaps.put("SignKeyName", signKeyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("shareInfo", wrapBase64Encode(bankSignedAndEnvelopParameters.getShareInfo()));
			paraMaps.put("shareInfo2", wrapBase64Encode(bankSignedAndEnvelopParameters.getShareInfo2()));
			paraMaps.put("serverInfo", wrapBase64Encode(bankSignedAndEnvelopParameters.getServerInfo()));
			paraMaps.put("organizationCode", wrapBase64Encode(bankSignedAndEnvelopParameters.getOrganizationCode()));
			// 初始化function
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7CreateBankSignedAndEnvelop", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// The envelope comes back as Base64 and is decoded to raw bytes.
			if (responseResult.getResult() == null) {
				return null;
			} else {
				return wrapBase64Decode(responseResult.getResult());
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 *   p7生成银行签名数字信封
	 * @param data-加密的明文
	 * @param certName-接收者证书名称
	 * @param signKeyName-用户签名密钥
	 * @param bankSignedAndEnvelopParameters-银行签名信封中间数据
	 * @return 返回生成的P7格式带有签名的数字信封
	 */
	public byte[] p7CreateBankSignedAndEnvelopEx(byte[] data, String certName, String signKeyName, BankSignedAndEnvelopParameters bankSignedAndEnvelopParameters) {
		return (p7CreateBankSignedAndEnvelop(data, certName, signKeyName, "", bankSignedAndEnvelopParameters));
	}

	/**
	 * p7验证银行签名数字信封
	 * @param evelopData-数字信封数据
	 * @param certName-证书名称
	 * @param password-服务密码
	 * @return 返回验证结果
	 */
	public int p7VerifyBankSignedAndEnvelop(byte[] evelopData, String certName, String password) {
		try {
			// 初始化paraMaps
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certName);
			paraMaps.put("msgSign", password);
			// The envelope bytes are Base64-encoded for transport. PBC_Decrypt then reads the
			// recovered fields from srcData through getBkEncryptData.
			paraMaps.put("envelopedData", wrapBase64Encode(evelopData));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			// 初始化function
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("PKCS7VerifyBankSignedAndEnvelop", paraMaps, getRequestExecutor());
			// 接收返回值
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	/**
	 * p7验证银行签名数字信封（无服务密码）
	 * @param evelopData-数字信封数据
	 * @param certName-证书名称
	 * @return 返回验证结果
	 */
	public int p7VerifyBankSignedAndEnvelopEx(byte[] evelopData, String certName) {
		return (p7VerifyBankSignedAndEnvelop(evelopData, certName, ""));
	}

	/**
	 * 从上次返回的原文数据中解析BankSignedAndEnvelopParameters银行信封中间数据
	 * @return 银行签名信封中间数据
	 */
	public BankSignedAndEnvelopParameters getBkEncryptData() {
		try {
			BankSignedAndEnvelopParameters parameters = new BankSignedAndEnvelopParameters();
			// Parses the srcData of the previous call, so it must follow
			// p7VerifyBankSignedAndEnvelop with no request in between. A null srcData throws
			// inside the try and gives null.
			String temp = responseResult.getSrcData();

			int head = 0, tail = 0;

			// Each field is the text between the first colon and the first space of what remains,
			// Base64-decoded. For "d:AAAA s:BBBB ..." the first pass decodes "AAAA" into data and
			// keeps "s:BBBB ..." for the next field.
			head = temp.indexOf(":") + 1;
			tail = temp.indexOf(" ");
			parameters.setData((this.wrapBase64Decode((temp.substring(head, tail)))));
			// The remainder starts just after the space, so the next search finds the following
			// field's colon.
			temp = temp.substring(tail + 1);

			head = temp.indexOf(":") + 1;
			tail = temp.indexOf(" ");
			parameters.setShareInfo(this.wrapBase64Decode(temp.substring(head, tail)));
			temp = temp.substring(tail + 1);

			head = temp.indexOf(":") + 1;
			tail = temp.indexOf(" ");
			parameters.setShareInfo2(this.wrapBase64Decode(temp.substring(head, tail)));
			temp = temp.substring(tail + 1);

			head = temp.indexOf(":") + 1;
			tail = temp.indexOf(" ");
			parameters.setServerInfo(this.wrapBase64Decode(temp.substring(head, tail)));
			temp = temp.substring(tail + 1);

			head = temp.indexOf(":") + 1;
			// The last field runs from its colon to the end of the text, since no space follows
			// it.
			parameters.setOrganizationCode(this.wrapBase64Decode(temp.substring(head)));

			return parameters;
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}


	/**
	 * PBC_Encrypt--PBC加密接口
	 * @param plainFile-明文文件名称
	 * @param resultFile-密文文件名称
	 * @param signKeyName-签名密钥名称
	 * @param certName-接收者证书名称
	 * @return 返回生成密文文件的状态
	 */
	public int PBC_Encrypt(String plainFile, String resultFile, String signKeyName, String certName) {
		// Without explicit values, the key name's bytes serve as organizationCode and the bytes of
		// "111" as serverInfo, both in the platform default charset.
		return PBC_Encrypt(plainFile, resultFile, signKeyName, certName, signKeyName.getBytes(), "111".getBytes());
	}

	/**
	 * PBC_Encrypt--PBC加密接口
	 * @param plainFile-明文文件名称
	 * @param resultFile-密文文件名称
	 * @param signKeyName-签名密钥名称
	 * @param certName-接收者证书名称
	 * @param organizationCode-机构代码
	 * @param serverInfo-服务方信息
	 * @return 返回生成密文文件的状态
	 */
	public int PBC_Encrypt(String plainFile, String resultFile, String signKeyName, String certName, byte[] organizationCode, byte[] serverInfo) {
		// The algorithm is fixed for this exchange, and the new value stays on the instance after
		// the call returns.
		this.encryptMethod = TassCryptConst.GBSMS4_CBC;
		// readFromFile returns null on failure and leaves its code in responseResult, which the
		// final return then reports.
		byte[] data = this.readFromFile(plainFile);
		if (data != null) {
			BankSignedAndEnvelopParameters parameters = new BankSignedAndEnvelopParameters();

			parameters.setOrganizationCode(organizationCode);
			parameters.setServerInfo(serverInfo);
			// The share fields are sent as empty arrays.
			parameters.setShareInfo("".getBytes());
			parameters.setShareInfo2("".getBytes());

			byte[] resultData = p7CreateBankSignedAndEnvelopEx(data, certName, signKeyName, parameters);
			if (resultData != null) {
				// writeFile returns responseResult's code, which is the envelope request's code
				// unless the write itself failed.
				return writeFile(resultData, resultFile);
			}
		}
		// Reached when the file could not be read or the envelope request returned nothing; in
		// both cases the code is already in responseResult.
		return responseResult.getErrorCode();
	}

	/**
	 * PBC_Decrypt--PBC解密接口
	 * @param signDataFile-签名数据文件
	 * @param plainFile-解密文件
	 * @param signCertName-签名证书名称
	 * @return 解密返回结果
	 */
	public int PBC_Decrypt(String signDataFile, String plainFile, String signCertName) {
		this.encryptMethod = TassCryptConst.GBSMS4_CBC;
		byte[] evelopData = readFromFile(signDataFile);
		// With a null certificate name nothing is sent, and the method returns whatever code
		// responseResult holds at that point.
		if (signCertName != null) {
			// Decryption and signature check happen in one request; only a code of 0 goes on to
			// parse srcData.
			int ret = p7VerifyBankSignedAndEnvelopEx(evelopData, signCertName);
			if (ret == 0) {
				// getBkEncryptData reads the srcData left by the verify call just made, so no
				// other request may run between them.
				BankSignedAndEnvelopParameters parameters = getBkEncryptData();
				if (parameters != null) {
					return writeFile(parameters.getData(), plainFile);
				}
			}
		}
		return responseResult.getErrorCode();
	}

	/**
	 * 对称加密
	 * @param data-需要加密的原文
	 * @param iv-初始化向量
	 * @param cbcMode-加密模式
	 * @param keyName-密钥名字
	 * @return 加密数据
	 */
	public String symmetricEncrypt(String data, String iv, int cbcMode, String keyName) {
		try {
			// Converted with charsetName, then encrypted by the byte overload.
			return (symmetricEncrypt(changeStringToByteByCharsetName(data), iv, cbcMode, keyName));
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 对称加密
	 * @param data-需要加密的原文
	 * @param iv-初始化向量
	 * @param cbcMode-加密模式
	 * @param keyName-密钥名字
	 * @return 加密数据
	 */
	public String symmetricEncrypt(byte[] data, String iv, int cbcMode, String keyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			// The IV string becomes bytes with the platform default charset, not charsetName, and
			// is then Base64-encoded. A null IV leaves the iv key out.
			if (iv != null) {
				paraMaps.put("iv", wrapBase64Encode(iv.getBytes()));
			}
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("SymmetricEncrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 对称解密
	 * @param encryptedData-已经加密的数据
	 * @param iv-初始化向量
	 * @param cbcMode-解密模式
	 * @param keyName-密钥名字
	 * @return 解密后的原文
	 */
	public String symmetricDecrypt(String encryptedData, String iv, int cbcMode, String keyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			if (iv != null) {
				// The IV is prepared the same way as in symmetricEncrypt, so both sides derive the
				// same bytes from the same string.
				paraMaps.put("iv", wrapBase64Encode(iv.getBytes()));
			}
			paraMaps.put("encryptedData", encryptedData);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("SymmetricDecrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				// The decrypted Base64 is decoded with charsetName and stored back, so getResult
				// afterwards returns the same plaintext text.
				responseResult.setResult(wrapBase64AndCharsetDecode(responseResult.getResult()));
				return responseResult.getResult();
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 非对称加密
	 * @param data-需要加密的待加密原文
	 * @param certName-证书名称
	 * @return 非对称加密数据
	 */
	public String asymmetricEncrypt(byte[] data, String certName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The recipient certificate is named under attrName, and the ciphertext is returned as
			// the service's result text.
			paraMaps.put("attrName", certName);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("AsymmetricEncrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 非对称解密
	 * @param encryptedData-已经加密的数据，以Base64编码方式提供
	 * @param keyName-密钥名
	 * @return 返回解密后的数据
	 */
	public String asymmetricDecrypt(String encryptedData, String keyName) {
		try {
			// The byte variant leaves the Base64 plaintext in responseResult, and that text is
			// decoded again here with charsetName instead of converting ret.
			byte[] ret = asymmetricDecryptEx(encryptedData, keyName);
			if (ret == null) {
				return null;
			} else {
				return wrapBase64AndCharsetDecode(responseResult.getResult());
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 非对称解密
	 * @param encryptedData-已经加密的数据，以Base64编码方式提供
	 * @param keyName-密钥名
	 * @return 返回解密后的数据
	 */
	public byte[] asymmetricDecryptEx(String encryptedData, String keyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encryptedData", encryptedData);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("AsymmetricDecrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				// Plain Base64 decoding with no charset step; the raw plaintext bytes are
				// returned.
				return Base64.decodeBase64(responseResult.getResult());
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 从PFX格式证书导出密钥对（内置VC证书）
	 * @param pfxDataPath-PFX文件路径
	 * @param password-保护口令
	 * @param encryptKeyName-加密密钥名字
	 * @return 商户私钥与VC证书
	 */
	public AlipayKeyPair exportAlipayKeyPairByPFX(String pfxDataPath, String password, String encryptKeyName) {
		try {
			byte[] pfxData = null;
			try (FileInputStream fInputStream = new FileInputStream(pfxDataPath)) {
				// The array is sized by available() and filled with a single read.
				pfxData = new byte[fInputStream.available()];
				fInputStream.read(pfxData);
			}
			return exportAlipayKeyPairByPFX(pfxData, password, encryptKeyName);
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 从PFX格式证书导出密钥对（内置VC证书）
	 * @param pfxData-PFX格式数据
	 * @param password-保护口令
	 * @param encryptKeyName-加密密钥名字
	 * @return 商户私钥与VC证书
	 */
	public AlipayKeyPair exportAlipayKeyPairByPFX(byte[] pfxData, String password, String encryptKeyName) {
		try {
			String privateKey = "", publicKey = "";
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("password", password);
			// The PFX bytes go out as Base64 together with its password and the name of the
			// encryption key.
			paraMaps.put("data", new String(Base64.encodeBase64(pfxData)));
			paraMaps.put("EncryptKeyName", encryptKeyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("AlipayExportSecretKeyByPFX", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// The result holds the private key. A null result ends here before any certificate is
			// read.
			privateKey = responseResult.getResult();
			if (privateKey == null) {
				return null;
			}
			// The VC certificate is read from the same response, so it must be taken before
			// another request replaces responseResult.
			publicKey = getCertInfo("VC", CertInfoType.BASE64CERT);
			AlipayKeyPair alipayPFXKeyPair = new AlipayKeyPair(privateKey, publicKey);
			return alipayPFXKeyPair;
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 对摘要数据使用分离签名方式私钥签名
	 * @param hashData-摘要数据
	 * @param encryptKeyName-加密密钥名字
	 * @param alipayKeyPair-密钥对
	 * @return 签名后的数据
	 */
	public String alipayPKCS7DetachedSignHash(byte[] hashData, String encryptKeyName, AlipayKeyPair alipayKeyPair) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", encryptKeyName);
			// Both halves of the key pair go into the request; they are not checked locally.
			paraMaps.put("privateKey", alipayKeyPair.getPrivateKey());
			paraMaps.put("publicKey", alipayKeyPair.getPublicKey());
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("hashData", new String(Base64.encodeBase64(hashData)));
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			// isIncludeAuth is decided here from digestMethod: "false" when it equals TA_ALG_SM2
			// and "true" otherwise. The isIncludeAuth field set through setSignOption is not read.
			if (digestMethod.equals(TassCryptConst.TA_ALG_SM2)) {
				paraMaps.put("isIncludeAuth", "false");
			} else {
				paraMaps.put("isIncludeAuth", "true");
			}
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			// No signing time is supplied; an empty string is sent.
			paraMaps.put("signTime", "");
			getP7CustomAttribute(paraMaps);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("AlipayPKCS7DetachedSignHash", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 使用分离签名方式私钥签名
	 * @param data-签名的原文数据
	 * @param encryptKeyName-加密密钥名字
	 * @param alipayKeyPair-密钥对
	 * @return 签名后的数据
	 */
	public String alipayPKCS7DetachedSign(String data, String encryptKeyName, AlipayKeyPair alipayKeyPair) {
		try {
			// Converted with charsetName, then signed by the byte overload.
			return (alipayPKCS7DetachedSign(changeStringToByteByCharsetName(data), encryptKeyName, alipayKeyPair));
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}


	public String alipayPKCS7DetachedSign(byte[] srcData,String encryptKeyName,AlipayKeyPair alipayKeyPair) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", encryptKeyName);
			paraMaps.put("privateKey", alipayKeyPair.getPrivateKey());
			paraMaps.put("publicKey", alipayKeyPair.getPublicKey());
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(srcData));
			paraMaps.put("isIncludeCert",  String.valueOf(isIncludeCert));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			if (digestMethod.equals(TassCryptConst.TA_ALG_SM2)){
				paraMaps.put("isIncludeAuth", "false");
			}else{
				paraMaps.put("isIncludeAuth", "true");
			}
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("signTime", "");
			//获取自定义属性
			getP7CustomAttribute(paraMaps);			
			//投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			// The same processor sequence as the hash variant, but the source data is sent instead
			// of its digest.
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AlipayPKCS7DetachedSign", paraMaps,getRequestExecutor());
			
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getResult();
		} catch (Exception e) {
			//封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 生成密钥对并导出私钥及证书请求
	 * 
	 * @param dnName 证书请求主题
	 * @param algName 算法名称
	 * @param keyLen 密钥位长
	 * @param encryptKeyName 用于加密私钥的密钥名称
	 * @return alipayKeyPair
	 */
	public AlipayKeyPair exportAlipayKeyPairByCSR(String dnName, String algName, int keyLen, String encryptKeyName) {
		String privateKey = "";
		String csr = "";
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", dnName);
			paraMaps.put("encAlgName", algName);
			// The key length travels as decimal text under data and the subject under attrName,
			// reusing the general parameter keys.
			paraMaps.put("data", String.valueOf(keyLen));
			paraMaps.put("EncryptKeyName", encryptKeyName);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AlipayExportSecretKeyByCSR", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			privateKey = responseResult.getResult();
			if (privateKey == null) {
				return null;
			}
			// The CSR is read from the VC certificate slot of this response, and the returned pair
			// has an empty public key.
			csr = getCertInfo("VC", CertInfoType.BASE64CERT);
			AlipayKeyPair alipayKeyPair = new AlipayKeyPair(privateKey, "");
			alipayKeyPair.setCsr(csr);
			return alipayKeyPair;
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}
	
	/*
	*
	* Function 	: 生成时间戳令牌
	* policy 	: 时间戳服务策略
	* imprint 	: 待摘要数据
	* nonce 	: 随机数，防止重放攻击
	* certReq 	: 是否需要返回时间戳服务器证书
	* isData 	: true-TASS做摘要false-调用者做摘要
	*
	* */
	public String tsaGenTimeStampToken(String policy, byte[] imprint, byte[] nonce, boolean certReq) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
 			// The digest name travels with the request, and isData "true" below marks the imprint
 			// as data rather than a digest.
 			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("imprint", Base64.encodeBase64String(imprint));
			paraMaps.put("policy", policy);
			// A null nonce leaves the key out; otherwise it is sent as Base64.
			if (nonce != null) {
				paraMaps.put("nonce", Base64.encodeBase64String(nonce));
			}
			paraMaps.put("certReq", String.valueOf(certReq));
			// certReq goes out as "true" or "false".
			paraMaps.put("isData", "true");
			//投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("TSAGenTimeStampToken", paraMaps, getRequestExecutor());			
			this.responseResult = signServiceProcessor.process();
			signServiceProcessor = null;
			return this.responseResult.getResult();
		} catch (Exception e) {
			//封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/*
	 *
	 * Function 	: 生成时间戳令牌
	 * policy 		: 时间戳服务策略
	 * imprintHash 	: 信息摘要
	 * nonce 		: 随机数，防止重放攻击
	 * certReq 		: 是否需要返回时间戳服务器证书
	 * isData 		: true-TASS做摘要false-调用者做摘要
	 *
	 * */

	public String tsaGenTimeStampTokenByHash(String policy, byte[] imprintHash, byte[] nonce, boolean certReq) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("imprint", Base64.encodeBase64String(imprintHash));
			paraMaps.put("policy", policy);
			if (nonce != null) {
				paraMaps.put("nonce", Base64.encodeBase64String(nonce));
			}
			paraMaps.put("certReq", String.valueOf(certReq));
			// isData "false" marks imprintHash as a digest the caller already computed.
			paraMaps.put("isData", "false");
			//投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("TSAGenTimeStampToken", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			signServiceProcessor = null;
			return this.responseResult.getResult();
		} catch (Exception e) {
			//封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}
	
	/*
	*
	* Function 		: 验证时间戳令牌有效性
	* signData 		: 时间戳服务器签发的时间戳令牌(base64字符串)
	*
	* */
	public int tsaVerifyTimeStampToken(String signData) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// Token-only verification sends no data key; the overload below adds the original data
			// as Base64.
			paraMaps.put("signedData", signData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("TSAVerifyTimeStampToken", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			int ret = this.responseResult.getErrorCode();
			return ret;
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}
	
	/*
	*
	* Function 		: 验证时间戳令牌有效性 
	* srcData 		: 时间戳令牌摘要前数据 
	* signData 		: 时间戳服务器签发的时间戳令牌(base64字符串) 
	*
	* */
	public int tsaVerifyTimeStampToken(byte[] srcData, String signData) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The original data is sent as Base64 next to the token.
			paraMaps.put("data", Base64.encodeBase64String(srcData));
			paraMaps.put("signedData", signData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			//投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("TSAVerifyTimeStampToken", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			int ret = this.responseResult.getErrorCode();
			return ret;
		} catch (Exception e) {
			//封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}
	
	/**
	 * 解析时间戳令牌各项信息
	 */
	public String getTimeStampTokenInfo(String timeStampToken, TimeStampTokenInfoType timeStampTokenInfoType) {
		try {
			// The query's error code is not checked. The field is read from the response either
			// way, and an absent field gives "".
			tsaQueryTimeStampTokenInfo("UC", timeStampToken);
			String certInfo = this.responseResult.getCertInfo("UC",
					timeStampTokenInfoType.toString());

			// Field values arrive Base64-encoded and are decoded as UTF-8, regardless of
			// charsetName.
			if (certInfo == null || certInfo.equalsIgnoreCase("")) {
				return "";
			} else {
				return wrapBase64AndCharsetDecode(certInfo,"utf-8");
			}
		} catch (Exception e) {
			// This catch does not call wrapException, so a decode failure returns "" and leaves
			// responseResult as the query left it.
			return "";
		}
	}

	/**
	 * 校验用户证书信任链
	 *
	 *
	 * @param
	 *            userCert 用户证书(base64编码)
	 * @return 校验结果
	 */
	public String validUserCert(String userCert) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The certificate is sent as given, already Base64 text.
			paraMaps.put("data", userCert);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyUserCert", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getResult();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}
	
	public String validUserCertByCache(String userCert, String useCache) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", userCert);
			// useCache is passed through as the caller's text.
			paraMaps.put("useCache", useCache);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyUserCertByCache", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getResult();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 获取证书公钥的DER编码
	 *
	 *
	 * @param
	 *            userCert 用户证书(base64编码)
	 * @return byte[]型返回证书公钥的DER编码
	 */
	public byte[] getDerPublicKey(String userCert) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", userCert);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GetDerPublicKey", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			if (this.responseResult.getResult() == null) {
				return null;
			}
			// Decoded with BouncyCastle's Base64 rather than commons-codec, giving the DER bytes
			// of the public key.
			return org.bouncycastle.util.encoders.Base64.decode(this.responseResult.getResult());
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}
	
	public int validUserCertEx(String userCert) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", userCert);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyUserCertEx", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			// Same request data as validUserCert, but the outcome is the error code instead of the
			// result text.
			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
		
	}

	
	/**
	 * 校验用户证书信任链（联通定制版）
	 *
	 *
	 * @param
	 *            caCert 指定的用户证书信任链(base64编码,多张证书用逗号分隔)
	 * @param
	 *            cert 要校验的用户信任链(base64编码，多张证书用逗号分隔)
	 * @return 0：验证用户证书信任链正确 其它：验证用户证书信任链失败
	 */
	public int unicomVerifyCert(String caCert, String cert) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("CaCert", caCert);
			paraMaps.put("Cert", cert);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("UnicomVerifyCert", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}
	
	public int unicomVerifyCertEx(String caCert, String cert) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("CaCert", caCert);
			paraMaps.put("Cert", cert);
			// Unlike unicomVerifyCert, which sends no isVerifyCert at all, this adds it with the
			// fixed value "false".
			paraMaps.put("isVerifyCert","false");
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("UnicomVerifyCert", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}

/**
	 * 根据标志名称获取证书
	 * 
	 * @param
	 *            issuerName 证书颁发者cn
	 * @param
	 *            attrName 证书标志名称
	 * @param
	 *            attrType 属性类型
	 * @param
	 *            certType 证书类型
	 * @return
	 */
	public String queryUserCertByName(String issuerName, String attrName, int attrType, int certType) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("issuerName", issuerName);
			paraMaps.put("attrName", attrName);
			// Both numeric selectors travel as decimal text.
			paraMaps.put("attrType", String.valueOf(attrType));
			paraMaps.put("certType", String.valueOf(certType));
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("QueryUserCertByName", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getResult();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 解析用户证书属性域
	 * 
	 * @param
	 *            cert 用户证书
	 * @param
	 *            certInfoType 证书属性域
	 *
	 * @return 返回解析后的用户证书，如果不所需要的证书属性域，则返回空字符串
	 */
	public String getCertInfoByCert(String cert, CertInfoType certInfoType) {
		try {
			// All info types are requested in one query with certType "", and the wanted field is
			// then read from that response under the same empty type.
			queryUserCertInfoByCert("",cert,CertInfoType.getALLCertInfoType());
			String certInfo = this.responseResult.getCertInfo("", certInfoType.toString());

			if (certInfo == null || certInfo.equalsIgnoreCase("")) {
				return "";
			} else {
				return wrapBase64AndCharsetDecode(certInfo,"utf-8");
			}
		} catch (Exception e) {
			// Any failure gives "", and this catch does not record it in responseResult.
			return "";
		}
	}

	/**
	 * 生成委托证书
	 * 
	 * @param
	 *            issuer 委托证书上级证书颁发者
	 * @param
	 *            subject 委托证书主题
	 * @param
	 *            password 新证书对应私钥的保护密码
	 * @return
	 */
	public String generatDelegatePFX(String issuer, String subject, String password, int keyLen, int validYears,
			int certKeyUsage) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// General keys are reused here: keyLen goes under data, validYears under signTime and
			// certKeyUsage under attrType.
			paraMaps.put("issuerName", issuer);
			paraMaps.put("attrName", subject);
			paraMaps.put("password", password);
			paraMaps.put("data", String.valueOf(keyLen));
			paraMaps.put("signTime", String.valueOf(validYears));
			paraMaps.put("attrType", String.valueOf(certKeyUsage));
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GeneratPFXProcessor", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getResult();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	public String generatDelegatePFXByKeyname(String keyName, String subject, String password, int keyLen,
			int validYears, int certKeyUsage) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// Same layout as generatDelegatePFX, except that the issuing key is named under
			// SignKeyName instead of an issuer under issuerName.
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("attrName", subject);
			paraMaps.put("password", password);
			paraMaps.put("data", String.valueOf(keyLen));
			paraMaps.put("signTime", String.valueOf(validYears));
			paraMaps.put("attrType", String.valueOf(certKeyUsage));
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GeneratPFXByKeynameProcessor", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getResult();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 根据标志名称下载用户证书
	 * 
	 * 
	 * @return 返回用户证书
	 */
	public String downloadByCertName(String certName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The certificate label travels under attrName.
			paraMaps.put("attrName", certName);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("ZFDownloadCert", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getResult();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 根据证书标志名称删除用户证书
	 * 
	 * 
	 * @param
	 *            certName 证书标志
	 * @return ErrorCode 错误号 0：删除成功 其它：失败
	 */
	public int deleteCertByCertName(String certName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The certificate label travels under attrName; the outcome is the error code.
			paraMaps.put("attrName", certName);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("ZFDeleteCertByCertLabel", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}

	/**
	 * 根据证书标志名称更新证书 底层设置证书类型为1
	 * 
	 * 
	 * @param
	 *            certLabelName 证书标志名称
	 * @return 0成功
	 */
	public int updateByCertName(String certLabelName, String cert) {
		try {
			// Uses certificate type "1".
			return updateByCertName(certLabelName, cert, "1");
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}

	}

	/**
	 * 根据证书标志名称更新证书
	 * 
	 * 
	 * @param
	 *            certLabelName 证书标志名称
	 * @return 0成功
	 */
	public int updateByCertName(String certLabelName, String cert, String type) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certLabelName);
			// The certificate text goes under data and its type, as given, under certType.
			paraMaps.put("data", cert);
			paraMaps.put("certType", type);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("ZFUpdateCert", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}

	/**
	 * 根据证书标志名称上传用户证书 底层设置证书类型为1
	 * 
	 * 
	 * @param
	 *            certLabelName 证书标志
	 * @param
	 *            cert 要上传的证书
	 * @return 0表示成功
	 */
	public int uploadByCertName(String certLabelName, String cert) {
		try {
			// Uses certificate type "1".
			return uploadByCertName(certLabelName, cert, "1");
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}

	/**
	 * 根据证书标志名称上传用户证书
	 * 
	 * 
	 * @param
	 *            certLabelName 证书标志
	 * @param
	 *            cert 要上传的证书
	 * @return 0表示成功
	 */
	public int uploadByCertName(String certLabelName, String cert, String type) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certLabelName);
			paraMaps.put("data", cert);
			paraMaps.put("certType", type);
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("ZFUploadCert", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getErrorCode();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return this.responseResult.getErrorCode();
		}
	}


	/**
	 * 获取原数据二进制
	 */
	public byte[] getSrcDataByte() {
		// Bytes that p7VerifyAttachedSign stores from the srcData of its response.
		return this.responseResult.getSrcDataByte();
	}

	/**
	 * 获取用户证书各项信息
	 */
	public String getCertInfo(String certType, CertInfoType certInfoType) {
		try {
			// BASE64CERT is answered from the stored certificate directly, without decoding.
			if (certInfoType == CertInfoType.BASE64CERT) {
				return this.responseResult.getCertificate(certType);
			}

			// Other fields are first looked up among the information already in the last response.
			String certInfo = this.responseResult.getCertInfo(certType, certInfoType.toString());

			if (certInfo == null) {
				// If the field is missing, all fields are queried for the stored certificate of
				// that type. That request replaces responseResult, so later getCertInfo calls read
				// the new response.
				queryUserCertInfoByCert(
						certType,
						this.responseResult.getCertificate(certType),
						CertInfoType.getALLCertInfoType());
				certInfo = this.responseResult.getCertInfo(certType, certInfoType.toString());
			}

			// Values arrive Base64-encoded and are decoded as UTF-8; an absent or empty field
			// gives "".
			if (certInfo == null || certInfo.equalsIgnoreCase("")) {
				return "";
			} else {
				return wrapBase64AndCharsetDecode(certInfo,"utf-8");
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 对原始数据进行签名
	 *
	 * @param src
	 *            原数据
	 * @param keyName
	 *            私钥索引名称
	 * @param password
	 *            用户口令名
	 * @param encodeMode
	 *            输出编码格式
	 * @param errorCorrecting
	 *            二维码的错误校验级别
	 * @param barSize
	 *            条码大小
	 * @param returnFromat
	 *            输出的结果格式
	 * @return 签名后的数据
	 */
	public String rawSign_Sinopec(String src, String keyName, String password, int encodeMode,
			int errorCorrecting, int barSize, int returnFromat) {
		try {
			// Converted with charsetName, then handled by the byte overload.
			return this.rawSign_Sinopec(changeStringToByteByCharsetName(src), keyName, password, encodeMode,
					errorCorrecting, barSize, returnFromat);
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 对原始数据进行签名
	 *
	 * @param src
	 *            原数据
	 * @param keyName
	 *            私钥索引名称
	 * @param password
	 *            用户口令名
	 * @param encodeMode
	 *            输出编码格式
	 * @param errorCorrecting
	 *            二维码的错误校验级别
	 * @param barSize
	 *            条码大小
	 * @param returnFromat
	 *            输出的结果格式
	 * @return 签名后的数据
	 */
	public String rawSign_Sinopec(byte[] src, String keyName, String password, int encodeMode,
			int errorCorrecting, int barSize, int returnFromat) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", this.digestMethod);
			paraMaps.put("msgSign", password);
			// isIncludeData is fixed to true and margin to 1, and the barcode settings pass
			// through as decimal text.
			paraMaps.put("isIncludeData", String.valueOf(true));
			paraMaps.put("data", wrapBase64AndCharsetEncode(src));
			paraMaps.put("encodeMode", String.valueOf(encodeMode));
			paraMaps.put("errorCorrecting", String.valueOf(errorCorrecting));
			paraMaps.put("barSize", String.valueOf(barSize));
			paraMaps.put("returnFromat", String.valueOf(returnFromat));
			paraMaps.put("margin", String.valueOf(1));
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CustomSignData", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getResult();

		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 对原始数据进行签名
	 *
	 * @param src
	 *            原数据
	 * @param rsaPrivateKey
	 *            私钥索引名称
	 * @param password
	 *            用户口令名
	 * @return 签名后的数据
	 */
	public String rawSign_SinopecEx(String src, String rsaPrivateKey, String password) {
		try {
			// Converted with charsetName, then handled by the byte overload.
			return this.rawSign_SinopecEx(changeStringToByteByCharsetName(src), rsaPrivateKey, password);
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 对原始数据进行签名
	 *
	 * @param src
	 *            原数据
	 * @param rsaPrivateKey
	 *            私钥索引名称
	 * @param password
	 *            用户口令名
	 * @return 签名后的数据
	 */
	public String rawSign_SinopecEx(byte[] src, String rsaPrivateKey, String password) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", rsaPrivateKey);
			paraMaps.put("hashAlg", this.digestMethod);
			paraMaps.put("msgSign", password);
			// Same layout as rawSign_Sinopec without the barcode settings, sent to the
			// CustomSignDataEX command.
			paraMaps.put("isIncludeData", String.valueOf(true));
			paraMaps.put("data", wrapBase64AndCharsetEncode(src));
			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CustomSignDataEX", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			return this.responseResult.getResult();
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 验证原始数据的签名值
	 *
	 * @param signData
	 *            带签名的数据
	 * @return 原数据
	 */
	public String verifyRawSign_Sinopec(String signData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("hashAlg", this.digestMethod);
			paraMaps.put("signedData", signData);
			// data is the Base64 of an empty byte array; the original content is read back from
			// srcData.
			paraMaps.put("data", wrapBase64AndCharsetEncode(changeStringToByteByCharsetName("")));
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

			// 投入处理器
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CustomVerifySignDataByName", paraMaps, getRequestExecutor());
			this.responseResult = signServiceProcessor.process();
			if (this.responseResult.getSrcData() == null) {
				return null;
			}
			// Decoded as UTF-8 regardless of charsetName.
			return wrapBase64AndCharsetDecode(this.responseResult.getSrcData(),"UTF-8");
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}



	/*
	 * 该接口用于对签名的结果进行验证。
	 */
	public int verifyRawSign_SinopecEx(String signData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			// Same request as verifyRawSign_Sinopec, but the decoded content is stored back into
			// srcData and the error code is returned, so getSrcData then gives the text.
			paraMaps.put(
					"data",
					wrapBase64AndCharsetEncode(changeStringToByteByCharsetName("")));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CustomVerifySignDataByName",
					paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getSrcData() != null) {
				responseResult.setSrcData(
						wrapBase64AndCharsetDecode(responseResult.getSrcData(),
								"UTF-8"));
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
		return responseResult.getErrorCode();
	}

	public String barCodeQREncode(String msg, int encodeMode,
			int errorCorrecting, int barSize, int returnFromat) {
		try {
			// Converted with charsetName, then encoded by the byte overload.
			return barCodeQREncode(changeStringToByteByCharsetName(msg),
					encodeMode, errorCorrecting, barSize, returnFromat);
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String barCodeQREncode(byte[] msg, int encodeMode,
			int errorCorrecting, int barSize, int returnFromat) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("encodeMode", String.valueOf(encodeMode));// 设置编码模式
			paraMaps.put("errorCorrecting", String.valueOf(errorCorrecting));// 设置错误修正
			paraMaps.put("barSize", String.valueOf(barSize));// 二维码大小
			paraMaps.put("returnFromat", String.valueOf(returnFromat));// 返回的二维码格式
			paraMaps.put("margin", String.valueOf(1));// 二维码边距
			paraMaps.put("data", wrapBase64AndCharsetEncode(msg));// 需要编码的数据
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("BarCodeQREncode",
					paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
		// The result is returned as the service formats it, without decoding.
		return responseResult.getResult();
	}




	/*
	 * 
	 * 该接口用于二维码解码功能。
	 */
	public String barCodeQRDecode(String decodeData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", decodeData);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("BarCodeQRDecode",
					paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// The decoded message is stored back into responseResult. A null result makes the
			// decoder throw, which is caught and returns null with code 20001.
			responseResult.setResult(
					wrapBase64AndCharsetDecode(responseResult.getResult()));
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 对二维码进行编码，返回二维码结果
	 * 
	 * @param msg
	 *            需要编码的字符串信息
	 * @param encodeMode
	 *            编码模式
	 * @param errorCorrecting
	 *            错误修正
	 * @param barSize
	 *            二维码大小
	 * @param returnFromat
	 *            返回的二维码格式
	 */
	public byte[] barCodeQREncodeEx(String msg, int encodeMode,
			int errorCorrecting, int barSize, int returnFromat) {
		try {
			// Converted with charsetName, then encoded by the byte overload.
			return barCodeQREncodeEx(changeStringToByteByCharsetName(msg),
					encodeMode, errorCorrecting, barSize, returnFromat);
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 对二维码进行编码，返回二维码结果
	 * 
	 * @param msg
	 *            需要编码的字节信息
	 * @param encodeMode
	 *            编码模式
	 * @param errorCorrecting
	 *            错误修正
	 * @param barSize
	 *            二维码大小
	 * @param returnFromat
	 *            返回的二维码格式
	 */
	public byte[] barCodeQREncodeEx(byte[] msg, int encodeMode,
			int errorCorrecting, int barSize, int returnFromat) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("encodeMode", String.valueOf(encodeMode));// 设置编码模式
			paraMaps.put("errorCorrecting", String.valueOf(errorCorrecting));// 设置错误修正
			paraMaps.put("barSize", String.valueOf(barSize));// 二维码大小
			paraMaps.put("returnFromat", String.valueOf(returnFromat));// 返回的二维码格式
			paraMaps.put("margin", String.valueOf(1));// 二维码边距
			paraMaps.put("data", wrapBase64AndCharsetEncode(msg));// 需要编码的数据
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("BarCodeQREncode",
					paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			}
			// The image comes back as Base64 and is decoded to raw bytes.
			return Base64.decodeBase64(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/*
	 * 
	 * 该接口用于二维码解码功能。
	 */
	public byte[] barCodeQRDecode(byte[] decodeData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The image bytes go out as Base64, and the decoded message comes back as raw bytes
			// with no charset conversion.
			paraMaps.put("data", Base64.encodeBase64String(decodeData));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("BarCodeQRDecode",
					paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			}
			return Base64.decodeBase64(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 功    能: PDF签名
	 * 
	 * @param pdfParameters 
	 * pdf签名所需的参数，包括签名的信息
	 * 
	 * @return byte[]，签名并盖章后的PDF文件
	 */
	public byte[] pdfSignature(PDFParameters pdfParameters){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("pdfPassword", pdfParameters.getPasswd());
			paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
			paraMaps.put("pdfSignCount",
					String.valueOf(pdfParameters.getPdfSignParameters().size()));
			
			//判断有几个是底层签章
			int underLayerCount = 1;
			for (int i = 0; i < pdfParameters.getPdfSignParameters().size(); i++) {
				if (pdfParameters.getPdfSignParameters().get(i).isUnderLayer()) {
					if (underLayerCount > 1) {
						throw new Exception("暂时只支持一个透明签章");
					} else {
						underLayerCount++;
					}
				}
				// Each per-signature value is sent under its field name with the list index
				// appended, for example SignKeyName0 and SignKeyName1 for two signatures.
				paraMaps.put("SignKeyName" + i, pdfParameters
						.getPdfSignParameters().get(i).getSignKeyName());
				paraMaps.put("stampName" + i, pdfParameters
						.getPdfSignParameters().get(i).getStampName());
				paraMaps.put("pdfSignName" + i, pdfParameters
						.getPdfSignParameters().get(i).getSignName());
				paraMaps.put("pdfSignPageNum" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignPageNum()));
				paraMaps.put("pdfSignX1" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignX1()));
				paraMaps.put("pdfSignX2" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignX2()));
				paraMaps.put("pdfSignY1" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignY1()));
				paraMaps.put("pdfSignY2" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignY2()));
				paraMaps.put("location" + i, pdfParameters
						.getPdfSignParameters().get(i).getLocation());
				paraMaps.put("reason" + i, pdfParameters
						.getPdfSignParameters().get(i).getReason());
				paraMaps.put("isIncludeRootCert" + i,
						String.valueOf(pdfParameters.getPdfSignParameters()
								.get(i).isIncludeRootCert()));
				paraMaps.put("isUnderLayer" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).isUnderLayer()));

				// A new random value from 0 to 9999 is attached to each signature.
				Random rd = new Random();
				int random = rd.nextInt(10000);
				paraMaps.put("random" + i, String.valueOf(random));
				// A non-empty key password is replaced by the Base64 of SHA-1 over the password
				// bytes followed by the key name bytes, in the platform default charset. An empty
				// password is sent as "".
				if (!pdfParameters.getPdfSignParameters().get(i)
						.getKeyPassword().equals("")) {
					MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
					sha1Digest.update(pdfParameters.getPdfSignParameters()
							.get(i).getKeyPassword().getBytes());
					sha1Digest.update(pdfParameters.getPdfSignParameters()
							.get(i).getSignKeyName().getBytes());
					paraMaps.put("password"+i,wrapBase64Encode(sha1Digest.digest()));
				} else {
					paraMaps.put("password"+i,"");
				}
				paraMaps.put("hashAlg"+i, pdfParameters
						.getPdfSignParameters().get(i).getHashAlgName());
			}

			// pdfImgCount is sent only when an image list exists, so a null list sends no image
			// keys and an empty list sends a count of 0.
			int pdfImageLen = 0;
			if (pdfParameters.getImgParas() != null) {
				pdfImageLen = pdfParameters.getImgParas().size();
				paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
			}
			
			// 盖章图片
			if (pdfParameters.getImgParas() != null) {
				for (int i = 0; i < pdfImageLen; i++) {
					paraMaps.put("pdfImgHeight" + i, String
							.valueOf(pdfParameters.getImgParas().get(i)
									.getPdfImgHeight()));
					paraMaps.put("pdfImgPageNum" + i, String
							.valueOf(pdfParameters.getImgParas().get(i)
									.getPdfImgPageNum()));
					paraMaps.put("pdfImgWidth" + i, String
							.valueOf(pdfParameters.getImgParas().get(i)
									.getPdfImgWidth()));
					paraMaps.put("pdfImgX" + i, String.valueOf(pdfParameters
							.getImgParas().get(i).getPdfImgX()));
					paraMaps.put("pdfImgY" + i, String.valueOf(pdfParameters
							.getImgParas().get(i).getPdfImgY()));
					paraMaps.put("pdfImgByte" + i, wrapBase64Encode(pdfParameters
							.getImgParas().get(i).getPdfImgBtye()));
				}
			}
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFSign", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// A null result falls through to the final return null and leaves responseResult as
			// the reply set it.
			if (responseResult.getResult() != null) {
				return Base64.decodeBase64(responseResult.getResult());
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseResult = wrapException(e);
			return null;
		}
		return null;
	}
	
	public byte[] pdfAddImage(PDFParameters pdfParameters){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// Only the document, its password and the image keys are sent, with no signature
			// fields.
			paraMaps.put("pdfPassword", pdfParameters.getPasswd());
			paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
			int pdfImageLen = 0;
			if (pdfParameters.getImgParas() != null) {
				pdfImageLen = pdfParameters.getImgParas().size();
				paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
			}
			
			// 盖章图片
			if (pdfParameters.getImgParas() != null) {
				for (int i = 0; i < pdfImageLen; i++) {
					paraMaps.put("pdfImgHeight" + i, String
							.valueOf(pdfParameters.getImgParas().get(i)
									.getPdfImgHeight()));
					paraMaps.put("pdfImgPageNum" + i, String
							.valueOf(pdfParameters.getImgParas().get(i)
									.getPdfImgPageNum()));
					paraMaps.put("pdfImgWidth" + i, String
							.valueOf(pdfParameters.getImgParas().get(i)
									.getPdfImgWidth()));
					paraMaps.put("pdfImgX" + i, String.valueOf(pdfParameters
							.getImgParas().get(i).getPdfImgX()));
					paraMaps.put("pdfImgY" + i, String.valueOf(pdfParameters
							.getImgParas().get(i).getPdfImgY()));
					paraMaps.put("pdfImgByte" + i, wrapBase64Encode(pdfParameters
							.getImgParas().get(i).getPdfImgBtye()));
				}
			}
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFAddImage", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			}
			return Base64.decodeBase64(responseResult.getResult());
		} catch (Exception e) {
			e.printStackTrace();
			responseResult = wrapException(e);
			return null;
		}
	}
	
	
	
	/**
	 * 功    能: PDF多页签名
	 * 
	 * @param pdfParameters 
	 * pdf签名所需的参数，包括签名的信息
	 * 
	 * @return byte[]，签名并盖章后的PDF文件
	 */
	public byte[] pdfAcrossPageSignature(PDFParameters pdfParameters){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// Unlike pdfSignature, isIncludeAuth is fixed to "true" and no isUnderLayer keys or
			// under-layer check are included.
			paraMaps.put("isIncludeAuth", "true");
			paraMaps.put("pdfPassword", pdfParameters.getPasswd());
			paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
			paraMaps.put("pdfSignCount",
					String.valueOf(pdfParameters.getPdfSignParameters().size()));
			
			for (int i = 0; i < pdfParameters.getPdfSignParameters().size(); i++) {
				paraMaps.put("SignKeyName" + i, pdfParameters
						.getPdfSignParameters().get(i).getSignKeyName());
				paraMaps.put("stampName" + i, pdfParameters
						.getPdfSignParameters().get(i).getStampName());
				paraMaps.put("pdfSignName" + i, pdfParameters
						.getPdfSignParameters().get(i).getSignName());
				paraMaps.put("pdfSignPageNum" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignPageNum()));
				paraMaps.put("pdfSignX1" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignX1()));
				paraMaps.put("pdfSignX2" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignX2()));
				paraMaps.put("pdfSignY1" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignY1()));
				paraMaps.put("pdfSignY2" + i, String.valueOf(pdfParameters
						.getPdfSignParameters().get(i).getPdfSignY2()));
				paraMaps.put("location" + i, pdfParameters
						.getPdfSignParameters().get(i).getLocation());
				paraMaps.put("reason" + i, pdfParameters
						.getPdfSignParameters().get(i).getReason());
				paraMaps.put("isIncludeRootCert" + i,
						String.valueOf(pdfParameters.getPdfSignParameters()
								.get(i).isIncludeRootCert()));

				Random rd = new Random();
				int random = rd.nextInt(10000);
				paraMaps.put("random" + i, String.valueOf(random));
				// The hashed key password goes under pdfPassword plus the index here, while
				// pdfSignature uses password plus the index; both send the PDFSign command.
				if (!pdfParameters.getPdfSignParameters().get(i)
						.getKeyPassword().equals("")) {
					MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
					sha1Digest.update(pdfParameters.getPdfSignParameters()
							.get(i).getKeyPassword().getBytes());
					sha1Digest.update(pdfParameters.getPdfSignParameters()
							.get(i).getSignKeyName().getBytes());
					paraMaps.put("pdfPassword"+i,wrapBase64Encode(sha1Digest.digest()));
				} else {
					paraMaps.put("pdfPassword"+i,"");
				}
				paraMaps.put("hashAlg"+i, pdfParameters
						.getPdfSignParameters().get(i).getHashAlgName());
			}

			int pdfImageLen = 0;
			if (pdfParameters.getImgParas() != null) {
				pdfImageLen = pdfParameters.getImgParas().size();
				paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
			}
			
			// 盖章图片
			if (pdfParameters.getImgParas() != null) {
				for (int i = 0; i < pdfImageLen; i++) {
					paraMaps.put("pdfImgHeight" + i, String
							.valueOf(pdfParameters.getImgParas().get(i)
									.getPdfImgHeight()));
					paraMaps.put("pdfImgPageNum" + i, String
							.valueOf(pdfParameters.getImgParas().get(i)
									.getPdfImgPageNum()));
					paraMaps.put("pdfImgWidth" + i, String
							.valueOf(pdfParameters.getImgParas().get(i)
									.getPdfImgWidth()));
					paraMaps.put("pdfImgX" + i, String.valueOf(pdfParameters
							.getImgParas().get(i).getPdfImgX()));
					paraMaps.put("pdfImgY" + i, String.valueOf(pdfParameters
							.getImgParas().get(i).getPdfImgY()));
					paraMaps.put("pdfImgByte" + i, wrapBase64Encode(pdfParameters
							.getImgParas().get(i).getPdfImgBtye()));
				}
			}
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFSign", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() != null) {
				return Base64.decodeBase64(responseResult.getResult());
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseResult = wrapException(e);
			return null;
		}
		return null;
	}

	
	/**
	 * Returns the decoded PDF bytes. Returns null when the service gives no result or any step
	 * throws, and the failure detail is then in responseResult.
	 */
	public byte[] pdfAcrossPageAddImage(PDFParameters pdfParameters) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("isIncludeAuth", "true");
			paraMaps.put("pdfPassword", pdfParameters.getPasswd());
			paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
			int pdfImageLen = 0;
			// Images travel as indexed keys. For example, two images give pdfImgCount "2" and the
			// keys pdfImgX0 and pdfImgX1, and so on. With no image list, pdfImgCount is left out
			// entirely rather than sent as 0.
			if (pdfParameters.getImgParas() != null) {
				pdfImageLen = pdfParameters.getImgParas().size();
				paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
			}
			if (pdfParameters.getImgParas() != null) {
				for (int i = 0; i < pdfImageLen; i++) {
					paraMaps.put("pdfImgHeight" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgHeight()));
					paraMaps.put("pdfImgPageNum" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgPageNum()));
					paraMaps.put("pdfImgWidth" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgWidth()));
					paraMaps.put("pdfImgX" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgX()));
					paraMaps.put("pdfImgY" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgY()));
					paraMaps.put("pdfImgByte" + i, wrapBase64Encode(pdfParameters.getImgParas().get(i).getPdfImgBtye()));
				}
			}	
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PDFAddImage", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// A missing result yields null here instead of reaching the decoder.
			if (responseResult.getResult() == null) return null;
			return org.apache.commons.codec.binary.Base64.decodeBase64(responseResult.getResult());
		} catch (Exception e) {
			e.printStackTrace();
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * Returns the per-signature results from the response, or null if any step throws.
	 */
	public List<PDFVerifyResult> pdfVerifySign(PDFParameters pdfParameters) {
		try {
			HashMap<String, String> paraMaps = new HashMap<String, String>();
			// The PDF is sent as signedData in Base64, and the per-signature results are read from
			// the response object.
			paraMaps.put("signedData", wrapBase64Encode(pdfParameters.getPdf()));
			paraMaps.put("pdfPassword", pdfParameters.getPasswd());
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PDFVerifySign", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getPDFVerifyResults();
		} catch (Exception e) {
			e.printStackTrace();
			responseResult = wrapException(e);
			return null;
		}
	}
	
	
	/**
	 * Sends an empty parameter map because this operation takes no input.
	 */
	public String[] getAllKeyContainerName() {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("GetAllKeyContainerName", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// A null result throws here and is caught, so the method returns null with the
			// exception in responseResult. Trailing empty strings are dropped by split, so a
			// trailing ";" adds no empty name.
			return responseResult.getResult().split(";");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * The MAC key name is sent under "data", and the reply is parsed as a hex string.
	 */
	public byte[] getEncryptMacKey(String mainKey, String macKeyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", mainKey);
			paraMaps.put("data", macKeyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("GetSessionKeyByBMK", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null)
				return null;
			return HexConver.hexStringToByte(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public byte[] genDataMac(String mainKey, byte[] encryptMacKey, byte[] data, byte[] iv) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", mainKey);
			// The encrypted MAC key is sent as hex under privateKey, matching the hex that
			// getEncryptMacKey parses from its reply.
			paraMaps.put("privateKey", HexConver.bytesToHexString(encryptMacKey));
			// The data goes out as Base64 text, while the returned MAC is parsed from hex.
			paraMaps.put("data", new String(Base64.encodeBase64(data)));
			// The iv key is sent only for a non-empty array. Both a null and a zero-length iv
			// leave it out.
			if (iv != null && iv.length > 0) {
				paraMaps.put("iv", new String(Base64.encodeBase64(iv)));
			}
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("GetDataMAC", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null)
				return null;
			return HexConver.hexStringToByte(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/*-------------------------DraftProcessor------------------------------*/

	public String draftEncrypt(String draftKey, String YwType, String Date, String SerialNo, String Amount, String SendNode, String RecvNode, String OtherInfo) {
		// TransactType is always "1" for this operation. Returns the service result string, or
		// null when there is no result or a step fails.
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", draftKey);
			paraMaps.put("TransactType", "1");
			paraMaps.put("YwType", YwType);
			paraMaps.put("Date", Date);
			paraMaps.put("SerialNo", SerialNo);
			paraMaps.put("Amount", Amount);
			paraMaps.put("SendNode", SendNode);
			paraMaps.put("RecvNode", RecvNode);
			paraMaps.put("OtherInfo", OtherInfo);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("DraftEncryptProcessor", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null)
				return null;
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * Returns the service error code. When an exception is thrown, the code comes from the wrapped
	 * exception instead, so callers get an int either way.
	 */
	public int draftDecrypt(String draftKey, String YwType, String Date, String SerialNo, String Amount, String SendNode, String RecvNode, String OtherInfo, String CipherValue) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", draftKey);
			// The ciphertext travels under CipherValue, and the outcome is only the error code.
			paraMaps.put("CipherValue", CipherValue);
			paraMaps.put("TransactType", "1");
			paraMaps.put("YwType", YwType);
			paraMaps.put("Date", Date);
			paraMaps.put("SerialNo", SerialNo);
			paraMaps.put("Amount", Amount);
			paraMaps.put("SendNode", SendNode);
			paraMaps.put("RecvNode", RecvNode);
			paraMaps.put("OtherInfo", OtherInfo);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("DraftDecryptProcessor", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	
	public byte[] draftSignData(String draftKey, String YwType, String Date, String SerialNo, String Amount, String SendNode, String RecvNode, String OtherInfo,
			int encodeMode, int errorCorrecting, int barSize, int returnFromat) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", draftKey);
			paraMaps.put("TransactType", "1");
			paraMaps.put("YwType", YwType);
			paraMaps.put("Date", Date);
			paraMaps.put("SerialNo", SerialNo);
			paraMaps.put("Amount", Amount);
			paraMaps.put("SendNode", SendNode);
			paraMaps.put("RecvNode", RecvNode);
			paraMaps.put("OtherInfo", OtherInfo);
			paraMaps.put("encodeMode", String.valueOf(encodeMode));
			paraMaps.put("errorCorrecting", String.valueOf(errorCorrecting));
			paraMaps.put("barSize", String.valueOf(barSize));
			paraMaps.put("returnFromat", String.valueOf(returnFromat));
			// The margin is fixed at 1, and callers cannot set it.
			paraMaps.put("margin", String.valueOf(1));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("DraftSignDataProcessor", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null)
				return null;
			// The returnFromat value is passed through unchanged, but the result is always
			// Base64-decoded here.
			return org.apache.commons.codec.binary.Base64.decodeBase64(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	public int draftVerifySignData(String draftKey, String YwType, String Date, String SerialNo, String Amount, String SendNode, String RecvNode, String OtherInfo,String signData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", draftKey);
			// The signature to check is sent under "CipherValue", the same key draftDecrypt uses
			// for its ciphertext.
			paraMaps.put("CipherValue", signData);
			paraMaps.put("TransactType", "1");
			paraMaps.put("YwType", YwType);
			paraMaps.put("Date", Date);
			paraMaps.put("SerialNo", SerialNo);
			paraMaps.put("Amount", Amount);
			paraMaps.put("SendNode", SendNode);
			paraMaps.put("RecvNode", RecvNode);
			paraMaps.put("OtherInfo", OtherInfo);
			paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("DraftVerifySignDataProcessor", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public byte[] szseDraftEncrypt(String draftKey, byte[] data) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", draftKey);
			// The input goes out as Base64.
			paraMaps.put("data", wrapBase64Encode(data));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("SZSEDraftEncryptProcessor", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();

			// The result text is returned as its bytes in the platform default charset, without
			// decoding. A null result throws and is caught, giving null.
			return responseResult.getResult().getBytes();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/*-------------------------KeyContainer and Stamp Manager------------------------------*/

	public int isExiteKeyContainer(String keyName, int attrType) {
		// The existence check is reported through the returned error code, not a boolean.
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", keyName);
			// attrType is sent as decimal text.
			paraMaps.put("attrType", String.valueOf(attrType));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("ExiteKeyContainer", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public int pdfStampDelete(String stampname) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The stamp name travels under the general data key.
			paraMaps.put("data", stampname);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PDFStampDelete", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public int pdfStampSave(String stampname, String fileType, byte[] stamp) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The stamp image goes under "data" and its name under "attrName". This differs from
			// pdfStampDelete and pdfStampSearch, which send the name as "data".
			paraMaps.put("data", wrapBase64Encode(stamp));
			paraMaps.put("attrName", stampname);
			paraMaps.put("attrType", fileType);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PDFStampSave", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public List<PDFstamp> pdfStampSearch(String stampname) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", stampname);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PDFStampSearch", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			List<PDFstamp> pdfStamps = new ArrayList<PDFstamp>();
			// Parsing runs only when a ";" appears after position 0, so a result holding one entry
			// with no separator gives an empty list. Entries with no "," after their first
			// character are skipped. The list is empty, not null, when nothing matches, and null
			// means an exception was thrown.
			if (responseResult.getResult() != null && responseResult.getResult().indexOf(";") > 0) {
				for (String stmp : responseResult.getResult().split(";")) {
					if (!(stmp.indexOf(",") > 0))
						continue;
					pdfStamps.add(new PDFstamp(stmp));
				}
				return pdfStamps;
			}
			return pdfStamps;
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/*------------------------PFX Manager----------------------------------*/

	public int pfxDelete(String keyName) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// Returns the service error code, or the wrapped exception's code on failure.
			paraMaps.put("data", keyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PFXDelete", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public int pfxSave(String keyName, String issuer, String password, byte[] pfxData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The PFX bytes go under data as Base64, the key name under SignKeyName, and the
			// issuer and password under their own keys.
			paraMaps.put("data", wrapBase64Encode(pfxData));
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("issuerName", issuer);
			paraMaps.put("password", password);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PFXSave", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public List<PCIEKeyContainer> pfxSearch(String keyName, String subject) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("attrName", subject);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PFXSearch", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			List<PCIEKeyContainer> keyContainers = new ArrayList<PCIEKeyContainer>();
			// Follows the same rules as pdfStampSearch, except that entries must contain "#" after
			// their first character.
			if (responseResult.getResult() != null && responseResult.getResult().indexOf(";") > 0) {
				for (String stmp : responseResult.getResult().split(";")) {
					if (!(stmp.indexOf("#") > 0))
						continue;
					keyContainers.add(new PCIEKeyContainer(stmp));
				}
				return keyContainers;
			}
			return keyContainers;
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String genPFXByPrikeyAndPubkey(String privateKey, String publicKey, String password, String certType) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("privateKey", privateKey);
			paraMaps.put("publicKey", publicKey);
			paraMaps.put("password", password);
			paraMaps.put("certType", certType);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("GenPFXByPrikeyAndPubkey", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// The result string is returned as the service gave it, with no decoding.
			if (responseResult.getResult() == null) return null;
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/*-------------------------AppuserAuthProcessor------------------------------*/
	
	public int appuserauthDelete(String keyName, String appIp) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The app IP is sent under "SignKeyName" and the key name under "EncryptKeyName".
			// appuserauthSave uses the same mapping.
			paraMaps.put("SignKeyName", appIp);
			paraMaps.put("EncryptKeyName", keyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("AppuserauthDelete", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public int appuserauthSave(String keyName, String appIp) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", appIp);
			paraMaps.put("EncryptKeyName", keyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("AppuserauthSave", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	/*-------------------------PinBlock------------------------------*/

	public byte[] pinblockEncrypt(String keyName, String account, String pin) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("pinBlockAccount", account);
			paraMaps.put("pinBlockPin", pin);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PinBlockEncrypt", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null)
				return null;
			// The service returns the encrypted PIN block as Base64, which is decoded to raw bytes
			// here.
			return wrapBase64Decode(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String pinblockDecrypt(String keyName, String account, byte[] encPinblock) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("pinBlockAccount", account);
			// The encrypted block is sent back as Base64, the same form pinblockEncrypt receives.
			paraMaps.put("pinBlock", wrapBase64Encode(encPinblock));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PinBlockDecrypt", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null)
				return null;
			byte[] pinBytes = wrapBase64Decode(responseResult.getResult());
			// The decoded bytes become text using the platform default charset.
			return new String(pinBytes);
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String pinblockEncrptEnvelop(String keyName, byte[] encPinBlock, String certName, String account) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("pinBlockAccount", account);
			// The encrypted PIN block is Base64-encoded and the recipient certificate is named
			// under attrName; the envelope text comes back unchanged.
			paraMaps.put("pinBlock", wrapBase64Encode(encPinBlock));
			paraMaps.put("attrName", certName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PinBlockEncryptEnvelop", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				return responseResult.getResult();
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public byte[] pinblockDecryptEnvelop(String decryptKeyName, String keyName, String pinblockEnvelop, String account) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("envelopedData", pinblockEnvelop);
			paraMaps.put("pinBlockAccount", account);
			paraMaps.put("EncryptKeyName", keyName);
			// Two key names are sent, decryptKeyName under DecryptKeyName and keyName under
			// EncryptKeyName, and the result is Base64-decoded to the PIN block bytes.
			paraMaps.put("DecryptKeyName", decryptKeyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PinBlockDecryptEnvelop", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				return wrapBase64Decode(responseResult.getResult());
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public byte[] sinopec_symmetricEncrypt(byte[] data, byte[] iv, int cbcMode, byte[] jobKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The job key itself, not a key name, goes under EncryptKeyName as Base64.
			paraMaps.put("EncryptKeyName", wrapBase64Encode(jobKey));
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			if (iv != null) {
				paraMaps.put("iv", wrapBase64Encode(iv));
			}
			paraMaps.put("data", wrapBase64Encode(data));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricEncrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// A null result reaches wrapBase64Decode, which throws TA_Base64DecodeException, so
			// the method then returns null with code 20001.
			return wrapBase64Decode(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public byte[] sinopec_symmetricDecrypt(byte[] encryptedData, byte[] iv, int cbcMode, byte[] jobKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", wrapBase64Encode(jobKey));
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			if (iv != null) {
				paraMaps.put("iv", wrapBase64Encode(iv));
			}
			// Ciphertext and IV bytes are Base64-encoded; a null IV leaves the key out.
			paraMaps.put("encryptedData", wrapBase64Encode(encryptedData));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricDecrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				return wrapBase64Decode(responseResult.getResult());
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public SinopecEncPublicKeyEntity sinopecSessionKeyExport(String sessionKeyId, String keyName, String base64PublicKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", sessionKeyId);
			paraMaps.put("publicKey", base64PublicKey);
			paraMaps.put("SignKeyName", keyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SessionKeyExport", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			String result = responseResult.getResult();
			if (result == null) {
				return null;
			} else {
				SinopecEncPublicKeyEntity pb = new SinopecEncPublicKeyEntity();
				// The result is split at its first comma: the part before goes to
				// setEncSessionKeyByPublicKey and the part after to setEncSessionKeyByKeyname, so
				// "AAA,BBB" gives AAA and BBB. Without a comma, substring(0, -1) throws and null
				// is returned.
				pb.setEncSessionKeyByPublicKey(result.substring(0, result.indexOf(",")));
				pb.setEncSessionKeyByKeyname(result.substring(result.indexOf(",") + 1));
				return pb;
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public boolean sinopecSessionKeyImport(String sessionKeyId, String keyName, String encSessionKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", sessionKeyId);
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("encryptedData", encSessionKey);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SessionKeyImport", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// Only "true" in any letter case counts as success; a null result gives false.
			return Boolean.valueOf(responseResult.getResult()).booleanValue();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	public byte[] sinopecSignHash(String keyName, String password, String hashAlogName, byte[] hashData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("msgSign", password);
			paraMaps.put("hashAlg", hashAlogName);
			paraMaps.put("hashData", wrapBase64Encode(hashData));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SignHash", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			String result = responseResult.getResult();
			// A null result makes result.getBytes() throw, which is caught and returns null.
			byte[] resultByte = Base64.decodeBase64(result.getBytes());
			// Short results are DER-encoded (r, s) pairs; turn them into raw 64-byte r || s
			if (resultByte.length < 128) {
				ASN1InputStream asn = new ASN1InputStream(resultByte);
				ASN1Sequence sequence = (ASN1Sequence) asn.readObject();
				byte[] smByte = new byte[64];
				byte[] r = ((ASN1Integer) sequence.getObjectAt(0)).getValue().toByteArray();
				// r is fitted into bytes 0 to 31. A shorter value is right-aligned, so 31 bytes
				// start at offset 1, and a longer one, such as 33 bytes with the leading sign byte
				// toByteArray adds, keeps its last 32.
				if (r.length < 32) {
					System.arraycopy(r, 0, smByte, 32 - r.length, r.length);
				} else {
					System.arraycopy(r, r.length - 32, smByte, 0, 32);
				}
				byte[] s = ((ASN1Integer) sequence.getObjectAt(1)).getValue().toByteArray();
				// s fills bytes 32 to 63 by the same rule, so a 30-byte s starts at offset 34.
				if (s.length < 32) {
					System.arraycopy(s, 0, smByte, 64 - s.length, s.length);
				} else {
					System.arraycopy(s, s.length - 32, smByte, 32, 32);
				}
				resultByte = smByte;
			}
			return resultByte;
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public int sinopecVerifySignHash(String publicKey, String hashAlogName, byte[] hashData, byte[] signedData) {
		try {
			String base64SignData = null;
			// A raw 64-byte r || s signature is re-encoded as a DER sequence of two integers
			if (signedData.length == 64) {
				byte[] rBytes = new byte[32];
				byte[] sBytes = new byte[32];
				System.arraycopy(signedData, 0, rBytes, 0, 32);
				System.arraycopy(signedData, 32, sBytes, 0, 32);
				ASN1EncodableVector asn1Vector = new ASN1EncodableVector();
				DERSequence derSequence = null;
				// BigInteger with signum 1 reads the bytes as unsigned, so a first byte of 128 or
				// more still gives a positive integer.
				int firstByte = rBytes[0] & 0xFF;
				if (firstByte < 128) {
					asn1Vector.add(new ASN1Integer(new BigInteger(1, rBytes)));
				} else {
					byte[] temp = new byte[33];
					System.arraycopy(rBytes, 0, temp, 1, 32);
					asn1Vector.add(new ASN1Integer(new BigInteger(1, temp)));
				}
				firstByte = sBytes[0] & 0xFF;
				if (firstByte < 128) {
					asn1Vector.add(new ASN1Integer(new BigInteger(1, sBytes)));
				} else {
					byte[] temp = new byte[33];
					System.arraycopy(sBytes, 0, temp, 1, 32);
					asn1Vector.add(new ASN1Integer(new BigInteger(1, temp)));
				}
				derSequence = new DERSequence(asn1Vector);
				base64SignData = wrapBase64Encode(derSequence.getEncoded(ASN1Encoding.DER));
			} else {
				// Any length other than 64 is sent as plain Base64 without re-encoding.
				base64SignData = wrapBase64Encode(signedData);
			}
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("publicKey", publicKey);
			paraMaps.put("hashAlg", hashAlogName);
			paraMaps.put("hashData", wrapBase64Encode(hashData));
			paraMaps.put("signedData", base64SignData);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SignHashVerify", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			// An exception gives -1 rather than wrapException's code, though responseResult still
			// records it.
			return -1;
		}
	}

	public String sinopecGenSM2ZByPublicKey(String keyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_GenerateSM2ZByPublicKey", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String sinopecSymmetricEnctyptJobKey(String encKeyName, byte[] jobKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", encKeyName);
			paraMaps.put("data", Base64.encodeBase64String(jobKey));
			// cbcMode is fixed to "0" and iv to "".
			paraMaps.put("cbcMode", "0");
			paraMaps.put("iv", "");
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricEncryptJobKey", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String sinopecSymmetricDectyptJobKey(String keyId, String encJobKeyData, boolean isNewSessionKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyId);
			paraMaps.put("encryptedData", encJobKeyData);
			// isNewSessionKey is sent under the key isReturnCert.
			paraMaps.put("isReturnCert", String.valueOf(isNewSessionKey));
			paraMaps.put("cbcMode", "0");
			paraMaps.put("iv", "");
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricDecryptJobKey", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// Decoded with charsetName; a null result makes the decoder throw, giving null with
			// code 20001.
			return wrapBase64AndCharsetDecode(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String sinopecSessionKeyList() {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SessionKeyList", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public boolean verifyUserCertByRootcert(String rootCert, String userCert) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("rootCert", rootCert);
			paraMaps.put("userCert", userCert);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyUserCertByRootCert", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// The boolean comes from the response's verify result rather than its error code.
			return responseResult.getVerifyResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	public String cup_SignData(byte[] data, String keyName, String password) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPSignData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public int cup_verifySignData(String certName, byte[] data, String signData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			// The command name is sent exactly as spelled here.
			signServiceProcessor.init("CUPVerifyignData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public String[] cup_encryptEvelopData(byte[] data, String iv, int cbcMode, String certName, int encAlg) {
		try {
			String encAlgName = "SM4";
			// Only encAlg 0 selects DESede; any other value keeps SM4.
			if (encAlg == 0) {
				encAlgName = "DESede";
			}
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			if (iv != null) {
				// The IV string becomes bytes with the platform default charset before Base64.
				paraMaps.put("iv", wrapBase64Encode(iv.getBytes()));
			}
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPEncryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				// The comma-separated result is returned split; String.split drops trailing empty
				// parts.
				return responseResult.getResult().split(",");
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String[] cup_encryptEvelopData(byte[] data, String certName, int encAlg) {
		try {
			String encAlgName = "SM4";
			if (encAlg == 0) {
				encAlgName = "DESede";
			}
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
			// Without IV arguments, cbcMode is fixed to "0" and no iv key is sent.
			paraMaps.put("cbcMode", "0");
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPEncryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				return responseResult.getResult().split(",");
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String[] cup_encryptEvelopDataHex(String data, String certName, int encAlg) {
		try {
			String encAlgName = "SM4";
			if (encAlg == 0) {
				encAlgName = "DESede";
			}
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", "0");
			// The data string is sent unchanged, with no Base64 step, to the Hex command.
			paraMaps.put("data", data);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPEncryptEvelopDataHex", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				return responseResult.getResult().split(",");
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String cup_decryptEvelopData(String encryptedData, String encryptedSessionKey, String iv, int cbcMode, String keyName, int encAlg) {
		try {
			String encAlgName = "SM4";
			if (encAlg == 0) {
				encAlgName = "DESede";
			}
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			if (iv != null) {
				paraMaps.put("iv", wrapBase64Encode(iv.getBytes()));
			}
			paraMaps.put("encryptedData", encryptedData);
			// The encrypted session key travels under data and the ciphertext under encryptedData.
			paraMaps.put("data", encryptedSessionKey);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPDecryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				// The plaintext is decoded with charsetName and stored back into responseResult.
				responseResult.setResult(wrapBase64AndCharsetDecode(responseResult.getResult()));
				return responseResult.getResult();
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String cup_decryptEvelopData(String encryptedData, String encryptedSessionKey, String keyName, int encAlg) {
		try {
			String encAlgName = "SM4";
			if (encAlg == 0) {
				encAlgName = "DESede";
			}
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", "0");
			paraMaps.put("encryptedData", encryptedData);
			// Same layout as the overload above, with cbcMode fixed to "0" and no IV.
			paraMaps.put("data", encryptedSessionKey);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPDecryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			} else {
				responseResult.setResult(wrapBase64AndCharsetDecode(responseResult.getResult()));
				return responseResult.getResult();
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

    /**
     * 数字信封解密
     * HEX格式解密处理
     *
     * @param encryptedData         数字信封信息
     * @param encryptedSessionKey   数据密钥
     * @param keyName               密钥对名称
     * @param encAlg                加密算法
     *                              0：DESede
     *                              其他：SM4
     */
    public String cup_decryptEvelopDataHex(String encryptedData, String encryptedSessionKey,
                                  String keyName, int encAlg) {
        try {
            // encrypt algorithm
            String encAlgName;
            // Only 0 selects DESede. Every other value, negative ones included, selects SM4.
            if (encAlg == 0) {
                encAlgName = "DESede";
            } else {
                encAlgName = "SM4";
            }

            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("encAlgName", encAlgName);
            // CBC mode is always sent as "0" for this command.
            paraMaps.put("cbcMode", "0");
            paraMaps.put("encryptedData", encryptedData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("CUPDecryptEvelopDataHex",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 签名
     *
     * @param data      待签名的原文
     * @param keyName   签名者的私钥
     * @param password  签名者的私钥识别码
     */
    public String nuc_SignData(byte[] data, String keyName, String password) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("msgSign", password);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            // Sends the same RawSignData command and keys as rawSignData.
            signServiceProcessor.init("RawSignData",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            // The result is returned unchecked, so it is null whenever the command produced none.
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 验证签名(需要带证书)
     *
     * @param certName     签名认证者的证书名
     * @param data         待验证签名的原文
     * @param signData     被验证的签名结果
     */
    public int nuc_verifySignData(String certName, byte[] data, String signData) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certName);
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("signedData", signData);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("ZFRawVerifyByCertLable",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            // Verification reports through the error code, not a result string. On an exception
            // the code comes from wrapException.
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }

    /**
     * 数字封装
     *
     * @param   data 	    待加密的clear数据
     * @param   certName 	密文接收者证书名
     * @param   encAlgName 	加密算法
     * @return
     */
    public String[] nuc_encryptEvelopData(byte[] data, String certName, String encAlgName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", encAlgName);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_EncryptEvelopData",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            // The server returns comma-separated fields, which are split into an array.
            // String.split drops trailing empty fields.
            return responseResult.getResult().split(",");
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 数字封装(HEX数据)
     *
     * @param   data 	    待加密的clear数据
     * @param   certName 	密文接收者证书名
     * @param   encAlgName 	加密算法
     * @return
     */
    public String[] nuc_encryptEvelopDataHex(String data, String certName, String encAlgName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", encAlgName);
            paraMaps.put("data", data);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_EncryptEvelopDataHex",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            // The server returns comma-separated fields, which are split into an array.
            // String.split drops trailing empty fields.
            return responseResult.getResult().split(",");
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 数字信封解密
     *
     * @param    encryptedData 	   加密后密文信息
     * @param    encryptedSessionKey 加密后密钥
     * @param    keyName 	           密钥对名称
     * @return
     */
    public String nuc_decryptEvelopData(String encryptedData, String encryptedSessionKey, String keyName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("encryptedData", encryptedData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_DecryptEvelopData",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            // The result is decoded by wrapBase64AndCharsetDecode. The Hex variant returns the
            // result unchanged.
            responseResult.setResult(wrapBase64AndCharsetDecode(
                    responseResult.getResult()));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 数字信封解密(HEX数据)
     *
     * @param    encryptedData 	   加密后密文信息（hex）
     * @param    encryptedSessionKey 加密后密钥（hex）
     * @param    keyName 	           密钥对名称
     * @return
     */
    public String nuc_decryptEvelopDataHex(String encryptedData, String encryptedSessionKey, String keyName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("encryptedData", encryptedData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_DecryptEvelopDataHex",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 获取数据信封密钥
     *
     * @param    certName 	    密文接收者证书名
     * @param    encAlgName 	加密算法
     * @return
     */
    public String[] nuc_getSessionCryptKey(String certName, String encAlgName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", encAlgName);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_GetSessionCryptKey",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            // Element 0 is used to encrypt data, and element 1 is what nuc_encryptArray and
            // nuc_encryptFile return to the caller.
            return responseResult.getResult().split(",");
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 获取数据信封密钥
     *
     * @param    encryptedSessionKey 	加密后对称密钥
     * @param    keyContainerName       密钥对名称
     * @return
     */
    public String nuc_getSessionCryptKeyEx(String encryptedSessionKey, String keyContainerName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", keyContainerName);
            // The envelope goes under data and the key pair name under EncryptKeyName; the result
            // is returned unchanged for use by the update calls.
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_GetSessionCryptKeyEx",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 对称加密
     *
     * @param srcData             加密前明文
     * @param encryptedSessionKey 加密后对称密钥
     */
    public byte[] nuc_updateEncrypt(byte[] srcData, String encryptedSessionKey) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            // The plaintext goes under encryptedData and the session key under data, the same keys
            // nuc_updateDecrypt uses.
            paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(srcData));
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_UpdateEncrypt",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null){
                return null;
            }
            // The response text is turned back into bytes with wrapBase64Decode, mirroring the
            // encoding applied to srcData.
            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 对称解密
     *
     * @param encryptedData          密文
     * @param encryptedSessionKey    加密后对称密钥
     * @return
     */
    public byte[] nuc_updateDecrypt(byte[] encryptedData, String encryptedSessionKey) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(encryptedData));
            paraMaps.put("data", encryptedSessionKey);
            paraMaps.put("EncryptKeyName", "1111");

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_UpdateDecrypt",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null){
                return null;
            }
            // The response text is turned back into bytes with wrapBase64Decode. No padding is
            // removed here, and callers strip it themselves.
            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 批量加密
     *
     * @param srcDatas            待加密的明文串
     * @param certName            密钥证书名
     * @param encAlgName          加密算法
     * @return ["加密后的key", "加密1", "加密2"]
     */
    public String[] nuc_encryptArray(List<byte[]> srcDatas,
                                     String certName, String encAlgName){
        try {
            int i = 0;
            // The result has one more slot than the inputs. Slot 0 is the key and slots 1..n are
            // the ciphertexts in input order, so 3 inputs give length 4.
            String[] results = new String[srcDatas.size() + 1];

            String[] sessionCryptKeys = nuc_getSessionCryptKey(certName, encAlgName);
            if (sessionCryptKeys == null){
                return null;
            }
            results[0] = sessionCryptKeys[1]; // 加密key
            String encryptedSessionKey = sessionCryptKeys[0]; // 解密key

            // 加密算法的padding填充
            int blockSize = 16;
            if (encAlgName.equals("02")) {
                blockSize = 16;
            }

            // 循环加密srcDatas
            for (byte[] srcData : srcDatas) {
                // Each item is padded on its own to a multiple of 16. A 20-byte item becomes 32
                // bytes, and a 32-byte item becomes 48.
                byte[] encodeSrcBytes = PKCS5Padding.encode(srcData, blockSize);
                byte[] b = nuc_updateEncrypt(encodeSrcBytes, encryptedSessionKey);
                // One failed item aborts the whole batch. Earlier results are dropped, and
                // responseResult keeps the error set by nuc_updateEncrypt.
                if (b == null){
                    return null;
                }
                // The pre-increment puts the first ciphertext at index 1, after the key in slot 0.
                // Each entry is Base64 text, which nuc_decryptArray decodes again.
                results[++i] = wrapBase64Encode(b); //append
            }
            return results;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 批量解密
     *
     * @param encryptedDatas           待解密的密文串
     * @param encryptedSessionKey      密钥信封
     * @param keyName                  密钥名称
     * @return 明文串
     */
    public String[] nuc_decryptArray(String[] encryptedDatas, String encryptedSessionKey, String keyName) {
        try {
            // The counter starts at -1 so that the pre-increment writes the first plaintext at
            // index 0.
            int i = -1;
            String[] results = new String[encryptedDatas.length];

            // 加密算法的padding填充
            int blockSize = 16;
            // The parameter is replaced by the unwrapped session key. That value, not the caller's
            // envelope, goes to every nuc_updateDecrypt.
            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey, keyName);
            if (encryptedSessionKey == null){
                return null;
            }

            // 循环解密encryptedDatas
            for (String encryptedData : encryptedDatas) {
                // Each item is the Base64 text of one separately padded ciphertext, matching what
                // nuc_encryptArray returns.
                byte[] encodeSrcBytes = wrapBase64Decode(encryptedData);
                byte[] encodeBytes = nuc_updateDecrypt(encodeSrcBytes, encryptedSessionKey);
                if (encodeBytes == null){
                    return null;
                }
                // Padding is removed per item, because each item was padded on its own.
                encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);
                // When charsetName matches TA_DEFAULT_ENCODING, ignoring case, the bytes are
                // decoded with the JVM default charset. Otherwise they are decoded by charset
                // name.
                if (this.charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING)){
                    results[++i] = new String(encodeBytes);
                } else {
                    results[++i] = new String(encodeBytes, this.charsetName); //append
                }
            }
            return results;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 批量解密(不会按照指定的字符编码进行转换)
     *
     * @param encryptedDatas           待解密的密文串
     * @param encryptedSessionKey      密钥信封
     * @param keyName                  密钥名称
     * @return 明文串
     */
    public List<byte[]> nuc_decryptArrayEx(String[] encryptedDatas, String encryptedSessionKey, String keyName) {
        try {
            List<byte[]> results = new ArrayList<>();

            // 加密算法的padding填充
            int blockSize = 16;
            // The envelope is unwrapped once, and the returned key replaces the parameter for all
            // items.
            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey, keyName);
            if (encryptedSessionKey == null){
                return null;
            }

            // 循环解密encryptedDatas
            for (String encryptedData : encryptedDatas) {
                byte[] encodeSrcBytes = wrapBase64Decode(encryptedData);
                byte[] encodeBytes = nuc_updateDecrypt(encodeSrcBytes, encryptedSessionKey);
                if (encodeBytes == null){
                    return null;
                }
                encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);
                // Bytes are kept as they are, with no charset conversion, in input order.
                results.add(encodeBytes); //append
            }
            return results;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 批量文件解密
     *
     * @param encryptFiles     待解密的密文文件名数组
     * @param decryptFiles     解密后的明文文件名数组
     * @param encryptedSessionKey  密钥信封
     * @param keyName                    密钥名称
     * @return
     */
    public String nuc_decryptFile(List<String> encryptFiles,
                                         List<String> decryptFiles,
                                         String encryptedSessionKey,
                                         String keyName) {
        RandomAccessFile randomFile = null;
        FileInputStream in = null;
        try {
            int blockSize = 16;
            // The session key envelope is unwrapped once with keyName. The result is used for
            // every chunk of every file.
            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey, keyName);
            if (encryptedSessionKey == null){
                return null;
            }
            // The buffer is rounded down to whole 16-byte blocks so that every chunk except the
            // last is an exact multiple of the block size and needs no padding. With 4096 it stays
            // 4096; with 4100 it would be 4100 / 16 * 16 = 4096.
            byte[] tempbytes = new byte[this.bufferedDataSize / blockSize * blockSize]; // 最大限度的缓存
            int byteread = 0;
            int available = 0;
            byte[] encodeBytes = null;

            //每个密文文件
            for (int i = 0; i < encryptFiles.size(); i++) {
                // Both lists are read by the same index, so decryptFiles needs at least as many
                // entries as encryptFiles.
                String decryptFile = decryptFiles.get(i);
                String encryptFile = encryptFiles.get(i);
                in = new FileInputStream(encryptFile);
                // The size is taken once, when the file is opened, and each read counts it down to
                // find the last chunk.
                available = in.available();

                // 处理前，先删除目标文件
                File file = new File(decryptFile);
                // The target is deleted first because chunks are appended to its end; otherwise an
                // old file's content would stay in front of the new output.
                if (file.exists()) {
                    file.delete();
                }

                // 读取密文文件
                while ((byteread = in.read(tempbytes)) != -1) {
                    // The same remaining-byte count as in encryption marks the last ciphertext
                    // chunk. Only that chunk carries the padding block.
                    available = available - byteread;
                    if (available <= 0){
                        // The last chunk is trimmed to byteread so stale bytes from the earlier
                        // read are not decrypted.
                        encodeBytes = new byte[byteread];
                        System.arraycopy(tempbytes, 0, encodeBytes, 0, byteread);
                    } else {
                        encodeBytes = tempbytes;
                    }

                    // 解密
                    encodeBytes = nuc_updateDecrypt(encodeBytes, encryptedSessionKey);
                    if (encodeBytes == null){
                        return null;
                    }
                    // Padding is stripped from the last decrypted chunk only. Earlier chunks are
                    // whole blocks of plaintext.
                    if (available <= 0){
                        encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);
                    }

                    // 追加写入明文文件
                    if (randomFile != null) {
                        randomFile.close();
                    }
                    // Each chunk reopens the target in "rw" mode and seeks to its current end, so
                    // chunks are appended in read order.
                    randomFile = new RandomAccessFile(decryptFile, "rw");
                    long fileLength = randomFile.length();
                    randomFile.seek(fileLength);
                    randomFile.write(encodeBytes);
                }
                // This file's streams are closed before the next file is opened.
                randomFile.close();
                in.close();
            }
            // An empty string means success. Null means failure, with details in responseResult.
            return "";
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                    in.close();
                } catch (IOException e) {
                    responseResult = wrapException(e);
                    return null;
                }
            }
        }
    }

    /**
     * 批量文件加密
     *
     * @param plainFiles     待加密的明文文件名数组
     * @param encryptFiles   加密后的密文文件名数组
     * @param certName       密钥证书名称
     * @param encAlgName         加密算法
     * @return
     */
    public String nuc_encryptFile(List<String> plainFiles,
                                         List<String> encryptFiles,
                                         String certName,
                                         String encAlgName) {
        RandomAccessFile randomFile = null;
        FileInputStream in = null;
        try {
            // 加密算法的padding填充
            int blockSize = 16;

            // The buffer is rounded down to whole 16-byte blocks so that non-final chunks are
            // encrypted with no padding. Only the final chunk is padded, so the ciphertext is the
            // same as encrypting the whole file in one piece.
            byte[] tempbytes = new byte[this.bufferedDataSize / blockSize * blockSize]; //模块最大限度的缓存，满足blockSize填充要求
            byte[] cbuf;
            int byteread = 0;
            int available = 0;
            byte[] encodeSrcBytes = null;

            // 批量加密方案，对称密钥是一致的
            String[] sessionCryptKeys = nuc_getSessionCryptKey(certName, encAlgName);
            if (sessionCryptKeys == null){
                return null;
            }
            String key = sessionCryptKeys[0]; // 同一套密钥

            //每个明文文件
            for (int i = 0; i < plainFiles.size(); i++) {
                // Both lists are read by the same index, so encryptFiles needs at least as many
                // entries as plainFiles.
                String plainFile = plainFiles.get(i);
                String encryptFile = encryptFiles.get(i);
                in = new FileInputStream(plainFile);
                // The size is taken once, when the file is opened, and counted down by each read.
                available = in.available();

                // 处理前，先删除目标文件
                File file = new File(encryptFile);
                // The target is deleted first because chunks are appended to its end.
                if (file.exists()) {
                    file.delete();
                }

                // 读取明文文件
                // An empty file still makes one last chunk, its padding block.
                boolean noChunk = true;
                while ((byteread = in.read(tempbytes)) != -1 || noChunk) {
                    noChunk = false;
                    // On the extra pass for an empty file the read returns -1, which is clamped to
                    // 0 so an empty last chunk is padded and encrypted. A 4096-byte file with a
                    // 4096 buffer leaves 0 after its only read, so that chunk is padded and the
                    // loop ends.
                    byteread = Math.max(byteread, 0);
                    // Available holds the bytes not yet read. The chunk whose read brings it to
                    // zero or below is the last one. A 10000-byte file reads 4096 (5904 left),
                    // then 4096 (1808 left), then 1808 (0 left, so this is the last chunk).
                    available = available - byteread;
                    if (available > 0){
                        // A non-final chunk always fills the buffer, so the buffer itself is sent
                        // without copying.
                        encodeSrcBytes = tempbytes; // 不需要行填充
                    } else {
                        // 最后一块，需要行填充
                        encodeSrcBytes = new byte[byteread];
                        System.arraycopy(tempbytes, 0, encodeSrcBytes, 0, byteread);
                        encodeSrcBytes = PKCS5Padding.encode(encodeSrcBytes, blockSize); // 行填充
                    }

                    // 加密
                    cbuf = nuc_updateEncrypt(encodeSrcBytes, key);
                    if (cbuf == null){
                        return null;
                    }

                    // 追加写入密文文件
                    if (randomFile != null) {
                        randomFile.close();
                    }
                    randomFile = new RandomAccessFile(encryptFile, "rw");
                    long fileLength = randomFile.length();
                    randomFile.seek(fileLength);
                    randomFile.write(cbuf);
                }
                // This file's streams are closed before the next file is opened.
                randomFile.close();
                in.close();
            }
            // On success the caller gets element 1 of the session key pair. On failure the result
            // is null, and the reason is in responseResult.
            return sessionCryptKeys[1];
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                    in.close();
                } catch (IOException e) {
                    responseResult = wrapException(e);
                    return null;
                }
            }
        }
    }

    /**
     * 认证串获取接口-1
     *
     * @param deviceNo 设备编号
     * @param random   终端随机数-Hex格式
     * @param algType  算法标识类型
     * @return 认证结果
     */
    public String uaes_pboc_Auth1(String deviceNo, String random, int algType) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("random", random);
            paraMaps.put("algType", String.valueOf(algType));
            // Validity is always sent as "0" here, while uaes_etc_Auth takes it from the caller.
            paraMaps.put("validity", "0");

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PBOC_Auth1",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 认证串获取接口-2
     *
     * @param deviceNo      设备编号
     * @param S1            签名数据
     * @param E1            加密数据
     * @param clientCert    用户证书
     * @return 认证结果
     */
    public String uaes_pboc_Auth2(String deviceNo, String S1, String E1, String clientCert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            // S1, E1 and the client certificate go under signedData, encryptedData and userCert.
            paraMaps.put("signedData", S1);
            paraMaps.put("encryptedData", E1);
            paraMaps.put("userCert", clientCert);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PBOC_Auth2",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 认证串获取接口-3
     *
     * @param deviceNo 设备编号
     * @param F2  认证数据
     * @return 认证结果
     */
    public String uaes_pboc_Auth3(String deviceNo, String F2) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            // F2 travels under the general data key.
            paraMaps.put("data", F2);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PBOC_Auth3",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 认证串获取
     *
     * @param deviceNo 设备编号
     * @param random   终端随机数-Hex格式
     * @param algType  算法标识类型
     * @param validity 有效期
     * @return 认证结果
     */
    public String uaes_etc_Auth(String deviceNo, String random, int algType, int validity) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("random", random);
            paraMaps.put("algType", String.valueOf(algType));
            // validity comes from the caller as decimal text.
            paraMaps.put("validity", String.valueOf(validity));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("ETC_Auth",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 同步请求
     *
     * @param data 请求数据
     * @return
     */
    public String uaes_syn(String data){
        try {
            Map<String, String> paraMaps = new HashMap<>();
            // The request data is sent as given, and the reply is returned as given.
            paraMaps.put("data", data);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("UAES_Syn",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 加密
     *
     * @param deviceNo 设备编号
     * @param data     数据
     * @return 加密结果
     */
    public byte[] uaes_encrypt(String deviceNo, byte[] data) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            // The plaintext goes out as Base64.
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("UAES_Encrypt",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null){
                return null;
            }
            // The encrypted response text is turned back into bytes with wrapBase64Decode.
            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

	/**
	 * UAES解密
	 * @param deviceNo 设备号
	 * @param encryptedData 密文的字节数组
	 * @return 解密结果，失败返回null
	 */
	public byte[] uaes_decrypt(String deviceNo,byte[] encryptedData){
		try{
			Map<String, String> paraMaps = new HashMap<String, String>();
	        paraMaps.put("deviceNo", deviceNo);
	        // Binary input goes out as text through wrapBase64AndCharsetEncode. The reply is read
	        // back with wrapBase64Decode below, so the two encodings must stay paired.
	        paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(encryptedData));
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("UAES_Decrypt", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			// A null result and a caught exception both end in null. The two cases can be told
			// apart only through what responseResult holds afterwards.
			if (responseResult.getResult() == null){
				return null;
			}
			return wrapBase64Decode(responseResult.getResult());
		}catch(Exception e){
			// Exceptions never reach the caller. They are turned into a ResponseResult and the
			// method falls through to return null.
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * UAES生成MAC值 
	 * @param deviceNo 设备号
	 * @param data :原文
	 * @return : Mac 值
	 */
	public  byte[] uaes_genMac(String deviceNo,byte[] data){
	    try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("deviceNo", deviceNo);
			// The MAC comes back as Base64 and is decoded to bytes; a missing result or any
			// failure gives null.
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("UAES_GenMac", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			if (responseResult.getResult() == null){
				return null;
			}
			return wrapBase64Decode(responseResult.getResult());
		}catch(Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * JLHT证书验签接口
	 * @param cert：证书 base64编码
	 * @param srcData：原文
	 * @param signedData：签名值
	 * @return 错误码
	 */
	public int jlht_verifySignByCert(String cert,byte[] srcData, String signedData){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("userCert", cert);
			paraMaps.put("data", wrapBase64AndCharsetEncode(srcData));
			paraMaps.put("signedData", signedData);
			// hashAlg is sent as an empty string rather than digestMethod.
			paraMaps.put("hashAlg", "");
			// Sent as the text "true" or "false", taken from the instance-wide switch rather than
			// from a parameter.
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("JLHTVerifySignByCert", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			// Returns the error code on success and on failure alike. On failure it is the code of
			// the ResponseResult built by wrapException.
			return responseResult.getErrorCode();
		}catch(Exception e){
			responseResult = wrapException(e);
		}
		return responseResult.getErrorCode();
	}
		
	/**
	 * 获取设备监控数据
	 * @return
	 */
	public S_MonitorData getMonitorData(){
		try{
			S_MonitorData monitorData = new S_MonitorData();
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("GetMonitorData", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			if(responseResult.getResult() == null){
				return null;
			}
			
			// The expected reply is "cpu;memory;netlist", for example
			// "12.5;40.0;eth0,100,200#eth1,0,5". Fewer than three fields, including "12.5;40.0;"
			// whose trailing empty field split drops, makes tmpS[2] throw, so the method returns
			// null.
			String[] tmpS = responseResult.getResult().split(";");
			// A field that Float.valueOf cannot parse throws NumberFormatException, which is
			// caught below and makes the whole method return null.
			monitorData.setCpuUsage(Float.valueOf(tmpS[0]));
			monitorData.setMemoryUsage(Float.valueOf(tmpS[1]));
			List<S_NetData> netDatas = new ArrayList<S_NetData>();
			// The list is attached before it is filled. Entries added in the loop are visible
			// through monitorData because it holds this same list.
			monitorData.setNetDatas(netDatas);
			
			// Interfaces are separated by "#" and each carries "name,rx,tx". The example above
			// yields two entries: eth0 with 100 and 200, and eth1 with 0 and 5.
			tmpS = tmpS[2].split("#");
			for(int m=0;m<tmpS.length;m++){
				String[] s2 = tmpS[m].split(",");
				// Entries without exactly three comma-separated parts are skipped rather than
				// failing the call. An empty interface field therefore gives an empty list.
				if(s2.length == 3){
					S_NetData netData = new S_NetData();
					netData.setEthname(s2[0]);
					netData.setRxbyterate(Float.valueOf(s2[1]));
					netData.setTxbyterate(Float.valueOf(s2[2]));
					netDatas.add(netData);
				}
			}
			return monitorData;
		}catch(Exception e){			
			// Any parse or transport failure discards the partly built result and returns null.
			responseResult = wrapException(e);
		}
		return null;
	}
	
	//获取cpu使用率
	public String getCPUMonitorData(){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			// The usage figure is returned as raw result text, without the parsing that
			// getMonitorData does.
			processor.init("MonitorCpu", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	//获取以太网使用率
	public String getEthernetMonitorData(){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("MonitorEthernet", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
 
	//获取文件系统使用率
	public String getFileSystemMonitorData(){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("MonitorFileSystem", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	//获取内存使用率
	public String getMemoryMonitorData(){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("MonitorMemory", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * 密钥管理添加应用方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appName 应用名
	 * @param appIp 应用IP
	 * @return 结果
	 */
	public boolean addApplication(String loginUserName, String loginPassword, String appName,String appIp){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("appName", appName);
			paraMaps.put("appIp", appIp);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddApplication", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			// Boolean.valueOf is true only for "true" in any letter case. A null result or any
			// other text, such as "1", gives false.
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥管理删除应用方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appName 应用名
	 * @return 结果
	 */
	public boolean deleteApplication(String loginUserName, String loginPassword, String appName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("appName", appName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteApplication", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			// Only "true" in any letter case gives true.
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 对称密钥管理添加密钥方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param symmetryKeyName 对称密钥名称
	 * @param symmetryAlgName 对称密钥算法名
	 * @return 结果
	 */
	public boolean addSymmetryKey(String loginUserName, String loginPassword, String symmetryKeyName, 
			String symmetryAlgName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("symmetryKeyName", symmetryKeyName);
			paraMaps.put("symmetryAlgName", symmetryAlgName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			// The command names addSymmetryKey and deleteSymmetryKey begin in lower case, exactly
			// as written.
			processor.init("addSymmetryKey", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 对称密钥管理删除密钥方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param symmetryKeyName 对称密钥名称
	 * @return 结果
	 */
	public boolean deleteSymmetryKey(String loginUserName, String loginPassword,String symmetryKeyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("symmetryKeyName", symmetryKeyName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("deleteSymmetryKey", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥管理生成RSA密钥方法
	 * @param len 密钥长度
	 * @return 结果
	 */
	public String genRsaKeyPair(String len) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The key length is passed through unchecked as text.
			paraMaps.put("len", len);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("genRsaKeyPair", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 密钥管理生成SM2密钥方法
	 * @return 结果
	 */
	public String genSm2KeyPair() {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			// No parameters are sent; the key pair text is returned in the form the service gives
			// it.
			processor.init("genSm2KeyPair", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 密钥管理添加应用授权方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param keyName 密钥名
	 * @return 结果
	 */
	public boolean addApplicationAuth(String loginUserName, String loginPassword, 
			String appUserName, String keyName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			// appUserName goes out under the key "appName". The manager variant of this command
			// further down sends the key under "SignKeyName" instead of "keyName".
			paraMaps.put("appName", appUserName);
			paraMaps.put("keyName", keyName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	/**
	 * 密钥管理删除应用授权方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param keyName 密钥名
	 * @return 结果
	 */
	public boolean deleteApplicationAuth(String loginUserName, String loginPassword, 
			String appUserName, String keyName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			// Same keys as addApplicationAuth, sent to DeleteApplicationAuth.
			paraMaps.put("appName", appUserName);
			paraMaps.put("keyName", keyName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	
	/**
	 * 密钥管理添加用户方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param addUserName 添加用户名
	 * @return 结果
	 */
	public boolean addUser(String loginUserName, String loginPassword, String addUserName){
		try{
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);		
			// The new user's name travels under addUserName.
			paraMaps.put("addUserName", addUserName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddUser", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥管理删除用户方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param deleteUserName 待删除用户名
	 * @return 结果
	 */
	public boolean deleteUser(String loginUserName, String loginPassword, 
			String deleteUserName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			// The user to remove travels under deleteUserName.
			paraMaps.put("deleteUserName", deleteUserName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteUser", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 根据密钥名或证书标识取证书
	 * @param keyName：密钥名或证书标识
	 * @param isCertMark：是否为证书标识
	 * @return 证书
	 */
	public String getCertByKeyNameOrCertMark(String keyName, boolean isCertMark){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			// The flag is sent under "isCertMark", so true marks keyName as a certificate mark as
			// far as the request is concerned.
			paraMaps.put("isCertMark", String.valueOf(isCertMark));
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("getCertByKeynameOrCertMark", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return  responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	
	/**
	 * 根据属性值取密钥名
	 * @param attrValue :属性值
	 * @param attrType：属性类型
	 * @return SignKeyName
	 */
	public String getKeyNameByAttrValue(String attrValue, int attrType){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The attribute value travels under the generic key "data" and the type as its decimal
			// text, for example 2 becomes "2".
			paraMaps.put("data", attrValue);
			paraMaps.put("attrType", String.valueOf(attrType));
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("getKeynameByAttrvalue", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return  responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 密钥管理添加应用授权方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param keyContainerName 密钥名
	 * @return 结果
	 */
	public boolean managerAddApplicationAuth(String loginUserName, String loginPassword,
			String appUserName,String keyContainerName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			// The manager methods send the password under "loginUserPassword", not
			// "loginPassword". They share command names such as AddApplicationAuth with the
			// methods above, so the two groups send different parameter names for the same
			// command.
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("appName", appUserName);
			paraMaps.put("SignKeyName", keyContainerName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			// The null check gives the same outcome as Boolean.valueOf(null), which is false. Any
			// non-null text other than "true" in any case also gives false.
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥管理删除应用授权方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param keyContainerName 密钥名
	 * @return 结果
	 */
	public boolean managerDeleteApplicationAuth(String loginUserName, String loginPassword,
			String appUserName,String keyContainerName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			// The manager key names again: loginUserPassword and SignKeyName.
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("appName", appUserName);
			paraMaps.put("SignKeyName", keyContainerName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	
	/**
	 * 密钥管理添加应用方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param appIp 应用IP
	 * @return 结果
	 */
	public boolean managerAddApplication(String loginUserName,String loginPassword, String appUserName,
			String appIp){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			// Uses loginUserPassword, like the other manager methods, with the same AddApplication
			// command that addApplication sends.
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("appName", appUserName);
			paraMaps.put("appIp", appIp);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddApplication", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	
	/**
	 * 密钥管理删除应用方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @return 结果
	 */
	public boolean managerDeleteApplication(String loginUserName, String loginPassword,
			String appUserName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("appName", appUserName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteApplication", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 证书绑定至固定的密钥容器下
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param keyContainerName 密钥名
	 * @param rootCertName 根证书名称
	 * @param base64Cert 证书
	 * @return 结果
	 */
	public boolean managerBindingCertByKeyName(String loginUserName, String loginPassword, String keyContainerName, 
			String rootCertName, String base64Cert){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("SignKeyName", keyContainerName);
			paraMaps.put("rootCertName", rootCertName);
			// The certificate goes under userCert and the root certificate is named under
			// rootCertName.
			paraMaps.put("userCert", base64Cert);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("bindingCertByKeyname", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	/**
	 * 密钥硬件容器删除密钥
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param keyContainerName 密钥名
	 * @return 结果
	 */
	public boolean managerDeleteKeyByKeyName(String loginUserName, String loginPassword, String keyContainerName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("SignKeyName", keyContainerName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			// The key container is named under SignKeyName.
			processor.init("deleteKeyByKeyname", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥硬件容器生成P10
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param keyContainerName 密钥名
	 * @param subject 申请证书 subject
	 * @param signAlgName 签名算法
	 * @param keySign 密钥长度
	 * @return 结果
	 */
	public String managerGenP10(String loginUserName, String loginPassword,
			String keyContainerName, String subject,
			String signAlgName, int keySize){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("SignKeyName", keyContainerName);
			paraMaps.put("subject", subject);
			paraMaps.put("signAlgName", signAlgName);
			// The int parameter keySize is sent as the decimal text of "keysize", for example 2048
			// becomes "2048".
			paraMaps.put("keysize", String.valueOf(keySize));
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("genP10", paraMaps, getRequestExecutor());
			responseResult = processor.process();

			// Only a non-null result is passed to wrapBase64AndCharsetDecode. A null result falls
			// through and is returned as null.
			if(responseResult.getResult() != null) {
				return wrapBase64AndCharsetDecode(responseResult.getResult());
			}
			
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * 导入根证书
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param rootCertName 根证书名称
	 * @param rootCert 证书原文
	 * @param certEncode 证书编码类型
	 * @return 结果
	 */
	public boolean managerImportRootCert(String loginUserName, String loginPassword,
			String rootCertName, String rootCert, String certEncode){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("rootCertName", rootCertName);
			paraMaps.put("rootCert", rootCert);
			// The key text "certEndode" is sent exactly as written here.
			paraMaps.put("certEndode", certEncode);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("importRootCert", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

    public String managerSearchKeyByKeyName(String loginUserName, String loginPassword, String keyContainerName){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            // copy input parameters.
            paraMaps.put("loginUserName", loginUserName);
            paraMaps.put("loginUserPassword", loginPassword);
            paraMaps.put("SignKeyName", keyContainerName);

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("searchKeyByKeyname", paraMaps, this.getRequestExecutor());
            // A non-null result is Base64 and charset decoded before it is returned, and a null
            // result passes through unchanged.
            this.responseResult = signServiceProcessor.process();

            // parse the response result.
            if(this.responseResult.getResult() != null)
                return this.wrapBase64AndCharsetDecode(this.responseResult.getResult());
            else
                return this.responseResult.getResult();
        } catch(Exception e) {
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public String managerExportKeyByKeyName(String loginUserName, String loginPassword, String keyContainerName){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            // copy input parameters.
            paraMaps.put("loginUserName", loginUserName);
            paraMaps.put("loginUserPassword", loginPassword);
            paraMaps.put("SignKeyName", keyContainerName);

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("ExportKeyByKeyName", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            // Returned exactly as the server sent it, with no decoding, unlike
            // managerSearchKeyByKeyName.
            return this.responseResult.getResult();
        } catch(Exception e){
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public boolean managerImportKey(String loginUserName, String loginPassword, String encrtyKeyStr){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            // copy input parameters.
            paraMaps.put("loginUserName", loginUserName);
            paraMaps.put("loginUserPassword", loginPassword);
            paraMaps.put("data", encrtyKeyStr);

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("ImportKey", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            // After a reply this is the server's verify flag. Any exception also gives false, so
            // false alone does not tell a rejected request from a failed call; check
            // responseResult.
            return this.responseResult.getVerifyResult();
        } catch(Exception e){
            this.responseResult = this.wrapException(e);
            return false;
        }
    }

    public byte[] getCertByKeyName(String keyname){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            // copy input parameters.
            paraMaps.put("SignKeyName", keyname);

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("GetCertByKeyName", paraMaps, this.getRequestExecutor());
            // A non-null result is Base64 decoded into raw certificate bytes. With no result the
            // method returns null.
            this.responseResult = signServiceProcessor.process();

            // parse the response result.
            return this.responseResult.getResult() != null ? this.wrapBase64Decode(this.responseResult.getResult()) : null;
        } catch(Exception e){
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public String verifySM2UserCert(String base64Cert){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            // copy input parameters.
            paraMaps.put("data", base64Cert);

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("VerifySM2UserCert", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            // Returned as sent, with no decoding.
            return this.responseResult.getResult();
        } catch(Exception e){
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public boolean VerifySM2SignByPubKey(String hexPubKey, byte[] srcData, String signData){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            // The public key hex is sent under the key VC.
            paraMaps.put("VC", hexPubKey);
            // Plain Base64 of the source bytes, with no charset step.
            paraMaps.put("data", wrapBase64Encode(srcData));
            paraMaps.put("signedData", signData);

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("VerifySM2SignByPubKey", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            // False covers both a failed verification and an exception; responseResult tells them
            // apart.
            return this.responseResult.getVerifyResult();
        } catch(Exception e){
            this.responseResult = this.wrapException(e);
            return false;
        }
    }

    public String claSignData(byte[] data,String claIndex,String password) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            // copy input parameters.
            paraMaps.put("SignKeyName", claIndex);
            // The password is sent under the key "msgSign".
            paraMaps.put("msgSign", password);
            // The data is Base64 and charset encoded. VerifySM2SignByPubKey sends plain Base64
            // instead.
            paraMaps.put("data", this.wrapBase64AndCharsetEncode(data));

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("ClaSignData", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            // The signature string is returned as sent. Null means an exception, and
            // responseResult then holds the details.
            return this.responseResult.getResult();
        } catch(Exception e) {
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public int verifyClaSignData(byte[] data,String signData,String claIndex) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            // copy input parameters.
            paraMaps.put("SignKeyName", claIndex);
            // The signature goes under signedData and the data as Base64.
            paraMaps.put("signedData", signData);
            paraMaps.put("data", this.wrapBase64AndCharsetEncode(data));
            // Sent as the text "true" or "false".
            paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("ClaVerifySignData", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            // Returns the server error code rather than a boolean, and the barcode methods treat 0
            // as success. On an exception the code comes from wrapException instead.
            return this.responseResult.getErrorCode();
        } catch(Exception e) {
            this.responseResult = this.wrapException(e);
            return this.responseResult.getErrorCode();
        }
    }

    /**
     * getPdfSignParameters must not be null, because its size is read before any request is built.
     */
    public byte[] pdfClaSignature(PDFParameters pdfParameters){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            paraMaps.put("pdfPassword", pdfParameters.getPasswd());
            paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
            // Every per-signature key carries its list index as a suffix, matching pdfSignCount.
            // For two signatures that gives "SignKeyName0" and "SignKeyName1", and so on for each
            // field.
            paraMaps.put("pdfSignCount", String.valueOf(pdfParameters.getPdfSignParameters().size()));

            // copy pdf sign parameters.
            for(int i = 0; i < pdfParameters.getPdfSignParameters().size(); i++) {
                paraMaps.put("SignKeyName" + i, pdfParameters.getPdfSignParameters().get(i).getSignKeyName());
                paraMaps.put("stampName" + i, pdfParameters.getPdfSignParameters().get(i).getStampName());
                paraMaps.put("pdfSignName" + i, pdfParameters.getPdfSignParameters().get(i).getSignName());
                paraMaps.put("pdfSignPageNum" + i, String.valueOf(pdfParameters.getPdfSignParameters().get(i).getPdfSignPageNum()));
                paraMaps.put("pdfSignX1" + i, String.valueOf(pdfParameters.getPdfSignParameters().get(i).getPdfSignX1()));
                paraMaps.put("pdfSignX2" + i, String.valueOf(pdfParameters.getPdfSignParameters().get(i).getPdfSignX2()));
                paraMaps.put("pdfSignY1" + i, String.valueOf(pdfParameters.getPdfSignParameters().get(i).getPdfSignY1()));
                paraMaps.put("pdfSignY2" + i, String.valueOf(pdfParameters.getPdfSignParameters().get(i).getPdfSignY2()));
                paraMaps.put("location" + i, pdfParameters.getPdfSignParameters().get(i).getLocation());
                paraMaps.put("reason" + i, pdfParameters.getPdfSignParameters().get(i).getReason());
                paraMaps.put("isIncludeRootCert" + i, String.valueOf(pdfParameters.getPdfSignParameters().get(i).isIncludeRootCert()));

                // put a random value for each signature.
                Random rd = new Random();
                int random = rd.nextInt(10000);
                paraMaps.put("random" + i, String.valueOf(random));

                // A non-empty key password is never sent as given. The value sent is Base64 of
                // SHA-1 over the password bytes followed by the key name bytes, both in the
                // platform default charset, so the same password under another key name gives a
                // different value. An empty password is sent as an empty string, and a null
                // password throws, so the call returns null.
                if(!pdfParameters.getPdfSignParameters().get(i).getKeyPassword().equals("")) {
                    MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
                    sha1Digest.update(pdfParameters.getPdfSignParameters().get(i).getKeyPassword().getBytes());
                    sha1Digest.update(pdfParameters.getPdfSignParameters().get(i).getSignKeyName().getBytes());
                    paraMaps.put("password" + i, wrapBase64Encode(sha1Digest.digest()));
                } else {
                    paraMaps.put("password" + i, "");
                }
                paraMaps.put("hashAlg" + i, pdfParameters.getPdfSignParameters().get(i).getHashAlgName());
            }

            // copy pdf image parameters.
            int pdfImageLen = 0;
            // pdfImgCount is only sent when an image list is present. A null list sends no image
            // keys at all, while an empty list sends a count of 0.
            if(pdfParameters.getImgParas() != null) {
                pdfImageLen = pdfParameters.getImgParas().size();
                paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
            }
            if(pdfParameters.getImgParas() != null) {
                for(int i = 0; i < pdfImageLen; i++) {
                    paraMaps.put("pdfImgHeight"+i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgHeight()));
                    paraMaps.put("pdfImgPageNum"+i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgPageNum()));
                    paraMaps.put("pdfImgWidth"+i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgWidth()));
                    paraMaps.put("pdfImgX"+i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgX()));
                    paraMaps.put("pdfImgY"+i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgY()));
                    paraMaps.put("pdfImgByte"+i, wrapBase64Encode(pdfParameters.getImgParas().get(i).getPdfImgBtye()));
                }
            }

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("PDFClaSign", paraMaps, this.getRequestExecutor());
            // A non-null result is decoded with plain Base64, with no charset step.
            this.responseResult = signServiceProcessor.process();

            // parse the response result.
            if(this.responseResult.getResult() != null)
                return Base64.decodeBase64(this.responseResult.getResult());
            else
                return null;
        } catch(Exception e) {
            // The PDF calls print the stack trace and also store the exception in responseResult.
            e.printStackTrace();
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public List<PDFVerifyResult> pdfVerifyClaSign(PDFParameters pdfParameters){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            paraMaps.put("signedData", wrapBase64Encode(pdfParameters.getPdf()));
            paraMaps.put("pdfPassword", pdfParameters.getPasswd());
            paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("PDFVerifyClaSign", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            // Null after an exception; responseResult then holds the cause.
            return this.responseResult.getPDFVerifyResults();

        } catch (Exception e) {
            e.printStackTrace();
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public byte[] barcode39Encode(byte[] data, boolean addCheckSum,
                                  double wideFactor, boolean displayStartStop, double barHeight,
                                  double moduleWidth, double quietZoneWidth, boolean displayHumanReadable, int dpiVal, int imageFormat){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", this.wrapBase64AndCharsetEncode(data));
            paraMaps.put("addCheckSum", String.valueOf(addCheckSum));
            paraMaps.put("wideFactor", String.valueOf(wideFactor));
            paraMaps.put("displayStartStop", String.valueOf(displayStartStop));
            paraMaps.put("barHeight", String.valueOf(barHeight));
            paraMaps.put("moduleWidth", String.valueOf(moduleWidth));
            // The quiet zone width is sent under the key "margin".
            paraMaps.put("margin", String.valueOf(quietZoneWidth));
            paraMaps.put("humanReadable", String.valueOf(displayHumanReadable));
            paraMaps.put("dpiVal", String.valueOf(dpiVal));
            // The key is sent spelled "returnFromat", exactly as written here.
            paraMaps.put("returnFromat", String.valueOf(imageFormat));

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("Barcode39Encode", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            // A non-zero code returns null without decoding, and the details stay in
            // responseResult.
            if(this.responseResult.getErrorCode() != 0) return null;

            // Decoded only after the error code check, so a failed reply never reaches the
            // decoder.
            return this.wrapBase64Decode(this.responseResult.getResult());
        } catch (Exception e) {
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public byte[] barcode128Encode(byte[] data,
                                   double barHeight, double moduleWidth, double quietZoneWidth, boolean displayHumanReadable, int dpiVal, int imageFormat){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", this.wrapBase64AndCharsetEncode(data));
            // Code 128 takes no wide factor, check sum or start/stop flag from the caller.
            // wideFactor is always sent as "2.0".
            paraMaps.put("wideFactor", String.valueOf(2.0));
            paraMaps.put("barHeight", String.valueOf(barHeight));
            paraMaps.put("moduleWidth", String.valueOf(moduleWidth));
            paraMaps.put("margin", String.valueOf(quietZoneWidth));
            paraMaps.put("humanReadable", String.valueOf(displayHumanReadable));
            paraMaps.put("dpiVal", String.valueOf(dpiVal));
            paraMaps.put("returnFromat", String.valueOf(imageFormat));

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("Barcode128Encode", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            // Same rule as the other barcode calls: a non-zero code returns null.
            if(this.responseResult.getErrorCode() != 0) return null;

            return this.wrapBase64Decode(this.responseResult.getResult());
        } catch (Exception e) {
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public byte[] barCodeCodabarEncode(byte[] data,
                                       double wideFactor, boolean displayStartStop, double barHeight,
                                       double moduleWidth, double quietZoneWidth, boolean displayHumanReadable, int dpiVal, int imageFormat){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", this.wrapBase64AndCharsetEncode(data));
            paraMaps.put("wideFactor", String.valueOf(wideFactor));
            paraMaps.put("displayStartStop", String.valueOf(displayStartStop));
            paraMaps.put("barHeight", String.valueOf(barHeight));
            paraMaps.put("moduleWidth", String.valueOf(moduleWidth));
            paraMaps.put("margin", String.valueOf(quietZoneWidth));
            paraMaps.put("humanReadable", String.valueOf(displayHumanReadable));
            paraMaps.put("dpiVal", String.valueOf(dpiVal));
            paraMaps.put("returnFromat", String.valueOf(imageFormat));

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("BarcodeCodaBar", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            if(this.responseResult.getErrorCode() != 0) return null;

            return this.wrapBase64Decode(this.responseResult.getResult());
        } catch (Exception e) {
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    public byte[] barCodeInter25Encode(byte[] data, boolean addCheckSum,
                                       double wideFactor, double barHeight,
                                       double moduleWidth, double quietZoneWidth, boolean displayHumanReadable, int dpiVal, int imageFormat){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", this.wrapBase64AndCharsetEncode(data));
            paraMaps.put("addCheckSum", String.valueOf(addCheckSum));
            paraMaps.put("wideFactor", String.valueOf(wideFactor));
            paraMaps.put("barHeight", String.valueOf(barHeight));
            paraMaps.put("moduleWidth", String.valueOf(moduleWidth));
            paraMaps.put("margin", String.valueOf(quietZoneWidth));
            paraMaps.put("humanReadable", String.valueOf(displayHumanReadable));
            paraMaps.put("dpiVal", String.valueOf(dpiVal));
            paraMaps.put("returnFromat", String.valueOf(imageFormat));

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            // Same rule as the other barcode calls: a non-zero code returns null.
            signServiceProcessor.init("BarcodeInter25", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            if(this.responseResult.getErrorCode() != 0) return null;

            return this.wrapBase64Decode(this.responseResult.getResult());
        } catch (Exception e) {
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    /**
     * Sends its integer settings as decimal strings, and like the other barcode calls it returns
     * null on a non-zero code.
     */
    public byte[] barcodePDF417Encode(byte[] data, boolean isBinary, int errorCorrecting, int aspectRatio, int moduleWidth, int margin, int imageFormat){
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", this.wrapBase64AndCharsetEncode(data));
            paraMaps.put("isBinary", String.valueOf(isBinary));
            paraMaps.put("errorCorrecting", String.valueOf(errorCorrecting));
            paraMaps.put("aspectRatio", String.valueOf(aspectRatio));
            paraMaps.put("moduleWidth", String.valueOf(moduleWidth));
            paraMaps.put("margin", String.valueOf(margin));
            paraMaps.put("returnFromat", String.valueOf(imageFormat));

            // send the request and get the response result.
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
            signServiceProcessor.init("BarCodePDF417Encode", paraMaps, this.getRequestExecutor());
            this.responseResult = signServiceProcessor.process();

            if(this.responseResult.getErrorCode() != 0) return null;

            return this.wrapBase64Decode(this.responseResult.getResult());
        } catch (Exception e) {
            this.responseResult = this.wrapException(e);
            return null;
        }
    }

    /**
     * Turns a comma-separated host list into host:port entries. serverIPs must not be null, or
     * indexOf throws.
     */
    private List<String> getServerIpList(String serverIPs, int channelMode){
        List<String> ipList = new ArrayList<String>();

        // Only a comma triggers splitting. A single entry goes to the else branch, where a blank
        // string is not skipped.
        if(serverIPs.indexOf(",") != -1){
            // multi ip support.
            String[] ipArray = serverIPs.split(",");
            // Blank entries are skipped and an explicit port is kept. For example, "host1,
            // ,host2:8000" in mode 1 gives ["host1:9443", "host2:8000"].
            for(String ip : ipArray){
                String ipTemp = null;
                if(ip.trim().equals("")) continue;

                // without an explicit port, modes 0, 2 and 4 use 9080, the others 9443.
                if(ip.indexOf(":") == -1){
                    if(channelMode == 0 || channelMode == 2 || channelMode == 4) ipTemp = ip + ":9080";
                    else ipTemp = ip + ":9443";
                } else {
                    ipTemp = ip;
                }

                ipList.add(ipTemp.trim());
            }
        } else {
            // A single entry with a colon is kept as given apart from trimming, so "hostA:8000"
            // stays the same; without a colon the mode picks the port as above.
            if(serverIPs.indexOf(":") == -1){
                if(channelMode == 0 || channelMode == 2 || channelMode == 4) serverIPs = serverIPs + ":9080";
                else serverIPs = serverIPs + ":9443";
            }

            ipList.add(serverIPs.trim());
        }

        return ipList;
    }

	/**
	 * Each instance builds its executor lazily on first use, so conTime and soTime must be set
	 * before its first request. The AK/SK fields are handed on with every request.
	 */
	private IRequestExecutor getRequestExecutor() {
		if (m_executor == null) {
			m_executor = new HttpRequestExecutor();
			m_executor.SetTimeOut(conTime, soTime);
		}
		// Checked on every request, so AK/SK settings made after the executor exists still reach
		// it.
		if (isAkskAuthorizeMode) {
			m_executor.setAkskAuthorizeMode(isAkskAuthorizeMode, appName, keys);
		}
		return m_executor;
	}
	
	private byte[] generateSM2ZByName(String issuerName, String attrName, int attrType, int certType) throws TA_Base64DecodeException, TA_ClientRequestConnectionException {
		Map<String, String> paraMaps = new HashMap<String, String>();
		paraMaps.put("issuerName", issuerName);
		paraMaps.put("attrName", attrName);
		paraMaps.put("attrType", String.valueOf(attrType));
		paraMaps.put("certType", String.valueOf(certType));

		ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
		signServiceProcessor.initExecutor(serverIpList,channelMode);
		signServiceProcessor.init("GenerateSM2ZByName", paraMaps, getRequestExecutor());
		// Each request replaces responseResult, and callers read the error code from there. A null
		// result returns null instead of throwing.
		responseResult = signServiceProcessor.process();
		
		if(responseResult.getResult() != null){
			return wrapBase64Decode(responseResult.getResult());
		} else {
			return null;
		}
	}

	private byte[] generateSM2ZByCert(String cert) throws TA_Base64DecodeException, TA_ClientRequestConnectionException {
		Map<String, String> paraMaps = new HashMap<String, String>();
		paraMaps.put("data", cert);

		ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
		signServiceProcessor.initExecutor(serverIpList,channelMode);
		signServiceProcessor.init("GenerateSM2ZByCert", paraMaps, getRequestExecutor());
		// Like generateSM2ZByName, this overwrites responseResult, and a null result returns null.
		responseResult = signServiceProcessor.process();
		
		if (responseResult.getResult() != null) {
			return wrapBase64Decode(responseResult.getResult());
		} else {
			return null;
		}
	}

	/**
	 * For SM3 the Z value, if given, is hashed ahead of the file bytes. Other algorithms ignore
	 * sm2z and go through MessageDigest.getInstance, so digestMethod must be a JCA algorithm name.
	 * The digest is returned Base64-encoded.
	 */
	private String generateFileHash(byte[] sm2z, String fileName) throws TA_GenerateFileDigestException {
		FileInputStream fInputStream = null;
		MessageDigest mdigest = null;
		SM3Digest sm3Digest = null;
		byte[] hashBytes = null;

		boolean isSM3 = false;
		try {
			if (digestMethod.equalsIgnoreCase("SM3")) {
				isSM3 = true;
			}
			if (isSM3) {
				sm3Digest = new SM3Digest();
				// The Z value is fed into the digest before any file bytes.
				if (sm2z != null) {
					sm3Digest.update(sm2z, 0, sm2z.length);
				}
			} else {
				mdigest = MessageDigest.getInstance(digestMethod);
			}
			fInputStream = new FileInputStream(fileName);
			byte[] tempBytes = new byte[1024];
			int readLen = 0;
			while ((readLen = fInputStream.read(tempBytes)) != -1) {
				// The last read may fill less than the buffer, so only readLen bytes are hashed.
				byte[] uBytes = new byte[readLen];
				System.arraycopy(tempBytes, 0, uBytes, 0, readLen);
				if (isSM3) {
					sm3Digest.update(uBytes, 0, readLen);
				} else {
					mdigest.update(uBytes);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing file or an unknown algorithm name, becomes
			// TA_GenerateFileDigestException. Errors from closing the stream are ignored.
			throw new TA_GenerateFileDigestException(e);
		} finally {
			if (fInputStream != null) {
				try {
					fInputStream.close();
				} catch (Exception ex) {
				}
			}
		}

		if (isSM3) {
			// An SM3 digest is always 32 bytes.
			hashBytes = new byte[32];
			sm3Digest.doFinal(hashBytes, 0);
		} else {
			hashBytes = mdigest.digest();
		}
		return wrapBase64Encode(hashBytes);
	}

	/**
	 * 获取PKCS7签名数据中的摘要算法名称
	 * 
	 * @param p7SignData
	 * 
	 * @return
	 * @throws TA_GeneratePKCS7SM2ZValueException 
	 */
	private String getP7DigestAlg(String p7SignData) throws TA_GeneratePKCS7SM2ZValueException {
		String digestName = "";
		SigndeDataHelper signdeHelper = new SigndeDataHelper();
		
		try{
			// The signature is decoded and parsed as CMS SignedData, and only the first
			// SignerInfo's digest OID is mapped to a name through SigndeDataHelper.
			byte[] signDataBytes = wrapBase64Decode(p7SignData);
			CMSSignedData cmsSignedData = new CMSSignedData(signDataBytes);
			SignedData signedData = SignedData.getInstance(cmsSignedData.toASN1Structure().getContent());
			ASN1Set signInfoSet = signedData.getSignerInfos();
			SignerInfo signerInfo = null;
			if (signInfoSet.size() > 0) {
				signerInfo = SignerInfo.getInstance(signInfoSet.getObjectAt(0).toASN1Primitive());
				AlgorithmIdentifier digestAlgorithmId = signerInfo.getDigestAlgorithm();
				digestName = signdeHelper.getDigestAlgName(digestAlgorithmId.getAlgorithm().getId());
			}
			// Known digest names are returned as they are. An empty signer set leaves digestName
			// as "".
			if(digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SHA1) || digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_MD5)
					|| digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SHA256) || digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SHA384)
					|| digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SHA512) || digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SM3)){
				return digestName;
			}
			// A helper result equal to this dotted OID string is mapped to the SM3 name. Any other
			// unrecognised value is returned unchanged.
			if (digestName.equalsIgnoreCase("1.2.156.10197.1.401")) {
				digestName = TassCryptConst.TA_DIGEST_SM3;
			}
		} catch (Exception e){
			// Parse failures become TA_GeneratePKCS7SM2ZValueException, which wrapException
			// reports as 20004.
			throw new TA_GeneratePKCS7SM2ZValueException(e);
		}
		return digestName;
	}
	
	/**
	 * 获取PKCS7国密算法Z值
	 * 
	 * @param p7SignData
	 * @return
	 * @throws TA_GeneratePKCS7SM2ZValueException 
	 */
	private byte[] generatePKCS7SM2ZValue(String p7SignData) throws TA_GeneratePKCS7SM2ZValueException {
		byte[] Z = null;
		try{
			X509Certificate x509Certificate = null;
			byte[] signDataBytes = wrapBase64Decode(p7SignData);
			CMSSignedData cmsSignedData = new CMSSignedData(signDataBytes);
			SignedData signedData = SignedData.getInstance(cmsSignedData.toASN1Structure().getContent());
			ASN1Set signInfoSet = signedData.getSignerInfos();
			SignerInfo signerInfo = null;
			if (signInfoSet.size() > 0) {
				signerInfo = SignerInfo.getInstance(signInfoSet.getObjectAt(0).toASN1Primitive());
			}
			// Only the first signer is used. With an empty signer set signerInfo stays null, and
			// the call ends in TA_GeneratePKCS7SM2ZValueException.
			ASN1Set authAttrs = signerInfo.getAuthenticatedAttributes();
			// A Z value is looked up only when there are no authenticated attributes and the
			// digest name equals the OID below. Otherwise null is returned.
			if (authAttrs == null) {
				AlgorithmIdentifier digestAlgorithmId = signerInfo.getDigestAlgorithm();
				
				SigndeDataHelper signdeHelper = new SigndeDataHelper();
				String digestName = signdeHelper.getDigestAlgName(digestAlgorithmId.getAlgorithm().getId());
				// 摘要算法
				if (digestName.toUpperCase().equals("1.2.156.10197.1.401")) {
					SignerIdentifier sIdentifier = signerInfo.getSID();
					SignerId sid = null;
					IssuerAndSerialNumber issuerAndSerialNumber = null;
					// A tagged identifier holds a subject key identifier and is matched by those
					// octets; an untagged one is an issuer and serial number.
					if (sIdentifier.isTagged()) {
						ASN1OctetString octs = ASN1OctetString.getInstance(sIdentifier.getId());
						sid = new SignerId(octs.getOctets());
					} else {
						issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(sIdentifier.getId());
						sid = new SignerId(issuerAndSerialNumber.getName(), issuerAndSerialNumber.getSerialNumber().getValue());
					}
					// With embedded certificates, Z comes from the first certificate matching the
					// signer id. If none matches, Z stays null. An absent certificate set counts as
					// an empty one.
					ASN1Encodable[] encodables = signedData.getCertificates() == null ? new ASN1Encodable[0] : signedData.getCertificates().toArray();
					if (encodables.length > 0) {
						for (int i = 0; i < encodables.length; i++) {
							X509CertificateHolder certificateHolder = new X509CertificateHolder(encodables[i].toASN1Primitive().getEncoded());
							// Each embedded certificate is compared with the signer id until one
							// matches.
							if (sid.match(certificateHolder)) {
								x509Certificate = new X509CertificateObject(certificateHolder.toASN1Structure());
								// The matching certificate is re-encoded, Base64-encoded and sent
								// to GenerateSM2ZByCert, which replaces responseResult.
								Z = generateSM2ZByCert(wrapBase64Encode(x509Certificate.getEncoded()));
								break;
							}
						}
					} else {
						// With no embedded certificates, the lookup is by serial number with an
						// empty issuer name. BigInteger.toByteArray adds a leading zero byte when
						// the top bit is set, so serial 0x80 is sent as the hex of {0x00, 0x80}.
						Z = generateSM2ZByName("", HexConver.byte2HexStr(issuerAndSerialNumber.getSerialNumber().getValue().toByteArray()), 
								TassCryptConst.TA_CERTQ_ATTR_SERIALNUMBER,
								TassCryptConst.TA_SIGN_KEYCONTAIN);
					}
				}
			}
		} catch (Exception e){
			throw new TA_GeneratePKCS7SM2ZValueException(e);
		}
		return Z;
	}

	/**
	 * 生成国密算法的Z值,注：基于名称（签名证书名称或SN）生成Z值
	 * 
	 * @param isSM2Z
	 * @param issuerName
	 * @param attrName
	 * @param attrType
	 * @param certType
	 * 
	 * @return byte[] Z值
	 * @throws TA_Base64DecodeException 
	 * @throws TA_ClientRequestConnectionException 
	 */
	public byte[] generateSM2ZValue(boolean isSM2Z, String issuerName, String attrName, int attrType, int certType) throws TA_Base64DecodeException, TA_ClientRequestConnectionException {
		byte[] sm2z = null;
		// Z is produced only when isSM2Z is set and signMethod is SM3withSM2. A null result means
		// generateFileHash adds no prefix.
		if (isSM2Z) {
			if (signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SM3WITHSM2)) {
				sm2z = generateSM2ZByName(issuerName, attrName, attrType, certType);
			}
		}
		return sm2z;
	}

	/**
	 * 读取文件
	 * 
	 * @param plainFile
	 * @return
	 */
	private byte[] readFromFile(String plainFile) {
		byte[] data = null;
		try (FileInputStream fileInputStream = new FileInputStream(plainFile.trim())) {
			// Errors are stored in responseResult as 20011 or 20012, not thrown. If the file
			// cannot be opened, null is returned.
			data = new byte[fileInputStream.available()];
			fileInputStream.read(data);
		} catch (FileNotFoundException e) {
			responseResult.setErrorCode(20011);
			responseResult.setErrorMessage(e.getMessage());
		} catch (IOException e) {
			responseResult.setErrorCode(20012);
			responseResult.setErrorMessage(e.getMessage());
		}

		return data;
	}

	/**
	 * 写文件
	 * 
	 * @param data
	 * @param path
	 * @return
	 */
	private int writeFile(byte[] data, String path) {
		// Only failures write an error code here: 20013 when the file cannot be opened, 20014 for
		// a write error.
		try (FileOutputStream out = new FileOutputStream(path.trim())) {
			out.write(data);
			out.flush();
		} catch (FileNotFoundException e) {
			responseResult.setErrorCode(20013);
			responseResult.setErrorMessage(e.getMessage());
		} catch (IOException e) {
			responseResult.setErrorCode(20014);
			responseResult.setErrorMessage(e.getMessage());
		}
		// On success nothing is written to responseResult, so the code returned is the one already
		// there, usually from the request that produced the data.
		return responseResult.getErrorCode();
	}

	/**
	 * Adds p7customAttributesCount plus indexed keys isAuth0, oid0, attrVal0 and so on. The list
	 * is cleared afterwards, so the attributes apply to one request only.
	 */
	private void getP7CustomAttribute(Map<String, String> paraMaps) {
		int len = 0;

		if (m_P7customAttributes != null) {
			len = m_P7customAttributes.size();
			paraMaps.put("p7customAttributesCount", String.valueOf(len));
		}

		if (m_P7customAttributes != null) {
			for (int i = 0; i < len; i++) {
				paraMaps.put("isAuth" + i, String.valueOf(m_P7customAttributes.get(i).isAuth()));
				paraMaps.put("oid" + i, m_P7customAttributes.get(i).getOid());
				paraMaps.put("attrVal" + i, wrapBase64Encode(m_P7customAttributes.get(i).getAttrVal()));
			}
			// The queue is cleared as soon as the map is built, before the request is sent, so a
			// failed request does not keep the attributes for a retry.
			m_P7customAttributes = null;
		}
	}

	/**
	 * 进行Base64解码
	 * 
	 * @param data
	 * @return
	 * @throws TA_Base64DecodeException 
	 */
	public byte[] wrapBase64Decode(String data) throws TA_Base64DecodeException {
		try {
			// "" gives an empty array without decoding. A null argument throws inside the try, so
			// it surfaces as TA_Base64DecodeException.
			if (!data.equalsIgnoreCase("")) {
				return Base64.decodeBase64(data);
			}
		} catch (Exception e) {
			throw new TA_Base64DecodeException(e);
		}
		return new byte[0];

	}

	public static String wrapBase64Encode(byte[] data) {
		if (data != null) {
			return new String(Base64.encodeBase64(data));
		}
		// null is encoded the same way as an empty array.
		return new String(Base64.encodeBase64(new byte[0]));
	}

	/**
	 * 进行Base64解码,并转换成指定的编码格式内容
	 * 
	 * @param data
	 *            Base64编码的数据
	 * @param charsetName
	 *            编码格式
	 * @return
	 * @throws TA_Base64DecodeException 
	 */
	private String wrapBase64AndCharsetDecode(String data, String charsetName) throws TA_Base64DecodeException {
		try {
			// An empty string returns "" with no decoding, while a null string throws inside the
			// try and surfaces as TA_Base64DecodeException.
			if (data.equalsIgnoreCase("")) {
				return "";
			}
			// The default-encoding branch uses the JVM default charset, not the charset that
			// constant names.
			if (charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING)) {
				return new String(Base64.decodeBase64(data));
			}
			return new String(Base64.decodeBase64(data), charsetName);
		} catch (Exception e) {
			throw new TA_Base64DecodeException(e);
		}
	}

	/**
	 * 进行Base64解码,并转换成全局变量中指定的编码格式内容
	 * 
	 * @param data
	 *            Base64编码的数据
	 * @return
	 * @throws TA_Base64DecodeException 
	 */
	private String wrapBase64AndCharsetDecode(String data) throws TA_Base64DecodeException {
		return wrapBase64AndCharsetDecode(data, charsetName);
	}

	/**
	 * 根据编码格式转换成字节数组
	 * 
	 * @param data
	 *            待转换的字符串
	 * @return
	 * @throws TA_Base64DecodeException 
	 */
	private byte[] changeStringToByteByCharsetName(String data) throws TA_Base64DecodeException {
		try {
			// An unknown charset name or a null string throws, and the failure is rethrown as
			// TA_Base64DecodeException, reported by wrapException as 20001.
			if (charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING)) {
				return data.getBytes();
			}
			return data.getBytes(charsetName);
		} catch (Exception e) {
			throw new TA_Base64DecodeException(e);
		}
	}

	/**
	 * 进行Base64编码
	 * 
	 * @param data
	 *            待编码的数据
	 * @return
	 * @throws TA_Base64DecodeException 
	 */
	private String wrapBase64AndCharsetEncode(byte[] data) throws TA_Base64DecodeException {
		try {
			// Despite its name, no charset is applied; the bytes are Base64-encoded and any
			// failure is reported as TA_Base64DecodeException.
			return new String(Base64.encodeBase64(data));
		} catch (Exception e) {
			throw new TA_Base64DecodeException(e);
		}
	}

	/**
	 * 进行异常分类处理
	 * 
	 * @param e
	 * @return
	 */
	private ResponseResult wrapException(Exception e) {
		ResponseResult responseResult = new ResponseResult();
		// Classes are compared exactly, so subclasses such as FileNotFoundException are not caught
		// by the IOException branch and fall through to 21111.
		if (e.getClass() == TA_Base64DecodeException.class) {
			responseResult.setErrorCode(20001);
			responseResult.setErrorMessage(e.getMessage());
		} else if (e.getClass() == TA_ClientRequestConnectionException.class) {
			responseResult.setErrorCode(20002);
			responseResult.setErrorMessage(e.getMessage());
		} else if (e.getClass() == TA_GenerateFileDigestException.class) {
			responseResult.setErrorCode(20003);
			responseResult.setErrorMessage(e.getMessage());
		} else if (e.getClass() == TA_GeneratePKCS7SM2ZValueException.class) {
			responseResult.setErrorCode(20004);
			responseResult.setErrorMessage(e.getMessage());
		} else if (e.getClass() == IOException.class) {
			responseResult.setErrorCode(20005);
			responseResult.setErrorMessage(e.getMessage());
		} else {
			responseResult.setErrorCode(21111);
			responseResult.setErrorMessage(e.getMessage());
		}

		// Appends the cause two levels down if there is one, otherwise the direct cause.
		if (e.getCause() != null) {
			if (e.getCause().getCause() != null) {
				responseResult.setErrorMessage(responseResult.getErrorMessage() + " : " + e.getCause().getCause());
			} else {
				responseResult.setErrorMessage(responseResult.getErrorMessage() + " : " + e.getCause());
			}
		}
		return responseResult;
	}

	/**
	 * 查询时间戳令牌信息，返回响应错误码
	 * 
	 * @param certType
	 *            证书类型
	 * @param timeStampToken
	 *            时间戳
	 * @return
	 */
	private int tsaQueryTimeStampTokenInfo(String certType, String timeStampToken) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The token goes under data and the certificate slot under certType.
			paraMaps.put("data", timeStampToken);
			paraMaps.put("certType", certType);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList,channelMode);
			signServiceProcessor.init("TSAQueryTimeStampTokenInfo", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

		} catch (Exception e) {
			responseResult = wrapException(e);
		}

		// If the request throws, this returns the code chosen by wrapException.
		return responseResult.getErrorCode();
	}

	// 根据证书查询用户证书信息，查询项以逗号分隔，返回响应错误码
	private int queryUserCertInfoByCert(String certType, String cert, CertInfoType[] certInfoTypes){
		try {
			Map<String, String> paraMaps = new HashMap<String,String>();
			paraMaps.put("data", cert);
			StringBuilder stringBuilder = new StringBuilder();
			// Each value is followed by a comma, including the last one. Two types with values v1
			// and v2 give "v1,v2,".
			for(int i=0;i<certInfoTypes.length;i++){
				stringBuilder.append(certInfoTypes[i].value());
				stringBuilder.append(",");	
			}
			paraMaps.put("attrType", stringBuilder.toString());
			// getCertInfo passes the same certType here and reads the answer back under it.
			paraMaps.put("certType",certType);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList,channelMode);
			signServiceProcessor.init("QueryUserCertInfoByCert", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return responseResult.getErrorCode();
	}
}
