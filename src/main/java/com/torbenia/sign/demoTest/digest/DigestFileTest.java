/*
 * Console demo that has TassSignService compute the digest of a file at a fixed local path, then
 * prints the digest or the error code and message.
 */
package com.torbenia.sign.demoTest.digest;

import com.torbenia.sign.TassSignService;
import com.torbenia.sign.test.SignServiceParameter;

/**
 * 文件摘要操作
 */
public class DigestFileTest {
	public static void main(String[] args) {
		digestFile();
	}

	public static void digestFile() {
		String operateName = "文件摘要计算";
		TassSignService tss = new TassSignService(SignServiceParameter.m_ipsString);// 实例化
		// No digest method is set first, so the instance's default algorithm applies.
		String digest = tss.digestFile("D:\\TEMP\\1520825061001.cer");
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
