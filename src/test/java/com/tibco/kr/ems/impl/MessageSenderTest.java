/*
 * Runs the adapter's send and request paths against T.SND, T.REQ and T.LOG, the queues named in
 * the test Eai.cfg, with the test itself as the other end. A listener on T.REQ answers each
 * request as the answer field says, and consumers read T.SND and the log reports on T.LOG. Every
 * message carries a 150-character header ahead of its data, and the header's first 32 characters
 * are the message id that ties a message to its log report.
 */
package com.tibco.kr.ems.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.e1.eai.excp.EAIException;
import com.e1.eai.service.Eai;
import com.tibco.kr.HubSupport;
import com.tibco.kr.ems.Bootstrap;
import com.tibco.kr.ems.EaiFactory;
import com.tibco.kr.temp.SendClient;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.artemis.api.core.ActiveMQNotConnectedException;
import org.apache.activemq.artemis.jms.client.ActiveMQConnection;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sends and requests with the configuration of src/test/resources/eai/config/Eai.cfg, whose queues
 * the test takes and answers itself.
 */
public class MessageSenderTest {

	/** same: reply in the request's message type, other: in the other type, none: no reply */
	private static volatile String answer = "same";
	/**
	 * Full content of the last request the listener saw, header included; it is written on the
	 * listener's thread and read by the tests.
	 */
	private static volatile String lastRequest;
	private static Session responder, receiver;
	private static MessageConsumer sendQueue, logQueue;

	@BeforeClass
	public static void start() throws Exception {
		HubSupport.startHub();
		// Cleared after startHub, so that Bootstrap loads the queues of src/test/resources/eai
		// rather than the hub's WS queues.
		System.clearProperty("hub.emsurl");
		System.setProperty("eai.home", "src/test/resources/eai");
		Bootstrap.startup();
		responder = HubSupport.session();
		responder.createConsumer(responder.createQueue("T.REQ")).setMessageListener(MessageSenderTest::answer);
		receiver = HubSupport.session();
		sendQueue = receiver.createConsumer(receiver.createQueue("T.SND"));
		logQueue = receiver.createConsumer(receiver.createQueue("T.LOG"));
	}

	private static void answer(Message request) {
		try {
			lastRequest = HubSupport.content(request);
			if (answer.equals("none")) return;
			// The reply keeps the request's 150-character header and appends ANSWER, so the
			// adapter's request returns just "ANSWER" as its data.
			String reply = lastRequest.substring(0, 150) + "ANSWER";
			Message msg;
			// With "same", a text request gets a text reply and a bytes request gets a bytes
			// reply; with "other", the two are swapped.
			if ((request instanceof TextMessage) == answer.equals("same")) {
				msg = responder.createTextMessage(reply);
			} else {
				BytesMessage bytes = responder.createBytesMessage();
				bytes.writeBytes(reply.getBytes());
				msg = bytes;
			}
			responder.createProducer(request.getJMSReplyTo()).send(msg);
		} catch (JMSException e) {
			throw new RuntimeException(e);
		}
	}

	private static MapMessage report(String messageId) throws JMSException {
		// Skips the reports of other messages and of other hops and takes only hop 01 of the given
		// id; if nothing more arrives within 5 s, the test fails.
		for (Message msg; (msg = logQueue.receive(5000)) != null;) {
			MapMessage report = (MapMessage)msg;
			if (report.getString("MSG__ID").equals(messageId) && report.getString("HOP__CNT").equals("01")) return report;
		}
		fail("no log report for " + messageId);
		return null;
	}

	@Test
	public void sendPutsHeaderAndDataOnTheSendQueue() throws Exception {
		Eai eai = new Eai();
		eai.send("WSIF0001", "one-way text", "");
		String text = ((TextMessage)sendQueue.receive(5000)).getText();
		// The length is 150 header characters plus the 12 of "one-way text", giving 162, and
		// characters 32 to 40 of the header hold the interface id.
		assertEquals(150 + "one-way text".length(), text.length());
		assertEquals("WSIF0001", text.substring(32, 40));
		assertEquals("one-way text", text.substring(150));
		MapMessage report = report(text.substring(0, 32));
		assertEquals("WSIF0001", report.getString("IFID"));
		assertEquals("ESB0001", report.getString("ERR__CODE"));
		assertEquals("T.SND", report.getString("Q__NAME"));

		eai.send("WSIF0001", "one-way bytes".getBytes(), "");
		String bytes = HubSupport.content((BytesMessage)sendQueue.receive(5000));
		assertEquals("one-way bytes", bytes.substring(150));
		assertEquals("T.SND", report(bytes.substring(0, 32)).getString("Q__NAME"));
	}

