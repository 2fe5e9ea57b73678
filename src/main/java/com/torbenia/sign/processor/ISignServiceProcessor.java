/*
 * Processor contract: init takes a service type, a parameter map and an executor, process returns
 * a ResponseResult or throws the connection exception, and initExecutor takes one server or a
 * list.
 */
package com.torbenia.sign.processor;

import com.torbenia.sign.ResponseResult;
import com.torbenia.sign.exception.TA_ClientRequestConnectionException;
import com.torbenia.sign.executor.IRequestExecutor;

import java.util.List;
import java.util.Map;

public interface ISignServiceProcessor {
	public void init(String serviceType, Map<String,String> parameters, IRequestExecutor requestExecutor);
	public ResponseResult process() throws TA_ClientRequestConnectionException;

	public void initExecutor(String server, int channelMode);

	public void initExecutor(List<String> server, int channelMode);

}
