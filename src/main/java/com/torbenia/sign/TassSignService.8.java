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
 * Each public method builds a parameter map, sends one named command through a new
 * SignServiceProcessor, and stores the outcome in responseResult. Exceptions are caught and turned
 * into a failed responseResult, so callers get null, or an error code from verify, instead of an
 * exception.
 */
public class TassSignService {

    /**
     * The same value is sent as hashAlg by both signing and verification, so signatures verify
     * only under the digest they were made with.
     */
    private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;

    private String charsetName = TassCryptConst.TA_DEFAULT_ENCODING;

    /**
     * This holds the outcome of the most recent call only. Every public method overwrites it, on
     * both success and exception, so read it right after the call whose error you need.
     */
    private ResponseResult responseResult = new ResponseResult();

    /**
     * This is passed to initExecutor on every call, together with serverIpList.
     */
    private int channelMode = 0;

    /**
     * This is sent to the verify command as the text "true" or "false".
     */
    private boolean isVerifyCert = true;

    /**
     * 服务器地址列表
     */
    private List<String> serverIpList = new ArrayList<>();

    /**
     * default buffer size 4096 bytes
     */
    private int bufferedDataSize = 4096;

    /**
     * 数字信封解密
     * HEX格式解密处理
     *
     * @param encryptedData         数字信封信息
     * @param encryptedSessionKey   数据密钥
     * @param keyName               密钥对名称
     * @param encAlg                加密算法
     *                              0：DESede
     *                              其他：SM4
     */
    public String cup_decryptEvelopDataHex(String encryptedData, String encryptedSessionKey,
                                  String keyName, int encAlg) {
        try {
            // encrypt algorithm
            String encAlgName;
            // Only 0 selects DESede. Every other value, negative ones included, selects SM4.
            if (encAlg == 0) {
                encAlgName = "DESede";
            } else {
                encAlgName = "SM4";
            }

            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("encAlgName", encAlgName);
            // CBC mode is always sent as "0" for this command.
            paraMaps.put("cbcMode", "0");
            paraMaps.put("encryptedData", encryptedData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("CUPDecryptEvelopDataHex",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 签名
     *
     * @param data      待签名的原文
     * @param keyName   签名者的私钥
     * @param password  签名者的私钥识别码
     */
    public String nuc_SignData(byte[] data, String keyName, String password) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("msgSign", password);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("RawSignData",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            // The result is returned unchecked, so it is null whenever the command produced none.
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 验证签名(需要带证书)
     *
     * @param certName     签名认证者的证书名
     * @param data         待验证签名的原文
     * @param signData     被验证的签名结果
     */
    public int nuc_verifySignData(String certName, byte[] data, String signData) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certName);
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("signedData", signData);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("ZFRawVerifyByCertLable",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            // Verification reports through the error code, not a result string. On an exception
            // the code comes from wrapException.
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }

    /**
     * 数字封装
     *
     * @param   data 	    待加密的clear数据
     * @param   certName 	密文接收者证书名
     * @param   encAlgName 	加密算法
     * @return
     */
    public String[] nuc_encryptEvelopData(byte[] data, String certName, String encAlgName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", encAlgName);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_EncryptEvelopData",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            // The server returns comma-separated fields, which are split into an array.
            // String.split drops trailing empty fields.
            return responseResult.getResult().split(",");
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 数字封装(HEX数据)
     *
     * @param   data 	    待加密的clear数据
     * @param   certName 	密文接收者证书名
     * @param   encAlgName 	加密算法
     * @return
     */
    public String[] nuc_encryptEvelopDataHex(String data, String certName, String encAlgName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", encAlgName);
            paraMaps.put("data", data);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_EncryptEvelopDataHex",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            // The server returns comma-separated fields, which are split into an array.
            // String.split drops trailing empty fields.
            return responseResult.getResult().split(",");
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 数字信封解密
     *
     * @param    encryptedData 	   加密后密文信息
     * @param    encryptedSessionKey 加密后密钥
     * @param    keyName 	           密钥对名称
     * @return
     */
    public String nuc_decryptEvelopData(String encryptedData, String encryptedSessionKey, String keyName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("encryptedData", encryptedData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_DecryptEvelopData",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            // The result is decoded by wrapBase64AndCharsetDecode and then turned into a String
            // with the JVM default charset. The Hex variant returns the result unchanged.
            responseResult.setResult(new String(wrapBase64AndCharsetDecode(
                    responseResult.getResult())));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 数字信封解密(HEX数据)
     *
     * @param    encryptedData 	   加密后密文信息（hex）
     * @param    encryptedSessionKey 加密后密钥（hex）
     * @param    keyName 	           密钥对名称
     * @return
     */
    public String nuc_decryptEvelopDataHex(String encryptedData, String encryptedSessionKey, String keyName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("encryptedData", encryptedData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_DecryptEvelopDataHex",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 获取数据信封密钥
     *
     * @param    certName 	    密文接收者证书名
     * @param    encAlgName 	加密算法
     * @return
     */
    public String[] nuc_getSessionCryptKey(String certName, String encAlgName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", encAlgName);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_GetSessionCryptKey",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            // Element 0 is used to encrypt data, and element 1 is what nuc_encryptArray and
            // nuc_encryptFile return to the caller.
            return responseResult.getResult().split(",");
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 获取数据信封密钥
     *
     * @param    encryptedSessionKey 	加密后对称密钥
     * @param    keyContainerName       密钥对名称
     * @return
     */
    public String nuc_getSessionCryptKeyEx(String encryptedSessionKey, String keyContainerName) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", keyContainerName);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_GetSessionCryptKeyEx",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null) {
                return null;
            }
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 对称加密
     *
     * @param srcData             加密前明文
     * @param encryptedSessionKey 加密后对称密钥
     */
    public byte[] nuc_updateEncrypt(byte[] srcData, String encryptedSessionKey) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(srcData));
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_UpdateEncrypt",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null){
                return null;
            }
            // The response text is turned back into bytes with wrapBase64Decode, mirroring the
            // encoding applied to srcData.
            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 对称解密
     *
     * @param encryptedData          密文
     * @param encryptedSessionKey    加密后对称密钥
     * @return
     */
    public byte[] nuc_updateDecrypt(byte[] encryptedData, String encryptedSessionKey) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(encryptedData));
            paraMaps.put("data", encryptedSessionKey);
            paraMaps.put("EncryptKeyName", "1111");

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_UpdateDecrypt",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null){
                return null;
            }
            // The response text is turned back into bytes with wrapBase64Decode. No padding is
            // removed here, and callers strip it themselves.
            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 批量加密
     *
     * @param srcDatas            待加密的明文串
     * @param certName            密钥证书名
     * @param encAlgName          加密算法
     * @return ["加密后的key", "加密1", "加密2"]
     */
    public String[] nuc_encryptArray(List<byte[]> srcDatas,
                                     String certName, String encAlgName){
        try {
            int i = 0;
            // The result has one more slot than the inputs. Slot 0 is the key and slots 1..n are
            // the ciphertexts in input order, so 3 inputs give length 4.
            String[] tempStrings = new String[srcDatas.size() + 1];

            String[] sessionCryptKeys = nuc_getSessionCryptKey(certName, encAlgName);
            if (sessionCryptKeys == null){
                return null;
            }
            tempStrings[0] = sessionCryptKeys[1]; // 加密key
            String encryptedSessionKey = sessionCryptKeys[0]; // 解密key

            // 加密算法的padding填充
            int blockSize = 16;
            if (encAlgName.equals("02")) {
                blockSize = 16;
            }

            // 循环加密srcDatas
            for (byte[] srcData : srcDatas) {
                // Each item is padded on its own to a multiple of 16. A 20-byte item becomes 32
                // bytes, and a 32-byte item becomes 48.
                byte[] encodeSrcBytes = PKCS5Padding.encode(srcData, blockSize);
                byte[] b = nuc_updateEncrypt(encodeSrcBytes, encryptedSessionKey);
                // One failed item aborts the whole batch. Earlier results are dropped, and
                // responseResult keeps the error set by nuc_updateEncrypt.
                if (b == null){
                    return null;
                }
                // The pre-increment puts the first ciphertext at index 1, after the key in slot 0.
                // Each entry is Base64 text, which nuc_decryptArray decodes again.
                tempStrings[++i] = wrapBase64Encode(b); //append
            }
            return tempStrings;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 批量解密
     *
     * @param encryptedDatas           待解密的密文串
     * @param encryptedSessionKey      密钥信封
     * @param keyName                  密钥名称
     * @return 明文串
     */
    public String[] nuc_decryptArray(String[] encryptedDatas, String encryptedSessionKey, String keyName) {
        try {
            // The counter starts at -1 so that the pre-increment writes the first plaintext at
            // index 0.
            int i = -1;
            String[] results = new String[encryptedDatas.length];

            // 加密算法的padding填充
            int blockSize = 16;
            // The parameter is replaced by the unwrapped session key. That value, not the caller's
            // envelope, goes to every nuc_updateDecrypt.
            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey, keyName);
            if (encryptedSessionKey == null){
                return null;
            }

            // 循环解密encryptedDatas
            for (String encryptedData : encryptedDatas) {
                // Each item is the Base64 text of one separately padded ciphertext, matching what
                // nuc_encryptArray returns.
                byte[] encodeSrcBytes = wrapBase64Decode(encryptedData);
                byte[] encodeBytes = nuc_updateDecrypt(encodeSrcBytes, encryptedSessionKey);
                if (encodeBytes == null){
                    return null;
                }
                // Padding is removed per item, because each item was padded on its own.
                encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);
                // When charsetName matches TA_DEFAULT_ENCODING, ignoring case, the bytes are
                // decoded with the JVM default charset. Otherwise they are decoded by charset
                // name.
                if (this.charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING)){
                    results[++i] = new String(encodeBytes);
                } else {
                    results[++i] = new String(encodeBytes, this.charsetName); //append
                }
            }
            return results;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 批量解密(不会按照指定的字符编码进行转换)
     *
     * @param encryptedDatas           待解密的密文串
     * @param encryptedSessionKey      密钥信封
     * @param keyName                  密钥名称
     * @return 明文串
     */
    public List<byte[]> nuc_decryptArrayEx(String[] encryptedDatas, String encryptedSessionKey, String keyName) {
        try {
            List<byte[]> results = new ArrayList<>();

            // 加密算法的padding填充
            int blockSize = 16;
            // The envelope is unwrapped once, and the returned key replaces the parameter for all
            // items.
            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey, keyName);
            if (encryptedSessionKey == null){
                return null;
            }

            // 循环解密encryptedDatas
            for (String encryptedData : encryptedDatas) {
                byte[] encodeSrcBytes = wrapBase64Decode(encryptedData);
                byte[] encodeBytes = nuc_updateDecrypt(encodeSrcBytes, encryptedSessionKey);
                if (encodeBytes == null){
                    return null;
                }
                encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);
                // Bytes are kept as they are, with no charset conversion, in input order.
                results.add(encodeBytes); //append
            }
            return results;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 批量文件解密
     *
     * @param encryptFiles     待解密的密文文件名数组
     * @param decryptFiles     解密后的明文文件名数组
     * @param encryptedSessionKey  密钥信封
     * @param keyName                    密钥名称
     * @return
     */
    public String nuc_decryptFile(List<String> encryptFiles,
                                         List<String> decryptFiles,
                                         String encryptedSessionKey,
                                         String keyName) {
        RandomAccessFile randomFile = null;
        FileInputStream in = null;
        try {
            int blockSize = 16;
            // The session key envelope is unwrapped once with keyName. The result is used for
            // every chunk of every file.
            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey, keyName);
            if (encryptedSessionKey == null){
                return null;
            }
            // The buffer is rounded down to whole 16-byte blocks so that every chunk except the
            // last is an exact multiple of the block size and needs no padding. With 4096 it stays
            // 4096; with 4100 it would be 4100 / 16 * 16 = 4096.
            byte[] tempbytes = new byte[this.bufferedDataSize / blockSize * blockSize]; // 最大限度的缓存
            int byteread = 0;
            int available = 0;
            byte[] encodeBytes = null;

            //每个密文文件
            for (int i = 0; i < encryptFiles.size(); i++) {
                // Both lists are read by the same index, so decryptFiles needs at least as many
                // entries as encryptFiles.
                String decryptFile = decryptFiles.get(i);
                String encryptFile = encryptFiles.get(i);
                in = new FileInputStream(encryptFile);
                available = in.available();

                // 处理前，先删除目标文件
                File file = new File(decryptFile);
                if (file.exists()) {
                    file.delete();
                }

                // 读取密文文件
                while ((byteread = in.read(tempbytes)) != -1) {
                    // The same remaining-byte count as in encryption marks the last ciphertext
                    // chunk. Only that chunk carries the padding block.
                    available = available - byteread;
                    if (available <= 0){
                        // The last chunk is trimmed to byteread so stale bytes from the earlier
                        // read are not decrypted.
                        encodeBytes = new byte[byteread];
                        System.arraycopy(tempbytes, 0, encodeBytes, 0, byteread);
                    } else {
                        encodeBytes = tempbytes;
                    }

                    // 解密
                    encodeBytes = nuc_updateDecrypt(encodeBytes, encryptedSessionKey);
                    if (encodeBytes == null){
                        return null;
                    }
                    // Padding is stripped from the last decrypted chunk only. Earlier chunks are
                    // whole blocks of plaintext.
                    if (available <= 0){
                        encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);
                    }

                    // 追加写入明文文件
                    if (randomFile != null) {
                        randomFile.close();
                    }
                    // Each chunk reopens the target in "rw" mode and seeks to its current end, so
                    // chunks are appended in read order.
                    randomFile = new RandomAccessFile(decryptFile, "rw");
                    long fileLength = randomFile.length();
                    randomFile.seek(fileLength);
                    randomFile.write(encodeBytes);
                }
                randomFile.close();
                in.close();
            }
            // An empty string means success. Null means failure, with details in responseResult.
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

    /**
     * 批量文件加密
     *
     * @param plantFiles     待加密的明文文件名数组
     * @param encryptFiles   加密后的密文文件名数组
     * @param certName       密钥证书名称
     * @param encAlgName         加密算法
     * @return
     */
    public String nuc_encryptFile(List<String> plantFiles,
                                         List<String> encryptFiles,
                                         String certName,
                                         String encAlgName) {
        RandomAccessFile randomFile = null;
        FileInputStream in = null;
        try {
            // 加密算法的padding填充
            int blockSize = 16;

            // The buffer is rounded down to whole 16-byte blocks so that non-final chunks are
            // encrypted with no padding. Only the final chunk is padded, so the ciphertext is the
            // same as encrypting the whole file in one piece.
            byte[] tempbytes = new byte[this.bufferedDataSize / blockSize * blockSize]; //模块最大限度的缓存，满足blockSize填充要求
            byte[] cbuf;
            int byteread = 0;
            int available = 0;
            byte[] encodeSrcBytes = null;

            // 批量加密方案，对称密钥是一致的
            String[] sessionCryptKeys = nuc_getSessionCryptKey(certName, encAlgName);
            if (sessionCryptKeys == null){
                return null;
            }
            String key = sessionCryptKeys[0]; // 同一套密钥

            //每个明文文件
            for (int i = 0; i < plantFiles.size(); i++) {
                // Both lists are read by the same index, so encryptFiles needs at least as many
                // entries as plantFiles.
                String plantFile = plantFiles.get(i);
                String encryptFile = encryptFiles.get(i);
                in = new FileInputStream(plantFile);
                available = in.available();

                // 处理前，先删除目标文件
                File file = new File(encryptFile);
                if (file.exists()) {
                    file.delete();
                }

                // 读取明文文件
                while ((byteread = in.read(tempbytes)) != -1) {
                    // Available holds the bytes not yet read. The chunk whose read brings it to
                    // zero or below is the last one. A 10000-byte file reads 4096 (5904 left),
                    // then 4096 (1808 left), then 1808 (0 left, so this is the last chunk).
                    available = available - byteread;
                    if (available > 0){
                        // A non-final chunk always fills the buffer, so the buffer itself is sent
                        // without copying.
                        encodeSrcBytes = tempbytes; // 不需要行填充
                    } else {
                        // 最后一块，需要行填充
                        encodeSrcBytes = new byte[byteread];
                        System.arraycopy(tempbytes, 0, encodeSrcBytes, 0, byteread);
                        encodeSrcBytes = PKCS5Padding.encode(encodeSrcBytes, blockSize); // 行填充
                    }

                    // 加密
                    cbuf = nuc_updateEncrypt(encodeSrcBytes, key);
                    if (cbuf == null){
                        return null;
                    }

                    // 追加写入密文文件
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
            // On success the caller gets element 1 of the session key pair. On failure the result
            // is null, and the reason is in responseResult.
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
     * 认证串获取接口-1
     *
     * @param deviceNo 设备编号
     * @param random   终端随机数-Hex格式
     * @param algType  算法标识类型
     * @return 认证结果
     */
    public String uaes_pboc_Auth1(String deviceNo, String random, int algType) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("random", random);
            paraMaps.put("algType", String.valueOf(algType));
            // Validity is always sent as "0" here, while uaes_etc_Auth takes it from the caller.
            paraMaps.put("validity", "0");

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PBOC_Auth1",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 认证串获取接口-2
     *
     * @param deviceNo      设备编号
     * @param S1            签名数据
     * @param E1            加密数据
     * @param clientCert    用户证书
     * @return 认证结果
     */
    public String uaes_pboc_Auth2(String deviceNo, String S1, String E1, String clientCert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("signedData", S1);
            paraMaps.put("encryptedData", E1);
            paraMaps.put("userCert", clientCert);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PBOC_Auth2",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 认证串获取接口-3
     *
     * @param deviceNo 设备编号
     * @param F2  认证数据
     * @return 认证结果
     */
    public String uaes_pboc_Auth3(String deviceNo, String F2) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("data", F2);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PBOC_Auth3",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 认证串获取
     *
     * @param deviceNo 设备编号
     * @param random   终端随机数-Hex格式
     * @param algType  算法标识类型
     * @param validity 有效期
     * @return 认证结果
     */
    public String uaes_etc_Auth(String deviceNo, String random, int algType, int validity) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("random", random);
            paraMaps.put("algType", String.valueOf(algType));
            paraMaps.put("validity", String.valueOf(validity));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("ETC_Auth",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 同步请求
     *
     * @param data 请求数据
     * @return
     */
    public String uaes_syn(String data){
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("data", data);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("UAES_Syn",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * 加密
     *
     * @param deviceNo 设备编号
     * @param data     数据
     * @return 加密结果
     */
    public byte[] uaes_encrypt(String deviceNo, byte[] data) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("UAES_Encrypt",
                    paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null){
                return null;
            }
            // The encrypted response text is turned back into bytes with wrapBase64Decode.
            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }
}
