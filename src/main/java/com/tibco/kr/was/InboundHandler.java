/*
 * Handles one received JMS message whose bytes start with a 150-byte EAI header. The constructor
 * parses and time-stamps the header, and process() passes the remaining bytes by reflection to a
 * class loaded by name. One-way messages go to "receive" on the class named by ProcessId; two-way
 * messages go to "reply" on "eai." + InterfaceId + "Ctrl01", and the returned bytes go to the
 * JMSReplyTo queue. Outcomes are reported to the hub through EaiFactory's proxy, raising the
 * header's hop count along the way.
 */
package com.tibco.kr.was;

import com.e1.eai.excp.EAIException;
import com.e1.eai.service.Eai;
import com.tibco.kr.ems.EaiFactory;
import com.tibco.kr.mig.EAIHeader;

import java.lang.reflect.Method;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;

import org.apache.log4j.Logger;

public class InboundHandler {
	private final static Logger logger = Logger.getLogger(InboundHandler.class.getName());
	private final static String EAIHEADER = "EAIHEADER";
	private Message message = null;
	private byte[] msgbytes = null;
	private Eai eai=null;
	private EAIHeader eaiheader = null;
	private boolean isTwoWay = false;
	    	
	public InboundHandler(Message message, byte[] dataBuf, boolean isTwoWay, Date tranTime) {
		this.message = message;
		this.msgbytes = dataBuf;		
		
		// Header fields are cut by character position, so dataBuf must hold at least 150 bytes and
		// those bytes must decode to 150 characters.
		this.eaiheader = new EAIHeader(new String(dataBuf, 0, EAIHeader.TOT_LEN));
		if (logger.isDebugEnabled()) {
			logger.debug("RECV,ESBHeader:" + eaiheader.toPrint());
		} 
		
		eaiheader.setTranTime(EAIHeader.TRANTIME_FMT.format(tranTime));
		this.isTwoWay = isTwoWay;
	}

