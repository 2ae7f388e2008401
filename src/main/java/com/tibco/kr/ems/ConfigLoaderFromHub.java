/*
 * Fetches this process's EMS configuration from a hub over JMS, then keeps listening for
 * interface-lock updates. loadConfig sends a MapMessage with host name, ESB id and adapter type to
 * a fixed queue. It then waits up to 7 seconds on a temporary reply queue, copies the reply's
 * fields into Properties and hands them to EaiConfig. After that, the connection and session stay
 * open with a topic consumer, so onMessage forwards each later LOCK__IF__ID to EaiConfig.
 */
package com.tibco.kr.ems;

import com.tibco.tibjms.TibjmsConnectionFactory;

import java.util.Properties;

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
import javax.jms.TemporaryQueue;

import org.apache.log4j.Logger;

public class ConfigLoaderFromHub implements ExceptionListener, MessageListener {
	
	private static final Logger logger = Logger.getLogger(ConfigLoaderFromHub.class.getName());
	
	private static ConfigLoaderFromHub ourInstance = new ConfigLoaderFromHub();

	public static ConfigLoaderFromHub getInstance() {
	    return ourInstance;
	}
	
	private static final String configQueue = "ESB.CU.QUEUEINFO";
	private static final boolean LOAD_OK = true;
	private static final boolean LOAD_FAIL = false;
	
	/**
	 * Assigned by loadConfig and left open on success so that the control-topic consumer keeps
	 * receiving. It is closed on the timeout and bad-result paths.
	 */
	private Connection connection = null;
	private Session        session = null;
	
    private ConfigLoaderFromHub(){
    }

	public void onException(JMSException e) {
		logger.error("CONNECTION EXCEPTION: " + e.getMessage());
	}
	
	public void onMessage(Message message) {
		if(!(message instanceof MapMessage)) {
			logger.debug("Wrong message format, MapMessage is expected!");
			return;
		}
		logger.info("recv control message-" + message);
		String blockedIFs = null;
		MapMessage msg = (MapMessage)message;
		try {
			// The whole LOCK__IF__ID string is passed on as is. If the field is absent, getString
			// yields null and that null is passed on.
			blockedIFs = msg.getString("LOCK__IF__ID");
			EaiConfig.getInstance().updateLockedIfList(blockedIFs);
		} catch (JMSException e) {
			logger.warn("Wrong WAS inbound admin message! - ", e);
		}
	}
	
	/**
	 * HUB 에 설정을 요청하고, 응답받은 설정을 현재 프로세스에 반영한다.
	 * @param adtType
	 * @return 성공 여부
	 */
	public boolean loadConfig(String adtType) {
		// receive request
		MessageConsumer msgConsumer = null;
		
		Destination destination = null;
		try {
			TibjmsConnectionFactory factory = new TibjmsConnectionFactory(System.getProperty("hub.emsurl"));
			
			// Initial connect makes 3 attempts of up to 10000 ms each, 1000 ms apart. After a
			// drop, it tries up to 10 reconnects with the same timeout and delay.
			factory.setConnAttemptTimeout(10000);
			factory.setConnAttemptCount(3);
			factory.setConnAttemptDelay(1000);
			factory.setReconnAttemptTimeout(10000);
			factory.setReconnAttemptCount(10);
			factory.setReconnAttemptDelay(1000);
			
            // Create the connection and the session.
            logger.debug("try connect to EMS for load configuration");
            connection = factory.createConnection(null,null);
            connection.setExceptionListener(this);
            session    = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            
        	// set queue(local's alternative), reply message send     
			destination = session.createQueue(configQueue);
            // Started before the request goes out, because a JMS consumer receives nothing until
            // its connection is started.
            connection.start();
            
            // send request
			MapMessage reqMsg = session.createMapMessage();
			reqMsg.setString("HOSTNAME", EaiConfig.MY_HOSTNAME);
			// On one particular local host name, the HOSTNAME field is overwritten with another
			// fixed name, so the hub answers for that name instead.
			if( EaiConfig.MY_HOSTNAME.equals("dev-pc.example") ) reqMsg.setString("HOSTNAME", "test-host.example");
			reqMsg.setString("ESBID", System.getProperty("esbid"));
			reqMsg.setString("ADTTYPE", adtType);            
			
			// A temporary queue gives this request its own reply destination, so the answer needs
			// no correlation matching.
			TemporaryQueue replyQ = session.createTemporaryQueue();
			reqMsg.setJMSReplyTo(replyQ);
            MessageConsumer receiver = session.createConsumer(replyQ);

            MessageProducer sender = session.createProducer(session.createQueue(configQueue));
			sender.send(reqMsg);
            logger.info("request configuration to HUB " + reqMsg);
            
            MapMessage resMsg = (MapMessage)receiver.receive(7000);
            // The receiver and temporary queue are released before the result is checked, so the
            // timeout path frees them too.
            receiver.close();
            replyQ.delete();
            
            // A timeout, then any RESULT__CODE other than "00", closes the connection and returns
            // LOAD_FAIL. A reply lacking RESULT__CODE makes the equals call throw instead, and the
            // catch returns LOAD_FAIL.
            if( resMsg == null ) {
            	logger.error("request configuration to HUB - TIMEOUT ");
            	connection.close();
            	return LOAD_FAIL;
            }
            
            // check result
            if( ! resMsg.getString("RESULT__CODE").equals("00") ) {
            	logger.error("configuration load fail from HUB - " + resMsg);
            	connection.close();
            	return LOAD_FAIL; 
            }
            logger.info("received configuration from HUB" + resMsg);
            
            // 메시지 config properties 형식으로 변환            
            Properties prop = new Properties();
            // A JMSException inside is logged and thrown on, so nothing is applied and the load
            // fails.
            this.dumpMapDataIntoProperties(resMsg, prop);
                        
            // 현재 프로세스에 설정 반영
            EaiConfig.getInstance().setConfigProperties(prop);
            EaiConfig.getInstance().setConfigFromProperties(adtType);
            
            // 이후 HUB 의 control message(LOCK__IF__ID)를 이 session 에서 수신
            msgConsumer = session.createConsumer(session.createTopic(EaiConfig.getInstance().getControlTopicName()));
            // From here on, onMessage is invoked by the JMS provider for each control message,
            // using the session that outlives this call.
            msgConsumer.setMessageListener(this);
            
		} catch( Exception e ) {
			// Any exception, JMS or otherwise, including one from EaiConfig, ends as LOAD_FAIL
			// rather than propagating.
			logger.error("config load from HUB ", e );
			return LOAD_FAIL;
		}
		return LOAD_OK;
	}
	
