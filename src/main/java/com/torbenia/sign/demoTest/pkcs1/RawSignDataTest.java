/*
 * Console demos of raw PKCS#1 signing and verification against the signing server. main signs once
 * and hands the result to verifyRawSignByCertName, while the other verify methods find the key or
 * certificate in different ways. Each method builds its own TassSignService on channel 0, applies
 * a sign method, the certificate-check option and a charset, makes one call, and reads success
 * from getErrorCode. Each returns null on failure, and each verify method returns its input
 * unchanged on success.
 */
package com.torbenia.sign.demoTest.pkcs1;

import com.torbenia.sign.SignOption;
import com.torbenia.sign.TassSignService;
import com.torbenia.sign.test.SignServiceParameter;

import java.io.IOException;

/**
 * PKCS#1签名
 * 
 */
public class RawSignDataTest {
	public static void main(String[] args) throws IOException {
		// A failed signing yields null, which is passed straight into the verification below.
		String signData = rawSignData();
		verifyRawSignByCertName(signData);
	}
	

	/**
	 * PKCS#1签名
	 * 
	 * @return 签名结果,失败时为null
	 */
	public static String rawSignData() {
		String operateName = "PKCS#1签名";
		// Channel 0 is used, against the server SignServiceParameter names.
		TassSignService tss = new TassSignService(SignServiceParameter.m_ipsString, 0);//创建实例
		 
		// Settings come from SignServiceParameter and are applied before the signing call; three
		// of the verify methods apply the same three settings.
		tss.setSignMethod(SignServiceParameter.m_signMethod);// 设置签名的摘要算法
		tss.setSignOption(SignOption.ISVERIFYCERT, SignServiceParameter.m_isVerifyCert);
		tss.setEncodingCharsetName(SignServiceParameter.m_charsetName);

		// Both arguments are literals; verifyRawSignByCertName separately hard-codes the bytes of
		// "aaa" and the alias "2222".
		String signData = tss.rawSignDataEx("aaa", "222");

		if (tss.getErrorCode() == 0) {
			System.out.println(operateName + "成功!");
			System.out.println("结果为：" + signData);
		} else {
			System.out.println(operateName + "失败!");
			System.out.println("错误码：" + tss.getErrorCode());
			System.out.println("错误码：" + tss.getErrorMessage());
			return null;
		}
		return signData;
	}

	/**
	 * PKCS#1签名验证
	 * 
	 * @return 验证成功时返回签名值,失败时为null
	 */
	public static String verifyRawSignData(String signData) {
		String operateName = "PKCS#1验签";
		TassSignService tss = new TassSignService(SignServiceParameter.m_ipsString, 0);

		tss.setSignMethod(SignServiceParameter.m_signMethod);
		tss.setSignOption(SignOption.ISVERIFYCERT, SignServiceParameter.m_isVerifyCert);
		tss.setEncodingCharsetName(SignServiceParameter.m_charsetName);

		// Verifies against SignServiceParameter.m_data and the key name, so signData must have
		// been produced over that same data.
		tss.verifyRawSignData(SignServiceParameter.m_data, signData, SignServiceParameter.m_signKeyName);

		if (tss.getErrorCode() == 0) {
			System.out.println(operateName + "成功!");
		} else {
			System.out.println(operateName + "失败!");
			System.out.println("错误码：" + tss.getErrorCode());
			System.out.println("错误码：" + tss.getErrorMessage());
			return null;
		}
		return signData;
	}

	/**
	 * PKCS#1签名验证
	 * 使用密钥对对应的证书验签
	 * @return 验证成功时返回签名值,失败时为null
	 */
	public static String verifyRawSignDataFromKeyPair(String signData) {
		String operateName = "密钥对的raw的验签";
		TassSignService tss = new TassSignService(SignServiceParameter.m_ipsString, 0);

		tss.setSignMethod(SignServiceParameter.m_signMethod);
		tss.setSignOption(SignOption.ISVERIFYCERT, SignServiceParameter.m_isVerifyCert);
		tss.setEncodingCharsetName(SignServiceParameter.m_charsetName);

		// Takes the same inputs as verifyRawSignData but checks with the certificate that belongs
		// to the named key pair.
		tss.verifyRawSignDataFromKeyPair(SignServiceParameter.m_data, signData, SignServiceParameter.m_signKeyName);

		if (tss.getErrorCode() == 0) {
			System.out.println(operateName + "成功!");
		} else {
			System.out.println(operateName + "失败!");
			System.out.println("错误码：" + tss.getErrorCode());
			System.out.println("错误码：" + tss.getErrorMessage());
			return null;
		}
		return signData;
	}

	/**
	 * PKCS#1签名验证
	 * 根据指定的证书属性获取证书完成签名结果的验证操作
	 * @return 验证成功时返回签名值,失败时为null
	 */
	public static String verifyRawSignDataByName(String signData) {
		String operateName = "根据指定的证书属性获取证书完成签名结果值的验证操作";
		TassSignService tss = new TassSignService(SignServiceParameter.m_ipsString, 0);

		tss.setSignMethod(SignServiceParameter.m_signMethod);
		tss.setSignOption(SignOption.ISVERIFYCERT, SignServiceParameter.m_isVerifyCert);
		tss.setEncodingCharsetName(SignServiceParameter.m_charsetName);

		// The certificate is found by issuer plus an attribute name and type instead of by a key
		// name.
		tss.verifyRawSignDataByName(SignServiceParameter.m_issuerName, SignServiceParameter.m_attrName,
				SignServiceParameter.m_attrType, SignServiceParameter.m_data, signData);

		if (tss.getErrorCode() == 0) {
			System.out.println(operateName + "成功!");
		} else {
			System.out.println(operateName + "失败!");
			System.out.println("错误码：" + tss.getErrorCode());
			System.out.println("错误码：" + tss.getErrorMessage());
			return null;
		}
		return signData;
	}
	
	/**
	 * 按证书别名验证raw签名值
	 * @param signData 签名值
	 * @return 验证成功时返回签名值,失败时为null
	 */
	public static String verifyRawSignByCertName(String signData) {
		String serverIPs = SignServiceParameter.m_ipsString;
		int channel = 0;
		TassSignService tss = new TassSignService(serverIPs, channel);
		
		// Apart from the server address, these literals replace SignServiceParameter. The
		// algorithm has to be the one that produced signData, or verification fails.
		String signMethod = "SM3WITHSM2";
		tss.setSignMethod(signMethod);
		
		// Unlike the other methods, the certificate-check option is the literal "true" rather than
		// SignServiceParameter.m_isVerifyCert.
		tss.setSignOption(SignOption.ISVERIFYCERT, "true");	
		tss.setEncodingCharsetName("utf-8");
		
        String certname = "2222";// 证书别名     				
        // getBytes() uses the platform default charset, not the utf-8 name set above; for ASCII
        // text like "aaa" both give the same three bytes.
        byte[] data = "aaa".getBytes();// 原文
        
        // The call's result is ignored; success is judged only by the error code afterwards.
        tss.verifyRawSignByCertName(certname, data, signData);
		
		if(tss.getErrorCode() == 0){
			System.out.println("验签成功!");
		} else {
			System.out.println("验签失败!");
			System.out.println("错误码：" + tss.getErrorCode());
			System.out.println("错误码：" + tss.getErrorMessage());
			return null;
		}
		return signData;
	}
}
