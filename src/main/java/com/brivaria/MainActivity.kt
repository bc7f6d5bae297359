package com.brivaria

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.brivaria.qpyx.toutiao.R
import com.ralrenex.sdk.YSConfig
import com.ralrenex.sdk.YSSDK
import com.ralrenex.sdk.bridge.EgretBridge
import com.ralrenex.sdk.plugin.QQPlugin
import com.ralrenex.sdk.plugin.StandInADPlugin
import com.ralrenex.sdk.plugin.StandInSharePlugin
import com.ralrenex.sdk.plugin.WXPlugin
import org.egret.egretnativeandroid.EgretNativeAndroid

/**
 * The app's start: creates the game runtime, joins it to YSSDK through the bridge and registers
 * the plugins under the ways the script names.
 */
class MainActivity : Activity() {

    lateinit var nativeAndroid: EgretNativeAndroid
    lateinit var qqPlugin: QQPlugin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = packageManager.getApplicationInfo(packageName, 128).metaData

        nativeAndroid = EgretNativeAndroid(this)
        YSSDK.instance.init(this, EgretBridge(nativeAndroid))

        qqPlugin = QQPlugin()
        qqPlugin.config(settings.get("QQ_APP_ID").toString())
        YSSDK.instance.regLoginPlugin("qq", qqPlugin)

        val wxPlugin = WXPlugin()
        wxPlugin.config(settings.get("WX_APP_ID").toString())
        YSSDK.instance.regLoginPlugin("wx", wxPlugin)

        val qiqiyou = QiqiyouPlugin()
        qiqiyou.config(this, getString(R.string.app_name), "", 0)
        YSSDK.instance.regDataPlugin(qiqiyou)
        YSSDK.instance.regLoginPlugin("third", qiqiyou)
        YSSDK.instance.regPayPlugin("third", qiqiyou)

        YSSDK.instance.regADPlugin(StandInADPlugin())
        YSSDK.instance.regSharePlugin(StandInSharePlugin())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        qqPlugin.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        YSConfig.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
