package com.ralrenex.sdk.bridge

/**
 * The bridge to the game script. init, loginCallback and logoutCallback default to no-ops.
 */
interface IYSBridge {

    fun init() {}

    fun loginCallback() {}

    fun logoutCallback() {}

    fun payCallback(json: String)
}
