/*
 * Declares the send, request, reply, log-report and error-queue operations that
 * EaiFactory.newProxy hands out as TibcoImpl instances. Each send and request form has String and
 * byte[] overloads, and each request returns a value of the same type as its message.
 */
package com.tibco.kr.ems;

import com.e1.eai.excp.EAIException;
import com.tibco.kr.mig.EAIHeader;

public interface TibcoService {
    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant
     * copied into the classes that read it.
     */
    final String VERSION = "0.7.8";

    void send(final String interfaceId, final String message, final String destQueue) throws EAIException;

    void send(final String interfaceId, final byte[] message, final String destQueue) throws EAIException;

    void sendSequential(final String interfaceId, final String message, final String destQueue) throws EAIException;

    void sendSequential(final String interfaceId, final byte[] message, final String destQueue) throws EAIException;

    String request(final String interfaceId, final String message, final String destQueue, final String repSubject) throws EAIException;

    byte[] request(final String interfaceId, final byte[] message, final String destQueue, final String repSubject) throws EAIException;

    String requestSequential(final String interfaceId, final String message, final String destQueue, final String repSubject) throws EAIException;

    byte[] requestSequential(final String interfaceId, final byte[] message, final String destQueue, final String repSubject) throws EAIException;

    /**
     * Unlike request, reply takes an EAIHeader along with its own interface id and reply queue,
     * and returns nothing.
     */
    void reply(final EAIHeader replyHeader, final byte[] response, final String ifID, final String replyQueue) throws EAIException;

    void logReport(final EAIHeader header, final byte[] message , final String ifId, final String status, final String error) throws EAIException;

    void setTimeOut(final int timeOut);

    void putErrorQ(final byte[] message);
}
