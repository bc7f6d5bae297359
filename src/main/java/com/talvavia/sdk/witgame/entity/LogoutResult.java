/*
 * Records the result of a logout: a three-state status, an error code and message, and a duration.
 * A result starts as FAIL, so one that is never marked successful reports failure. Setters return
 * this for chaining, except setDuration, which is void.
 */
package com.talvavia.sdk.witgame.entity;

public class LogoutResult {

    private Status status = Status.FAIL;
    private String code = "0_-1";
    private String errorMsg;
    private long duration;

    public LogoutResult() {
        // This repeats the field initializer; a new result is FAIL either way.
        status = Status.FAIL;
    }

    public boolean isSeccuss() {
        // Only SECCUSS counts as success; CANCEL does not.
        return status == Status.SECCUSS;
    }

    public LogoutResult setSeccuss() {
        this.status = Status.SECCUSS;
        return this;
    }

    public LogoutResult setCancel() {
        this.status = Status.CANCEL;
        return this;
    }

    public LogoutResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    public LogoutResult setFail() {
        this.status = Status.FAIL;
        return this;
    }

    public String getCode() {
        return this.code;
    }

    public LogoutResult setCode(String code) {
        this.code = code;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public LogoutResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public LogoutResult setErrorMsg(Exception e) {
        // A null exception still yields a fixed non-null message; otherwise the exception's
        // toString is stored.
        this.errorMsg = e == null ? "发生异常" : e.toString();
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "{" +
                "status=" + status +
                ", code=" + code +
                ", errorMsg='" + errorMsg + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }

    /**
     * Each constant carries only a numeric code, 0 to 2, which toString prints.
     */
    public enum Status {
        SECCUSS(0),
        FAIL(1),
        CANCEL(2);

        private int code;

        Status() {

        }

        Status(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        @Override
        public String toString() {
            return "Status{" +
                    "code=" + code +
                    '}';
        }
    }
}
