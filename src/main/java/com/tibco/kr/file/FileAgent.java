package com.tibco.kr.file;

import com.tibco.kr.ems.EaiConfig;
import com.tibco.kr.mig.EAIHeader;
import com.tibco.tibjms.TibjmsQueueConnectionFactory;

import java.util.Date;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

/**
 * ESB , EAI , EAI(File) , File 전송요청<br>
 * 
 * File 전송 요청 및 상태를 반환하는 클래스 입니다.<br>
 * File Get(수신) 요청 , File Put(발신) 요청으로 나뉘며,<br>
 * File Get/Put 의 유형은 응답대기 File-Get/Put, 응답대기 없는 File-Get/Put 입니다.<br>
 * 응답대기를 사용하는 fileRequestWaitReply, fileSendWaitReply 는<br>
 * 응답 대기 제한 시간을 설정 할 수 있습니다.<br>
 * 
 * 
 * 응답 코드는 [ERROR_CODE] 로 반환됩니다.<br>
 * [ESB0001] 정상 응답
 * [ESB0007] 차단된 File 인터페이스
 * [ESB0008] 응답 대기 Timeout 
 * [ESB0013] 인자값이 유효하지 않음
 * [ESB0016] 결과코드가 없음
 * [ESB0017] 파일전송요청 송신 실패
 * [ESB0022] Hub 접속 실패
 * 
 *
 */
public class FileAgent {

	/** TIBCO Hub URL : tcp://localhost:7222 */	
	String		serverUrl		= "tcp://localhost:7222";

	/** TIBCO Hub jms user name */	
	String		userName		= null;

	/** TIBCO Hub jms user password */	
	String		password		= null;

	/** TIBCO Hub File 전송 요청용 queue name : SND.FL.GQ */
	String		queueName		= "SND.FL.GQ";

	/** TIBCO Hub File 전송 요청용  Queue Connection 객체 - tibjms 참조 */
	QueueConnection					connection;
	/** TIBCO Hub File 전송 요청용  Queue Session 객체 - tibjms 참조 */
	QueueSession					session;
	/** TIBCO Hub File 전송 요청용  Queue Sender 객체 - tibjms 참조 */
	QueueSender						sender;
	/** File 전송 요청 메시지 객체 */
	BytesMessage					sendMsg;
	
		/** TIBCO Hub LOG-Report Queue Connection 객체 - tibjms 참조 */
		QueueConnection					connection4Log;
		/** TIBCO Hub LOG-Report Queue Session 객체 - tibjms 참조  */
		QueueSession					session4Log;
		/** TIBCO Hub LOG-Report Queue Sender 객체 - tibjms 참조  */
		QueueSender						sender4Log;
		/** TIBCO Hub LOG-Report 전송메시지 객체 */
		MapMessage						sendMsg4Log;
	

	/**
	 * TIBCO Hub 에 커넥션을 접속하여 생성한다.<br>
	 * 동시에 Log Report(Hub) 의 Connection 접속을 하고, Queue Sender 그리고, 
	 * 메시지 객체를 생성한다.<br>
	 * 
	 * @throws JMSException
	 * @throws Exception
	 * 
	 */
	public void connectToHubEms() throws JMSException, Exception 
	{
		// The configuration must be loaded first, because the URLs, users and queue names below
		// are all read from it.
		loadEaiConfig();

		try {
			// Every request method calls this and reassigns the shared connection, session, sender
			// and message fields. One instance should therefore run one request at a time.
			QueueConnectionFactory	factory 		= new TibjmsQueueConnectionFactory(EaiConfig.getInstance().getEmsUrl());
			connection = factory.createQueueConnection(EaiConfig.getInstance().getEmsUser(), EaiConfig.getInstance().getEmsPassword());
			// The session is non-transacted with auto-acknowledge, so a send is delivered at once
			// and a received reply is acknowledged without an explicit call.
			session = connection.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
			sender = session.createSender(session.createQueue(EaiConfig.getInstance().getFileSendQueueName()));
			// A fresh BytesMessage per connect means the header written by writeBytes never
			// follows the body or properties of an earlier request.
			sendMsg	= session.createBytesMessage();

				QueueConnectionFactory	factory4Log	= new TibjmsQueueConnectionFactory(EaiConfig.getInstance().getLogEmsUrl());
				connection4Log = factory4Log.createQueueConnection(EaiConfig.getInstance().getLogEmsUser(), EaiConfig.getInstance().getLogEmsPassword());
				session4Log = connection4Log.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
				sender4Log = session4Log.createSender(session.createQueue(EaiConfig.getInstance().getLogQueueName()));
				sendMsg4Log = session4Log.createMapMessage();
		} catch (Exception e) {
			// A connection already opened is closed before the failure is passed on.
			closeResources();
			throw e;
		}
	}//connectToHubEms()
	
