/*
 * Base for engine bridges. Its concrete methods pass requests straight to YSSDK.instance, while
 * the abstract callbacks leave each subclass to decide how results reach its runtime.
 */
package com.ralrenex.sdk.bridge

import com.ralrenex.sdk.YSSDK
import org.json.JSONObject

abstract class YSBaseBridge {
    abstract fun init()


    fun login(json: JSONObject) {
        YSSDK.instance.login(json)
    }

    fun logout(json: JSONObject) {

    }

    fun config(json: JSONObject) {
        YSSDK.instance.config(json)
    }



    fun pay(json: JSONObject) {
        YSSDK.instance.pay(json)
    }



    fun report(json: JSONObject) {
        YSSDK.instance.report(json)
    }

    fun download(json: JSONObject) {
        YSSDK.instance.download(json)
    }
    /**
     * Subclasses implement each callback to push the SDK's JSON result back into their own
     * runtime.
     */
    abstract fun payCallback(json: JSONObject)

    fun showad(json: JSONObject) {
        YSSDK.instance.showAD(json)
    }

    abstract fun showADCallback(json: JSONObject)

    abstract fun loginCallback(json: JSONObject)
    abstract fun logoutCallback(json: JSONObject)
    abstract fun configCallback(json: JSONObject)



}
