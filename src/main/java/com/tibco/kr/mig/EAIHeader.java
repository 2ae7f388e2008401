package com.tibco.kr.mig;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * ESB - ESB 인터페이스 Header<p>
 */

public class EAIHeader implements Serializable {
	public static final SimpleDateFormat TRANTIME_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	public static final int TOT_LEN = 150;
	private String
//		0
		MessageId,
//		메시지ID - EAI 고유번호    32    N 
//		32
		InterfaceId,
//		인터페이스 ID    8    N 
//		40
		InterfaceSubId,
//		인터페이스 업무차수    2    N 
//		42
		HopCount,
//		HopCount    2    N 
//		44
		ProcessId,
//		처리 프로세스 ID(해당 PGM ID)    30    N 
//		74
		TimeoutInterval,
//		재발송 시간간격(단위:초)    3    N 
//		77
		ReplyFlag,
//		회신용 Queue 존재여부    1    N 
//		78
		RESERVED;                 
//		Reserved Filed    72    @채움 

	private String tranTime = null;
	
	private static final String zeropad =
		"0000000000";

public String newMessageId() {
	StringBuffer sb = new StringBuffer(SystemDate.getDateString("yyyyMMddHHmmssSSS"))
		.append(Number4UID.getInstance().getAlternativePid())
		.append(Number4UID.getInstance().getNexValue(Thread.currentThread().getName()));
	
	return sb.toString();
}

private EAIHeader() {
	
	this.MessageId = this.newMessageId();
	InterfaceId = "        ";
	InterfaceSubId = "01";
	HopCount = "01";
	ProcessId = "                              ";
	TimeoutInterval = "000";
	ReplyFlag = " ";
	RESERVED  = "                                                                       @";
}

/**
 * @param interfaceID
 * @param traceLevel
 */
public EAIHeader(String interfaceID,String traceLevel) {
	this();
	this.setInterfaceId(makeFullMessage(interfaceID, 8));
}
/**
 * @param interfaceID
 * @param traceLevel
 * @param timeoutInterval
 */
public EAIHeader(String interfaceID , String traceLevel, String timeoutInterval) {
	this();
	this.setInterfaceId(makeFullMessage(interfaceID, 8));
	this.setTimeoutInterval(makeFullMessage(timeoutInterval, 3, true));
}

/**
 * 전문데이터를 통해 Header 생성하기(WAS Inbound에서 수신후 사용) 
 * @param headerString
 */
public EAIHeader(String headerString) {
	this.MessageId = headerString.substring(0,32);
	this.InterfaceId = headerString.substring(32,40);
	this.InterfaceSubId = headerString.substring(40,42);
	this.HopCount = headerString.substring(42,44);
	this.ProcessId = headerString.substring(44,74);
	this.TimeoutInterval = headerString.substring(74,77);
	this.ReplyFlag = headerString.substring(77,78);
	this.RESERVED  = headerString.substring(78,150);

}

public void setInterfaceId(String InterfaceId) {
	this.InterfaceId = InterfaceId;
}

public void setInterfaceSubId(String InterfaceSubId) {
	this.InterfaceSubId = InterfaceSubId;
}
public void setHopCount(String HopCount) {
	this.HopCount = HopCount;
}
public void setProcessId(String ProcessId) {
	this.ProcessId = ProcessId;
}
/**
 * 재발송 시간간격 (초단위)
 * @param TimeoutInterval
 */
public void setTimeoutInterval(String TimeoutInterval) {
	this.TimeoutInterval = TimeoutInterval;
}
public void setRESERVED(String RESERVED) {
	this.RESERVED = RESERVED;
}
public String getMessageId() {
	return this.MessageId;
}
public String getInterfaceId() {
	return this.InterfaceId;
}
public String getInterfaceSubId() {
	return this.InterfaceSubId;
}
public String getHopCount() {
	return this.HopCount;
}
public String getProcessId() {
	return this.ProcessId;
}
/**
 * 재발송 시간간격 (초단위)
 * @return String
 */
public String getTimeoutInterval() {
	return this.TimeoutInterval;
}
/**
 * 재발송 시간간격 Milli Sec 단위 
 * @return
 */
public long getTimeoutMs(){
	return new Long(this.TimeoutInterval).longValue() * 1000;
}
public String getRESERVED() {
	return this.RESERVED;
}
public String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append(this.MessageId);
	buf.append(this.InterfaceId);
	buf.append(this.InterfaceSubId);
	buf.append(this.HopCount);
	buf.append(this.ProcessId);
	buf.append(this.TimeoutInterval);
	buf.append(this.ReplyFlag);
	buf.append(this.RESERVED);
	return buf.toString();
}

	public String toPrint() {
		StringBuffer buf = new StringBuffer("\n");
		buf.append("  MessageId      : "  + this.MessageId  +  "\n");
		buf.append("  InterfaceId    : "  + this.InterfaceId    +  "\n");
		buf.append("  InterfaceSubId : "  + this.InterfaceSubId +  "\n");
		buf.append("  HopCount       : "  + this.HopCount       +  "\n");
		buf.append("  ProcessId      : "  + this.ProcessId      +  "\n");
		buf.append("  TimeoutInterval: "  + this.TimeoutInterval+  "\n");
		buf.append("  ReplyFlag      : "  + this.ReplyFlag      +  "\n");
		buf.append("  RESERVED       : "  + this.RESERVED  +  "\n");

		return buf.toString();
	}

