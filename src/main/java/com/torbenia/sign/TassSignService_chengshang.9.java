package com.torbenia.sign;

import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the signing service. Each service method builds the request parameters,
 * runs them through a signing processor and maps the response to a return value.
 */
public class TassSignService_chengshang {

	/**
	 * Holds the outcome of the most recent call only. Every method replaces it, with the
	 * processor's response on success and with wrapException's result on failure.
	 */
	private ResponseResult responseResult = new ResponseResult();
	
	/**
	 * Passed unchanged to every processor together with the server list.
	 */
	private int channelMode = 0;
	
	/**
	 * Sent as the string "true" or "false" in the isVerifyCert parameter of jlht_verifySignByCert.
	 */
	private boolean isVerifyCert = true;
	
	/**
	 * Starts empty and is handed to every processor as it stands, so each call uses whatever list
	 * is current at that moment.
	 */
	private List<String> serverIpList = new ArrayList<String>();
	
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
			// Parameters travel as strings, so binary input is Base64-encoded here and the Base64
			// result is decoded before it is returned.
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			
			// A new processor is built for every call, so nothing carries over between requests
			// except the fields of this class.
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("UAES_Encrypt", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			// A null result returns null, the same value returned after an exception, so the
			// return value alone does not tell the two apart.
			if(responseResult.getResult() == null){
				return null;
			}
			return wrapBase64Decode(responseResult.getResult());
			
		} catch (Exception e) {
			// No exception leaves this class. Each method turns it into a ResponseResult and
			// returns its own failure value: null, false or an error code.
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
			paraMaps.put("hashAlg","");
			paraMaps.put("isVerifyCert",String.valueOf(isVerifyCert));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("JLHTVerifySignByCert", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			// Returns the service's error code rather than a result value; the meaning of each
			// code comes from the service.
			return responseResult.getErrorCode();
			
		} catch (Exception e) {
			responseResult = wrapException(e);
			// On an exception the code comes from the ResponseResult built by wrapException.
			return responseResult.getErrorCode();
		}
	}
	
	/**
	 * 获取加密机监控状态
	 */
	public S_MonitorData getMonitorData() {
		try {
			// Created before the request, but returned only when the whole result parses.
			S_MonitorData monitorData = new S_MonitorData();
			
			Map<String, String> paraMaps = new HashMap<>();
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GetMonitorData", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			if(responseResult.getResult() == null){
				return null;
			}
			
			// The result is split into at least three ';' fields: CPU usage, memory usage, then
			// the network list, e.g. "12.5;40.0;eth0,100,200#eth1,5,6". Fewer than three fields,
			// or a usage value that is not a float, throws and is caught below, so the whole call
			// returns null.
			String[] temp = responseResult.getResult().split(";");
			monitorData.setCpuUsage(Float.valueOf(temp[0]));
			monitorData.setMemoryUsage(Float.valueOf(temp[1]));
			
			List<S_NetData> netDatas = new ArrayList<S_NetData>();
			monitorData.setNetDatas(netDatas);
			
			/* netinfo format: name,rxbyte,txbyte# */
			temp = temp[2].split("#");
			// Each '#'-separated entry becomes one S_NetData. split drops trailing empty strings,
			// so a trailing '#' adds no entry. With the example above the list holds eth0 and
			// eth1.
			for (int i = 0; i < temp.length; i++) {
				String[] s = temp[i].split(",");
				
				// An entry without exactly three comma fields is skipped and does not fail the
				// call. An empty network field gives one empty entry, which is skipped, leaving an
				// empty list. A non-numeric rate in a three-field entry still throws and returns
				// null.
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
			
			// Boolean.valueOf is true only for "true" in any letter case. A null or any other
			// result gives false, so false covers both a refusal and an unexpected reply.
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
			paraMaps.put("len",len);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("genRsaKeyPair", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			// The key pair comes back as the service's raw result string without decoding, unlike
			// the P10 and encryption methods. len is forwarded as given, without checks.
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

	
	/**
	 * Sends the user to delete under "deleteUserName". The result is true only when the service
	 * replies "true".
	 */
	public boolean deleteUser(String loginUserName, String loginPassword, String deleteUserName) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginPassword",loginPassword);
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
	public String getCertByKeyNameOrCertMark(String keyName, boolean isKeyName){
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("isCertMark", String.valueOf(isKeyName));
			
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
	/**
	 * attrType is sent as its decimal string; the attribute value goes in the "data" parameter.
	 */
	public String getKeyNameByAttrValue(String attrValue, int attrType) {
		try {		
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("data", attrValue);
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
			// The manager variants send the password under "loginUserPassword" and the key under
			// "SignKeyName", while addApplicationAuth sends "loginPassword" and "keyName" for the
			// same operation name. Changing a key name changes what the service receives.
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("appName",appUserName);
			paraMaps.put("SignKeyName",keyContainerName);
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("AddApplicationAuth", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			// Any result other than "true" in any letter case, including no result, gives false.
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
	/**
	 * Uses the same operation name as addApplication but sends the password under
	 * "loginUserPassword" instead of "loginPassword".
	 */
	public boolean managerAddApplication(String loginUserName, String loginPassword, String appUserName, String appIp) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("appName",appUserName);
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
			String subject, String signAlgName, int keySign) {
		try {
			Map<String, String> paraMaps = new HashMap<>();
			paraMaps.put("loginUserName",loginUserName);
			paraMaps.put("loginUserPassword",loginPassword);
			paraMaps.put("SignKeyName",keyContainerName);
			paraMaps.put("subject",subject);
			paraMaps.put("signAlgName",signAlgName);
			paraMaps.put("keysize",String.valueOf(keySign));
			
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("genP10", paraMaps, getRequestExecutor());
			responseResult = signServiceProcessor.process();
			
			if(responseResult.getResult() != null){
				// The P10 result is Base64 text that is decoded to a string here; a null result is
				// returned as null.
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
}
