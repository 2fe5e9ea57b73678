package com.torbenia.sign;

import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TassSignService {
	/**
	 * 杂凑算法
	 */
	private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
	/**
	 * 数字签名结果对象
	 */
	private ResponseResult responseResult = new ResponseResult();
	/**
	 * 通信模式(默认0)
	 */
	private int channelMode = 0;
	/**
	 * 是否包含签名证书,默认为true
	 */
	private boolean isIncludeCert = true;
	/**
	 * 是否包含签名时间
	 */
	private boolean isIncludeSignTime = false;
	/**
	 * 是否使用Q7格式(默认false)
	 */
	private boolean isQ7 = false;
	/**
	 * 是否验证证书或时间戳服务器证书(默认为true)
	 */
	private boolean isVerifyCert = true;
	/**
	 * 应用服务IP
	 */
	private List<String> serverIpList = new ArrayList<String>();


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
			csr = getCertInfo("VC", CertInfoType.BASE64CERT);
			AlipayKeyPair alipayPFXKeyPair = new AlipayKeyPair(privateKey, "");
			alipayPFXKeyPair.setCsr(csr);
			return alipayPFXKeyPair;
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
 			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("imprint", Base64.encodeBase64String(imprint));
			paraMaps.put("policy", policy);
			if (nonce != null) {
				paraMaps.put("nonce", Base64.encodeBase64String(nonce));
			}
			paraMaps.put("certReq", String.valueOf(certReq));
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
			String certInfo = this.responseResult.getCertInfo("UC",
					timeStampTokenInfoType.toString());

			if (certInfo == null) {
				tsaQueryTimeStampTokenInfo("UC", timeStampToken);
				certInfo = this.responseResult.getCertInfo("UC",
						timeStampTokenInfoType.toString());
			}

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
			return com.torbenia.bc.util.encoders.Base64.decode(this.responseResult.getResult());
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
			String certInfo = this.responseResult.getCertInfo("", certInfoType.toString());

			if (certInfo == null) {
				queryUserCertInfoByCert("",cert,CertInfoType.getALLCertInfoType());
				certInfo = this.responseResult.getCertInfo("", certInfoType.toString());
			}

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
		return this.responseResult.getSrcDataByte();
	}

	/**
	 * 获取用户证书各项信息
	 */
	public String getCertInfo(String certType, CertInfoType certInfoType) {
		try {
			if (certInfoType == CertInfoType.BASE64CERT) {
				return this.responseResult.getCertificate(certType);
			}

			String certInfo = this.responseResult.getCertInfo(certType, certInfoType.toString());

			if (certInfo == null) {
				queryUserCertInfoByCert(
						certType,
						this.responseResult.getCertificate(certType),
						CertInfoType.getALLCertInfoType());
				certInfo = this.responseResult.getCertInfo(certType, certInfoType.toString());
			}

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
			return wrapBase64AndCharsetDecode(this.responseResult.getSrcData(),"UTF-8");
		} catch (Exception e) {
			// 封装异常
			this.responseResult = wrapException(e);
			return null;
		}
	}

}
