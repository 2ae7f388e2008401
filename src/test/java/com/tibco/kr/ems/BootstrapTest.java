/*
 * Checks Bootstrap's command-line entry and its state before startup: main takes eai.home from its
 * first argument and sets eai.config to the config folder under it, it exits with status 1 when no
 * argument is given, and no proxy is handed out before startup has connected.
 */
package com.tibco.kr.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.e1.eai.excp.EAIException;

import org.junit.Test;

public class BootstrapTest {

	@Test
	public void mainSetsEaiHome() {
		Bootstrap.main(new String[] { "src/test/resources/eai" });
		assertEquals("src/test/resources/eai", System.getProperty("eai.home"));
		assertEquals("src/test/resources/eai/config", System.getProperty("eai.config"));
	}

	@Test
	public void mainWithoutEaiHomeExitsWith1() throws Exception {
		// Runs main in a separate JVM on the same class path, because its exit would otherwise end
		// the test's own JVM.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Bootstrap.class.getName()).redirectErrorStream(true).start();
		String printed = new String(process.getInputStream().readAllBytes());
		assertEquals(1, process.waitFor());
		assertTrue(printed, printed.contains("need eai.home parameter!!"));
	}

	@Test
	public void noProxyBeforeStartup() {
		EAIException e = assertThrows(EAIException.class, () -> EaiFactory.getInstance().newProxy());
		assertEquals(EAIException.ERR_HUB_EMS_CONNECT_FAIL, e.getErrorCode());
	}
}
