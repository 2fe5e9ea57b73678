package com.torbenia.sign;
import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request builds a parameter map, runs it on a new SignServiceProcessor and stores the reply
 * in responseResult. Every call replaces that field, so its error code and cached certificate data
 * describe only the most recent call.
 */
public class TassSignService_chengshang {
    /**
     * Sent as hashAlg by the signing and time stamp calls. It also decides isIncludeAuth in the
     * detached PKCS7 sign.
     */
    private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
    /**
     * Starts non-null so that getCertInfo, getSrcDataByte and the cache lookups can read it before
     * any request has run.
     */
    private ResponseResult responseResult = new ResponseResult();
    private int channelMode = 0;
    private boolean isIncludeCert = true;
    private boolean isIncludeSignTime = false;
    private boolean isQ7 = false;
    private boolean isVerifyCert = true;
    private List<String> serverIpList = new ArrayList<>();

    /**
     * 
     * 【功  能】-------------------------- 支付宝 PKCS7 DS签名 ---------------------<br>
     * 【参  数】Input1：待签名原文
     *           Input2：私钥密钥名称
     *           Input3：密钥对
     * 【返回值】 Base64格式签名值 <br>
     */
    public String alipayPKCS7DetachedSign(String data, String signKeyName, AlipayKeyPair keyPair) {
        try {
            // A failure while converting the string is stored in responseResult, just as a signing
            // failure is.
            return alipayPKCS7DetachedSign(changeStringToByteByCharsetName(data), signKeyName, keyPair);
        } catch (Exception e) {
            this.responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 
     * 【功  能】-------------------------- 支付宝 PKCS7 DS签名 ---------------------<br>
     * 【参  数】Input1：待签名原文
     *           Input2：私钥密钥名称
     *           Input3：密钥对
     * 【返回值】 Base64格式签名值 <br>
     */
    public String alipayPKCS7DetachedSign(byte[] data, String signKeyName, AlipayKeyPair keyPair) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", signKeyName);
            paraMaps.put("privateKey", keyPair.getPrivateKey());
            paraMaps.put("publicKey", keyPair.getPublicKey());
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            paraMaps.put("isIncludeCert", String.valueOf(this.isIncludeCert));
            paraMaps.put("isQ7", String.valueOf(this.isQ7));
            // Authenticated attributes are left out only when digestMethod equals TA_ALG_SM2.
            // Every other value sends "true".
            if (this.digestMethod.equals(TassCryptConst.TA_ALG_SM2)) {
                paraMaps.put("isIncludeAuth", "false");
            } else {
                paraMaps.put("isIncludeAuth", "true");
            }
            paraMaps.put("isIncludeSignTime", String.valueOf(this.isIncludeSignTime));
            // signTime is always sent empty. Only the isIncludeSignTime flag varies.
            paraMaps.put("signTime", "");
            // Runs after all standard keys are set, so any key it puts replaces the value set
            // above.
            getP7CustomAttribute(paraMaps);

            // A new processor is built per call from the current serverIpList and channelMode, so
            // changes to those fields take effect on the next request.
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("AlipayPKCS7DetachedSign", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public AlipayKeyPair exportAlipayKeyPairByCSR(String subjectName, String signAlgName, int keyBits,
            String signKeyName) {
        try {
            String priKeyPfx = "";
            String password = "";
            String csr = "";
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", subjectName);
            paraMaps.put("encAlgName", signAlgName);
            // The key length goes under "data" as a decimal string, e.g. 2048 becomes "2048".
            paraMaps.put("data", String.valueOf(keyBits));
            paraMaps.put("EncryptKeyName", signKeyName);

            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("AlipayExportSecretKeyByCSR", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            priKeyPfx = this.responseResult.getResult();
            // With no result, the failed reply stays in responseResult for the caller to inspect,
            // and no key pair is built.
            if (priKeyPfx == null) {
                return null;
            }
            // Reads the certificate from the reply just stored, so this must run before any other
            // request replaces responseResult.
            csr = getCertInfo("VC", CertInfoType.BASE64CERT);
            // The key pair always gets an empty password here.
            AlipayKeyPair keyPair = new AlipayKeyPair(priKeyPfx, password);
            keyPair.setCsr(csr);
            return keyPair;
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public String tsaGenTimeStampToken(String oid, byte[] imprint, byte[] nonce, boolean isCert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("imprint", Base64.encodeBase64String(imprint));
            paraMaps.put("policy", oid);
            // The nonce is optional. When it is null the key is left out, not sent empty.
            if (nonce != null) {
                paraMaps.put("nonce", Base64.encodeBase64String(nonce));
            }
            paraMaps.put("certReq", String.valueOf(isCert));
            // "true" marks imprint as raw data. The ByHash variant sends the same operation with
            // "false" for an imprint that is already a digest.
            paraMaps.put("isData", "true");
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("TSAGenTimeStampToken", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            signProcessor = null;
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public String tsaGenTimeStampTokenByHash(String oid, byte[] imprintHash, byte[] nonce, boolean isCert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("imprint", Base64.encodeBase64String(imprintHash));
            paraMaps.put("policy", oid);
            if (nonce != null) {
                paraMaps.put("nonce", Base64.encodeBase64String(nonce));
            }
            paraMaps.put("certReq", String.valueOf(isCert));
            paraMaps.put("isData", "false");

            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("TSAGenTimeStampToken", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            signProcessor = null;
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    /**
     * Returns the service error code instead of a result string. Callers read details from
     * responseResult.
     */
    public int tsaVerifyTimeStampToken(String tsaToken) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("signedData", tsaToken);
            paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("TSAVerifyTimeStampToken", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            // Callers get the service error code. On an exception, the code comes from the wrapped
            // exception stored in the catch.
            return this.responseResult.getErrorCode();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public int tsaVerifyTimeStampToken(byte[] imprint, String tsaToken) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            // This overload also sends the imprint, Base64 encoded, so the token is checked
            // against it.
            paraMaps.put("data", Base64.encodeBase64String(imprint));
            paraMaps.put("signedData", tsaToken);
            paraMaps.put("isVerifyCert", String.valueOf(this.isVerifyCert));
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("TSAVerifyTimeStampToken", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getErrorCode();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public String getTimeStampTokenInfo(String timeStampToken, TimeStampTokenInfoType timeStampTokenInfoType) {
        try {
            // The cached reply is checked first. The token is sent only when no value for this
            // type is cached under "UC", and the query replaces responseResult.
            String info = this.responseResult.getCertInfo("UC", timeStampTokenInfoType.toString());
            if (info == null) {
                tsaQueryTimeStampTokenInfo("UC", timeStampToken);
                info = this.responseResult.getCertInfo("UC", timeStampTokenInfoType.toString());
            }
            // Missing or empty info, and any exception, give "" and never null. Found values are
            // Base64 text decoded as UTF-8.
            if (info == null || info.equalsIgnoreCase("")) {
                return "";
            }
            return wrapBase64AndCharsetDecode(info, "utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the service result string, or null on an exception, with the cause kept in
     * responseResult.
     */
    public String validUserCert(String cert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("data", cert);
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("VerifyUserCert", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public byte[] getDerPublicKey(String cert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("data", cert);
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("GetDerPublicKey", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            if (this.responseResult.getResult() == null) {
                return null;
            }
            // The service returns Base64 text. It is decoded to raw DER bytes here, and a null
            // result gives null.
            return com.torbenia.bc.util.encoders.Base64.decode(this.responseResult.getResult());
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public int validUserCertEx(String cert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("data", cert);
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("VerifyUserCertEx", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getErrorCode();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public int unicomVerifyCert(String rootCert, String cert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("CaCert", rootCert);
            paraMaps.put("Cert", cert);
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("UnicomVerifyCert", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getErrorCode();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public int unicomVerifyCertEx(String rootCert, String cert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("CaCert", rootCert);
            paraMaps.put("Cert", cert);
            // Same operation as unicomVerifyCert, but with isVerifyCert forced to "false".
            paraMaps.put("isVerifyCert", "false");
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("UnicomVerifyCert", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getErrorCode();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public String queryUserCertByName(String ruleName, String certName, int certUseType, int certUseWay) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            // Parameter names differ from the wire keys: ruleName goes as issuerName, certUseType
            // as attrType, certUseWay as certType.
            paraMaps.put("issuerName", ruleName);
            paraMaps.put("attrName", certName);
            paraMaps.put("attrType", String.valueOf(certUseType));
            paraMaps.put("certType", String.valueOf(certUseWay));
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("QueryUserCertByName", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public String getCertInfoByCert(String cert, CertInfoType certInfoType) {
        try {
            String info = this.responseResult.getCertInfo("", certInfoType.toString());
            if (info == null) {
                // All info types are requested at once, so later lookups for other types on the
                // same reply are served from responseResult without a new request.
                queryUserCertInfoByCert("", cert, CertInfoType.getALLCertInfoType());
                info = this.responseResult.getCertInfo("", certInfoType.toString());
            }
            if (info == null || info.equalsIgnoreCase("")) {
                return "";
            }
            return wrapBase64AndCharsetDecode(info, "utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    public String generatDelegatePFX(String issuer, String subjectName, String pfxPassword, int keyBits,
            int validateYear, int usage) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("issuerName", issuer);
            paraMaps.put("attrName", subjectName);
            paraMaps.put("password", pfxPassword);
            // keyBits goes under "data", validateYear under "signTime" and usage under "attrType",
            // all as decimal strings.
            paraMaps.put("data", String.valueOf(keyBits));
            paraMaps.put("signTime", String.valueOf(validateYear));
            paraMaps.put("attrType", String.valueOf(usage));
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("GeneratPFXProcessor", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public String generatDelegatePFXByKeyname(String keyName, String subjectName, String pfxPassword, int keyBits,
            int validateYear, int usage) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            // Unlike generatDelegatePFX, the issuing key is named by SignKeyName instead of
            // issuerName, and a different operation is used.
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("attrName", subjectName);
            paraMaps.put("password", pfxPassword);
            paraMaps.put("data", String.valueOf(keyBits));
            paraMaps.put("signTime", String.valueOf(validateYear));
            paraMaps.put("attrType", String.valueOf(usage));

            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("GeneratPFXByKeynameProcessor", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public String downloadByCertName(String certNameLabel) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certNameLabel);
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("ZFDownloadCert", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    /**
     * Returns the error code. The label goes under "attrName", like the other certificate label
     * operations.
     */
    public int deleteCertByCertName(String certNameLabel) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certNameLabel);
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("ZFDeleteCertByCertLabel", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getErrorCode();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public int updateByCertName(String certNameLabel, String cert) {
        try {
            // The two-argument form sends certType "1".
            return updateByCertName(certNameLabel, cert, "1");
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public int updateByCertName(String certNameLabel, String cert, String certUseWay) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certNameLabel);
            paraMaps.put("data", cert);
            paraMaps.put("certType", certUseWay);
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("ZFUpdateCert", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getErrorCode();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public int uploadByCertName(String certNameLabel, String cert) {
        try {
            // The two-argument form sends certType "1".
            return uploadByCertName(certNameLabel, cert, "1");
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public int uploadByCertName(String certNameLabel, String cert, String certUseWay) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certNameLabel);
            paraMaps.put("data", cert);
            paraMaps.put("certType", certUseWay);
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("ZFUploadCert", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getErrorCode();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    public byte[] getSrcDataByte() {
        // Reads source data from the most recent reply, whatever call produced it.
        return this.responseResult.getSrcDataByte();
    }

    public String getCertInfo(String certType, CertInfoType certInfoType) {
        try {
            // BASE64CERT is returned straight from the stored reply without a query, and may be
            // null.
            if (certInfoType == CertInfoType.BASE64CERT) {
                return this.responseResult.getCertificate(certType);
            }
            String info = this.responseResult.getCertInfo(certType, certInfoType.toString());
            if (info == null) {
                // The certificate sent for the query is the one stored in the current reply under
                // certType.
                queryUserCertInfoByCert(certType, this.responseResult.getCertificate(certType),
                        CertInfoType.getALLCertInfoType());
                info = this.responseResult.getCertInfo(certType, certInfoType.toString());
            }
            if (info == null || info.equalsIgnoreCase("")) {
                return "";
            }
            return wrapBase64AndCharsetDecode(info, "utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    public String rawSign_Sinopec(String data, String signKeyName, String password, int encodeMode,
            int errorCorrecting, int barSize, int returnFromat) {
        try {
            return rawSign_Sinopec(changeStringToByteByCharsetName(data), signKeyName, password, encodeMode,
                    errorCorrecting, barSize, returnFromat);
        } catch (Exception e) {
            this.responseResult = wrapException(e);
            return null;
        }
    }

    public String rawSign_Sinopec(byte[] data, String signKeyName, String password, int encodeMode,
            int errorCorrecting, int barSize, int returnFromat) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("SignKeyName", signKeyName);
            paraMaps.put("hashAlg", this.digestMethod);
            // The password goes under "msgSign".
            paraMaps.put("msgSign", password);
            // Signed data is always included in the request.
            paraMaps.put("isIncludeData", String.valueOf(true));
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            paraMaps.put("encodeMode", String.valueOf(encodeMode));
            paraMaps.put("errorCorrecting", String.valueOf(errorCorrecting));
            paraMaps.put("barSize", String.valueOf(barSize));
            paraMaps.put("returnFromat", String.valueOf(returnFromat));
            // The margin is fixed at 1. The other barcode settings come from the caller as decimal
            // strings.
            paraMaps.put("margin", String.valueOf(1));
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("CustomSignData", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public String rawSign_SinopecEx(String data, String signKeyName, String password) {
        try {
            return rawSign_SinopecEx(changeStringToByteByCharsetName(data), signKeyName, password);
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    public String rawSign_SinopecEx(byte[] data, String signKeyName, String password) {
        try {
            // Same request as rawSign_Sinopec without the barcode settings, sent to
            // CustomSignDataEX.
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("SignKeyName", signKeyName);
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("msgSign", password);
            paraMaps.put("isIncludeData", String.valueOf(true));
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("CustomSignDataEX", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            return this.responseResult.getResult();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }
}
