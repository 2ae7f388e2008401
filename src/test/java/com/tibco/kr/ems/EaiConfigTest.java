/*
 * Exercises the EaiConfig singleton: loading Eai.cfg from eai.home, splitting the locked-interface
 * list, the separate FL queue names and the log hub's fallback settings. All tests share one
 * instance, so each test first sets the properties it reads.
 */
package com.tibco.kr.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class EaiConfigTest {

	private final EaiConfig config = EaiConfig.getInstance();

	/**
	 * Reads the arguments as key, value pairs, stores them and rebuilds the settings for adtType;
	 * an odd count of arguments throws at keyValues[i + 1].
	 */
	private void apply(String adtType, String... keyValues) {
		Properties prop = new Properties();
		for (int i = 0; i < keyValues.length; i += 2) prop.setProperty(keyValues[i], keyValues[i + 1]);
		config.setConfigProperties(prop);
		config.setConfigFromProperties(adtType);
	}

	@Test
	public void loadsEaiCfgFromEaiHome() {
		System.setProperty("eai.home", ".");
		System.setProperty("esbid", "ABC");
		// hub.emsurl is cleared so the configuration is read from Eai.cfg under ".", not asked of
		// the hub.
		System.clearProperty("hub.emsurl");
		config.loadConfig("WS");
		assertTrue(config.isLoadOK());
		assertEquals("ABC", config.getSystemID());
		assertEquals("tcp://localhost:7222", config.getEmsUrl());
		assertEquals("SND.WS.GQ", config.getSendQueueName());
		assertEquals("REQ.WS.GQ", config.getRequestQueueName());
		assertEquals("RCV.WS.ABC", config.getRecvQueueName());
		assertEquals("REP.WS.ABC", config.getReplyQueueName());
		assertEquals("LOG.WS.Q", config.getLogQueueName());
	}

	@Test
	public void lockedIdsAreSplitByEight() {
		// The list is cut every 8 characters into IFAAAAAA, IFBBBBBB and the 3-character tail IFC,
		// so the 16-character id made of the first two matches none of them.
		apply("WS", "LOCKED_IF_LIST", "IFAAAAAAIFBBBBBBIFC");
		assertTrue(config.isBlockedInterface("IFAAAAAA"));
		assertTrue(config.isBlockedInterface("IFBBBBBB"));
		assertTrue(config.isBlockedInterface("IFC"));
		assertFalse(config.isBlockedInterface("IFAAAAAAIFBBBBBB"));

		// under 8 characters, at load or later, the old list stays
		apply("WS", "LOCKED_IF_LIST", "IFD");
		config.updateLockedIfList("");
		assertTrue(config.isBlockedInterface("IFAAAAAA"));
		// A full 8-character list replaces the old one outright instead of adding to it, so
		// IFAAAAAA is no longer blocked.
		config.updateLockedIfList("IFDDDDDD");
		assertTrue(config.isBlockedInterface("IFDDDDDD"));
		assertFalse(config.isBlockedInterface("IFAAAAAA"));
	}

	@Test
	public void fileTypeFillsItsOwnQueueNames() {
		apply("WS", "SEND_QUEUE_NAME", "WS.SND");
		// The FL load fills its own four queue names and leaves SEND_QUEUE_NAME, set by the WS
		// load above, untouched.
		apply("FL", "SEND_QUEUE_NAME", "FL.SND", "REQ_QUEUE_NAME", "FL.REQ", "RECV_QUEUE_NAME", "FL.RCV", "REPL_QUEUE_NAME", "FL.REP");
		assertTrue(config.isFileLoadOK());
		assertEquals("FL.SND", config.getFileSendQueueName());
		assertEquals("FL.REQ", config.getFileRequestQueueName());
		assertEquals("FL.RCV", config.getFileRecvQueueName());
		assertEquals("FL.REP", config.getFileReplyQueueName());
		assertEquals("WS.SND", config.getSendQueueName());
	}

	@Test
	public void logSettingsFallBackToTheHubs() {
		apply("WS", "EMS_URL", "tcp://hub:7222", "EMS_USER", "user", "EMS_PASSWORD", "pw");
		assertEquals("tcp://hub:7222", config.getLogEmsUrl());
		assertEquals("user", config.getLogEmsUser());
		assertEquals("pw", config.getLogEmsPassword());

		// Only LOG_EMS_URL is given, so the url is the log one, while the user, with neither
		// EMS_USER nor LOG_EMS_USER set, comes out as "admin".
		apply("WS", "EMS_URL", "tcp://hub:7222", "LOG_EMS_URL", "tcp://log:7222");
		assertEquals("tcp://log:7222", config.getLogEmsUrl());
		assertEquals("admin", config.getLogEmsUser());
	}
}
