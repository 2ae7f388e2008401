package com.tibco.kr.util;

/**
 * 여러 thread 가 함께 읽고 쓰는 boolean 값 (EMSAgent 의 연결 상태)
 */
public class BooleanLock {
	private boolean value;

	public BooleanLock(boolean initialValue) {
		this.value = initialValue;
	}

	public synchronized void setValue(boolean newValue) {
		this.value = newValue;
	}

	public synchronized boolean isTrue() {
		return value;
	}
}
