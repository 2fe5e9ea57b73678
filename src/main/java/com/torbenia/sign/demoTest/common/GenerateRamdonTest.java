/*
 * Console demo that asks the signing service at the configured address for random data, then
 * prints the value or the instance's error code and message.
 */
package com.torbenia.sign.demoTest.common;

import com.torbenia.sign.TassSignService;
import com.torbenia.sign.test.SignServiceParameter;

/**
 * 生成随机数测试
 * 
 */
public class GenerateRamdonTest {
	public static void main(String[] args) {
		generateRamdon();
	}

	/**
	 * 生成随机数
	 */
	public static void generateRamdon() {
		String operateName = "生成随机数";
		String ip = SignServiceParameter.m_ipsString;
		TassSignService tss = new TassSignService(ip);// 实例化
		
		String ramdom = tss.generateRandom(16);
		// Success is read from the instance's error code, not from the returned string.
		if (tss.getErrorCode() == 0) {
			System.out.println(operateName + "成功!");
			System.out.println("结果为：" + ramdom);
		} else {
			System.out.println(operateName + "失败!");
			System.out.println("错误码：" + tss.getErrorCode());
			System.out.println("错误码：" + tss.getErrorMessage());
		}
	}
}
