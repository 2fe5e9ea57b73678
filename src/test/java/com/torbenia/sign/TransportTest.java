/*
 * Builds TassSignService clients from a comma-separated list of StandIn addresses and a mode
 * number, then checks the result through getErrorCode and getErrorMessage. The tests cover
 * getVersion and signing in several modes, moving past a StandIn.dead() entry, and, in modes 2 and
 * 3, a single entry tried per call.
 */
package com.torbenia.sign;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Channel modes, failover and rotation of HttpRequestExecutor against the stand-in. */
class TransportTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before the first test, so every test below can build its addresses from
		// StandIn.
		StandIn.server();
	}

	@Test
	void httpsThroughHttpsPost() throws Exception {
		TassSignService tss = new TassSignService(StandIn.https(), 1);
		// The error message is the assertion message, so a null version reports why it failed.
		assertNotNull(tss.getVersion(), tss.getErrorMessage());
		assertEquals(0, tss.getErrorCode());
	}

	@Test
	void modeFourSendsAPlainLineAnsweredAsRawSignData() throws Exception {
		TassSignService plain = new TassSignService(StandIn.http(), 4);
		plain.setSignMethod("SM3WITHSM2");
		String sig = plain.rawSignDataEx("plain line data", "sm2key");
		assertNotNull(sig, plain.getErrorMessage());
		// A second client in mode 0 verifies the signature that mode 4 produced, which checks the
		// two modes against each other.
		TassSignService xml = new TassSignService(StandIn.http(), 0);
		xml.setSignMethod("SM3WITHSM2");
		assertEquals(0, xml.verifyRawSignData("plain line data", sig, "sm2key"));
	}

	@Test
	void failoverReachesTheNextServer() throws Exception {
		TassSignService tss = new TassSignService(StandIn.dead() + "," + StandIn.http(), 0);
		assertNotNull(tss.getVersion());
		TassSignService none = new TassSignService(StandIn.dead() + "," + StandIn.dead(), 0);
		// When both entries come from StandIn.dead(), the test expects a null version and error
		// code 20002.
		assertNull(none.getVersion());
		assertEquals(20002, none.getErrorCode());
	}

	@Test
	void rotationTriesOneServerPerCall() throws Exception {
		for (Object[] c : new Object[][] { { StandIn.http(), 2 }, { StandIn.https(), 3 } }) {
			TassSignService tss = new TassSignService(StandIn.dead() + "," + c[0], (Integer) c[1]);
			tss.getVersion();
			int first = tss.getErrorCode();
			tss.getVersion();
			// Comparing sets ignores order: whichever entry the first call uses, one call must
			// give 0 and the other 20002.
			assertEquals(new HashSet<Integer>(Arrays.asList(0, 20002)), new HashSet<Integer>(Arrays.asList(first, tss.getErrorCode())));
		}
	}

	@Test
	void rotationStaysWithinEachClientsList() throws Exception {
		TassSignService three = new TassSignService(StandIn.http() + "," + StandIn.http() + "," + StandIn.http(), 2);
		TassSignService one = new TassSignService(StandIn.http(), 2);
		// Calls alternate between the two clients, so each client's choice of entry is tested
		// right after the other client's call.
		for (int i = 0; i < 2; i++) {
			assertNotNull(three.getVersion(), three.getErrorMessage());
			assertNotNull(one.getVersion(), one.getErrorMessage());
		}
	}
}
