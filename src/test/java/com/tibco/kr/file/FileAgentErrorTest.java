/*
 * Checks FileAgent's refusals that come before any request is sent. Bad arguments give [ESB0013]
 * followed by the argument's name, and a missing configuration or an unreachable hub gives
 * [ESB0022].
 */
package com.tibco.kr.file;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** refused before a request is sent: no hub runs here */
public class FileAgentErrorTest {

	private final FileAgent agent = new FileAgent();

	/**
	 * Requires the call to throw, and requires the message to start with code, which may include
	 * the argument name after the bracketed code.
	 */
	static void assertCode(String code, org.junit.function.ThrowingRunnable call) {
		String message = assertThrows(Exception.class, call).getMessage();
		assertTrue(message, message.startsWith(code));
	}

	@Test
	public void argumentsAreChecked() {
		assertCode("[ESB0013] esbId", () -> agent.fileGetNoReply("FLIF0001", "local.txt", "remote.txt", null));
		// null and the 4-character "ABCD" are both refused while "ABC" passes; a 7-character
		// interface id, the 2-character "ab" and a null remote name are refused as well.
		assertCode("[ESB0013] esbId", () -> agent.fileGetNoReply("FLIF0001", "local.txt", "remote.txt", "ABCD"));
		assertCode("[ESB0013] InterfaceID", () -> agent.fileGetNoReply("FLIF001", "local.txt", "remote.txt", "ABC"));
		assertCode("[ESB0013] localFileName", () -> agent.fileGetNoReply("FLIF0001", "ab", "remote.txt", "ABC"));
		assertCode("[ESB0013] remoteFileName", () -> agent.fileGetNoReply("FLIF0001", "local.txt", null, "ABC"));
	}

	@Test
	public void noConfigurationOrNoHubIsESB0022() {
		// With no hub.emsurl and an eai.home that holds no configuration, nothing can be loaded;
		// next, port 7299, where none of these tests starts a broker, leaves the hub unreachable.
		System.clearProperty("hub.emsurl");
		System.setProperty("eai.home", "target/no-eai-home");
		assertCode("[ESB0022]", () -> agent.fileRequestWaitReply("FLIF0001", "local.txt", "remote.txt", "ABC", 500));

		System.setProperty("hub.emsurl", "tcp://localhost:7299");
		assertCode("[ESB0022]", () -> agent.filePutNoReply("FLIF0001", "local.txt", "remote.txt", "ABC"));
	}
}
