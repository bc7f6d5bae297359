package com.ralrenex.sdk.bridge

import com.ralrenex.sdk.YSSDK
import org.json.JSONObject

/**
 * Forwards bridge requests to the YSSDK singleton. Subclasses supply init and the callbacks that
 * return results to the script side.
 */
abstract class YSBaseBridge {
    abstract fun init()


    fun login(json: JSONObject) {
        YSSDK.getInstance().login(json)
    }

    fun logout(json: JSONObject) {

    }

    fun config(json: JSONObject) {
        YSSDK.getInstance().config(json)
    }



    fun pay(json: JSONObject) {
        YSSDK.getInstance().pay(json)
    }



    fun report(json: JSONObject) {
        YSSDK.getInstance().report(json)
    }

    fun download(json: JSONObject) {
        YSSDK.getInstance().download(json)
    }
    abstract fun payCallback(json: JSONObject)

    fun showad(json: JSONObject) {
        YSSDK.getInstance().showAD(json)
    }

    abstract fun showADCallback(json: JSONObject)

    abstract fun loginCallback(json: JSONObject)
    abstract fun logoutCallback(json: JSONObject)
    abstract fun configCallback(json: JSONObject)



}
