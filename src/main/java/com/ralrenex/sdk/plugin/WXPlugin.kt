package com.ralrenex.sdk.plugin

import android.app.Activity
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ralrenex.sdk.YSSDK

/**
 * WeChat login. WeChat answers through <package>.wxapi.WXEntryActivity, which reads [appid].
 */
class WXPlugin : IYSLoginPlugin {
    companion object {
        var appid: String = ""
    }

    /**
     * Read once at construction, so YSSDK's iActivity must be set before this plugin is created.
     */
    private var mActivity: Activity = YSSDK.instance.iActivity
    var TAG = "WXPlugin"
    lateinit var api: IWXAPI

    /**
     * Must run before login, or api throws UninitializedPropertyAccessException.
     */
    fun config(wxAppid: String) {
        appid = wxAppid
        api = WXAPIFactory.createWXAPI(mActivity, wxAppid, false)
        api.registerApp(wxAppid)
    }

    override fun login() {
        super.login()
        Log.i(TAG, "Login")
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = mActivity.packageName
        // When WeChat can't be reached no answer will come, so the login fails at once.
        if (!api.sendReq(req)) {
            YSSDK.instance.loginCallback("wx", "")
        }
    }
}
