package hub;

import com.tibco.kr.util.PaddingUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;

/**
 * Stand-in for the EMS server and the ESB hub, which cannot be had here. It runs an embedded
 * Artemis broker in place of the EMS server and does the hub's part for the adapter: configuration
 * answers on ESB.CU.QUEUEINFO, file-request answers (the transfer itself is not done), routing of
 * the WS adapter's one-way messages and requests back to its own inbound queues, and printing the
 * log reports. Arguments: [url] [data folder], defaults tcp://localhost:7222 and stubs/hub.
 */
public class EsbHub {

	private static final String CONFIG_QUEUE = "ESB.CU.QUEUEINFO";
	/** the hub's own queue for the 2-way inbound's replies */
	private static final String REPLY_QUEUE = "HUB.REPLY.WS";
	private static final String[] LOG_KEYS = { "MSG__ID", "IFID", "SUB__ID", "HOP__CNT", "ESB__ID",
			"HOST__NAME", "PROC__ID", "ERR__CODE", "TRAN__TIME", "Q__NAME", "DATA" };

	private File dataDir;
	private Properties ws, fl, routes;
	private Session session;
	private MessageProducer producer;
	/** JMSMessageID of a routed request -> the request, until its reply comes back */
	private Map pending = new HashMap();

	public static void main(String[] args) throws Exception {
		new EsbHub().start(args.length > 0 ? args[0] : "tcp://localhost:7222", new File(args.length > 1 ? args[1] : "stubs/hub"));
		Thread.currentThread().join();
	}

	public void start(String url, File dataDir) throws Exception {
		this.dataDir = dataDir;
		ws = load("WS");
		fl = load("FL");
		routes = load("routes");

		ConfigurationImpl config = new ConfigurationImpl();
		config.setPersistenceEnabled(false);
		config.setSecurityEnabled(false);
		config.addAcceptorConfiguration("tcp", url);
		EmbeddedActiveMQ broker = new EmbeddedActiveMQ();
		broker.setConfiguration(config);
		broker.start();
		System.out.println("[hub] EMS server (embedded Artemis) accepting at " + url);

		Connection connection = new ActiveMQConnectionFactory(url).createConnection();
		// one session: every handler runs on its delivery thread
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		producer = session.createProducer(null);
		listen(CONFIG_QUEUE);
		listen(fl.getProperty("SEND__GROUP__QUEUE__NAME"));
		listen(ws.getProperty("SEND__GROUP__QUEUE__NAME"));
		listen(ws.getProperty("REQ__GROUP__QUEUE__NAME"));
		listen(REPLY_QUEUE);
		listen(ws.getProperty("LOG__QUEUE__NAME"));
		listen(fl.getProperty("LOG__QUEUE__NAME"));
		connection.start();
		System.out.println("[hub] ready, data from " + dataDir);
	}

	private Properties load(String name) throws IOException {
		Properties prop = new Properties();
		FileInputStream is = new FileInputStream(new File(dataDir, name + ".properties"));
		try {
			prop.load(is);
		} finally {
			is.close();
		}
		return prop;
	}

	private void listen(final String queue) throws JMSException {
		session.createConsumer(session.createQueue(queue)).setMessageListener(message -> handle(queue, message));
	}

	private void handle(String queue, Message message) {
		try {
			if (queue.equals(CONFIG_QUEUE)) {
				answerConfig((MapMessage)message);
			} else if (queue.equals(fl.getProperty("SEND__GROUP__QUEUE__NAME"))) {
				answerFile(message);
			} else if (queue.equals(ws.getProperty("SEND__GROUP__QUEUE__NAME"))) {
				routeSend(message);
			} else if (queue.equals(ws.getProperty("REQ__GROUP__QUEUE__NAME"))) {
				routeRequest(message);
			} else if (queue.equals(REPLY_QUEUE)) {
				routeReply(message);
			} else {
				printLogReport(queue, (MapMessage)message);
			}
		} catch (Exception e) {
			System.out.println("[hub] " + queue + ": " + e);
		}
	}

	/** every entry of <data folder>/<ADTTYPE>.properties and RESULT__CODE 00; 99 alone for an unknown type */
	private void answerConfig(MapMessage request) throws Exception {
		String adtType = request.getString("ADTTYPE");
		MapMessage reply = session.createMapMessage();
		if (new File(dataDir, adtType + ".properties").isFile()) {
			Properties prop = load(adtType);
			for (Iterator it = prop.stringPropertyNames().iterator(); it.hasNext();) {
				String key = (String)it.next();
				reply.setString(key, prop.getProperty(key));
			}
			reply.setString("RESULT__CODE", "00");
		} else {
			reply.setString("RESULT__CODE", "99");
		}
		producer.send(request.getJMSReplyTo(), reply);
		System.out.println("[hub] configuration request HOSTNAME=" + request.getString("HOSTNAME") + " ESBID="
				+ request.getString("ESBID") + " ADTTYPE=" + adtType + " -> RESULT__CODE=" + reply.getString("RESULT__CODE"));
	}

