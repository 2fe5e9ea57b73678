package com.torbenia.sign;

import com.torbenia.bc.asn1.ASN1Encodable;
import com.torbenia.bc.asn1.ASN1OctetString;
import com.torbenia.bc.asn1.ASN1Set;
import com.torbenia.bc.asn1.cms.IssuerAndSerialNumber;
import com.torbenia.bc.asn1.cms.SignedData;
import com.torbenia.bc.asn1.cms.SignerIdentifier;
import com.torbenia.bc.asn1.cms.SignerInfo;
import com.torbenia.bc.asn1.x509.AlgorithmIdentifier;
import com.torbenia.bc.cert.X509CertificateHolder;
import com.torbenia.bc.cms.CMSSignedData;
import com.torbenia.bc.cms.SignerId;
import com.torbenia.bc.crypto.SM3Digest;
import com.torbenia.bc.provider.X509CertificateObject;
import com.torbenia.commons.codec.binary.Base64;
import com.torbenia.sign.exception.TA_Base64DecodeException;
import com.torbenia.sign.exception.TA_ClientRequestConnectionException;
import com.torbenia.sign.exception.TA_GenerateFileDigestException;
import com.torbenia.sign.exception.TA_GeneratePKCS7SM2ZValueException;
import com.torbenia.sign.executor.IRequestExecutor;
import com.torbenia.sign.executor.impl.HttpRequestExecutor;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import com.torbenia.util.HexConver;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request overwrites responseResult, so its code and message describe the latest call only.
 */
public class TassSignService_chengshang {

    /**
     * digestMethod drives both hash methods. Only "SM3", in any case, takes the SM3 path; other
     * names go to MessageDigest.getInstance.
     */
    private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
    private String signMethod = TassCryptConst.TA_S_ALG_SHA1WITHRSA;
    private String charsetName = TassCryptConst.TA_DEFAULT_ENCODING;
    private ResponseResult responseResult = new ResponseResult();
    /**
     * Static, so one executor is shared by every instance. Its timeouts come from whichever
     * instance created it first, and later conTime or soTime values are never applied.
     */
    private static IRequestExecutor m_executor = null;

    /**
     * 0 selects the 9080 default port in getServerIpList, and any other value selects 9443.
     */
    private int channelMode = 0;

    private int conTime = 30;
    private int soTime = 30;

    private List<CustomAttribute> m_P7customAttributes = null;

    public String managerSearchKeyByKeyName(String loginUserName, String loginPassword, String keyContainerName) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("loginUserName", loginUserName);
            paraMaps.put("loginUserPassword", loginPassword);
            paraMaps.put("SignKeyName", keyContainerName);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("searchKeyByKeyname", paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() != null)
                return wrapBase64AndCharsetDecode(responseResult.getResult());

