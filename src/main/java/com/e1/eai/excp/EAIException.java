package com.e1.eai.excp;

/* 
 *  요청에 따라 exception 별 rc 와 sc 를 설정할수 있도록 한다.
 *  - rc : EAIHeader 에 담을 numeric code
 *  - sc : logging 및 MBean 성능정보에 담을 구분코드, String 으로 사용한다.
 *  rc 값 ==> 0 : 정상,  9xxx : eai 유효성 관련, 9999 : not_defined  
 */

public class EAIException extends BusinessException {
	/**
	 * 에러레벨
	 */
	protected String errorLevel;
	
	/**
	 * 에러 유형
	 */
	protected String errorType;
	
	/**
	 * reply (send error ) code, numeric 값
	 */
	protected int errorCode;
	
	/**
	 * log 에 기록할 reason code. 별도로 세분화하고자 할 때(외부에서 입력)
	 */
	protected int reasonCode;
	
	/** 
	 * worst 레벨 : fatal
	 */
	public static String LEVEL_FATAL = "FATL";
	
    /** 
     * 일반 레벨 : 에러 
     */
	public static String LEVEL_ERROR = "ERR";
	
	/** 
	 * 최고 좋은 레벨 : 경고 
	 */
	public static String LEVEL_WARN = "WARN";    
	
	/**
	 * Each code here needs a matching case in getEAIErrStr(int), or it is reported as "NOT
	 * DEFINED".
	 */
	public static final int  ERR_ADAPTOR_CONFIG_LOAD_FAIL 	    = 9001;
	public static final int  ERR_HUB_EMS_CONNECT_FAIL 			= 9002;
	public static final int  ERR_HUB_WAIT_TIMEOVER              = 9003;
	public static final int  ERR_ADAPTOR_SEND_FAIL			    = 9004;
	public static final int  ERR_BLOCKED_INTERFACE               = 9005;
	public static final int  ERR_HUB_UNKNOWN_DATA_FORMAT        = 9009;
	public static final int  ERR_NOT_DEFINED     			    = 9999;
	
	  /**
     * 생성자 - default - 가장 심각한 오류 레벨로 설정
     */
    public EAIException() {
        super();
        // errorType "ST" and code 9999 mark a failure with no specific classification.
        errorLevel = LEVEL_FATAL;
        errorType  = "ST";
        errorCode  = ERR_NOT_DEFINED;
        reasonCode = 0;
    }
    
    /**
     * This constructor and the next two leave reasonCode at 0. Only the six-argument constructor
     * or setReasonCode sets it.
     */
    public EAIException(String message, String errorLevel, String errorType, int errorCode) {
        super(message);
        this.errorLevel = errorLevel;
        this.errorType  = errorType;
        this.errorCode  = errorCode;
    }
    
    /**
     * 
     * @param cause
     * @param errorLevel
     * @param errorType
     * @param errorCode
     */
    public EAIException(Exception cause, String errorLevel, String errorType, int errorCode) {
        // Goes through BusinessException(Throwable), so getMessage() is null and only the cause's
        // trace carries detail.
        super(cause);
        this.errorLevel = errorLevel;
        this.errorType  = errorType;
        this.errorCode  = errorCode;
    }
    
    public EAIException(String message, Exception cause, String errorLevel, String errorType, int errorCode) {
        super(message, cause);
        this.errorLevel = errorLevel;
        this.errorType  = errorType;
        this.errorCode  = errorCode;
    }
    
    /**
     * 
     * @param message
     * @param cause
     * @param errorLevel
     * @param errorType
     * @param errorCode
     * @param reasonCode
     */
    public EAIException(String message, Exception cause, String errorLevel, String errorType, int errorCode, int reasonCode) {
        super(message, cause);
        this.errorLevel = errorLevel;
        this.errorType  = errorType;
        this.errorCode  = errorCode;
        this.reasonCode = reasonCode;
    }
    
    /**
     * 오류 레벨 설정
     * @param errorLevel
     */
    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }
    
    /**
     * 에러 타입(연계/유량) 설정
     * @param errorType
     */
    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setErrorCode(int errCode) {
        this.errorCode = errCode;
    }
    
    public void setReasonCode(int logCode) {
        this.reasonCode = logCode;
    }
    
    /**
     * 오류 레벨 반환 (FATL, ERR, WARN)
     * @return
     */
    public String getErrorLevel() {
        return errorLevel;
    }
    
    /**
     * 오류 타입 반환(연계/유량)
     * @return
     */
    public String getErrorType() {
        return errorType;
    }
    
    /**
     * 에러 코드 반환
     * @return
     */
    public int getErrorCode() {
        return errorCode;
    }
    
    public int getReasonCode() {
        return reasonCode;
    }
    
    /**
     * tibco error 메시지 반환.
     * @return
     */
    public String getEAIErrStr() {
        return EAIException.getEAIErrStr(this.errorCode);
    }
    
    /**
     * internal class constants 에 정의된  EAI tibco error code 를 error 메시지코드로 전환
     * @param errCode
     * @return
     */
    public static String getEAIErrStr(int errCode) {
        String errMsg = "NOT DEFINED";
        
        // 0 maps to "OK". ERR_NOT_DEFINED (9999) has no case, so it and any unlisted code, e.g.
        // 9006, return "NOT DEFINED".
        switch(errCode) {
            case 0:
            	errMsg = "OK";
            	break;

            case ERR_ADAPTOR_CONFIG_LOAD_FAIL:
            	errMsg = "ADAPTOR_CONFIG_LOAD_FAIL";
            	break;
            case ERR_HUB_EMS_CONNECT_FAIL:
    			errMsg = "HUB_EMS_CONNECT_FAIL";
    			break;
            case ERR_HUB_WAIT_TIMEOVER:
    			errMsg = "HUB_WAIT_TIMEOVER";
    			break;
            case ERR_ADAPTOR_SEND_FAIL:
            	errMsg = "ADAPTOR_SEND_FAIL";
            	break;
            case ERR_BLOCKED_INTERFACE:
    			errMsg = "BLOCKED_INTERFACE";
    			break;
            case ERR_HUB_UNKNOWN_DATA_FORMAT:
    			errMsg = "HUB_UNKNOWN_DATA_FORMAT";
    			break;
		}
        return errMsg;
    }
	
	
}
