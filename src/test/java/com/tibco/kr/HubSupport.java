package com.tibco.kr;

import static org.junit.Assert.fail;

import hub.EsbHub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;

/**
 * The hub stand-in in the test's JVM, what it and the adapter print, and a JMS session of the test's own.
 */
public class HubSupport {

	public static final String URL = "tcp://localhost:7222";
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/** starts the hub with the data of stubs/hub, and sets the WS adapter's settings */
	public static void startHub() throws Exception {
		capture();
		new EsbHub().start(URL, new File("stubs/hub"));
		System.setProperty("adt.type", "WS");
		System.setProperty("esbid", "ABC");
		System.setProperty("hub.emsurl", URL);
	}

	/** System.out goes on to the console and is kept for awaitLine */
	public static void capture() {
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				synchronized (printed) { printed.write(b); }
			}
			public void write(byte[] b, int off, int len) {
				console.write(b, off, len);
				synchronized (printed) { printed.write(b, off, len); }
			}
		}, true));
	}

	public static String printed() {
		synchronized (printed) { return printed.toString(); }
	}

	/** waits up to 15 s for a printed line that holds every part */
	public static void awaitLine(String... parts) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			for (String line : printed().split("\n")) {
				boolean all = true;
				for (String part : parts) all &= line.contains(part);
				if (all) return;
			}
			Thread.sleep(100);
		}
		fail("no line with " + String.join(", ", parts));
	}

	public static Session session() throws JMSException {
		Connection connection = new ActiveMQConnectionFactory(URL).createConnection();
		connection.start();
		return connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	public static String content(Message message) throws JMSException {
		return new String(EsbHub.content(message));
	}
}
