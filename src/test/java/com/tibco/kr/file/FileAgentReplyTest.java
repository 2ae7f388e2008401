package com.tibco.kr.file;

import static com.tibco.kr.file.FileAgentErrorTest.assertCode;

import com.tibco.kr.HubSupport;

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

	private static volatile boolean answer;
	private static Session responder;

	@BeforeClass
	public static void start() throws Exception {
		HubSupport.startHub();
		System.clearProperty("hub.emsurl");
		System.setProperty("eai.home", "src/test/resources/eai");
		responder = HubSupport.session();
		responder.createConsumer(responder.createQueue("T.SND")).setMessageListener(FileAgentReplyTest::answer);
	}

	/** a reply without the result property, or none */
	private static void answer(Message request) {
		try {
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
		assertCode("[ESB0008]", () -> agent.fileRequestWaitReply("FLIF0001", "local.txt", "remote.txt", "ABC", 500));
		assertCode("[ESB0008]", () -> agent.fileSendWaitReply("FLIF0001", "local.txt", "remote.txt", "ABC", 500));
	}
}