	@Test
	public void requestReturnsTheReplysData() throws Exception {
		answer = "same";
		Eai eai = new Eai();
		eai.setTimeOut(5000);
		assertEquals("ANSWER", eai.request("WSIF0001", "request text", "", "30"));
		assertEquals("request text", lastRequest.substring(150));
		// Characters 74 to 77 read "005", which matches the 5000 ms set above counted in seconds,
		// not the "30" argument.
		assertEquals("005", lastRequest.substring(74, 77));
		assertEquals("T.REQ", report(lastRequest.substring(0, 32)).getString("Q__NAME"));

		assertEquals("ANSWER", new String(eai.request("WSIF0001", "request bytes".getBytes(), "", "30")));
		assertEquals("request bytes", lastRequest.substring(150));
		assertEquals("T.REQ", report(lastRequest.substring(0, 32)).getString("Q__NAME"));
	}

	@Test
	public void sendAfterARequestKeepsNoTimeToLive() throws Exception {
		answer = "same";
		Eai eai = new Eai();
		eai.setTimeOut(5000);
		eai.request("WSIF0001", "request text", "", "30");
		eai.send("WSIF0001", "after the request", "");
		// An expiration of 0 means no time-to-live, so the send after a request must not carry one
		// over from that request.
		assertEquals(0, sendQueue.receive(5000).getJMSExpiration());
	}

	@Test
	public void connectionRecoveredByReconnectStaysConnected() throws Exception {
		EMSAgent agent = EaiFactory.getInstance().getTranAgent();
		((ActiveMQConnection)agent.connection).getSessionFactory().getConnection().fail(new ActiveMQNotConnectedException());
		for (int i = 0; i < 50 && agent.isConnected(); i++) Thread.sleep(100);
		assertTrue(agent.isConnected());
	}

	@Test
	public void senderWithoutASessionIsNotBuilt() throws Exception {
		EMSAgent agent = new EMSAgent(EMSAgent.AGENT_FOR_TRAN);
		agent.connection.close();
		// The sender takes its session from the agent's connection, so with that connection
		// closed, construction throws JMSException instead of producing a sender.
		assertThrows(JMSException.class, () -> new MessageSender(agent));
	}

	@Test
	public void noReplyInTimeFails() throws Exception {
		answer = "none";
		Eai eai = new Eai();
		// No reply comes at all, so both the text request and the bytes request must fail after
		// 500 ms.
		eai.setTimeOut(500);
		assertThrows(EAIException.class, () -> eai.request("WSIF0001", "data", "", "30"));
		assertThrows(EAIException.class, () -> eai.request("WSIF0001", "data".getBytes(), "", "30"));
	}

	@Test
	public void replyOfTheOtherTypeFails() throws Exception {
		answer = "other";
		Eai eai = new Eai();
		eai.setTimeOut(5000);
		// The reply arrives in time but in the other message type, and the request still fails.
		assertThrows(EAIException.class, () -> eai.request("WSIF0001", "data", "", "30"));
		assertThrows(EAIException.class, () -> eai.request("WSIF0001", "data".getBytes(), "", "30"));
	}

	@Test
	public void nonNumericExpireTimeFails() throws Exception {
		Eai eai = new Eai();
		// "soon" is not a number, so the request fails with ERR_ADAPTOR_SEND_FAIL rather than
		// being sent.
		assertEquals(EAIException.ERR_ADAPTOR_SEND_FAIL,
				assertThrows(EAIException.class, () -> eai.request("WSIF0001", "data", "", "soon")).getErrorCode());
	}

	@Test
	public void sendClientRequestReachesTheRequestQueue() {
		answer = "same";
		new SendClient().sendRequest();
		// SendClient's request lands with interface id 12345678 at characters 32 to 40 and data
		// "test data" after the 150-character header.
		assertEquals("12345678", lastRequest.substring(32, 40));
		assertEquals("test data", lastRequest.substring(150));
	}
}
