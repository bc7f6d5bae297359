/*
 * Routes JSON requests from a bridge to registered login, pay, data, ad and share plugins, and
 * sends results back through the same bridge as JSON. One lazily created instance holds the
 * current Activity, the bridge and the plugins. init must run before any call that uses the
 * Activity or bridge. Each lateinit plugin must be registered before its matching request, or
 * Kotlin throws UninitializedPropertyAccessException. Login and pay plugins are keyed by way name,
 * so registering a way again replaces its plugin.
 */
package com.ralrenex.sdk

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log

import com.ralrenex.sdk.bridge.YSBaseBridge
import com.ralrenex.sdk.plugin.IYSADPlugin
import com.ralrenex.sdk.plugin.IYSDataPlugin
import com.ralrenex.sdk.plugin.IYSLoginPlugin
import com.ralrenex.sdk.plugin.IYSPayPlugin
import com.ralrenex.sdk.plugin.IYSSharePlugin
import com.ralrenex.sdk.utils.DownloadUtil

import org.json.JSONException
import org.json.JSONObject

class YSSDK private constructor() {

    companion object {
        /** 单例  */
        val instance: YSSDK by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { YSSDK() }
    }

    /** SDK 当前所在的 Activity */
    lateinit var iActivity: Activity
    /** SDK 桥 */
    lateinit var iBridge: YSBaseBridge
    /** 日志插件 */
    lateinit var iDataPlugin: IYSDataPlugin
    /** 登录插件 */
    var iLoginPlugins = mutableMapOf<String, IYSLoginPlugin>()
    /** 支付插件 */
    var iPayPlugins = mutableMapOf<String, IYSPayPlugin>()
    /** 广告插件 */
    lateinit var iADPlugin : IYSADPlugin
    /** 分享插件 */
    lateinit var iSharePlugin: IYSSharePlugin

    var TAG = "YSSDK"

    /** 初始化 */
    fun init(activity: Activity, bridge: YSBaseBridge){
        this.iActivity = activity
        this.iBridge = bridge
        // The fields are assigned first, so they are already set if bridge.init() reaches back
        // into this instance.
        bridge.init()
    }

    /** 注册登录插件 */
    fun regLoginPlugin(loginWay: String, plugin: IYSLoginPlugin){
        iLoginPlugins[loginWay] = plugin
    }

    /** 注册支付插件 */
    fun regPayPlugin(payWay: String, plugin: IYSPayPlugin){
        iPayPlugins[payWay] = plugin
    }

    /** 注册数据插件 */
    fun regDataPlugin(plugin: IYSDataPlugin){
        iDataPlugin = plugin
    }

    /** 注册广告插件 */
    fun regADPlugin(plugin: IYSADPlugin){
        iADPlugin = plugin
    }

    /** 注册分享插件 */
    fun regSharePlugin(plugin: IYSSharePlugin){
        iSharePlugin = plugin
    }


    /** 请求初始化 */
    fun config(json : JSONObject){
        Log.i(TAG, "Config")

        // getBoolean throws JSONException when needDeviceInfo is missing or not boolean, and
        // config does not catch it. When true, only YSConfig.init runs here and no reply is sent
        // from this method; when false, the reply goes out at once without device fields.
        if(json.getBoolean("needDeviceInfo")){
            YSConfig.init(iActivity)
        }
        else{
            configCallback(false)
        }
    }

    /** 初始化回调 */
    fun configCallback(needDeviceInfo: Boolean = true){
        Log.i(TAG, "ConfigCallback")

        val json = JSONObject()
        json.put("sdkver", YSConfig.SDKVER)
        json.put("native", 2)

        // Defaults to true; configCallback(false) sends only sdkver, native and Channel.
        if(needDeviceInfo){
            json.put("MAC", YSConfig.MAC)
            json.put("MAC1", YSConfig.MAC1)
            // IDFA is always sent as an empty string.
            json.put("IDFA", "")
            json.put("IMEI", YSConfig.IMEI)
            json.put("OAID", YSConfig.OAID)
            json.put("UUID", YSConfig.UUID)
            json.put("ANDROIDID", YSConfig.ANDROIDID)
            json.put("OPENUDID", YSConfig.OpenUDID)
        }

        // Reads iDataPlugin in both branches, so regDataPlugin must come before any config reply.
        json.put("Channel", iDataPlugin.channel)

        iBridge.configCallback(json)
    }

    /** 请求登录 */
    fun login(json: JSONObject){
        Log.i(TAG, "Login")

        try{
            // A missing way makes get throw, which the catch below logs; an unregistered way
            // returns with no callback.
            val way = json.get("way") ?: return
            if(!iLoginPlugins.containsKey(way)) return
            val plugin = iLoginPlugins[way]
            plugin?.login()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /** 登录回调 */
    fun loginCallback(way: String, code: String){
        Log.i(TAG, "LoginCallback")

        val json = JSONObject()
        json.put("way", way)
        // Any non-empty code gives status 0, and an empty code gives 1000; for example, ("a", "")
        // sends status 1000.
        json.put("status", if(code != "") 0 else 1000)
        json.put("code", code)

        iBridge.loginCallback(json)
    }

    /** 请求支付 */
    fun pay(json: JSONObject){
        Log.i(TAG, "Pay")

        // Unlike login, there is no try here, so a missing way throws to the caller. The whole
        // request JSON is passed to the plugin.
        val way = json.get("way") ?: return
        if(iPayPlugins.containsKey(way)){
            val plugin = iPayPlugins[way]
            plugin?.pay(json)
        }
    }

    /** 支付回调 */
    fun payCallback(result: Boolean){
        Log.i(TAG, "PayCallback")

        val json = JSONObject()
        // true maps to 0 and false to 1000, the same codes login uses.
        json.put("status", if(result) 0 else 1000)

        iBridge.payCallback(json)
    }

    /** 请求上报日志 */
    fun report(json: JSONObject){
        Log.i(TAG, "Report")
        iDataPlugin.report(json)
    }

    fun download(json: JSONObject){
        // getString throws when url is absent.
        val url = json.getString("url")
        val dlUtil = DownloadUtil.instance
        dlUtil.exec(url, iActivity)
    }

    fun showAD(json: JSONObject){
        iADPlugin.showAD(json)
    }

    fun Share(json: JSONObject){
        iSharePlugin.Share(json)
    }

    /** 显示广告回调 */
    @Throws(JSONException::class)
    fun showADCallback(state : Int){
        Log.i(TAG, "ShowADCallback")
        val json = JSONObject()
        json.put("state", state)
        iBridge.showADCallback(json)
    }

    /** 复制 */
    fun copy(json : JSONObject){
        val content = json.getString("content")
        // Uses the Activity stored by init; the clip is created with a null label.
        val clipboard : ClipboardManager = iActivity.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager

        val clip: ClipData = ClipData.newPlainText(null, content)
        clipboard.setPrimaryClip(clip)
    }
}
