package com.talvavia.sdk.witgame.entity;

/**
 * The game's ids for SDK init. cpId and gameId go to the server and must be set.
 */
public class InitParams {

    private String cpId;
    private String gameId;
    private String gameVersion;

    public String getCpId() {
        return cpId;
    }

    public InitParams setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public InitParams setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public InitParams setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }

    /**
     * "" when the params can be used, otherwise what is wrong with them.
     */
    public String checkValidity() {
        if (cpId == null || cpId.trim().isEmpty()) {
            return "cpId不能为空";
        }
        if (gameId == null || gameId.trim().isEmpty()) {
            return "gameId不能为空";
        }
        return "";
    }

    @Override
    public String toString() {
        return "InitParams{" +
                "cpId='" + cpId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                '}';
    }
}
