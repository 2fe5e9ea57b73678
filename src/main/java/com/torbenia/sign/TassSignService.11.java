package com.torbenia.sign;

import com.torbenia.bc.asn1.ASN1Encodable;
import com.torbenia.bc.asn1.ASN1OctetString;
import com.torbenia.bc.asn1.ASN1Set;
import com.torbenia.bc.asn1.cms.IssuerAndSerialNumber;
import com.torbenia.bc.asn1.cms.SignedData;
import com.torbenia.bc.asn1.cms.SignerIdentifier;
import com.torbenia.bc.asn1.cms.SignerInfo;
import com.torbenia.bc.asn1.x509.AlgorithmIdentifier;
import com.torbenia.bc.cert.X509CertificateHolder;
import com.torbenia.bc.cms.CMSSignedData;
import com.torbenia.bc.cms.SignerId;
import com.torbenia.bc.crypto.SM3Digest;
import com.torbenia.bc.provider.X509CertificateObject;
import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.exception.TA_Base64DecodeException;
import com.torbenia.sign.exception.TA_ClientRequestConnectionException;
import com.torbenia.sign.exception.TA_GenerateFileDigestException;
import com.torbenia.sign.exception.TA_GeneratePKCS7SM2ZValueException;
import com.torbenia.sign.executor.IRequestExecutor;
import com.torbenia.sign.executor.impl.HttpRequestExecutor;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import com.torbenia.util.HexConver;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TassSignService {

	// service configuration parameters
	private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;// 计算文件摘要算法，默认为SHA1
	private String signMethod = TassCryptConst.TA_S_ALG_SHA1WITHRSA;// 签名算法

	private String charsetName = TassCryptConst.TA_DEFAULT_ENCODING;// 编码类型

	// out parameters
	private ResponseResult responseResult = new ResponseResult();

	/**
	 * One executor is shared by every instance, and its AK/SK mode and timeouts are fixed when it
	 * is first created. Settings on instances created later never reach it.
	 */
	private static IRequestExecutor m_executor = null;
	
	private int channelMode = 0;// 通道模式
	private int conTime = 30;// 超时时间
	private int soTime = 30;

	// PKCS7 custom attribute
	private List<CustomAttribute> m_P7customAttributes = null;

	private List<String> serverIpList = new ArrayList<String>();

	private boolean isAkskAuthorizeMode = false;
	private String appName = null;
	private String keys = null;

	/**
	 * The executor is built lazily on first use, so conTime, soTime and the AK/SK fields must be
	 * set before the first request.
	 */
	private IRequestExecutor getRequestExecutor() {
		if (m_executor == null) {
			m_executor = new HttpRequestExecutor();
			if (isAkskAuthorizeMode) {
				m_executor.setAkskAuthorizeMode(isAkskAuthorizeMode, appName, keys);
			}
			m_executor.SetTimeOut(conTime, soTime);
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
			byte[] signDataBytes = wrapBase64Decode(p7SignData);
			CMSSignedData cmsSignedData = new CMSSignedData(signDataBytes);
			SignedData signedData = SignedData.getInstance(cmsSignedData.getContentInfo().getContent());
			ASN1Set signInfoSet = signedData.getSignerInfos();
			SignerInfo signerInfo = null;
			if (signInfoSet.size() > 0) {
				signerInfo = SignerInfo.getInstance(signInfoSet.getObjectAt(0).getDERObject());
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
			SignedData signedData = SignedData.getInstance(cmsSignedData.getContentInfo().getContent());
			ASN1Set signInfoSet = signedData.getSignerInfos();
			SignerInfo signerInfo = null;
			if (signInfoSet.size() > 0) {
				signerInfo = SignerInfo.getInstance(signInfoSet.getObjectAt(0).getDERObject());
			}
			// Only the first signer is used. With an empty signer set signerInfo stays null, and
			// the call ends in TA_GeneratePKCS7SM2ZValueException.
			ASN1Set authAttrs = signerInfo.getAuthenticatedAttributes();
			// A Z value is looked up only when there are no authenticated attributes and the
			// digest name equals the OID below. Otherwise null is returned.
			if (authAttrs == null) {
				AlgorithmIdentifier digestAlgorithmId = signerInfo.getDigestAlgorithm();
				
				SigndeDataHelper sHelper = new SigndeDataHelper();
				String digestName = sHelper.getDigestAlgName(digestAlgorithmId.getAlgorithm().getId());
				// 摘要算法
				if (digestName.toUpperCase().equals("1.2.156.10197.1.401")) {
					SignerIdentifier sIdentifier = signerInfo.getSID();
					SignerId sid = null;
					IssuerAndSerialNumber iAnds = null;
					if (sIdentifier.isTagged()) {
						ASN1OctetString octs = ASN1OctetString.getInstance(sIdentifier.getId());
						sid = new SignerId(octs.getOctets());
					} else {
						iAnds = IssuerAndSerialNumber.getInstance(sIdentifier.getId());
						sid = new SignerId(iAnds.getName(), iAnds.getSerialNumber().getValue());
					}
					// With embedded certificates, Z comes from the first certificate matching the
					// signer id. If none matches, Z stays null.
					ASN1Encodable[] encodables = signedData.getCertificates().toArray();
					if (encodables.length > 0) {
						for (int i = 0; i < encodables.length; i++) {
							X509CertificateHolder certificateHolder = new X509CertificateHolder(encodables[i].getEncoded());
							if (sid.match(certificateHolder)) {
								x509Certificate = new X509CertificateObject(certificateHolder.toASN1Structure());
								Z = generateSM2ZByCert(wrapBase64Encode(x509Certificate.getEncoded()));
								break;
							}
						}
					} else {
						// With no embedded certificates, the lookup is by serial number with an
						// empty issuer name. BigInteger.toByteArray adds a leading zero byte when
						// the top bit is set, so serial 0x80 is sent as the hex of {0x00, 0x80}.
						Z = generateSM2ZByName("", HexConver.byte2HexStr(iAnds.getSerialNumber().getValue().toByteArray()), 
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
	 * @param szcertType
	 * 
	 * @return byte[] Z值
	 * @throws TA_Base64DecodeException 
	 * @throws TA_ClientRequestConnectionException 
	 */
	public byte[] generateSM2ZValue(boolean isSM2Z, String issuerName, String attrName, int attrType, int szcertType) throws TA_Base64DecodeException, TA_ClientRequestConnectionException {
		byte[] sm2z = null;
		// Z is produced only when isSM2Z is set and signMethod is SM3withSM2. A null result means
		// generateFileHash adds no prefix.
		if (isSM2Z) {
			if (signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SM3WITHSM2)) {
				sm2z = generateSM2ZByName(issuerName, attrName, attrType, szcertType);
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
		try {
			FileInputStream fileInputStream = new FileInputStream(plainFile.trim());
			// Errors are stored in responseResult as 20011 or 20012, not thrown. If the file
			// cannot be opened, null is returned.
			data = new byte[fileInputStream.available()];
			fileInputStream.read(data);
			fileInputStream.close();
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
		try {
			FileOutputStream in = new FileOutputStream(path.trim());
			in.write(data);
			in.flush();
			in.close();
		} catch (FileNotFoundException e) {
			responseResult.setErrorCode(20013);
			responseResult.setErrorMessage(e.getMessage());
		} catch (IOException e) {
			responseResult.setErrorCode(20014);
			responseResult.setErrorMessage(e.getMessage());
		}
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
