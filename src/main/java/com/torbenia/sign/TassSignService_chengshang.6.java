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
 * Thin client for a remote signing service. Each public method packs its arguments into a string
 * map, names one processor operation, runs it, and stores the response in responseResult. Failures
 * are reported by returning null or an error code; no method rethrows.
 */
public class TassSignService_chengshang {

	/**
	 * Overwritten by every call, including failed ones through wrapException. It therefore
	 * describes only the most recent call made on this instance, and two threads sharing one
	 * instance replace each other's result.
	 */
	private ResponseResult			responseResult		= new ResponseResult();
	/**
	 * channelMode and serverIpList are passed unchanged to every initExecutor call. Changing them
	 * affects every operation in this class.
	 */
	private int						channelMode			= 0;
	private boolean					isIncludeCert		= true;
	private boolean					isVerifyCert		= true;
	private List<String>			serverIpList		= new ArrayList<String>();

	/**
	 * 骑缝章盖印 图片处理
	 * 
	 * @param pdfParameters PDF文档、密码及各图片的页码、坐标、尺寸和图片数据
	 * @return 处理后的PDF文档字节流，当出现错误时返回null
	 */
	public byte[] pdfAcrossPageAddImage(PDFParameters pdfParameters) {
		try {
			// 初始化参数
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("isIncludeAuth", "true");
			paraMaps.put("pdfPassword", pdfParameters.getPasswd());

			paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
			// With a null image list, neither pdfImgCount nor any per-image keys are sent. With an
			// empty list, pdfImgCount is "0" and the loop adds nothing.
			int pdfImageLen = 0;
			if (pdfParameters.getImgParas() != null) {
				pdfImageLen = pdfParameters.getImgParas().size();
				paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
			}
			if (pdfParameters.getImgParas() != null) {
				// Keys are suffixed with the list index, so two images produce pdfImgX0 and
				// pdfImgX1. The indices must run from 0 to pdfImgCount - 1 for the count to match
				// the keys.
				for (int i = 0; i < pdfImageLen; i++) {
					paraMaps.put("pdfImgHeight" + i,
							String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgHeight()));
					paraMaps.put("pdfImgPageNum" + i,
							String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgPageNum()));
					paraMaps.put("pdfImgWidth" + i,
							String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgWidth()));
					paraMaps.put("pdfImgX" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgX()));
					paraMaps.put("pdfImgY" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgY()));
					paraMaps.put("pdfImgByte" + i,
							wrapBase64Encode(pdfParameters.getImgParas().get(i).getPdfImgBtye()));
				}
			}

			// Each call builds a new processor, calling initExecutor before init, and only
			// responseResult outlives the call.
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFAddImage", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			}
			// The service returns the PDF Base64-encoded; a null result returns null before
			// decoding.
			byte[] resultPdfData = Base64.decodeBase64(responseResult.getResult());
			return resultPdfData;
		} catch (Exception e) {
			// Only the two PDF methods print the stack trace before wrapping the exception.
			e.printStackTrace();
			responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * 对PDF文档进行验章操作
	 * @param pdfParameters PDF签名文档字节流及PDF密码（可空）
	 * @return PDFVerifyResult对象实例列表
	 */
	public List<PDFVerifyResult> pdfVerifySign(PDFParameters pdfParameters) {
		try {
			HashMap<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("signedData", wrapBase64Encode(pdfParameters.getPdf()));
			paraMaps.put("pdfPassword", pdfParameters.getPasswd());
			paraMaps.put("isVerifyCert", String.valueOf(isIncludeCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFVerifySign", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();

			return responseResult.getPDFVerifyResults();
		}
		catch(Exception e) {
			e.printStackTrace();
			responseResult = wrapException(e);
		}
		return null;
	}

	/**返回所有密钥容器名称列表
	 * @return 密钥容器名称数组，当出现错误时返回null
	 */
	public String[] getAllKeyContainerName() {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GetAllKeyContainerName", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// A null result makes split throw inside the try. The method then returns null, and
			// responseResult holds the wrapException value instead of the service response. Unlike
			// the PDF methods, nothing is printed here.
			String[] keys = responseResult.getResult().split(";");
			return keys;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public byte[] getEncryptMacKey(String mainKey, String macKeyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", mainKey);
			paraMaps.put("data", macKeyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GetSessionKeyByBMK", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if(responseResult.getResult() == null)
				return null;
			// The service answers in hex; for example "0A1B" becomes the two bytes 0x0A and 0x1B.
			byte[] hexKey = HexConver.hexStringToByte(responseResult.getResult());
			return hexKey;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public byte[] genDataMac(String mainKey, byte[] encryptMacKey, byte[] data, byte[] iv) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", mainKey);
			// The MAC key travels as hex while data and iv travel as Base64, so each value must
			// use the encoding named here.
			paraMaps.put("privateKey", HexConver.bytesToHexString(encryptMacKey));
			paraMaps.put("data", new String(Base64.encodeBase64(data)));
			// A null or zero-length iv leaves the "iv" key out of the map entirely rather than
			// sending an empty value.
			if(iv != null && iv.length > 0)
				paraMaps.put("iv", new String(Base64.encodeBase64(iv)));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GetDataMAC", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if(responseResult.getResult() == null)
				return null;
			byte[] mac = HexConver.hexStringToByte(responseResult.getResult());
			return mac;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String draftEncrypt(String draftKey, String YwType, String Date, String SerialNo, String Amount, String SendNode, String RecvNode, String OtherInfo) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", draftKey);
			// Every draft operation sends TransactType "1"; none of them takes it as a parameter.
			paraMaps.put("TransactType", "1");
			paraMaps.put("YwType", YwType);
			paraMaps.put("Date", Date);
			paraMaps.put("SerialNo", SerialNo);
			paraMaps.put("Amount", Amount);
			paraMaps.put("SendNode", SendNode);
			paraMaps.put("RecvNode", RecvNode);
			paraMaps.put("OtherInfo", OtherInfo);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DraftEncryptProcessor", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if(responseResult.getResult() == null)
				return null;
			return responseResult.getResult();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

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
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DraftDecryptProcessor", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// Success or failure is reported only through the error code; the decrypted content is
			// not read from the response.
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			// On an exception, the error code comes from the wrapException result, so callers see
			// a code here rather than an exception.
			return responseResult.getErrorCode();
		}
	}

	public byte[] draftSignData(String draftKey, String YwType, String Date, String SerialNo, String Amount, String SendNode, String RecvNode, String OtherInfo, int encodeMode, int errorCorrecting, int barSize, int returnFromat) {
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
			// The margin is always 1; only the other barcode settings come from the caller.
			paraMaps.put("margin", String.valueOf(1));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DraftSignDataProcessor", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if(responseResult.getResult() == null)
				return null;
			// The signed draft comes back Base64-encoded and is returned decoded.
			byte[] draft = Base64.decodeBase64(responseResult.getResult());
			return draft;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public int draftVerifySignData(String draftKey, String YwType, String Date, String SerialNo, String Amount, String SendNode, String RecvNode, String OtherInfo, String signData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", draftKey);
			// signData is sent under CipherValue, the same key draftDecrypt uses for its
			// ciphertext.
			paraMaps.put("CipherValue", signData);
			paraMaps.put("TransactType", "1");
			paraMaps.put("YwType", YwType);
			paraMaps.put("Date", Date);
			paraMaps.put("SerialNo", SerialNo);
			paraMaps.put("Amount", Amount);
			paraMaps.put("SendNode", SendNode);
			paraMaps.put("RecvNode", RecvNode);
			paraMaps.put("OtherInfo", OtherInfo);
			// Sends the isVerifyCert field, which is true by default.
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DraftVerifySignDataProcessor", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// The outcome of verification is the error code alone.
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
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
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("SZSEDraftEncryptProcessor", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			// A null result throws here and ends in the catch, so the caller gets null. The text
			// result is returned as default-charset bytes and is not Base64-decoded.
			return responseResult.getResult().getBytes();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * attrType is sent as its decimal string; the existence answer is carried only in the error
	 * code.
	 */
	public int isExiteKeyContainer(String keyName, int attrType) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("data", keyName);
			paraMaps.put("attrType", String.valueOf(attrType));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("ExiteKeyContainer", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public int pdfStampDelete(String stampname) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", stampname);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFStampDelete", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public int pdfStampSave(String stampname, String fileType, byte[] stamp) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The stamp image is sent Base64-encoded under data, with its name and file type as
			// separate fields.
			paraMaps.put("data", wrapBase64Encode(stamp));
			paraMaps.put("attrName", stampname);
			paraMaps.put("attrType", fileType);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFStampSave", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public List<PDFstamp> pdfStampSearch(String stampname) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", stampname);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFStampSearch", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			List<PDFstamp> pdFstamps = new ArrayList<PDFstamp>();
			// indexOf(";") <= 0 returns an empty list both when ";" is absent and when the result
			// starts with it. A single record sent without a trailing ";" therefore produces no
			// entries; for example "a,b" gives an empty list but "a,b;" gives one.
			if(responseResult.getResult() == null || responseResult.getResult().indexOf(";") <= 0)
				return pdFstamps;

			// 结果以";"分隔，每条印章记录内部以","分隔
			String[] ss = responseResult.getResult().split(";");
			for(String stmp : ss) {
				// Skips empty segments and segments whose "," is missing or is the first
				// character, so PDFstamp only receives text with a field before the first comma.
				if(stmp.indexOf(",") <= 0)
					continue;
				pdFstamps.add(new PDFstamp(stmp));
			}
			return pdFstamps;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public int pfxDelete(String keyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", keyName);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PFXDelete", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public int pfxSave(String keyName, String issuer, String password, byte[] pfxData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The PFX bytes are Base64-encoded. The password is sent as given, alongside the key
			// name and issuer.
			paraMaps.put("data", wrapBase64Encode(pfxData));
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("issuerName", issuer);
			paraMaps.put("password", password);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PFXSave", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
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
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PFXSearch", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			List<PCIEKeyContainer> pdFstamps = new ArrayList<PCIEKeyContainer>();
			// Same rule as pdfStampSearch: a result with no ";" at position 1 or later yields an
			// empty list, not null. Null is returned only when an exception occurs.
			if(responseResult.getResult() == null || responseResult.getResult().indexOf(";") <= 0)
				return pdFstamps;

			// 结果以";"分隔，每条密钥容器记录内部以"#"分隔
			String[] ss = responseResult.getResult().split(";");
			for(String stmp : ss) {
				// Only segments with "#" after at least one character reach the PCIEKeyContainer
				// constructor.
				if(stmp.indexOf("#") <= 0)
					continue;
				pdFstamps.add(new PCIEKeyContainer(stmp));
			}
			return pdFstamps;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public int appuserauthDelete(String keyName, String appIp) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// appIp goes under SignKeyName and keyName under EncryptKeyName. appuserauthSave uses
			// the same mapping, so an entry saved there is addressed identically here.
			paraMaps.put("SignKeyName", appIp);
			paraMaps.put("EncryptKeyName", keyName);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AppuserauthDelete", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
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
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AppuserauthSave", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	public byte[] pinblockEncrypt(String keyName, String account, String pin) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("pinBlockAccount", account);
			paraMaps.put("pinBlockPin", pin);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PinBlockEncrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if(responseResult.getResult() == null)
				return null;
			// The PIN block comes back Base64-encoded and is returned decoded.
			byte[] pinBlock = wrapBase64Decode(responseResult.getResult());
			return pinBlock;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public String pinblockDecrypt(String keyName, String account, byte[] encPinblock) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("pinBlockAccount", account);
			// The encrypted PIN block is sent Base64-encoded. The account must be the same one
			// used when it was built by pinblockEncrypt.
			paraMaps.put("pinBlock", wrapBase64Encode(encPinblock));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PinBlockDecrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if(responseResult.getResult() == null)
				return null;
			byte[] pinBytes = wrapBase64Decode(responseResult.getResult());
			// The decoded bytes are turned into text with the platform default charset.
			return new String(pinBytes);
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

}
