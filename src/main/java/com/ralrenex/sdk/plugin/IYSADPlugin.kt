/*
 * Ad plugin contract whose showAD does nothing unless an implementer overrides it.
 */
package com.ralrenex.sdk.plugin

import org.json.JSONObject

 interface IYSADPlugin {

     /*
     广告部分
      */
    fun showAD(json: JSONObject) {}
}
