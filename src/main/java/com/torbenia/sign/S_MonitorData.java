/*
 * Holds CPU and memory usage and a list of network entries in public fields that the accessors
 * also expose. setNetDatas stores the caller's list itself, so later changes to that list show
 * through.
 */
package com.torbenia.sign;

import java.util.List;

/**
 * 设备监控信息
 */
public class S_MonitorData {

	public float cpuUsage;

	public float memoryUsage;

	public List<S_NetData> netDatas;

	public float getCpuUsage() {
		return cpuUsage;
	}

	public void setCpuUsage(float cpuUsage) {
		this.cpuUsage = cpuUsage;
	}

	public float getMemoryUsage() {
		return memoryUsage;
	}

	public void setMemoryUsage(float memoryUsage) {
		this.memoryUsage = memoryUsage;
	}

	public List<S_NetData> getNetDatas() {
		return netDatas;
	}

	public void setNetDatas(List<S_NetData> netDatas) {
		this.netDatas = netDatas;
	}
}
