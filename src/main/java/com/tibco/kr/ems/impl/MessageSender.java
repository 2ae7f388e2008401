/*
 * Sends EMS messages through one session and producer on the transaction agent's connection. A
 * second, optional session and producer on the log agent's connection post a MapMessage log record
 * after each step. The operations are one-way sends, request-reply calls over a temporary queue,
 * and replies to a named queue. Every outgoing body is the EAIHeader text followed by the caller's
 * data. Replies are split back into header and data at EAIHeader.TOT_LEN characters or bytes. A
 * JMS session is for one thread at a time, so one instance serves one caller at a time.
 */
package com.tibco.kr.ems.impl;

import com.e1.eai.excp.EAIException;
import com.tibco.kr.ems.EaiConfig;
import com.tibco.kr.ems.EaiFactory;
import com.tibco.kr.mig.EAIHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * Message Sender
 * 
 */
public class MessageSender {
	private static Logger logger = Logger.getLogger(MessageSender.class.getName());
	
	private Session session = null;
	private MessageProducer producer = null;
	private EMSAgent jsupport = null;
	
	private Session logSession = null;
	private MessageProducer logProducer = null;
	
	/**
	 * @param jsupport
	 */
	public MessageSender(EMSAgent jsupport) throws JMSException {
		try {
			this.jsupport = jsupport;
			session = jsupport.newSenderSession();
			
			// The producer has no fixed destination, so each send names its own queue.
			producer = session.createProducer(null);
			
			// A flag of 0 means non-persistent delivery; any other value means persistent.
			if (EaiConfig.getInstance().getPersistentFlag() == 0) {
				producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			}else{
				producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			}
			
			EMSAgent logAgent = EaiFactory.getInstance().getLogAgent();
			// logAgent 가 없거나 연결되지 않았으면 로그 전송용 객체는 만들지 않음
			if ((logAgent == null) || (!logAgent.isConnected())) return;
			
			// This is reached only when a log agent exists and is connected. Otherwise logSession
			// and logProducer stay null, and logReport does nothing for the life of this sender.
			logSession = logAgent.newSenderSession();
			
			logProducer = logSession.createProducer(null);
			if (EaiConfig.getInstance().getPersistentFlag() == 0) {
				logProducer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			}else{
				logProducer.setDeliveryMode(DeliveryMode.PERSISTENT);
			}
		}
		catch (JMSException e) {
			// The failure is thrown on, so no half-built sender enters the pool.
			logger.fatal("message pitcher construction fail!!" + e.toString());
			throw e;
		}
	}
	
	
	/**
	 * destroy all EMS Objects.
	 *
	 */
	public void destroy() {
		
		// Closing a session also closes the producers and consumers it created. A failure is only
		// logged, so the log session is still closed.
		try { session.close(); } catch (JMSException e) {
			logger.warn(e.toString());
		}
		if (logSession != null) try { logSession.close(); } catch (JMSException e) {
			logger.warn(e.toString());
		}
	}
		
	
	/**
	 * Message 전송 - one way
	 * 
	 * @param data
	 * @throws JMSException
	 */
	public void sendMessage(String interfaceID, String data, String traceLevel) throws JMSException {
		// generate header
		EAIHeader eaiHeader = new EAIHeader(interfaceID, traceLevel);
				
		TextMessage msg = session.createTextMessage();
		// The body is the header text directly followed by the data, with no separator.
		msg.setText(eaiHeader.toString() + data);
		
		Queue dst = session.createQueue(EaiConfig.getInstance().getSendQueueName());
		
		logger.info("sendMessage:" + msg);
		
		producer.send(dst, msg);
		
		try {
			// The log record is sent only after the message went out. An IOException here is only
			// logged, but a JMSException from the log send still reaches the caller.
			this.logReport(eaiHeader, null, null, "", EaiConfig.getInstance().getSendQueueName());
		} catch (IOException e) {
			logger.warn("logReport fail", e);
		}
	}

	/**
	 * Message 전송 - one way
	 * 
	 * @param data
	 * @throws JMSException
	 * @throws IOException
	 */
	public void sendMessage(String interfaceID, byte[] data, String traceLevel) throws JMSException, IOException {
		// generate header
		EAIHeader eaiHeader = new EAIHeader(interfaceID, traceLevel);
				
		BytesMessage msg = session.createBytesMessage();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Header text is encoded with the platform default charset, then the raw data bytes
		// follow.
		baos.write(eaiHeader.toString().getBytes());
		baos.write(data);
	
		msg.writeBytes(baos.toByteArray());
		
		Queue dst = session.createQueue(EaiConfig.getInstance().getSendQueueName());
		logger.info("sendMessage:" + msg);
		
		producer.send(dst, msg);
		
		try {
			this.logReport(eaiHeader, null, null, "", EaiConfig.getInstance().getSendQueueName());
		} catch (IOException e) {
			logger.warn("logReport fail", e);
		}
        baos.close();
	}
	
