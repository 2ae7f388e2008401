package com.tibco.tibjms;

import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;

/**
 * Stand-in for the EMS vendor's client class of this name, which cannot be had here: a connection
 * factory of the Artemis JMS client, with the vendor's url list and connect settings mapped onto
 * Artemis's own.
 */
public class TibjmsConnectionFactory extends ActiveMQConnectionFactory {

	/**
	 * @param url "tcp://host:port", or "url1,url2" (active and standby), given to Artemis as
	 *            "(url1,url2)"
	 */
	public TibjmsConnectionFactory(String url) {
		super(url != null && url.indexOf(',') >= 0 ? "(" + url + ")" : url);
	}

	public void setConnAttemptCount(int count) {
		setInitialConnectAttempts(count);
	}

	public void setConnAttemptDelay(int delay) {
		setRetryInterval(delay);
	}

	public void setConnAttemptTimeout(int timeout) {
		setCallTimeout(timeout);
	}

	public void setReconnAttemptCount(int count) {
		setReconnectAttempts(count);
	}

	/** Artemis has one retry interval for connects and reconnects. */
	public void setReconnAttemptDelay(int delay) {
		setRetryInterval(delay);
	}

	public void setReconnAttemptTimeout(int timeout) {
		setCallFailoverTimeout(timeout);
	}
}
