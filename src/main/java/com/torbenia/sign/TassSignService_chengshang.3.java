package com.torbenia.sign;
import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TassSignService_chengshang {
    private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
    private String encryptMethod = TassCryptConst.DES3_CBC;
    private ResponseResult responseResult = new ResponseResult();
    private int channelMode;
    private boolean isIncludeCert = true;
    private boolean isIncludeAuth = false;
    private boolean isIncludeSignTime = false;
    private boolean isQ7 = false;
    private boolean isVerifyCert = true;
    private boolean isAttachEnvelop = false;
    private List<String> serverIpList = new ArrayList<String>();

    public String p7DecryptEvelopData(String evelopData, String keyName, String password) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("msgSign", password);
            paraMaps.put("envelopedData", evelopData);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            signServiceProcessor.init("PKCS7DecryptEvelopData", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            responseResult.setResult(new String(wrapBase64AndCharsetDecode(responseResult.getResult())));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String p7DecryptEvelopDataEx(String evelopData, String keyName) {
        return p7DecryptEvelopData(evelopData, keyName, "");
    }

    public String p7CreateSignedAndEnvelop(String data, String encryptKeyName,
                                           String signKeyName, String password, String signTime) {
        try {
            return p7CreateSignedAndEnvelop(changeStringToByteByCharsetName(data), encryptKeyName,
                    signKeyName, password, signTime);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String p7CreateSignedAndEnvelop(byte[] data, String encryptKeyName,
                                           String signKeyName, String password, String signTime) {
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
            paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
            paraMaps.put("signTime", signTime);
            getP7CustomAttribute(paraMaps);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            if (isAttachEnvelop) {
                paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
                signServiceProcessor.init("PKCS7CreateAttachedSignAndEnvelop", paraMaps,
                        getRequestExecutor());
            } else {
                signServiceProcessor.init("PKCS7CreateSignedAndEnvelop", paraMaps,
                        getRequestExecutor());
            }
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String p7CreateSignedAndEnvelopEx(String data, String encryptKeyName, String signKeyName, String signTime) {
        return p7CreateSignedAndEnvelop(data, encryptKeyName, signKeyName, "", signTime);
    }

    public String p7CreateSignedAndEnvelopEx(byte[] data, String encryptKeyName, String signKeyName, String signTime) {
        return p7CreateSignedAndEnvelop(data, encryptKeyName, signKeyName, "", signTime);
    }

    public String p7CreateSignedAndEnvelopByName(String issuerName, String attrName, int attrType,
                                                 String data, String signKeyName, String password, String signTime) {
        try {
            return p7CreateSignedAndEnvelopByName(issuerName, attrName, attrType,
                    changeStringToByteByCharsetName(data), signKeyName, password, signTime);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String p7CreateSignedAndEnvelopByName(String issuerName, String attrName,
                                                 int attrType, byte[] data, String signKeyName, String password,
                                                 String signTime) {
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
            paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
            paraMaps.put("signTime", signTime);
            getP7CustomAttribute(paraMaps);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            if (isAttachEnvelop) {
                paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
                signServiceProcessor.init("PKCS7CreateAttachedSignAndEnvelopByName", paraMaps,
                        getRequestExecutor());
            } else {
                signServiceProcessor.init("PKCS7CreateSignedAndEnvelopByName", paraMaps,
                        getRequestExecutor());
            }
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String p7CreateSignedAndEnvelopByNameEx(String issuerName, String attrName, int attrType, String data,
                                                   String signKeyName, String signTime) {
        return p7CreateSignedAndEnvelopByName(issuerName, attrName, attrType, data, signKeyName, "", signTime);
    }

    public String p7CreateSignedAndEnvelopByNameEx(String issuerName, String attrName, int attrType, byte[] data,
                                                   String signKeyName, String signTime) {
        return p7CreateSignedAndEnvelopByName(issuerName, attrName, attrType, data, signKeyName, "", signTime);
    }

    public int p7VerifySignedAndEnvelop(String evelopData, String keyName,
                                        String password) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("msgSign", password);
            paraMaps.put("envelopedData", evelopData);
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            if (isAttachEnvelop) {
                signServiceProcessor.init("PKCS7VerifyAttachedSignAndEnvelop", paraMaps,
                        getRequestExecutor());
            } else {
                signServiceProcessor.init("PKCS7VerifySignedAndEnvelop", paraMaps,
                        getRequestExecutor());
            }
            responseResult = signServiceProcessor.process();
            if (responseResult.getSrcData() != null) {
                responseResult.setSrcData(new String(wrapBase64AndCharsetDecode(responseResult.getSrcData())));
            }
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }

    public int p7VerifySignedAndEnvelopEx(String evelopData, String keyName) {
        return p7VerifySignedAndEnvelop(evelopData, keyName, "");
    }

    public byte[] p7CreateBankSignedAndEnvelop(byte[] data, String certName, String signKeyName, String password,
                                               BankSignedAndEnvelopParameters bankSignedAndEnvelopParameters) {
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

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            signServiceProcessor.init("PKCS7CreateBankSignedAndEnvelop", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;
            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }

    }

    public byte[] p7CreateBankSignedAndEnvelopEx(byte[] data, String certName, String signKeyName,
                                                 BankSignedAndEnvelopParameters bankSignedAndEnvelopParameters) {
        return p7CreateBankSignedAndEnvelop(data, certName, signKeyName, "", bankSignedAndEnvelopParameters);
    }

    public int p7VerifyBankSignedAndEnvelop(byte[] evelopData, String certName, String password) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("msgSign", password);
            paraMaps.put("envelopedData", wrapBase64Encode(evelopData));
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            signServiceProcessor.init("PKCS7VerifyBankSignedAndEnvelop", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }

    public int p7VerifyBankSignedAndEnvelopEx(byte[] evelopData, String certName) {
        return p7VerifyBankSignedAndEnvelop(evelopData, certName, "");
    }

    public BankSignedAndEnvelopParameters getBkEncryptData() {
        try {
            BankSignedAndEnvelopParameters parameters = new BankSignedAndEnvelopParameters();
            String temp = responseResult.getSrcData();
            int head = 0;
            int tail = 0;
            head = temp.indexOf(":") + 1;
            tail = temp.indexOf(" ");
            parameters.setData(wrapBase64Decode(temp.substring(head, tail)));
            temp = temp.substring(tail + 1);
            head = temp.indexOf(":") + 1;
            tail = temp.indexOf(" ");
            parameters.setShareInfo(wrapBase64Decode(temp.substring(head, tail)));
            temp = temp.substring(tail + 1);
            head = temp.indexOf(":") + 1;
            tail = temp.indexOf(" ");
            parameters.setShareInfo2(wrapBase64Decode(temp.substring(head, tail)));
            temp = temp.substring(tail + 1);
            head = temp.indexOf(":") + 1;
            tail = temp.indexOf(" ");
            parameters.setServerInfo(wrapBase64Decode(temp.substring(head, tail)));
            temp = temp.substring(tail + 1);
            head = temp.indexOf(":") + 1;
            parameters.setOrganizationCode(wrapBase64Decode(temp.substring(head)));

            return parameters;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public int PBC_Encrypt(String plainFile, String resultFile, String signKeyName, String certName) {
        return PBC_Encrypt(plainFile, resultFile, signKeyName, certName,
                signKeyName.getBytes(), "111".getBytes());
    }

    public int PBC_Encrypt(String plainFile, String resultFile, String signKeyName, String certName,
                           byte[] organizationCode, byte[] serverInfo) {
        encryptMethod = TassCryptConst.GBSMS4_CBC;
        byte[] data = readFromFile(plainFile);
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

    public int PBC_Decrypt(String signDataFile, String plainFile, String signCertName) {
        encryptMethod = TassCryptConst.GBSMS4_CBC;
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

    public String symmetricEncrypt(String data, String iv, int cbcMode,
                                   String keyName) {
        try {
            return symmetricEncrypt(changeStringToByteByCharsetName(data), iv, cbcMode, keyName);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String symmetricEncrypt(byte[] data, String iv, int cbcMode,
                                   String keyName) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("cbcMode", String.valueOf(cbcMode));
            if (iv != null) {
                paraMaps.put("iv", wrapBase64Encode(iv.getBytes()));
            }
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            signServiceProcessor.init("SymmetricEncrypt", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String symmetricDecrypt(String encryptedData, String iv,
                                   int cbcMode, String keyName) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("cbcMode", String.valueOf(cbcMode));
            if (iv != null) {
                paraMaps.put("iv", wrapBase64Encode(iv.getBytes()));
            }
            paraMaps.put("encryptedData", encryptedData);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            signServiceProcessor.init("SymmetricDecrypt", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;
            responseResult.setResult(new String(wrapBase64AndCharsetDecode(responseResult.getResult())));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String asymmetricEncrypt(byte[] data, String certName) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            signServiceProcessor.init("AsymmetricEncrypt", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String asymmetricDecrypt(String encryptedData, String keyName) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("encryptedData", encryptedData);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            signServiceProcessor.init("AsymmetricDecrypt", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;
            responseResult.setResult(new String(wrapBase64AndCharsetDecode(responseResult.getResult())));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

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

    public AlipayKeyPair exportAlipayKeyPairByPFX(byte[] pfxData, String password, String encryptKeyName) {
        try {
            String privateKey;
            String publicKey;
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("password", password);
            paraMaps.put("data", new String(Base64.encodeBase64(pfxData)));
            paraMaps.put("EncryptKeyName", encryptKeyName);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            signServiceProcessor.init("AlipayExportSecretKeyByPFX", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            privateKey = responseResult.getResult();
            if (privateKey == null)
                return null;
            publicKey = getCertInfo("VC", CertInfoType.BASE64CERT);
            AlipayKeyPair alipayPFXKeyPair = new AlipayKeyPair(privateKey, publicKey);
            return alipayPFXKeyPair;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String alipayPKCS7DetachedSignHash(byte[] hashData, String encryptKeyName,
                                              AlipayKeyPair alipayKeyPair) {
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
                // authenticated attributes are left out for SM2
                paraMaps.put("isIncludeAuth", "false");
            } else {
                paraMaps.put("isIncludeAuth", "true");
            }
            paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
            paraMaps.put("signTime", "");
            getP7CustomAttribute(paraMaps);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            signServiceProcessor.init("AlipayPKCS7DetachedSignHash", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }
}
