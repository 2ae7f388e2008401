/*
 * Thin facade over a TibcoService proxy that is taken from the EaiFactory singleton when the
 * object is built. Every send, request, sequential, timeout and reply call is forwarded unchanged
 * to that proxy with its interface ID, payload and log tag. Any EAIException the proxy throws
 * passes straight to the caller. The String and byte[] overloads differ only in payload type, and
 * this class adds no buffering or retry of its own.
 */
package com.e1.eai.service;

import com.e1.eai.excp.EAIException;
import com.tibco.kr.ems.EaiFactory;
import com.tibco.kr.ems.TibcoService;
import com.tibco.kr.mig.EAIHeader;

import org.apache.log4j.Logger;

/**
 *  Tibco ems, tibjms proxy 용.
 *  rc ( return_code)
 *  0 : ok
 *  9xxx : fail
 **/
public class Eai {

	private static final Logger logger = Logger.getLogger(Eai.class.getName());
		
	private String                 className = Eai.class.getName();
	private String                 methodName;
	
	private String                 default_LogPath;
	public  String                 cur_LogPath;
	
	private int iWaitTime = 0;

	TibcoService tibco = null;

	/**
	 * Each instance gets its own proxy from newProxy. An EAIException raised there leaves the
	 * constructor, so no instance without a proxy is returned.
	 */
	public Eai() throws EAIException {
		tibco = EaiFactory.getInstance().newProxy();
	}

	// normal msg
	public void send(String interfaceID, String data, String vLog) throws EAIException {
		tibco.send(interfaceID, data, vLog);
	}
	public void send(String interfaceID, byte[] data, String vLog) throws EAIException {
		tibco.send(interfaceID, data, vLog);
	}

	// sequential send
	public void sendSequential(String interfaceID, String data, String vLog) throws EAIException {
		// The sequential variants call the proxy's own sequential methods; no ordering is enforced
		// in this class.
		tibco.sendSequential(interfaceID, data, vLog);
	}
	public void sendSequential(String interfaceID, byte[] data, String vLog) throws EAIException {
		tibco.sendSequential(interfaceID, data, vLog);
	}

	// req - rep message
	public String request(String interfaceID, String data, String vLog,String requestTimeOut) throws EAIException {
		if (logger.isDebugEnabled()) logger.debug("request String");
		// requestTimeOut is handed over as a String untouched; any parsing of it happens inside
		// the proxy.
		return tibco.request(interfaceID, data, vLog, requestTimeOut);
	}

	public byte[] request(String interfaceID, byte[] data, String vLog,	String requestTimeOut) throws EAIException {
		if (logger.isDebugEnabled()) logger.debug("request - byte array");
		return tibco.request(interfaceID, data, vLog, requestTimeOut);
	}

	// sequential request
	public String requestSequential(String interfaceID, String data, String vLog, String requestTimeOut) throws EAIException {
		return tibco.requestSequential(interfaceID, data, vLog, requestTimeOut);
	}

	public byte[] requestSequential(String interfaceID, byte[] data, String vLog, String requestTimeOut) throws EAIException {
		return tibco.requestSequential(interfaceID, data, vLog, requestTimeOut);
	}

	// adaptor 로부터 설정하여 변경 가능하다.
	public void setTimeOut(int iWaitTime) {
		// Forwards straight to the proxy's setTimeOut; this object keeps no copy of the value.
		tibco.setTimeOut(iWaitTime);
	}

	// esb 에러큐 또는 local 에러 로그를 재생하고자 할 때 (미구현)
	public void putErrorQ(byte[] retmsg) {
		logger.warn("Not implemented, yet");
	}

	// receive 한 메시지를 trace 로 남기고자 할 때 사용 (미구현)
	public void receiveTrace(EAIHeader msg_IUD_Data, byte[] rsData, String interface_ID, String vErrLog)
			throws EAIException {
		logger.warn("Not implemented, yet");
	}

	/**
	 * reply 메시지를 전송한다.
	 * 오류는 caller 가 catch 에서 처리한다.
	 */
	public void reply(EAIHeader eaiHeader, byte[] data, String corelationId, String replyQ) throws EAIException {
		logger.debug("reply ..");
		// The correlation ID and reply queue name are passed through as given, with no lookup or
		// checks here.
		tibco.reply(eaiHeader, data, corelationId, replyQ);
	}

}
