/*
 * Produces a ten-digit per-thread value: a four-digit owner id followed by a six-digit sequence
 * that runs from 1 to 999999 and then restarts at 1. For example, id 3's first value is
 * "0003000001".
 */
package com.tibco.kr.mig;

import com.tibco.kr.util.PaddingUtil;

class ThreadUID {

    public final static int MAX_SEQ_NUMBER = 999999;
    private int myIdNumber;

    private int internalSeq;

    ThreadUID(int myIdNumber) {
        this.myIdNumber = myIdNumber;
        this.internalSeq = 0;
    }

    public String getNextUID() {
        addSeq();

        return new StringBuffer(PaddingUtil.padZero(myIdNumber, 4))
                .append(PaddingUtil.padZero(internalSeq, 6))
                .toString();
    }

    private void addSeq() {
        if (internalSeq < MAX_SEQ_NUMBER) {
            internalSeq++;
        } else {
            internalSeq = 1;
        }
    }

}
