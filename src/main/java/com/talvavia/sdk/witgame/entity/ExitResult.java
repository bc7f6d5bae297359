package com.talvavia.sdk.witgame.entity;

/**
 * Exit outcome. Like LogoutResult it is pessimistic by default, so a result nobody updates reports FAIL.
 */
public class ExitResult {

    private Status status = Status.FAIL;
    private String errorMsg;

    /**
     * Only SECCUSS is success: the game ends. CANCEL means the player stays in the game.
     */
    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    public ExitResult setSeccuss() {
        this.status = Status.SECCUSS;
        return this;
    }

    public ExitResult setFail() {
        this.status = Status.FAIL;
        return this;
    }

    public ExitResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ExitResult setErrorMsg(String errorMsg) {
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
