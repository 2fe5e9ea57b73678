/*
 * Command-line run that encrypts a file into an envelope with TassSignService and prints details
 * of the certificate involved. It then decrypts the result and prints either the certificate
 * details or the error code and message.
 */
package com.torbenia.sign;

import com.torbenia.sign.test.SignServiceParameter;

public class VerifyPbcCryptTest1 {

	public static void main(String[] args) 
	{
		//初始化tassService
		TassSignService tassSignService = new TassSignService(args[0]);
		// The program needs eight arguments: server addresses, encryption method and signature
		// method, followed by the five names read below.
		tassSignService.setEncryptMethod(args[1]);
		tassSignService.setEncodingCharsetName(SignServiceParameter.m_charsetName);
		tassSignService.setSignMethod(args[2]);
		tassSignService.setSignOption(SignOption.ISVERIFYCERT, SignServiceParameter.m_isVerifyCert);


		String signKeyName=args[3];
		String certName=args[4];
		String plainFile=args[5];
		String resultEncryptFile=args[6];
		String resultDecryptFile=args[7];
		
		// A non-zero return means failure, with details available from getErrorCode and
		// getErrorMessage.
		int error = tassSignService.PBC_Encrypt(plainFile, resultEncryptFile, signKeyName, certName);
		if (error != 0) 
		{
			System.out.println("****************加密数据失败****************");
			System.out.println("错误码为："+tassSignService.getErrorCode());					
			System.out.println("错误描述为: "+tassSignService.getErrorMessage());
		} 
		else 
		{	
			System.out.println("****************加密数据成功，加密数据请打开resultEncryptFile文件， 信封和加密证书信息如下****************");			
			// Certificate details are read from the service under the key "EC" after encryption
			// and under "VC" after decryption.
			System.out.println(CertInfoType.INFO_VERSION.text()+":"+tassSignService.getCertInfo("EC", CertInfoType.INFO_VERSION));
			System.out.println(CertInfoType.INFO_ISSUER.text()+":"+tassSignService.getCertInfo("EC", CertInfoType.INFO_ISSUER));
			System.out.println(CertInfoType.INFO_SUBJECT.text()+":"+tassSignService.getCertInfo("EC", CertInfoType.INFO_SUBJECT));

			error = tassSignService.PBC_Decrypt(resultEncryptFile, resultDecryptFile, certName);	
			if (error == 0) {
				System.out.println("***************解密数据成功，解密数据请打开resultDecryptFile文件，证书信息如下****************");
				System.out.println(CertInfoType.INFO_VERSION.text()+":"+tassSignService.getCertInfo("VC", CertInfoType.INFO_VERSION));
				System.out.println(CertInfoType.INFO_ISSUER.text()+":"+tassSignService.getCertInfo("VC", CertInfoType.INFO_ISSUER));
				System.out.println(CertInfoType.INFO_SUBJECT.text()+":"+tassSignService.getCertInfo("VC", CertInfoType.INFO_SUBJECT));
			} 
			else if (error == 13002||error == 13003||error == 13004||error == 13005||error == 13008) {
				System.out.println("****************解密数据成功，校验证书失败****************");
				System.out.println("错误码为:" + tassSignService.getErrorCode());
				System.out.println("错误描述:" + tassSignService.getErrorMessage());
			} 
			else {
				System.out.println("****************解密数据失败****************");
				System.out.println("错误码为:" + tassSignService.getErrorCode());
				System.out.println("错误描述:" + tassSignService.getErrorMessage());
			}
		}
	}
}
