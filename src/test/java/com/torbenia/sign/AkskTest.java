package com.torbenia.sign;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** AK/SK mode: the stand-in checks the hmac header against the application's secret. */
class AkskTest {

	static final String SECRET = "oPh615K2KPraCUqF1HnKonlhL6ScsYgy28p/AeL2FsY=";

	@Test
	void rightSecretIsAcceptedAndAWrongOneRefused() throws Exception {
		assertNotNull(new TassSignService(StandIn.http()).getVersion(), "no AK/SK");
		TassSignService tss = new TassSignService(StandIn.http());
		tss.setAkskAuthorizeMode("testApp", SECRET);
		assertNotNull(tss.getVersion(), tss.getErrorMessage());

		// Each client hands on its own settings, whatever clients made requests before it.
		TassSignService wrong = new TassSignService(StandIn.http());
		wrong.setAkskAuthorizeMode("testApp", "d3Jvbmcgc2VjcmV0");
		assertNull(wrong.getVersion());
		assertEquals(-15, wrong.getErrorCode());
	}
}
