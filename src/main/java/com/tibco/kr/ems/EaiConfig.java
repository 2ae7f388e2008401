/*
 * Holds, as one shared instance, the connection, retry and queue settings for a hub messaging
 * server and a separate log server. loadConfig requires adt.type and the esbid system property. It
 * reads Eai.cfg under eai.home when hub.emsurl is not set, then always calls
 * ConfigLoaderFromHub.getInstance().loadConfig as well. The file path ends in
 * setConfigFromProperties, which copies the prop table into typed fields with defaults; callers
 * then read those fields through the getters. setConfigProperties and the public
 * setConfigFromProperties let other code supply and apply a properties table the same way.
 */
package com.tibco.kr.ems;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

// config read util class 
public class EaiConfig {
    private static final Logger logger = Logger.getLogger(EaiConfig.class.getName());

    /**
     * Resolved once during class initialisation; if the local host name cannot be resolved, the
     * value is the literal "Unknown" rather than null.
     */
    public static final String MY_HOSTNAME = lookupHostname();
    private static String lookupHostname(){
        String hostname = null;
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            hostname = "Unknown";
        }
        return hostname;
    }

    /**
     * Built eagerly during class initialisation; the constructor is empty, so every field keeps
     * its zero or null value until loadConfig or setConfigFromProperties runs.
     */
    private static EaiConfig instance = new EaiConfig();

    private static final String CFG_FILE_NAME = "Eai.cfg";
    /**
     * Sender pool size used when Outbound_Sender_Count is absent: twice the processor count, so 4
     * processors give 8.
     */
    private static final int DEFAULT_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2;
    private String systemID = null;
    private String emsUrl = null;
    private String emsUser = null;
    private String emsPassword = null;
    private int emsConnectCount = 0;
    private int emsConnectTimeout = 0;	//ms
    private int emsReconnectCount = 0;
    private int emsReconnectTimeout = 0;	//ms
    private String sendQueueName = null;
    private String requestQueueName = null;
    private String recvQueueName = null;
    private String replyQueueName = null;

    /**
     * Raw key/value table read by setConfigFromProperties; it is replaced by configLoadFromFile or
     * setConfigProperties and must be non-null before setConfigFromProperties is called.
     */
    private Properties prop;
    /**
     * Becomes true, and stays true, once setConfigFromProperties has run with a type other than
     * "FL"; fileLoadOK does the same for "FL".
     */
    private boolean loadOK = false;

    private String fileSendQueueName = null;
    private String fileRequestQueueName = null;
    private String fileRecvQueueName = null;
    private String fileReplyQueueName = null;
    private Properties fileProp;
    private boolean fileLoadOK = false;

    private String logPath = null;
    private String logEmsUrl = null;
    private String logEmsUser = null;
    private String logEmsPassword = null;
    private String logQueueName = null;
    private int logEmsConnectCount = 0;
    private int logEmsConnectTimeout = 0;	//ms
    private int logEmsReconnectCount = 0;
    private int logEmsReconnectTimeout = 0;	//ms

    /**
     * Interface ids for which isBlockedInterface answers true; it starts empty and is only ever
     * replaced as a whole by tokenIfs, never edited in place.
     */
    private ArrayList lockedIfList = new ArrayList();
    private String controlTopicName = null;
    private int senderCount, oneWayListenerCount, twoWayListenerCount;
    //Event가 Persistent하게 처리되어야 하는가?
    //default 값은 0, 즉 non-persistent이다.
    private int persistentFlag = 0;

    private EaiConfig() {} //singleton

    /**
     * 접속 및 transaction처리에 사용할 parameter를 hub서버와 eai.cfg파일로 부터 읽어들인다.
     */
    //hub 접속 설정 정보 읽어 들이기
    public void loadConfig(String adtType) {
        // Both a non-null adtType and the esbid system property are required; if either is
        // missing, the method only reports it and returns, so neither the file nor the hub is
        // consulted.
        if (adtType == null) {
            System.out.println("WAS Adapter를 위한 JVM 파라미터 'adt.type' 가 JEUSMain에 설정되어야 합니다. ex)-Dadt.type=WS");
            logger.error("WAS Adapter를 위한 JVM 파라미터 'adt.type' 가 JEUSMain에 설정되어야 합니다. ex)-Dadt.type=WS");
            return ;
        }

        if (System.getProperty("esbid") == null) {
            System.out.println("WAS Adapter를 위한 JVM 파라미터 'esbid' 가 JEUSMain에 설정되어야 합니다. ex)-Desbid=FRZ");
            logger.error("WAS Adapter를 위한 JVM 파라미터 'esbid' 가 JEUSMain에 설정되어야 합니다. ex)-Desbid=FRZ");
            return ;
        }

        //파일로 Hub접속 설정 정보 읽어 들이기
        if (System.getProperty("hub.emsurl") == null) {
            System.out.println("WAS Adapter를 위한 JVM 파라미터 'hub.emsurl' 가 JEUSMain에 설정되어야 합니다. ex)-Dhub.emsurl=tcp://10.38.1.1888:7222");
            logger.warn("WAS Adapter를 위한 JVM 파라미터 'hub.emsurl' 가 JEUSMain에 설정되어야 합니다. ex)-Dhub.emsurl=tcp://10.38.1.1888:7222");

            // The file is read only when hub.emsurl is missing, and a failure here is only logged
            // as fatal; the hub load below runs in every case that passes the two checks above.
            if (configLoadFromFile(adtType)) {
                logger.info("☆☆☆ EAI config가 파일로 부터 로딩 되었습니다.");
            }
            else
                logger.fatal("★★★ EAI config 파일 로드 실패, from File");
        }

        //HUB로 부터 접속 설정 정보 읽기
        if (ConfigLoaderFromHub.getInstance().loadConfig(adtType)) {
            logger.info("☆☆☆ EAI config가 HUB로 부터 로딩 되었습니다.");
        }
        else
            logger.fatal("★★★ EAI config 파일 로드 실패, from HUB");
    }

    public void setConfigProperties(Properties prop) {

        // Only swaps the table; the typed fields stay as they were until setConfigFromProperties
        // is called.
        this.prop = prop;
    }

    /**
     * Returns false only when eai.home is unset or the file cannot be opened or read, e.g.
     * eai.home=/opt/eai reads /opt/eai/config/Eai.cfg.
     */
    private boolean configLoadFromFile(String adtType) {

        // A fresh table is assigned before the eai.home check, so even a failed load discards
        // whatever prop held before.
        prop = new Properties();
        FileInputStream is;
        String path;

        if (System.getProperty("eai.home") == null) {
            logger.error("-Deai.home 이 지정되지 않았습니다.");
            return false;
        }

        path = System.getProperty("eai.home") + File.separator + "config";
        logger.info("☆☆☆ EAI config path=[" + path + "]");

        try {
            is = new FileInputStream( new File(path, CFG_FILE_NAME) );
        }catch( FileNotFoundException e ) {
            logger.error( CFG_FILE_NAME + "생성 실패", e );
            return false;
        }


        try {
            prop.load( is );
            // passwords are masked before the properties are logged
            Properties masked = new Properties();
            // putAll copies the entries into a separate table, so replacing the two password keys
            // with **** changes only what is logged; prop keeps the real values.
            masked.putAll(prop);
            if (masked.containsKey("EMS_PASSWORD")) masked.setProperty("EMS_PASSWORD", "****");
            if (masked.containsKey("LOG_EMS_PASSWORD")) masked.setProperty("LOG_EMS_PASSWORD", "****");
            logger.info(masked.toString());
        }catch( IOException e ) {
            logger.error( CFG_FILE_NAME + "로드 실패", e );
            return false;
        }finally {
            // Closing in finally releases the file handle whether load succeeded or threw.
            try {
                is.close();
            }catch( IOException e ) {
                // nothing to do when closing fails
            }
        }

        // Reached only after a successful read; a NumberFormatException from a malformed numeric
        // value propagates out of loadConfig instead of becoming a false return.
        setConfigFromProperties(adtType);

        return true;
    }

    /**
     * Expects prop to be set already and adtType to be non-null. Numeric keys go through
     * Integer.parseInt, so a non-numeric value throws partway and leaves the earlier fields
     * updated and the later ones unchanged. The four queue names go to the file-adapter fields
     * with their flag when adtType is "FL", and to the regular fields with loadOK otherwise.
     */
    public void setConfigFromProperties(String adtType) {
        //transaction용
        systemID = prop.getProperty("SYSTEM_ID");

        //hub
        emsUrl = prop.getProperty("EMS_URL");
        emsUser = prop.getProperty("EMS_USER","admin");
        emsPassword = prop.getProperty("EMS_PASSWORD","");
        // Missing counts default to 3 and missing timeouts to 3000 ms.
        emsConnectCount = Integer.parseInt(prop.getProperty("EMS_CONNECT_COUNT","3"));
        emsConnectTimeout = Integer.parseInt(prop.getProperty("EMS_CONNECT_TIMEOUT","3000"));
        emsReconnectCount = Integer.parseInt(prop.getProperty("EMS_RECONNECT_COUNT","3"));
        emsReconnectTimeout = Integer.parseInt(prop.getProperty("EMS_RECONNECT_TIMEOUT","3000"));
        persistentFlag= Integer.parseInt(prop.getProperty("EMS_PERSISTENT_FLAG","0"));//default:0, non-persistent event delivery

        //log - 값이 없다면 Hub의 값을을 사용한다...
        logEmsUrl = prop.getProperty("LOG_EMS_URL",emsUrl);
        logEmsUser = prop.getProperty("LOG_EMS_USER",emsUser);
        logEmsPassword = prop.getProperty("LOG_EMS_PASSWORD",emsPassword);
        // Only the URL, user and password fall back to the hub values; these log settings use
        // fixed defaults, so with EMS_CONNECT_COUNT=5 and no LOG_EMS_CONNECT_COUNT the log count
        // is still 3.
        logEmsConnectCount = Integer.parseInt(prop.getProperty("LOG_EMS_CONNECT_COUNT","3"));
        logEmsConnectTimeout = Integer.parseInt(prop.getProperty("LOG_EMS_CONNECT_TIMEOUT","3000"));
        logEmsReconnectCount = Integer.parseInt(prop.getProperty("LOG_EMS_RECONNECT_COUNT","3"));
        logEmsReconnectTimeout = Integer.parseInt(prop.getProperty("LOG_EMS_RECONNECT_TIMEOUT","3000"));
        logQueueName = prop.getProperty("LOG_QUEUE_NAME");
        controlTopicName = prop.getProperty("CONTROL_TOPIC_NAME");


        String lockedIFs = prop.getProperty("LOCKED_IF_LIST","");
        // A missing key, or a value shorter than 8 characters, leaves lockedIfList as it was
        // (empty on the first load); removing the key does not clear an earlier list.
        if( lockedIFs.length() >= 8 ){
            tokenIfs(lockedIFs);
        }

        oneWayListenerCount = Integer.parseInt(prop.getProperty("Inbound_1Way_Listener","10"));
        twoWayListenerCount = Integer.parseInt(prop.getProperty("Inbound_2Way_Listener","10"));
        senderCount = Integer.parseInt(prop.getProperty("Outbound_Sender_Count",String.valueOf(DEFAULT_POOL_SIZE)));

        // Both branches read the same four keys, and neither clears the other set, so a later load
        // with the other type leaves the first set of names and its flag in place.
        if (adtType.equals("FL")) {
            fileSendQueueName = prop.getProperty("SEND_QUEUE_NAME");
            fileRequestQueueName = prop.getProperty("REQ_QUEUE_NAME");
            fileRecvQueueName = prop.getProperty("RECV_QUEUE_NAME");
            fileReplyQueueName = prop.getProperty("REPL_QUEUE_NAME");
            fileLoadOK = true;
        }
        else {
            sendQueueName = prop.getProperty("SEND_QUEUE_NAME");
            requestQueueName = prop.getProperty("REQ_QUEUE_NAME");
            recvQueueName = prop.getProperty("RECV_QUEUE_NAME");
            replyQueueName = prop.getProperty("REPL_QUEUE_NAME");
            loadOK = true;
        }


        logger.debug("OneWayListener("+oneWayListenerCount+")"
                + "twoWayListener("+twoWayListenerCount+")");
    }

    // splits the list into 8-character interface ids
    private void tokenIfs(String lockedIFs){
        // Steps through the string in fixed 8-character chunks with no separator and keeps a
        // shorter tail as its own entry, so "IF000001IF0000" yields "IF000001" and "IF0000". The
        // new list is built fully before it is assigned.
        ArrayList lockedList = new ArrayList();
        for(int i=0; i<lockedIFs.length(); i+=8){
            if(i+8 <= lockedIFs.length())
                lockedList.add( lockedIFs.substring(i, (i+8)) );
            else
                lockedList.add( lockedIFs.substring(i) );
        }
        lockedIfList = lockedList;
    }

    public void updateLockedIfList(String lockedIFs){
        // Applies the same 8-character minimum as at load time: a shorter string, including an
        // empty one, leaves the current list in place.
        if(lockedIFs.length() >= 8){
            tokenIfs(lockedIFs);
        }
    }

    public boolean isBlockedInterface(String interfaceId){
        // Matches whole entries with equals, so the id must equal one stored chunk exactly,
        // including a short tail chunk.
        return lockedIfList.contains(interfaceId);
    }

    public boolean isLoadOK() {
        return loadOK;
    }

    public static EaiConfig getInstance() {
        return instance;
    }

    public String getSystemID() {
        return systemID;
    }

    public String getEmsUrl() {
        return emsUrl;
    }

    public String getSendQueueName() {
        return sendQueueName;
    }

    public String getRecvQueueName() {
        return recvQueueName;
    }

    public String getReplyQueueName() {
        return replyQueueName;
    }

    public String getRequestQueueName() {
        return requestQueueName;
    }

    public String getLogQueueName() {
        return logQueueName;
    }

    public int getSenderPoolSize() {
        return senderCount;
    }

    public int get1wayListenerCount() {
        return oneWayListenerCount;
    }

    public int get2wayListenerCount() {
        return twoWayListenerCount;
    }

    public String getEmsUser() {
        return emsUser;
    }

    public String getEmsPassword() {
        return emsPassword;
    }

    public String getLogEmsUrl() {
        return logEmsUrl;
    }

    public String getLogEmsUser() {
        return logEmsUser;
    }

    public String getLogEmsPassword() {
        return logEmsPassword;
    }

    /**
     * 0 unless EMS_PERSISTENT_FLAG is set; any parsed integer is returned as-is, with no range
     * check.
     */
    public int getPersistentFlag() {
        return persistentFlag;
    }

    public int getEmsConnectCount() {
        return emsConnectCount;
    }

    public int getEmsConnectTimeout() {
        return emsConnectTimeout;
    }

    public int getEmsReconnectCount() {
        return emsReconnectCount;
    }

    public int getEmsReconnectTimeout() {
        return emsReconnectTimeout;
    }

    public int getLogEmsConnectCount() {
        return logEmsConnectCount;
    }

    public int getLogEmsConnectTimeout() {
        return logEmsConnectTimeout;
    }

    public int getLogEmsReconnectCount() {
        return logEmsReconnectCount;
    }

    public int getLogEmsReconnectTimeout() {
        return logEmsReconnectTimeout;
    }

    public String getControlTopicName() {
        return controlTopicName;
    }

    public String getFileSendQueueName() {
        return fileSendQueueName;
    }

    public String getFileRequestQueueName() {
        return fileRequestQueueName;
    }

    public String getFileRecvQueueName() {
        return fileRecvQueueName;
    }

    public String getFileReplyQueueName() {
        return fileReplyQueueName;
    }

    public Properties getFileProp() {
        return fileProp;
    }

    public boolean isFileLoadOK() {
        return fileLoadOK;
    }
}
