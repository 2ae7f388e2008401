/*
 * Checks that EAIException.getEAIErrStr maps each adapter error code to its name, and that an
 * undefined code maps to "NOT DEFINED".
 */
package com.e1.eai.excp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EAIExceptionTest {

	@Test
	public void errorCodesHaveTheirNames() {
		assertEquals("OK", EAIException.getEAIErrStr(0));
		assertEquals("ADAPTOR_CONFIG_LOAD_FAIL", EAIException.getEAIErrStr(9001));
		assertEquals("HUB_EMS_CONNECT_FAIL", EAIException.getEAIErrStr(9002));
		assertEquals("HUB_WAIT_TIMEOVER", EAIException.getEAIErrStr(9003));
		assertEquals("ADAPTOR_SEND_FAIL", EAIException.getEAIErrStr(9004));
		assertEquals("BLOCKED_INTERFACE", EAIException.getEAIErrStr(9005));
		assertEquals("HUB_UNKNOWN_DATA_FORMAT", EAIException.getEAIErrStr(9009));
		assertEquals("NOT DEFINED", EAIException.getEAIErrStr(EAIException.ERR_NOT_DEFINED));
		// 9006 lies between the named codes 9005 and 9009 but has no name of its own, so it gets
		// the same text as ERR_NOT_DEFINED.
		assertEquals("NOT DEFINED", EAIException.getEAIErrStr(9006));
	}
}
