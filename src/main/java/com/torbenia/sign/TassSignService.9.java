package com.torbenia.sign;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client facade that sends each operation as a named command with string parameters to the servers
 * in serverIpList. Every public method builds a fresh processor, so changes to serverIpList or
 * channelMode take effect from the next call.
 */
public class TassSignService {
	/**
	 * Each call replaces this field with its own outcome, including failures from wrapException.
	 * Only the most recent call's result remains, and calls running at once on one instance
	 * overwrite each other's result.
	 */
	private ResponseResult responseResult = new ResponseResult();
	private int channelMode = 0;
	private boolean isVerifyCert = true;		//做证书验证时的验证证书开关

	/**
	 * Starts empty and is handed to initExecutor on every call exactly as it stands at that
	 * moment.
	 */
	private List<String> serverIpList = new ArrayList<String>();

	/**
	 * UAES解密
	 * @param deviceNo 设备号
	 * @param encryptedData 密文的字节数组
	 * @return 解密结果，失败返回null
	 */
	public byte[] uaes_decrypt(String deviceNo,byte[] encryptedData){
		try{
			Map<String, String> paraMaps = new HashMap<String, String>();
	        paraMaps.put("deviceNo", deviceNo);
	        // Binary input goes out as text through wrapBase64AndCharsetEncode. The reply is read
	        // back with wrapBase64Decode below, so the two encodings must stay paired.
	        paraMaps.put("encryptedData", wrapBase64AndCharsetEncode(encryptedData));
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("UAES_Decrypt", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			// A null result and a caught exception both end in null. The two cases can be told
			// apart only through what responseResult holds afterwards.
			if (responseResult.getResult() == null){
				return null;
			}
			return wrapBase64Decode(responseResult.getResult());
		}catch(Exception e){
			// Exceptions never reach the caller. They are turned into a ResponseResult and the
			// method falls through to return null.
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * UAES生成MAC值 
	 * @param deviceNo 设备号
	 * @param data :原文
	 * @return : Mac 值
	 */
	public  byte[] uaes_genMac(String deviceNo,byte[] data){
	    try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("deviceNo", deviceNo);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("UAES_GenMac", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			if (responseResult.getResult() == null){
				return null;
			}
			return wrapBase64Decode(responseResult.getResult());
		}catch(Exception e){
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * JLHT证书验签接口
	 * @param cert：证书 base64编码
	 * @param srcData：原文
	 * @param signedData：签名值
	 * @return 错误码
	 */
	public int jlht_verifySignByCert(String cert,byte[] srcData, String signedData){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("userCert", cert);
			paraMaps.put("data", wrapBase64AndCharsetEncode(srcData));
			paraMaps.put("signedData", signedData);
			paraMaps.put("hashAlg", "");
			// Sent as the text "true" or "false", taken from the instance-wide switch rather than
			// from a parameter.
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("JLHTVerifySignByCert", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			// Returns the error code on success and on failure alike. On failure it is the code of
			// the ResponseResult built by wrapException.
			return responseResult.getErrorCode();
		}catch(Exception e){
			responseResult = wrapException(e);
		}
		return responseResult.getErrorCode();
	}
		
	/**
	 * 获取设备监控数据
	 * @return
	 */
	public S_MonitorData getMonitorData(){
		try{
			S_MonitorData result = new S_MonitorData();
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("GetMonitorData", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			if(responseResult.getResult() == null){
				return null;
			}
			
			// The expected reply is "cpu;memory;netlist", for example
			// "12.5;40.0;eth0,100,200#eth1,0,5". Fewer than three fields, including "12.5;40.0;"
			// whose trailing empty field split drops, makes tmpS[2] throw, so the method returns
			// null.
			String[] tmpS = responseResult.getResult().split(";");
			// A field that Float.valueOf cannot parse throws NumberFormatException, which is
			// caught below and makes the whole method return null.
			result.setCpuUsage(Float.valueOf(tmpS[0]));
			result.setMemoryUsage(Float.valueOf(tmpS[1]));
			List<S_NetData> tmpN = new ArrayList<S_NetData>();
			// The list is attached before it is filled. Entries added in the loop are visible
			// through result because it holds this same list.
			result.setNetDatas(tmpN);
			
			// Interfaces are separated by "#" and each carries "name,rx,tx". The example above
			// yields two entries: eth0 with 100 and 200, and eth1 with 0 and 5.
			tmpS = tmpS[2].split("#");
			for(int m=0;m<tmpS.length;m++){
				String[] s2 = tmpS[m].split(",");
				// Entries without exactly three comma-separated parts are skipped rather than
				// failing the call. An empty interface field therefore gives an empty list.
				if(s2.length == 3){
					S_NetData tmpD = new S_NetData();
					tmpD.setEthname(s2[0]);
					tmpD.setRxbyterate(Float.valueOf(s2[1]));
					tmpD.setTxbyterate(Float.valueOf(s2[2]));
					tmpN.add(tmpD);
				}
			}
			return result;
		}catch(Exception e){			
			// Any parse or transport failure discards the partly built result and returns null.
			responseResult = wrapException(e);
		}
		return null;
	}
	
	//获取cpu使用率
	public String getCPUMonitorData(){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("MonitorCpu", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	//获取以太网使用率
	public String getEthernetMonitorData(){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("MonitorEthernet", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
 
	//获取文件系统使用率
	public String getFileSystemMonitorData(){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("MonitorFileSystem", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	//获取内存使用率
	public String getMemoryMonitorData(){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
	        ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("MonitorMemory", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * 密钥管理添加应用方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appName 应用名
	 * @param appIp 应用IP
	 * @return 结果
	 */
	public boolean addApplication(String loginUserName, String loginPassword, String appName,String appIp){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("appName", appName);
			paraMaps.put("appIp", appIp);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddApplication", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			// Boolean.valueOf is true only for "true" in any letter case. A null result or any
			// other text, such as "1", gives false.
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥管理删除应用方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appName 应用名
	 * @return 结果
	 */
	public boolean deleteApplication(String loginUserName, String loginPassword, String appName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("appName", appName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteApplication", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 对称密钥管理添加密钥方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param symmetryKeyName 对称密钥名称
	 * @param symmetryAlgName 对称密钥算法名
	 * @return 结果
	 */
	public boolean addSymmetryKey(String loginUserName, String loginPassword, String symmetryKeyName, 
			String symmetryAlgName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("symmetryKeyName", symmetryKeyName);
			paraMaps.put("symmetryAlgName", symmetryAlgName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("addSymmetryKey", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 对称密钥管理删除密钥方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param symmetryKeyName 对称密钥名称
	 * @return 结果
	 */
	public boolean deleteSymmetryKey(String loginUserName, String loginPassword,String symmetryKeyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("symmetryKeyName", symmetryKeyName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("deleteSymmetryKey", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥管理生成RSA密钥方法
	 * @param len 密钥长度
	 * @return 结果
	 */
	public String genRsaKeyPair(String len) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The key length is passed through unchecked as text.
			paraMaps.put("len", len);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("genRsaKeyPair", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	/**
	 * 密钥管理生成SM2密钥方法
	 * @return 结果
	 */
	public String genSm2KeyPair() {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("genSm2KeyPair", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 密钥管理添加应用授权方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param keyName 密钥名
	 * @return 结果
	 */
	public boolean addApplicationAuth(String loginUserName, String loginPassword, 
			String appUserName, String keyName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			// appUserName goes out under the key "appName". The manager variant of this command
			// further down sends the key under "SignKeyName" instead of "keyName".
			paraMaps.put("appName", appUserName);
			paraMaps.put("keyName", keyName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	/**
	 * 密钥管理删除应用授权方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param keyName 密钥名
	 * @return 结果
	 */
	public boolean deleteApplicationAuth(String loginUserName, String loginPassword, 
			String appUserName, String keyName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("appName", appUserName);
			paraMaps.put("keyName", keyName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	
	/**
	 * 密钥管理添加用户方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param addUserName 添加用户名
	 * @return 结果
	 */
	public boolean addUser(String loginUserName, String loginPassword, String addUserName){
		try{
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);		
			paraMaps.put("addUserName", addUserName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddUser", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥管理删除用户方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param deleteUserName 待删除用户名
	 * @return 结果
	 */
	public boolean deleteUser(String loginUserName, String loginPassword, 
			String deleteUserName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginPassword", loginPassword);
			paraMaps.put("deleteUserName", deleteUserName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteUser", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult());
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 根据密钥名或证书标识取证书
	 * @param keyName：密钥名或证书标识
	 * @param isKeyName：是否为证书标识
	 * @return 证书
	 */
	public String getCertByKeyNameOrCertMark(String keyName, boolean isKeyName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			// The flag is sent under "isCertMark", so true marks keyName as a certificate mark as
			// far as the request is concerned.
			paraMaps.put("isCertMark", String.valueOf(isKeyName));
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("getCertByKeynameOrCertMark", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return  responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}

	
	/**
	 * 根据属性值取密钥名
	 * @param attrValue :属性值
	 * @param attrType：属性类型
	 * @return SignKeyName
	 */
	public String getKeyNameByAttrValue(String attrValue, int attrType){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			// The attribute value travels under the generic key "data" and the type as its decimal
			// text, for example 2 becomes "2".
			paraMaps.put("data", attrValue);
			paraMaps.put("attrType", String.valueOf(attrType));
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("getKeynameByAttrvalue", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return  responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
			return null;
		}
	}
	
	/**
	 * 密钥管理添加应用授权方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param keyContainerName 密钥名
	 * @return 结果
	 */
	public boolean managerAddApplicationAuth(String loginUserName, String loginPassword,
			String appUserName,String keyContainerName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			// The manager methods send the password under "loginUserPassword", not
			// "loginPassword". They share command names such as AddApplicationAuth with the
			// methods above, so the two groups send different parameter names for the same
			// command.
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("appName", appUserName);
			paraMaps.put("SignKeyName", keyContainerName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			// The null check gives the same outcome as Boolean.valueOf(null), which is false. Any
			// non-null text other than "true" in any case also gives false.
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥管理删除应用授权方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param keyContainerName 密钥名
	 * @return 结果
	 */
	public boolean managerDeleteApplicationAuth(String loginUserName, String loginPassword,
			String appUserName,String keyContainerName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("appName", appUserName);
			paraMaps.put("SignKeyName", keyContainerName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	
	/**
	 * 密钥管理添加应用方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @param appIp 应用IP
	 * @return 结果
	 */
	public boolean managerAddApplication(String loginUserName,String loginPassword, String appUserName,
			String appIp){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("appName", appUserName);
			paraMaps.put("appIp", appIp);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("AddApplication", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	
	/**
	 * 密钥管理删除应用方法
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param appUserName 应用名
	 * @return 结果
	 */
	public boolean managerDeleteApplication(String loginUserName, String loginPassword,
			String appUserName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("appName", appUserName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("DeleteApplication", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 证书绑定至固定的密钥容器下
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param keyContainerName 密钥名
	 * @param rootCertName 根证书名称
	 * @param base64Cert 证书
	 * @return 结果
	 */
	public boolean managerBindingCertByKeyName(String loginUserName, String loginPassword, String keyContainerName, 
			String rootCertName, String base64Cert){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("SignKeyName", keyContainerName);
			paraMaps.put("rootCertName", rootCertName);
			paraMaps.put("userCert", base64Cert);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("bindingCertByKeyname", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

	/**
	 * 密钥硬件容器删除密钥
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param keyContainerName 密钥名
	 * @return 结果
	 */
	public boolean managerDeleteKeyByKeyName(String loginUserName, String loginPassword, String keyContainerName){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("SignKeyName", keyContainerName);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("deleteKeyByKeyname", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}
	
	/**
	 * 密钥硬件容器生成P10
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param keyContainerName 密钥名
	 * @param subject 申请证书 subject
	 * @param signAlgName 签名算法
	 * @param keySign 密钥长度
	 * @return 结果
	 */
	public String managerGenP10(String loginUserName, String loginPassword,
			String keyContainerName, String subject,
			String signAlgName, int keySign){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("SignKeyName", keyContainerName);
			paraMaps.put("subject", subject);
			paraMaps.put("signAlgName", signAlgName);
			// The int parameter keySign is sent as the decimal text of "keysize", for example 2048
			// becomes "2048".
			paraMaps.put("keysize", String.valueOf(keySign));
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("genP10", paraMaps, getRequestExecutor());
			responseResult = processor.process();

			// Only a non-null result is passed to wrapBase64AndCharsetDecode. A null result falls
			// through and is returned as null.
			if(responseResult.getResult() != null) {
				return wrapBase64AndCharsetDecode(responseResult.getResult());
			}
			
			return responseResult.getResult();
		} catch (Exception e) {
			responseResult = wrapException(e);
		}
		return null;
	}
	
	/**
	 * 导入根证书
	 * @param loginUserName 登录用户名
	 * @param loginPassword 登录密码
	 * @param rootCertName 根证书名称
	 * @param rootCert 证书原文
	 * @param certEncode 证书编码类型
	 * @return 结果
	 */
	public boolean managerImportRootCert(String loginUserName, String loginPassword,
			String rootCertName, String rootCert, String certEncode){
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("loginUserName", loginUserName);
			paraMaps.put("loginUserPassword", loginPassword);
			paraMaps.put("rootCertName", rootCertName);
			paraMaps.put("rootCert", rootCert);
			// The key text "certEndode" is sent exactly as written here.
			paraMaps.put("certEndode", certEncode);
			ISignServiceProcessor processor = new SignServiceProcessor();
			processor.initExecutor(serverIpList, channelMode);
			processor.init("importRootCert", paraMaps, getRequestExecutor());
			responseResult = processor.process();
			return Boolean.valueOf(responseResult.getResult() != null ? responseResult.getResult() : "false");
		} catch (Exception e) {
			responseResult = wrapException(e);
			return false;
		}
	}

}
