/*
 * Client for a remote signing service. Each public operation packs its inputs into a string
 * parameter map and hands it, with an operation name, to a new SignServiceProcessor bound to the
 * configured server list and channel mode, then returns the processor's ResponseResult. Text data
 * is Base64-encoded in the configured charset before sending, and binary inputs are sent as Base64
 * or hex. Signing options, verification option, digest and charset live in instance fields read at
 * call time, while one static HTTP executor serves every object. Exceptions never reach callers,
 * because wrapException turns each one into a ResponseResult carrying a numeric error code.
 */
package com.torbenia.sign;

import org.apache.commons.codec.binary.Base64;
import com.torbenia.sign.exception.TA_Base64DecodeException;
import com.torbenia.sign.exception.TA_ClientRequestConnectionException;
import com.torbenia.sign.exception.TA_GenerateFileDigestException;
import com.torbenia.sign.exception.TA_GeneratePKCS7SM2ZValueException;
import com.torbenia.sign.executor.IRequestExecutor;
import com.torbenia.sign.executor.impl.HttpRequestExecutor;
import com.torbenia.sign.processor.ISignServiceProcessor;
import com.torbenia.sign.processor.SignServiceProcessor;
import com.torbenia.util.HexConver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TassSignServiceEx {

	/**
	 * Sent as hashAlg with detached signing requests; setSignMethod overwrites it to match the
	 * chosen signature algorithm.
	 */
	private String digestMethod = TassCryptConst.TA_DIGEST_SHA1;
	private String signMethod = TassCryptConst.TA_S_ALG_SHA1WITHRSA;
	private String encryptMethod = TassCryptConst.DES3_CBC;
	private String charsetName = TassCryptConst.TA_DEFAULT_ENCODING;
	/**
	 * These three flags are sent as "true"/"false" strings with each detached signing request and
	 * are changed through setSignOption.
	 */
	private boolean isIncludeCert = true;
	private boolean isIncludeAuth = false;
	private boolean isIncludeSignTime = false;

	/**
	 * Sent with both verification requests; setSignOption with ISVERIFYCERT changes it.
	 */
	private boolean isVerifyCert = true;

	/**
	 * Static, so one executor serves all instances; getRequestExecutor creates it lazily with the
	 * timeouts of whichever instance asks first.
	 */
	private static IRequestExecutor m_executor = null;

	/**
	 * Host:port entries built by getServerIpList; each request passes the whole list to its
	 * processor.
	 */
	private List<String> serverIpList = new ArrayList<String>();

	private int channelMode = 0;// 0表示http 1表示https
	private int conTime = 30;
	private int soTime = 30;

	/**
	 * Uses channel mode 0, so entries given without a port get 9080.
	 */
	public TassSignServiceEx(String serverIPs) {
		serverIpList.clear();
		serverIpList = getServerIpList(serverIPs, 0);
	}

	public TassSignServiceEx(String serverIPs, int channelMode) {
		serverIpList = getServerIpList(serverIPs, channelMode);
		this.channelMode = channelMode;
	}

	private List<String> getServerIpList(String serverIPs, int channelMode) {
		List<String> ipList = new ArrayList<String>();

		if (serverIPs.indexOf(",") != -1) {
			String[] ipArray = serverIPs.split(",");
			for (String ip : ipArray) {
				if (ip.trim().isEmpty()) {
					continue;
				}
				String ipTemp = null;
				if (ip.indexOf(":") == -1) {
					if (channelMode == 0) {
						ipTemp = ip + ":9080";
					} else {
						ipTemp = ip + ":9443";
					}
				} else {
					ipTemp = ip;
				}
				ipList.add(ipTemp.trim());
			}
			return ipList;
		}

		if (serverIPs.indexOf(":") == -1) {
			if (channelMode == 0) {
				serverIPs = serverIPs + ":9080";
			} else {
				serverIPs = serverIPs + ":9443";
			}
		}
		ipList.add(serverIPs.trim());
		return ipList;
	}

	/**
	 * 设置通讯超时
	 * 
	 * @param conTime
	 *            连接超时
	 * @param soTime
	 *            读取超时
	 */
	public void SetTimeOut(int conTime, int soTime) {
		// Takes effect only if called before the first request in the process, because
		// getRequestExecutor reads these values only when it creates the shared executor.
		this.conTime = conTime;
		this.soTime = soTime;
	}

	public ResponseResult generateRandom(int size) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("data", String.valueOf(size));

			// A new processor is built per call and bound to the servers and channel mode before
			// init supplies the operation name, parameters and shared executor; process then
			// performs the request.
			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);

			signServiceProcessor.init("GenerateRandom", paraMaps,
					getRequestExecutor());
			ResponseResult result = signServiceProcessor.process();

			return result;

		} catch (Exception ex) {
			// Any failure, including a connection error, comes back as a ResponseResult with an
			// error code instead of an exception.
			return wrapException(ex);
		}

	}

	public ResponseResult p7DetachedSign(String data, String signTime,
			String keyName, String password) {
		try {

			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("SignKeyName", keyName);
			paraMaps.put("hashAlg", digestMethod);
			paraMaps.put("msgSign", password);
			// The text is converted to bytes using charsetName and then Base64-encoded; a
			// conversion failure surfaces as error code 20001.
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isIncludeCert", String.valueOf(isIncludeCert));
			paraMaps.put("isIncludeAuth", String.valueOf(isIncludeAuth));
			paraMaps.put("isIncludeSignTime",
					String.valueOf(isIncludeSignTime));
			paraMaps.put("signTime", signTime);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7DetachedSign", paraMaps,
					getRequestExecutor());
			return signServiceProcessor.process();
		} catch (Exception ex) {
			return wrapException(ex);
		}

	}

	public ResponseResult p7DetachedSignEx(String data, String signTime,
			String keyName) {
		// Sends the same request as p7DetachedSign, with an empty string as msgSign.
		return p7DetachedSign(data, signTime, keyName, "");
	}

	public ResponseResult p7VerifyDetachedSignEx(String data, String signData) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("PKCS7VerifyDetachedSign", paraMaps,
					getRequestExecutor());
			ResponseResult resResult = signServiceProcessor.process();

			return resResult;
		} catch (Exception ex) {
			return wrapException(ex);
		}
	}

	public ResponseResult verifyRawSignDataByCert(String base64Cert,
			String data, String signData) {

		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			// The certificate goes into the publicKey parameter exactly as given, with no further
			// encoding.
			paraMaps.put("publicKey", base64Cert);
			paraMaps.put("signedData", signData);
			paraMaps.put("data", wrapBase64AndCharsetEncode(data));
			paraMaps.put("isVerifyCert", String.valueOf(isVerifyCert));

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("VerifySignDataByCert", paraMaps,
					getRequestExecutor());

			return signServiceProcessor.process();
		} catch (Exception ex) {
			return wrapException(ex);
		}
	}

	public ResponseResult getEncryptMacKey(String mainKey, String macKeyName) {
		try {
			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", mainKey);
			// The MAC key name is sent in the data parameter.
			paraMaps.put("data", macKeyName);

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GetSessionKeyByBMK", paraMaps,
					getRequestExecutor());
			ResponseResult resResult = signServiceProcessor.process();

			return resResult;
		} catch (Exception ex) {
			return wrapException(ex);
		}
	}

	public ResponseResult genDataMac(String mainKey, byte[] encryptMacKey,
			byte[] data, byte[] iv) {

		try {

			Map<String, String> paraMaps = new HashMap<String, String>();

			paraMaps.put("EncryptKeyName", mainKey);
			// The encrypted MAC key travels as hex, while data and iv travel as Base64.
			paraMaps.put("privateKey",
					HexConver.bytesToHexString(encryptMacKey));
			paraMaps.put("data", new String(Base64.encodeBase64(data)));
			// The iv parameter is left out for a null or empty array.
			if (iv != null && iv.length > 0) {
				paraMaps.put("iv", new String(Base64.encodeBase64(iv)));
			}

			ISignServiceProcessor signServiceProcessor = new SignServiceProcessor();
			signServiceProcessor.initExecutor(serverIpList, channelMode);
			signServiceProcessor.init("GetDataMAC", paraMaps,
					getRequestExecutor());
			ResponseResult resResult = signServiceProcessor.process();

			return resResult;
		} catch (Exception ex) {
			return wrapException(ex);
		}
	}

	/**
	 * 设置签名和验签时证书的请求参数选项
	 * 
	 * @param option
	 *            签名选项
	 * @param value
	 *            true 或false
	 */
	public void setSignOption(SignOption option, String value) {
		// Options are matched by their numeric value(). Boolean.valueOf yields true only for
		// "true" in any letter case, so any other text, including null, sets the flag to false. An
		// option matching none of the four branches changes nothing.
		if (option.value() == SignOption.ISINCLUDECERT.value()) {
			isIncludeCert = Boolean.valueOf(value);
		} else if (option.value() == SignOption.ISINCLUDEAUTH.value()) {
			isIncludeAuth = Boolean.valueOf(value);
		} else if (option.value() == SignOption.ISINCLUDESIGNTIME.value()) {
			isIncludeSignTime = Boolean.valueOf(value);
		} else if (option.value() == SignOption.ISVERIFYCERT.value()) {
			isVerifyCert = Boolean.valueOf(value);
		}
	}

	/**
	 * 获取请求执行实例
	 * 
	 * @return 一个请求执行实例
	 */
	public IRequestExecutor getRequestExecutor() {
		// Once the executor is set, every instance gets this same object, with the timeouts it was
		// created with.
		if (m_executor == null) {
			m_executor = new HttpRequestExecutor();
			m_executor.SetTimeOut(conTime, soTime);
		}
		return m_executor;
	}

	public String getEncodingCharsetName() {
		return charsetName;
	}

	public void setEncodingCharsetName(String charsetName) {
		this.charsetName = charsetName;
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

		// Derives the digest from the signature algorithm, ignoring case; for example
		// TA_S_ALG_SM3WITHSM2 selects TA_DIGEST_SM3. A name matching none of the six constants
		// leaves digestMethod as it was.
		if (signMethod.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SM3WITHSM2)) {
			digestMethod = TassCryptConst.TA_DIGEST_SM3;
		} else if (signMethod
				.equalsIgnoreCase(TassCryptConst.TA_S_ALG_MD5WITHSRSA)) {
			digestMethod = TassCryptConst.TA_DIGEST_MD5;
		} else if (signMethod
				.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA1WITHRSA)) {
			digestMethod = TassCryptConst.TA_DIGEST_SHA1;
		} else if (signMethod
				.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA256WITHRSA)) {
			digestMethod = TassCryptConst.TA_DIGEST_SHA256;
		} else if (signMethod
				.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA384WITHRSA)) {
			digestMethod = TassCryptConst.TA_DIGEST_SHA384;
		} else if (signMethod
				.equalsIgnoreCase(TassCryptConst.TA_S_ALG_SHA512WITHRSA)) {
			digestMethod = TassCryptConst.TA_DIGEST_SHA512;
		}
	}

	public String getEncryptMethod() {
		return encryptMethod;
	}

	public void setEncryptMethod(String encryptMethod) {
		this.encryptMethod = encryptMethod;
	}

	private String wrapBase64AndCharsetEncode(String data, String charsetName)
			throws TA_Base64DecodeException {
		String result = null;
		try {
			// For the default encoding name, getBytes() uses the platform default charset; any
			// other name is passed to getBytes(charsetName). Any exception, such as an unknown
			// charset name or null data, is rethrown as TA_Base64DecodeException.
			if (charsetName.equalsIgnoreCase(TassCryptConst.TA_DEFAULT_ENCODING)) {
				result = new String(Base64.encodeBase64(data.getBytes()));
			} else {
				result = new String(
						Base64.encodeBase64(data.getBytes(charsetName)));
			}
		} catch (Exception ex) {
			throw new TA_Base64DecodeException(ex);
		}
		return result;
	}

	private String wrapBase64AndCharsetEncode(String data)
			throws TA_Base64DecodeException {
		return wrapBase64AndCharsetEncode(data, charsetName);
	}

	/**
	 * 异常转化为错误码
	 */
	private ResponseResult wrapException(Exception e) {
		ResponseResult responseResult = new ResponseResult();
		// Classes are compared exactly with getClass(), so a subclass of any of these exceptions
		// falls through to the generic code 21111.
		if (e.getClass() == TA_Base64DecodeException.class) {
			responseResult.setErrorCode(20001);
			responseResult.setErrorMessage(e.getMessage());

		} else if (e.getClass() == TA_ClientRequestConnectionException.class) {
			responseResult.setErrorCode(20002);
			// This branch appends the message of the cause's own cause, so it relies on an
			// exception chain at least two levels deep.
			responseResult.setErrorMessage(e.getMessage() + ":"
					+ e.getCause().getCause().getMessage());
		} else if (e.getClass() == TA_GenerateFileDigestException.class) {
			responseResult.setErrorCode(20003);
			responseResult.setErrorMessage(e.getMessage());

		} else if (e.getClass() == TA_GeneratePKCS7SM2ZValueException.class) {
			responseResult.setErrorCode(20004);
			responseResult.setErrorMessage(e.getMessage());

		} else {
			responseResult.setErrorCode(21111);
			responseResult.setErrorMessage(e.getMessage());
		}

		return responseResult;
	}

}
