/*
 * Receives WX API payment results. onCreate and onNewIntent both pass the current intent to the
 * API, which calls back into onResp. A payment response is reduced to success when errCode is 0
 * and reported through YSSDK.payCallback before the activity finishes. Other response types only
 * have their errCode read.
 */
package com.ralrenex.sdk.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ralrenex.sdk.YSSDK
import com.ralrenex.sdk.plugin.WXPlugin

open class TemplateWXPayEntryActivity : Activity(), IWXAPIEventHandler {

    var APP_ID: String? = null

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("WXA", "OnCreate")

        APP_ID = WXPlugin.appid
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        api.handleIntent(intent, this)
    }

    /**
     * Stores and re-dispatches the new intent, so a result delivered to an already running
     * instance still reaches onResp; api is set in onCreate, which runs first.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        this.setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        Log.i("WXA", "OnReq" + req.openId)
    }

    override fun onResp(resp: BaseResp) {
        Log.i("WXA", "OnResp${resp.errCode}")
        when (resp.type) {
            ConstantsAPI.COMMAND_PAY_BY_WX -> onPayResult(resp)
            else -> onOtherResp(resp)
        }
    }

    fun onOtherResp(resp: BaseResp) {
        val errCode = resp.errCode
    }

    fun onPayResult(resp: BaseResp) {
        // Only errCode 0 counts as success, so any other code, e.g. -2, reports false.
        val success = resp.errCode == 0
        YSSDK.instance.payCallback(success)
        finish()
    }
}