	/**
	 *  Hub 접속시 읽는 esb config 파일 읽는다.
	 * @throws Exception
	 */
	private void loadEaiConfig() throws Exception {
		// Loading happens once per process through the shared instance. Later calls skip it while
		// the load flag stays set.
		if(!EaiConfig.getInstance().isFileLoadOK()) {
			EaiConfig.getInstance().loadConfig("FL");  //esb config 파일을 FileAgent 에서 읽는다.
			
			// A load that leaves the flag unset is turned into an exception, which the request
			// methods report as ESB0022.
			if(!EaiConfig.getInstance().isFileLoadOK()) {
				throw new Exception("Configuration load fail"); 
			}
		}
	}//loadEaiConfig()
	
	/**
	 * Queue Connection 을 닫는다.
	 * Hub 큐 접속, Report 큐 접속을 Close 한다.
	 * 
	 */
	public void closeResources() {
		// Closing a connection also closes its sessions, senders and receivers. JMS errors here
		// are ignored so the finally blocks in the request methods never replace the result or the
		// exception already being thrown.
		try {
			if (connection != null) {
				connection.close();
			}
			
			if (connection4Log != null) {
				connection4Log.close();
			}
		} catch (JMSException ex) { }
	}//closeResources()

	

	/**
	 * FL 응답대기 없는 fileGet 요청
	 * 파일명 등을 String 속성으로, EAI 헤더를 BytesMessage body 로 세팅하고 Hub 로 보낸다.
	 * 
	 * @param interfaceId 인터페이스 ID (8자리)
	 * @param localFileName 로컬 파일명 (3자 이상)
	 * @param remoteFileName 원격 파일명 (3자 이상)
	 * @param esbId 	ESB ID (3자리), System property "esbid" 로 설정된다.
	 * @throws Exception
	 */
	public String fileGetNoReply(String interfaceId, String localFileName, String remoteFileName, String esbId) throws Exception { 
		// Arguments are checked before connecting, so invalid input never opens a hub connection.
		argumentsIsValid(interfaceId, localFileName, remoteFileName, esbId);

		try {
			connectToHubEms();
		} catch (Exception e) {
			e.printStackTrace();
			// Any connect or configuration failure is reported to the caller as ESB0022.
			throw new Exception("[ESB0022] Hub connect fail! -"+e.getMessage());
		}
			
			try  {

				sendMsg.setStringProperty("SRC_FILENAME",localFileName);
				sendMsg.setStringProperty("TARGET_FILENAME",remoteFileName);
				// "ONE" marks a request that sets no reply queue. The waiting variants send "TWO"
				// together with JMSReplyTo.
				sendMsg.setStringProperty("TYPE","ONE");
				sendMsg.setStringProperty("MODE","GET");
				sendMsg.setStringProperty("INTERFACEID",interfaceId);
				
				EAIHeader eaiHeader = new EAIHeader(interfaceId,"");
				// getBytes() encodes the header in the platform default charset.
				sendMsg.writeBytes(eaiHeader.toString().getBytes());
				
				sender.send(sendMsg); // Send Message
								
				// Report to Hub  - ESB0001 정상 응답
				log1stReportToHub(eaiHeader,sender.getQueue().getQueueName());
				
			} catch(JMSException e) {
				e.printStackTrace();
				throw new Exception("[ESB0017] File-Get signal send fail-"+e.getMessage());
			} finally {
				// Runs on success and on every failure after connecting, so both hub connections
				// are always released.
				closeResources();
			}
			
		return "[ESB0001]";
	}//fileGetNoReply()


	
	/**
	 * 1차 정상 처리 했을때 로그 리포트를 Hub 로 보낸다.
	 * Log Report message 객체(메시지 body 가 MapMessage)에 
	 * MessageID , Interface-ID , SUB-ID , HOP-CNT,
	 * ESB-ID , HOST_NAME , PROCESS-ID , 결과 코드, 수행 시간 , 
	 * 데이터(1차 리포트는 공백) , 큐명 을 세팅하고 Log 큐로 보낸다.
	 * 
	 * 
	 * @param eaiHeader EAI 헤더 정보가 저장된 객체
	 * @param queueName 요청한 Queue 의 명
	 */
	private void log1stReportToHub(EAIHeader eaiHeader, String queueName) {
		// The log message object is reused, so every key is set again on each report.
		try {
			sendMsg4Log.setString("MSG__ID", eaiHeader.getMessageId());
			sendMsg4Log.setString("IFID", eaiHeader.getInterfaceId());
			sendMsg4Log.setInt("SUB__ID", Integer.parseInt(eaiHeader.getInterfaceSubId()));
			sendMsg4Log.setString("HOP__CNT",eaiHeader.getHopCount());
			
			sendMsg4Log.setString("ESB__ID", EaiConfig.getInstance().getSystemID());
			sendMsg4Log.setString("HOST__NAME", EaiConfig.MY_HOSTNAME);
			sendMsg4Log.setString("PROC__ID", eaiHeader.getProcessId());
			sendMsg4Log.setString("ERR__CODE", "ESB0001");
			// Falls back to the current time in TRANTIME_FMT when the header carries no
			// transaction time.
			if(eaiHeader.getTranTime() != null) {
				sendMsg4Log.setString("TRAN__TIME", eaiHeader.getTranTime());
			} else {
				sendMsg4Log.setString("TRAN__TIME", EAIHeader.TRANTIME_FMT.format(new Date()));
			}
			sendMsg4Log.setString("DATA", "");
			// The first report names the request queue; the second report sends an empty queue
			// name.
			sendMsg4Log.setString("Q__NAME", queueName);
			
			sender4Log.send(sendMsg4Log);
		} catch (JMSException e) {
			System.err.println("Log report fail...");
			e.printStackTrace();
		}
	}//log1stReportToHub()