	/**
	 * Message 로 전송, 응답 받음.
	 * 
	 * @param data
	 * @return
	 * @throws JMSException
	 * @throws EAIException
	 */
	public String request(String interfaceID, String data, String traceLevel, int timeoutMs, long expireTime) throws JMSException, EAIException {
		
		EAIHeader eaiHeader = null;
		// generate header
		try {
			// The header carries the wait time in whole seconds: 30000 ms gives "30", and 1500 ms
			// gives "1" by integer division.
			eaiHeader = new EAIHeader(interfaceID, traceLevel, String.valueOf(timeoutMs/1000));
			if (logger.isDebugEnabled()) logger.debug(eaiHeader.toPrint());
		}catch (Exception e) {
			logger.error("Eai Header build fail", e);
			throw new EAIException(e, EAIException.LEVEL_WARN, "ST", EAIException.ERR_ADAPTOR_SEND_FAIL);
		}
		
		TextMessage msg = session.createTextMessage();
		msg.setText(eaiHeader.toString() + data);
		
		Queue dst = session.createQueue(EaiConfig.getInstance().getRequestQueueName());
		// The reply is expected on a temporary queue named in JMSReplyTo.
		TemporaryQueue respQ = session.createTemporaryQueue();
		
		msg.setJMSReplyTo(respQ);
		
		// expireTime is in seconds, so 30 becomes a TTL of 30000 ms, for this message alone.
		producer.send(dst, msg, producer.getDeliveryMode(), producer.getPriority(), expireTime*1000);

		logger.info("RQST[" + data + "]");
		if (logger.isDebugEnabled()) logger.debug(msg);
		
		try {
			this.logReport(eaiHeader, null, msg.getJMSMessageID(), "", EaiConfig.getInstance().getRequestQueueName());
		} catch (IOException e) {
			logger.warn("logReport fail", e);
		}
        
		// The consumer is created after the send. The temporary queue keeps a reply until it is
		// consumed, so a fast answer is not lost.
		MessageConsumer consumer = session.createConsumer(respQ);
		
		// receive returns null when timeoutMs passes. With timeoutMs 0, a JMS receive waits until
		// a message arrives.
		Message jmsmsg = consumer.receive(timeoutMs);
		consumer.close();
		
		// The consumer and temporary queue are released before the result is examined, so the
		// timeout and mismatch branches below leave neither open.
		respQ.delete();

		if (logger.isDebugEnabled()) logger.debug("response:" + jmsmsg);
		
		// On timeout, the header is stamped with the current time and hop count "06", logged with
		// ESB0008, and the caller gets HUB_WAIT_TIMEOVER.
		if (jmsmsg == null) {
			try {
				eaiHeader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
				eaiHeader.setHopCount("06");
				this.logReport(eaiHeader, "Timeout".getBytes(), null, "ESB0008", "");
			} catch (IOException e) {
				logger.warn("logReport fail", e);
			}
			throw new EAIException("HUB_WAIT_TIMEOVER", EAIException.LEVEL_WARN, "ST", EAIException.ERR_HUB_WAIT_TIMEOVER);			
		}
		
		if (jmsmsg instanceof TextMessage) {
			TextMessage txtmsg = (TextMessage)jmsmsg;
			logger.info("RESP[" + txtmsg.getText() + "]");
			
			// EAI Header 부분 추출
			eaiHeader = new EAIHeader(txtmsg.getText().substring(0, EAIHeader.TOT_LEN));
			// The header here was rebuilt from the reply's first TOT_LEN characters. It is stamped
			// and its hop count raised before logging. A reply shorter than TOT_LEN makes
			// substring throw.
			eaiHeader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
			eaiHeader.increaseHopCount();
			
			try {
				// The empty error code is reported as ESB0001 by logReport's length rule.
				this.logReport(eaiHeader, null, "" , "", "");
			} catch (IOException e) {
				logger.warn("logReport fail", e);
			}
			
			// EAI Header 부분 제거하고 데이터만 전달
			return txtmsg.getText().substring(EAIHeader.TOT_LEN);
		}
		else { // Unexpected Message Type, 현재 AutoRetry 하지 않음
			// Any non-text reply is logged as ESB0016 and refused with EHUB_UNKNOWN_DATA_FORMAT.
			try {
				eaiHeader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
				eaiHeader.setHopCount("06");
				this.logReport(eaiHeader, "Message type mismatch".getBytes(), null, "ESB0016", "");
			} catch (IOException e) {
				logger.warn("logReport fail", e);
			}
			throw new EAIException("EHUB_UNKNOWN_DATA_FORMAT", EAIException.LEVEL_WARN, "ST", EAIException.ERR_HUB_UNKNOWN_DATA_FORMAT);
		}
	}

