/*
 * Keeps one shared pair of EMSAgent connections, one for logging and one for transactions, and
 * hands out TibcoImpl proxies over the transaction agent. The package-private init must run before
 * newProxy. Until then the getters return null and newProxy throws.
 */
package com.tibco.kr.ems;

import com.e1.eai.excp.EAIException;
import com.tibco.kr.ems.impl.EMSAgent;
import com.tibco.kr.ems.impl.TibcoImpl;

import org.apache.log4j.Logger;

public class EaiFactory {
    private static final Logger logger = Logger.getLogger(EaiFactory.class.getName());

    private static EaiFactory ourInstance = new EaiFactory();

    public static EaiFactory getInstance() {
        return ourInstance;
    }

    private EMSAgent agent4Tran = null;
    private EMSAgent agent4Log=null;

    private EaiFactory(){

    }

    void init() {
        try {
            // The log agent is built first, so if it throws the transaction agent is never
            // created, while a failure in the second leaves the log agent set; either failure is
            // only logged.
            agent4Log = new EMSAgent(true/*isLog*/);
            agent4Tran = new EMSAgent(false);
        } catch (EAIException e) {
            logger.fatal("EMS connection fail!");
        }
    }

    public TibcoService newProxy() throws EAIException{
        // Every call wraps the same shared transaction agent in a new TibcoImpl; a null or
        // disconnected agent yields a fatal EAIException instead.
        if(agent4Tran != null && agent4Tran.isConnected()){
            return new TibcoImpl(agent4Tran);
        }else{
            throw new EAIException("HUB_EMS_CONNECT_FAIL", EAIException.LEVEL_FATAL, "ST", EAIException.ERR_HUB_EMS_CONNECT_FAIL);
        }
    }

    public EMSAgent getLogAgent(){
        return agent4Log;
    }

    public EMSAgent getTranAgent(){
        return agent4Tran;
    }
}
