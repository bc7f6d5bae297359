/*
 * Stand-in for an ad plugin (ad services are not rebuilt): it shows no ad and answers the script
 * at once with state 1000, "no ad shown", the failure status the bridge uses elsewhere.
 */
package com.ralrenex.sdk.plugin

import android.util.Log
import com.ralrenex.sdk.YSSDK
import org.json.JSONObject

class StandInADPlugin : IYSADPlugin {
    override fun showAD(json: JSONObject) {
        Log.i("StandInADPlugin", "showAD $json")
        YSSDK.instance.showADCallback(1000)
    }
}
