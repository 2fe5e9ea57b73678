/*
 * Hostname verifier that passes each check to HttpsURLConnection's default verifier as it was when
 * the class loaded; later changes to that default are not seen.
 */
package com.torbenia.sign.executor.impl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class MyHostnameVerifier implements HostnameVerifier {

	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public MyHostnameVerifier() {
	}

	@Override
	public boolean verify(final String hostname, final SSLSession session) {
		// 交由平台默认的主机名校验
		return PLATFORM_VERIFIER.verify(hostname, session);

	}

}
