/*
 * Checked exception that keeps a wrapped throwable in its own field instead of as the standard
 * cause, and prints that throwable's stack trace after its own.
 */
package com.e1.eai.excp;

import java.io.PrintStream;
import java.io.PrintWriter;

public class BusinessException extends Exception {
	
	/**
	 * Set only by the Throwable-taking constructors. While it is null, each printStackTrace
	 * overload prints just this exception's trace.
	 */
	private Throwable previousThrowable = null;
	
	public BusinessException() {
	}
	
	public BusinessException(String pMsg) {
		super(pMsg);
	}
	
	public BusinessException(Throwable pEx) {
		previousThrowable = pEx;
	}
	
	public BusinessException(String pMsg, Throwable pEx) {
		super(pMsg);
		previousThrowable = pEx;
	}
	
	public void printStackTrace() {
		super.printStackTrace();
		if(previousThrowable != null) previousThrowable.printStackTrace();
	}

	public void printStackTrace(PrintStream pPS) {
		super.printStackTrace(pPS);
		if(previousThrowable != null) previousThrowable.printStackTrace(pPS);
	}
	
	public void printStackTrace(PrintWriter pPW) {
		super.printStackTrace(pPW);
		if(previousThrowable != null) previousThrowable.printStackTrace(pPW);
	}
	
}
