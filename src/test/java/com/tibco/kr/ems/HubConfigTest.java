/*
 * Starts the hub and Bootstrap once for the class, then checks what startup with hub.emsurl gives.
 * It checks that the transaction and log agents are connected, that the configuration is the hub's
 * answer, and that the load fails when the hub's result is not 00 or when no answer comes. It also
 * checks the locked-interface list that follows the control topic.
 */
package com.tibco.kr.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.e1.eai.excp.EAIException;
import com.e1.eai.service.Eai;
import com.tibco.kr.HubSupport;

import javax.jms.MapMessage;
import javax.jms.Session;

import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.junit.BeforeClass;
import org.junit.Test;

/** start-up with -Dhub.emsurl: the configuration, the locked interfaces and the control topic from the hub */
public class HubConfigTest {

	@BeforeClass
	public static void start() throws Exception {
		// startHub has to run first, because it sets adt.type, esbid and hub.emsurl before startup
		// reads them.
		HubSupport.startHub();
		Bootstrap.startup();
	}

	@Test
	public void startupConnectsAndHandsOutProxies() throws Exception {
		assertTrue(EaiFactory.getInstance().getTranAgent().isConnected());
		assertTrue(EaiFactory.getInstance().getLogAgent().isConnected());
		new Eai().send("WSIF0001", "start-up", "");
		// The hub prints this line when it routes the one-way WSIF0001 message to RCV.WS.ABC,
		// which shows that the proxy's send reached it.
		HubSupport.awaitLine("[hub] one-way WSIF0001 -> RCV.WS.ABC");
	}

	@Test
	public void configurationComesFromTheHub() {
		EaiConfig config = EaiConfig.getInstance();
		assertEquals("ABC", config.getSystemID());
		assertEquals("tcp://localhost:7222", config.getEmsUrl());
		assertEquals(3000, config.getEmsConnectTimeout());
		assertEquals("SND.WS.GQ", config.getSendQueueName());
		assertEquals("REQ.WS.GQ", config.getRequestQueueName());
		assertEquals("RCV.WS.ABC", config.getRecvQueueName());
		assertEquals("REP.WS.ABC", config.getReplyQueueName());
		assertEquals("LOG.WS.Q", config.getLogQueueName());
		assertEquals("CTL.WS", config.getControlTopicName());
	}

	@Test
	public void resultOtherThan00FailsTheLoad() {
		assertFalse(ConfigLoaderFromHub.getInstance().loadConfig("XX"));
	}

	@Test
	public void noReplyIn7SecondsFailsTheLoad() throws Exception {
		// A bare embedded broker on port 7223 accepts the connection but never answers the
		// configuration request. loadConfig has to give up, and the elapsed time shows that it
		// waits at least 7000 ms before doing so.
		ConfigurationImpl noHub = new ConfigurationImpl();
		noHub.setPersistenceEnabled(false);
		noHub.setSecurityEnabled(false);
		noHub.addAcceptorConfiguration("tcp", "tcp://localhost:7223");
		new EmbeddedActiveMQ().setConfiguration(noHub).start();
		System.setProperty("hub.emsurl", "tcp://localhost:7223");
		try {
			long start = System.currentTimeMillis();
			assertFalse(ConfigLoaderFromHub.getInstance().loadConfig("WS"));
			assertTrue(System.currentTimeMillis() - start >= 7000);
		} finally {
			// hub.emsurl is a JVM-wide property that the other tests read, so it goes back to the
			// hub's url even when the asserts fail.
			System.setProperty("hub.emsurl", HubSupport.URL);
		}
	}

	@Test
	public void lockedInterfacesFollowTheHub() throws Exception {
		EaiConfig config = EaiConfig.getInstance();
		assertTrue(config.isBlockedInterface("WSLOCK01"));

		Session session = HubSupport.session();
		MapMessage control = session.createMapMessage();
		// LOCK__IF__ID carries the new list packed 8 characters per id (WSIF0003, WSIF0004). It
		// replaces the list, so WSLOCK01, locked since startup, is released.
		control.setString("LOCK__IF__ID", "WSIF0003WSIF0004");
		session.createProducer(session.createTopic(config.getControlTopicName())).send(control);
		// Topic delivery is asynchronous, so this polls up to 50 times, 100 ms apart, for the
		// update.
		for (int i = 0; i < 50 && !config.isBlockedInterface("WSIF0003"); i++) Thread.sleep(100);
		assertTrue(config.isBlockedInterface("WSIF0003"));
		assertTrue(config.isBlockedInterface("WSIF0004"));
		assertFalse(config.isBlockedInterface("WSLOCK01"));

		Eai eai = new Eai();
		assertBlocked(() -> eai.send("WSIF0003", "data", ""));
		assertBlocked(() -> eai.send("WSIF0004", "data".getBytes(), ""));
		assertBlocked(() -> eai.request("WSIF0003", "data", "", "30"));
		assertBlocked(() -> eai.request("WSIF0004", "data".getBytes(), "", "30"));
	}

	/**
	 * Requires the call to fail with ERR_BLOCKED_INTERFACE, the code of the lock check, and not
	 * with any other EAIException.
	 */
	private static void assertBlocked(org.junit.function.ThrowingRunnable call) {
		assertEquals(EAIException.ERR_BLOCKED_INTERFACE, assertThrows(EAIException.class, call).getErrorCode());
	}
}
