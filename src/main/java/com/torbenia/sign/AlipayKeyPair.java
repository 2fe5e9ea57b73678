/*
 * Holds a private key string and a public key string fixed at construction, plus a CSR string that
 * starts null and is set later through setCsr; no value is checked.
 */
package com.torbenia.sign;

/**
 * 支付宝密钥对：受保护的私钥、证书（或公钥）及证书请求
 */
public class AlipayKeyPair {

	private String privateKey;

	private String publicKey;

	private String csr;

	public AlipayKeyPair(String privateKey, String publicKey) {
		this.privateKey = privateKey;
		this.publicKey = publicKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getCsr() {
		return csr;
	}

	public void setCsr(String csr) {
		this.csr = csr;
	}
}
