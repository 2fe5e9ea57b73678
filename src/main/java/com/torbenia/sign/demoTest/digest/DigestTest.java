/*
 * Console demos of message digests through TassSignService, one passing the text as a String and
 * the other as bytes, each printing the digest or the error code and message.
 */
package com.torbenia.sign.demoTest.digest;

import com.torbenia.sign.TassSignService;
import com.torbenia.sign.test.SignServiceParameter;

/**
 * 摘要操作
 * 
 */
public class DigestTest {
	public static void main(String[] args) {
		// Only the String variant runs; digest2 has to be called here to try the byte array path.
		digest1();
	}

	/**
	 * 计算摘要,消息为原文,原文用字符串参数
	 */
	public static void digest1() {
		String operateName = "摘要计算";
		TassSignService tss = new TassSignService(SignServiceParameter.m_ipsString);// 实例化

		// SHA256 is chosen before digesting; digest2 sets no method and uses the instance default.
		tss.setDigestMethod("SHA256");
		String digest = tss.digest("1111");
		if (tss.getErrorCode() == 0) {
			System.out.println(operateName + "成功!");
			System.out.println("结果为：" + digest);
		} else {
			System.out.println(operateName + "失败!");
			System.out.println("错误码：" + tss.getErrorCode());
			System.out.println("错误码：" + tss.getErrorMessage());
		}
	}

	/**
	 * 计算摘要,消息为原文,原文参数为二进制数组
	 */
	public static void digest2() {
		String operateName = "摘要计算";
		TassSignService tss = new TassSignService(SignServiceParameter.m_ipsString);// 实例化

		String digest = tss.digest("1111".getBytes());
		if (tss.getErrorCode() == 0) {
			System.out.println(operateName + "成功!");
			System.out.println("结果为：" + digest);
		} else {
			System.out.println(operateName + "失败!");
			System.out.println("错误码：" + tss.getErrorCode());
			System.out.println("错误码：" + tss.getErrorMessage());
		}
	}
}
