/*
 * Share plugin contract; Share has no default, so each implementation must define it.
 */
package com.ralrenex.sdk.plugin

import org.json.JSONObject

 interface IYSSharePlugin {

     /*
     分享部分
      */
    fun Share(json: JSONObject)
}
