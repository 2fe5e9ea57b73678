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

public class TassSignService {
	private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
	private ResponseResult responseResult = new ResponseResult();
	private int channelMode = 0;
	private boolean isVerifyCert = true;
	private List<String> serverIpList = new ArrayList<String>();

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

	public byte[] pinblockDecryptEnvelop(String decryptKeyName, String keyName, String pinblockEnvelop, String account) {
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
			byte[] resultByte = Base64.decodeBase64(result.getBytes());
			// Short results are DER-encoded (r, s) pairs; turn them into raw 64-byte r || s
			if (resultByte.length < 128) {
				ASN1InputStream asn = new ASN1InputStream(resultByte);
				DERSequence sequence = (DERSequence) asn.readObject();
				byte[] smByte = new byte[64];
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
			return null;
		}
	}

	public int sinopecVerifySignHash(String publicKey, String hashAlogName, byte[] hashData, byte[] signedData) {
		try {
			String base64SignData = null;
			// A raw 64-byte r || s signature is re-encoded as a DER sequence of two integers
			if (signedData.length == 64) {
				byte[] seq1Bytes = new byte[32];
				byte[] seq2Bytes = new byte[32];
				System.arraycopy(signedData, 0, seq1Bytes, 0, 32);
				System.arraycopy(signedData, 32, seq2Bytes, 0, 32);
				ASN1EncodableVector asn1Vector = new ASN1EncodableVector();
				DERSequence derSequence = null;
				int firstTag = seq1Bytes[0] & 0xFF;
				if (firstTag < 128) {
					asn1Vector.add(new DERInteger(seq1Bytes));
				} else {
					byte[] temp = new byte[33];
					System.arraycopy(seq1Bytes, 0, temp, 1, 32);
					asn1Vector.add(new DERInteger(temp));
				}
				firstTag = seq2Bytes[0] & 0xFF;
				if (firstTag < 128) {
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
			if (encAlg == 0) {
				encAlgName = "DESede";
			}
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			if (iv != null) {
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

	public String[] cup_encryptEvelopData(byte[] data, String certName, int encAlg) {
		try {
			String encAlgName = "SM4";
			if (encAlg == 0) {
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
			paraMaps.put("data", encryptedSessionKey);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPDecryptEvelopData", paraMaps, getRequestExecutor());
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
			paraMaps.put("data", encryptedSessionKey);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPDecryptEvelopData", paraMaps, getRequestExecutor());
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
}
