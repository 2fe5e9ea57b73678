/*
 * Client for a remote signing and encryption server. A typical public method packs its arguments
 * into a string map, Base64-encoding binary values, and names a server processor. It then runs
 * that through a new SignServiceProcessor bound to serverIpList, channelMode and one static HTTP
 * executor. The ResponseResult that comes back replaces the responseResult field, and so does the
 * one wrapException builds from a caught exception, so getErrorCode, getResult and getSrcData
 * describe only the latest call. Digest, sign and cipher names, charsetName and the sign options
 * are instance state copied into each request. For SM3withSM2 signing the digest is computed
 * locally over the SM2 Z value followed by the data.
 */
package com.torbenia.sign;

import org.bouncycastle.crypto.digests.SM3Digest;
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
import org.apache.commons.codec.binary.Base64;
import java.util.Random;
import com.torbenia.sign.manager.PCIEKeyContainer;
import com.torbenia.sign.manager.PDFstamp;
import com.torbenia.util.HexConver;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Encoding;
import java.math.BigInteger;
import org.bouncycastle.asn1.DERSequence;
import com.torbenia.sign.model.SinopecEncPublicKeyEntity;
import com.torbenia.crypto.PKCS5Padding;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.jce.provider.X509CertificateObject;
import com.torbenia.sign.exception.TA_ClientRequestConnectionException;
import com.torbenia.sign.exception.TA_GenerateFileDigestException;
import com.torbenia.sign.exception.TA_GeneratePKCS7SM2ZValueException;
import com.torbenia.sign.executor.impl.HttpRequestExecutor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

public class TassSignService_chengshang {

    /**
     * Used two ways: it is sent as hashAlg in requests, and it picks the algorithm for local
     * hashing. There a case-insensitive "SM3" selects the BouncyCastle SM3Digest, and any other
     * value must be a name MessageDigest.getInstance accepts. setSignMethod overwrites it, and the
     * PKCS7 detached-verify methods replace it for the length of one call.
     */
    private String  digestMethod     = TassCryptConst.TA_DIGEST_SHA1;
    /**
     * Locally only generateSM2ZValue reads it: a Z value is requested just when it equals
     * TA_S_ALG_SM3WITHSM2, ignoring case. Setting it through setSignMethod also picks the matching
     * digestMethod.
     */
    private String  signMethod       = TassCryptConst.TA_S_ALG_SHA1WITHRSA;
    /**
     * Sent as encAlgName by the envelope requests. PBC_Encrypt and PBC_Decrypt set it to
     * GBSMS4_CBC and leave it that way for later calls on this instance.
     */
    private String  encryptMethod    = TassCryptConst.DES3_CBC;
    /**
     * Governs every conversion of caller text to bytes and every decoding of Base64 text results.
     * When it matches TA_DEFAULT_ENCODING, ignoring case, the JVM default charset does the work
     * instead of a named one.
     */
    private String  charsetName      = TassCryptConst.TA_DEFAULT_ENCODING;
    
    /**
     * Outcome of the most recent request. Each server call assigns the processor's result here,
     * and each caught exception assigns a new object from wrapException, so the error and result
     * getters must be read before the next call on this instance.
     */
    private ResponseResult responseResult   = new ResponseResult();
    /**
     * Shared by every instance in the JVM. getRequestExecutor creates it lazily on first use, so
     * the timeouts in force at that moment are the ones it keeps.
     */
    private static IRequestExecutor m_executor = null;
    
    /**
     * Passed to initExecutor with each request and used by getServerIpList: 0 appends port 9080 to
     * addresses that have none, any other value 9443. The one-argument constructor leaves it at 0.
     */
    private int                  channelMode = 0;
    
    /**
     * Read only in getRequestExecutor, and only while the static executor is still null; once the
     * executor exists, changing these two fields has no effect on requests.
     */
    private int                  conTime = 30;
    private int                  soTime  = 30;
    
    /**
     * Sent as isIncludeCert by the PKCS7 sign, hash-sign and envelope-creation requests; set
     * through setSignOption with ISINCLUDECERT.
     */
    private boolean isIncludeCert = true;
    /**
     * Sent as isIncludeAuth by the PKCS7 attached and detached sign requests, and by envelope
     * creation only when isAttachEnvelop is true. When it is true, p7DetachedSign and
     * p7DetachedSignFile skip the Z value, because they pass its negation to generateSM2ZValue.
     */
    private boolean isIncludeAuth = false;
    
    /**
     * Sent as isIncludeSignTime next to the caller's signTime argument in the PKCS7 sign and
     * envelope-creation requests.
     */
    private boolean isIncludeSignTime = false;
    
    /**
     * Sent as isQ7 by the PKCS7 signing, envelope-encryption and envelope-creation requests.
     */
    private boolean isQ7 = false;
    /**
     * Pending custom attributes for the next PKCS7 signing request. addP7CustomAttribute creates
     * and appends to it; getP7CustomAttribute copies the entries into one request's map and resets
     * this to null, so each batch is used once.
     */
    private List<CustomAttribute> m_P7customAttributes = null;
    /**
     * Sent as isVerifyCert with verification requests. verifyRawSignDataFromKeyPair and
     * unicomVerifyCertEx send false whatever this holds.
     */
    private boolean isVerifyCert = true;
    /**
     * Chooses between the attached and the plain processor names in p7CreateSignedAndEnvelop, its
     * ByName form and p7VerifySignedAndEnvelop. Creation and verification pick matching variants
     * only when this flag holds the same value for both.
     */
    private boolean isAttachEnvelop = false;
    /**
     * Host:port strings built by getServerIpList; handed to initExecutor with every request.
     */
    private List<String> serverIpList = new ArrayList<String> ();
    /**
     * Read size for nuc_encryptFile and nuc_decryptFile, which round it down to a multiple of 16.
     */
    private int bufferedDataSize = 4*1024;
    
    /**
     * Returns the certificate held under certType in the latest response. It has meaning only
     * right after a call whose response carries certificates, such as the key-pair export methods,
     * which read slot VC.
     */
    public String getCert(String certType) {
        return responseResult.getCertificate(certType);
    }
    
    /**
     * Uses channel mode 0, so addresses without a port get :9080. A null serverIPs throws
     * NullPointerException out of getServerIpList, since nothing here catches it.
     */
    public TassSignService_chengshang(String serverIPs) {
        this.serverIpList.clear();
        this.serverIpList = getServerIpList(serverIPs , 0);
    }
    
    /**
     * Same parsing as the one-argument form, but a nonzero channelMode gives portless addresses
     * :9443, and the mode is forwarded to every initExecutor call.
     */
    public TassSignService_chengshang(String serverIPs , int channelMode) {
        this.serverIpList = getServerIpList(serverIPs , channelMode);
        this.channelMode = channelMode;
    }
    
    /**
     * Only stores the values. They reach the network only if this runs before the first request in
     * the JVM creates the shared executor.
     */
    public void SetTimeOut(int conTime , int soTime){
        this.conTime = conTime;
        this.soTime = soTime;
    }
    
    public String getEncodingCharsetName() {
        return charsetName;
    }
    
