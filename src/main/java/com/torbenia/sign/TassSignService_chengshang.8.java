package com.torbenia.sign;
import com.torbenia.crypto.PKCS5Padding;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for a remote signing and crypto service. Every public method builds a parameter map,
 * sends one named command through a new SignServiceProcessor, and stores the outcome in
 * responseResult. Only responseResult outlives a call, and each call overwrites it, including on
 * exceptions.
 */
public class TassSignService_chengshang {
    private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
    private String charsetName = TassCryptConst.TA_DEFAULT_ENCODING;
    private ResponseResult responseResult = new ResponseResult();
    /**
     * Passed together with serverIpList to every processor this class creates.
     */
    private int channelMode = 0;
    private boolean isVerifyCert = true;
    private List<String> serverIpList = new ArrayList<String>();
    /**
     * Chunk size for the file methods; it is rounded down to a multiple of 16 there.
     */
    private int bufferedDataSize = 4096;

    /**
     * algType 0 selects DESede; any other value selects SM4. The mode is sent as "0" in every
     * case.
     */
    public String cup_decryptEvelopDataHex(String encryptedData,
                                           String sessionCryptKey, String encryptKeyName, int algType) {

        try {
            String encAlgName = "SM4";
            if (algType == 0) {
                encAlgName = "DESede";
            }

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", encryptKeyName);
            paraMaps.put("encAlgName", encAlgName);
            paraMaps.put("cbcMode", "0");
            paraMaps.put("encryptedData", encryptedData);
            paraMaps.put("data", sessionCryptKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("CUPDecryptEvelopDataHex", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            return responseResult.getResult();
        } catch (Exception e) {
            // Exceptions are not rethrown; the caller gets null and the wrapped error stays in
            // responseResult.
            responseResult = wrapException(e);
        }
        return null;

    }

    /**
     * Signs with the key named by keyid, using digestMethod as the hash. Returns the server result
     * as is, which can be null.
     */
    public String nuc_SignData(byte[] data, String keyid, String userSign) {
        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("SignKeyName", keyid);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("msgSign", userSign);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("RawSignData", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }

    /**
     * Unlike the other methods, returns the error code rather than a result, on both the success
     * path and the exception path.
     */
    public int nuc_verifySignData(String certName, byte[] data,
                                  String signWithNoMsg) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("signedData", signWithNoMsg);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            // Sent as the text "true" or "false".
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("ZFRawVerifyByCertLable", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getErrorCode();

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return responseResult.getErrorCode();

    }

    /**
     * The server result is split on commas. Null means no result, or an exception recorded in
     * responseResult.
     */
    public String[] nuc_encryptEvelopData(byte[] srcData, String certName,
                                          String algType) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", algType);
            paraMaps.put("data", wrapBase64AndCharsetEncode(srcData));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_EncryptEvelopData", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            return responseResult.getResult().split(",");

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    public String[] nuc_encryptEvelopDataHex(String srcData, String certName,
                                             String algType) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", algType);
            // Unlike nuc_encryptEvelopData, the data is sent as given, without
            // wrapBase64AndCharsetEncode.
            paraMaps.put("data", srcData);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_EncryptEvelopDataHex", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;
            return responseResult.getResult().split(",");

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    public String nuc_decryptEvelopData(String srcData,
                                        String encryptedSessionKey, String keyid) {
        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyid);
            paraMaps.put("encryptedData", srcData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_DecryptEvelopData", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            // The decoded bytes become a String in the platform default charset. That String
            // replaces the result stored in responseResult as well as being returned.
            responseResult.setResult(new String(
                    wrapBase64AndCharsetDecode(responseResult.getResult())));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }

    public String nuc_decryptEvelopDataHex(String srcData,
                                           String encryptedSessionKey, String keyid) {
        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyid);
            paraMaps.put("encryptedData", srcData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_DecryptEvelopDataHex", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            return responseResult.getResult();

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }

    /**
     * Returns the comma-separated result as an array. Element 0 is used to encrypt data and
     * element 1 is handed back to callers, so at least two elements are expected.
     */
    public String[] nuc_getSessionCryptKey(String certName, String algType) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", algType);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_GetSessionCryptKey", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            return responseResult.getResult().split(",");

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    /**
     * Converts an encrypted session key into the form that nuc_updateDecrypt accepts as its key.
     */
    public String nuc_getSessionCryptKeyEx(String encryptedSessionKey,
                                           String keyName) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_GetSessionCryptKeyEx", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            return responseResult.getResult();

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    /**
     * Encrypts one buffer with the session key. No padding is added here, so callers supply whole
     * blocks.
     */
    public byte[] nuc_updateEncrypt(byte[] srcData, String sessionCryptKey) {
        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(srcData));
            paraMaps.put("data", sessionCryptKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_UpdateEncrypt", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }

    /**
     * Decrypts one buffer. Padding is left in place; callers strip it only from the final block of
     * a message.
     */
    public byte[] nuc_updateDecrypt(byte[] srcData, String sessionCryptKey) {

        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(srcData));
            paraMaps.put("data", sessionCryptKey);
            paraMaps.put("EncryptKeyName", "1111");

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_UpdateDecrypt", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }

    public String[] nuc_encryptArray(List<byte[]> srcDatas, String certName,
                                     String algType) {
        try {
            // One slot more than the inputs: slot 0 holds element 1 of the session key pair, and
            // slots 1..n hold the Base64 ciphertext of each input in order.
            String[] tempStrings = new String[srcDatas.size() + 1];
            String[] sessionCryptKeys = nuc_getSessionCryptKey(certName, algType);
            if (sessionCryptKeys == null)
                return null;

            tempStrings[0] = sessionCryptKeys[1];
            // The block size is 16 for every algType, including "02".
            int blockSize = 16;
            if (algType.equals("02")) {
                blockSize = 16;
            }
            byte[] b;
            int i = 1;
            for (byte[] srcData : srcDatas) {
                // Each item is padded and encrypted separately, so each can be decrypted and
                // unpadded on its own by nuc_decryptArray.
                byte[] encodeSrcBytes = PKCS5Padding.encode(srcData, blockSize);
                b = nuc_updateEncrypt(encodeSrcBytes, sessionCryptKeys[0]);
                // A failure on any single item discards the whole result and returns null.
                if (b == null)
                    return null;

                tempStrings[i] = wrapBase64Encode(b);
                i++;
            }

            return tempStrings;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String[] nuc_decryptArray(String[] encryptedDatas,
                                     String encryptedSessionKey, String keyName) {
        try {
            String[] results = new String[encryptedDatas.length];
            int blockSize = 16;

            // The caller's encrypted session key is first converted by the server. The converted
            // value, not the original, is then passed to every nuc_updateDecrypt call.
            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey,
                    keyName);
            if (encryptedSessionKey == null)
                return null;

            int i = 0;
            for (String encryptedData : encryptedDatas) {
                byte[] encodeSrcBytes = wrapBase64Decode(encryptedData);
                byte[] encodeBytes = nuc_updateDecrypt(encodeSrcBytes,
                        encryptedSessionKey);
                if (encodeBytes == null)
                    return null;

                // Padding is stripped per element, matching the per-element padding in
                // nuc_encryptArray.
                encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);

                // When the configured charset equals the default constant, the platform default
                // charset is used instead of the name.
                if (charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING)) {
                    results[i] = new String(encodeBytes);
                } else {
                    results[i] = new String(encodeBytes, charsetName);
                }

                i++;
            }

            return results;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * Same steps as nuc_decryptArray, but returns the unpadded bytes without decoding them to
     * text.
     */
    public List<byte[]> nuc_decryptArrayEx(String[] encryptedDatas,
                                           String encryptedSessionKey, String keyName) {
        try {
            List<byte[]> results = new ArrayList<byte[]>();
            int blockSize = 16;

            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey,
                    keyName);
            if (encryptedSessionKey == null)
                return null;

            int i = 0;
            for (String encryptedData : encryptedDatas) {
                byte[] encodeSrcBytes = wrapBase64Decode(encryptedData);
                byte[] encodeBytes = nuc_updateDecrypt(encodeSrcBytes,
                        encryptedSessionKey);
                if (encodeBytes == null)
                    return null;

                encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);

                results.add(encodeBytes);
                i++;
            }

            return results;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    public String nuc_decryptFile(List<String> encryptFiles, List<String> decryptFiles,
                                  String encryptedSessionKey, String keyName) {
        RandomAccessFile randomFile = null;
        FileInputStream in = null;

        try {
            int blockSize = 16;

            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey,
                    keyName);
            if (encryptedSessionKey == null)
                return null;

            // Rounds the chunk size down to a multiple of the 16-byte block, e.g. 4096/16*16 =
            // 4096 and 4100/16*16 = 4096. Every full chunk then decrypts on its own without
            // carrying bytes over to the next server call.
            byte[] tempbytes = new byte[(bufferedDataSize) / blockSize
                    * blockSize];
            int byteread = 0, available = 0;
            byte[] encodeBytes = null;
            for (int i = 0; i < encryptFiles.size(); i++) {
                String decryptFile = decryptFiles.get(i);
                // 读入多个字节到字节数组中，byteread为一次读入的字节数
                String encryptFile = encryptFiles.get(i);
                in = new FileInputStream(encryptFile);
                // The byte count from available() is decremented after each read. Once it reaches
                // zero or below, the current read is treated as the last chunk of the file.
                available = in.available();

                // Any existing output is removed first, because each chunk is appended at the end
                // of the file below.
                File file = new File(decryptFile);
                if (file.exists()) {
                    file.delete();
                }

                while ((byteread = in.read(tempbytes)) != -1) {
                    available -= byteread;
                    byte[] encodeSrcBytes;
                    // Middle chunks send the whole buffer unchanged, which relies on every read
                    // before the last one filling it completely.
                    if (available > 0) {
                        encodeSrcBytes = tempbytes;
                    } else {
                        encodeSrcBytes = new byte[byteread];
                        System.arraycopy(tempbytes, 0, encodeSrcBytes, 0, byteread);
                    }

                    encodeBytes = nuc_updateDecrypt(encodeSrcBytes,
                            encryptedSessionKey);
                    if (encodeBytes == null)
                        return null;

                    // 只有最后一块带有PKCS5填充
                    if (available <= 0) {
                        encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);
                    }
                    if (randomFile != null) {
                        randomFile.close();
                    }
                    // The file is reopened for every chunk and positioned at its current end, so
                    // chunks land in read order.
                    randomFile = new RandomAccessFile(decryptFile, "rw");
                    long fileLength = randomFile.length();
                    randomFile.seek(fileLength);
                    randomFile.write(encodeBytes);
                }

                randomFile.close();
                in.close();

            }

            // An empty string means success; null means failure, with details left in
            // responseResult.
            return "";
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                    in.close();
                } catch (IOException e) {
                    responseResult = wrapException(e);
                    return null;
                }
            }

        }

    }

    public String nuc_encryptFile(List<String> plantFiles, List<String> encryptFiles,
                                  String certName, String algType) {
        RandomAccessFile randomFile = null;
        FileInputStream in = null;

        try {
            int blockSize = 16;
            // Same rounding as in nuc_decryptFile, so every unpadded middle chunk is a whole
            // number of 16-byte blocks.
            byte[] tempbytes = new byte[(bufferedDataSize) / blockSize
                    * blockSize];
            int byteread = 0, available = 0;
            byte[] encodeSrcBytes = null;
            // Element 0 encrypts each chunk. Element 1 is returned to the caller once all files
            // are written.
            String[] sessionCryptKeys = nuc_getSessionCryptKey(certName, algType);
            if (sessionCryptKeys == null)
                return null;

            for (int i = 0; i < plantFiles.size(); i++) {
                String plantFile = plantFiles.get(i);
                // 读入多个字节到字节数组中，byteread为一次读入的字节数
                String encryptFile = encryptFiles.get(i);
                in = new FileInputStream(plantFile);
                available = in.available();
                File file = new File(encryptFile);
                if (file.exists()) {
                    file.delete();
                }

                // Only the final chunk is padded. If the file length is an exact multiple of the
                // buffer, the last read fills the buffer, and padding still adds one full extra
                // block.
                while ((byteread = in.read(tempbytes)) != -1) {

                    available -= byteread;
                    if (available > 0) {
                        encodeSrcBytes = tempbytes;
                    } else {
                        encodeSrcBytes = new byte[byteread];
                        System.arraycopy(tempbytes, 0, encodeSrcBytes, 0, byteread);
                        encodeSrcBytes = PKCS5Padding.encode(encodeSrcBytes,
                                blockSize);

                    }

                    byte[] cbuf = nuc_updateEncrypt(encodeSrcBytes,
                            sessionCryptKeys[0]);
                    if (cbuf == null)
                        return null;

                    if (randomFile != null) {
                        randomFile.close();
                    }
                    randomFile = new RandomAccessFile(encryptFile, "rw");
                    long fileLength = randomFile.length();
                    randomFile.seek(fileLength);

                    randomFile.write(cbuf);

                }

                randomFile.close();
                in.close();

            }

            // The same element that nuc_encryptArray places at index 0 of its result.
            return sessionCryptKeys[1];
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                    in.close();
                } catch (IOException e) {
                    responseResult = wrapException(e);
                    return null;
                }
            }

        }
    }

    /**
     * Validity is always sent as "0" here, whereas uaes_etc_Auth passes the caller's value.
     */
    public String uaes_pboc_Auth1(String deviceNo, String random, int algType) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("random", random);
            paraMaps.put("algType", String.valueOf(algType));
            paraMaps.put("validity", "0");

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PBOC_Auth1", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    /**
     * S1 is sent as the signed data and E1 as the encrypted data, together with the client
     * certificate.
     */
    public String uaes_pboc_Auth2(String deviceNo, String S1, String E1,
                                  String clientCert) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("signedData", S1);
            paraMaps.put("encryptedData", E1);
            paraMaps.put("userCert", clientCert);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PBOC_Auth2", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    public String uaes_pboc_Auth3(String deviceNo, String F2) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("data", F2);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PBOC_Auth3", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    /**
     * Same parameters as uaes_pboc_Auth1, but under the ETC_Auth command and with a
     * caller-supplied validity.
     */
    public String uaes_etc_Auth(String deviceNo, String random, int algType,
                                int validity) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("random", random);
            paraMaps.put("algType", String.valueOf(algType));
            paraMaps.put("validity", String.valueOf(validity));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("ETC_Auth", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    public String uaes_syn(String data) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", data);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("UAES_Syn", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();

            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }


}