	/**
	 * 2차 결과 로그 리포트를 Hub 로 보낸다.
	 * Log Report message 객체(메시지 body 가 MapMessage)에 
	 * MessageID , Interface-ID , SUB-ID , HOP-CNT,
	 * ESB-ID , HOST_NAME , PROCESS-ID , 결과 코드, 수행 시간 , 
	 * 데이터(공백) , 큐명(공백) 을 세팅하고 Log 큐로 보낸다.
	 * 
	 * @param eaiHeader EAI 헤더 정보가 저장된 객체
	 * @param errorCode 결과 코드
	 * @param data 결과 내용
	 */
	private void log2ndReportToHub(EAIHeader eaiHeader, String errorCode, String data) {

		try {
			sendMsg4Log.setString("MSG__ID", eaiHeader.getMessageId());  
			sendMsg4Log.setString("IFID", eaiHeader.getInterfaceId());
			sendMsg4Log.setInt("SUB__ID", Integer.parseInt(eaiHeader.getInterfaceSubId())); 
			sendMsg4Log.setString("HOP__CNT",eaiHeader.getHopCount());
			sendMsg4Log.setString("ESB__ID", EaiConfig.getInstance().getSystemID());
			sendMsg4Log.setString("HOST__NAME", EaiConfig.MY_HOSTNAME);
			sendMsg4Log.setString("PROC__ID", eaiHeader.getProcessId());
			sendMsg4Log.setString("ERR__CODE", errorCode);
			// The second report always stamps the current time, not the header's transaction time.
			sendMsg4Log.setString("TRAN__TIME", EAIHeader.TRANTIME_FMT.format(new Date()));

			sendMsg4Log.setString("DATA", "");
			sendMsg4Log.setString("Q__NAME","");
			sender4Log.send(sendMsg4Log);
		} catch (JMSException e) {
			System.err.println("Log report fail...");
			e.printStackTrace();
		}
		
	}//log2ndReportToHub()

	

