/*
 * Keeps a GenericObjectPool of senders for one EMSAgent, with objects made through SenderFactory
 * and pre-filled at construction. Borrow and return calls pass straight through to the pool.
 */
package com.tibco.kr.ems.impl;

import com.tibco.kr.ems.EaiConfig;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * EMSAgent 별 Sender-Pool
 * 
 */
public class SenderPool {
	private static Logger logger = Logger.getLogger(SenderPool.class.getName());
	
	private GenericObjectPool myPool = null;

	private EMSAgent jsupport = null;
	
	public SenderPool(EMSAgent jsupport) {
		this.jsupport = jsupport;
		
		createPool();
		initPool();
	}
	
	/**
	 * POOL 을 미리 채워둠
	 *
	 */
	private void initPool() {
		try {
		// This adds one fewer than maxIdle, so a pool size of 10 pre-creates 9. The first failure
		// ends the loop and is only logged.
		for (int i=0; i<(myPool.getMaxIdle() -1); i++) {
				myPool.addObject();	
				logger.debug("pool init ok");
			}	
		}
		catch (Exception e) {
			logger.fatal("Pool init error", e);
		}
	}
	
	private void createPool() {
		GenericObjectPool.Config config = new GenericObjectPool.Config();
		
		config.maxActive = EaiConfig.getInstance().getSenderPoolSize();
		config.maxIdle = EaiConfig.getInstance().getSenderPoolSize();
		config.maxWait = 3000;
		// With the grow policy, a borrow on an exhausted pool creates a new object rather than
		// waiting, so maxWait does not apply.
		config.whenExhaustedAction = GenericObjectPool.WHEN_EXHAUSTED_GROW;

        //생성
		myPool = new GenericObjectPool(new SenderFactory(jsupport), config);
	}
	
	/**
	 *  pool 에서 가져오기
	 * @return
	 * @throws Exception
	 */
	public MessageSender borrowPitcher() throws Exception {
		return (MessageSender)myPool.borrowObject();
	}

	/**
	 * pool 로 반환
	 */
	public void returnPitcher(MessageSender sender) {
		try {
			myPool.returnObject(sender);
		}
		catch (Exception e) {
			logger.warn("Pitcher Pool에 return 시 오류 발생" + e.toString()); 
		}
	}

	

}
