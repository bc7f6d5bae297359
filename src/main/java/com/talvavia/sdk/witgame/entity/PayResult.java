/*
 * Payment outcome whose status starts at FAIL and changes only through the chained setters, each
 * of which returns this.
 */
package com.talvavia.sdk.witgame.entity;

/**
 * Pay outcome. Like LogoutResult it is pessimistic by default, so a result nobody updates reports FAIL.
 */
public class PayResult {

    private Status status = Status.FAIL;
    private String errorMsg;

    /**
     * True only for SECCUSS: both FAIL and CANCEL give false, and the status itself is visible
     * only through toString.
     */
    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    public PayResult setSeccuss() {
        this.status = Status.SECCUSS;
        return this;
    }

    /**
     * Marks a cancel, which isSeccuss still reports as not successful.
     */
    public PayResult setCancel() {
        this.status = Status.CANCEL;
        return this;
    }

    public PayResult setFail() {
        this.status = Status.FAIL;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public PayResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    @Override
    public String toString() {
        return "{" +
                "status=" + status +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    public enum Status {
        SECCUSS,
        FAIL,
        CANCEL
    }
}
