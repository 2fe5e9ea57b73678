package com.torbenia.sign.executor;

import com.torbenia.sign.exception.TA_ClientRequestConnectionException;

import java.util.List;

/**
 * 请求执行者，负责处理与签名服务器交互的细节
 */
public interface IRequestExecutor {
	// 设置连接相关的系统属性
	void connect(String serverIPs, int channelMode);

	/**
	 * Values are seconds; HttpRequestExecutor multiplies them by 1000 and stores them as JVM-wide
	 * defaults.
	 */
	void SetTimeOut(int conTime, int soTime);

	/**
	 * 设置aksk模式为授权方式的字段
	 * 
	 * @param isAkskAuthorizeMode
	 * @param appName
	 * @param keys
	 */
	public void setAkskAuthorizeMode(boolean isAkskAuthorizeMode, String appName, String keys);

	/**
	 * 执行请求
	 * 
	 * @param channelMode
	 * @param strRequest
	 * @return 返回签名服务器处理结果
	 * @throws TA_ClientRequestConnectionException
	 */
	String Execute(String ip, int channelMode, String strRequest) throws TA_ClientRequestConnectionException;

	/**
	 * Modes 2 and 3 try one server per call in rotation; modes 0 and 1 try each in turn.
	 */
	String Execute(List<String> servers, int channelMode, String strRequest) throws TA_ClientRequestConnectionException;

	/**
	 * 关闭
	 */
	void close();
}