	/** 
	 * 수신된 데이터 처리<BR>
	 * ------------------<BR>
	 * 1 Way 인 경우 <br>
	 *   ProcessId와 일치하는 클래스의 "receive" 함수 호출<br>
	 *   <br>
	 * 2 Way 인 경우 <br>
	 *   "eai." + InterfaceId + "Ctrl01" 클래스의 "reply" 함수 호출 후 회신 Queue로 전송<br>
	 *  <br>
	 * 
	 * @throws EAIException
	 * @throws JMSException
	 */
	public void process() throws EAIException, JMSException {

		// The payload is everything after the header: a 170-byte message gives 20 data bytes, and
		// a bare 150-byte header gives an empty array.
		byte[] databytes = new byte[msgbytes.length - EAIHeader.TOT_LEN];
		System.arraycopy(msgbytes, EAIHeader.TOT_LEN, databytes, 0, databytes.length);	
		// This must be created before doReply runs, because the answer is sent through this.eai.
		this.eai = new Eai();
		
		if (this.isTwoWay == true) {
			this.doReply(databytes);
		}
		else {
			this.doCall(databytes);
		}
	}

	
	private void logRcvReport2Hub() throws EAIException, JMSException {
		eaiheader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));				
		if (logger.isDebugEnabled()) {
			logger.debug("logRcvReport,ESBHeader:" + eaiheader.toPrint());
		}
		EaiFactory.getInstance().newProxy().logReport(eaiheader, null, "", "", "");		
	}

	private void logReplyReport2Hub(String sendQueueName) throws EAIException, JMSException {
		eaiheader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
		if (logger.isDebugEnabled()) {
			logger.debug("logReplyReport,ESBHeader:" + eaiheader.toPrint());
		}
		
		EaiFactory.getInstance().newProxy().logReport(eaiheader, null, "", "", sendQueueName);
	}
	
	/**
	 * 1 Way 인경우에 처리<br> 
	 * @param databytes
	 */
	private void doCall(byte[] databytes) {

		Object[] args = new Object[] { databytes };

		try {			
			this.callInterFace(eaiheader.getProcessId(), "receive", args);
		} catch (EAIException ex0) {
			logger.warn(ex0);			
		}		
	}

	/**
	 * 2 Way 인경우에 처리
	 * @param databytes
	 * @throws EAIException
	 * @throws JMSException
	 */
	private void doReply(byte[] databytes) throws EAIException, JMSException{
		String replyQueueName = null;
		byte[] replyBytes = null;
		try { 
			if (this.message.getJMSReplyTo() != null) {
				replyQueueName = ((Queue)message.getJMSReplyTo()).getQueueName();
				logger.debug("replyQueueName = [" + replyQueueName +"]");
			}
			
			// A reply queue name shorter than three characters counts as missing; the error is
			// reported with the hop count plus one, and nothing is invoked.
			if ((replyQueueName == null) || (replyQueueName.length() < 3)) {
				logger.warn("ReplyQNotFoundException");
				// hop count 를 + 1 하고
				
				this.eaiheader.increaseHopCount();
				eaiheader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
				EaiFactory.getInstance().newProxy().logReport(this.eaiheader, null, "2Way-ReplyQNotFoundException", "ESB0016", "");

				return;
			}
		} catch (JMSException jmse){
			// A failure reading the reply destination is reported as ESB0017, and the message goes
			// no further.
			logger.warn(jmse);
			this.eaiheader.increaseHopCount();
			eaiheader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
			EaiFactory.getInstance().newProxy().logReport(this.eaiheader, null, "WAS JMS Error", "ESB0017", "");
			return;
		} 
			
		
		// Trimming drops the padding of the 8-character field; for example, "AB12    " becomes
		// "eai.AB12Ctrl01".
		String clazzName = "eai." + eaiheader.getInterfaceId().trim() + "Ctrl01";				
		Object[] replyArgs = new Object[] { databytes};

		replyBytes = this.callInterFace(clazzName, "reply", replyArgs);		
		
	        // Null means callInterFace already reported a failure, or the reply method itself
	        // returned null; in either case no reply is sent.
	        if (replyBytes == null) return;

			eai.reply(this.eaiheader, replyBytes, this.message.getJMSCorrelationID(), replyQueueName);
			
			this.logReplyReport2Hub(replyQueueName);
	
	}

	/**
	 * Loads the class by name and invokes the method on a fresh instance made with its no-argument
	 * constructor. A missing class (ESB0014) or method (ESB0015) is reported with the hop count
	 * plus one and gives null.
	 */
	private final byte[] callInterFace(String clazz, String methodName, Object[] args) throws EAIException {		
		String className = clazz.trim();
		Class targetClass = null;
		Method method = null;  
		
		logger.debug("callInterFace /" + className + "/ - name len="+className.length());		
		logger.debug("methodName /" + methodName + "/ ");
		try {			
			targetClass = Class.forName(className);
		} catch (ClassNotFoundException e0) {		
			logger.warn("callInterFace ["+className+"] failed", e0);
			eaiheader.increaseHopCount();
			eaiheader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
			EaiFactory.getInstance().newProxy().logReport(this.eaiheader, ("ClassNotFoundException-" + className).getBytes(), null, "ESB0014", "");
			return null;
		}		
		
		Method[] methods = targetClass.getMethods();
		for (int i = 0; i < methods.length; i++) {			
			// The first public method with this name is taken regardless of its parameters; the
			// call passes a single byte array.
			if (methods[i].getName().equals(methodName)) {
				method = methods[i]; 
				break;
			}
		}
		if (method == null) {
			logger.warn("callInterFace ["+className+"] failed, method is null");
			eaiheader.increaseHopCount();
			eaiheader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
			EaiFactory.getInstance().newProxy().logReport(this.eaiheader, null, "Inbound Call error-" + className, "ESB0015", "");
			return null;
		}		

		// On the success path the hop count rises twice: an incoming "01" is reported as "02" at
		// receive time and is "03" when the target runs.
		eaiheader.increaseHopCount();
		logger.debug("1. Hob Count : "+eaiheader.getHopCount() +"\n");
				
		try {			
	        // Only a JMSException from the report is swallowed; an EAIException propagates, so the
	        // target is then not invoked.
	        this.logRcvReport2Hub();
		} catch (JMSException jmse) {
			logger.warn("log report fail", jmse);
		}

		eaiheader.increaseHopCount();
		logger.debug("2. Hob Count : "+eaiheader.getHopCount() +"\n");		
		
		try {
			// Invocation errors, including a reply result that is not a byte array, are logged,
			// and only the reply path reports them to the hub, as ESB0016.
			if (methodName.equals("reply")) {
				return (byte[]) method.invoke(targetClass.newInstance(), args);
			}
			else {
				method.invoke(targetClass.newInstance(), args); // 리턴을 필요없다							
				logger.debug("Reply OK\n");
			}
		} catch (Exception e) {
			logger.warn("callInterFace [" + className + "] failed", e);			
			// reply 호출 실패 시 Hub에 로그를 남긴다.
			if (methodName.equals("reply")) {
				eaiheader.setTranTime(EAIHeader.TRANTIME_FMT.format(new Date()));
				EaiFactory.getInstance().newProxy().logReport(this.eaiheader, ("Inbound Call error-" + className).getBytes(), null, "ESB0016", "");
			}
		}
		return null;
		
	}

}