	/**
	 * FL 응답대기 있는 fileRequest 요청
	 * 파일명 등을 String 속성으로, EAI 헤더를 BytesMessage body 로 세팅하고 Hub 로 보낸 뒤,
	 * 임시 큐에서 응답을 기다린다.
	 * 
	 * @param interfaceId 인터페이스 ID (8자리)
	 * @param localFileName 로컬 파일명 (3자 이상)
	 * @param remoteFileName 원격 파일명 (3자 이상)
	 * @param esbId 	ESB ID (3자리), System property "esbid" 로 설정된다.
	 * @param timeout 응답 대기시간(ms), 지정한 시간이후 Timeout 발생
	 * @throws Exception
	 */
	public String fileRequestWaitReply(String interfaceId, String localFileName, String remoteFileName, String esbId, int timeout) throws Exception {
		argumentsIsValid(interfaceId, localFileName, remoteFileName, esbId);

		try {
			connectToHubEms();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("[ESB0022] Hub connect fail! -"+e.getMessage());
		}
			
			try  {

				sendMsg.setStringProperty("SRC_FILENAME",localFileName);
				sendMsg.setStringProperty("TARGET_FILENAME",remoteFileName);
				sendMsg.setStringProperty("TYPE","TWO");
				sendMsg.setStringProperty("MODE","GET");
				sendMsg.setStringProperty("INTERFACEID",interfaceId);
				// The temporary queue is created before the request is sent. A reply that arrives
				// before the receiver exists is held in the queue rather than lost. Only this
				// connection can consume from it.
				TemporaryQueue responseQueue = session.createTemporaryQueue(); 
				sendMsg.setJMSReplyTo(responseQueue);
				EAIHeader eaiHeader = new EAIHeader(interfaceId,"");
				sendMsg.writeBytes(eaiHeader.toString().getBytes());
				
				sender.send(sendMsg); // Send Message
								
				// Report to Hub  - ESB0001 정상 응답
				log1stReportToHub(eaiHeader, sender.getQueue().getQueueName());

				// Messages are not delivered to receivers until the connection is started. Sending
				// works without it, so the start is deferred until the reply is awaited.
				connection.start() ;
				QueueReceiver receiver = session.createReceiver(responseQueue);
				// Waits up to timeout milliseconds and returns null when nothing arrives. A
				// timeout of 0 blocks until a reply comes.
				Message msg = receiver.receive(timeout);
				// The receiver must be closed before the temporary queue is deleted, because JMS
				// refuses to delete a temporary queue that still has an active consumer.
				receiver.close();
				responseQueue.delete();
				if(msg == null ) {
					// Report to Hub  - ESB0008 timeout응답
					eaiHeader.setHopCount("04");
					log2ndReportToHub(eaiHeader, "ESB0008", "Timeout");
					throw new Exception("[ESB0008] Timeout - ["+timeout+"]ms was over");
				}
				// A reply that is not a BytesMessage raises ClassCastException. That exception is
				// not a JMSException, so it passes the handler below unchanged, and resources are
				// still closed.
				BytesMessage replyMsg = (BytesMessage) msg; 

				// The hub's answer is carried only in the "result" string property. The body is
				// not read.
				if (!replyMsg.propertyExists("result")) {
					// Report to Hub  - ESB0016 결과코드 없음
					eaiHeader.setHopCount("04");
					log2ndReportToHub(eaiHeader, "ESB0016", "result code not found");
 					System.out.println("replyMsg="+replyMsg);
					throw new Exception("[ESB0016] Result code not found..");
				}
				String resultCode = replyMsg.getStringProperty("result");

				// ESB0001 is the only result that returns normally. ESB0007 and every other code
				// are logged and then thrown with the code in brackets.
				if (!resultCode.equals("ESB0001")) {
					if(resultCode.equals("ESB0007")) {
						// Report to Hub  - ESB0007 Blocked File Interface 
						eaiHeader.setHopCount("04");
						log2ndReportToHub(eaiHeader, resultCode, "Blocked file interface");
						throw new Exception("["+resultCode+"]" +" Blocked file interface!!");
					} else {
						// Report to Hub  - Result code is not ok
						eaiHeader.setHopCount("04");
						log2ndReportToHub(eaiHeader, resultCode, "Result code is not ok");
						throw new Exception("["+resultCode+"]" +" Result code is not ok!");
					}
				} else {
					//2nd job Report to Hub at here  - 결과 정상
					eaiHeader.setHopCount("04");
					log2ndReportToHub(eaiHeader, resultCode, "OK");
				}
			} catch(JMSException e) {
				e.printStackTrace();
				throw new Exception("[ESB0017] File-Request signal send fail-"+e.getMessage());
			} finally {
			closeResources();
		}
			return "[ESB0001]";			
	}//fileRequestWaitReply(String interfaceId, String localFileName, String remoteFileName, String esbId, int timeout)



	

