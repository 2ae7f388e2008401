/*
 * Receives one-way inbound JMS messages from the configured receive queue and passes each body to
 * InboundHandler. The static block runs Bootstrap.startup before the logger is obtained, and the
 * instance fields take the queue name and a client id from EaiConfig. listenToEMS hands this
 * listener to an InboundHelper with the configured one-way listener count. startup runs
 * listenToEMS on a daemon thread, while main runs it on the main thread and then blocks. Only
 * BytesMessage bodies are processed; other message types are just logged.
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

public class TIB1WayInbound implements MessageListener,Runnable{
	private static final Logger logger;

    static {
        Bootstrap.startup();
        logger = Logger.getLogger(TIB1WayInbound.class.getName());
    }
	
	String name=EaiConfig.getInstance().getRecvQueueName();
	/**
	 * Client id takes the form "WAS-<systemID>-1way", so system ID "ABC" gives "WAS-ABC-1way".
	 */
	String clientId="WAS-" + EaiConfig.getInstance().getSystemID()+"-1way";
	
	public void onMessage(Message message) {
		Date tranTime=new Date();
		if(logger.isDebugEnabled()) logger.debug("[1WayInbound] - a message is arrived.");
		byte[] dataBuf = null;
		try {
			if (message instanceof BytesMessage) {
				BytesMessage msg = (BytesMessage) message;
				// The long body length is narrowed to int so the buffer exactly fits the body,
				// which a single readBytes call then fills.
				dataBuf = new byte[(int)msg.getBodyLength()];
				msg.readBytes(dataBuf);
				logger.info("RECV=[" + new String(dataBuf) + "]\n");
				// The false flag marks this handler call as one-way, in contrast to the true
				// passed by the two-way listener.
				InboundHandler handler = new InboundHandler(message, dataBuf, false,tranTime);
				logger.debug("App Call Start\n");
				handler.process();
				logger.debug("App Call End\n");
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
		logger.info("1way Inbound - startup");
        Thread t=new Thread(this);
        t.setName("1Way-Starter");
        // As a daemon, this starter thread does not keep the JVM alive on its own.
        t.setDaemon(true);
        t.start();
    }
	public void shutdown(){
		logger.info("Inbound - shutdown");
		// Stops every helper registered with the manager, the two-way ones included.
		TIBInboundManager.getInstance().shutdown();
	}	
	
    private void listenToEMS(){
        InboundHelper helper=new InboundHelper(clientId,name,this,EaiConfig.getInstance().get1wayListenerCount(),"1Way");
		try {
			helper.startWork();
		} catch (JMSException e) {
			logger.fatal("WAS 1Way Inbound start error",e);
		}
     }
	public void run() {
	    logger.debug("Startup thread run!!!");
		listenToEMS();
	}    
    public static void main(String args[]) throws InterruptedException {
        TIB1WayInbound t=new TIB1WayInbound();
        t.listenToEMS();
        // A thread joining itself waits forever, which keeps main and its listeners running.
        Thread.currentThread().join(); // 종료될 때까지 수신
    }
}
