/*
 * Starts the game and joins the game runtime, YSSDK and the platform SDK inside one activity.
 * onCreate does all the wiring once. The other overrides pass lifecycle, Back-key, activity-result
 * and permission events on to the SDKs that need them. One QiqiyouPlugin is shared between YSSDK's
 * slots and the platform login listener. floatView is the only field of this activity that is set
 * after onCreate.
 */
package com.brivaria

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.FrameLayout
import com.brivaria.qpyx.toutiao.R
import com.talvavia.sdk.witgame.ShunbgnSdk
import com.talvavia.sdk.witgame.ShunbgnSdkListener
import com.talvavia.sdk.witgame.ui.widget.FloatView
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
 * the plugins under the ways the script names, then sets the platform SDK going: init, then its
 * login screen; a login hands the player to QiqiyouPlugin and shows the float icon (user centre) on
 * the game's screen, a logout shows the login screen again.
 */
class MainActivity : Activity() {

    lateinit var nativeAndroid: EgretNativeAndroid
    lateinit var qqPlugin: QQPlugin
    /**
     * Null until the first successful login; the null check in the login listener keeps later
     * logins from adding a second icon.
     */
    var floatView: FloatView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData

        nativeAndroid = EgretNativeAndroid(this)
        // Runs before any plugin is built, because WXPlugin reads YSSDK's iActivity in its
        // constructor.
        YSSDK.instance.init(this, EgretBridge(nativeAndroid))

        // Kept in a field because onActivityResult forwards results to it.
        qqPlugin = QQPlugin()
        qqPlugin.config(settings.get("QQ_APP_ID").toString())
        YSSDK.instance.regLoginPlugin("qq", qqPlugin)

        val wxPlugin = WXPlugin()
        wxPlugin.config(settings.get("WX_APP_ID").toString())
        YSSDK.instance.regLoginPlugin("wx", wxPlugin)

        // One instance fills the data, login and pay slots and also receives the platform login
        // result, so all four share its state.
        val qiqiyou = QiqiyouPlugin()
        qiqiyou.config(this, getString(R.string.app_name), "", 0)
        YSSDK.instance.regDataPlugin(qiqiyou)
        YSSDK.instance.regLoginPlugin("third", qiqiyou)
        YSSDK.instance.regPayPlugin("third", qiqiyou)

        YSSDK.instance.regADPlugin(StandInADPlugin())
        YSSDK.instance.regSharePlugin(StandInSharePlugin())

        val sdk = ShunbgnSdk.getInstance()
        sdk.setLoginListener(ShunbgnSdkListener.LoginListener { result ->
            if (result.isSeccuss) qiqiyou.setCuid(result)
            if (result.isSeccuss && floatView == null) {
                floatView = FloatView(this)
                // The icon is laid over the game in the activity's content frame at its natural
                // size.
                findViewById<FrameLayout>(android.R.id.content)!!.addView(floatView,
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            }
        })
        sdk.setLogoutListener(ShunbgnSdkListener.LogoutListener { sdk.showLoginDialog(this, false) })
        sdk.setExitListener(ShunbgnSdkListener.ExitListener { result ->
            if (result.isSeccuss) finish()
        })
        // The listeners are registered first; a successful init opens the login dialog, and a
        // failed one leaves it closed.
        sdk.initSdk(this, ShunbgnSdkListener.InitListener { result ->
            if (result.isSeccuss) sdk.showLoginDialog(this, false)
        })
    }

    override fun onResume() {
        super.onResume()
        ShunbgnSdk.getInstance().onResume(this)
    }

    override fun onPause() {
        super.onPause()
        ShunbgnSdk.getInstance().onPause(this)
    }

    override fun onBackPressed() {
        // super is not called, so Back never closes the activity directly; only a successful exit
        // result finishes it.
        ShunbgnSdk.getInstance().showExitDialog(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both receivers get every result, whatever its request code.
        qqPlugin.onActivityResult(requestCode, resultCode, data)
        ShunbgnSdk.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        YSConfig.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
