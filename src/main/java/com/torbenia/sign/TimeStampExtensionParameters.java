/*
 * Collects timestamp extensions, each made of an OID, a critical flag and a value, in a list that
 * the getter and setter expose directly.
 */
package com.torbenia.sign;

import java.util.ArrayList;
import java.util.List;

/**
 * 签发时间戳时 ，是否在时间戳中添加扩展项，key包含TimeStampExtension
 * 的名称为Extension的扩展项，它是一个扩展对象的数组
 */
public class TimeStampExtensionParameters
{

	/**
	 * 时间戳扩展项集合
	 */
	private List<TimeStampExtension> timeStampExtensions = new ArrayList<TimeStampExtension>();

	/**
	 * 添加扩展项到extensions数组中
	 * @param oid 被解析的OID字符串
	 * @param critical true表示这个扩展是必须要保留的，false表示 可以丢弃。
	 * @param value 扩展项值
	 */
	public void addTimeStampExtension(String oid, boolean critical, byte[] value)
	{
		// After setTimeStampExtensions, new entries are appended to the list that was passed in,
		// because the field holds that reference.
		TimeStampExtension timeStampExtension = new TimeStampExtension(oid, critical, value);
		timeStampExtensions.add(timeStampExtension);
	}

	public List<TimeStampExtension> getTimeStampExtensions()
	{
		return timeStampExtensions;
	}

	public void setTimeStampExtensions(List<TimeStampExtension> timeStampExtensions)
	{
		this.timeStampExtensions = timeStampExtensions;
	}

}
