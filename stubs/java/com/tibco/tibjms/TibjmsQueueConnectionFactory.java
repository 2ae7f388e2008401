package com.tibco.tibjms;

import javax.jms.QueueConnectionFactory;

/**
 * Stand-in for the EMS vendor's client class of this name, which cannot be had here: the Artemis
 * connection factory of TibjmsConnectionFactory, as a QueueConnectionFactory.
 */
public class TibjmsQueueConnectionFactory extends TibjmsConnectionFactory implements QueueConnectionFactory {

	public TibjmsQueueConnectionFactory(String url) {
		super(url);
	}
}
