/*
 * Issues the process and thread parts of a message id. One shared instance holds a five-digit
 * process tag built from a free local port, and keeps one counter per thread name. Calls to
 * getNexValue are serialized by its synchronized modifier.
 */
package com.tibco.kr.mig;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class Number4UID {
    private final static Logger logger = Logger.getLogger(Number4UID.class.getName());

    private static Number4UID ourInstance = new Number4UID();
    private int alternativePidNumber = 10000;
    private String alternativePid;

    private HashMap threads = new HashMap();
    private int threadIdNumber = 1;

    public static Number4UID getInstance() {
        return ourInstance;
    }

    private Number4UID() {
    	int randomSocketPort = 0;	
		try{
			ServerSocket ss = new ServerSocket(0);
			randomSocketPort = ss.getLocalPort();
			ss.close();
		}catch(IOException e){
			logger.fatal("ServerSocket(for getting random port number) open fail!!", e);
			
		}
    	// Any port from 1 to 65535 gives a tag from 10001 to 75535, so it is always five digits;
    	// for example, port 52000 gives "62000". If the socket fails, the port stays 0 and the tag
    	// is "10000".
    	alternativePidNumber = alternativePidNumber + randomSocketPort;
    	alternativePid = String.valueOf(alternativePidNumber);


    }
    public synchronized String getNexValue(String threadName) {
        Object obj = threads.get(threadName);

        if (obj != null) {
            return ((ThreadUID) obj).getNextUID();
        } else {
            ThreadUID uid = new ThreadUID(threadIdNumber++);
            // Ids run from 1 to 9999 and then restart at 1, so later thread names can reuse an id.
            if (threadIdNumber > 9999) {
                threadIdNumber = 1;
            }
            threads.put(threadName, uid);
            return uid.getNextUID();
        }
    }
    public String getAlternativePid() {
        return alternativePid;
    }


}
