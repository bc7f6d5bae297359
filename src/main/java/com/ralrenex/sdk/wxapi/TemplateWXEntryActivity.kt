/*
 * Receives WX API callbacks for login. onCreate builds the API with WXPlugin.appid and hands it
 * the launching intent, which leads to onReq or onResp. A login response becomes an auth code that
 * is passed to YSSDK under type "wx", and then the activity closes.
 */
package com.ralrenex.sdk.wxapi

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ralrenex.sdk.YSSDK
import com.ralrenex.sdk.plugin.WXPlugin

open class TemplateWXEntryActivity : Activity(), IWXAPIEventHandler {

    var APP_ID: String? = null

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i("WXA", "OnCreate")
        // WXPlugin.appid must be set before this activity starts, since the API is created with
        // it.
        APP_ID = WXPlugin.appid
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        Log.i("WXA", "OnReq" + req.openId)
    }


    override fun onResp(resp: BaseResp) {
        Log.i("WXA", "OnResp${resp.errCode}")
        // Any response type other than payment is cast to SendAuth.Resp; a response of another
        // class would throw ClassCastException.
        when (resp.type) {
            // Payment responses are not handled by the login entry
            ConstantsAPI.COMMAND_PAY_BY_WX -> {
            }
            else -> onLoginResult(resp as SendAuth.Resp)
        }
    }

    fun onLoginResult(resp: SendAuth.Resp) {
        println(resp)
        // Any non-zero errCode yields an empty code, so YSSDK receives "" instead of an error
        // value.
        var code = if (resp.errCode != 0) "" else resp.code
        YSSDK.instance.loginCallback("wx",code);
        finish()
    }
}
