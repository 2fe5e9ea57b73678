/*
 * Console demo that asks the signing server for its version through TassSignService, then prints
 * the result or the error code and message, depending on the instance's error code after the call.
 */
package com.torbenia.sign.demoTest.common;

import com.torbenia.sign.TassSignService;
import com.torbenia.sign.test.SignServiceParameter;

public class GetVersionTest {
	public static void main(String[] args) {
		getVersion();
	}

	public static void getVersion() {
		String operateName = "获取签名验证服务器版本";
		TassSignService tss = new TassSignService(SignServiceParameter.m_ipsString);// 实例化

		String version = tss.getVersion();

		if (tss.getErrorCode() == 0) {
			System.out.println(operateName + "成功!");
			System.out.println("结果为：" + version);
		} else {
			System.out.println(operateName + "失败!");
			System.out.println("错误码：" + tss.getErrorCode());
			System.out.println("错误码：" + tss.getErrorMessage());
		}
	}
}