    /**
     * Takes effect on the next conversion. The name is checked only when used, where an unknown
     * charset becomes TA_Base64DecodeException and error code 20001.
     */
    public void setEncodingCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }
    
    /**
     * @hidden  
     * 设置缓存的字节大小，默认4k；
     */
    public void setBufferedDataSize(final int size){
        // Nothing is checked here. The file methods compute size / 16 * 16 for their buffer, so
        // 4096 stays 4096 and 1000 becomes 992.
        this.bufferedDataSize = size;
    }
    
    public String getDigestMethod() {
        return digestMethod;
    }

    /**
     * Overrides the digest that setSignMethod picked, so call it after setSignMethod when the two
     * must differ.
     */
    public void setDigestMethod(String digestMethod) {
        this.digestMethod = digestMethod;
    }

    public String getSignMethod() {
        return signMethod;
    }

    /**
     * Also sets digestMethod for the seven signature names it knows, compared ignoring case; an
     * unknown name changes only signMethod and leaves the digest as it was. Example:
     * TA_S_ALG_SM3WITHSM2 gives TA_DIGEST_SM3 and also turns on Z-value lookups in
     * generateSM2ZValue. A null name throws NullPointerException.
     */
    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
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

    /**
     * Options are matched by their value() number. Boolean.valueOf yields true only for "true" in
     * any letter case, so any other text, null included, turns the flag off. An option not listed
     * here is ignored.
     */
    public void setSignOption(SignOption option , String value){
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
        // Callers in this class treat 0 as success; PBC_Decrypt, for one, continues only when its
        // verify returns 0.
        return responseResult.getErrorCode();
    }
    
    /**
     * 获取结果信息
     */
    public String getResult(){
        
        // Raw result text of the latest response. Some methods replace it with decoded text before
        // returning, for example p7DecryptEvelopData and symmetricDecrypt.
        return responseResult.getResult();
    }
    
    /**
     * 获取原始数据
     */
    public String getSrcData(){
        
        // p7VerifyAttachedSign, p7VerifySignedAndEnvelop and the UTF-8 verify method replace the
        // Base64 source data with decoded text before this can be read. getBkEncryptData parses it
        // after a bank envelope verify.
        return responseResult.getSrcData();
    }
    
    /**
     * Shows the pattern the request methods follow: an argument map (empty here), a new processor
     * given the server list and channel mode, init with a processor name and the shared executor,
     * then process, whose ResponseResult becomes responseResult. On any exception wrapException
     * replaces responseResult and the method returns null.
     */
    public String getVersion(){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("GetVersion", paraMaps, getRequestExecutor());
            
            responseResult = signServiceProcessor.process();
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }

        return null;
    }
    
    /**
     * size travels as a decimal string under data, so 16 becomes "16"; the result is returned as
     * the server formatted it.
     */
    public String generateRandom(final int size){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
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
    
    /**
     * The text is turned into bytes with charsetName first, so the same string can digest
     * differently under different charsets.
     */
    public String digest(String data){
        try {
            return digest(changeStringToByteByCharsetName(data));
        } catch (Exception e) {
            responseResult = wrapException(e);
        } 
        return null;
    }
    
    /**
     * Hashing happens on the server, with digestMethod sent as hashAlg. No Z value is added,
     * unlike the local generateDataHash path.
     */
    public String digest(byte[] data){
        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("hashAlg", digestMethod);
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
        
        FileInputStream fInputStream = null;
        MessageDigest mdigest = null;
        SM3Digest sm3Digest = null;
        byte[] hashBytes = null;
        boolean isSM3 = false;
        try {
        	// Hashing is local and uses no Z value. If digestMethod is neither SM3 nor a name
        	// MessageDigest knows, getInstance throws NoSuchAlgorithmException, which
        	// wrapException maps to 21111 because it recognises only five exact classes.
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
            // The file is read in 1024-byte chunks. Each chunk is copied to an exact-length array
            // before updating the digest, so a short final read adds only its own bytes.
            while((readLen = fInputStream.read(tempBytes)) != -1){
		byte[] uBytes = new byte[readLen];
		System.arraycopy(tempBytes,0,uBytes,0,readLen);
            	if (isSM3){
            		sm3Digest.update(uBytes, 0, readLen);	
            	}else{
            		mdigest.update(uBytes);
            	}
            }
        } catch (Exception e) {
            // Failure records the error and returns null. Success never touches responseResult, so
            // getErrorCode still reports the previous call.
            responseResult = wrapException(e);
            return null;
        } finally{
            if(fInputStream != null){
                try {
                    fInputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        
        // SM3 produces a 32-byte digest, so the output array is sized to that; either digest is
        // returned Base64-encoded.
        if(isSM3){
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
            // The charset conversion is the only step here that can throw; any failure inside the
            // byte overload is already recorded there.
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
            // A Z value is fetched only when signMethod is SM3withSM2, with keyName treated as a
            // key-container attribute. Otherwise sm2z stays null and the hash below covers the
            // data alone. The lookup request also replaces responseResult.
            byte[] sm2z = generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
            
            // The digest is computed locally as Z followed by the data and Base64-encoded; the
            // server then signs this digest rather than the raw data.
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
            // The only failure possible here is the charset conversion, which reports as
            // TA_Base64DecodeException.
            return rawSignDataEx(changeStringToByteByCharsetName(data), keyName);
        } catch (TA_Base64DecodeException e) {
            responseResult = wrapException(e);	
        }
        return null;
    }
    
    public String rawSignDataEx(byte[] data,String keyName){
        // Passes an empty password string to rawSignData.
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
            // Returns an error code, so a conversion failure reaches the caller as code 20001
            // rather than as an exception.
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
            // Rebuilds the same Z-prefixed digest that rawSignData signs. signMethod, digestMethod
            // and charsetName must match the signing side for the two digests to agree.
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
    
    /**
     * Unlike verifyRawSignData, no digest is computed locally: the raw data goes to the server,
     * and hashAlg names the digest it should use.
     */
    public int verifyRawSignDataFromKeyPair(final byte[] srcData , final String signData , final String keyName){

        try {
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("signedData", signData);
            paraMaps.put("data", wrapBase64AndCharsetEncode(srcData));
            // Certificate checking is switched off for this request whatever isVerifyCert holds.
            paraMaps.put("isVerifyCert", String.valueOf(false));
            SignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("VerifyRawSignData", paraMaps, getRequestExecutor());
            
            this.responseResult = signServiceProcessor.process();
            return responseResult.getErrorCode();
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
    public int verifyRawSignDataByName(String issuerName , String attrName, int attrType, String data,String signData){
        try {
            // Converts with charsetName and delegates; a conversion failure returns 20001.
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
            // The Z value is looked up by the same issuer, attribute name and attribute type that
            // the verify request sends, so the key and certificate lookups stay consistent.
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
            // Here the certificate name is the lookup attribute, typed TA_CERTQ_ATTR_CERTNAME, and
            // the issuer name is empty.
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
            Map<String , String> paraMaps = new HashMap<String, String>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("msgSign", password);
            // hashData is forwarded untouched, so it must already be Base64 text such as
            // generateDataHash returns.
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
            // This overload Base64-encodes the raw digest bytes; a null array becomes the encoding
            // of an empty array rather than an error.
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
        // Same as rawSignHash with an empty password string.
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
            // Certificate checking follows isVerifyCert, and the server's answer is reduced to its
            // error code.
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
            // The raw digest bytes are Base64-encoded here, whereas the String overload expects
            // them already encoded.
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
            // The Base64 certificate goes under the publicKey key, and the request uses the same
            // VerifyRawSignHash processor as the key-name form.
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
            // The server picks the certificate by issuer, attribute name and attribute type.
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
            // This overload goes through wrapBase64AndCharsetEncode, which does not turn a null
            // array into an empty encoding the way wrapBase64Encode does; a failure there returns
            // code 20001.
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
            // Same Z-prefixed flow as rawSignData, but generateFileHash streams the digest from
            // the file; a read failure becomes TA_GenerateFileDigestException, code 20003.
            byte[] sm2z = generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
            
            String hashData = generateFileHash(sm2z, fileName);
            
            return rawSignHash(hashData , keyName , password);
        } catch (Exception e) {  
            responseResult = wrapException(e);
        }
        
        return null;
    }
    
    public String rawSignFileEx(String fileName,String keyName){
        // Passes an empty password string to rawSignFile.
        return rawSignFile(fileName , keyName , "");
    }
    
    public int verifyRawSignFile(String fileName,String signData,String keyName){
        try {
            // Rebuilds the file digest exactly as rawSignFile does and verifies it by key name.
            byte[] sm2z = generateSM2ZValue(true, "", keyName, TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER, TassCryptConst.TA_SIGN_KEYCONTAIN);
            
            String hashData = generateFileHash(sm2z, fileName);
            
            return verifyRawSignHash(hashData , signData , keyName);
        } catch (Exception e) {   
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    

	
	/**
	 * 使用证书验证签名值
	 * @param base64Cert
	 * @param data
	 * @param signData
	 * @return
	 */
	public int verifyRawSignDataByCert(String base64Cert,String data,String signData)
	{
		try
		{
			// Converts the text with charsetName before delegating.
			return verifyRawSignDataByCert(base64Cert,changeStringToByteByCharsetName(data), signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	/**
	 * 使用证书验证签名值
	 * @param base64Cert
	 * @param data
	 * @param signData
	 * @return
	 */
	public int verifyRawSignDataByCert(String base64Cert,byte[] data,String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			// No hashAlg is sent here, unlike the other raw-verify requests, and no digest is
			// computed locally.
			paraMaps.put("publicKey", base64Cert);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifySignDataByCert", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	/**
	* 验证文件签名值，文件摘要在本地计算后按名称验证：
	* @param issuerName
	* @param attrName
	* @param attrType
	* @param fileName
	* @param signData
	* @return
	*/
	public int verifyRawSignFileByName(String issuerName,String attrName,int attrType,String fileName,String signData)
	{
		byte sm2z[] = null;
		try
		{
			// A local file digest is prefixed with a Z value found by the same issuer and
			// attribute selector that the verify request then uses.
			sm2z = generateSM2ZValue(true,issuerName,attrName,attrType,TassCryptConst.TA_SIGN_KEYCONTAIN);
			String hashData = generateFileHash(sm2z,fileName);
			return verifyRawSignHashByName(issuerName,attrName,attrType,hashData,signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	////////////////////////////////// PKCS7签名<带原文> //////////////////////////
	
	/**
	 * PKCS7签名(内容)
	 * 
	 * @param data 字符串数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7AttachedSign(String data,String signTime,String keyName,String password)
	{
		try
		{
			// Converts with charsetName and delegates.
			return p7AttachedSign(changeStringToByteByCharsetName(data), signTime,keyName,password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(内容)
	 * 
	 * @param data 二进制数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7AttachedSign(byte[] data,String signTime,String keyName,String password)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			// The whole data goes to the server. signTime is passed through as given, alongside
			// the isIncludeSignTime flag.
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			paraMaps.put("signTime", signTime);
			
			// Consumes any custom attributes added since the last PKCS7 sign: they are copied into
			// this map and the pending list is cleared, even if the request then fails.
			getP7CustomAttribute(paraMaps);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7AttachedSign", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(内容)
	 * 
	 * @param data 字符串数据
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7AttachedSignEx(String data,String signTime,String keyName)
	{
		// Empty password string variant of p7AttachedSign.
		return this.p7AttachedSign(data,signTime,keyName,"");
	}
	/**
	 * PKCS7签名(内容)
	 * 
	 * @param data 二进制数据
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7AttachedSignEx(byte[] data,String signTime,String keyName)
	{
		return this.p7AttachedSign(data, signTime,keyName,"");
	}

	/**
	 * PKCS7验证签名（内容）
	 * 
	 * @param signData p7签名值(带原文)
	 * @return
	 */
	public int p7VerifyAttachedSign(String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("signedData", signData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7VerifyAttachedSign", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			// The server returns the source data as Base64. The byte form must be stored first,
			// because the next line overwrites srcData with text decoded through charsetName;
			// getSrcDataByte and getSrcData then give the two forms.
			if(responseResult.getSrcData() != null)
			{
				responseResult.setSrcDataByte(Base64.decodeBase64(responseResult.getSrcData()));
				responseResult.setSrcData(wrapBase64AndCharsetDecode(responseResult.getSrcData(), charsetName));
			}
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param data 信息字符串
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */	
	public String p7DetachedSign(String data,String signTime,String keyName,String password)
	{
		try
		{
			// Converts with charsetName and delegates.
			return p7DetachedSign(changeStringToByteByCharsetName(data),signTime, keyName,password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param data 二进制数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */	
	public String p7DetachedSign(byte[] data,String signTime,String keyName,String password)
	{
		try
		{
			byte sm2z[] = null;
			// The negated isIncludeAuth means a Z value is prepended only when authenticated
			// attributes are off and signMethod is SM3withSM2. With attributes on, the digest
			// covers the data alone.
			sm2z = generateSM2ZValue(!isIncludeAuth,"",keyName,TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER,TassCryptConst.TA_SIGN_KEYCONTAIN);
			String hashData = generateDataHash(sm2z,data);
			// Signing continues from the locally computed digest through p7DetachedSignHash, which
			// also consumes pending custom attributes.
			return p7DetachedSignHash(hashData,signTime,keyName,password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param data 信息字符串
	 * @param keyName 签名证书别名
	 * @return
	 */	
	public String p7DetachedSignEx(String data,String signTime,String keyName)
	{
		// Empty password string variant for text data.
		return this.p7DetachedSign(data,signTime,keyName,"");
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param data 二进制数据
	 * @param keyName 签名证书别名
	 * @return
	 */	
	public String p7DetachedSignEx(byte[] data,String signTime,String keyName)
	{
		// Empty password string variant for binary data.
		return this.p7DetachedSign(data,signTime,keyName,"");
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param data 信息字符串
	 * @param signData p7签名值(不带原文)
	 * @return
	 */	
	public int p7VerifyDetachedSign(String data,String signData)
	{
		try
		{
			// Converts with charsetName and delegates.
			return p7VerifyDetachedSign(changeStringToByteByCharsetName(data), signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param data 二进制数据
	 * @param signData p7签名值(不带原文)
	 * @return
	 */	
	public int p7VerifyDetachedSign(byte[] data,String signData)
	{
		// The signature's digest serves this call only; the configured one is put back after it.
		String configuredDigest = digestMethod;
		try
		{
			byte sm2z[] = null;
			// The digest name comes from the first SignerInfo of the signature. A signature
			// without signers yields an empty name, which MessageDigest.getInstance rejects inside
			// generateDataHash, so the call returns 21111.
			digestMethod = getP7DigestAlg(signData);
			// Only an SM3 digest looks for a Z value, which generatePKCS7SM2ZValue takes from the
			// signer's certificate; for other digests sm2z stays null.
			if(digestMethod.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SM3))
			{
				sm2z = generatePKCS7SM2ZValue(signData);
			}
			// generateDataHash reads the digestMethod field, which is why the field is overwritten
			// above instead of a parameter being passed.
			String hashData = generateDataHash(sm2z,data);
			return p7VerifyDetachedSignHash(hashData, signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
		finally
		{
			digestMethod = configuredDigest;
		}
	}
	
	/**
	 * 通过证书库验证签名值(不带原文)
	 * @param certName 生成签名的证书名称
	 * @param data 原文
	 * @param signData 签名值
	 * @return
	 */
	public int p7VerifyDetachedSignByCertName(String certName,String data,String signData)
	{
		try
		{
			// Converts with charsetName and delegates.
			return p7VerifyDetachedSignByCertName(certName,changeStringToByteByCharsetName(data), signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
		
	}
	
	/**
	 * 通过证书库验证签名值(不带原文)
	 * @param certName 生成签名的证书名称
	 * @param data 原文
	 * @param signData 签名值
	 * @return
	 */
	public int p7VerifyDetachedSignByCertName(String certName,byte[] data,String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("attrName", certName);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			// No local hashing here: the raw data and the certificate name go to the server, and
			// the answer is reduced to its error code.
			signServiceProcessor.init("ZFVerifyDetachedSignEx", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}

	/**
	 * PKCS7签名(不带原文)，通过指定的摘要值签名
	 * 
	 * @param hashData 摘要值
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7DetachedSignHash(String hashData,String signTime,String keyName,String password)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("SignKeyName", keyName);
			// hashAlg must name the algorithm that produced hashData, since digestMethod is sent
			// as is.
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			// hashData is forwarded untouched and must already be Base64.
			paraMaps.put("hashData", hashData);
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("signTime", signTime);
			
			getP7CustomAttribute(paraMaps);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7DetachedSignHash", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)，通过指定的摘要值签名
	 * 
	 * @param hashData 摘要值
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7DetachedSignHash(byte[] hashData,String signTime,String keyName,String password)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			// The raw digest is Base64-encoded here through wrapBase64AndCharsetEncode.
			paraMaps.put("hashData", wrapBase64AndCharsetEncode(hashData));
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			paraMaps.put("isIncludeSignTime", String.valueOf(isIncludeSignTime));
			paraMaps.put("signTime", signTime);
			
			getP7CustomAttribute(paraMaps);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7DetachedSignHash", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)，通过指定的摘要值签名
	 * 
	 * @param hashData 摘要值
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7DetachedSignHashEx(String hashData,String signTime,String keyName)
	{
		// Empty password string variant for a Base64 digest.
		return this.p7DetachedSignHash(hashData, signTime,keyName,"");
	}
	/**
	 * PKCS7签名(不带原文)，通过指定的摘要值签名
	 * 
	 * @param hashData 摘要值
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7DetachedSignHashEx(byte[] hashData,String signTime,String keyName)
	{
		// Empty password string variant for raw digest bytes.
		return this.p7DetachedSignHash(hashData,signTime,keyName,"");
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param hashData 摘要值
	 * @param signData p7签名值(不带原文)
	 * @return
	 */
	public int p7VerifyDetachedSignHash(String hashData,String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			// No hashAlg is sent; the server is left to take the algorithm from the signature
			// itself.
			paraMaps.put("signedData", signData);
			paraMaps.put("hashData", hashData);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7VerifyDetachedSignHash", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param hashData 摘要值
	 * @param signData p7签名值(不带原文)
	 * @return
	 */
	public int p7VerifyDetachedSignHash(byte[] hashData,String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("signedData", signData);
			// Raw digest bytes are Base64-encoded before sending.
			paraMaps.put("hashData", wrapBase64AndCharsetEncode(hashData));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7VerifyDetachedSignHash", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param fileName 文件路径
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String p7DetachedSignFile(String fileName,String signTime,String keyName,String password)
	{
		try
		{
			byte sm2z[] = null;
			// Same Z rule as p7DetachedSign, through the negated isIncludeAuth, with the digest
			// streamed from the file.
			sm2z = generateSM2ZValue(!isIncludeAuth,"",keyName,TassCryptConst.TA_CERTQ_ATTR_KEYCONTAINER,TassCryptConst.TA_SIGN_KEYCONTAIN);
			String hashData = generateFileHash(sm2z,fileName);

			return p7DetachedSignHash(hashData,signTime,keyName,password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7签名(不带原文)
	 * 
	 * @param fileName 文件路径
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String p7DetachedSignFileEx(String fileName,String signTime,String keyName)
	{
		// Empty password string variant of p7DetachedSignFile.
		return this.p7DetachedSignFile(fileName,signTime,keyName,"");
	}
	/**
	 * PKCS7验签名（不带原文）
	 * 
	 * @param fileName 文件路径
	 * @param signData p7签名值(不带原文)
	 * @return
	 */
	public int p7VerifyDetachedSignFile(String fileName,String signData)
	{
		// The signature's digest serves this call only; the configured one is put back after it.
		String configuredDigest = digestMethod;
		try
		{
			byte sm2z[] = null;
			
			// Same temporary digest switch as p7VerifyDetachedSign; the finally block restores the
			// configured value even when reading the file fails.
			digestMethod = this.getP7DigestAlg(signData);
			
			if(digestMethod.equalsIgnoreCase(TassCryptConst.TA_DIGEST_SM3))
			{
				sm2z = generatePKCS7SM2ZValue(signData);
			}
			// A file read failure becomes TA_GenerateFileDigestException, error code 20003.
			String hashData = generateFileHash(sm2z,fileName);

			return p7VerifyDetachedSignHash(hashData, signData);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
		finally
		{
			digestMethod = configuredDigest;
		}
	}
	
	/**
	 * Appends to the pending list, creating it on first use. The list survives calls that build no
	 * PKCS7 signature, and is sent with, then cleared by, the next request that calls
	 * getP7CustomAttribute. Duplicate OIDs are kept as separate entries.
	 */
	public void addP7CustomAttribute(boolean isAuth,String oid,byte[] attrVal)
	{
		if(null == m_P7customAttributes)
		{
			m_P7customAttributes = new ArrayList<CustomAttribute>();
		}
		CustomAttribute customAttribute = new CustomAttribute(isAuth, oid, attrVal);
		m_P7customAttributes.add(customAttribute);
	}
	
	/**
	 * PKCS7Getattribute
	 * @param signedData
	 * @param authenticated 
	 * @param attrOID
	 * @return
	 */
	public byte[] p7GetAttribute(String signedData ,boolean authenticated,String attrOID)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			// authenticated is sent as "true" or "false", and attrOID as given.
			paraMaps.put("signedData", signedData);
			paraMaps.put("authenticated", String.valueOf(authenticated));
			paraMaps.put("attrOID", attrOID);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7GetAttribute", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			if(responseResult.getResult() == null)
			{
				return null;
			}
			else
			{
				// The Base64 result is decoded to the raw attribute bytes; an empty result string
				// gives an empty array.
				return this.wrapBase64Decode(responseResult.getResult());
			}
			
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	
	/**
	 * XML签名(内容)
	 * 
	 * @param data  原始字符串数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String xmlSignData(String data,String keyName,String password)
	{
		try
		{
			// Converts with charsetName and delegates.
			return xmlSignData(changeStringToByteByCharsetName(data), keyName, password);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * XML签名(内容)
	 * 
	 * @param data  原始二进制数据
	 * @param keyName 签名证书别名
	 * @param password 指定服务端证书(KeyName)的口令
	 * @return
	 */
	public String xmlSignData(byte[] data,String keyName,String password)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			// Only the raw data and signing key details are sent; the signed XML comes back
			// Base64-encoded.
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("XMLSignData", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();

			if(responseResult.getResult() == null)
			{
				return null;
			}
			else
			{
				// The signed XML is decoded from Base64 to text with charsetName.
				return this.wrapBase64AndCharsetDecode(responseResult.getResult());
			}
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * XML签名(内容)
	 * 
	 * @param data  原始字符串数据
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String xmlSignDataEx(String data,String keyName)
	{
		// Empty password string variant for text data.
		return this.xmlSignData(data, keyName, "");
	}
	/**
	 * XML签名(内容)
	 * 
	 * @param data  原始二进制数据
	 * @param keyName 签名证书别名
	 * @return
	 */
	public String xmlSignDataEx(byte[] data,String keyName)
	{
		return this.xmlSignData(data, keyName, "");
	}
	/**
	 * 验证XML签名值
	 * @param signData XML签名值字符串
	 * @return 错误码
	 */
	public int verifyXMLSignData(String signData)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			// The signed XML text is converted with charsetName and Base64-encoded, mirroring how
			// xmlSignData decoded it.
			paraMaps.put("signedData", this.wrapBase64AndCharsetEncode(changeStringToByteByCharsetName(signData)));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyXMLSignData", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			return responseResult.getErrorCode();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return responseResult.getErrorCode();
		}
	}
	
	/**
	 * PKCS7数字信封加密（字符串类型），使用当前设置的加密算法
	 * @param data
	 * @param keyName
	 * @return
	 */
	public String p7EncryptEvelopData(String data,String keyName)
	{
		try
		{
			// Converts with charsetName and delegates.
			return p7EncryptEvelopData(changeStringToByteByCharsetName(data),keyName);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	
	/**
	 * PKCS7数字信封加密（二进制数据类型），使用当前设置的加密算法
	 * @param data
	 * @param keyName
	 * @return
	 */
	public String p7EncryptEvelopData(byte[] data,String keyName)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			// The recipient is selected by key name, and encryptMethod, DES3_CBC by default, names
			// the content cipher.
			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7EncryptEvelopData", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	
	
	/**
	 * PKCS7数字信封加密，使用当前设置的加密算法，
	 * 明确指定加密证书进行加密
	 * @param data
	 * @param base64Cert
	 * @return
	 */
	public String p7EncryptEvelopDataByCert(String data,String base64Cert)
	{
		try
		{
			// Converts with charsetName and delegates.
			return p7EncryptEvelopDataByCert(changeStringToByteByCharsetName(data),base64Cert);
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7数字信封加密，使用当前设置的加密算法，
	 * 明确指定加密证书进行加密
	 * @param data
	 * @param base64Cert
	 * @return
	 */
	public String p7EncryptEvelopDataByCert(byte[] data,String base64Cert)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			// The recipient's Base64 certificate goes under publicKey.
			paraMaps.put("publicKey", base64Cert);
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7EncryptEvelopDataByCert", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	
	/**
	 * PKCS7数字信封加密（字符串类型），使用当前设置的加密算法
	 * 由颁发者名称及属性指定加密证书
	 * @param issuerName
	 * @param attrName
	 * @param attrType
	 * @param data
	 * @return
	 */
	public String p7EncryptEvelopDataByName(String issuerName,String attrName,int attrType,String data)
	{
		try
		{
			// Converts with charsetName and delegates.
			return p7EncryptEvelopDataByName(issuerName,attrName,attrType,changeStringToByteByCharsetName(data));
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}
	/**
	 * PKCS7数字信封加密（二进制数据类型），使用当前设置的加密算法
	 * 由颁发者名称及属性指定加密证书
	 * @param issuerName
	 * @param attrName
	 * @param attrType
	 * @param data
	 * @return
	 */
	public String p7EncryptEvelopDataByName(String issuerName,String attrName,int attrType,byte[] data)
	{
		try
		{
			Map<String,String> paraMaps = new HashMap<String,String>();
			// The recipient certificate is found by issuer, attribute name and attribute type.
			paraMaps.put("issuerName", issuerName);
			paraMaps.put("attrName", attrName);
			paraMaps.put("attrType", String.valueOf(attrType));
			paraMaps.put("encAlgName", encryptMethod);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isQ7", String.valueOf(isQ7));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7EncryptEvelopDataByName", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();
			
			return responseResult.getResult();
		}
		catch(Exception exp)
		{
			responseResult = wrapException(exp);
			return null;
		}
	}

    /**
     * The envelope is sent as given. The Base64 plaintext result is decoded with charsetName and
     * also written back into responseResult, so getResult afterwards returns the same text.
     */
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
            if (responseResult.getResult() == null)
                return null;
            responseResult.setResult(wrapBase64AndCharsetDecode(responseResult.getResult()));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * Empty password string variant of p7DecryptEvelopData.
     */
    public String p7DecryptEvelopDataEx(String evelopData, String keyName) {
        return p7DecryptEvelopData(evelopData, keyName, "");
    }

    /**
     * Converts with charsetName and delegates; password and signTime pass through unchanged.
     */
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

    /**
     * One request both signs with signKeyName and encrypts for encryptKeyName, using digestMethod
     * and encryptMethod together.
     */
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
            // Pending custom attributes are consumed here, before the processor is chosen.
            getP7CustomAttribute(paraMaps);
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(this.serverIpList, channelMode);
            // isAttachEnvelop picks the attached processor, and only that one receives
            // isIncludeAuth.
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

    /**
     * Empty password string variant for text data.
     */
    public String p7CreateSignedAndEnvelopEx(String data, String encryptKeyName, String signKeyName, String signTime) {
        return p7CreateSignedAndEnvelop(data, encryptKeyName, signKeyName, "", signTime);
    }

    public String p7CreateSignedAndEnvelopEx(byte[] data, String encryptKeyName, String signKeyName, String signTime) {
        return p7CreateSignedAndEnvelop(data, encryptKeyName, signKeyName, "", signTime);
    }

    /**
     * Converts with charsetName and delegates.
     */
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

    /**
     * Same as p7CreateSignedAndEnvelop, except that the recipient certificate is selected by
     * issuer, attribute name and type instead of a key name.
     */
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

    /**
     * Empty password string variant of the by-name form.
     */
    public String p7CreateSignedAndEnvelopByNameEx(String issuerName, String attrName, int attrType, String data,
                                                   String signKeyName, String signTime) {
        return p7CreateSignedAndEnvelopByName(issuerName, attrName, attrType, data, signKeyName, "", signTime);
    }

    public String p7CreateSignedAndEnvelopByNameEx(String issuerName, String attrName, int attrType, byte[] data,
                                                   String signKeyName, String signTime) {
        return p7CreateSignedAndEnvelopByName(issuerName, attrName, attrType, data, signKeyName, "", signTime);
    }

    /**
     * Opens and verifies in one request; isAttachEnvelop selects the verify processor the same way
     * creation selects its sign processor.
     */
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
            // The recovered plaintext comes back Base64 in srcData and is decoded in place with
            // charsetName; the error code is the return value.
            if (responseResult.getSrcData() != null) {
                responseResult.setSrcData(wrapBase64AndCharsetDecode(responseResult.getSrcData()));
            }
            return responseResult.getErrorCode();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }

    /**
     * Empty password string variant of p7VerifySignedAndEnvelop.
     */
    public int p7VerifySignedAndEnvelopEx(String evelopData, String keyName) {
        return p7VerifySignedAndEnvelop(evelopData, keyName, "");
    }

    /**
     * Every binary input goes through wrapBase64Encode, so null byte arrays in the parameters are
     * sent as the encoding of zero bytes. A null parameters object throws, giving null with code
     * 21111.
     */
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
            // The envelope comes back Base64 and is returned as raw bytes.
            if (responseResult.getResult() == null)
                return null;
            return wrapBase64Decode(responseResult.getResult());
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }

    }

    /**
     * Empty password string variant of the bank envelope creation.
     */
    public byte[] p7CreateBankSignedAndEnvelopEx(byte[] data, String certName, String signKeyName,
                                                 BankSignedAndEnvelopParameters bankSignedAndEnvelopParameters) {
        return p7CreateBankSignedAndEnvelop(data, certName, signKeyName, "", bankSignedAndEnvelopParameters);
    }

    /**
     * The envelope bytes are Base64-encoded with wrapBase64Encode. On success the server's source
     * data, which getBkEncryptData parses, stays in responseResult until the next call.
     */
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

    /**
     * Empty password string variant of the bank envelope verify.
     */
    public int p7VerifyBankSignedAndEnvelopEx(byte[] evelopData, String certName) {
        return p7VerifyBankSignedAndEnvelop(evelopData, certName, "");
    }

    /**
     * Parses the srcData of the latest response, so it must follow p7VerifyBankSignedAndEnvelop
     * with no request in between. The text holds five fields, each a label, a colon and a Base64
     * value, separated by single spaces. Labels are ignored and values are taken in the order
     * data, shareInfo, shareInfo2, serverInfo, organizationCode. A null srcData or a missing
     * separator throws, which yields null and code 21111.
     */
    public BankSignedAndEnvelopParameters getBkEncryptData() {
        try {
            BankSignedAndEnvelopParameters parameters = new BankSignedAndEnvelopParameters();
            String temp = responseResult.getSrcData();
            int head = 0;
            int tail = 0;
            // Each pass takes the text after the first colon up to the first space, then drops
            // everything through that space. For "d:X1 s:X2 t:X3 v:X4 o:X5" the first pass reads
            // X1 and leaves "s:X2 t:X3 v:X4 o:X5".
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
            // The last field has no trailing space, so it runs to the end of the text.
            parameters.setOrganizationCode(wrapBase64Decode(temp.substring(head)));

            return parameters;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * Uses signKeyName's bytes as the organization code and the bytes of "111" as the server info,
     * both in the JVM default charset.
     */
    public int PBC_Encrypt(String plainFile, String resultFile, String signKeyName, String certName) {
        return PBC_Encrypt(plainFile, resultFile, signKeyName, certName,
                signKeyName.getBytes(), "111".getBytes());
    }

    public int PBC_Encrypt(String plainFile, String resultFile, String signKeyName, String certName,
                           byte[] organizationCode, byte[] serverInfo) {
        // Switches this instance to GBSMS4_CBC for this and every later envelope call until
        // setEncryptMethod is called again.
        encryptMethod = TassCryptConst.GBSMS4_CBC;
        // readFromFile returns null when the file can't be opened or read, after setting 20011 or
        // 20012 in responseResult; that code is then returned below.
        byte[] data = readFromFile(plainFile);
        if (data != null) {
            BankSignedAndEnvelopParameters parameters = new BankSignedAndEnvelopParameters();
            parameters.setOrganizationCode(organizationCode);
            parameters.setServerInfo(serverInfo);
            // Both shared-info fields are sent as the encoding of zero bytes.
            parameters.setShareInfo("".getBytes());
            parameters.setShareInfo2("".getBytes());
            byte[] resultData = p7CreateBankSignedAndEnvelopEx(data, certName, signKeyName, parameters);
            if (resultData != null) {
                // writeFile returns responseResult's code, which after a successful write is still
                // the code from the envelope request.
                return writeFile(resultData, resultFile);
            }
        }
        // Reached on a read or envelope failure, returning whichever code was stored last.
        return responseResult.getErrorCode();
    }

    public int PBC_Decrypt(String signDataFile, String plainFile, String signCertName) {
        // Forces GBSMS4_CBC as PBC_Encrypt does, although the verify request below sends no
        // encAlgName.
        encryptMethod = TassCryptConst.GBSMS4_CBC;
        byte[] evelopData = readFromFile(signDataFile);
        // With a null certificate name nothing is sent, and the code left by readFromFile or by
        // the previous call is returned.
        if (signCertName != null) {
            // The file bytes are verified and decrypted in one request; only a zero result lets
            // getBkEncryptData parse the plaintext out of srcData.
            int ret = p7VerifyBankSignedAndEnvelopEx(evelopData, signCertName);
            if (ret == 0) {
                BankSignedAndEnvelopParameters parameters = getBkEncryptData();
                if (parameters != null) {
                    // Only the data field is written; the other parsed fields are dropped.
                    return writeFile(parameters.getData(), plainFile);
                }
            }
        }
        return responseResult.getErrorCode();
    }

    public String symmetricEncrypt(String data, String iv, int cbcMode,
                                   String keyName) {
        try {
            // Converts with charsetName and delegates.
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
            // iv is text: its bytes in the JVM default charset, not charsetName, are
            // Base64-encoded. A null iv leaves the key out entirely.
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

    /**
     * encryptedData must already be Base64 text. The plaintext comes back Base64, is decoded with
     * charsetName, and is stored back into responseResult.
     */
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
            responseResult.setResult(wrapBase64AndCharsetDecode(responseResult.getResult()));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * The recipient certificate is chosen by name, and the result is returned as the server
     * formatted it.
     */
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

    /**
     * The decrypted Base64 result is decoded with charsetName and written back into
     * responseResult.
     */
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
            responseResult.setResult(wrapBase64AndCharsetDecode(responseResult.getResult()));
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
                // The whole file is read with one read call into an array sized by available(),
                // then handed to the byte overload.
                pfxData = new byte[fInputStream.available()];
                fInputStream.read(pfxData);
            }
            return exportAlipayKeyPairByPFX(pfxData, password, encryptKeyName);
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * Returns the private-key result of the export request together with the certificate held
     * under slot VC of the same response.
     */
    public AlipayKeyPair exportAlipayKeyPairByPFX(byte[] pfxData, String password, String encryptKeyName) {
        try {
            String privateKey;
            String publicKey;
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("password", password);
            // The PFX bytes are encoded directly, without the null handling of wrapBase64Encode.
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
            // getCertInfo with BASE64CERT only reads the current response, so it must run before
            // any other request replaces it.
            publicKey = getCertInfo("VC", CertInfoType.BASE64CERT);
            AlipayKeyPair alipayPFXKeyPair = new AlipayKeyPair(privateKey, publicKey);
            return alipayPFXKeyPair;
        } catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * Signs a digest with the private key carried by the caller's key pair, together with
     * encryptKeyName. signTime is always sent empty, and the isIncludeAuth field is not consulted.
     */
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
            // The comparison is against an algorithm constant and uses equals, so it is
            // case-sensitive; every other digestMethod sends "true".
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

    /**
     * 
     * 【功  能】-------------------------- 支付宝 PKCS7 DS签名 ---------------------<br>
     * 【参  数】Input1：待签名原文
     *           Input2：私钥密钥名称
     *           Input3：密钥对
     * 【返回值】 Base64格式签名值 <br>
     */
    public String alipayPKCS7DetachedSign(String data, String encryptKeyName, AlipayKeyPair keyPair) {
        try {
            // Converts with charsetName and delegates.
            return alipayPKCS7DetachedSign(changeStringToByteByCharsetName(data), encryptKeyName, keyPair);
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
    public String alipayPKCS7DetachedSign(byte[] data, String encryptKeyName, AlipayKeyPair keyPair) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("EncryptKeyName", encryptKeyName);
            paraMaps.put("privateKey", keyPair.getPrivateKey());
            paraMaps.put("publicKey", keyPair.getPublicKey());
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            paraMaps.put("isIncludeCert", String.valueOf(this.isIncludeCert));
            paraMaps.put("isQ7", String.valueOf(this.isQ7));
            // Like the hash variant, but the whole data is sent; the same case-sensitive
            // comparison decides isIncludeAuth, and pending custom attributes are consumed.
            if (this.digestMethod.equals(TassCryptConst.TA_ALG_SM2)) {
                paraMaps.put("isIncludeAuth", "false");
            } else {
                paraMaps.put("isIncludeAuth", "true");
            }
            paraMaps.put("isIncludeSignTime", String.valueOf(this.isIncludeSignTime));
            paraMaps.put("signTime", "");
            getP7CustomAttribute(paraMaps);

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

    /**
     * subjectName, signAlgName and keyBits travel under the generic keys attrName, encAlgName and
     * data.
     */
    public AlipayKeyPair exportAlipayKeyPairByCSR(String subjectName, String signAlgName, int keyBits,
            String encryptKeyName) {
        try {
            String privateKey = "";
            String publicKey = "";
            String csr = "";
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("attrName", subjectName);
            paraMaps.put("encAlgName", signAlgName);
            paraMaps.put("data", String.valueOf(keyBits));
            paraMaps.put("EncryptKeyName", encryptKeyName);

            ISignServiceProcessor signProcessor = new SignServiceProcessor();
            signProcessor.initExecutor(this.serverIpList, this.channelMode);
            signProcessor.init("AlipayExportSecretKeyByCSR", paraMaps, getRequestExecutor());
            this.responseResult = signProcessor.process();
            privateKey = this.responseResult.getResult();
            if (privateKey == null) {
                return null;
            }
            // The response's certificate slot VC is read as the CSR before any other call can
            // replace the response.
            csr = getCertInfo("VC", CertInfoType.BASE64CERT);
            // The key pair always gets an empty public key here.
            AlipayKeyPair keyPair = new AlipayKeyPair(privateKey, publicKey);
            keyPair.setCsr(csr);
            return keyPair;
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    /**
     * The imprint is sent with isData set to "true". A null nonce leaves the nonce key out, and
     * certReq carries isCert.
     */
    public String tsaGenTimeStampToken(String oid, byte[] imprint, byte[] nonce, boolean isCert) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("imprint", Base64.encodeBase64String(imprint));
            paraMaps.put("policy", oid);
            if (nonce != null) {
                paraMaps.put("nonce", Base64.encodeBase64String(nonce));
            }
            paraMaps.put("certReq", String.valueOf(isCert));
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

    /**
     * Identical to tsaGenTimeStampToken except that isData is sent as "false"; digestMethod goes
     * as hashAlg in both.
     */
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
     * Verifies the token on its own, with certificate checking following isVerifyCert.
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
            return this.responseResult.getErrorCode();
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    /**
     * Also sends imprint, Base64-encoded under data.
     */
    public int tsaVerifyTimeStampToken(byte[] imprint, String tsaToken) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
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
            // The token is always sent, and the query replaces responseResult.
            tsaQueryTimeStampTokenInfo("UC", timeStampToken);
            String info = this.responseResult.getCertInfo("UC", timeStampTokenInfoType.toString());
            if (info == null || info.equalsIgnoreCase("")) {
                return "";
            }
            // Info values are Base64 and always decoded as UTF-8, whatever charsetName holds.
            // Exceptions are swallowed: the method then returns an empty string, and
            // responseResult keeps the query's outcome.
            return wrapBase64AndCharsetDecode(info, "utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the server's result text for the certificate check, or null on an exception.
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
            // The DER key comes back Base64 and is decoded with the BouncyCastle decoder.
            return org.bouncycastle.util.encoders.Base64.decode(this.responseResult.getResult());
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return null;
    }

    /**
     * Same input as validUserCert, but the error code is returned.
     */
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

    /**
     * rootCert and cert travel under CaCert and Cert.
     */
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
            // isVerifyCert is sent as "false", the only difference from unicomVerifyCert.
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

    /**
     * ruleName goes under issuerName, and the two ints go under attrType and certType as decimal
     * strings.
     */
    public String queryUserCertByName(String ruleName, String certName, int certUseType, int certUseWay) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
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
            // Every info type is requested at once with an empty slot name, then the wanted one is
            // read back by its toString() key. The query replaces responseResult.
            queryUserCertInfoByCert("", cert, CertInfoType.getALLCertInfoType());
            String info = this.responseResult.getCertInfo("", certInfoType.toString());
            if (info == null || info.equalsIgnoreCase("")) {
                return "";
            }
            // Values are Base64 and decoded as UTF-8; exceptions are swallowed and give an empty
            // string.
            return wrapBase64AndCharsetDecode(info, "utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The integer arguments reuse generic request keys: keyBits under data, validateYear under
     * signTime and usage under attrType.
     */
    public String generatDelegatePFX(String issuer, String subjectName, String pfxPassword, int keyBits,
            int validateYear, int usage) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("issuerName", issuer);
            paraMaps.put("attrName", subjectName);
            paraMaps.put("password", pfxPassword);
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

    /**
     * Same key mapping as generatDelegatePFX, with the key name under SignKeyName instead of an
     * issuer.
     */
    public String generatDelegatePFXByKeyname(String keyName, String subjectName, String pfxPassword, int keyBits,
            int validateYear, int usage) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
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

    /**
     * Returns the certificate text as the server sends it, or null on an exception.
     */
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
     * Returns the server's error code for the delete.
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
            // Delegates with certUseWay "1".
            return updateByCertName(certNameLabel, cert, "1");
        } catch (Exception e) {
            this.responseResult = wrapException(e);
        }
        return this.responseResult.getErrorCode();
    }

    /**
     * certUseWay goes under certType as given.
     */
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
            // Delegates with certUseWay "1".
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

    /**
     * p7VerifyAttachedSign stores the decoded source bytes here before replacing srcData with
     * text.
     */
    public byte[] getSrcDataByte() {
        return this.responseResult.getSrcDataByte();
    }

    /**
     * Reads from the latest response. A BASE64CERT request returns the stored certificate
     * directly; any other type is looked up in the cached info and, when missing, fetched by
     * sending that certificate back to the server.
     */
    public String getCertInfo(String certType, CertInfoType certInfoType) {
        try {
            if (certInfoType == CertInfoType.BASE64CERT) {
                return this.responseResult.getCertificate(certType);
            }
            String info = this.responseResult.getCertInfo(certType, certInfoType.toString());
            if (info == null) {
                // This fallback query replaces responseResult, so the result and certificates of
                // the earlier response are gone afterwards.
                queryUserCertInfoByCert(certType, this.responseResult.getCertificate(certType),
                        CertInfoType.getALLCertInfoType());
                info = this.responseResult.getCertInfo(certType, certInfoType.toString());
            }
            if (info == null || info.equalsIgnoreCase("")) {
                return "";
            }
            // Decodes as UTF-8 regardless of charsetName; exceptions are swallowed and give an
            // empty string.
            return wrapBase64AndCharsetDecode(info, "utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    public String rawSign_Sinopec(String data, String signKeyName, String password, int encodeMode,
            int errorCorrecting, int barSize, int returnFromat) {
        try {
            // Converts with charsetName and delegates.
            return rawSign_Sinopec(changeStringToByteByCharsetName(data), signKeyName, password, encodeMode,
                    errorCorrecting, barSize, returnFromat);
        } catch (Exception e) {
            this.responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * Sends the data under isIncludeData true with image options: encodeMode, errorCorrecting,
     * barSize and returnFromat as decimal strings, and margin fixed at 1.
     */
    public String rawSign_Sinopec(byte[] data, String signKeyName, String password, int encodeMode,
            int errorCorrecting, int barSize, int returnFromat) {
        try {
            Map<String, String> paraMaps = new HashMap<>();
            paraMaps.put("SignKeyName", signKeyName);
            paraMaps.put("hashAlg", this.digestMethod);
            paraMaps.put("msgSign", password);
            paraMaps.put("isIncludeData", String.valueOf(true));
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
            paraMaps.put("encodeMode", String.valueOf(encodeMode));
            paraMaps.put("errorCorrecting", String.valueOf(errorCorrecting));
            paraMaps.put("barSize", String.valueOf(barSize));
            paraMaps.put("returnFromat", String.valueOf(returnFromat));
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

    /**
     * Same request without the image options, under a separate processor name.
     */
    public String rawSign_SinopecEx(byte[] data, String signKeyName, String password) {
        try {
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
            // The data field is always the Base64 of zero bytes. The output is the server's
            // srcData decoded as UTF-8, or null when absent.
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

            // srcData is decoded as UTF-8 in place, so getSrcData gives text afterwards; the error
            // code is returned.
            if (responseResult.getSrcData() != null) {
            	responseResult.setSrcData(wrapBase64AndCharsetDecode(responseResult.getSrcData(),"UTF-8"));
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

            // The four integers travel as decimal strings, and the image comes back Base64 and is
            // returned as that text.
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
            // The result is decoded from Base64 with charsetName and stored back into
            // responseResult.
            responseResult.setResult(wrapBase64AndCharsetDecode(responseResult.getResult()));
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
            // Same request as barCodeQREncode; here the Base64 image is decoded to bytes.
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
            // The image bytes are Base64-encoded; the result is decoded to raw bytes with no
            // charset step.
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
            // Each signature's fields are flattened into keys with its index appended, so two
            // signatures give pdfSignCount 2 and keys SignKeyName0, SignKeyName1, stampName0 and
            // so on. A null signature list throws, giving null with code 21111.
            paraMaps.put("pdfSignCount", String.valueOf(pdfParameters.getPdfSignParameters().size()));
            for (int i = 0; i < pdfParameters.getPdfSignParameters().size(); i++) {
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

                Random rd = new Random();
                int random=rd.nextInt(10000);
                // The random key has no index, so each pass overwrites it and only the last value
                // is sent.
                paraMaps.put("random", String.valueOf(random));
                // A non-empty key password is not sent itself: SHA1 over its bytes and then the
                // key name's bytes, both in the JVM default charset, is Base64-encoded under
                // password plus the index. An empty one sends an empty value; a null one throws.
                if (!pdfParameters.getPdfSignParameters().get(i).getKeyPassword().equals("")) {
                    MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
                    sha1Digest.update(pdfParameters.getPdfSignParameters().get(i).getKeyPassword().getBytes());
                    sha1Digest.update(pdfParameters.getPdfSignParameters().get(i).getSignKeyName().getBytes());
                    paraMaps.put("password" + i, wrapBase64Encode(sha1Digest.digest()));
                } else {
                    paraMaps.put("password" + i, "");
                }
                paraMaps.put("hashAlg" + i, pdfParameters.getPdfSignParameters().get(i).getHashAlgName());
            }
            int pdfImageLen=0;
            // Images are optional: with a null list neither pdfImgCount nor any image key is sent.
            // Image fields use the same index-suffix scheme.
            if (pdfParameters.getImgParas() != null) {
                pdfImageLen = pdfParameters.getImgParas().size();
                paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
            }
            if (pdfParameters.getImgParas() != null) {
                for (int i = 0; i < pdfImageLen; i++) {
                    paraMaps.put("pdfImgHeight" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgHeight()));
                    paraMaps.put("pdfImgPageNum" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgPageNum()));
                    paraMaps.put("pdfImgWidth" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgWidth()));
                    paraMaps.put("pdfImgX" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgX()));
                    paraMaps.put("pdfImgY" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgY()));
                    paraMaps.put("pdfImgByte" + i, wrapBase64Encode(pdfParameters.getImgParas().get(i).getPdfImgBtye()));
                }
            }
            
            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("PDFSign", paraMaps, getRequestExecutor());

            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() != null) {
                // The signed PDF comes back Base64 and is returned as raw bytes.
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
           // Only the document, its password and the indexed image keys are sent, with no signing
           // parameters.
           int pdfImageLen=0;
            if (pdfParameters.getImgParas() != null) {
                pdfImageLen = pdfParameters.getImgParas().size();
                paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
            }
            if (pdfParameters.getImgParas() != null) {
                for (int i = 0; i < pdfImageLen; i++) {
                    paraMaps.put("pdfImgHeight" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgHeight()));
                    paraMaps.put("pdfImgPageNum" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgPageNum()));
                    paraMaps.put("pdfImgWidth" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgWidth()));
                    paraMaps.put("pdfImgX" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgX()));
                    paraMaps.put("pdfImgY" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgY()));
                    paraMaps.put("pdfImgByte" + i, wrapBase64Encode(pdfParameters.getImgParas().get(i).getPdfImgBtye()));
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
            // Same flattening as pdfSignature and the same PDFSign processor. The differences are
            // isIncludeAuth true and the hashed key password going under pdfPassword plus the
            // index instead of password plus the index.
            paraMaps.put("pdfSignCount", String.valueOf(pdfParameters.getPdfSignParameters().size()));
            for (int i = 0; i < pdfParameters.getPdfSignParameters().size(); i++) {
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

                Random rd = new Random();
                int random=rd.nextInt(10000);
                paraMaps.put("random", String.valueOf(random));
                    if (!pdfParameters.getPdfSignParameters().get(i).getKeyPassword().equals("")) {
                        MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
                        
                        sha1Digest.update(pdfParameters.getPdfSignParameters().get(i).getKeyPassword().getBytes());
                        sha1Digest.update(pdfParameters.getPdfSignParameters().get(i).getSignKeyName().getBytes());
                        paraMaps.put("pdfPassword" + i, wrapBase64Encode(sha1Digest.digest()));
                    } else {
                        paraMaps.put("pdfPassword" + i, "");
                    }
                paraMaps.put("hashAlg" + i, pdfParameters.getPdfSignParameters().get(i).getHashAlgName());

            }
           int pdfImageLen=0;
            if (pdfParameters.getImgParas() != null) {
                pdfImageLen = pdfParameters.getImgParas().size();
                paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
            }
            if (pdfParameters.getImgParas() != null) {
                for (int i = 0; i < pdfImageLen; i++) {
                    paraMaps.put("pdfImgHeight" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgHeight()));
                    paraMaps.put("pdfImgPageNum" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgPageNum()));
                    paraMaps.put("pdfImgWidth" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgWidth()));
                    paraMaps.put("pdfImgX" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgX()));
                    paraMaps.put("pdfImgY" + i, String.valueOf(pdfParameters.getImgParas().get(i).getPdfImgY()));
                    paraMaps.put("pdfImgByte" + i, wrapBase64Encode(pdfParameters.getImgParas().get(i).getPdfImgBtye()));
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
	 * 骑缝章盖印 图片处理
	 * 
	 * @param pdfParameters PDF文档、密码及各图片的页码、坐标、尺寸和图片数据
	 * @return 处理后的PDF文档字节流，当出现错误时返回null
	 */
	public byte[] pdfAcrossPageAddImage(PDFParameters pdfParameters) {
		try {
			// 初始化参数
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The same PDFAddImage request as pdfAddImage, with isIncludeAuth "true" added.
			paraMaps.put("isIncludeAuth", "true");
			paraMaps.put("pdfPassword", pdfParameters.getPasswd());

			paraMaps.put("data", wrapBase64Encode(pdfParameters.getPdf()));
			int pdfImageLen = 0;
			if (pdfParameters.getImgParas() != null) {
				pdfImageLen = pdfParameters.getImgParas().size();
				paraMaps.put("pdfImgCount", String.valueOf(pdfImageLen));
			}
			if (pdfParameters.getImgParas() != null) {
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

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFAddImage", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if (responseResult.getResult() == null) {
				return null;
			}
			byte[] resultPdfData = Base64.decodeBase64(responseResult.getResult());
			return resultPdfData;
		} catch (Exception e) {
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
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PDFVerifySign", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();

			// The verification list is returned as parsed by ResponseResult; the error code stays
			// in responseResult.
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
			// Names come back joined by semicolons. A null result throws here, giving null and
			// code 21111; a trailing semicolon adds no empty element, because split drops trailing
			// empties.
			String[] keys = responseResult.getResult().split(";");
			return keys;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * mainKey and macKeyName go under EncryptKeyName and data. The key comes back as hexadecimal
	 * text and is converted to bytes.
	 */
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
			// The key from getEncryptMacKey is sent as hexadecimal under privateKey, with the data
			// and any non-empty iv as Base64; the MAC comes back as hexadecimal.
			paraMaps.put("privateKey", HexConver.bytesToHexString(encryptMacKey));
			paraMaps.put("data", new String(Base64.encodeBase64(data)));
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

	/**
	 * Every field is sent as given, with TransactType fixed at "1"; the result text is returned
	 * unchanged.
	 */
	public String draftEncrypt(String draftKey, String YwType, String Date, String SerialNo, String Amount, String SendNode, String RecvNode, String OtherInfo) {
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

	/**
	 * Same fields as draftEncrypt plus CipherValue; only the error code is returned.
	 */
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
			return responseResult.getErrorCode();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	/**
	 * Adds the same image options as the other encoders, margin fixed at 1, and returns the Base64
	 * result as bytes.
	 */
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
			paraMaps.put("margin", String.valueOf(1));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DraftSignDataProcessor", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if(responseResult.getResult() == null)
				return null;
			byte[] draft = Base64.decodeBase64(responseResult.getResult());
			return draft;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * signData travels under CipherValue, as in draftDecrypt, alongside isVerifyCert.
	 */
	public int draftVerifySignData(String draftKey, String YwType, String Date, String SerialNo, String Amount, String SendNode, String RecvNode, String OtherInfo, String signData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("EncryptKeyName", draftKey);
			paraMaps.put("CipherValue", signData);
			paraMaps.put("TransactType", "1");
			paraMaps.put("YwType", YwType);
			paraMaps.put("Date", Date);
			paraMaps.put("SerialNo", SerialNo);
			paraMaps.put("Amount", Amount);
			paraMaps.put("SendNode", SendNode);
			paraMaps.put("RecvNode", RecvNode);
			paraMaps.put("OtherInfo", OtherInfo);
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DraftVerifySignDataProcessor", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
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
			// The result text is returned as its bytes in the JVM default charset, not
			// Base64-decoded; a null result throws and gives code 21111.
			return responseResult.getResult().getBytes();
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * keyName goes under data and attrType as a decimal string; the error code is the answer.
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
			// The stamp name goes under data.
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
			// The stamp bytes go Base64 under data, the name under attrName and the file type
			// under attrType.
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
			List<PDFstamp> pdfStamps = new ArrayList<PDFstamp>();
			// A null result, or one without a semicolon after its first character, gives an empty
			// list. So one record needs a trailing semicolon: "a,b;" gives one stamp, "a,b" gives
			// none.
			if(responseResult.getResult() == null || responseResult.getResult().indexOf(";") <= 0)
				return pdfStamps;

			// 结果以";"分隔，每条印章记录内部以","分隔
			String[] ss = responseResult.getResult().split(";");
			// Records without a comma after their first character are skipped; PDFstamp parses the
			// rest.
			for(String stmp : ss) {
				if(stmp.indexOf(",") <= 0)
					continue;
				pdfStamps.add(new PDFstamp(stmp));
			}
			return pdfStamps;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public int pfxDelete(String keyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The key name goes under data.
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
			// The container bytes go Base64 under data, with the key name, issuer and password
			// beside them.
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
			List<PCIEKeyContainer> keyContainers = new ArrayList<PCIEKeyContainer>();
			// Same rule as pdfStampSearch, but each record must contain # after its first
			// character, so "k#s;" yields one container.
			if(responseResult.getResult() == null || responseResult.getResult().indexOf(";") <= 0)
				return keyContainers;

			// 结果以";"分隔，每条密钥容器记录内部以"#"分隔
			String[] ss = responseResult.getResult().split(";");
			for(String stmp : ss) {
				if(stmp.indexOf("#") <= 0)
					continue;
				keyContainers.add(new PCIEKeyContainer(stmp));
			}
			return keyContainers;
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	public int appuserauthDelete(String keyName, String appIp) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// appIp goes under SignKeyName and keyName under EncryptKeyName.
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
			// Same key mapping as appuserauthDelete, to the save processor.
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
			// The PIN block comes back Base64 and is returned as raw bytes.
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
			paraMaps.put("pinBlock", wrapBase64Encode(encPinblock));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PinBlockDecrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			if(responseResult.getResult() == null)
				return null;
			byte[] pinBytes = wrapBase64Decode(responseResult.getResult());
			// The decoded PIN bytes become a String in the JVM default charset, not charsetName.
			return new String(pinBytes);
		}
		catch(Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	
	/**
	 * PIN加密并导出数字信封
	 * 
	 * @param keyName     加密密钥名称
	 * @param encPinBlock PIN block
	 * @param certName    证书名称
	 * @param account     账号
	 * @return 数字信封
	 */
	public String pinblockEncrptEnvelop(String keyName, byte[] encPinBlock, String certName, String account) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("pinBlockAccount", account);
			// The PIN block bytes go Base64, and the certificate is chosen by name under attrName.
			// The envelope text is returned as the server sends it.
			paraMaps.put("pinBlock", wrapBase64Encode(encPinBlock));
			paraMaps.put("attrName", certName);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PinBlockEncryptEnvelop", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			if (responseResult.getResult() == null) {
				return null;
			} else {
				return responseResult.getResult();
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 解PIN数字信封得到PIN block
	 * 
	 * @param decryptKeyName
	 * @param keyName
	 * @param pinblockEnvelop
	 * @param account
	 * @return PIN block 字节数组，需要自己解析账号和PIN
	 */
	public byte[] pinblockDecryptEnvelop(String decryptKeyName, String keyName, String pinblockEnvelop,
			String account) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("envelopedData", pinblockEnvelop);
			paraMaps.put("pinBlockAccount", account);
			paraMaps.put("EncryptKeyName", keyName);
			// Two key names travel: keyName under EncryptKeyName and decryptKeyName under
			// DecryptKeyName. The Base64 result is returned as raw bytes.
			paraMaps.put("DecryptKeyName", decryptKeyName);
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PinBlockDecryptEnvelop", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			byte[] result = null;
			if (responseResult.getResult() == null) {
				result = null;
			} else {
				String b64pinblock = responseResult.getResult();
				result = wrapBase64Decode(b64pinblock);
			}
			return result;
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 2.	对称加密
	 * @param data 要加密的明文
	 * @param iv 加密向量
	 * @param cbcMode 加密模式：1为CBC(加密向量参数必输)，其他为ECB模式(加密向量参数不需要输入)
	 * @param jobKey 工作密钥
	 * @return 密文
	 */
	public byte[] sinopec_symmetricEncrypt(byte[] data, byte[] iv, int cbcMode, byte[] jobKey) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			// The working key is sent as Base64 bytes in the EncryptKeyName slot instead of a key
			// name; iv is raw bytes here, whereas symmetricEncrypt takes it as text.
			paraMaps.put("EncryptKeyName", wrapBase64Encode(jobKey));
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			if (iv != null) {
				paraMaps.put("iv", wrapBase64Encode(iv));
			}
			paraMaps.put("data", wrapBase64Encode(data));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricEncrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			// A null result throws inside wrapBase64Decode, giving null and code 20001.
			return wrapBase64Decode(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * 3.	对称解密
	 * @param encryptedData 要解密的密文
	 * @param iv 加密向量
	 * @param cbcMode 加密模式：1为CBC(加密向量参数必输)，其他为ECB模式(加密向量参数不需要输入)
	 * @param jobKey 工作密钥
	 * @return 明文
	 */
	public byte[] sinopec_symmetricDecrypt(byte[] encryptedData, byte[] iv, int cbcMode, byte[] jobKey) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			// Same key and iv handling as the encrypt method; a null result returns null.
			paraMaps.put("EncryptKeyName", wrapBase64Encode(jobKey));
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			if (iv != null) {
				paraMaps.put("iv", wrapBase64Encode(iv));
			}
			paraMaps.put("encryptedData", wrapBase64Encode(encryptedData));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricDecrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			byte[] result = null;
			if (responseResult.getResult() == null) {
				result = null;
			} else {
				String b64data = responseResult.getResult();
				result = wrapBase64Decode(b64data);
			}
			return result;

		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 4.	会话密钥导出
	 * @param sessionKeyId 会话密钥id
	 * @param keyName
	 * @param base64PublicKey 对端的公钥
	 * @return 用对端公钥和用密钥名称加密的会话密钥，失败返回null
	 */
	public SinopecEncPublicKeyEntity sinopecSessionKeyExport(String sessionKeyId, String keyName,
			String base64PublicKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("data", sessionKeyId);
			paraMaps.put("publicKey", base64PublicKey);
			paraMaps.put("SignKeyName", keyName);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SessionKeyExport", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			String result = responseResult.getResult();
			if (result == null) {
				return null;
			}
			
			SinopecEncPublicKeyEntity pb = new SinopecEncPublicKeyEntity();
			// The result is split at its first comma: the part before is stored as encrypted by
			// public key, the part after as encrypted by key name. Without a comma substring
			// throws, giving null and code 21111.
			pb.setEncSessionKeyByPublicKey(result.substring(0, result.indexOf(",")));
			pb.setEncSessionKeyByKeyname(result.substring(result.indexOf(",")+1));
			
			return pb;
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 5.	会话密钥导入
	 * @param sessionKeyId 会话密钥id
	 * @param keyName
	 * @param encSessionKey 加密的会话密钥
	 * @return 导入结果
	 */
	public boolean sinopecSessionKeyImport(String sessionKeyId, String keyName, String encSessionKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("data", sessionKeyId);
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("encryptedData", encSessionKey);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SessionKeyImport", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			// True only when the result text is "true" in any letter case; a null result gives
			// false.
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	/**
	 * 6.	使用签名密钥对哈希值进行数字签名
	 * @param keyName 签名密钥名称
	 * @param password 签名密钥口令
	 * @param hashAlogName 杂凑算法
	 * @param hashData 哈希值
	 * @return 签名值
	 */
	public byte[] sinopecSignHash(String keyName, String password, String hashAlogName, byte[] hashData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("msgSign", password);
			paraMaps.put("hashAlg", hashAlogName);
			paraMaps.put("hashData", wrapBase64Encode(hashData));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SignHash", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			String result = responseResult.getResult();
			// The signature comes back Base64. Under 128 bytes it is parsed as a DER SEQUENCE of
			// two INTEGERs and converted to a fixed 64-byte r followed by s; 128 bytes or more are
			// returned as decoded.
			byte[] resultByte = Base64.decodeBase64(result.getBytes());
			if (resultByte.length < 128) {
				ASN1InputStream asn = new ASN1InputStream(resultByte);
				ASN1Sequence sequence = (ASN1Sequence) asn.readObject();
				// 将DER编码的签名转换为r||s格式
				byte[] smByte = new byte[32 * 2];
				// toByteArray keeps a sign byte, so r may be 33 bytes with a leading zero, of
				// which the last 32 are kept. A shorter r is right-aligned: 31 bytes land at
				// offset 1, leaving byte 0 zero.
				byte[] r = ((ASN1Integer) sequence.getObjectAt(0)).getValue().toByteArray();
				if (r.length < 32) {
					System.arraycopy(r, 0, smByte, 32 - r.length, r.length);
				} else {
					System.arraycopy(r, r.length - 32, smByte, 0, 32);
				}
				// s is placed the same way in the second half, so a 31-byte s starts at offset 33.
				byte[] s = ((ASN1Integer) sequence.getObjectAt(1)).getValue().toByteArray();
				if (s.length < 32) {
					System.arraycopy(s, 0, smByte, 64 - s.length, s.length);
				} else {
					System.arraycopy(s, s.length - 32, smByte, 32, 32);
				}
				resultByte = smByte;
			}
			return resultByte;

		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}

	/**
	 * 7.	验证签名
	 * @param publicKey 公钥
	 * @param hashAlogName 杂凑算法
	 * @param hashData SHA1或者SHA256/SM3结果
	 * @param signedData 签名
	 * @return 成功：0；失败：非0
	 */
	public int sinopecVerifySignHash(String publicKey, String hashAlogName, byte[] hashData, byte[] signedData) {
		try {
			String base64SignData = null;

			// A 64-byte input is taken as r followed by s, each 32 bytes read as an unsigned
			// integer and re-encoded as a DER SEQUENCE for the server. Any other length is sent as
			// given, as DER.
			if (signedData.length == 64) {
				byte[] rBytes = new byte[32];
				byte[] sBytes = new byte[32];
				System.arraycopy(signedData, 0, rBytes, 0, 32);
				System.arraycopy(signedData, 32, sBytes, 0, 32);

				ASN1EncodableVector asn1Vector = new ASN1EncodableVector();
				DERSequence derSequence = null;
				int firstByte = rBytes[0] & 0xFF;
				if (firstByte < 0x080) {
					asn1Vector.add(new ASN1Integer(new BigInteger(1, rBytes)));
				} else {
					byte[] temp = new byte[33];
					System.arraycopy(rBytes, 0, temp, 1, 32);
					asn1Vector.add(new ASN1Integer(new BigInteger(1, temp)));
				}

				firstByte = sBytes[0] & 0xFF;
				if (firstByte < 0x080) {
					asn1Vector.add(new ASN1Integer(new BigInteger(1, sBytes)));
				} else {
					byte[] temp = new byte[33];
					System.arraycopy(sBytes, 0, temp, 1, 32);
					asn1Vector.add(new ASN1Integer(new BigInteger(1, temp)));
				}
				derSequence = new DERSequence(asn1Vector);
				base64SignData = wrapBase64Encode(derSequence.getEncoded(ASN1Encoding.DER));
			} else {
				base64SignData = wrapBase64Encode(signedData);
			}

			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("publicKey", publicKey);
			paraMaps.put("hashAlg", hashAlogName);
			paraMaps.put("hashData", wrapBase64Encode(hashData));
			paraMaps.put("signedData", base64SignData);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SignHashVerify", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			// On an exception the return is -1, while responseResult holds the mapped error code.
			return -1;
		}
	}

	/**
	 * 8.	根据公钥生成SM2的Z
	 * @param keyName 非对称密钥对名称
	 * @return sm2的z值
	 */
	public String sinopecGenSM2ZByPublicKey(String keyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The key name goes under SignKeyName; the Z value is returned as the server formats
			// it.
			paraMaps.put("SignKeyName", keyName);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_GenerateSM2ZByPublicKey", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * 9.	对称加密密钥
	 * @param encKeyName 加密密钥名称
	 * @param jobKey 待加密的密钥
	 * @return 加密后的密钥
	 */
	public String sinopecSymmetricEnctyptJobKey(String encKeyName, byte[] jobKey) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", encKeyName);
			paraMaps.put("data", Base64.encodeBase64String(jobKey));
			// The job key goes Base64 under data, with cbcMode "0" and an empty iv.
			paraMaps.put("cbcMode", "0");
			paraMaps.put("iv", "");

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricEncryptJobKey", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 10.	对称解密密钥
	 * @param keyId
	 * @param encJobKeyData
	 * @param isNewSessionKey true：密钥种子重新生成; false 密钥种子使用静态密钥
	 * @return 解密后的密钥
	 */
	public String sinopecSymmetricDectyptJobKey(String keyId, String encJobKeyData, boolean isNewSessionKey) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", keyId);
			paraMaps.put("encryptedData", encJobKeyData);
			// isNewSessionKey is sent under isReturnCert. The Base64 result is decoded with
			// charsetName; a null result throws inside the decoder, giving null and 20001.
			paraMaps.put("isReturnCert", String.valueOf(isNewSessionKey));
			paraMaps.put("cbcMode", "0");
			paraMaps.put("iv", "");

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SymmetricDecryptJobKey", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			return wrapBase64AndCharsetDecode(responseResult.getResult());

		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 11.	获取可用会话密钥列表
	 * @return 可用会话密钥列表
	 */	
	public String sinopecSessionKeyList() {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("Sinopec_SessionKeyList", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			// Returns the server's list text unchanged.
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 使用根证书验证用户证书
	 * @param rootCert 根证书
	 * @param userCert 用户证书
	 * @return 验证结果
	 */
	public boolean verifyUserCertByRootcert(String rootCert, String userCert) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("rootCert", rootCert);
			paraMaps.put("userCert", userCert);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifyUserCertByRootCert", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			// Returns the boolean parsed by ResponseResult; any exception gives false.
			return responseResult.getVerifyResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return false;
	}

	/**
	 * 签名接口
	 * 
	 * @param data       签名原文
	 * @param keyName    签名私钥名称
	 * @param password 签名密钥口令
	 * @return 签名结果
	 */
	public String cup_SignData(byte[] data, String keyName, String password) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("SignKeyName", keyName);
			// The data is signed on the server with digestMethod as hashAlg; no local hashing or Z
			// value is involved.
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPSignData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 验签接口
	 * 
	 * @param certName   对端证书名称
	 * @param data       验签原文
	 * @param signData   签名结果
	 * @return 0成功
	 */
	public int cup_verifySignData(String certName, byte[] data, String signData) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			// The peer certificate is chosen by name under attrName, and the answer is the error
			// code.
			paraMaps.put("attrName", certName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPVerifyignData", paraMaps, getRequestExecutor());

			responseResult = signServiceProcessor.process();

			return responseResult.getErrorCode();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}

	/**
	 * 数字信封加密
	 * @param data 需要加密的数据
	 * @param iv 加密向量
	 * @param cbcMode 加密模式
	 * @param certName 证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 加密后的数据   加密数据+“,”+”用对方证书公钥加密后的对称密钥”等等
	 */
	public String[] cup_encryptEvelopData(byte[] data, String iv, int cbcMode, String certName, int encAlg) {
		try {
			String encAlgName= "SM4";
			
			// encAlg 0 selects DESede and any other value SM4.
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			
			if(iv != null){
				// iv is text, and its default-charset bytes are Base64-encoded; a null iv leaves
				// the key out.
				paraMaps.put("iv", wrapBase64Encode(iv.getBytes()));
			}
			
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPEncryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			if (responseResult.getResult() == null) {
				return null;
			} else {
				// The result is split on every comma and returned as the pieces; their number is
				// not checked.
				return responseResult.getResult().split(",");
			}

		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 数字信封加密
	 * @param data 需要加密的数据
	 * @param certName 证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 加密后的数据   加密数据+“,”+”用对方证书公钥加密后的对称密钥”等等
	 */
	public String[] cup_encryptEvelopData(byte[] data, String certName, int encAlg) {
		try {
			String encAlgName= "SM4";
			
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
			// cbcMode is fixed at "0" and no iv is sent.
			paraMaps.put("cbcMode", "0");
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPEncryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			if (responseResult.getResult() == null) {
				return null;
			} else {
				return responseResult.getResult().split(",");
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 数字信封加密
	 * @param data  要加密的数据
	 * @param certName 证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 加密后的数据   加密数据的密文形式+‘，’+密钥加密后的密文形式
	 */
	public String[] cup_encryptEvelopDataHex(String data, String certName, int encAlg) {
		try {
			String encAlgName= "SM4";
			
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("attrName", certName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", "0");
			// data goes as given, without Base64 or charset conversion, to a separate Hex
			// processor.
			paraMaps.put("data", data);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPEncryptEvelopDataHex", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			if (responseResult.getResult() == null) {
				return null;
			} else {
				return responseResult.getResult().split(",");
			}
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 数字信封解密
	 * @param encryptedData  加密后的数据的密文形式  二进制格式
	 * @param encryptedSessionKey 密钥加密后的密文形式 二进制格式
	 * @param iv 加密向量
	 * @param cbcMode 加密模式
	 * @param keyName 解密证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 解密后的数据
	 */
	public String cup_decryptEvelopData(String encryptedData, String encryptedSessionKey, String iv, int cbcMode, String keyName, int encAlg){
		try {
			String encAlgName= "SM4";
			
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encAlgName", encAlgName);
			paraMaps.put("cbcMode", String.valueOf(cbcMode));
			
			if(iv != null){
				paraMaps.put("iv", wrapBase64Encode(iv.getBytes()));
			}
			
			paraMaps.put("encryptedData", encryptedData);
			// encryptedSessionKey goes under data and encryptedData under its own key. The Base64
			// plaintext is decoded with charsetName and stored back into responseResult.
			paraMaps.put("data", encryptedSessionKey);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPDecryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			if (responseResult.getResult() == null) {
				return null;
			} else {
				responseResult.setResult(wrapBase64AndCharsetDecode(responseResult.getResult()));
			}
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	
	/**
	 * 数字信封解密
	 * @param encryptedData  加密后的数据的密文形式 二进制格式 密文形式
	 * @param encryptedSessionKey 用公钥加密后的密钥的密文形式 二进制格式 密文形式
	 * @param keyName 证书名称
	 * @param encAlg 对称算法：0为DESede，其他为SM4
	 * @return 明文形式
	 */
	public String cup_decryptEvelopData(String encryptedData, String encryptedSessionKey, String keyName, int encAlg) {
		try {
			String encAlgName= "SM4";
			
			if(encAlg == 0){
				encAlgName = "DESede";
			}
			
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", keyName);
			paraMaps.put("encAlgName", encAlgName);
			// Same as the overload above with cbcMode "0" and no iv.
			paraMaps.put("cbcMode", "0");
			paraMaps.put("encryptedData", encryptedData);
			paraMaps.put("data", encryptedSessionKey);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("CUPDecryptEvelopData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();

			if (responseResult.getResult() == null) {
				return null;
			} else {
				responseResult.setResult(wrapBase64AndCharsetDecode(responseResult.getResult()));
			}

			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}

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
            // Same keys as cup_decryptEvelopData but sent to the Hex processor, and the result is
            // returned undecoded.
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
            responseResult = wrapException(e);
        }
        return null;

    }

    /**
     * Signs with the key named by keyName, using digestMethod as the hash. Returns the server result
     * as is, which can be null.
     */
    public String nuc_SignData(byte[] data, String keyName, String password) {
        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("SignKeyName", keyName);
            paraMaps.put("hashAlg", digestMethod);
            paraMaps.put("msgSign", password);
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

    public int nuc_verifySignData(String certName, byte[] data,
                                  String signWithNoMsg) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("hashAlg", digestMethod);
            // The signature goes under signedData and the certificate is chosen by name.
            paraMaps.put("signedData", signWithNoMsg);
            paraMaps.put("data", wrapBase64AndCharsetEncode(data));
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

    public String[] nuc_encryptEvelopData(byte[] srcData, String certName,
                                          String encAlgName) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", encAlgName);
            paraMaps.put("data", wrapBase64AndCharsetEncode(srcData));

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_EncryptEvelopData", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            // The result is split on every comma and returned as the pieces.
            return responseResult.getResult().split(",");

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    public String[] nuc_encryptEvelopDataHex(String srcData, String certName,
                                             String encAlgName) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", encAlgName);
            // Text input is sent as given to the Hex processor.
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

    public String nuc_decryptEvelopData(String encryptedData,
                                        String encryptedSessionKey, String keyName) {
        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("encryptedData", encryptedData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_DecryptEvelopData", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            // The Base64 plaintext is decoded with charsetName and stored back into
            // responseResult.
            responseResult.setResult(
                    wrapBase64AndCharsetDecode(responseResult.getResult()));
            return responseResult.getResult();
        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }

    public String nuc_decryptEvelopDataHex(String encryptedData,
                                           String encryptedSessionKey, String keyName) {
        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyName);
            paraMaps.put("encryptedData", encryptedData);
            paraMaps.put("data", encryptedSessionKey);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_DecryptEvelopDataHex", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            // The result is returned undecoded.
            return responseResult.getResult();

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;
    }

    public String[] nuc_getSessionCryptKey(String certName, String encAlgName) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("attrName", certName);
            paraMaps.put("encAlgName", encAlgName);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("NUC_GetSessionCryptKey", paraMaps,
                    getRequestExecutor());
            responseResult = signServiceProcessor.process();
            if (responseResult.getResult() == null)
                return null;

            // The result is split on commas. nuc_encryptArray and nuc_encryptFile use element 0
            // for each update call and hand back element 1.
            return responseResult.getResult().split(",");

        } catch (Exception e) {
            responseResult = wrapException(e);
        }
        return null;

    }

    public String nuc_getSessionCryptKeyEx(String encryptedSessionKey,
                                           String keyName) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("EncryptKeyName", keyName);
            // The encrypted session key goes under data. The result comes back as text, and the
            // decrypt methods use it as the update key.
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

    public byte[] nuc_updateEncrypt(byte[] srcData, String sessionCryptKey) {
        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            // The plain bytes go Base64 under encryptedData and the session key under data.
            // Padding is left to the caller: nuc_encryptArray and nuc_encryptFile pad before
            // calling.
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

    public byte[] nuc_updateDecrypt(byte[] encryptedData, String sessionCryptKey) {

        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(encryptedData));
            paraMaps.put("data", sessionCryptKey);
            // A fixed EncryptKeyName accompanies the request; padding is removed by the callers,
            // not here.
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
                                     String encAlgName) {
        try {
            // One more slot than items: index 0 holds the second session-key element, and the
            // items follow from index 1.
            String[] results = new String[srcDatas.size() + 1];
            String[] sessionCryptKeys = nuc_getSessionCryptKey(certName, encAlgName);
            if (sessionCryptKeys == null)
                return null;

            results[0] = sessionCryptKeys[1];
            // The block size is 16 for every encAlgName, including "02".
            int blockSize = 16;
            if (encAlgName.equals("02")) {
                blockSize = 16;
            }
            byte[] b;
            int i = 1;
            for (byte[] srcData : srcDatas) {
                // Each item is padded to a 16-byte multiple and encrypted in its own update call
                // with the same session key. A 20-byte item becomes 32 bytes, and a 16-byte item
                // also becomes 32.
                byte[] encodeSrcBytes = PKCS5Padding.encode(srcData, blockSize);
                b = nuc_updateEncrypt(encodeSrcBytes, sessionCryptKeys[0]);
                // Any failed item returns null for the whole call, discarding the results gathered
                // so far.
                if (b == null)
                    return null;

                results[i] = wrapBase64Encode(b);
                i++;
            }

            return results;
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

            // The encrypted session key is first turned into the update key by
            // nuc_getSessionCryptKeyEx; every entry of encryptedDatas is then decoded as Base64
            // ciphertext.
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

                // Padding is stripped per item with block size 16, matching nuc_encryptArray,
                // which pads each item separately.
                encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);

                // Text is built with charsetName, or with the JVM default when it matches
                // TA_DEFAULT_ENCODING.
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

    public List<byte[]> nuc_decryptArrayEx(String[] encryptedDatas,
                                           String encryptedSessionKey, String keyName) {
        try {
            // Same as nuc_decryptArray but returns the unpadded bytes without any charset
            // decoding.
            List<byte[]> results = new ArrayList<byte[]>();
            int blockSize = 16;

            encryptedSessionKey = nuc_getSessionCryptKeyEx(encryptedSessionKey,
                    keyName);
            if (encryptedSessionKey == null)
                return null;

            for (String encryptedData : encryptedDatas) {
                byte[] encodeSrcBytes = wrapBase64Decode(encryptedData);
                byte[] encodeBytes = nuc_updateDecrypt(encodeSrcBytes,
                        encryptedSessionKey);
                if (encodeBytes == null)
                    return null;

                encodeBytes = PKCS5Padding.decpde(encodeBytes, blockSize);

                results.add(encodeBytes);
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

            // The buffer is bufferedDataSize rounded down to a multiple of 16, so every full chunk
            // sent for decryption stays block-aligned.
            byte[] tempbytes = new byte[(bufferedDataSize) / blockSize
                    * blockSize];
            int byteread = 0, available = 0;
            byte[] encodeBytes = null;
            for (int i = 0; i < encryptFiles.size(); i++) {
                String decryptFile = decryptFiles.get(i);
                // 读入多个字节到字节数组中，byteread为一次读入的字节数
                String encryptFile = encryptFiles.get(i);
                in = new FileInputStream(encryptFile);
                // available() at open time is the remaining count used to detect the last chunk.
                available = in.available();

                File file = new File(decryptFile);
                // An existing output file is deleted so the appends below start from empty.
                if (file.exists()) {
                    file.delete();
                }

                while ((byteread = in.read(tempbytes)) != -1) {
                    available -= byteread;
                    byte[] encodeSrcBytes;
                    // While bytes remain, the whole buffer is sent; the final chunk is copied to
                    // its exact length. For an 8208-byte file with a 4096-byte buffer: 4096 (4112
                    // left), 4096 (16 left), then 16 as the last chunk.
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
                    // The output is reopened for each chunk, its previous handle closed first, and
                    // written at its current end.
                    randomFile = new RandomAccessFile(decryptFile, "rw");
                    long fileLength = randomFile.length();
                    randomFile.seek(fileLength);
                    randomFile.write(encodeBytes);
                }

                randomFile.close();
                in.close();

            }

            // Success returns an empty string; a failure returns null with the error in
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

    public String nuc_encryptFile(List<String> plainFiles, List<String> encryptFiles,
                                  String certName, String encAlgName) {
        RandomAccessFile randomFile = null;
        FileInputStream in = null;

        try {
            int blockSize = 16;
            byte[] tempbytes = new byte[(bufferedDataSize) / blockSize
                    * blockSize];
            int byteread = 0, available = 0;
            byte[] encodeSrcBytes = null;
            // Element 0 of the session key pair drives each update call; element 1 is returned at
            // the end.
            String[] sessionCryptKeys = nuc_getSessionCryptKey(certName, encAlgName);
            if (sessionCryptKeys == null)
                return null;

            for (int i = 0; i < plainFiles.size(); i++) {
                String plainFile = plainFiles.get(i);
                // 读入多个字节到字节数组中，byteread为一次读入的字节数
                String encryptFile = encryptFiles.get(i);
                in = new FileInputStream(plainFile);
                // available() at open time counts down to find the final chunk, the only one
                // padded.
                available = in.available();
                File file = new File(encryptFile);
                if (file.exists()) {
                    file.delete();
                }

                // Only the final chunk is padded. If the file length is an exact multiple of the
                // buffer, the last read fills the buffer, and padding still adds one full extra
                // block. An empty file still makes one last chunk, its padding block.
                boolean noChunk = true;
                while ((byteread = in.read(tempbytes)) != -1 || noChunk) {
                    noChunk = false;
                    byteread = Math.max(byteread, 0);

                    // For a 5000-byte file and a 4096-byte buffer: the first read leaves 904, so
                    // the whole buffer goes unpadded; the second reads 904, brings the count to 0,
                    // and is padded to 912.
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
                    // As in nuc_decryptFile, the output is reopened per chunk and appended at its
                    // end.
                    randomFile = new RandomAccessFile(encryptFile, "rw");
                    long fileLength = randomFile.length();
                    randomFile.seek(fileLength);

                    randomFile.write(cbuf);

                }

                randomFile.close();
                in.close();

            }

            // Returns element 1 of the session key pair, the same value nuc_encryptArray puts in
            // slot 0.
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

    public String uaes_pboc_Auth1(String deviceNo, String random, int algType) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("random", random);
            paraMaps.put("algType", String.valueOf(algType));
            // validity is fixed at "0"; uaes_etc_Auth sends it from its argument instead.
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

    public String uaes_pboc_Auth2(String deviceNo, String S1, String E1,
                                  String clientCert) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("deviceNo", deviceNo);
            // S1 and E1 go under signedData and encryptedData, and clientCert under userCert.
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
            // F2 goes under data.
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

    public String uaes_etc_Auth(String deviceNo, String random, int algType,
                                int validity) {

        try {

            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("deviceNo", deviceNo);
            paraMaps.put("random", random);
            paraMaps.put("algType", String.valueOf(algType));
            // validity is a caller argument here, sent as a decimal string.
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
            // data is sent as given, and the result text is returned unchanged.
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
	
	/**
	 * 加密
	 * @param deviceNo			设备索引
	 * @param data				待加密数据
	 * @return 					加密数据
	 */
	public byte[]  uaes_encrypt(String deviceNo, byte[] data) {
		try {
			
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("deviceNo", deviceNo);
			// The data goes Base64; the Base64 result is returned as raw bytes, or null when
			// absent.
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("UAES_Encrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			if(responseResult.getResult() == null){
				return null;
			}
			return wrapBase64Decode(responseResult.getResult());
			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	/**
	 * 解密
	 * @param deviceNo			设备索引
	 * @param encryptedData		加密数据
	 */
	public byte[]  uaes_decrypt(String deviceNo, byte[] encryptedData) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("deviceNo",deviceNo);
			// The ciphertext bytes go Base64 under encryptedData.
			paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(encryptedData));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("UAES_Decrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			if(responseResult.getResult() == null){
				return null;
			}
			return wrapBase64Decode(responseResult.getResult());
			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 生成MAC值
	 * @param deviceNo	 	设备索引
	 * @param data			待加密数据
	 * @return mac			mac值
	 */
	public byte[]  uaes_genMac(String deviceNo, byte[] data) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("deviceNo",deviceNo);
			// Same encoding as uaes_encrypt; the MAC comes back Base64 and is returned as bytes.
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("UAES_GenMac", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			if(responseResult.getResult() == null){
				return null;
			}
			return wrapBase64Decode(responseResult.getResult());
			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 验证签名
	 * @param cert			用户证书
	 * @param srcData		待验签原文
	 * @param signedData 	签名
	 */
	public int jlht_verifySignByCert(String cert, byte[] srcData, String signedData) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("userCert",cert);
			paraMaps.put("data",wrapBase64AndCharsetEncode(srcData));
			paraMaps.put("signedData",signedData);
			// hashAlg is sent empty rather than as digestMethod, and certificate checking follows
			// isVerifyCert.
			paraMaps.put("hashAlg","");
			paraMaps.put("isVerifyCert",String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("JLHTVerifySignByCert", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return responseResult.getErrorCode();
			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return responseResult.getErrorCode();
		}
	}
	
	/**
	 * 获取加密机监控状态
	 */
	public S_MonitorData getMonitorData() {
		try {
			S_MonitorData monitorData = new S_MonitorData();
			
			Map<String, String> paraMaps = new HashMap<>();
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GetMonitorData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			if(responseResult.getResult() == null){
				return null;
			}
			
			// The result is split by semicolons into CPU usage, memory usage and the network list.
			// Example "12.5;40;eth0,100,200#eth1,1,2" gives two network entries. Fewer than three
			// parts, or a non-numeric value, throws and returns null with code 21111.
			String[] temp = responseResult.getResult().split(";");
			monitorData.setCpuUsage(Float.valueOf(temp[0]));
			monitorData.setMemoryUsage(Float.valueOf(temp[1]));
			
			List<S_NetData> netDatas = new ArrayList<S_NetData>();
			monitorData.setNetDatas(netDatas);
			
			/* netinfo format: name,rxbyte,txbyte# */
			temp = temp[2].split("#");
			for (int i = 0; i < temp.length; i++) {
				String[] s = temp[i].split(",");
				
				// Entries without exactly three comma parts are skipped, so an empty or malformed
				// entry adds nothing.
				if (s.length != 3) {
					continue;
				}

				S_NetData netData = new S_NetData();
				netData.setEthname(s[0]);
				netData.setRxbyterate(Float.valueOf(s[1]));
				netData.setTxbyterate(Float.valueOf(s[2]));
				netDatas.add(netData);
			}
			
			return monitorData;
			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	/**
	 * 增加应用
	 * @param loginUserName		登陆用户名
	 * @param loginPassword		登录用户密码
	 * @param appName			应用账户名称
	 * @param appIp				应用账户关联ip
	 * @return					操作结果
	 */
	public boolean addApplication(String loginUserName, String loginPassword,
			String appName, String appIp) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginPassword",loginPassword);
			paraMaps.put("appName",appName);
			paraMaps.put("appIp",appIp);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AddApplication", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			// Boolean.valueOf gives true only for "true" in any letter case; a null result gives
			// false.
			return Boolean.valueOf(responseResult.getResult());			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	/**
	 * 删除应用
	 * @param loginUserName		登陆用户名
	 * @param loginPassword		登录用户密码
	 * @param appName			应用账户名称
	 * @return					操作结果
	 */
	public boolean deleteApplication(String loginUserName, String loginPassword,
			String appName) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginPassword",loginPassword);
			// Same credentials as addApplication, and the result text becomes a boolean the same
			// way.
			paraMaps.put("appName",appName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DeleteApplication", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult());			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	/**
	 * 增加对称密钥
	 * @param loginUserName			登陆用户名
	 * @param loginPassword			登录用户密码
	 * @param symmetryKeyName		密钥名
	 * @param symmetryAlgName		密钥算法
	 */
	public boolean addSymmetryKey(String loginUserName, String loginPassword,
			String symmetryKeyName, String symmetryAlgName){
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginPassword",loginPassword);
			paraMaps.put("symmetryKeyName",symmetryKeyName);
			// The algorithm name goes as given under symmetryAlgName.
			paraMaps.put("symmetryAlgName",symmetryAlgName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("addSymmetryKey", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult());			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	/**
	 * 删除对称密钥
	 * @param loginUserName			登陆用户名
	 * @param loginPassword			登录用户密码
	 * @param symmetryKeyName		密钥名
	 */
	public boolean deleteSymmetryKey(String loginUserName, String loginPassword,
			String symmetryKeyName){
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginPassword",loginPassword);
			// Same pattern as addSymmetryKey without the algorithm name.
			paraMaps.put("symmetryKeyName",symmetryKeyName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("deleteSymmetryKey", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult());			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	/**
	 * 生成RSA非对称密钥
	 * @param len				密钥长度
	 */
	public String genRsaKeyPair(String len){
		try {
			Map<String, String> paraMaps = new HashMap<>();
			// len is a string sent as given; the key pair comes back as the server formats it.
			paraMaps.put("len",len);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("genRsaKeyPair", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return responseResult.getResult();
			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	/**
	 * 生成SM2非对称密钥
	 */
	public String genSm2KeyPair(){
		try {
			// No arguments are sent, and the result is returned unchanged.
			Map<String, String> paraMaps = new HashMap<>();
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("genSm2KeyPair", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return responseResult.getResult();
			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 为应用增加密钥访问权限
	 * @param loginUserName		登陆用户名
	 * @param loginPassword		登录用户密码
	 * @param appUserName		应用账户名称
	 * @param keyName			密钥名	
	 */
	public boolean addApplicationAuth(String loginUserName, String loginPassword, String appUserName, String keyName) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginPassword",loginPassword);
			paraMaps.put("appName",appUserName);
			// The key name goes under keyName here, while managerAddApplicationAuth sends the same
			// processor the container under SignKeyName and the password under loginUserPassword.
			paraMaps.put("keyName",keyName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AddApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult());			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 为应用删除密钥访问权限
	 * @param loginUserName		登陆用户名
	 * @param loginPassword		登录用户密码
	 * @param appUserName		应用账户名称
	 * @param keyName			密钥名	
	 */
	public boolean deleteApplicationAuth(String loginUserName, String loginPassword, String appUserName, String keyName) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginPassword",loginPassword);
			paraMaps.put("appName",appUserName);
			// Same key names as addApplicationAuth, to the delete processor.
			paraMaps.put("keyName",keyName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DeleteApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	
	/**
	 * 新增用户
	 */
	public boolean addUser(String loginUserName, String loginPassword, String addUserName) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginPassword",loginPassword);
			// addUserName goes as given, and the result becomes a boolean.
			paraMaps.put("addUserName",addUserName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AddUser", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult());			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	
	public boolean deleteUser(String loginUserName, String loginPassword, String deleteUserName) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginPassword",loginPassword);
			// Mirror of addUser with deleteUserName.
			paraMaps.put("deleteUserName",deleteUserName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DeleteUser", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult());			
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	public String getCertByKeyNameOrCertMark(String keyName, boolean isCertMark){
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("SignKeyName", keyName);
			// isCertMark is sent as "true" or "false"; the certificate comes back as text.
			paraMaps.put("isCertMark", String.valueOf(isCertMark));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("getCertByKeynameOrCertMark", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	public String getKeyNameByAttrValue(String attrValue, int attrType) {
		try {		
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("data", attrValue);
			// The value goes under data and attrType as a decimal string.
			paraMaps.put("attrType", String.valueOf(attrType));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("getKeynameByAttrvalue", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
 
	public boolean managerAddApplicationAuth(String loginUserName, String loginPassword, String appUserName, String keyContainerName) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			// The password goes under loginUserPassword, unlike the loginPassword key of
			// addApplicationAuth.
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("appName",appUserName);
			paraMaps.put("SignKeyName",keyContainerName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AddApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			// The null guard gives the same false that Boolean.valueOf(null) would.
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	public boolean managerDeleteApplicationAuth(String loginUserName, String loginPassword, String appUserName, String keyContainerName) { 
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("appName",appUserName);
			// Same keys as managerAddApplicationAuth, sent to the delete processor.
			paraMaps.put("SignKeyName",keyContainerName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DeleteApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");	
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	public boolean managerAddApplication(String loginUserName, String loginPassword, String appUserName, String appIp) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("appName",appUserName);
			// Same processor as addApplication, with loginUserPassword as the password key.
			paraMaps.put("appIp",appIp);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AddApplication", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");	
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	public boolean managerDeleteApplication(String loginUserName, String loginPassword, String appUserName){
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			// Same as deleteApplication but with loginUserPassword as the password key.
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("appName",appUserName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("DeleteApplication", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");	
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	public boolean managerBindingCertByKeyName(String loginUserName, String loginPassword,
			String keyContainerName, String rootCertName, String base64Cert) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("SignKeyName",keyContainerName);
			// The certificate goes under userCert and its root, by name, under rootCertName.
			paraMaps.put("rootCertName",rootCertName);
			paraMaps.put("userCert",base64Cert);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("bindingCertByKeyname", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	public boolean managerDeleteKeyByKeyName(String loginUserName, String loginPassword, String keyContainerName) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginUserPassword",loginPassword);
			// Only the container name and the credentials are sent.
			paraMaps.put("SignKeyName",keyContainerName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("deleteKeyByKeyname", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	public String managerGenP10(String loginUserName, String loginPassword, String keyContainerName,
			String subject, String signAlgName, int keySize) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("SignKeyName",keyContainerName);
			paraMaps.put("subject",subject);
			paraMaps.put("signAlgName",signAlgName);
			// keySize travels as a decimal string under keysize; the Base64 result is decoded with
			// charsetName.
			paraMaps.put("keysize",String.valueOf(keySize));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("genP10", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			if(responseResult.getResult() != null){
				return wrapBase64AndCharsetDecode(responseResult.getResult());
			}
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	public boolean managerImportRootCert(String loginUserName, String loginPassword, String rootCertName, 
			String rootCert, String certEncode) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("rootCertName",rootCertName);
			paraMaps.put("rootCert",rootCert);
			// certEncode goes under the certEndode key, spelled as the request expects.
			paraMaps.put("certEndode", certEncode);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("importRootCert", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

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
            // A present result is Base64 text and is decoded with charsetName.
            if (responseResult.getResult() != null)
                return wrapBase64AndCharsetDecode(responseResult.getResult());

            return responseResult.getResult();
        }
        catch (Exception e) {
            responseResult = wrapException(e);
            return null;
        }
    }

    /**
     * Splits on commas only when one is present. Blank entries are skipped, and an entry without a
     * colon gets :9080 for channel mode 0 or :9443 otherwise. Example: "hostA, hostB:8000" with
     * mode 1 gives "hostA:9443" and "hostB:8000", because each result is trimmed after the port is
     * added.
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

    /**
     * Lazily creates the static executor with this instance's conTime and soTime. Every later
     * call, from any instance, returns the same object, so the timeouts set before the first
     * request stay in force.
     */
    private IRequestExecutor getRequestExecutor() {
        if (m_executor == null) {
            m_executor = new HttpRequestExecutor();

            m_executor.SetTimeOut(conTime, soTime);
        }

        return m_executor;
    }

    /**
     * Asks the server for the Z value of the certificate chosen by issuer, attribute and type,
     * replacing responseResult. A missing result returns null, which the hashing methods treat as
     * no Z value.
     */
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
        if (responseResult.getResult() != null)
            return wrapBase64Decode(responseResult.getResult());

        return null;
    }

    /**
     * Same as generateSM2ZByName for a certificate given directly as Base64 text.
     */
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

    /**
     * Digests Z followed by the data and returns Base64. Z is used only on the SM3 branch; for any
     * other digest sm2z is ignored. A null data array throws NullPointerException, which callers
     * report as 21111.
     */
    private String generateDataHash(byte[] sm2z, byte[] data) throws NoSuchAlgorithmException {
        MessageDigest mdigest = null;
        // The same BouncyCastle SM3 class that generateFileHash uses.
        org.bouncycastle.crypto.digests.SM3Digest sm3Digest = null;
        byte[] hashBytes = null;
        boolean isSM3 = false;

        if (digestMethod.equalsIgnoreCase("SM3"))
            isSM3 = true;

        if (isSM3) {
            sm3Digest = new org.bouncycastle.crypto.digests.SM3Digest();
            if (sm2z != null)
                sm3Digest.update(sm2z, 0, sm2z.length);
        } else
            mdigest = MessageDigest.getInstance(digestMethod);

        if (isSM3)
            sm3Digest.update(data, 0, data.length);
        else
            mdigest.update(data);

        if (isSM3) {
            hashBytes = new byte[32];
            sm3Digest.doFinal(hashBytes, 0);
        } else
            hashBytes = mdigest.digest();

        return wrapBase64Encode(hashBytes);
    }

    /**
     * Streams the file in 1024-byte chunks after any Z value, with the same SM3-or-MessageDigest
     * choice as generateDataHash. Every failure, an unknown digest name included, is wrapped in
     * TA_GenerateFileDigestException, which wrapException maps to 20003.
     */
    private String generateFileHash(byte[] sm2z, String fileName) throws TA_GenerateFileDigestException {
        FileInputStream fInputStream = null;
        MessageDigest mdigest = null;
        SM3Digest sm3Digest = null;
        byte[] hashBytes = null;
        boolean isSM3 = false;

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

        // Finishing happens after the stream is closed; SM3 output is 32 bytes.
        if (isSM3) {
            hashBytes = new byte[32];
            sm3Digest.doFinal(hashBytes, 0);
        } else
            hashBytes = mdigest.digest();

        return wrapBase64Encode(hashBytes);
    }

    /**
     * Returns the digest name of the first SignerInfo, translated by SigndeDataHelper. Known names
     * pass through, the one dotted identifier checked is mapped to TA_DIGEST_SM3, and anything
     * else, including an empty name when there are no signers, is returned unchanged. Decode and
     * parse failures become TA_GeneratePKCS7SM2ZValueException, code 20004.
     */
    private String getP7DigestAlg(String p7SignData) throws TA_GeneratePKCS7SM2ZValueException {
        String digestName = "";
        SigndeDataHelper signdeHelper = new SigndeDataHelper();
        try {
            byte[] signDataBytes = wrapBase64Decode(p7SignData);
            CMSSignedData cmsSignedData = new CMSSignedData(signDataBytes);
            SignedData signedData = SignedData.getInstance(cmsSignedData.toASN1Structure().getContent());
            ASN1Set signInfoSet = signedData.getSignerInfos();
            SignerInfo signerInfo = null;
            if (signInfoSet.size() > 0) {
                signerInfo = org.bouncycastle.asn1.cms.SignerInfo.getInstance(signInfoSet.getObjectAt(0).toASN1Primitive());
                org.bouncycastle.asn1.x509.AlgorithmIdentifier digestAlgorithmId = signerInfo.getDigestAlgorithm();

                digestName = signdeHelper.getDigestAlgName(digestAlgorithmId.getAlgorithm().getId());
            }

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

    /**
     * Looks for the signer's SM2 Z value inside a PKCS7 signature. Only the first signer is read,
     * and only when it has no authenticated attributes and its digest name from SigndeDataHelper
     * equals the dotted identifier; otherwise null is returned. A signature with no signers
     * throws, reported as code 20004.
     */
    private byte[] generatePKCS7SM2ZValue(String p7SignData) throws TA_GeneratePKCS7SM2ZValueException {
        byte[] Z = null;

        try {
            X509Certificate x509Certificate = null;
            byte[] signDataBytes = wrapBase64Decode(p7SignData);
            CMSSignedData cmsSignedData = new CMSSignedData(signDataBytes);
            SignedData signedData = SignedData.getInstance(cmsSignedData.toASN1Structure().getContent());
            ASN1Set signInfoSet = signedData.getSignerInfos();
            SignerInfo signerInfo = null;
            if (signInfoSet.size() > 0)
                signerInfo = org.bouncycastle.asn1.cms.SignerInfo.getInstance(signInfoSet.getObjectAt(0).toASN1Primitive());

            ASN1Set authAttrs = signerInfo.getAuthenticatedAttributes();
            if (authAttrs == null) {
                AlgorithmIdentifier digestAlgorithmId = signerInfo.getDigestAlgorithm();
                SigndeDataHelper signdeHelper = new SigndeDataHelper();
                String digestName = signdeHelper.getDigestAlgName(digestAlgorithmId.getAlgorithm().getId());
                if (digestName.toUpperCase().equals("1.2.156.10197.1.401")) {
                    SignerIdentifier sIdentifier = signerInfo.getSID();
                    SignerId sid = null;
                    IssuerAndSerialNumber issuerAndSerialNumber = null;
                    // A tagged identifier carries a key identifier; otherwise it is an issuer and
                    // serial number pair. Both forms become a SignerId for matching.
                    if (sIdentifier.isTagged()) {
                        ASN1OctetString octs = ASN1OctetString.getInstance(sIdentifier.getId());
                        sid = new SignerId(octs.getOctets());
                    } else {
                        issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(sIdentifier.getId());
                        sid = new org.bouncycastle.cms.SignerId(issuerAndSerialNumber.getName(), issuerAndSerialNumber.getSerialNumber().getValue());
                    }

                    // An absent certificate set is treated as empty.
                    ASN1Encodable[] encodables = signedData.getCertificates() == null ? new ASN1Encodable[0] : signedData.getCertificates().toArray();
                    if (encodables.length > 0) {
                        for (int i = 0; i < encodables.length; i++) {
                            X509CertificateHolder certificateHolder = new X509CertificateHolder(encodables[i].toASN1Primitive().getEncoded());
                            // The first embedded certificate that matches the signer supplies Z
                            // through its Base64 DER form. If none match, Z stays null and the
                            // hash is computed without it.
                            if (sid.match(certificateHolder)) {
                                x509Certificate = new X509CertificateObject(certificateHolder.toASN1Structure());
                                Z = generateSM2ZByCert(wrapBase64Encode(x509Certificate.getEncoded()));
                                break;
                            }
                        }
                    } else {
                        // Reached when the certificate set is empty or absent. This branch needs the
                        // issuer-and-serial SID: with a key-identifier SID, issuerAndSerialNumber is
                        // null and the call ends in TA_GeneratePKCS7SM2ZValueException.
                        // BigInteger.toByteArray keeps a sign byte, so serial 128 yields bytes 00 80.
                        Z = generateSM2ZByName("", HexConver.byte2HexStr(issuerAndSerialNumber.getSerialNumber().getValue().toByteArray()), TassCryptConst.TA_CERTQ_ATTR_SERIALNUMBER, TassCryptConst.TA_SIGN_KEYCONTAIN);
                    }
                }
            }
        }
        catch (Exception e) {
            throw new TA_GeneratePKCS7SM2ZValueException(e);
        }

        return Z;
    }

    /**
     * Public entry for a Z lookup by name. It returns the server's Z bytes only when isSM2Z is
     * true and signMethod is SM3withSM2, ignoring case; otherwise it returns null without any
     * request, leaving responseResult unchanged.
     */
    public byte[] generateSM2ZValue(boolean isSM2Z, String issuerName, String attrName, int attrType, int certType) throws TA_Base64DecodeException, TA_ClientRequestConnectionException {
        byte[] sm2z = null;

        if (isSM2Z) {
            if (signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SM3WITHSM2))
                sm2z = generateSM2ZByName(issuerName, attrName, attrType, certType);
        }

        return sm2z;
    }

    /**
     * Reads the whole trimmed path with one read into an array sized by available(). On failure it
     * returns null and marks the current responseResult with 20011 for a missing file or 20012 for
     * other I/O errors, instead of replacing it.
     */
    private byte[] readFromFile(String plainFile) {
        byte[] data = null;

        try (FileInputStream fileInputStream = new FileInputStream(plainFile.trim())) {
            data = new byte[fileInputStream.available()];
            fileInputStream.read(data);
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

    /**
     * Writes data to the trimmed path, replacing any file there. Failures set 20013 or 20014 on
     * the current responseResult; success leaves it alone, so the return is whatever code the
     * previous request left.
     */
    private int writeFile(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path.trim())) {
            out.write(data);
            out.flush();
        }
        catch (FileNotFoundException e) {
            responseResult.setErrorCode(20013);
            responseResult.setErrorMessage(e.getMessage());
        }
        catch (IOException e) {
            responseResult.setErrorCode(20014);
            responseResult.setErrorMessage(e.getMessage());
        }

        return responseResult.getErrorCode();
    }

    /**
     * Copies pending attributes into the request as p7customAttributesCount plus isAuth, oid and
     * attrVal keys suffixed by index; two attributes give count 2 and keys isAuth0, oid0,
     * attrVal0, isAuth1, oid1, attrVal1. Values are Base64. With nothing pending, no key is added.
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

            // Clearing here makes each batch single-use, whether or not the request that follows
            // succeeds.
            m_P7customAttributes = null;
        }
    }

    /**
     * An empty string gives an empty array without decoding; null, or any decoder exception,
     * becomes TA_Base64DecodeException, code 20001.
     */
    public byte[] wrapBase64Decode(String data) throws TA_Base64DecodeException {
        try {
            if (!data.equalsIgnoreCase(""))
                return Base64.decodeBase64(data);

            return new byte[0];
        }
        catch (Exception e) {
            throw new TA_Base64DecodeException(e);
        }
    }

    /**
     * Static and null-tolerant: null encodes the way an empty array would.
     */
    public static String wrapBase64Encode(byte[] data) {
        if (data != null)
            return new String(Base64.encodeBase64(data));

        return new String(Base64.encodeBase64(new byte[0]));
    }

    /**
     * Empty input returns an empty string. Otherwise it decodes the Base64 and builds text in the
     * given charset, or in the JVM default when the name matches TA_DEFAULT_ENCODING. Null input,
     * a bad charset or a decoder error becomes TA_Base64DecodeException.
     */
    private String wrapBase64AndCharsetDecode(String data, String charsetName) throws TA_Base64DecodeException {
        try {
            if (data.equalsIgnoreCase(""))
                return "";

            if (charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING))
                return new String(Base64.decodeBase64(data));

            return new String(Base64.decodeBase64(data), charsetName);
        }
        catch (Exception e) {
            throw new TA_Base64DecodeException(e);
        }
    }

    /**
     * Uses the instance charsetName; the callers that need UTF-8 use the two-argument form.
     */
    private String wrapBase64AndCharsetDecode(String data) throws TA_Base64DecodeException {
        return wrapBase64AndCharsetDecode(data, charsetName);
    }

    /**
     * Encodes caller text with charsetName, or with the JVM default when it matches
     * TA_DEFAULT_ENCODING. A null string or an unknown charset becomes TA_Base64DecodeException,
     * code 20001.
     */
    private byte[] changeStringToByteByCharsetName(String data) throws TA_Base64DecodeException {
        try {
            if (charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING))
                return data.getBytes();

            return data.getBytes(charsetName);
        }
        catch (Exception e) {
            throw new TA_Base64DecodeException(e);
        }
    }

    /**
     * No null check: any failure during encoding, null input included, surfaces as
     * TA_Base64DecodeException.
     */
    private String wrapBase64AndCharsetEncode(byte[] data) throws TA_Base64DecodeException {
        try {
            return new String(Base64.encodeBase64(data));
        }
        catch (Exception e) {
            throw new TA_Base64DecodeException(e);
        }
    }

    /**
     * Maps an exception to a fresh ResponseResult. The class must match exactly, so subclasses
     * fall through: a FileNotFoundException gets 21111, not the 20005 given to IOException.
     */
    private ResponseResult wrapException(Exception e) {
        ResponseResult responseResult = new ResponseResult();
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

        // When the wrapped cause has a cause of its own, that inner exception's text is appended:
        // an exception wrapping X, which wraps Y, ends with its own message, then " : ", then
        // Y.toString().
        if (e.getCause() != null && e.getCause().getCause() != null)
            responseResult.setErrorMessage(responseResult.getErrorMessage() + " : " + e.getCause().getCause());

        return responseResult;
    }

    /**
     * Queries the token's details for certType and leaves them in responseResult, where
     * getTimeStampTokenInfo reads them.
     */
    private int tsaQueryTimeStampTokenInfo(String certType, String timeStampToken) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", timeStampToken);
            paraMaps.put("certType", certType);

            ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
            signServiceProcessor.initExecutor(serverIpList, channelMode);
            signServiceProcessor.init("TSAQueryTimeStampTokenInfo", paraMaps, getRequestExecutor());
            responseResult = signServiceProcessor.process();

            return responseResult.getErrorCode();
        }
        catch (Exception e) {
            responseResult = wrapException(e);
            return responseResult.getErrorCode();
        }
    }
    
    /**
     * Requests the listed info types as one attrType string made of their values, each followed by
     * a comma: types with values 1 and 2 give "1,2,". The answer stays in responseResult for the
     * caller to read.
     */
    private int queryUserCertInfoByCert(String certType, String cert, CertInfoType[] certInfoTypes) {
        try {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("data", cert);
            StringBuilder stringBuilder = new StringBuilder();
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
