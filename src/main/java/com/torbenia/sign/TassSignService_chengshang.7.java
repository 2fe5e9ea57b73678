package com.torbenia.sign;
import com.torbenia.bc.asn1.ASN1EncodableVector;
import com.torbenia.bc.asn1.ASN1InputStream;
import com.torbenia.bc.asn1.DERInteger;
import com.torbenia.bc.asn1.DERSequence;
import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.model.SinopecEncPublicKeyEntity;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TassSignService_chengshang {

	private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
	private ResponseResult responseResult = new ResponseResult();

	private int channelMode = 0;

	private boolean isVerifyCert = true;

	private List<String> serverIpList = new ArrayList<String>();
	
	
	/**
	 * PIN加密并导出数字信封
	 * 
	 * @param keyName     加密密钥名称
	 * @param encPinBlock PIN block
	 * @param certName    证书名称
	 * @param account     账号
	 * @return 数字信封
	 */
	public String pinblockEncrptEnvelop(String keyName, byte[] encPinBlock, String certName, String account) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("pinBlockAccount", account);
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

	/**
	 * 解PIN数字信封得到PIN block
	 * 
	 * @param decryptKeyName
	 * @param keyName
	 * @param pinblockEnvelop
	 * @param account
	 * @return PIN block 字节数组，需要自己解析账号和PIN
	 */
	public byte[] pinblockDecryptEnvelop(String decryptKeyName, String keyName, String pinblockEnvelop,
			String account) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("envelopedData", pinblockEnvelop);
			paraMaps.put("pinBlockAccount", account);
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("DecryptKeyName", decryptKeyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PinBlockDecryptEnvelop", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			byte[] result = null;
			if (responseResult.getResult() == null) {
				result = null;
			} else {
				String b64pinblock = responseResult.getResult();
				result = wrapBase64Decode(b64pinblock);
			}
			return result;
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 2.	对称加密
	 * @param data 要加密的明文
	 * @param iv 加密向量
	 * @param cbcMode 加密模式：1为CBC(加密向量参数必输)，其他为ECB模式(加密向量参数不需要输入)
	 * @param jobKey 工作密钥
	 * @return 密文
	 */
	public byte[] sinopec_symmetricEncrypt(byte[] data, byte[] iv, int cbcMode, byte[] jobKey) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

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

			return wrapBase64Decode(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * 3.	对称解密
	 * @param encryptedData 要解密的密文
	 * @param iv 加密向量
	 * @param cbcMode 加密模式：1为CBC(加密向量参数必输)，其他为ECB模式(加密向量参数不需要输入)
	 * @param jobKey 工作密钥
	 * @return 明文
	 */
	public byte[] sinopec_symmetricDecrypt(byte[] encryptedData, byte[] iv, int cbcMode, byte[] jobKey) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", wrapBase64Encode(jobKey));
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			if (iv != null) {
				paraMaps.put("iv", wrapBase64Encode(iv));
			}
			paraMaps.put("encryptedData", wrapBase64Encode(encryptedData));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricDecrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			byte[] result = null;
			if (responseResult.getResult() == null) {
				result = null;
			} else {
				String b64data = responseResult.getResult();
				result = wrapBase64Decode(b64data);
			}
			return result;

		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 4.	会话密钥导出
	 * @param sessionKeyId 会话密钥id
	 * @param keyName
	 * @param base64PublicKey 对端的公钥
	 * @return 用对端公钥和用密钥名称加密的会话密钥，失败返回null
	 */
	public SinopecEncPublicKeyEntity sinopecSessionKeyExport(String sessionKeyId, String keyName,
			String base64PublicKey) {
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
			}
			
			SinopecEncPublicKeyEntity pb = new SinopecEncPublicKeyEntity();
			pb.setEncSessionKeyByPublicKey(result.substring(0, result.indexOf(",")));
			pb.setEncSessionKeyByKeyname(result.substring(result.indexOf(",")+1));
			
			return pb;
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 5.	会话密钥导入
	 * @param sessionKeyId 会话密钥id
	 * @param keyName
	 * @param encSessionKey 加密的会话密钥
	 * @return 导入结果
	 */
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

			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	/**
	 * 6.	使用签名密钥对哈希值进行数字签名
	 * @param keyName 签名密钥名称
	 * @param password 签名密钥口令
	 * @param hashAlogName 杂凑算法
	 * @param hashData 哈希值
	 * @return 签名值
	 */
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
			byte[] resultByte = Base64.decodeBase64(result.getBytes());
			if (resultByte.length < 128) {
				ASN1InputStream asn = new ASN1InputStream(resultByte);
				DERSequence sequence = (DERSequence) asn.readObject();
				// 将DER编码的签名转换为r||s格式
				byte[] smByte = new byte[32 * 2];
				byte[] r = ((DERInteger) sequence.getObjectAt(0)).getValue().toByteArray();
				if (r.length < 32) {
					System.arraycopy(r, 0, smByte, 32 - r.length, r.length);
				} else {
					System.arraycopy(r, r.length - 32, smByte, 0, 32);
				}
				byte[] s = ((DERInteger) sequence.getObjectAt(1)).getValue().toByteArray();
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
		}
		return null;
	}

	/**
	 * 7.	验证签名
	 * @param publicKey 公钥
	 * @param hashAlogName 杂凑算法
	 * @param hashData SHA1或者SHA256/SM3结果
	 * @param signedData 签名
	 * @return 成功：0；失败：非0
	 */
	public int sinopecVerifySignHash(String publicKey, String hashAlogName, byte[] hashData, byte[] signedData) {
		try {
			String base64SignData = null;

			if (signedData.length == 64) {
				byte[] seq1Bytes = new byte[32];
				byte[] seq2Bytes = new byte[32];
				System.arraycopy(signedData, 0, seq1Bytes, 0, 32);
				System.arraycopy(signedData, 32, seq2Bytes, 0, 32);

				ASN1EncodableVector asn1Vector = new ASN1EncodableVector();
				DERSequence derSequence = null;
				int firstTag = seq1Bytes[0] & 0xFF;
				if (firstTag < 0x080) {
					asn1Vector.add(new DERInteger(seq1Bytes));
				} else {
					byte[] temp = new byte[33];
					System.arraycopy(seq1Bytes, 0, temp, 1, 32);
					asn1Vector.add(new DERInteger(temp));
				}

				firstTag = seq2Bytes[0] & 0xFF;
				if (firstTag < 0x080) {
					asn1Vector.add(new DERInteger(seq2Bytes));
				} else {
					byte[] temp = new byte[33];
					System.arraycopy(seq2Bytes, 0, temp, 1, 32);
					asn1Vector.add(new DERInteger(temp));
				}
				derSequence = new DERSequence(asn1Vector);
				base64SignData = wrapBase64Encode(derSequence.getDEREncoded());
			} else {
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
			return -1;
		}
	}

	/**
	 * 8.	根据公钥生成SM2的Z
	 * @param keyName 非对称密钥对名称
	 * @return sm2的z值
	 */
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
		}
		return null;
	}
	
	/**
	 * 9.	对称加密密钥
	 * @param encKeyName 加密密钥名称
	 * @param jobKey 待加密的密钥
	 * @return 加密后的密钥
	 */
	public String sinopecSymmetricEnctyptJobKey(String encKeyName, byte[] jobKey) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", encKeyName);
			paraMaps.put("data", Base64.encodeBase64String(jobKey));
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

	/**
	 * 10.	对称解密密钥
	 * @param keyId
	 * @param encJobKeyData
	 * @param isNewSessionKey true：密钥种子重新生成; false 密钥种子使用静态密钥
	 * @return 解密后的密钥
	 */
	public String sinopecSymmetricDectyptJobKey(String keyId, String encJobKeyData, boolean isNewSessionKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", keyId);
			paraMaps.put("encryptedData", encJobKeyData);
			paraMaps.put("isReturnCert", String.valueOf(isNewSessionKey));
			paraMaps.put("cbcMode", "0");
			paraMaps.put("iv", "");

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricDecryptJobKey", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			return wrapBase64AndCharsetDecode(responseResult.getResult());

		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 11.	获取可用会话密钥列表
	 * @return 可用会话密钥列表
	 */	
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
	
	/**
	 * 使用根证书验证用户证书
	 * @param rootCert 根证书
	 * @param userCert 用户证书
	 * @return 验证结果
	 */
	public boolean verifyUserCertByRootcert(String rootCert, String userCert) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("rootCert", rootCert);
			paraMaps.put("userCert", userCert);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyUserCertByRootCert", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			return responseResult.getVerifyResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return false;
	}

	/**
	 * 签名接口
	 * 
	 * @param data       签名原文
	 * @param keyName    签名私钥名称
	 * @param password 签名密钥口令
	 * @return 签名结果
	 */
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

	/**
	 * 验签接口
	 * 
	 * @param certName   对端证书名称
	 * @param data       验签原文
	 * @param signData   签名结果
	 * @return 0成功
	 */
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
			signServiceProcessor.init("CUPVerifyignData", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();

			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	/**
	 * 数字信封加密
	 * @param data 需要加密的数据
	 * @param iv 加密向量
	 * @param cbcMode 加密模式
	 * @param certName 证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 加密后的数据   加密数据+“,”+”用对方证书公钥加密后的对称密钥”等等
	 */
	public String[] cup_encryptEvelopData(byte[] data, String iv, int cbcMode, String certName, int encAlg) {
		try {
			String encAlgName= "SM4";
			
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			
			if(iv != null){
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
				return responseResult.getResult().split(",");
			}

		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 数字信封加密
	 * @param data 需要加密的数据
	 * @param certName 证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 加密后的数据   加密数据+“,”+”用对方证书公钥加密后的对称密钥”等等
	 */
	public String[] cup_encryptEvelopData(byte[] data, String certName, int encAlg) {
		try {
			String encAlgName= "SM4";
			
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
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

	/**
	 * 数字信封加密
	 * @param data  要加密的数据
	 * @param certName 证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 加密后的数据   加密数据的密文形式+‘，’+密钥加密后的密文形式
	 */
	public String[] cup_encryptEvelopDataHex(String data, String certName, int encAlg) {
		try {
			String encAlgName= "SM4";
			
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", "0");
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

	/**
	 * 数字信封解密
	 * @param encryptedData  加密后的数据的密文形式  二进制格式
	 * @param encryptedSessionKey 密钥加密后的密文形式 二进制格式
	 * @param iv 加密向量
	 * @param cbcMode 加密模式
	 * @param keyName 解密证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 解密后的数据
	 */
	public String cup_decryptEvelopData(String encryptedData, String encryptedSessionKey, String iv, int cbcMode, String keyName, int encAlg){
		try {
			String encAlgName= "SM4";
			
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			
			if(iv != null){
				paraMaps.put("iv", wrapBase64Encode(iv.getBytes()));
			}
			
			paraMaps.put("encryptedData", encryptedData);
			paraMaps.put("data", encryptedSessionKey);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPDecryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			if (responseResult.getResult() == null) {
				return null;
			} else {
				responseResult.setResult(new String(wrapBase64AndCharsetDecode(responseResult.getResult())));
			}
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	
	/**
	 * 数字信封解密
	 * @param encryptedData  加密后的数据的密文形式 二进制格式 密文形式
	 * @param encryptedSessionKey 用公钥加密后的密钥的密文形式 二进制格式 密文形式
	 * @param keyName 证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 明文形式
	 */
	public String cup_decryptEvelopData(String encryptedData, String encryptedSessionKey, String keyName, int encAlg) {
		try {
			String encAlgName= "SM4";
			
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", "0");
			paraMaps.put("encryptedData", encryptedData);
			paraMaps.put("data", encryptedSessionKey);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPDecryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			if (responseResult.getResult() == null) {
				return null;
			} else {
				responseResult.setResult(new String(wrapBase64AndCharsetDecode(responseResult.getResult())));
			}

			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
}
