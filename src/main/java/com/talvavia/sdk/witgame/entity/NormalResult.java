/*
 * Immutable report outcome: the constructor sets all four final fields, and only getters follow.
 */
package com.talvavia.sdk.witgame.entity;

/**
 * Outcome of a plain report such as uploadRole. ext is the game's own value handed back unchanged.
 */
public class NormalResult {

    private final boolean seccuss;
    private final String code;
    private final String errorMsg;
    private final String ext;

    /**
     * The success argument is stored in the field seccuss, which isSeccuss returns.
     */
    public NormalResult(boolean success, String code, String errorMsg, String ext) {
        this.seccuss = success;
        this.code = code;
        this.errorMsg = errorMsg;
        this.ext = ext;
    }

    public boolean isSeccuss() {
        return seccuss;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public String toString() {
        // code is printed without quotes while errorMsg and ext are quoted, so a null code shows
        // as code=null.
        return "{" +
                "seccuss=" + seccuss +
                ", code=" + code +
                ", errorMsg='" + errorMsg + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
