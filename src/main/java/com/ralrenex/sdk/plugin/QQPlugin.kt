/*
 * Runs QQ login through the Tencent SDK and forwards the result to YSSDK. config must be called
 * first with the app id, because it creates the Tencent instance and the listener that login and
 * onActivityResult read. login starts the Tencent login flow, and its result arrives in the host
 * Activity. The host must pass that result to onActivityResult so QQUiListener receives it. A
 * successful response goes to YSSDK.instance.loginCallback tagged "qq", while cancel, error and
 * warning are only logged.
 */
package com.ralrenex.sdk.plugin

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.tencent.connect.common.Constants
import com.tencent.open.utils.HttpUtils
import com.tencent.tauth.IRequestListener
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.ralrenex.sdk.YSSDK
import java.io.IOException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class QQPlugin:IYSLoginPlugin {
    /**
     * Captured once when the plugin is built, so YSSDK must already hold an activity at that
     * point.
     */
    private var mActivity: Activity = YSSDK.instance.iActivity
    var TAG = "QQPlugin"
    lateinit var api: Tencent
    lateinit  var uListener:QQUiListener
    lateinit var APP_ID :String

    /**
     * Until this runs, login or onActivityResult throws UninitializedPropertyAccessException from
     * the lateinit fields.
     */
    fun config(qqAppid:String){
        APP_ID = qqAppid
        api = Tencent.createInstance(qqAppid,mActivity)
        uListener = QQUiListener()
    }
    override fun login() {
        // Runs the interface's default login first.
        super.login()
        Log.i(TAG,"Login")
        doLogin()
    }

    private fun doLogin() {

        // When a session is already valid, nothing is started and no callback fires.
        if(!api.isSessionValid){
            Tencent.setIsPermissionGranted(true)
            val map = HashMap<String,Any>()
            // Requests all scopes, with QR-code login and the download link turned off.
            map[Constants.KEY_SCOPE] = "all"
            map[Constants.KEY_QRCODE] = false
            map[Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL] = false

            api.login(mActivity,uListener,map)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i(TAG,"onActivityResult")
        Tencent.onActivityResultData(requestCode,resultCode,data,uListener)
    }


    class QQUiListener(): IUiListener {
        var TAG:String = "QQUiListener"
        override fun onComplete(response: Any?) {
            // A null or non-JSONObject response makes this cast throw.
            val json = (response as JSONObject)
            YSSDK.instance.loginCallback("qq",json.toString())
        }


        override fun onCancel() {
            Log.i(TAG,"onCancel")
        }

        override fun onError(error: UiError?) {
            Log.i(TAG,"onError")
        }

        override fun onWarning(warningCode: Int) {
            Log.i(TAG,"onWarning")
        }


    }

    class QQReqListener() : IRequestListener {

        var TAG:String = "QQReqListener"
        override fun onComplete(response: JSONObject?) {
            Log.i(TAG,"onComplete")
        }

        override fun onIOException(exception: IOException?) {
            Log.i(TAG,"onIOException")
        }

        override fun onMalformedURLException(exception: MalformedURLException?) {
            Log.i(TAG,"onMalformedURLException")
        }

        override fun onJSONException(exception: JSONException?) {
            Log.i(TAG,"onJSONException")
        }

        override fun onSocketTimeoutException(exception: SocketTimeoutException?) {
            Log.i(TAG,"onSocketTimeoutException")
        }

        override fun onNetworkUnavailableException(exception: HttpUtils.NetworkUnavailableException?) {
            Log.i(TAG,"onNetworkUnavailableException")
        }

        override fun onHttpStatusException(exception: HttpUtils.HttpStatusException?) {
            Log.i(TAG,"onHttpStatusException")
        }

        override fun onUnknowException(exception: Exception?) {
            Log.i(TAG,"onUnknowException")
        }

    }

}