	/**
	 * HUB 응답 MapMessage 의 값을 config properties 로 옮긴다.
	 * @param resMsg
	 * @param prop
	 */
	private void dumpMapDataIntoProperties(MapMessage resMsg, Properties prop) throws JMSException {
		prop.setProperty("SYSTEM_ID", System.getProperty("esbid"));
		try {
			// A standby value longer than 6 characters counts as present and is joined to the
			// active one with a comma, so active A and standby B give "A,B". A shorter or empty
			// value leaves only the active URL.
			if(resMsg.getString("DATA__EMS__STANDBY__INFO").length() > 6) {
				prop.setProperty("EMS_URL", resMsg.getString("DATA__EMS__ACTIVE__INFO")+","+resMsg.getString("DATA__EMS__STANDBY__INFO"));
			} else {
				prop.setProperty("EMS_URL", resMsg.getString("DATA__EMS__ACTIVE__INFO"));
			}

			// Integer fields are read with getInt and stored as decimal strings, because
			// Properties holds strings.
			prop.setProperty("EMS_CONNECT_COUNT",    String.valueOf(resMsg.getInt("DATA__CONNECT__COUNT")));
			prop.setProperty("EMS_CONNECT_TIMEOUT",  String.valueOf(resMsg.getInt("DATA__CONNECT__TIMEOUT")));
			prop.setProperty("EMS_RECONNECT_COUNT",  String.valueOf(resMsg.getInt("DATA__RECONNECT__COUNT")));
			prop.setProperty("EMS_RECONNECT_TIMEOUT",   String.valueOf(resMsg.getInt("DATA__RECONNECT__TIMEOUT")));

			// Properties rejects null values, so a string field missing from the reply makes
			// setProperty throw NullPointerException, which ends up in loadConfig's catch.
			prop.setProperty("EMS_PERSISTENT_FLAG", resMsg.getString("PERSISTENCE__FLAG"));

			prop.setProperty("SEND_QUEUE_NAME",     resMsg.getString("SEND__GROUP__QUEUE__NAME"));
			prop.setProperty("REQ_QUEUE_NAME",      resMsg.getString("REQ__GROUP__QUEUE__NAME"));
			prop.setProperty("RECV_QUEUE_NAME",     resMsg.getString("RECV__QUEUE__NAME"));
			prop.setProperty("REPL_QUEUE_NAME",     resMsg.getString("REP__QUEUE__NAME"));

			if (resMsg.getString("LOG__EMS__STANDBY__INFO").length() > 6) {
				prop.setProperty("LOG_EMS_URL", resMsg.getString("LOG__EMS__ACTIVE__INFO")+","+resMsg.getString("LOG__EMS__STANDBY__INFO"));
			} else {
				prop.setProperty("LOG_EMS_URL", resMsg.getString("LOG__EMS__ACTIVE__INFO"));
			}
			
			prop.setProperty("LOG_EMS_CONNECT_COUNT",   String.valueOf(resMsg.getInt("LOG__CONNECT__COUNT")));
			prop.setProperty("LOG_EMS_CONNECT_TIMEOUT", String.valueOf(resMsg.getInt("LOG__CONNECT__TIMEOUT")));
			prop.setProperty("LOG_EMS_RECONNECT_COUNT", String.valueOf(resMsg.getInt("LOG__RECONNECT__COUNT")));
			prop.setProperty("LOG_EMS_RECONNECT_TIMEOUT",   String.valueOf(resMsg.getInt("LOG__RECONNECT__TIMEOUT")));

			prop.setProperty("LOG_QUEUE_NAME", resMsg.getString("LOG__QUEUE__NAME"));
			// Sets the initial lock list; later changes arrive through onMessage.
			prop.setProperty("LOCKED_IF_LIST", resMsg.getString("LOCK__IF__ID"));
			prop.setProperty("CONTROL_TOPIC_NAME", resMsg.getString("CONTROL__TOPIC__NAME"));
			
		} catch( JMSException e ) {
			logger.warn("read error configuration from MapMessage", e);
			throw e;
		}
	}
		
}
