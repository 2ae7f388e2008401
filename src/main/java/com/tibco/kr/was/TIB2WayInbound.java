/*
 * Receives two-way inbound JMS messages from the configured reply queue and passes each body to
 * InboundHandler with the two-way flag set. The static block runs Bootstrap.startup before the
 * logger is obtained. listenToEMS registers this listener with an InboundHelper using the
 * configured two-way listener count and the "2Way" label. startup runs listenToEMS on a daemon
 * thread, while main runs it directly and then blocks. Message types other than BytesMessage are
 * only logged, and every exception from reading or handling is logged and swallowed.
 */
package com.tibco.kr.was;

import com.tibco.kr.ems.Bootstrap;
import com.tibco.kr.ems.EaiConfig;

import java.util.Date;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

public class TIB2WayInbound implements MessageListener,Runnable{
	private static final Logger logger;

    static {
        Bootstrap.startup();
        logger = Logger.getLogger(TIB2WayInbound.class.getName());
    }
	
	String name=EaiConfig.getInstance().getReplyQueueName();
	/**
	 * System ID "ABC" gives client id "WAS-ABC-2way".
	 */
	String clientId="WAS-" + EaiConfig.getInstance().getSystemID()+"-2way";
	
	public void onMessage(Message message) {
		Date tranTime=new Date();
		if(logger.isDebugEnabled()) logger.debug("[2WayInbound] - a message is arrived.");
		byte[] dataBuf = null;
		try {
			if (message instanceof BytesMessage) {
				BytesMessage msg = (BytesMessage) message;
				// The buffer is sized to the body length cast to int, so one readBytes call reads
				// the whole body.
				dataBuf = new byte[(int)msg.getBodyLength()];
				msg.readBytes(dataBuf);
				logger.info("RECV=[" + new String(dataBuf) + "]");
				// True marks this handler call as two-way, where the one-way listener passes
				// false.
				InboundHandler handler = new InboundHandler(message, dataBuf, true,tranTime);
				handler.process();
			}else{
				logger.warn("Message of wrong type: "+ message.getClass().getName());
			}
		} catch (JMSException ex) {
			logger.error("JMSException: "+ex.toString());
		} catch (Throwable ex) {
			logger.error("Exception: "+ex.toString());
		}

	}
	
	public void startup(){
		logger.info("2way Inbound - startup");
        Thread t=new Thread(this);
        t.setName("2Way-Starter");
        t.setDaemon(true);
        t.start();
    }
	/**
	 * Delegates to the shared manager, which stops all registered helpers, not only this
	 * listener's.
	 */
	public void shutdown(){
		logger.info("Inbound - shutdown");
		TIBInboundManager.getInstance().shutdown();
	}	
	
    private void listenToEMS(){
        InboundHelper helper=new InboundHelper(clientId,name,this,EaiConfig.getInstance().get2wayListenerCount(),"2Way");

		try {
			helper.startWork();
		} catch (JMSException e) {
			logger.fatal("WAS 2Way Inbound start error",e);
		}
     }
	public void run() {
	    logger.debug("Startup thread run!!!");
		listenToEMS();
	}    
    public static void main(String args[]) throws InterruptedException {
        TIB2WayInbound t=new TIB2WayInbound();
        t.listenToEMS();
        // Joining the current thread never returns, so main keeps receiving until the process is
        // killed.
        Thread.currentThread().join(); // 종료될 때까지 수신
    }
}
