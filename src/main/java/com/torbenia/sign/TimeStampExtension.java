package com.torbenia.sign;

/**
 * 时间戳扩展项
 */
public class TimeStampExtension
{

	private String oid;

	private boolean critical;

	private byte[] value;

	/**
	 * @param oid 扩展项OID
	 * @param critical true表示这个扩展是必须要保留的，false表示 可以丢弃。
	 * @param value 扩展项值
	 */
	public TimeStampExtension(String oid, boolean critical, byte[] value)
	{
		this.oid = oid;
		this.critical = critical;
		this.value = value;
	}

}
