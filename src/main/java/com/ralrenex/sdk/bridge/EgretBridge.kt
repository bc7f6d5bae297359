/*
 * Connects an Egret native player to the SDK in both directions. init registers one handler per
 * BridgeOper name, plus an empty "Logout" handler, on iNative. Each handler parses the incoming
 * string into a JSONObject and forwards it to the matching YSSDK.instance call. Results come back
 * through the callback overrides, which serialize the JSON and call the same named interface on
 * iNative. init must run after construction so that the handlers exist, and replaceNative swaps
 * the player that later callbacks target.
 */
package com.ralrenex.sdk.bridge

import android.util.Log
import com.ralrenex.sdk.YSSDK
import org.egret.egretnativeandroid.EgretNativeAndroid
import org.egret.runtime.launcherInterface.INativePlayer.INativeInterface
import org.json.JSONObject

class EgretBridge: YSBaseBridge, IYSBridge {

    /**
     * The handlers are registered only on the player present when init ran, so after replaceNative
     * the callbacks go to the new player while its handlers stay unregistered.
     */
    var iNative:EgretNativeAndroid
    constructor(native: EgretNativeAndroid) : super(){
        iNative = native
    }

    override fun init() {
        // Runs IYSBridge's own init before any handler is registered.
        super<IYSBridge>.init()
        // Echoes a fixed reply on the TEST channel without calling the SDK.
        iNative.setExternalInterface(BridgeOper.TEST.name, INativeInterface { msg -> iNative.callExternalInterface(BridgeOper.TEST.name, "test success") })
        // Every handler below expects a non-null message holding a JSON object string; it is
        // parsed by parseJson before dispatch.
        iNative.setExternalInterface(BridgeOper.CONFIG.name,
            INativeInterface { msg: String? ->
                onConfig(
                    parseJson(
                        msg!!
                    )
                )
            })
        iNative.setExternalInterface(BridgeOper.LOGIN.name, INativeInterface { msg ->
            onLogin(
                parseJson(msg!!)
            )
        })
        iNative.setExternalInterface("Logout") { msg -> }
        // An enum without a toString override returns its name, so these keys match the .name keys
        // the callbacks send on.
        iNative.setExternalInterface(BridgeOper.PAY.toString(), INativeInterface { msg ->
            onPay(
                parseJson(msg!!)
            )
        })
        iNative.setExternalInterface(BridgeOper.REPORT.toString(),
            INativeInterface { msg: String? ->
                onReport(
                    parseJson(
                        msg!!
                    )
                )
            })
        iNative.setExternalInterface(BridgeOper.DOWNLOAD.toString(),
            INativeInterface { msg: String? ->
                onDownload(
                    parseJson(
                        msg!!
                    )
                )
            })
        iNative.setExternalInterface(BridgeOper.SHOWAD.toString(),
            INativeInterface { msg ->
                onShowAD(
                    parseJson(msg!!)
                )
            })
        iNative.setExternalInterface(BridgeOper.COPY.toString(), INativeInterface { msg ->
            onCopy(
                parseJson(msg!!)
            )
        })
        iNative.setExternalInterface(BridgeOper.SHARE.toString(), INativeInterface { msg ->
            onShare(
                parseJson(msg!!)
            )
        })
    }

    override fun loginCallback(){
        super<IYSBridge>.loginCallback()
    }

    /**
     * Sends the login result to the page on the LOGIN channel, the same name the request arrived
     * on.
     */
    override fun loginCallback(json: JSONObject) {
        iNative.callExternalInterface(BridgeOper.LOGIN.name,json.toString())
    }

    override fun logoutCallback(){
        super<IYSBridge>.logoutCallback()
    }

    override fun logoutCallback(json: JSONObject) {
        throw NotImplementedError(json.toString())
    }

    fun onCopy(json:JSONObject){
        YSSDK.instance.copy(json)

    }
    fun onConfig(json:JSONObject){
        Log.i("YSSDK", "OnConfig")
        YSSDK.instance.config(json)
    }
    fun onDownload(json:JSONObject){
        YSSDK.instance.download(json)
    }
    fun onLogin(json:JSONObject){
        YSSDK.instance.login(json)
    }
    fun onPay(json:JSONObject){
        YSSDK.instance.pay(json)
    }
    fun onReport(json:JSONObject){
        YSSDK.instance.report(json)
    }
    fun onShowAD(json:JSONObject){
        YSSDK.instance.showAD(json)
    }
    fun onShare(json:JSONObject){
        YSSDK.instance.Share(json)
    }


    override fun showADCallback(json: JSONObject) {
        iNative.callExternalInterface(BridgeOper.SHOWAD.name,json.toString())
    }

    override fun payCallback(json: JSONObject) {
        iNative.callExternalInterface(BridgeOper.PAY.name,json.toString())
    }

    /**
     * Variant for a payload that is already serialized; the string is sent unchanged.
     */
    override fun payCallback(json:String) {
        iNative.callExternalInterface(BridgeOper.PAY.name,json)
    }


    /**
     * JSONObject's constructor throws JSONException when the text is not a JSON object, so a
     * malformed message fails inside the handler before any SDK call.
     */
    private fun parseJson(str: String): JSONObject {
        return JSONObject(str)
    }

    /**
     * Mutates the caller's object by adding native=2 before sending, so the caller also sees the
     * extra key afterwards.
     */
    override fun configCallback(json: JSONObject) {
        json.put("native",2)
        iNative.callExternalInterface(BridgeOper.CONFIG.name,json.toString())
    }

    fun replaceNative(native: EgretNativeAndroid) {
        iNative = native
    }
}
