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

/**
 * Client for the sign service. Each call builds a new processor over serverIpList and channelMode,
 * sends one named request whose parameters are all strings, and stores the reply in
 * responseResult. Failures are caught rather than thrown, and the caller gets null, false or an
 * error code instead.
 */
public class TassSignService {
    /**
     * Holds the outcome of the most recent call only. Every method replaces it, on success and on
     * failure, so read it straight after the call. Concurrent calls on one instance overwrite each
     * other's result.
     */
    private ResponseResult responseResult = new ResponseResult();

    /**
     * Passed to every executor. getServerIpList also uses it to pick the default port.
     */
    private int channelMode = 0;
    private boolean isIncludeCert = true;
    private boolean isVerifyCert = true; //验证证书
    private List<String> serverIpList = new ArrayList<String>();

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
                int random = rd.nextInt(10000) + 0;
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
            // The value sent under "isVerifyCert" is taken from isIncludeCert.
            paraMaps.put("isVerifyCert", String.valueOf(this.isIncludeCert));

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
            if(serverIPs.indexOf(":") == -1){
                if(channelMode == 0 || channelMode == 2 || channelMode == 4) serverIPs = serverIPs + ":9080";
                else serverIPs = serverIPs + ":9443";
            }

            ipList.add(serverIPs.trim());
        }

        return ipList;
    }
}
