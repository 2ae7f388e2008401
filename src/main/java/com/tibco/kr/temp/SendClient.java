/*
 * Sends one test request through Eai with interface id "12345678", payload "test data", an empty
 * trace level and expiry "10000", after setting the timeout to 30000; an EAIException is only
 * printed.
 */
package com.tibco.kr.temp;

import com.e1.eai.excp.EAIException;
import com.e1.eai.service.Eai;

public class SendClient {
	public SendClient() {
	}
	
	public void sendRequest() {
		try {
			Eai eai = new Eai();
			String interfaceId ="12345678";
			byte[] data = "test data".getBytes(); 
			String traceLevel = "";
			String expireTime = "10000";
			eai.setTimeOut(30000);
			
			eai.request(interfaceId, data, traceLevel, expireTime);
		} catch (EAIException e) {
			e.printStackTrace();
		}
	}

}