	/**
	 * Message 로 전송, 응답 받음.
	 * 
	 * @param data
	 * @return
	 * @throws JMSException
	 * @throws EAIException
	 * @throws IOException
	 */
	public byte[] request(String interfaceID, byte[] data, String traceLevel, int timeoutMs, long expireTime) throws JMSException, EAIException, IOException {
		// The data is decoded with the default charset only for this log line.
		logger.info("request data[]="+new String(data));
		EAIHeader eaiHeader = null;
		// generate header
		try {
			eaiHeader = new EAIHeader(interfaceID, traceLevel, String.valueOf(timeoutMs/1000));
			logger.debug(eaiHeader.toPrint());
		}catch (Exception e) {
			logger.error("Eai Header build fail", e);
			throw new EAIException(e, EAIException.LEVEL_WARN, "ST", EAIException.ERR_ADAPTOR_SEND_FAIL);
		}
		
		BytesMessage msg = session.createBytesMessage();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(eaiHeader.toString().getBytes());
		baos.write(data);
	
		msg.writeBytes(baos.toByteArray());
		
		Queue dst = session.createQueue(EaiConfig.getInstance().getRequestQueueName());
		TemporaryQueue respQ = session.createTemporaryQueue();
		
		
		msg.setJMSReplyTo(respQ);

		if (logger.isDebugEnabled()) logger.debug("expireTime :"+expireTime);
		
		// The same per-message TTL applies as in the text request: expireTime seconds times 1000.
		producer.send(dst, msg, producer.getDeliveryMode(), producer.getPriority(), expireTime*1000);
		
		logger.info("RQST[" + new String(baos.toByteArray()) + "]");
		if (logger.isDebugEnabled()) logger.debug(msg);

		// LOG 큐 등록
		try {
			this.logReport(eaiHeader, null, "", "", EaiConfig.getInstance().getRequestQueueName());
		} catch (IOException e) {
			logger.warn("logReport fail", e);
		}
        
        baos.close();
        
		MessageConsumer consumer = session.createConsumer(respQ);
		
		Message jmsmsg = consumer.receive(timeoutMs);
		consumer.close();
		
		respQ.delete();

		if (logger.isDebugEnabled()) logger.debug("response:" + jmsmsg);
		
		if (jmsmsg == null) {			
			try {
				eaiHeader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
				eaiHeader.setHopCount("06");
				this.logReport(eaiHeader, "Timeout".getBytes(), null, "ESB0008", "");
			} catch (IOException e) {
				logger.warn("logReport fail", e);
			}
			logger.info("WAS Response=[TIMEOUT],MSGID=["+eaiHeader.getMessageId()+"]");
			throw new EAIException("HUB_WAIT_TIMEOVER", EAIException.LEVEL_WARN, "ST", EAIException.ERR_HUB_WAIT_TIMEOVER);
		}
		
		if (jmsmsg instanceof BytesMessage) {
			BytesMessage resmsg = (BytesMessage)jmsmsg;
			
			// The body length is cast to int and the whole body is read into one buffer of that
			// size.
			byte[] resbuf = new byte[(int)resmsg.getBodyLength()];
			
			resmsg.readBytes(resbuf);
			
			logger.info("RESP[" + new String(resbuf) + "]");
			
			// EAI Header 부분 추출
			eaiHeader = new EAIHeader(new String(resbuf, 0, EAIHeader.TOT_LEN));
			// The header is parsed from the first TOT_LEN bytes, decoded with the default charset.
			// A body shorter than TOT_LEN throws at that parse.
			eaiHeader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
			eaiHeader.increaseHopCount();
			
			try {
				this.logReport(eaiHeader, null, null , "ESB0001", "");
			} catch (IOException e) {
				logger.warn("logReport fail", e);
			}
			
			// EAI Header 부분 제거하고 데이터만 전달
			byte[] dataBuf = new byte[resbuf.length-EAIHeader.TOT_LEN];
			// The data is everything after the header: a body of TOT_LEN plus 20 bytes returns 20
			// bytes.
			System.arraycopy(resbuf, EAIHeader.TOT_LEN, dataBuf, 0, dataBuf.length);
			return dataBuf;
		}else{ // Unexpected Message Type
			
			try {
				eaiHeader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
				eaiHeader.setHopCount("06");
				this.logReport(eaiHeader, "Messge type mismatch".getBytes(),null, "ESB0016", "");
				logger.warn("WAS Response=[UnSupported Message],MSGID=["+eaiHeader.getMessageId()+"]");
			} catch (IOException e) {
				logger.warn("logReport fail", e);
			}
			
			throw new EAIException("EHUB_UNKNOWN_DATA_FORMAT", EAIException.LEVEL_WARN, "ST", EAIException.ERR_HUB_UNKNOWN_DATA_FORMAT);
		}
	}
	
