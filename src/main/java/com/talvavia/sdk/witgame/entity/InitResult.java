/*
 * Holds the outcome of an initialization attempt as a mutable record whose setters return this, so
 * calls can be chained, and which clone can copy. The seccuss flag and status are kept in step:
 * setStatus, both setSeccuss overloads and setFail each write both fields, so isSeccuss is true
 * exactly when status is SECCUSS. The defaults describe an object that has not been initialized:
 * status UNINIT, code "0_-1", cpId and gameId "-1", and link flag 0.
 */
package com.talvavia.sdk.witgame.entity;

public class InitResult implements Cloneable {

    private boolean seccuss;
    private String code = "0_-1";
    private Status status = Status.UNINIT;
    private String errorMsg;
    private String cpId = "-1";
    private String gameId = "-1";
    private int isLinkFlag = 0;

    @Override
    public InitResult clone() {
        try {
            // super.clone copies each field as is; every field is a String, a primitive or an enum
            // constant.
            return (InitResult) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This fallback rebuilds the copy through the setters. setSeccuss(isSeccuss()) first
        // forces status to SECCUSS or FAIL, then setStatus(getStatus()) restores the real status,
        // for example UNINIT, and recomputes seccuss from it.
        return new InitResult().setSeccuss(isSeccuss()).setCode(getCode()).setStatus(getStatus()).setErrorMsg(getErrorMsg()).setCpId(getCpId()).setGameId(getGameId()).setIsLinkFlag(isLinkFlag);
    }

    public String getCpId() {
        return cpId;
    }

    public InitResult setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public InitResult setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public InitResult setStatus(Status status) {
        this.status = status;
        // Any status other than SECCUSS clears the flag, including ING and UNINIT.
        if (status == Status.SECCUSS) {
            this.seccuss = true;
        } else {
            this.seccuss = false;
        }
        return this;
    }

    public boolean isSeccuss() {
        return this.seccuss;
    }

    public InitResult setSeccuss() {
        this.seccuss = true;
        this.status = Status.SECCUSS;
        return this;
    }

    public InitResult setSeccuss(boolean isSeccuss) {
        this.seccuss = isSeccuss;
        // false maps to FAIL, not UNINIT, so setSeccuss(false) on a fresh object moves its status
        // from UNINIT to FAIL.
        this.status = isSeccuss ? Status.SECCUSS : Status.FAIL;
        return this;
    }

    public InitResult setFail() {
        this.seccuss = false;
        this.status = Status.FAIL;
        return this;
    }

    public String getCode() {
        return this.code;
    }

    public InitResult setCode(String code) {
        this.code = code;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public InitResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public InitResult setErrorMsg(Exception e) {
        // A null exception still yields a fixed non-null message; otherwise toString gives the
        // exception's class name and its message.
        this.errorMsg = e == null ? "发生异常" : e.toString();
        return this;
    }

    public boolean isLink() {
        // Only the exact value 1 counts as linked; 0, 2 or a negative value all give false.
        return isLinkFlag == 1;
    }

    public InitResult setIsLinkFlag(int isLinkFlag) {
        this.isLinkFlag = isLinkFlag;
        return this;
    }

    @Override
    public String toString() {
        return "{seccuss=" + seccuss + ", code='" + code + '\'' + ", status=" + status + ", errorMsg='" + errorMsg + '\'' + ", cpId='" + cpId + '\'' + ", gameId='" + gameId + '\''+ ", isLinkFlag='" + isLinkFlag + '\'' + '}';
    }

    /**
     * Each constant pairs an int code with a description, read through code() and desc(); the
     * outer toString prints status through this enum's toString.
     */
    public enum Status {
        UNINIT(0, "未初始化"),
        SECCUSS(1, "初始化成功"),
        FAIL(2, "初始化失败"),
        ING(3, "初始化中...");


        private int code;
        private String desc;

        /**
         * A constant declared without arguments would get code 0 and a null desc.
         */
        Status() {

        }

        Status(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int code() {
            return code;
        }

        public String desc() {
            return desc;
        }

        @Override
        public String toString() {
            return "{code=" + code + ", desc='" + desc + '\'' + '}';
        }
    }
}