/**
 *	Hop count를 하나 증가시키주는 간단한 메소드
 */
public void setHopCountPlus() {
	
	setHopCount(makeFullMessage(Integer.toString(Integer.parseInt(this.HopCount) + 1), 2, true));

}

/**
 * String 입력된 값을 지정한 길이만큼 치환한다.
 * 0일경우는 공백으로 치환하고 문자열이 지정 길이 보다 큰경우는
 * Substring으로 사이즈를 자른다.
 * @param message
 * @param len
 * @return String
 */
private String makeFullMessage(String message, int len) {
	StringBuffer buf = null;
	String returnMessage = "";
	try {
		if(message == null || "".equals(message)) { // 사이즈가 0이면 지정사이즈만큼 공백을 String에 추가한다.
			buf = new StringBuffer();
			for(int i = 0; i < len; i++) buf.append(" ");
			returnMessage = buf.toString();
		} else if(len == message.length()) { // 만약 들어온 사이즈와 String의 길이가 같으면 그대로 리턴한다.
			returnMessage = message;
		} else if(len > message.length()) { // 만약 들어온 사이즈가 메세지 길이 보다 크면
			int pos = len - message.length();	// 치환해야하는 사이즈의 길이
			buf = new StringBuffer();
			buf.append(message);
			for(int i = 0; i < pos; i++) buf.append(" ");
			returnMessage = buf.toString();
		} else if(len < message.length()) { // 만약 들어온 사이즈가 메세지 길이 보다 작으면
			returnMessage = message.substring(0, len);
		}
	} catch(Exception e) {
		e.printStackTrace();
	}
	return returnMessage;
}

/**
 * String 입력된 값을 지정한 길이만큼 치환한다.
 * fillZero true이면 0값을 채움, false이면 blank값을 채움
 * @param message
 * @param len
 * @param fillZero
 * @return String
 */
private String makeFullMessage(String message, int len, boolean fillZero) {
	StringBuffer buf = null;
	String fullChar = "0";
	String returnMessage = "";
	if(fillZero)
		fullChar = "0";
	else
		fullChar = " ";
	
	try {
		if(message == null || "".equals(message)) { // 사이즈가 0이면 지정사이즈만큼 채움문자를 String에 추가한다.
			buf = new StringBuffer();
			for(int i = 0; i < len; i++) buf.append(fullChar);
			returnMessage = buf.toString();
		} else if(len == message.length()) { // 만약 들어온 사이즈와 String의 길이가 같으면 그대로 리턴한다.
			returnMessage = message;
		} else if(len > message.length()) { // 만약 들어온 사이즈가 메세지 길이 보다 크면
			int pos = len - message.length();	// 치환해야하는 사이즈의 길이
			buf = new StringBuffer();
			for(int i = 0; i < pos; i++) buf.append(fullChar);
			buf.append(message);
			returnMessage = buf.toString();
		} else if(len < message.length()) { // 만약 들어온 사이즈가 메세지 길이 보다 작으면
			returnMessage = message.substring(0, len);
		}
	} catch(Exception e) {
		e.printStackTrace();
	}
	return returnMessage;
}

/**
 * Hop Count를 카운트함
 */
public void increaseHopCount(){
	int hopCnt = Integer.parseInt(this.HopCount) + 1;
	if(hopCnt<10){
		this.HopCount = "0" + hopCnt;
	}else{
		this.HopCount = Integer.toString(hopCnt);
	}
}

public String getTranTime() {
	return tranTime;
}

public void setTranTime(String string) {
	tranTime = string;
}

}