	/**
	 * FL 응답대기 없는 filePut 요청
	 * 파일명 등을 String 속성으로, EAI 헤더를 BytesMessage body 로 세팅하고 Hub 로 보낸다.
	 * 
	 * @param interfaceId 인터페이스 ID (8자리)
	 * @param localFileName 로컬 파일명 (3자 이상)
	 * @param remoteFileName 원격 파일명 (3자 이상)
	 * @param esbId 	ESB ID (3자리), System property "esbid" 로 설정된다.
	 * @throws Exception
	 */
	public String filePutNoReply(String interfaceId, String localFileName, String remoteFileName, String esbId) throws Exception {
		argumentsIsValid(interfaceId, localFileName, remoteFileName, esbId);

		try {
			connectToHubEms();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("[ESB0022] Hub connect fail! -"+e.getMessage()); 
		}
			try  {

				sendMsg.setStringProperty("SRC_FILENAME",localFileName);
				sendMsg.setStringProperty("TARGET_FILENAME",remoteFileName);
				sendMsg.setStringProperty("TYPE","ONE");
				// "PUT" with "ONE" requests a put without waiting for a hub answer.
				sendMsg.setStringProperty("MODE","PUT");
				sendMsg.setStringProperty("INTERFACEID",interfaceId);
				EAIHeader eaiHeader = new EAIHeader(interfaceId,"");
				sendMsg.writeBytes(eaiHeader.toString().getBytes());
				
				sender.send(sendMsg); // Send Message
				
				// Report to Hub  - ESB0001 정상 응답
				log1stReportToHub(eaiHeader, sender.getQueue().getQueueName());

				
			} catch(JMSException e) {
				e.printStackTrace();
				throw new Exception("[ESB0017] File-Put signal send fail-"+e.getMessage());
			} finally {
			closeResources();
		}
		return "[ESB0001]";			
	}//filePutNoReply(String interfaceId, String localFileName, String remoteFileName, String esbId)
	

