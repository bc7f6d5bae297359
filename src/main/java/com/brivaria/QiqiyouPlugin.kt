/*
 * Adapts the ShunbgnSdk login and payment calls to the YSSDK plugin interfaces. Call config first,
 * because pay needs the stored activity. Call setCuid with the SDK's LoginResult before login or
 * pay, because both read the loginData JSON it builds. login forwards that JSON to YSSDK, and pay
 * takes the token from it. report routes analytics events by their "method" field to purchase,
 * register or commonReport, which parse the payload into locals or a Bundle.
 */
package com.brivaria

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.talvavia.sdk.witgame.ShunbgnSdk
import com.talvavia.sdk.witgame.ShunbgnSdkListener
import com.talvavia.sdk.witgame.entity.LoginResult
import com.talvavia.sdk.witgame.entity.PayParams
import com.talvavia.sdk.witgame.entity.PayResult
import com.ralrenex.sdk.YSSDK
import com.ralrenex.sdk.plugin.IYSDataPlugin
import com.ralrenex.sdk.plugin.IYSLoginPlugin
import com.ralrenex.sdk.plugin.IYSPayPlugin
import org.json.JSONObject

class QiqiyouPlugin : IYSDataPlugin, IYSLoginPlugin, IYSPayPlugin {

    var TAG = "QiqiyouPlugin"

    /**
     * Activity passed to ShunbgnSdk.pay; being lateinit, pay throws if config has not run.
     */
    lateinit var context: Activity

    override lateinit var channel: String

    /**
     * Built only by setCuid; reading it in login or pay before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginData: JSONObject

    /**
     * Only the activity is kept; channel is set to an empty string whatever argument is passed.
     */
    fun config(_context: Activity, appName: String, channel: String, appid: Int) {
        this.context = _context
        this.channel = ""
    }

    fun setCuid(loginResult: LoginResult) {
        val cuid = loginResult.uid
        val userName = loginResult.userName
        val token = loginResult.token
        // A fresh object on each call, so a later login replaces every field; the uid is stored
        // under "ChannelUID" and channel is fixed to "qiqiyou".
        loginData = JSONObject()
        loginData.put("ChannelUID", cuid)
        loginData.put("userName", userName)
        loginData.put("token", token)
        loginData.put("channel", "qiqiyou")
    }

    override fun login() {
        super.login()
        Log.i(TAG, "Login")
        // Sends the stored login JSON as text to YSSDK with login type "third"; no SDK login call
        // happens here, so setCuid must already have run.
        YSSDK.instance.loginCallback("third",loginData.toString());
    }

    private fun showMsg(message: String?) {
        Log.d(TAG, "Get message: $message")
    }


    override fun pay(json: JSONObject) {
        super.pay(json)


        // When init failed, the method only logs the SDK's message and returns, so the caller gets
        // no payment result.
        if (!ShunbgnSdk.getInstance().initResult.isSeccuss) {
            showMsg(ShunbgnSdk.getInstance().initResult.errorMsg)
            return
        }

        // Second guard: the SDK must report a logged-in user, and the logged message comes from
        // its stored login result.
        if (!ShunbgnSdk.getInstance().isLogin) {
            showMsg(ShunbgnSdk.getInstance().loginResult.errorMsg)
            return
        }

        // Every field comes from the nested "data" object; a missing key makes getString or getInt
        // throw JSONException, aborting before the SDK is called.
        val data = json.getJSONObject("data")
        val token = loginData.getString("token")
        val sign = data.getString("sign")
        val cpOrder = data.getString("order")
        val goodsName = data.getString("goodsName")
        val serverId = data.getString("serverid")
        val roleId = data.getString("roleId")
        // getInt truncates fractional numbers, so 6.5 becomes 6 and is then passed as 6.0 to
        // setFee.
        val fee = data.getInt("cost_num")
        val timestamp = data.getInt("timestamp")

        val payParams = PayParams()

        payParams.token = token//登录返回的token
        payParams.model = "1"//model:1测试模式，2正式模式
        // Only valid after a successful init, which the first guard ensures.
        payParams.cpId = ShunbgnSdk.getInstance().initResult.cpId//顺帮分配的渠道ID
        payParams.gameId = ShunbgnSdk.getInstance().initResult.gameId//顺帮分配的游戏ID
        payParams.cpOrder = cpOrder//游戏透传数据，支付成功后返回
        payParams.goodsName = goodsName//购买商品名
        payParams.setFee(fee.toFloat()) //购买商品价格，单位元
        payParams.timestamp = timestamp //sign的生成时间
        payParams.roleId = roleId //玩家的游戏角色id，务必为当前游戏服务器玩家数据角色ID
        payParams.serverId = serverId //玩家的游戏服务器ID
        payParams.sign = sign //签名


        // The callback only logs the result's error message; YSSDK is not told the outcome here.
        ShunbgnSdk.getInstance().pay(context, payParams, object : ShunbgnSdkListener.PayListener {
            override fun onPayCallBack(payResult: PayResult) {
                showMsg(payResult.errorMsg)
            }
        })
    }

    /**
     * Copies top-level values into a Bundle as strings: Ints via toString, Booleans as "yes" or
     * "no", e.g. {"lv":3,"vip":true} gives lv="3", vip="yes"; Longs, Doubles, nested objects and
     * JSON null are skipped.
     */
    fun commonReport(event: String, jsonStr: String) {
        val json = JSONObject(jsonStr)
        val params = Bundle()
        for (key in json.keys()) {
            val v = json.get(key)
            when(v) {
                is Int -> {
                    params.putString(key, v.toString())
                }
                is String -> {
                    params.putString(key, v)
                }
                is Boolean -> {
                    params.putString(key, if (v) "yes" else "no")
                }
            }
        }
    }

    /**
     * Same conversion for an already parsed object, except Booleans are skipped too.
     */
    fun commonReport(event: String, json: JSONObject) {

        val params = Bundle()
        for (key in json.keys()) {
            val v = json.get(key)
            when(v) {
                is Int -> {
                    params.putString(key, v.toString())
                }
                is String -> {
                    params.putString(key, v)
                }
            }
        }
    }

    fun register(jsonStr: String) {
        val data = JSONObject(jsonStr)
        val method = data.getString("method")
    }

    /**
     * Each getter throws JSONException when its key is missing or cannot be converted to the
     * requested type.
     */
    fun purchase(jsonStr: String) {
        val data = JSONObject(jsonStr)
        val contentName = data.getString("content_name")
        val contentId = data.getString("content_id")
        val isSuccess = data.getBoolean("is_success")
        val currencyAmount = data.getInt("currency_amount")
        val payType = data.getString("way")

    }

    /**
     * "data" is read with getString, so the payload must be JSON text for the handlers to parse
     * it; "log_in" goes to register, and any unknown method goes to commonReport with the method
     * as the event name.
     */
    override fun report(json: JSONObject) {
        super.report(json)
        val action = json.getString("method")
        val data = json.getString("data")

        when(action) {
            "purchase" -> purchase(data)
            "log_in" -> register(data)
            else -> commonReport(action, data)
        }
    }

    override fun roleReport(json: JSONObject) {
        super.roleReport(json)
    }

    fun createRole() {
    }

    fun updateLevel(level: Int) {
    }

    override fun test(json: JSONObject) {
        super.test(json)
    }
}
