/*
 * Checks that TIB1WayInbound.shutdown stops delivery. A message sent before it reaches
 * WSIF0001Ctrl01, while a message sent after it stays queued on RCV.WS.ABC and is never received.
 */
package com.tibco.kr.was;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e1.eai.service.Eai;
import com.tibco.kr.HubSupport;

import java.util.Enumeration;

import javax.jms.Message;
import javax.jms.Session;

import org.junit.Test;

public class InboundShutdownTest {

	@Test
	public void shutdownClosesTheListeners() throws Exception {
		HubSupport.startHub();
		TIB1WayInbound inbound = new TIB1WayInbound();
		inbound.startup();
		Eai eai = new Eai();
		eai.send("WSIF0001", "before shutdown", "");
		HubSupport.awaitLine("WSIF0001Ctrl01.receive: before shutdown");

		inbound.shutdown();
		eai.send("WSIF0001", "after shutdown", "");
		Session session = HubSupport.session();
		boolean waiting = false;
		for (int i = 0; i < 50 && !waiting; i++) {
			Thread.sleep(100);
			// Browsing leaves the message on the queue instead of taking it, and polling for up to
			// 5 s allows for the hub routing it there.
			Enumeration queued = session.createBrowser(session.createQueue("RCV.WS.ABC")).getEnumeration();
			while (queued.hasMoreElements()) waiting |= HubSupport.content((Message)queued.nextElement()).endsWith("after shutdown");
		}
		assertTrue(waiting);
		// One more second with no receive line shows that no listener was left to take the
		// message.
		Thread.sleep(1000);
		assertFalse(HubSupport.printed().contains("receive: after shutdown"));
	}
}
