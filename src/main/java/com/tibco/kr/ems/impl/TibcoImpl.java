/*
 * Implements TibcoService over one EMSAgent. Each send, request, reply or log call borrows a
 * MessageSender from the agent, delegates to it, and hands it back in a finally block, so the
 * sender is returned on success or failure. Send and request first reject interfaces that
 * EaiConfig marks as blocked. Every failure is wrapped in a new EAIException with
 * ERR_ADAPTOR_SEND_FAIL, including a sender's own timeout or format EAIException.
 */
package com.tibco.kr.ems.impl;

import com.e1.eai.excp.EAIException;
import com.tibco.kr.ems.EaiConfig;
import com.tibco.kr.ems.TibcoService;
import com.tibco.kr.mig.EAIHeader;

import org.apache.log4j.Logger;

/**
 * TIBCO 전송계층 메시지 전송/수신
 */
public class TibcoImpl implements TibcoService {
	private static final Logger logger = Logger.getLogger(TibcoImpl.class.getName());
	
	private EMSAgent agent = null;
	
	/**
	 * This is the reply wait in milliseconds passed to every request. It stays 0 until setTimeOut
	 * is called, and the sender's receive treats 0 as no limit.
	 */
	private int timeoutMs = 0;
	
	public TibcoImpl(EMSAgent agent) {
		this.agent = agent;		
	}
	
	/* 
	 *  호출마다 특정 pool 에서 sender 객체 빌린 후, 처리를 마치면 반환
	 */
	public void send(String interfaceID, String data, String traceLevel) throws EAIException {
		checkBlocked(interfaceID);
		MessageSender sender = null;

		try {
			// If borrowing throws, sender stays null, and returnPitcher ignores null in the
			// finally block.
			sender = agent.borrowPitcher();
			sender.sendMessage(interfaceID, data, traceLevel);
		} catch (Exception e) {
			throw new EAIException(e, EAIException.LEVEL_WARN, "ST", EAIException.ERR_ADAPTOR_SEND_FAIL);
		}
		finally {
			agent.returnPitcher(sender);
		}		
	}
	
	/* 
	 *  호출마다 특정 pool 에서 sender 객체 빌린 후, 처리를 마치면 반환
	 */
	public void send(String interfaceID, byte[] data, String traceLevel) throws EAIException {
		checkBlocked(interfaceID);
		MessageSender sender = null;

		try {
			sender = agent.borrowPitcher();
			sender.sendMessage(interfaceID, data, traceLevel);
		} catch (Exception e) {
			throw new EAIException(e, EAIException.LEVEL_WARN, "ST", EAIException.ERR_ADAPTOR_SEND_FAIL);
		}
		finally {
			agent.returnPitcher(sender);
		}		
	}
	
	// 미지원, 아무 처리도 하지 않음
	public void sendSequential(String interfaceID, String data, String traceLevel) throws EAIException {
	}
	
	// 미지원, 아무 처리도 하지 않음
	public void sendSequential(String interfaceID, byte[] data, String traceLevel) throws EAIException {
	}
	
	/**
	 * 전송후 응답까지 받음.
	 * 
	 * @param interfaceID
	 * @param data
	 * @return
	 * @throws EAIException
	 */
	public String request(String interfaceID, String data, String traceLevel, String expireTime) throws EAIException {
		checkBlocked(interfaceID);
		MessageSender sender = null;

		try {
			logger.debug("reuest..");
			sender = agent.borrowPitcher();
			// expireTime must be a decimal number of seconds. A non-numeric value throws after the
			// borrow; the error is wrapped, and the sender is still returned.
			return sender.request(interfaceID, data, traceLevel, timeoutMs, Long.parseLong(expireTime));
		} catch (Exception e) {
			throw new EAIException(e, EAIException.LEVEL_WARN, "ST", EAIException.ERR_ADAPTOR_SEND_FAIL);
		}
		finally {
			agent.returnPitcher(sender);
		}
	}
	
	public byte[] request(String interfaceID, byte[] data, String traceLevel, String expireTime) throws EAIException {
		checkBlocked(interfaceID);
		MessageSender sender = null;

		try {
			logger.debug("reuest...");
			
			sender = agent.borrowPitcher();
			
			return sender.request(interfaceID, data, traceLevel, timeoutMs, Long.parseLong(expireTime));
		} catch (Exception e) {
			throw new EAIException(e, EAIException.LEVEL_WARN, "ST", EAIException.ERR_ADAPTOR_SEND_FAIL);
		}
		finally {
			agent.returnPitcher(sender);
		}
	}


	/**
	 * 미지원, 항상 null 반환
	 * 
	 * @param interfaceID
	 * @param data
	 * @return
	 * @throws EAIException
	 */
	public String requestSequential(String interfaceID, String data, String traceLevel, String expireTime) throws EAIException {
		return null;
	}
	
	public byte[] requestSequential(String interfaceID, byte[] data, String traceLevel, String expireTime) throws EAIException {
		return null;
	}

	/**
	 * Return 전문 전송
	 */
	public void reply(EAIHeader eaiHeader, byte[] data, String corelationId, String replyQ) throws EAIException {
		// Replies skip the blocked-interface check.
		MessageSender sender = null;

		try {
			sender = agent.borrowPitcher();
			sender.sendReply(eaiHeader, data, corelationId, replyQ);

		} catch (Exception e) {
			throw new EAIException(e, EAIException.LEVEL_WARN, "ST", EAIException.ERR_ADAPTOR_SEND_FAIL);
		}
		finally {
			agent.returnPitcher(sender);
		}
	}
	
	/**
	 * 
	 * 에러리포팅
	 */
	public void logReport(EAIHeader eaiHeader, byte[] data, String msgID, String errorCode, String sendQueueName) throws EAIException {
		logger.debug("logReport ...");
		MessageSender sender = null;
		try {
			sender = agent.borrowPitcher();
			// This goes through a pooled sender because only a sender holds the log session. With
			// no connected log agent, nothing is sent.
			sender.logReport(eaiHeader, data, msgID, errorCode, sendQueueName);
		} 
		catch (Exception e) {
			throw new EAIException(e, EAIException.LEVEL_WARN, "ST", EAIException.ERR_ADAPTOR_SEND_FAIL);
		}
		finally {
			agent.returnPitcher(sender);
		}
	}
	
	/**
	 * 
	 * 이 기능은 사용하지 않는다.
	 */
	public void putErrorQ(byte[] msg) {
	}
	

	/**
	 * HUB 가 차단한 interface 이면 9005
	 */
	private void checkBlocked(String interfaceID) throws EAIException {
		// The check runs before any borrow, so a blocked interface never takes a sender from the
		// pool.
		if (EaiConfig.getInstance().isBlockedInterface(interfaceID)) {
			throw new EAIException("BLOCKED_INTERFACE", EAIException.LEVEL_WARN, "ST", EAIException.ERR_BLOCKED_INTERFACE);
		}
	}

	/**
	 *  timeout 설정
	 * @param iWaitTime
	 */
	public void setTimeOut(int iWaitTime) {
		// The value is shared by all callers of this instance and applies to every later request.
		this.timeoutMs = iWaitTime;
	}

}
