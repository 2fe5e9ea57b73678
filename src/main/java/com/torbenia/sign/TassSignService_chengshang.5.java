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

public class TassSignService_chengshang {
	
    // 摘要算法
    private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;

    // 异常结果对象(包括程序出现异常、成功的result)
    private ResponseResult responseResult = new ResponseResult(); 
    
    // 服务器集群模式标志
    private int channelMode = 0;
    
    // 是否验证证书
    private boolean isVerifyCert = true;
    
    // 服务器IP地址
    private List<String> serverIpList = new ArrayList<String>();
    
	
    /**
     * 验证原文签名，无自定义属性
     * @param signData 原文签名
     * @return 原文；若出现异常，返回null；
     */
    public String verifyRawSign_Sinopec(String signData) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            
            paraMaps.put("hashAlg",digestMethod);
            paraMaps.put("signedData",signData);
            paraMaps.put("data",wrapBase64AndCharsetEncode(changeStringToByteByCharsetName("")));
            paraMaps.put("isVerifyCert",String.valueOf(isVerifyCert));
            
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("CustomVerifySignDataByName", paraMaps, getRequestExecutor());

            responseResult = signServiceProcessor.process();

            if (responseResult.getSrcData() == null) {
                return null;
            } else {

                return wrapBase64AndCharsetDecode(responseResult.getSrcData(),"UTF-8");
            }
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }
    
    /**
     * 验证原文签名，无自定义属性
     * @param signData 原文签名信息
     * @return 错误码；
     */
    public int verifyRawSign_SinopecEx(String signData) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            
            paraMaps.put("hashAlg",digestMethod);
            paraMaps.put("signedData",signData);
            paraMaps.put("data",wrapBase64AndCharsetEncode(changeStringToByteByCharsetName("")));
            paraMaps.put("isVerifyCert",String.valueOf(isVerifyCert));
            
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("CustomVerifySignDataByName", paraMaps, getRequestExecutor());

            responseResult = signServiceProcessor.process();

            if (responseResult.getSrcData() != null) {
            	responseResult.setSrcData(new String(wrapBase64AndCharsetDecode(responseResult.getSrcData(),"UTF-8")));
            }
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * 二维码编码
     * @param msg 示编码的原文
     * @param encodeMode 编码模式
     * @param errorCorrecting 容错等级
     * @param barSize 二维码尺寸
     * @param returnFromat  返回二维码图片格式
     * @return 若无异常信息，返回二维码数据base64编码输出；若出现异常，返回null；
     */
    public String barCodeQREncode(String msg,int encodeMode,int errorCorrecting,int barSize,int returnFromat) {
        try {
        	// 对msg进行编码格式的转换
        	byte[] wrapData = changeStringToByteByCharsetName(msg);
        	return barCodeQREncode(wrapData, encodeMode, errorCorrecting, barSize, returnFromat);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }
    
    /**
     * 二维码编码
     * @param msg 示编码的原文
     * @param encodeMode 编码模式
     * @param errorCorrecting 容错等级
     * @param barSize 二维码尺寸
     * @param returnFromat  返回二维码图片格式
     * @return 若无异常信息，返回二维码数据base64编码输出；若出现异常，返回null；
     */
    public String barCodeQREncode(byte[] msg,int encodeMode,int errorCorrecting,int barSize,int returnFromat) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            paraMaps.put("encodeMode", String.valueOf(encodeMode));
            paraMaps.put("errorCorrecting", String.valueOf(errorCorrecting));
            paraMaps.put("barSize", String.valueOf(barSize));
            paraMaps.put("returnFromat",String.valueOf(returnFromat));
            paraMaps.put("margin",String.valueOf(1)); // 添加margin的标志
            paraMaps.put("data", wrapBase64AndCharsetEncode(msg));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("BarCodeQREncode", paraMaps, getRequestExecutor());

            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }
    
    /**
     * 二维码编解码
     * @param decodeData 需要解析的原文
     * @return 若无异常信息，返回解码后的原文；若出现异常，返回null；
     */
    public String barCodeQRDecode(String decodeData) {
    	
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            
            paraMaps.put("data", decodeData);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("BarCodeQRDecode", paraMaps,  getRequestExecutor());

            responseResult = signServiceProcessor.process();
            responseResult.setResult(new String(wrapBase64AndCharsetDecode(responseResult.getResult())));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 二维码编码
     * @param msg 示编码的原文
     * @param encodeMode 编码模式
     * @param errorCorrecting 容错等级
     * @param barSize 二维码尺寸
     * @param returnFromat  返回二维码图片格式
     * @return 若无异常信息，返回二维码图片；若出现异常，返回null；
     */
    public byte[] barCodeQREncodeEx(String msg,int encodeMode,int errorCorrecting,int barSize,int returnFromat) {
        try {
        	byte[] wrapdata = changeStringToByteByCharsetName(msg);
        	return barCodeQREncodeEx(wrapdata, encodeMode, errorCorrecting, barSize, returnFromat);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }
    /**
     * 二维码编码
     * @param msg 示编码的原文
     * @param encodeMode 编码模式
     * @param errorCorrecting 容错等级
     * @param barSize 二维码尺寸
     * @param returnFromat  返回二维码图片格式
     * @return 若无异常信息，返回二维码图片；若出现异常，返回null；
     */
    public byte[] barCodeQREncodeEx(byte[] msg,int encodeMode,int errorCorrecting,int barSize,int returnFromat) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            paraMaps.put("encodeMode", String.valueOf(encodeMode));
            paraMaps.put("errorCorrecting", String.valueOf(errorCorrecting));
            paraMaps.put("barSize", String.valueOf(barSize));
            paraMaps.put("returnFromat",String.valueOf(returnFromat));
            paraMaps.put("margin",String.valueOf(1)); // 添加margin的标志，为1
            paraMaps.put("data", wrapBase64AndCharsetEncode(msg));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("BarCodeQREncode", paraMaps,  getRequestExecutor());

            responseResult = signServiceProcessor.process();
            if(responseResult.getResult() == null) {
            	return null;
            }
            return Base64.decodeBase64(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }
    
    /**
     * 二维码编解码
     * @param decodeData 需要解析的原文
     * @return 若无异常信息，返回解码后的原文；若出现异常，返回null；
     */
    public  byte[] barCodeQRDecode(byte[] decodeData) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", Base64.encodeBase64String(decodeData));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("BarCodeQRDecode", paraMaps, getRequestExecutor());

           
            responseResult = signServiceProcessor.process();
            // 判断返回值消息
            if(responseResult.getResult() == null) {
            	return null;
            }
            return Base64.decodeBase64(responseResult.getResult());

        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }
    
    /**
     * pdf签名
     * @param pdfParameters pdf结构: pdf;passwd:PDF文件解密密码;pdfSignParameters：签名参数数组;imgParas：添加图片信息数组
     * @return 若无异常信息，返回签名后的pdf文件；若出现异常，返回null；
     */
    public byte[] pdfSignature(PDFParameters pdfParameters) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            paraMaps.put("pdfPassword", pdfParameters.getPasswd());
            paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
            paraMaps.put("pdfSignCount", String.valueOf(pdfParameters.getPdfSignParameters().size()));
            for (int i = 0; i < pdfParameters.getPdfSignParameters().size(); i++) {
                paraMaps.put("SignKeyName" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getSignKeyName());
                paraMaps.put("stampName" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getStampName());
                paraMaps.put("pdfSignName" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getSignName());
                paraMaps.put("pdfSignPageNum" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignPageNum()));
                paraMaps.put("pdfSignX1" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignX1()));
                paraMaps.put("pdfSignX2" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignX2()));
                paraMaps.put("pdfSignY1" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignY1()));
                paraMaps.put("pdfSignY2" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignY2()));
                paraMaps.put("location" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getLocation());
                paraMaps.put("reason" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getReason());
                paraMaps.put("isIncludeRootCert" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).isIncludeRootCert()));

                Random rd = new Random();
                int random=rd.nextInt(10000)+0;
                paraMaps.put("random", String.valueOf(random));
                if (!((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getKeyPassword().equals("")) {
                    MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
                    sha1Digest.update(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getKeyPassword().getBytes());
                    sha1Digest.update(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getSignKeyName().getBytes());
                    paraMaps.put("password" + i, wrapBase64Encode(sha1Digest.digest()));
                } else {
                    paraMaps.put("password" + i, "");
                }
                paraMaps.put("hashAlg" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getHashAlgName());
            }
            int pdfImageLen=0;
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
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PDFSign", paraMaps, getRequestExecutor());

            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() != null) {
                return Base64.decodeBase64(responseResult.getResult());
            } else {
                return null;
            }
        } catch (Exception e) {
        	e.printStackTrace();
            responseResult = wrapException(e);
            return null;
        }
    }
    
    /**
     * pdf添加图片
     * @param pdfParameters PDF结构：pdf;passwd:PDF文件解密密码;imgParas：添加图片信息数组
     * @return 若无异常信息，返回添加图片后的pdf文件；若出现异常，返回null；
     */
    public byte[] pdfAddImage(PDFParameters pdfParameters) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("pdfPassword", pdfParameters.getPasswd());
            paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
           int pdfImageLen=0;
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
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PDFAddImage", paraMaps, getRequestExecutor());

            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            } else {
                return Base64.decodeBase64(responseResult.getResult());
            }
        } catch (Exception e) {
        	e.printStackTrace();
            responseResult = wrapException(e);
            return null;
        }
    }
    
    /**
     * pdf跨页签名
     * @param pdfParameters PDF签名参数：pdf、pdf密码、pdfSignParameters签名参数数组、imgParas添加图片信息数组
     * @return 若无异常信息，返回跨页签名后pdf文件；若出现异常，返回null；
     */
    public byte[] pdfAcrossPageSignature(PDFParameters pdfParameters) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();

            paraMaps.put("isIncludeAuth","true");// 操作为是否pdf验证签名权限，true:验证
            paraMaps.put("pdfPassword", pdfParameters.getPasswd());
            paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
            paraMaps.put("pdfSignCount", String.valueOf(pdfParameters.getPdfSignParameters().size()));
            for (int i = 0; i < pdfParameters.getPdfSignParameters().size(); i++) {
                paraMaps.put("SignKeyName" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getSignKeyName());
                paraMaps.put("stampName" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getStampName());
                paraMaps.put("pdfSignName" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getSignName());
                paraMaps.put("pdfSignPageNum" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignPageNum()));
                paraMaps.put("pdfSignX1" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignX1()));
                paraMaps.put("pdfSignX2" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignX2()));
                paraMaps.put("pdfSignY1" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignY1()));
                paraMaps.put("pdfSignY2" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getPdfSignY2()));
                paraMaps.put("location" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getLocation());
                paraMaps.put("reason" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getReason());
                paraMaps.put("isIncludeRootCert" + i, String.valueOf(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).isIncludeRootCert()));

                Random rd = new Random();
                int random=rd.nextInt(10000)+0;
                paraMaps.put("random", String.valueOf(random));
                    if (!((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getKeyPassword().equals("")) {
                        MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
                        
                        sha1Digest.update(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getKeyPassword().getBytes());
                        sha1Digest.update(((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getSignKeyName().getBytes());
                        paraMaps.put("pdfPassword" + i, wrapBase64Encode(sha1Digest.digest()));
                    } else {
                        paraMaps.put("pdfPassword" + i, "");
                    }
                paraMaps.put("hashAlg" + i, ((PDFSignParameters) pdfParameters.getPdfSignParameters().get(i)).getHashAlgName());

            }
           int pdfImageLen=0;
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
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PDFSign", paraMaps, getRequestExecutor());

            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() != null) {
                return Base64.decodeBase64(responseResult.getResult());
            } else {
                return null;
            }
        } catch (Exception e) {
        	e.printStackTrace();
            responseResult = wrapException(e);
            return null;
        }
    }
    
}
