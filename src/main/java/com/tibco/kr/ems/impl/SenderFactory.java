/*
 * Creates the pool's MessageSender objects, each one on the single EMSAgent given at construction,
 * and calls destroy on each sender the pool discards.
 */
package com.tibco.kr.ems.impl;

import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * SenderPool 의 MessageSender 생성/소멸
 */
public class SenderFactory extends BasePoolableObjectFactory {

	private EMSAgent jsupport = null;

	public SenderFactory(EMSAgent jsupport) {
		this.jsupport = jsupport;
	}

	public Object makeObject() throws Exception {
		return new MessageSender(jsupport);
	}

	public void destroyObject(Object obj) throws Exception {
		((MessageSender)obj).destroy();
	}
}
