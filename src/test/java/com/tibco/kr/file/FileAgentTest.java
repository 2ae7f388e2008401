/*
 * Drives test.FileTest's main with its settings in system properties, and checks both the result
 * line it prints and the hub's printed record of each file request. It also checks that the locked
 * FL interface FLLOCK01 is refused with ESB0007.
 */
package com.tibco.kr.file;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tibco.kr.HubSupport;

import org.junit.BeforeClass;
import org.junit.Test;

import test.FileTest;

/** file-transfer requests as test.FileTest makes them, answered by the hub stand-in */
public class FileAgentTest {

	@BeforeClass
	public static void start() throws Exception {
		HubSupport.startHub();
		// These settings stay for the whole class; fileTest changes only command on each run.
		System.setProperty("interfaceId", "FLIF0001");
		System.setProperty("localFileName", "local.txt");
		System.setProperty("remoteFileName", "remote.txt");
		System.setProperty("esbId", "ABC");
	}

	private static void fileTest(String command, String printed) throws Exception {
		System.setProperty("command", command);
		FileTest.main(new String[0]);
		// Waits for the printed result before returning, so the next command is not set until this
		// one has printed its result.
		HubSupport.awaitLine(printed);
	}

	@Test
	public void fileTestCommandsAreAnswered() throws Exception {
		fileTest("G1", "Result = File get ok!! : ([ESB0001])");
		// The hub prints each file request it takes with its mode, type and file names; for G1
		// this shows GET, type ONE and both names.
		HubSupport.awaitLine("[hub] file request MODE=GET TYPE=ONE INTERFACEID=FLIF0001 SRC_FILENAME=local.txt TARGET_FILENAME=remote.txt");
		fileTest("G2", "Result = File request ok!! : ([ESB0001])");
		fileTest("P1", "Result = File put ok!! : ([ESB0001])");
		HubSupport.awaitLine("[hub] file request MODE=PUT TYPE=ONE INTERFACEID=FLIF0001");
		fileTest("P2", "Result = File send ok!! : ([ESB0001])");
	}

	@Test
	public void lockedInterfaceIsESB0007() {
		FileAgent agent = new FileAgent();
		// FLLOCK01 is in the hub's locked list, so both waiting calls fail with ESB0007 even with
		// a 10000 ms wait.
		assertTrue(assertThrows(Exception.class, () -> agent.fileRequestWaitReply("FLLOCK01", "local.txt", "remote.txt", "ABC", 10000))
				.getMessage().startsWith("[ESB0007]"));
		assertTrue(assertThrows(Exception.class, () -> agent.fileSendWaitReply("FLLOCK01", "local.txt", "remote.txt", "ABC", 10000))
				.getMessage().startsWith("[ESB0007]"));
	}
}
