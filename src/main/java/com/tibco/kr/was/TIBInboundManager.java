/*
 * Eager singleton that controls inbound listener sessions at runtime through MapMessages on the
 * admin topic. Its constructor connects to EMS and subscribes itself to the topic. Helpers
 * register under their listen queue name, and each admin message names a queue that selects the
 * helper to query, grow or shrink. shutdown stops every registered helper. If connecting fails,
 * the error is logged and the instance still exists, but no admin messages arrive.
 */
package com.tibco.kr.was;

import com.tibco.kr.ems.EaiConfig;
import com.tibco.tibjms.TibjmsConnectionFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * Listens to the WAS inbound admin topic and adjusts or reports
 * the listener sessions of the registered inbound helpers.
 * This is a singleton class
 */
public class TIBInboundManager implements ExceptionListener, MessageListener{

    private static final Logger logger = Logger.getLogger(TIBInboundManager.class.getName());
    /**
     * Eager initialisation means connectToEMS runs when the class is first used, for example at
     * the first getInstance call.
     */
    private static TIBInboundManager ourInstance=new TIBInboundManager();
    private static final String mngTopic="Admin.WAS.Inbound";

    /**
     * Keyed by listen queue name. A later helper with the same queue name replaces the earlier
     * one.
     */
    private Map helpers=new HashMap(2);
	private Connection connection=null;
    private Session session=null;

    public static TIBInboundManager getInstance(){
        return ourInstance;
    }

    private TIBInboundManager(){
        connectToEMS();
    }
    
	public void addEMSHelper(InboundHelper helper){
		helpers.put(helper.getListenQueueName(),helper);
	}
	

	public void shutdown(){
		Iterator it=helpers.values().iterator();		
		while(it.hasNext()){
			InboundHelper helper=(InboundHelper)it.next();
			helper.shutdownWork();
		}
	}

    /**
    * Listener callback method.
    * Called when a connection exception occurs.
    *
    * @param e  the thrown exception
    */
    public void onException(JMSException e) {
        logger.error("CONNECTION EXCEPTION: " + e.getMessage());
    }

    /**
     * Called when an admin message is delivered to the topic.
     *
     * @param message the TopicMessage
     */
    public void onMessage(Message message){
        if (!(message instanceof MapMessage)){
            logger.debug("Wrong message format, MapMessage is expected!");
            return;
        }
        String command=null;
        String queueName=null;
        // sessionCount stays 0 when the message has no such item, and the increase and decrease
        // paths then return without acting.
        int sessionCount=0;

        MapMessage msg = (MapMessage)message;

        try{
            command=msg.getString("command");
            queueName=msg.getString("queueName");
            if(msg.itemExists("sessionCount")){
            	sessionCount=msg.getInt("sessionCount");
			}
        }catch(JMSException e){
            logger.warn("Wrong WAS inbound admin message! - ",e);
        }
        
        if(command==null){
			logger.warn("Wrong WAS inbound command is null");
		}else{
			// "query" matches in any letter case. The session commands use a case-sensitive
			// endsWith, so "addsession+" increases and "dropsession-" decreases.
			if(command.equalsIgnoreCase("query")){
				executeQuery(message,queueName);
			}else if(command.endsWith("session+")){
				increaseSession(queueName,sessionCount);
			}else if(command.endsWith("session-")){
				decreaseSession(queueName,sessionCount);
			}else{
				logger.warn("Wrong WAS inbound command="+command);
			}
        }
    }
    
    private void increaseSession(String queueName,int sessionCount){
		// Counts below 1 are ignored silently, before anything is logged.
		if(sessionCount < 1) return;        
		logger.info("Session increase command-Q["+queueName+"], increase count=["+sessionCount+"]");
        InboundHelper helper=(InboundHelper)helpers.get(queueName);
        if(helper==null){ logger.warn("No WAS inbound listens to Q["+queueName+"]"); return; }
		try{
			helper.createListeners(sessionCount);
			logger.info("Current session count="+helper.getListenerCounts());
		}catch(JMSException e){
			logger.warn("session increase fail",e);        	
		}        
    }
    
    private void decreaseSession(String queueName,int sessionCount){
		// Same guard as increaseSession: a missing or non-positive count makes this a no-op.
		if(sessionCount < 1) return;        
		logger.info("Session decrease command-Q["+queueName+"], decrease count=["+sessionCount+"]");
        InboundHelper helper=(InboundHelper)helpers.get(queueName);
        if(helper==null){ logger.warn("No WAS inbound listens to Q["+queueName+"]"); return; }
		try{
			helper.decreaseListeners(sessionCount);
			logger.info("Current session count="+helper.getListenerCounts());
		}catch(JMSException e){
			logger.warn("session decrease fail",e);        	
		}        
    }


    private void executeQuery(Message message,String queueName){
        //reply with the current session count
        InboundHelper helper=(InboundHelper)helpers.get(queueName);
        if(helper==null){ logger.warn("No WAS inbound listens to Q["+queueName+"]"); return; }
		try{
			// session is set here because admin messages only arrive through the consumer created
			// on it in connectToEMS.
			MapMessage replyMsg=session.createMapMessage();        
			replyMsg.setInt("sessionCount",helper.getListenerCounts());
			// The reply goes to the request's JMSReplyTo destination and carries only the current
			// listener count.
			MessageProducer producer=session.createProducer(message.getJMSReplyTo());
			producer.send(replyMsg);  
			// A fresh producer is created and closed for each query reply.
			producer.close();
			logger.info("Session count query -Q["+queueName+"], current session count=["+helper.getListenerCounts()+"]");
		}catch(JMSException e){
			logger.warn("session count query fail",e);        	
		}   
    }
        
	private void connectToEMS(){

		String clientId="WAS-" + EaiConfig.getInstance().getSystemID()+"-Manager";
		            
        MessageConsumer msgConsumer=null;
        Destination destination=null;
        
        
        try{
			TibjmsConnectionFactory factory = new TibjmsConnectionFactory(EaiConfig.getInstance().getEmsUrl());
			// Reconnect and connect attempts are 1000 ms apart, and their counts and timeouts come
			// from EaiConfig.
			factory.setConnAttemptCount(EaiConfig.getInstance().getEmsConnectCount());
			factory.setConnAttemptDelay(1000);
			factory.setConnAttemptTimeout(EaiConfig.getInstance().getEmsConnectTimeout());
			factory.setReconnAttemptCount(EaiConfig.getInstance().getEmsReconnectCount());
			factory.setReconnAttemptDelay(1000);
			factory.setReconnAttemptTimeout(EaiConfig.getInstance().getEmsReconnectTimeout());

			logger.debug("try connect to EMS");
			
			connection = factory.createConnection(EaiConfig.getInstance().getEmsUser(), EaiConfig.getInstance().getEmsPassword());
			// Connection errors reach onException, which only logs them.
			connection.setExceptionListener(this);
			session= connection.createSession(false,Session.AUTO_ACKNOWLEDGE);

            destination=session.createTopic(mngTopic);
            logger.info("WAS Inbound Manager listening to topic: " + mngTopic);

            msgConsumer=session.createConsumer(destination);
            msgConsumer.setMessageListener(this);

            // Delivery starts only after the listener is attached, so no admin message arrives
            // before the consumer is wired.
            connection.start();

        }catch(Exception e){
            logger.error(e);
            return;
        }
		
	}

}
