/*
 * Payment plugin contract; pay takes a JSONObject and defaults to doing nothing.
 */
package com.ralrenex.sdk.plugin

import org.json.JSONObject

 interface IYSPayPlugin {

     /*
     支付部分
      */
    fun pay(json: JSONObject) {}
}
