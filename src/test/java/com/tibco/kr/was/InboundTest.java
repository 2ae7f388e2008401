/*
 * Starts both inbounds in the test JVM and routes the adapter's own sends and requests to them
 * through the hub. The tests check the calls to the routed class, the ESB0014 and ESB0016 log
 * reports, and the Admin.WAS.Inbound topic that resizes and reports the listener sessions of
 * RCV.WS.ABC. All tests share the started inbounds and one session.
 */
package com.tibco.kr.was;

import static org.junit.Assert.assertEquals;

import com.e1.eai.service.Eai;
import com.tibco.kr.HubSupport;
import com.tibco.kr.mig.EAIHeader;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.junit.BeforeClass;
import org.junit.Test;

/** both inbounds started as a WAS starts them, the hub routing the adapter's own messages to them */
public class InboundTest {

	private static Eai eai;
	private static Session session;

	@BeforeClass
	public static void start() throws Exception {
		HubSupport.startHub();
		new TIB1WayInbound().startup();
		new TIB2WayInbound().startup();
		eai = new Eai();
		eai.setTimeOut(15000);
		session = HubSupport.session();
	}

	@Test
	public void oneWayMessageCallsTheRoutedClass() throws Exception {
		eai.send("WSIF0001", "one-way bytes".getBytes(), "");
		HubSupport.awaitLine("WSIF0001Ctrl01.receive: one-way bytes");
	}

	@Test
	public void unknownClassIsReportedESB0014() throws Exception {
		// The inbound finds no class for WSIF0002, so it reports ESB0014 in a log report that the
		// hub prints.
		eai.send("WSIF0002", "no route", "");
		HubSupport.awaitLine("[hub] log report", "IFID=WSIF0002", "ERR__CODE=ESB0014");
	}

	@Test
	public void requestIsAnsweredByTheReplyClass() throws Exception {
		// WSIF0001Ctrl01.reply uppercases the data, so "request text" comes back as "REQUEST
		// TEXT".
		assertEquals("REQUEST TEXT", eai.request("WSIF0001", "request text", "", "30"));
	}

	@Test
	public void requestWithoutReplyToIsReportedESB0016() throws Exception {
		BytesMessage request = session.createBytesMessage();
		request.writeBytes((new EAIHeader("WSIF0009", "").toString() + "data").getBytes());
		// The message goes straight onto REP.WS.ABC with no JMSReplyTo set, so the inbound has
		// nowhere to answer and reports ESB0016.
		session.createProducer(session.createQueue("REP.WS.ABC")).send(request);
		HubSupport.awaitLine("[hub] log report", "IFID=WSIF0009", "ERR__CODE=ESB0016");
	}

	@Test
	public void adminCommandsResizeTheListeners() throws Exception {
		// The count starts at 10, and session+ with 2 makes it 12; session- with 20 then leaves 2,
		// not 12 minus 20.
		assertEquals(10, awaitSessionCount(10));
		publish(admin("session+", 2));
		assertEquals(12, awaitSessionCount(12));
		publish(admin("session-", 20));
		assertEquals(2, awaitSessionCount(2));
	}

	private static MapMessage admin(String command, int sessionCount) throws Exception {
		MapMessage msg = session.createMapMessage();
		msg.setString("command", command);
		msg.setString("queueName", "RCV.WS.ABC");
		msg.setInt("sessionCount", sessionCount);
		return msg;
	}

	private static void publish(MapMessage msg) throws Exception {
		session.createProducer(session.createTopic("Admin.WAS.Inbound")).send(msg);
	}

	/** asks until the answer is the expected count, at most 30 times */
	private static int awaitSessionCount(int expected) throws Exception {
		int count = -1;
		for (int i = 0; i < 30 && count != expected; i++) {
			MapMessage query = admin("query", 0);
			// Each query gets its own temporary queue as JMSReplyTo, so an answer to an earlier
			// try is not read as this one's.
			TemporaryQueue replyQ = session.createTemporaryQueue();
			query.setJMSReplyTo(replyQ);
			MessageConsumer consumer = session.createConsumer(replyQ);
			publish(query);
			Message reply = consumer.receive(500);
			consumer.close();
			// An empty receive leaves count as it was and the loop asks again; if every try goes
			// unanswered, -1 is returned.
			if (reply != null) count = ((MapMessage)reply).getInt("sessionCount");
		}
		return count;
	}
}
