package com.torbenia.sign;

import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.manager.PCIEKeyContainer;
import com.torbenia.sign.manager.PDFstamp;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import com.torbenia.util.HexConver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the signing service. Each operation builds a parameter map, sends it
 * through a signing service processor and maps the response to a result.
 */
public class TassSignService {

	/**
	 * Holds the outcome of the most recent call only. Every operation replaces it, with a wrapped
	 * exception on failure, so callers must read it right after a call and before the next call on
	 * this instance.
	 */
	private ResponseResult responseResult = new ResponseResult();

	/**
	 * This value is handed to every executor as the channel mode. It stays 0 unless something else
	 * on this instance changes it.
	 */
	private int channelMode = 0;

	private boolean isIncludeCert = true;

	private boolean isVerifyCert = true;

	/**
	 * Each operation builds a new processor and passes it this list, so a change to the list
	 * affects the next call only.
	 */
	private List<String> serverIpList = new ArrayList<String>();

	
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
					paraMaps.put("pdfImgHeight" + i, String.valueOf(((PDFImageParameters) pdfParameters.getImgParas().get(i)).getPdfImgHeight()));
					paraMaps.put("pdfImgPageNum" + i, String.valueOf(((PDFImageParameters) pdfParameters.getImgParas().get(i)).getPdfImgPageNum()));
					paraMaps.put("pdfImgWidth" + i, String.valueOf(((PDFImageParameters) pdfParameters.getImgParas().get(i)).getPdfImgWidth()));
					paraMaps.put("pdfImgX" + i, String.valueOf(((PDFImageParameters) pdfParameters.getImgParas().get(i)).getPdfImgX()));
					paraMaps.put("pdfImgY" + i, String.valueOf(((PDFImageParameters) pdfParameters.getImgParas().get(i)).getPdfImgY()));
					paraMaps.put("pdfImgByte" + i, wrapBase64Encode(((PDFImageParameters) pdfParameters.getImgParas().get(i)).getPdfImgBtye()));
				}
			}	
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, this.channelMode);
			signServiceProcessor.init("PDFAddImage", paraMaps, this.getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// A missing result yields null here instead of reaching the decoder.
			if (responseResult.getResult() == null) return null;
			return com.torbenia.commons.codec.binary.Base64.decodeBase64(responseResult.getResult());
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
			paraMaps.put("signedData", wrapBase64Encode(pdfParameters.getPdf()));
			paraMaps.put("pdfPassword", pdfParameters.getPasswd());
			paraMaps.put("isVerifyCert", String.valueOf(this.isIncludeCert));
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
			return com.torbenia.commons.codec.binary.Base64.decodeBase64(responseResult.getResult());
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
			List<PDFstamp> pdFstamps = new ArrayList<PDFstamp>();
			// Parsing runs only when a ";" appears after position 0, so a result holding one entry
			// with no separator gives an empty list. Entries with no "," after their first
			// character are skipped. The list is empty, not null, when nothing matches, and null
			// means an exception was thrown.
			if (responseResult.getResult() != null && responseResult.getResult().indexOf(";") > 0) {
				for (String stmp : responseResult.getResult().split(";")) {
					if (!(stmp.indexOf(",") > 0))
						continue;
					pdFstamps.add(new PDFstamp(stmp));
				}
				return pdFstamps;
			}
			return pdFstamps;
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
			List<PCIEKeyContainer> pdFstamps = new ArrayList<PCIEKeyContainer>();
			// Follows the same rules as pdfStampSearch, except that entries must contain "#" after
			// their first character.
			if (responseResult.getResult() != null && responseResult.getResult().indexOf(";") > 0) {
				for (String stmp : responseResult.getResult().split(";")) {
					if (!(stmp.indexOf("#") > 0))
						continue;
					pdFstamps.add(new PCIEKeyContainer(stmp));
				}
				return pdFstamps;
			}
			return pdFstamps;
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
}
