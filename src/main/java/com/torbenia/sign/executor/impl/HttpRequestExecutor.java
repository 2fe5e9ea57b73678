/*
 * Sends XML request bodies to a signing service by POST over HTTP or HTTPS and returns the
 * response text, with failover or rotation across a server list. The single-server Execute builds
 * the URL from the channel mode and address. It can add an appName header and a Base64 HMAC-SHA256
 * of the body, and it wraps every failure in TA_ClientRequestConnectionException. The list Execute
 * calls it for each server and uses that exception to decide whether to move on. connect and
 * SetTimeOut only set JVM-wide system properties, so they affect every connection in the process.
 */
package com.torbenia.sign.executor.impl;

import com.torbenia.sign.exception.TA_ClientRequestConnectionException;
import com.torbenia.sign.executor.IRequestExecutor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class HttpRequestExecutor implements IRequestExecutor
{
	private List<String> serverUrls = new ArrayList<String>();

	private boolean isAkskAuthorizeMode = false;// 是否是aksk的认证方式
	private String appName = null;// aksk的方式用户名
	private String keys = null;// aksk的方式密钥

	@Override
	public void setAkskAuthorizeMode(boolean isAkskAuthorizeMode, String appName, String keys)
	{
		// Values are only stored here; an empty key is rejected later, when Execute runs with the
		// mode switched on.
		this.isAkskAuthorizeMode = isAkskAuthorizeMode;
		this.appName = appName;
		this.keys = keys;
	}

	@Override
	// 直接调用签章
	public String Execute(String ip, int channelMode, String strRequest) throws TA_ClientRequestConnectionException
	{
		HttpURLConnection httpurlconnection = null;
		URL url = null;
		OutputStream outputstream = null;
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		String serverurl = "";
		try
		{
			if (channelMode == 0 || channelMode == 2)
			{
				if (ip.indexOf("9443") > -1)
				{
					HttpsPost.initHttpsURLConnection();
					serverurl = String.format("https://%s/TASignService", ip);
				}
				else
				{
					serverurl = String.format("http://%s/TASignService", ip);
				}
			}
			else if (channelMode == 1 || channelMode == 3)
			{
				if (ip.indexOf("9080") > -1)
				{
					serverurl = String.format("http://%s/TASignService", ip);
				}
				else
				{
					HttpsPost.initHttpsURLConnection();
					serverurl = String.format("https://%s/TASignService", ip);
				}
			}
			else if (channelMode == 4)
			{
				serverurl = String.format("http://%s/TASignService", ip);
			}
			// A mode outside 0 to 4 leaves serverurl empty, so new URL throws and the failure
			// comes out as TA_ClientRequestConnectionException.
			url = new URL(serverurl);
			// 初始化URLConnection
			httpurlconnection = (HttpURLConnection) url.openConnection();
			// 设置HttpURLConnection允许输出
			httpurlconnection.setDoOutput(true);
			// 关闭缓存
			httpurlconnection.setUseCaches(false);
			// post方式提交请求
			httpurlconnection.setRequestMethod("POST");
			// set http head profile
			httpurlconnection.setRequestProperty("Content-Type", "text/xml");
			httpurlconnection.setRequestProperty("Version", " HTTP/1.1");
			httpurlconnection.setRequestProperty("Connection", "keep-alive");
			// add hmac
			if (isAkskAuthorizeMode)
			{
				httpurlconnection.setRequestProperty("appName", appName);
				// Thrown inside the try, so an empty key also comes out wrapped as a connection
				// exception; the HMAC covers the same UTF-8 bytes that are sent as the body.
				if (keys != null && keys.length() > 0)
					httpurlconnection.setRequestProperty("hmac", genSha256Hmac(keys, strRequest.getBytes("UTF-8")));
				else
					throw new Exception("aksk的授权密钥不能为空");
			}
			// 设置请求长度
			httpurlconnection.setRequestProperty("Content-Length", String.valueOf(strRequest.getBytes("UTF-8").length));
			// 获取输出流
			outputstream = httpurlconnection.getOutputStream();
			// The body and Content-Length both use UTF-8 bytes, so a non-ASCII character counts as
			// several bytes, e.g. one Chinese character counts as 3.
			outputstream.write(strRequest.getBytes("UTF-8"));
			outputstream.flush();
			int read = 0;
			inputStream = httpurlconnection.getInputStream();
			bis = new BufferedInputStream(inputStream);
			// Bytes are collected and decoded once at the end, so a multi-byte character split
			// across two 512-byte reads still decodes correctly.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			int bufSize = 512;
			byte[] buffer = new byte[bufSize];
			while (true)
			{
				read = bis.read(buffer);
				if (read == -1)
					break;
				bout.write(buffer, 0, read);
			}
			return new String(bout.toByteArray(), "UTF-8");
		}
		catch (Exception e)
		{
			// Every failure, including an HTTP error status raised by getInputStream, is rethrown
			// as this one type, which the list Execute catches to fail over.
			throw new TA_ClientRequestConnectionException(e);

		}
		finally
		{
			// Closing the buffered stream also closes the connection's input stream; disconnect
			// runs even after a failure.
			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}// 关闭流
			}
			if (httpurlconnection != null)
			{
				httpurlconnection.disconnect();
				httpurlconnection = null;
			} // 关闭连接
		}
	}

	// 生成hmac
	private String genSha256Hmac(String key, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException
	{
		// addProvider ignores a provider already installed under the same name, so repeating it on
		// each call adds nothing.
		Security.addProvider(new BouncyCastleProvider());
		// The key string must be Base64 and its decoded bytes are the HMAC key; the 32-byte MAC is
		// returned Base64-encoded as 44 characters.
		SecretKey secretKey = new SecretKeySpec(Base64.decode(key), "HmacSHA256");
		Mac mac = Mac.getInstance(secretKey.getAlgorithm());
		mac.init(secretKey);
		byte[] b = mac.doFinal(data);
		return new String(Base64.encode(b));
	}

	/**
	 * Static, so every instance shares one rotation position, and the lock that guards it.
	 */
	static int selector = 0;
	static Object lock = new Object();

	@Override
	public String Execute(List<String> servers, int channelMode, String strRequest)
			throws TA_ClientRequestConnectionException
	{

		String result = null;

		// count only grows outside modes 2 and 3; reaching the list size means the last server has
		// been tried.
		int count = 0;
		// Modes 2 and 3 make a single attempt on the server at selector, taken modulo this list's
		// size, and advance selector whether it succeeds or fails. Other modes walk the list, and
		// a server that answers after earlier ones failed is moved to the front, so the caller's
		// list is reordered and must be mutable.
		for (int i = 0; i < servers.size(); i++)
		{
			String server = servers.get(i);
			if (channelMode == 2 || channelMode == 3)
			{
				synchronized (lock)
				{
					// Taken modulo size because selector is shared with calls that use lists of
					// other lengths, e.g. selector 4 with three servers picks index 1.
					server = servers.get(selector % servers.size());
				}
			}
			else
			{
				count++;
			}
			try
			{
				result = Execute(server, channelMode, strRequest);
				if (channelMode == 2 || channelMode == 3)
				{
					synchronized (lock)
					{
						// Wraps to 0 after the last index: with three servers it runs 0, 1, 2, 0.
						if (selector >= servers.size() - 1)
							selector = 0;
						else
							selector++;
					}
				}
				else
				{
					// e.g. [A, B, C], where A fails and B answers, becomes [B, A, C], so the next
					// call tries B first.
					if (i != 0)
					{
						servers.remove(i);
						servers.add(0, server);
					}
				}
				break;
			}
			catch (TA_ClientRequestConnectionException e)
			{
				// Modes 0 and 1 swallow each failure except the last server's; every other mode, 4
				// included, advances selector and throws after its first failure.
				if (channelMode == 1 || channelMode == 0)
				{
					if (count == servers.size())
					{
						throw new TA_ClientRequestConnectionException("请求连接签名服务器[" + servers.toString() + "]都发生异常", e);
					}
				}
				else
				{
					synchronized (lock)
					{
						if (selector >= servers.size() - 1)
							selector = 0;
						else
							selector++;
					}
					throw new TA_ClientRequestConnectionException("请求连接签名服务器[" + server + "]都发生异常", e);
				}
			}
		}
		// Null here only for an empty list, since every other path either breaks with a result or
		// throws.
		return result;
	}

	@Override
	public void close()
	{
		// do nothing
	}

	@Override
	public void connect(String serverIPs, int channelMode)
	{
		// Both arguments are ignored; these are process-wide settings, with timeouts in
		// milliseconds.
		System.setProperty("http.maxConnections", "100");
		System.setProperty("sun.net.client.defaultConnectTimeout", "30000"); // 默认超时时间
		System.setProperty("sun.net.client.defaultReadTimeout", "30000"); // 默认请求超时时间
	}

	@Override
	public void SetTimeOut(int conTime, int soTime)
	{
		// Arguments are in seconds, e.g. conTime 5 becomes "5000"; these values overwrite the
		// 30000 defaults set just before.
		int timeoutConn = conTime * 1000;
		int timeoutSo = soTime * 1000;
		System.setProperty("http.maxConnections", "100");
		System.setProperty("sun.net.client.defaultConnectTimeout", "30000"); // 默认超时时间
		System.setProperty("sun.net.client.defaultReadTimeout", "30000"); // 默认请求超时时间

		System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(timeoutConn)); // 默认超时时间
		System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(timeoutSo)); // 默认请求超时时间

	}

	/**
	 * 调整http请求地址的排序
	 *
	 * @param index
	 */
	private void AdjustHttpMethods(int index)
	{
		// Moves the entry at index to the front of serverUrls, as the list Execute does with its
		// caller's list; index 0 leaves the order unchanged.
		if (index != 0)
		{
			String serverUrl = this.serverUrls.get(index);
			this.serverUrls.remove(index);
			this.serverUrls.add(0, serverUrl);
		}
	}
}
