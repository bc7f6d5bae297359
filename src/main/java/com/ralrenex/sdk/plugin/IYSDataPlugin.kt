/*
 * Reporting plugin contract: implementers must supply channel, while the three report methods
 * default to no-ops.
 */
package com.ralrenex.sdk.plugin

import org.json.JSONObject

 interface IYSDataPlugin {

     /*
     数据打点上报
      */



     var channel: String
     fun roleReport(json: JSONObject) {}

     fun test(json: JSONObject) {}

    fun report(json: JSONObject) {}
}
