package com.torbenia.sign;

import com.torbenia.bc.crypto.SM3Digest;
import com.torbenia.sign.exception.TA_Base64DecodeException;
import com.torbenia.sign.executor.IRequestExecutor;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the remote signing service. Every operation builds a parameter map, sends it through
 * a fresh SignServiceProcessor to serverIpList with channelMode, and stores the outcome in
 * responseResult. One instance keeps only the latest outcome, so read getResult, getErrorCode or
 * getCert before the next call on the same object.
 */
public class TassSignService_chengshang {

    /**
     * The defaults pair SHA1 with SHA1withRSA, and setSignMethod keeps the two in step.
     */
    private String  digestMethod     = TassCryptConst.TA_DIGEST_SHA1;
    private String  signMethod       = TassCryptConst.TA_S_ALG_SHA1WITHRSA;
    private String  encryptMethod    = TassCryptConst.DES3_CBC;
    private String  charsetName      = TassCryptConst.TA_DEFAULT_ENCODING;
    
    private ResponseResult responseResult   = new ResponseResult();
    /**
     * This field is static, so one executor slot is shared by every instance.
     */
    private static IRequestExecutor m_executor = null;
    
    private int                  channelMode = 0;
    
    private int                  conTime = 30;
    private int                  soTime  = 30;
    
    private boolean isIncludeCert = true;
    private boolean isIncludeAuth = false;
    
    private boolean isIncludeSignTime = false;
    
    private boolean isQ7 = false;
    private List<CustomAttribute> m_P7customAttributes = null;
    private boolean isVerifyCert = true;
    private boolean isAttachEnvelop = false;
    private List<String> serverIpList = new ArrayList<String> ();
    private int bufferedDataSize = 4*1024;
    
    /**
     * This reads from the latest response, which every later call replaces.
     */
    public String getCert(String certType) {
        return responseResult.getCertificate(certType);
    }
    
    /**
     * This constructor uses channel mode 0.
     */
    public TassSignService_chengshang(String serverIPs) {
        this.serverIpList.clear();
        this.serverIpList = getServerIpList(serverIPs , 0);
    }
    
    public TassSignService_chengshang(String serverIPs , int channelMode) {
        // channelMode is passed to getServerIpList and also kept for every request.
        this.serverIpList = getServerIpList(serverIPs , channelMode);
        this.channelMode = channelMode;
    }
    
    public void SetTimeOut(int conTime , int soTime){
        this.conTime = conTime;
        this.soTime = soTime;
    }
    
    public String getEncodingCharsetName() {
        return charsetName;
    }
    
