/*
 * Turns the init response into plain settings: the overriding fillAnnotatedFields first lets
 * BaseResult fill the @JsonKey fields, including four raw config strings, then parses each config
 * into fields that have no key of their own. Derived fields start as "", so a missing, non-object
 * or unparsable config leaves them empty. Most string getters trim and map null to "", and setters
 * let callers replace the force-update values and some config values after the fill.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

import org.json.JSONObject;

public class InitResponse extends BaseResult<InitResponse> {
    /**
     * Raw JSON object text; the two fields below are set only by parsing it, never from a key of
     * their own.
     */
    @JsonKey(name = "reyun")
    private String reyunConfig;
    private String reyunAppKey = "";
    private String reyunChannelId = "";

    @JsonKey(name = "taptap")
    private String taptapConfig;
    private String taptapClientId = "";
    private String taptapClientToken = "";
    private String taptapServerUrl = "";

    @JsonKey(name = "aliuc")
    private String aliucConfig;
    private String ucAppId = "";
    private String ucAppName = "";
    private String ucAppChannel = "";

    @JsonKey(name = "toutiao_event")
    private String toutiaoConfig;
    private String toutiaoAppId = "";
    private String toutiaoChannel = "";

    @JsonKey(name = "wx_interworking")
    private int wxInterworking = 0;

    /**
     * Only 1 makes isForceUpdate() true; 0, 2 or any other code means no forced update.
     */
    @JsonKey(name = "force_update_status")
    private int forceUpdateStatus = 0;

    @JsonKey(name = "force_update_text")
    private String forceUpdateText = "";

    @JsonKey(name = "force_update_api")
    private String forceUpdateApi = "";

    @Override
    protected InitResponse typed() {
        return self();
    }

    @Override
    protected void fillAnnotatedFields() {
        // The base fill runs first because the config strings checked below get their values from
        // it; otherwise they would still be null and every derived field would stay "".
        super.fillAnnotatedFields();
        // The brace test admits only object text: " {"reyun_app_key":"k1"} " trims to text from {
        // to }, so reyunAppKey becomes "k1" and the absent reyun_channel_id gives "" through
        // optString, while null, "" or "[]" skip the block.
        if (reyunConfig != null && reyunConfig.trim().startsWith("{") && reyunConfig.trim().endsWith("}")) {
            try {
                JSONObject json = new JSONObject(reyunConfig);
                reyunAppKey = json.optString("reyun_app_key", "");
                reyunChannelId = json.optString("reyun_channel_id", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each config has its own try block, so one broken config does not stop the others from
        // filling.
        if (aliucConfig != null && aliucConfig.trim().startsWith("{") && aliucConfig.trim().endsWith("}")) {
            try {
                JSONObject json = new JSONObject(aliucConfig);
                ucAppId = json.optString("uc_appid", "");
                ucAppName = json.optString("uc_appname", "");
                ucAppChannel = json.optString("uc_appchannel", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This block reads camelCase keys, unlike the snake_case keys of the other three.
        if (taptapConfig != null && taptapConfig.trim().startsWith("{") && taptapConfig.trim().endsWith("}")) {
            try {
                JSONObject json = new JSONObject(taptapConfig);
                taptapClientId = json.optString("clientId", "");
                taptapClientToken = json.optString("clientToken", "");
                taptapServerUrl = json.optString("serverUrl", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (toutiaoConfig != null && toutiaoConfig.trim().startsWith("{") && toutiaoConfig.trim().endsWith("}")) {
            try {
                JSONObject json = new JSONObject(toutiaoConfig);
                toutiaoAppId = json.optString("app_id", "");
                toutiaoChannel = json.optString("channel", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getReyunAppKey() {
        return reyunAppKey;
    }

    public int getWxInterworking() {
        return wxInterworking;
    }

    public String getUcAppId() {
        // Trims on read, so a stored " 1001 " returns "1001".
        return ucAppId == null ? "" : ucAppId.trim();
    }

    public String getUcAppName() {
        return ucAppName == null ? "" : ucAppName.trim();
    }

    public String getUcAppChannel() {
        return ucAppChannel == null ? "" : ucAppChannel.trim();
    }

    public boolean isForceUpdate() {
        return forceUpdateStatus == 1;
    }

    public void setForceUpdateStatus(int forceUpdateStatus) {
        this.forceUpdateStatus = forceUpdateStatus;
    }

    public String getForceUpdateText() {
        return forceUpdateText == null ? "" : forceUpdateText.trim();
    }

    public void setForceUpdateText(String forceUpdateText) {
        this.forceUpdateText = forceUpdateText;
    }

    public String getForceUpdateApi() {
        return forceUpdateApi == null ? "" : forceUpdateApi.trim();
    }

    public void setForceUpdateApi(String forceUpdateApi) {
        this.forceUpdateApi = forceUpdateApi;
    }

    public String getTaptapClientId() {
        return taptapClientId == null ? "" : taptapClientId.trim();
    }

    /**
     * Null is accepted here; getTaptapClientId then returns "" instead of null.
     */
    public void setTaptapClientId(String taptapClientId) {
        this.taptapClientId = taptapClientId;
    }

    public String getTaptapClientToken() {
        return taptapClientToken == null ? "" : taptapClientToken.trim();
    }

    public void setTaptapClientToken(String taptapClientToken) {
        this.taptapClientToken = taptapClientToken;
    }

    public String getTaptapServerUrl() {
        return taptapServerUrl == null ? "" : taptapServerUrl.trim();
    }

    public void setTaptapServerUrl(String taptapServerUrl) {
        this.taptapServerUrl = taptapServerUrl;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId == null ? "" : toutiaoAppId.trim();
    }

    public String getToutiaoChannel() {
        return toutiaoChannel == null ? "" : toutiaoChannel.trim();
    }

    protected InitResponse self() {
        return this;
    }
}
