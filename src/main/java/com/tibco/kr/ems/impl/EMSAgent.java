/*
 * Opens one EMS queue connection and tracks whether it is up. The constructor flag chooses between
 * the transaction and the log settings in EaiConfig. The transaction agent also builds a
 * SenderPool, and callers borrow and return MessageSender objects through it. Each sender gets its
 * own session from newSenderSession on the shared connection. The log agent builds no pool;
 * senders use only its sessions and its connected flag. Connection errors reach onException, which
 * probes with a throwaway session and sets the flag from the result.
 */
package com.tibco.kr.ems.impl;

import com.e1.eai.excp.EAIException;
import com.tibco.kr.ems.EaiConfig;
import com.tibco.kr.util.BooleanLock;
import com.tibco.tibjms.TibjmsQueueConnectionFactory;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * EMS 연결 교환기.
 * EMS 연결 시 생성 
 * 연결이 완료되면 sender pool 을 생성함
 */
public class EMSAgent implements ExceptionListener {
	final static Logger logger = Logger.getLogger(EMSAgent.class.getName());
		
	/**
	 * These are the constructor flags: false selects the transaction EMS settings and builds a
	 * sender pool, while true selects the log EMS settings and builds none.
	 */
	public static final boolean AGENT_FOR_TRAN = false;
	public static final boolean AGENT_FOR_LOG = true;
	
	private SenderPool senderPool = null;
	/**
	 * isConnected and returnPitcher read this flag. It is set true after connecting and after a
	 * successful probe in onException, and set false when the probe fails.
	 */
	private BooleanLock connected = new BooleanLock(false);
	
	TibjmsQueueConnectionFactory factory = null;
	
	QueueConnection connection = null;
	boolean forLog = AGENT_FOR_TRAN;

	/**
	 * constructor
	 * 
	 * @param forLog
	 * @throws EAIException
	 */
	public EMSAgent(boolean forLog) throws EAIException {
		this.forLog = forLog;
		
		EaiConfig cfg = EaiConfig.getInstance();
		if (!cfg.isLoadOK()) {
			throw new EAIException("ADAPTOR_CONFIG_LOAD_FAIL", EAIException.LEVEL_FATAL, "ST", EAIException.ERR_ADAPTOR_CONFIG_LOAD_FAIL);
		}
	
		String emsUrl = null;
		String emsUser = null;
		String emsPassword = null;
		
		if (!forLog) {
			emsUrl = cfg.getEmsUrl();
			emsUser = cfg.getEmsUser();
			emsPassword = cfg.getEmsPassword();
			
			// Connect and reconnect retry counts and timeouts come from config, with a fixed 1000
			// ms between attempts.
			factory = new TibjmsQueueConnectionFactory(emsUrl);
			
			factory.setConnAttemptCount(cfg.getEmsConnectCount());
			factory.setConnAttemptDelay(1000);
			factory.setConnAttemptTimeout(cfg.getEmsConnectTimeout());
			factory.setReconnAttemptCount(cfg.getEmsReconnectCount());
			factory.setReconnAttemptDelay(1000);
			factory.setReconnAttemptTimeout(cfg.getEmsReconnectTimeout());
		}else{
			emsUrl = cfg.getLogEmsUrl();
			emsUser = cfg.getLogEmsUser();
			emsPassword = cfg.getLogEmsPassword();
			
			factory = new TibjmsQueueConnectionFactory(emsUrl);
			
			factory.setConnAttemptCount(cfg.getLogEmsConnectCount());
			factory.setConnAttemptDelay(1000);
			factory.setConnAttemptTimeout(cfg.getLogEmsConnectTimeout());
			factory.setReconnAttemptCount(cfg.getLogEmsReconnectCount());
			factory.setReconnAttemptDelay(1000);
			factory.setReconnAttemptTimeout(cfg.getLogEmsReconnectTimeout());
		}
		
		try {
			connection = factory.createQueueConnection(emsUser, emsPassword);
			logger.info("HUB EMS connected!!");
			// This runs once connection is assigned, because the pool's senders open their
			// sessions on it. It runs before the listener is registered and before start.
			fireJmsServerConnected();
			connection.setExceptionListener(this);
			connection.start();
		}
		catch (JMSException e) {
			logger.fatal("HUB EMS connection fail - " + emsUrl, e);
			// connection is non-null here only when creation succeeded and a later step failed.
			// Close errors are ignored, so the EAIException below is the one thrown.
			if (connection != null) try { connection.close(); } catch (JMSException ce) { }
			throw new EAIException("HUB_EMS_CONNECT_FAIL", EAIException.LEVEL_FATAL, "ST", EAIException.ERR_HUB_EMS_CONNECT_FAIL);
		}
	}
	/**
	 * JMS 서버 연결 이벤트를 처리함
	 */
	public void fireJmsServerConnected() {
		if (!forLog) createSenderPool();
		connected.setValue(true);
	}
	
	/**
	 * JMS 서버 연결끊김 이벤트 처리
	 */
	public void fireJmsServerDisconnected() {
		connected.setValue(false);
	}

	public boolean isConnected() { return connected.isTrue(); }

	private void createSenderPool() {
		senderPool = new SenderPool(this);
	}
	
	public MessageSender borrowPitcher() throws Exception {
		return senderPool.borrowPitcher();
	}

	/**
	 * A null sender, as left by a failed borrow, is ignored. While the agent is disconnected, the
	 * sender is not handed back to the pool.
	 */
	public void returnPitcher(MessageSender sender) {
		if (sender == null) return;
		if (isConnected()) {
			senderPool.returnPitcher(sender);
		}
	}

	/**
	 * Throws the JMSException when the session cannot be created.
	 */
	public Session newSenderSession() throws JMSException {
		QueueSession session = null;
		
		try {
			// This opens a non-transacted, auto-acknowledge session. Each call opens a new one,
			// and the caller owns it and must close it.
			session = connection.createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException e) {
			e.printStackTrace();
			throw e;
		}
		
		return session;
	}

	/**
	 * A connection error marks the agent disconnected, unless the factory's reconnect has
	 * recovered the connection, so that a new session opens on it.
	 */
	public void onException(JMSException e) {
		//  EMS에서 연결관련 오류 발생하면 연결끊김처리
		try {
			newSenderSession().close();
			connected.setValue(true);
		} catch (JMSException ex) {
			fireJmsServerDisconnected();
		}
		
		// The error is logged whatever the probe result.
		logger.error("CONNECTION EXCEPTION: " + e.getMessage());
	}

}
