package com.torbenia.sign;
import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TassSignService {

	private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
	private ResponseResult responseResult = new ResponseResult();
	private int channelMode = 0; 
	private boolean isVerifyCert = true;
	private List<String> serverIpList = new ArrayList<String>();// 配置ip列表



	/*
	 * 该接口用于对签名的结果进行验证。
	 */
	public int verifyRawSign_SinopecEx(String signData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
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
				responseResult.setSrcData(new String(
						wrapBase64AndCharsetDecode(responseResult.getSrcData(),
								"UTF-8")));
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
			responseResult.setResult(new String(
					wrapBase64AndCharsetDecode(responseResult.getResult())));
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
			int underLayeCount = 1;
			for (int i = 0; i < pdfParameters.getPdfSignParameters().size(); i++) {
				if (pdfParameters.getPdfSignParameters().get(i).isUnderLayer()) {
					if (underLayeCount > 1) {
						throw new Exception("暂时只支持一个透明签章");
					} else {
						underLayeCount++;
					}
				}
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

				Random rd = new Random();
				int random = rd.nextInt(10000) + 0;
				paraMaps.put("random" + i, String.valueOf(random));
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
	
	public byte[] pdfAddImage(PDFParameters pdfParameters){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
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
				int random = rd.nextInt(10000) + 0;
				paraMaps.put("random" + i, String.valueOf(random));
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
	
}
