/*
 * Installs MyHostnameVerifier as the JVM-wide default, so it applies to each HttpsURLConnection
 * opened after this call.
 */
package com.torbenia.sign.executor.impl;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS连接初始化：主机名校验交由MyHostnameVerifier，信任证书使用JVM的信任库
 */
public class HttpsPost {

	public static void initHttpsURLConnection() {
		HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
	}
}
