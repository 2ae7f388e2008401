/*
 * Gives FileAgent the answers that the hub started here does not give. A listener on T.SND, the FL
 * send queue in the test Eai.cfg, replies with an empty bytes message or not at all, as answer
 * says. The last test points the log hub at a port with no broker, then checks both the refusal
 * and that the agent's hub connection was closed.
 */
package com.tibco.kr.file;

import static com.tibco.kr.file.FileAgentErrorTest.assertCode;
import static org.junit.Assert.assertThrows;

import com.tibco.kr.HubSupport;
import com.tibco.kr.ems.EaiConfig;

import java.util.Properties;

import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hub's answers that the stand-in does not give, from the test itself: FileAgent reads the FL
 * configuration of src/test/resources/eai/config/Eai.cfg, whose send queue the test takes.
 */
public class FileAgentReplyTest {

	/**
	 * Read on the listener's thread; true sends the empty reply and false sends nothing.
	 */
	private static volatile boolean answer;
	private static Session responder;

	@BeforeClass
	public static void start() throws Exception {
		HubSupport.startHub();
		// Cleared so that FileAgent reads the FL configuration from eai.home instead of asking the
		// hub.
		System.clearProperty("hub.emsurl");
		System.setProperty("eai.home", "src/test/resources/eai");
		responder = HubSupport.session();
		responder.createConsumer(responder.createQueue("T.SND")).setMessageListener(FileAgentReplyTest::answer);
	}

	/** a reply without the result property, or none */
	private static void answer(Message request) {
		try {
			// The empty BytesMessage goes to the request's JMSReplyTo and has no result property,
			// which the waiting calls report as ESB0016.
			if (answer) responder.createProducer(request.getJMSReplyTo()).send(responder.createBytesMessage());
		} catch (JMSException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void replyWithoutResultCodeIsESB0016() {
		answer = true;
		FileAgent agent = new FileAgent();
		assertCode("[ESB0016]", () -> agent.fileRequestWaitReply("FLIF0001", "local.txt", "remote.txt", "ABC", 5000));
		assertCode("[ESB0016]", () -> agent.fileSendWaitReply("FLIF0001", "local.txt", "remote.txt", "ABC", 5000));
	}

	@Test
	public void noReplyInTimeIsESB0008() {
		answer = false;
		FileAgent agent = new FileAgent();
		// No reply comes within 500 ms, so both waiting variants fail with ESB0008.
		assertCode("[ESB0008]", () -> agent.fileRequestWaitReply("FLIF0001", "local.txt", "remote.txt", "ABC", 500));
		assertCode("[ESB0008]", () -> agent.fileSendWaitReply("FLIF0001", "local.txt", "remote.txt", "ABC", 500));
	}

	@Test
	public void noLogHubIsESB0022AndClosesTheHubConnection() throws Exception {
		Properties prop = new Properties();
		prop.setProperty("SYSTEM_ID", "ABC");
		prop.setProperty("EMS_URL", HubSupport.URL);
		prop.setProperty("SEND_QUEUE_NAME", "T.SND");
		prop.setProperty("LOG_QUEUE_NAME", "T.LOG");
		prop.setProperty("LOG_EMS_URL", "tcp://localhost:7299");
		// Replaces the shared EaiConfig with a minimal FL setting: the main url is the hub, but
		// LOG_EMS_URL points at port 7299, so only the log connection fails.
		EaiConfig.getInstance().setConfigProperties(prop);
		EaiConfig.getInstance().setConfigFromProperties("FL");
		FileAgent agent = new FileAgent();
		assertCode("[ESB0022]", () -> agent.fileGetNoReply("FLIF0001", "local.txt", "remote.txt", "ABC"));
		// Creating a session throws a JMS IllegalStateException, which shows that the agent closed
		// its hub connection after the log hub failed.
		assertThrows(IllegalStateException.class, () -> agent.connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE));
		// the log hub back at the hub's url, for the other tests
		prop.remove("LOG_EMS_URL");
		EaiConfig.getInstance().setConfigFromProperties("FL");
	}
}
