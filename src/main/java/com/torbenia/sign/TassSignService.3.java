package com.torbenia.sign;

import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名服务：数字信封、对称与非对称加解密、银行信封及支付宝密钥相关调用。
 */
public class TassSignService {

	/** digestMethod-使用的摘要算法 */
	private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;

	/** encryptMethod-使用加密算法，数字信封 */
	private String encryptMethod = TassCryptConst.DES3_CBC;

	/** ResponseResult */
	private ResponseResult responseResult = new ResponseResult();

	/** 通道模式 */
	private int channelMode = 0;

	private boolean isIncludeCert = true;

	private boolean isIncludeAuth = false;

	private boolean isIncludeSignTime = false;

	private boolean isQ7 = false;

	private boolean isVerifyCert = true;

	private boolean isAttachEnvelop = false;

	/** 服务器IP列表 */
	private List<String> serverIpList = new ArrayList<String>();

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
				responseResult.setSrcData(new String(wrapBase64AndCharsetDecode(responseResult.getSrcData())));
			}
			return responseResult.getResult();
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
			getP7CustomAttribute(paraMaps);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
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
			if (isAttachEnvelop){
				signServiceProcessor.init("PKCS7VerifyAttachedSignAndEnvelop", paraMaps, getRequestExecutor());
			}else {
				signServiceProcessor.init("PKCS7VerifySignedAndEnvelop", paraMaps, getRequestExecutor());
			}
			// 接收返回值
			responseResult = signServiceProcessor.process();
			// Base64解码
			if (responseResult.getSrcData() != null) {
				responseResult.setSrcData(new String(wrapBase64AndCharsetDecode(responseResult.getSrcData())));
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
			String temp = responseResult.getSrcData();

			int head = 0, tail = 0;

			head = temp.indexOf(":") + 1;
			tail = temp.indexOf(" ");
			parameters.setData((this.wrapBase64Decode((temp.substring(head, tail)))));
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
		this.encryptMethod = TassCryptConst.GBSMS4_CBC;
		byte[] data = this.readFromFile(plainFile);
		if (data != null) {
			BankSignedAndEnvelopParameters parameters = new BankSignedAndEnvelopParameters();

			parameters.setOrganizationCode(organizationCode);
			parameters.setServerInfo(serverInfo);
			parameters.setShareInfo("".getBytes());
			parameters.setShareInfo2("".getBytes());

			byte[] resultData = p7CreateBankSignedAndEnvelopEx(data, certName, signKeyName, parameters);
			if (resultData != null) {
				return writeFile(resultData, resultFile);
			}
		}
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
		if (signCertName != null) {
			int ret = p7VerifyBankSignedAndEnvelopEx(evelopData, signCertName);
			if (ret == 0) {
				BankSignedAndEnvelopParameters nparameters = getBkEncryptData();
				return writeFile(nparameters.getData(), plainFile);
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
				responseResult.setResult(new String(wrapBase64AndCharsetDecode(responseResult.getResult())));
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
			byte[] ret = asymmetricDecryptEx(encryptedData, keyName);
			if (ret == null) {
				return null;
			} else {
				return new String(ret, getEncodingCharsetName());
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
			paraMaps.put("data", new String(Base64.encodeBase64(pfxData)));
			paraMaps.put("EncryptKeyName", encryptKeyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(this.serverIpList, this.channelMode);
			signServiceProcessor.init("AlipayExportSecretKeyByPFX", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			privateKey = responseResult.getResult();
			if (privateKey == null) {
				return null;
			}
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
			paraMaps.put("privateKey", alipayKeyPair.getPrivateKey());
			paraMaps.put("publicKey", alipayKeyPair.getPublicKey());
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("hashData", new String(Base64.encodeBase64(hashData)));
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			if (digestMethod.equals(TassCryptConst.TA_ALG_SM2)) {
				paraMaps.put("isIncludeAuth", "false");
			} else {
				paraMaps.put("isIncludeAuth", "true");
			}
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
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
			return (alipayPKCS7DetachedSign(changeStringToByteByCharsetName(data), encryptKeyName, alipayKeyPair));
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
}
