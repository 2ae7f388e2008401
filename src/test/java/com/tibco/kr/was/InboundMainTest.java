/*
 * Runs TIB1WayInbound's main in its own JVM against the hub and checks that it stays up and hands
 * a message put on SND.WS.GQ on to WSIF0001Ctrl01.receive.
 */
package com.tibco.kr.was;

import static org.junit.Assert.assertTrue;

import com.tibco.kr.HubSupport;
import com.tibco.kr.mig.EAIHeader;

import java.io.File;
import java.nio.file.Files;

import javax.jms.Session;

import org.junit.Test;

public class InboundMainTest {

	@Test
	public void mainKeepsReceivingUntilStopped() throws Exception {
		HubSupport.startHub();
		File printed = new File("target/inbound-main.out");
		// The child's output goes to a file, since HubSupport captures only this JVM's System.out.
		Process inbound = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dadt.type=WS", "-Desbid=ABC", "-Dhub.emsurl=" + HubSupport.URL, TIB1WayInbound.class.getName())
				.redirectErrorStream(true).redirectOutput(printed).start();
		try {
			Thread.sleep(5000);
			// After 5 s the process must still be alive, which means main did not end once it had
			// started.
			assertTrue(inbound.isAlive());
			Session session = HubSupport.session();
			session.createProducer(session.createQueue("SND.WS.GQ")).send(
					session.createTextMessage(new EAIHeader("WSIF0001", "").toString() + "to main"));
			boolean received = false;
			for (int i = 0; i < 150 && !received; i++) {
				Thread.sleep(100);
				received = new String(Files.readAllBytes(printed.toPath())).contains("WSIF0001Ctrl01.receive: to main");
			}
			assertTrue(received);
		} finally {
			inbound.destroy();
		}
	}
}