	/** a request of TYPE TWO is answered ESB0007 for a locked interface id, else ESB0001 */
	private void answerFile(Message request) throws JMSException {
		String interfaceId = request.getStringProperty("INTERFACEID");
		String line = "[hub] file request MODE=" + request.getStringProperty("MODE") + " TYPE=" + request.getStringProperty("TYPE")
				+ " INTERFACEID=" + interfaceId + " SRC_FILENAME=" + request.getStringProperty("SRC_FILENAME")
				+ " TARGET_FILENAME=" + request.getStringProperty("TARGET_FILENAME");
		if (request.getJMSReplyTo() == null) {
			System.out.println(line);
			return;
		}
		String result = "ESB0001";
		String locked = fl.getProperty("LOCK__IF__ID");
		for (int i = 0; i + 8 <= locked.length(); i += 8) {
			if (locked.substring(i, i + 8).equals(interfaceId)) result = "ESB0007";
		}
		BytesMessage reply = session.createBytesMessage();
		reply.setStringProperty("result", result);
		producer.send(request.getJMSReplyTo(), reply);
		System.out.println(line + " -> result=" + result);
	}

	/** to RECV__QUEUE__NAME, with the ProcessId (30 at 44) set to the class routed for the interface id (8 at 32) */
	private void routeSend(Message message) throws JMSException {
		byte[] buf = content(message);
		String interfaceId = new String(buf, 32, 8);
		String target = routes.getProperty(interfaceId.trim());
		if (target != null) {
			System.arraycopy(PaddingUtil.padSpace(target, 30).getBytes(), 0, buf, 44, 30);
		}
		String queue = ws.getProperty("RECV__QUEUE__NAME");
		producer.send(session.createQueue(queue), bytesMessage(buf));
		System.out.println("[hub] one-way " + interfaceId + " -> " + queue + " ProcessId=" + new String(buf, 44, 30).trim());
	}

	/** to REP__QUEUE__NAME, replying to the hub's own queue under the request's JMSMessageID */
	private void routeRequest(Message request) throws JMSException {
		byte[] buf = content(request);
		BytesMessage out = bytesMessage(buf);
		out.setJMSReplyTo(session.createQueue(REPLY_QUEUE));
		out.setJMSCorrelationID(request.getJMSMessageID());
		pending.put(request.getJMSMessageID(), request);
		String queue = ws.getProperty("REP__QUEUE__NAME");
		producer.send(session.createQueue(queue), out);
		System.out.println("[hub] request " + new String(buf, 32, 8) + " -> " + queue);
	}

	/** the 2-way inbound's reply goes on to the request's JMSReplyTo, in the request's message type */
	private void routeReply(Message reply) throws JMSException {
		Message request = (Message)pending.remove(reply.getJMSCorrelationID());
		if (request == null) {
			System.out.println("[hub] reply without a request, JMSCorrelationID=" + reply.getJMSCorrelationID());
			return;
		}
		byte[] buf = content(reply);
		producer.send(request.getJMSReplyTo(), request instanceof TextMessage ? session.createTextMessage(new String(buf)) : bytesMessage(buf));
		System.out.println("[hub] reply " + new String(buf, 32, 8) + " -> " + request.getJMSReplyTo());
	}

	private void printLogReport(String queue, MapMessage report) throws JMSException {
		StringBuffer line = new StringBuffer("[hub] log report on " + queue + ":");
		for (int i = 0; i < LOG_KEYS.length; i++) {
			line.append(' ').append(LOG_KEYS[i]).append('=').append(report.getObject(LOG_KEYS[i]));
		}
		System.out.println(line);
	}

	private BytesMessage bytesMessage(byte[] buf) throws JMSException {
		BytesMessage msg = session.createBytesMessage();
		msg.writeBytes(buf);
		return msg;
	}

	/** the body of a TextMessage or BytesMessage */
	public static byte[] content(Message message) throws JMSException {
		if (message instanceof TextMessage) return ((TextMessage)message).getText().getBytes();
		BytesMessage msg = (BytesMessage)message;
		byte[] buf = new byte[(int)msg.getBodyLength()];
		msg.readBytes(buf);
		return buf;
	}
}
