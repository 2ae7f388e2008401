/*
 * Opens one EMS connection and attaches a configurable number of sessions, each with a consumer on
 * the same queue delivering to one shared MessageListener. The constructor only records settings
 * and registers the helper with TIBInboundManager. startWork then connects, creates listenerCount
 * sessions, and only afterwards starts the connection. The session list can grow or shrink while
 * running, and its size is the reported listener count.
 */
package com.tibco.kr.was;

import com.tibco.kr.ems.EaiConfig;
import com.tibco.tibjms.TibjmsConnectionFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.log4j.Logger;

public class InboundHelper implements ExceptionListener {
    private final static Logger logger = Logger.getLogger(InboundHelper.class.getName());
    private final static int MIN_SESSION_COUNT = 2;

    private Connection connection = null;
    private List sessions = new ArrayList();
    private String clientId = "";
    private MessageListener messageListener = null;
    private String listenQueueName = null;
	private int listenerCount = 1;
	private String listenerName = null;
    
	public InboundHelper(String clientId, String queueName, MessageListener messageListener, int listenerCount, String listenerName) {
		// The id becomes "<clientId>-<local host name>", or null when the host name cannot be
		// resolved.
		this.clientId = this.buildClientId(clientId);
		this.listenQueueName = queueName;
		this.messageListener = messageListener;
		this.listenerCount = listenerCount;
		this.listenerName = listenerName;
		
		TIBInboundManager.getInstance().addEMSHelper(this);
	}

	private String buildClientId(String clientId) {
		try {
			return clientId + "-" + InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	void startWork() throws JMSException {		
		this.init();
		// The connection is started after the consumers exist, since a JMS connection delivers no
		// messages until start.
		connection.start();
		logger.info("☆☆☆ " + this.listenerName + " WAS Inbound listeners is ready - Q=[" + this.getListenQueueName() + "],listener#=[" + this.getListenerCounts()+ "]");
	}

	/**
	 * Closes every session and the connection, ignoring JMSException so that shutdown carries on.
	 */
	void shutdownWork() {
		Iterator it = sessions.iterator();
		while (it.hasNext()) {
			try {
				((Session) it.next()).close();
				connection.close();

			} catch (JMSException e) {
				;
			}
		}
	}    	

	private void init() throws JMSException {
		connectToEMS();
		createListeners(this.listenerCount); // 설정된 갯수만큼 생성.
	}

	private void connectToEMS() throws JMSException {
		TibjmsConnectionFactory factory = new TibjmsConnectionFactory(EaiConfig.getInstance().getEmsUrl());
		
        factory.setConnAttemptCount(EaiConfig.getInstance().getEmsConnectCount());
        // Attempt counts and timeouts come from EaiConfig; the delay between attempts is fixed at
        // 1000 for both first connect and reconnect.
        factory.setConnAttemptDelay(1000);
        factory.setConnAttemptTimeout(EaiConfig.getInstance().getEmsConnectTimeout());
        
        factory.setReconnAttemptCount(EaiConfig.getInstance().getEmsReconnectCount());
        factory.setReconnAttemptDelay(1000);
        factory.setReconnAttemptTimeout(EaiConfig.getInstance().getEmsReconnectTimeout());

		logger.debug("try connectToEMS to EMS");

		// 연결시도
		connection = factory.createConnection(EaiConfig.getInstance().getEmsUser(), EaiConfig.getInstance().getEmsPassword());
		// Connection-level errors then reach onException, which only logs them.
		connection.setExceptionListener(this);
	}

	/**
	 * 리스너를 새롭게 갯수만큼 더 생성함.
	 * @param count
	 */
	public void createListeners(int count) throws JMSException {
		// Adds to the existing sessions, so a later call raises the total by count.
		for (int i = 0; i < count; i++) {
			this.createSession();
		}
	}

	public void decreaseListeners(int count) throws JMSException {
		for (int i = 0; i < count; i++) {
			// The oldest sessions go first and at least two are kept: with 5 sessions, decreasing
			// by 10 closes 3, and a helper with 2 or fewer closes none.
			if(this.sessions.size() > MIN_SESSION_COUNT) {
				((Session)this.sessions.remove(0)).close();	
			} else {
				i = count; // 루프를 마감한다.
			}
		}
	}
	
	public int getListenerCounts() {
		return this.sessions.size();
	}
	
	private void createSession() throws JMSException {
		Session session = null;
		MessageConsumer msgConsumer = null;
		Destination destination = null;

		// The session is non-transacted with AUTO_ACKNOWLEDGE, so each message is acknowledged
		// once the listener's onMessage returns.
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		destination = session.createQueue(this.listenQueueName);
		logger.debug("Inbound listening to destination: " + this.listenQueueName);

		msgConsumer = session.createConsumer(destination);

		sessions.add(session);

		// One listener object serves every session, so its onMessage may run on several session
		// threads at once.
		msgConsumer.setMessageListener(this.messageListener);
	}

	public String getListenQueueName() {
		return listenQueueName;
	}

	public void onException(JMSException e) {
		logger.error("CONNECTION EXCEPTION: " + e.getMessage() );
	}

}
