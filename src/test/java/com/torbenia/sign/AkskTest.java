package com.torbenia.sign;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.torbenia.sign.executor.impl.HttpRequestExecutor;
import com.torbenia.sign.processor.SignServiceProcessor;

/** AK/SK mode: the stand-in checks the hmac header against the application's secret. */
class AkskTest {

	static final String SECRET = "oPh615K2KPraCUqF1HnKonlhL6ScsYgy28p/AeL2FsY=";

	@Test
	void rightSecretIsAcceptedAndAWrongOneRefused() throws Exception {
		TassSignService tss = new TassSignService(StandIn.http());
		tss.setAkskAuthorizeMode("testApp", SECRET);
		assertNotNull(tss.getVersion(), tss.getErrorMessage());

		// The client's executor is shared and keeps the first AK/SK settings, so the wrong secret
		// goes through an executor of its own.
		HttpRequestExecutor executor = new HttpRequestExecutor();
		executor.setAkskAuthorizeMode(true, "testApp", "d3Jvbmcgc2VjcmV0");
		SignServiceProcessor processor = new SignServiceProcessor();
		processor.initExecutor(StandIn.http(), 0);
		processor.init("GetVersion", new HashMap<String, String>(), executor);
		ResponseResult refused = processor.process();
		assertEquals(-15, refused.getErrorCode());
		assertNull(refused.getResult());
	}
}