	/**
	 *  return 처리
	 * @param data
	 * @param corelationId
	 * @param replyQ
	 * @throws JMSException
	 */
	public void sendReply(EAIHeader eaiHeader, byte[] data, String corelationId, String replyQ) throws JMSException, IOException {
        
		BytesMessage msg = session.createBytesMessage();
		// The caller's correlation id lets the requester match this reply to its request.
		msg.setJMSCorrelationID(corelationId);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(eaiHeader.toString().getBytes());
		
		// With null data only the header is sent.
		if (data != null) baos.write(data);
	
		msg.writeBytes(baos.toByteArray());
		
		Queue dst = session.createQueue(replyQ);

		// getTimeoutMs() is used as is, with no seconds conversion, as this message's TTL.
		producer.send(dst, msg, producer.getDeliveryMode(), producer.getPriority(), eaiHeader.getTimeoutMs());
		
		logger.info("RPLY[" + new String(baos.toByteArray()) + "]");
		if (logger.isDebugEnabled()) logger.debug(msg);

		baos.close();
	}


	/**
	 * 에러리포팅
	 * 
	 * @param eaiHeader
	 * @param data
	 */
	
	public void logReport(EAIHeader eaiHeader, byte[] data, String msgID, String errorCode, String sendQueueName) throws JMSException, IOException {
		// Logging is skipped with no error when no connected log agent existed when this sender
		// was built.
		if ((logSession == null) || (logProducer ==null)) return;
		
		MapMessage msg = logSession.createMapMessage();
		msg.setString("MSG__ID", eaiHeader.getMessageId());
		msg.setString("IFID", eaiHeader.getInterfaceId());
		// The sub id must be decimal digits. Otherwise parseInt throws an unchecked
		// NumberFormatException, which the callers' IOException handlers do not catch.
		msg.setInt("SUB__ID", Integer.parseInt(eaiHeader.getInterfaceSubId()));
		msg.setString("HOP__CNT", eaiHeader.getHopCount());
		msg.setString("ESB__ID", EaiConfig.getInstance().getSystemID());
		msg.setString("HOST__NAME", EaiConfig.MY_HOSTNAME);
		msg.setString("PROC__ID", eaiHeader.getProcessId());
		msg.setString("Q__NAME", sendQueueName);
		
		// A null code, or one under three characters such as the empty string callers pass on
		// success, is reported as ESB0001.
		if (errorCode == null || errorCode.length() < 3) {
			msg.setString("ERR__CODE", "ESB0001"); // Normal
		}else{
			msg.setString("ERR__CODE", errorCode);
		}
		
		// A header with no transaction time gets the current time.
		if (eaiHeader.getTranTime() != null) {
			msg.setString("TRAN__TIME", eaiHeader.getTranTime()); // Normal
		}else{
			msg.setString("TRAN__TIME", EAIHeader.TRANTIME_FMT.format(new Date()) ); 
		}
		
		if (data != null) {
			// Data is turned into a string with the default charset; null becomes an empty string.
			msg.setString("DATA", new String(data));
		}else{
			msg.setString("DATA", "");
		}
		Queue dst = logSession.createQueue(EaiConfig.getInstance().getLogQueueName());
		
		logProducer.send(dst, msg);
		logger.debug("////////// Log Report:" + msg);
	}

}