    public void setEncodingCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }
    
    /**
     * @hidden  
     * 设置缓存的字节大小，默认4k；
     */
    public void setBufferedDataSize(final int size){
        this.bufferedDataSize = size;
    }
    
    public String getDigestMethod() {
        return digestMethod;
    }

    public void setDigestMethod(String digestMethod) {
        this.digestMethod = digestMethod;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
        // Changing the signature algorithm also resets digestMethod to its paired hash, e.g.
        // SM3withSM2 gives SM3, so call setDigestMethod afterwards to override it. Matching
        // ignores case. An unlisted algorithm leaves digestMethod unchanged, and a null signMethod
        // throws NullPointerException.
        if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SM3WITHSM2)){
            this.digestMethod = TassCryptConst.TA_DIGEST_SM3;
        }else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_MD5WITHSRSA)){
            this.digestMethod = TassCryptConst.TA_DIGEST_MD5;
        }else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA1WITHRSA)){
            this.digestMethod = TassCryptConst.TA_DIGEST_SHA1;
        }else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA256WITHRSA)){
            this.digestMethod = TassCryptConst.TA_DIGEST_SHA256;
        }else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA384WITHRSA)){
            this.digestMethod = TassCryptConst.TA_DIGEST_SHA384;
        }else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA512WITHRSA)){
            this.digestMethod = TassCryptConst.TA_DIGEST_SHA512;
        }else if(signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA224WITHRSA)){
            this.digestMethod = TassCryptConst.TA_DIGEST_SHA224;
        }
    }
    
    public String getEncryptMethod() {
        return encryptMethod;
    }

    public void setEncryptMethod(String encryptMethod) {
        this.encryptMethod = encryptMethod;
    }

    public void setSignOption(SignOption option , String value){
        // Options are matched by value(). The text goes through Boolean.valueOf, so only "true" in
        // any case gives true, while null or any other text gives false. Unlisted options are
        // ignored.
        if( option.value() == SignOption.ISINCLUDECERT.value()){
            this.isIncludeCert = Boolean.valueOf(value);
        }else if( option.value() == SignOption.ISINCLUDEAUTH.value()){
            this.isIncludeAuth = Boolean.valueOf(value);
        }else if( option.value() == SignOption.ISINCLUDESIGNTIME.value()){
            this.isIncludeSignTime = Boolean.valueOf(value);
        }else if( option.value() == SignOption.ISVERIFYCERT.value()){
            this.isVerifyCert = Boolean.valueOf(value);
        }else if( option.value() == SignOption.ISATTACHED_ENVELOP.value()){
            this.isAttachEnvelop = Boolean.valueOf(value);
        }else if( option.value() == SignOption.ISQ7.value()){
            this.isQ7 = Boolean.valueOf(value);
        }
    }
    
    /**
     * 获取错误信息
     */
    public String getErrorMessage(){
        return responseResult.getErrorMessage();
    }
    
    /**
     * 获取错误码
     */
    public int getErrorCode(){
        return responseResult.getErrorCode();
    }
    
    /**
     * 获取结果信息
     */
    public String getResult(){
        
        return responseResult.getResult();
    }
    
    /**
     * 获取原始数据
     */
    public String getSrcData(){
        
        return responseResult.getSrcData();
    }
    
    public String getVersion(){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("GetVersion", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            // Like every String-returning call here, a failure yields null and leaves the cause in
            // responseResult.
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }

        return null;
    }
    
    public String generateRandom(final int size){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            // The requested size is sent as a decimal string under "data".
            paraMaps.put("data", String.valueOf(size));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("GenerateRandom", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }
    
    public String digest(String data){
        try {
            // Text is turned into bytes with charsetName before hashing, so the same text hashes
            // differently under another charset.
            return digest(changeStringToByteByCharsetName(data));
        } catch (Exception e) {
            responseResult = wrapException(e);
        } 
        return null;
    }
    
    public String digest(byte[] data){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("hashAlg", digestMethod);
            // The server computes the digest with digestMethod, and the data goes Base64-encoded.
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("GenerateDigest", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }
    
    /**
     * 以文件内容生成摘要
     */
    public String digestFile(String fileName){
        
        // Returns the Base64 hash, or null after storing the error. On success responseResult is
        // not touched, so getErrorCode and getErrorMessage still describe the previous call.
        FileInputStream fInputStream = null;
        MessageDigest mdigest = null;
        SM3Digest sm3Digest = null;
        byte[] hashBytes = null;
        boolean isSM3 = false;
        try {
        	// Unlike digest(), the file hash is computed locally. Only "SM3", in any case, selects
        	// SM3Digest. Any other digestMethod goes to MessageDigest.getInstance, so it must be a
        	// JCA algorithm name; an unknown one ends in wrapException and a null return.
        	if(digestMethod.equalsIgnoreCase("SM3")){
        		isSM3 = true;
        	}
        	if(isSM3){
        		sm3Digest = new SM3Digest();
        	}else{
        		mdigest = MessageDigest.getInstance(digestMethod);
        	}
        	
            fInputStream = new FileInputStream(fileName);
            byte[] tempBytes = new byte[1024];
            int readLen = 0;
            while((readLen = fInputStream.read(tempBytes)) != -1){
		// Each read is copied into an array of exactly readLen bytes because
		// MessageDigest.update(byte[]) hashes the whole array. Hashing tempBytes directly would
		// add stale bytes from the previous read whenever the last read is shorter than 1024.
		byte[] uBytes = new byte[readLen];
		System.arraycopy(tempBytes,0,uBytes,0,readLen);
            	if (isSM3){
            		sm3Digest.update(uBytes, 0, readLen);	
            	}else{
            		mdigest.update(uBytes);
            	}
            }
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        } finally{
            if(fInputStream != null){
                try {
                    // A failure on close is ignored, since every byte read has already been fed to
                    // the digest.
                    fInputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        
        if(isSM3){
        	// SM3 always yields a 32-byte (256-bit) digest, so this buffer holds the whole output.
        	hashBytes = new byte[32];
        	sm3Digest.doFinal(hashBytes, 0);
        }else{
        	hashBytes = mdigest.digest();
        }

        return wrapBase64Encode(hashBytes);
    }
    
    /**
     * 对数据进行数字签名
     * @param 待签名数据
     * @param 签名密钥名称
     * @param 签名机密码
     */
    public String rawSignData(String data,String keyName, String password){
        try {
            return rawSignData(changeStringToByteByCharsetName(data), keyName , password);
        } catch (Exception e) {
            responseResult = wrapException(e);  
        }
        return null;
    }
    
    /**
     * 对数据进行数字签名
     * @param 待签名数据
     * @param 签名密钥名称
     * @param 签名机密码
     */
    public String rawSignData(byte[] data,String keyName, String password){
        try {
            // Signing runs in three steps: a Z value for keyName as a key container, a hash of
            // that Z value with the data, then a RawSignHash request on the server.
            // verifyRawSignData and verifyRawSignFile build Z with the same arguments, and both
            // sides have to match for a signature to verify.
            byte[] sm2z = generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
            
            String hashData = generateDataHash(sm2z, data);
            System.out.println(hashData);
            
            return rawSignHash(hashData , keyName , password);
        } catch (Exception e) {
        	responseResult = wrapException(e);		
        }
        return null;
    }
    
    public String rawSignDataEx(String data,String keyName){
        try {
            return rawSignDataEx(changeStringToByteByCharsetName(data), keyName);
        } catch (TA_Base64DecodeException e) {
            responseResult = wrapException(e);	
        }
        return null;
    }
    
    public String rawSignDataEx(byte[] data,String keyName){
        // An empty password is sent.
        return rawSignData(data , keyName , "");
    }
    
    /**
     * 验证签名数据
     * @param 待验签数据
     * @param 签名值
     * @param 签名密钥名称
     */
    public int verifyRawSignData(String data,String signData, String keyName){
        try {
            // Verify calls return the error code from responseResult on both the normal path and
            // the exception path, so exceptions become an error code instead of being thrown.
            return verifyRawSignData(changeStringToByteByCharsetName(data), signData, keyName);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * 验证签名数据
     * @param 待验签数据
     * @param 签名值
     * @param 签名密钥名称
     */
    public int verifyRawSignData(byte[] data,String signData, String keyName){
        byte[] sm2z = null;
        try {
            sm2z = generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
            
            String hashData = generateDataHash(sm2z, data);
            
            return verifyRawSignHash(hashData , signData , keyName);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    public int verifyRawSignDataFromKeyPair(final String srcData , final String signData , final String keyName){

        try {
            return verifyRawSignDataFromKeyPair(changeStringToByteByCharsetName(srcData), signData, keyName);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        } 
    }
    
    public int verifyRawSignDataFromKeyPair(final byte[] srcData , final String signData , final String keyName){

        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("signedData", signData);
            paraMaps.put("data", wrapBase64AndCharsetEncode(srcData));
            // Unlike the other verify calls, this one sends the raw data Base64-encoded with no Z
            // value. It always sends isVerifyCert as false, whatever setSignOption set.
            paraMaps.put("isVerifyCert", String.valueOf(false));
            SignServiceProcessor localSignServiceProcessor = new SignServiceProcessor();
            localSignServiceProcessor.initExecutor(serverIpList, channelMode);
            localSignServiceProcessor.init("VerifyRawSignData", paraMaps, getRequestExecutor());
            
            this.responseResult = localSignServiceProcessor.process();
            return responseResult.getErrorCode();
        } catch (Exception localException) {
            responseResult = wrapException(localException);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * 通过证书信息验证签名数据
     * @param 证书颁发者名称
     * @param 属性名称
     * @param 属性类型
     * @param 待验签数据
     * @param 签名值
     */
    public int verifyRawSignDataByName(String issuerName , String attrName, int attrType, String data,String signData){
        try {
            return verifyRawSignDataByName(issuerName ,attrName , attrType , changeStringToByteByCharsetName(data), signData);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * 通过证书信息验证签名数据
     * @param 证书颁发者名称
     * @param 属性名称
     * @param 属性类型
     * @param 待验签数据
     * @param 签名值
     */
    public int verifyRawSignDataByName(String issuerName , String attrName, int attrType, byte[] data,String signData){
        byte[] sm2z = null;
        try {
            // The same issuerName, attrName and attrType select the Z value here and the
            // certificate in the request below, so keep them in step.
            sm2z = generateSM2ZValue(true, issuerName, attrName, attrType, TassCryptConst.TA_SIGN_KEYCONTAIN);
            
            String hashData = generateDataHash(sm2z, data);
            
            return verifyRawSignHashByName(issuerName, attrName, attrType, hashData ,signData);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * 通过证书名称验签
     * @param 证书名称
     * @param 待验签数据
     * @param 签名值
     */
    public int verifyRawSignByCertName(String certName, String data,String signData){
        try {
            return verifyRawSignByCertName(certName, changeStringToByteByCharsetName(data), signData);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        } 
    }
    
    public int verifyRawSignByCertName(String certName  , byte[] data,String signData){
        byte[] sm2z = null;
        try {
            // Lookup by certificate name uses an empty issuer name and the CERTNAME attribute
            // type, for both the Z value and the request.
            sm2z = generateSM2ZValue(true, "", certName, TassCryptConst.TA_CERTQ_ATTR_CERTNAME, TassCryptConst.TA_SIGN_KEYCONTAIN);
            
            String hashData = generateDataHash(sm2z, data);
            
            return verifyRawSignHashByName("", certName, TassCryptConst.TA_CERTQ_ATTR_CERTNAME, hashData ,signData);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * 对数据摘要值进行数字签名
     * @param 数据摘要值
     * @param 签名密钥名
     * @param 签名机密码
     */
    public String rawSignHash(String hashData,String keyName, String password){
        try {
            // This form sends hashData as given, so it must already be encoded the way the server
            // expects; the byte[] overload Base64-encodes it first. The password travels as
            // msgSign, and the Ex variants pass an empty string.
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("msgSign", password);
            paraMaps.put("hashData", hashData);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("RawSignHash", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
           
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }
    
    /**
     * 对数据摘要值进行数字签名
     * @param 数据摘要值
     * @param 签名密钥名
     * @param 签名机密码
     */
    public String rawSignHash(byte[] hashData,String keyName, String password){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("msgSign", password);
            paraMaps.put("hashData", wrapBase64Encode(hashData));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("RawSignHash", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }
    
    public String rawSignHashEx(String hashData,String keyName){
        return rawSignHash(hashData , keyName  , "");
    }
    
    public String rawSignHashEx(byte[] hashData,String keyName){
        return rawSignHash(hashData , keyName  , "");
    }
    
    /**
     * 验证数据摘要值进行的签名结果
     * @param 数据摘要值
     * @param 签名值
     * @param 签名密钥名称
     */
    public int verifyRawSignHash(String hashData,String signData,String keyName){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("signedData", signData);
            paraMaps.put("hashData", hashData);
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("VerifyRawSignHash", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * 验证数据摘要值进行的签名结果
     * @param 数据摘要值
     * @param 签名值
     * @param 签名密钥名称
     */
    public int verifyRawSignHash(byte[] hashData,String signData,String keyName){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("signedData", signData);
            paraMaps.put("hashData", wrapBase64Encode(hashData));
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("VerifyRawSignHash", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * 通过证书验证数据摘要值的签名结果
     * @param Base64编码的证书
     * @param 数据摘要值
     * @param 签名值
     */
    public int verifyRawSignHashByCert(String base64Cert , String hashData,String signData){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            // This sends the same VerifyRawSignHash request as verifyRawSignHash, but the Base64
            // certificate goes under publicKey instead of SignKeyName.
            paraMaps.put("publicKey", base64Cert);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("signedData", signData);
            paraMaps.put("hashData", hashData);
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("VerifyRawSignHash", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }

    /**
     * 通过证书信息验证数据摘要值的签名结果
     * @param 证书颁发者名称
     * @param 属性名称
     * @param 属性类型
     * @param 数据摘要
     * @param 签名值
     */
    public int verifyRawSignHashByName(String issuerName , String attrName,int attrType,String hashData,String signData){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("issuerName", issuerName);
            paraMaps.put("attrName", attrName);
            paraMaps.put("attrType", String.valueOf(attrType));
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("signedData", signData);
            paraMaps.put("hashData", hashData);
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("VerifyRawSignHashByName", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * 通过证书信息验证数据摘要值的签名结果
     * @param 证书颁发者名称
     * @param 属性名称
     * @param 属性类型
     * @param 数据摘要
     * @param 签名值
     */
    public int verifyRawSignHashByName(String issuerName , String attrName,int attrType,byte[] hashData,String signData){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("issuerName", issuerName);
            paraMaps.put("attrName", attrName);
            paraMaps.put("attrType", String.valueOf(attrType));
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("signedData", signData);
            paraMaps.put("hashData", wrapBase64AndCharsetEncode(hashData));
            paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("VerifyRawSignHashByName", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    public String rawSignFile(String fileName,String keyName, String password){
        try {
            byte[] sm2z = generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
            
            // File signing uses the same Z value as rawSignData but hashes the file through
            // generateFileHash. verifyRawSignFile repeats both steps with the same keyName.
            String hashData = generateFileHash(sm2z, fileName);
            
            return rawSignHash(hashData , keyName , password);
        } catch (Exception e) {  
            responseResult = wrapException(e);
        }
        
        return null;
    }
    
    public String rawSignFileEx(String fileName,String keyName){
        return rawSignFile(fileName , keyName , "");
    }
    
    public int verifyRawSignFile(String fileName,String signData,String keyName){
        try {
            byte[] sm2z = generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
            
            String hashData = generateFileHash(sm2z, fileName);
            
            return verifyRawSignHash(hashData , signData , keyName);
        } catch (Exception e) {   
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
}