	/**
	 * FL 응답대기 있는 FileSend 요청
	 * 파일명 등을 String 속성으로, EAI 헤더를 BytesMessage body 로 세팅하고 Hub 로 보낸 뒤,
	 * 임시 큐에서 응답을 기다린다.
	 * 
	 * @param interfaceId 인터페이스 ID (8자리)
	 * @param localFileName 로컬 파일명 (3자 이상)
	 * @param remoteFileName 원격 파일명 (3자 이상)
	 * @param esbId 	ESB ID (3자리), System property "esbid" 로 설정된다.
	 * @param timeout 응답 대기시간(ms), 지정한 시간이후 Timeout 발생
	 * @throws Exception
	 */
	public String fileSendWaitReply(String interfaceId, String localFileName, String remoteFileName, String esbId, int timeout) throws Exception {
		argumentsIsValid(interfaceId, localFileName, remoteFileName, esbId);

		try {
			connectToHubEms();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("[ESB0022] Hub connect fail! -"+e.getMessage()); 
		}
			
			try  {

				sendMsg.setStringProperty("SRC_FILENAME",localFileName);
				sendMsg.setStringProperty("TARGET_FILENAME",remoteFileName);
				sendMsg.setStringProperty("TYPE","TWO");
				sendMsg.setStringProperty("MODE","PUT");
				sendMsg.setStringProperty("INTERFACEID",interfaceId);
				// As in fileRequestWaitReply, the reply queue exists before the send so an early
				// reply is kept.
				TemporaryQueue responseQueue = session.createTemporaryQueue(); 
				sendMsg.setJMSReplyTo(responseQueue);
				EAIHeader eaiHeader = new EAIHeader(interfaceId,"");
				sendMsg.writeBytes(eaiHeader.toString().getBytes());
				
				sender.send(sendMsg); // Send Message
				
				// Report to Hub  - ESB0001 정상 응답
				log1stReportToHub(eaiHeader, sender.getQueue().getQueueName());

				// The connection is started only now so the receiver below gets delivered
				// messages.
				connection.start() ;
				QueueReceiver receiver = session.createReceiver(responseQueue);
				Message msg = receiver.receive(timeout);
				// Closed before the delete, since a temporary queue with an active consumer cannot
				// be deleted.
				receiver.close();
				responseQueue.delete();
				if(msg == null ) {
					// Report to Hub  - ESB0008 timeout응답
					eaiHeader.setHopCount("04");
					log2ndReportToHub(eaiHeader, "ESB0008", "Timeout");
					throw new Exception("[ESB0008] Timeout - ["+timeout+"]ms was over");
				}
				BytesMessage replyMsg = (BytesMessage) msg; 

				if (!replyMsg.propertyExists("result")) {
					// Report to Hub  - ESB0016 결과코드 없음
					eaiHeader.setHopCount("04");
					log2ndReportToHub(eaiHeader, "ESB0016", "result code not found");
 					System.out.println("replyMsg="+replyMsg);
					throw new Exception("[ESB0016] Result code not found..");
				}
				String resultCode = replyMsg.getStringProperty("result");

				if (!resultCode.equals("ESB0001")) {
					if(resultCode.equals("ESB0007")) {
						// Report to Hub  - ESB0007 Blocked File Interface 
						eaiHeader.setHopCount("04");
						log2ndReportToHub(eaiHeader, resultCode, "Blocked file interface");
						throw new Exception("["+resultCode+"]" +"Blocked file interface!!");
					} else {
						// Report to Hub  - Result code is not ok
						eaiHeader.setHopCount("04");
						log2ndReportToHub(eaiHeader, resultCode, "Result code is not ok");
						throw new Exception("["+resultCode+"]" +"Result code is not ok!");
					}
				} else {
					//2nd job Report to Hub at here  - 결과 정상
					eaiHeader.setHopCount("04");
					log2ndReportToHub(eaiHeader, resultCode, "OK");
				}
			} catch(JMSException e) {
				e.printStackTrace();
				throw new Exception("[ESB0017] File-Request signal send fail-"+e.getMessage());
			} finally {
			closeResources();
		}
		return "[ESB0001]";			
	}//fileSendWaitReply(String interfaceId, String localFileName, String remoteFileName, String esbId, int timeout)


	/**
	 * 인자값에 관한 유효성 검사를 한다.<br>
	 * esbId 는 3자리, InterfaceID 는 8자리, 파일명은 3자 이상이어야 한다.<br>
	 * 유효한 esbId 는 System property "esbid" 로 설정된다.<br>
	 * 
	 * @param interfaceId  인터페이스 ID
	 * @param localFileName  로컬 파일명
	 * @param remoteFileName  원격 파일명
	 * @param esbId 	ESB ID
	 * @throws Exception
	 */
	public void argumentsIsValid(String interfaceId, String localFileName, String remoteFileName, String esbId) throws Exception {

		// esbId must be exactly 3 characters, for example "ABC". A null esbId is rejected with the
		// message "esbId is null".
		if(esbId == null || esbId.length()!=3)
			throw new Exception("[ESB0013] esbId is not valid - "+(esbId == null ? "esbId is null":esbId));

		// The property is set as soon as esbId passes its check. It stays set even when a later
		// argument fails.
		System.setProperty("esbid",esbId);
		
		// The interface ID must be exactly 8 characters.
		if( interfaceId.length() != 8)
			throw new Exception("[ESB0013] InterfaceID is not valid, the length is not equal 8. - "+interfaceId);
		// File names need at least 3 characters, so "a.t" passes and "ab" fails.
		if(localFileName == null || localFileName.length() < 3 )
			throw new Exception("[ESB0013] localFileName is not valid. - "+(localFileName == null ? "file name is null." : localFileName));
		if(remoteFileName == null || remoteFileName.length() < 3 )
			throw new Exception("[ESB0013] remoteFileName is not valid. - "+(remoteFileName == null ? "file name is null." : remoteFileName));

	}//argumentsIsValid()
}
