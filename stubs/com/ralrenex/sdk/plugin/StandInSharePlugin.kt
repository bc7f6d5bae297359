/*
 * Stand-in for a share plugin (share services are not rebuilt): it keeps and logs what it is asked
 * to share.
 */
package com.ralrenex.sdk.plugin

import android.util.Log
import org.json.JSONObject

class StandInSharePlugin : IYSSharePlugin {
    val shared = mutableListOf<JSONObject>()

    override fun Share(json: JSONObject) {
        Log.i("StandInSharePlugin", "Share $json")
        shared.add(json)
    }
}
