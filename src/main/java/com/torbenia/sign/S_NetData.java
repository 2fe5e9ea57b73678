/*
 * Holds one network interface's name with its receive and transmit byte rates as floats; the
 * fields are public and also reachable through getters and setters.
 */
package com.torbenia.sign;

/**
 * 网卡信息
 */
public class S_NetData {

	public String ethname;

	public float rxbyterate;

	public float txbyterate;

	public String getEthname() {
		return ethname;
	}

	public void setEthname(String ethname) {
		this.ethname = ethname;
	}

	public float getRxbyterate() {
		return rxbyterate;
	}

	public void setRxbyterate(float rxbyterate) {
		this.rxbyterate = rxbyterate;
	}

	public float getTxbyterate() {
		return txbyterate;
	}

	public void setTxbyterate(float txbyterate) {
		this.txbyterate = txbyterate;
	}
}