            // Reached only when the result is null. The error details stay in responseResult.
            return responseResult.getResult();
        }
        catch (Exception e) {
            // Errors are mapped to codes in responseResult, and the caller gets null.
            responseResult = wrapException(e);
            return null;
        }
    }

    private List<String> serverIpList = new ArrayList<String>();

    /**
     * Splits a comma list, skips blank entries and appends a default port where none is given:
     * 9080 for channelMode 0, 9443 otherwise. For example, "h1,h2:7000" gives [h1:9080, h2:7000].
     * A value without commas is not checked for blanks, and a null value throws
     * NullPointerException.
     */
    private List<String> getServerIpList(String serverIPs, int channelMode) {
        List<String> ipList = new ArrayList<String>();
        if (serverIPs.indexOf(",") != -1) {
            String[] ipArray = serverIPs.split(",");
            for (String ip : ipArray) {
                String ipTemp = null;
                if (!ip.trim().equals("")) {
                    if (ip.indexOf(":") == -1) {
                        if (channelMode == 0)
                            ipTemp = ip + ":9080";
                        else
                            ipTemp = ip + ":9443";
                    } else
                        ipTemp = ip;

                    ipList.add(ipTemp.trim());
                }
            }
        } else {
            if (serverIPs.indexOf(":") == -1) {
                if (channelMode == 0)
                    serverIPs += ":9080";
                else
                    serverIPs += ":9443";
            }

            ipList.add(serverIPs.trim());
        }

        return ipList;
    }

    private IRequestExecutor getRequestExecutor() {
        if (m_executor == null) {
            m_executor = (IRequestExecutor) new HttpRequestExecutor();

            // Timeouts are set only here, when the shared executor is first created.
            m_executor.SetTimeOut(conTime, soTime);
        }

        return m_executor;
    }

    private byte[] generateSM2ZByName(String issuerName, String attrName, int attrType, int certType) throws TA_Base64DecodeException, TA_ClientRequestConnectionException {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("issuerName", issuerName);
        paraMaps.put("attrName", attrName);
        paraMaps.put("attrType", String.valueOf(attrType));
        paraMaps.put("certType", String.valueOf(certType));

        ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
        signServiceProcessor.initExecutor(serverIpList, channelMode);
        signServiceProcessor.init("GenerateSM2ZByName", paraMaps, getRequestExecutor());
        responseResult = signServiceProcessor.process();
        // A null service result yields null rather than an exception.
        if (responseResult.getResult() != null)
            return wrapBase64Decode(responseResult.getResult());

        return null;
    }

    private byte[] generateSM2ZByCert(String cert) throws TA_Base64DecodeException, TA_ClientRequestConnectionException {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("data", cert);

        ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
        signServiceProcessor.initExecutor(serverIpList, channelMode);
        signServiceProcessor.init("GenerateSM2ZByCert", paraMaps, getRequestExecutor());
        responseResult = signServiceProcessor.process();
        if (responseResult.getResult() != null)
            return wrapBase64Decode(responseResult.getResult());

        return null;
    }

    private String generateDataHash(byte[] sm2z, byte[] data) throws NoSuchAlgorithmException {
        MessageDigest mdigest = null;
        // This is the com.torbenia.security.sm SM3 class, while generateFileHash uses the imported
        // com.torbenia.bc.crypto one.
        com.torbenia.security.sm.SM3Digest sm3Digest = null;
        byte[] hashBytes = null;
        boolean isSM3 = false;

        if (digestMethod.equalsIgnoreCase("SM3"))
            isSM3 = true;

        if (isSM3) {
            sm3Digest = new com.torbenia.security.sm.SM3Digest();
            // For SM3 the Z value is hashed before the data, so the digest covers Z followed by
            // data. A null Z gives a plain SM3 hash of the data.
            if (sm2z != null)
                sm3Digest.update(sm2z, 0, sm2z.length);
        } else
            mdigest = MessageDigest.getInstance(digestMethod);

        if (isSM3)
            sm3Digest.update(data, 0, data.length);
        else
            mdigest.update(data);

        if (isSM3) {
            // SM3 output is 32 bytes.
            hashBytes = new byte[32];
            sm3Digest.doFinal(hashBytes, 0);
        } else
            hashBytes = mdigest.digest();

        return wrapBase64Encode(hashBytes);
    }

    private String generateFileHash(byte[] sm2z, String fileName) throws TA_GenerateFileDigestException {
        FileInputStream fInputStream = null;
        MessageDigest mdigest = null;
        SM3Digest sm3Digest = null;
        byte[] hashBytes = null;
        boolean isSM3 = false;

        // Any failure while opening or reading the file, including an unknown digest name, becomes
        // TA_GenerateFileDigestException. Errors on close are ignored.
        try {
            if (digestMethod.equalsIgnoreCase("SM3"))
                isSM3 = true;

            if (isSM3) {
                sm3Digest = new SM3Digest();
                if (sm2z != null)
                    sm3Digest.update(sm2z, 0, sm2z.length);
            } else
                mdigest = MessageDigest.getInstance(digestMethod);

            fInputStream = new FileInputStream(fileName);
            byte[] tempBytes = new byte[1024];
            int readLen = 0;

            while ((readLen = fInputStream.read(tempBytes)) != -1) {
                byte[] uBytes = new byte[readLen];
                // The copy trims the buffer to readLen bytes, because
                // MessageDigest.update(tempBytes) would also hash stale bytes left from an
                // earlier, longer read.
                System.arraycopy(tempBytes, 0, uBytes, 0, readLen);

                if (isSM3)
                    sm3Digest.update(uBytes, 0, readLen);
                else
                    mdigest.update(uBytes);
            }
        }
        catch (Exception e) {
            throw new TA_GenerateFileDigestException(e);
        }
        finally {
            if (fInputStream != null) {
                try {
                    fInputStream.close();
                } catch (Exception e) {}
            }
        }

        if (isSM3) {
            hashBytes = new byte[32];
            sm3Digest.doFinal(hashBytes, 0);
        } else
            hashBytes = mdigest.digest();

        return wrapBase64Encode(hashBytes);
    }

    private String getP7DigestAlg(String p7SignData) throws TA_GeneratePKCS7SM2ZValueException {
        String digestName = "";
        SigndeDataHelper signdeHelper = new SigndeDataHelper();
        try {
            byte[] signDataBytes = wrapBase64Decode(p7SignData);
            CMSSignedData cmsSignedData = new CMSSignedData(signDataBytes);
            SignedData signedData = SignedData.getInstance(cmsSignedData.getContentInfo().getContent());
            ASN1Set signInfoSet = signedData.getSignerInfos();
            SignerInfo signerInfo = null;
            if (signInfoSet.size() > 0) {
                signerInfo = com.torbenia.bc.asn1.cms.SignerInfo.getInstance(signInfoSet.getObjectAt(0).getDERObject());
                com.torbenia.bc.asn1.x509.AlgorithmIdentifier digestAlgorithmId = signerInfo.getDigestAlgorithm();

                digestName = signdeHelper.getDigestAlgName(digestAlgorithmId.getAlgorithm().getId());
            }

            // Known digest names are returned as is, and an SM3 OID string becomes the SM3
            // constant. Anything else, including "" for an empty signer set, is returned
            // unchanged.
            if (digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SHA1) ||
                    digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_MD5) ||
                    digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SHA256) ||
                    digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SHA384) ||
                    digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SHA512) ||
                    digestName.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SM3))
            return digestName;
            else if (digestName.equalsIgnoreCase("1.2.156.10197.1.401"))
                digestName = TassCryptConst.TA_DIGEST_SM3;

            return digestName;
        }
        catch (Exception e) {
            throw new TA_GeneratePKCS7SM2ZValueException(e);
        }
    }

    private byte[] generatePKCS7SM2ZValue(String p7SignData) throws TA_GeneratePKCS7SM2ZValueException {
        byte[] Z = null;

        try {
            X509Certificate x509Certificate = null;
            byte[] signDataBytes = wrapBase64Decode(p7SignData);
            CMSSignedData cmsSignedData = new CMSSignedData(signDataBytes);
            SignedData signedData = SignedData.getInstance(cmsSignedData.getContentInfo().getContent());
            ASN1Set signInfoSet = signedData.getSignerInfos();
            SignerInfo signerInfo = null;
            // Only the first signer is used. An empty signer set leaves signerInfo null, and the
            // resulting exception is rethrown as TA_GeneratePKCS7SM2ZValueException.
            if (signInfoSet.size() > 0)
                signerInfo = com.torbenia.bc.asn1.cms.SignerInfo.getInstance(signInfoSet.getObjectAt(0).getDERObject());

            ASN1Set authAttrs = signerInfo.getAuthenticatedAttributes();
            if (authAttrs == null) {
                AlgorithmIdentifier digestAlgorithmId = signerInfo.getDigestAlgorithm();
                SigndeDataHelper sHelper = new SigndeDataHelper();
                String digestName = sHelper.getDigestAlgName(digestAlgorithmId.getAlgorithm().getId());
                // Z is built only for signatures without authenticated attributes whose digest the
                // helper reports as the SM3 OID string. In every other case the method returns
                // null.
                if (digestName.toUpperCase().equals("1.2.156.10197.1.401")) {
                    SignerIdentifier sIdentifier = signerInfo.getSID();
                    SignerId sid = null;
                    IssuerAndSerialNumber iAnds = null;
                    if (sIdentifier.isTagged()) {
                        ASN1OctetString octs = ASN1OctetString.getInstance(sIdentifier.getId());
                        sid = new SignerId(octs.getOctets());
                    } else {
                        iAnds = IssuerAndSerialNumber.getInstance(sIdentifier.getId());
                        sid = new com.torbenia.bc.cms.SignerId(iAnds.getName(), iAnds.getSerialNumber().getValue());
                    }

                    ASN1Encodable[] encodables = signedData.getCertificates().toArray();
                    if (encodables.length > 0) {
                        for (int i = 0; i < encodables.length; i++) {
                            X509CertificateHolder certificateHolder = new X509CertificateHolder(encodables[i].getEncoded());
                            // Z comes from the first certificate matching the signer. If none
                            // matches, Z stays null.
                            if (sid.match(certificateHolder)) {
                                x509Certificate = new X509CertificateObject(certificateHolder.toASN1Structure());
                                Z = generateSM2ZByCert(wrapBase64Encode(x509Certificate.getEncoded()));
                                break;
                            }
                        }
                    } else {
                        // Reached when the certificate set is empty. This branch needs the
                        // issuer-and-serial SID: with a key-identifier SID, iAnds is null and the
                        // call ends in TA_GeneratePKCS7SM2ZValueException. BigInteger.toByteArray
                        // keeps a sign byte, so serial 128 yields bytes 00 80.
                        Z = generateSM2ZByName("", HexConver.byte2HexStr(iAnds.getSerialNumber().getValue().toByteArray()), TassCryptConst.TA_CERTQ_ATTR_SERIALNUMBER, TassCryptConst.TA_SIGN_KEYCONTAIN);
                    }
                }
            }
        }
        catch (Exception e) {
            // Every failure, including service and Base64 errors from generateSM2ZByCert, surfaces
            // as this one exception type and later maps to code 20004.
            throw new TA_GeneratePKCS7SM2ZValueException(e);
        }

        return Z;
    }

    /**
     * Returns null unless isSM2Z is set and signMethod is SM3withSM2, compared case-insensitively.
     * With the default SHA1withRSA it returns null.
     */
    public byte[] generateSM2ZValue(boolean isSM2Z, String issuerName, String attrName, int attrType, int szcertType) throws TA_Base64DecodeException, TA_ClientRequestConnectionException {
        byte[] sm2z = null;

        if (isSM2Z) {
            if (signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SM3WITHSM2))
                sm2z = generateSM2ZByName(issuerName, attrName, attrType, szcertType);
        }

        return sm2z;
    }

    /**
     * On failure this returns null and records 20011 (file not found) or 20012 (read error). The
     * array is sized from available().
     */
    private byte[] readFromFile(String plainFile) {
        FileInputStream fileInputStream;
        byte[] data = null;

        try {
            fileInputStream = new FileInputStream(plainFile.trim());
            data = new byte[fileInputStream.available()];
            fileInputStream.read(data);
            fileInputStream.close();
        }
        catch (FileNotFoundException e) {
            responseResult.setErrorCode(20011);
            responseResult.setErrorMessage(e.getMessage());
        }
        catch (IOException e) {
            responseResult.setErrorCode(20012);
            responseResult.setErrorMessage(e.getMessage());
        }

        return data;
    }

    private int writeFile(byte[] data, String path) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(path.trim());
            out.write(data);
            out.flush();
            out.close();
        }
        catch (FileNotFoundException e) {
            responseResult.setErrorCode(20013);
            responseResult.setErrorMessage(e.getMessage());
        }
        catch (IOException e) {
            responseResult.setErrorCode(20014);
            responseResult.setErrorMessage(e.getMessage());
        }

        // Returns responseResult's current code, so after a successful write it is whatever the
        // last call left there.
        return responseResult.getErrorCode();
    }

    /**
     * Flattens m_P7customAttributes into indexed keys. Two attributes give
     * p7customAttributesCount=2 and isAuth0, oid0, attrVal0, isAuth1, oid1, attrVal1, with
     * attribute values Base64-encoded. A null list adds no keys at all.
     */
    private void getP7CustomAttribute(Map<String, String> paraMaps) {
        int len = 0;
        if (m_P7customAttributes != null) {
            len = m_P7customAttributes.size();
            paraMaps.put("p7customAttributesCount", String.valueOf(len));
        }

        if (m_P7customAttributes != null) {
            for (int i = 0; i < len; i++) {
                paraMaps.put("isAuth" + i, String.valueOf(m_P7customAttributes.get(i).isAuth()));
                paraMaps.put("oid" + i, m_P7customAttributes.get(i).getOid());
                paraMaps.put("attrVal" + i, wrapBase64Encode(m_P7customAttributes.get(i).getAttrVal()));
            }

            // The list is cleared once copied, so custom attributes go with the next request only.
            m_P7customAttributes = null;
        }
    }

    public byte[] wrapBase64Decode(String data) throws TA_Base64DecodeException {
        try {
            // An empty string decodes to an empty array. Null data throws inside the try and is
            // rethrown as TA_Base64DecodeException.
            if (!data.equalsIgnoreCase(""))
                return Base64.decodeBase64(data);

            return new byte[0];
        }
        catch (Exception e) {
            throw new TA_Base64DecodeException(e);
        }
    }

    public static String wrapBase64Encode(byte[] data) {
        // Null is encoded as a zero-length array instead of throwing.
        if (data != null)
            return new String(Base64.encodeBase64(data));

        return new String(Base64.encodeBase64(new byte[0]));
    }

    private String wrapBase64AndCharsetDecode(String data, String charsetName) throws TA_Base64DecodeException {
        try {
            if (data.equalsIgnoreCase(""))
                return "";

            // When charsetName matches TA_DEFAULT_ENCODING, the JVM default charset is used. Any
            // other name must be supported by the JVM, or TA_Base64DecodeException is thrown.
            if (charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING))
                return new String(Base64.decodeBase64(data));

            return new String(Base64.decodeBase64(data), charsetName);
        }
        catch (Exception e) {
            throw new TA_Base64DecodeException(e);
        }
    }

    private String wrapBase64AndCharsetDecode(String data) throws TA_Base64DecodeException {
        return wrapBase64AndCharsetDecode(data, charsetName);
    }

    private byte[] changeStringToByteByCharsetName(String data) throws TA_Base64DecodeException {
        try {
            // Same charset rule as wrapBase64AndCharsetDecode.
            if (charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING))
                return data.getBytes();

            return data.getBytes(charsetName);
        }
        catch (Exception e) {
            throw new TA_Base64DecodeException(e);
        }
    }

    private String wrapBase64AndCharsetEncode(byte[] data) throws TA_Base64DecodeException {
        try {
            return new String(Base64.encodeBase64(data));
        }
        catch (Exception e) {
            throw new TA_Base64DecodeException(e);
        }
    }

    private ResponseResult wrapException(Exception e) {
        ResponseResult responseResult = new ResponseResult();
        // Classes are compared exactly, so subclasses fall through to 21111. For example,
        // FileNotFoundException does not get the IOException code.
        if (e.getClass() == TA_Base64DecodeException.class) {
            responseResult.setErrorCode(20001);
            responseResult.setErrorMessage(e.getMessage());
        }
        else if (e.getClass() == TA_ClientRequestConnectionException.class) {
            responseResult.setErrorCode(20002);
            responseResult.setErrorMessage(e.getMessage());
        }
        else if (e.getClass() == TA_GenerateFileDigestException.class) {
            responseResult.setErrorCode(20003);
            responseResult.setErrorMessage(e.getMessage());
        }
        else if (e.getClass() == TA_GeneratePKCS7SM2ZValueException.class) {
            responseResult.setErrorCode(20004);
            responseResult.setErrorMessage(e.getMessage());
        }
        else if (e.getClass() == IOException.class) {
            responseResult.setErrorCode(20005);
            responseResult.setErrorMessage(e.getMessage());
        }
        else {
            responseResult.setErrorCode(21111);
            responseResult.setErrorMessage(e.getMessage());
        }

        // Appends the cause two levels down, which is the root error beneath a wrapped exception.
        // A cause only one level deep adds nothing to the message.
        if (e.getCause() != null && e.getCause().getCause() != null)
            responseResult.setErrorMessage(responseResult.getErrorMessage() + " : " + e.getCause().getCause());

        return responseResult;
    }

    private int tsaQueryTimeStampTokenInfo(String certType, String timeStampToken) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", timeStampToken);
            paraMaps.put("certType", certType);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("TSAQueryTimeStampTokenInfo", paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();

            // The query result stays in responseResult, and only its error code is returned.
            return responseResult.getErrorCode();
        }
        catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    private int queryUserCertInfoByCert(String certType, String cert, CertInfoType[] certInfoTypes) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", cert);
            StringBuilder stringBuilder = new StringBuilder();
            // Each value is followed by a comma, so values A and B give "A,B,". An empty array
            // sends "".
            for (int i = 0; i < certInfoTypes.length; i++) {
                stringBuilder.append(certInfoTypes[i].value());
                stringBuilder.append(",");
            }
            paraMaps.put("attrType", stringBuilder.toString());
            paraMaps.put("certType", certType);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("QueryUserCertInfoByCert", paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();

            return responseResult.getErrorCode();
        }
        catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }

}
