/*
 * Collects device identifiers into shared companion fields, then notifies the SDK through
 * YSSDK.instance.configCallback(). Both init and onRequestPermissionsResult run the same
 * collection, so each call overwrites every field with fresh values. The lateinit fields throw if
 * read before one of these calls has run. A separate md5 helper turns any string into a lowercase
 * hex digest.
 */
package com.ralrenex.sdk

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.Collections

class YSConfig{
    companion object {
        const val TAG = "YSConfig"
        var SIGN: String = "1135"
        var SDKVER: String = "1.0"
        var REQUEST_READ_PHONE_STATE = 1
        lateinit var MAC: String
        lateinit var MAC1: String
        lateinit var IMEI: String
        lateinit var OAID: String
        lateinit var UUID: String
        lateinit var ANDROIDID: String
        lateinit var OpenUDID: String

        fun init(context: Context){
            initSystemInfo(context)
        }

        /**
         * Only requestCode is logged. The permissions and grantResults are not checked, so
         * collection reruns whatever the user granted.
         */
        fun onRequestPermissionsResult(
            context: Context,
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ){
            run {
                Log.i(TAG, "onRequestPermissionsResult:"+requestCode)
                initSystemInfo(context);
            }
        }
        private  fun denay(){
            MAC = ""
            MAC1 = ""
            IMEI = ""
            OAID = ""
            UUID = ""
            ANDROIDID = ""
            OpenUDID = ""

            YSSDK.instance.configCallback();
        }

        private fun initSystemInfo(
            context: Context
        ) {
            // The wlan0 address comes back colon-separated, for example "AA:BB:CC:DD:EE:FF", and
            // the next line makes it "AABBCCDDEEFF". MAC1 from eth0 keeps its colons.
            MAC = initMACAddr("wlan0");
            MAC = MAC.replace(":", "")
            Log.i(TAG, "MAC:"+MAC);
            MAC1 = initMACAddr("eth0");
            Log.i(TAG, "MAC1:"+MAC1);
            IMEI = initIMEI(context);
            Log.i(TAG, "IMEI:"+IMEI);
            OAID = initOAID();
            Log.i(TAG, "OAID:"+OAID);
            UUID = initUUID();
            Log.i(TAG, "UUID:"+UUID);
            ANDROIDID = initAndroidid(context);
            Log.i(TAG, "ANDROIDID:"+ANDROIDID);
            OpenUDID = "";

            // This is called last, so the callback sees every field already assigned.
            YSSDK.instance.configCallback();
        }

        //获取MAC地址
        private fun initMACAddr(name: String): String {
            // Returns "" when no interface matches the name, when the match has no hardware
            // address, or when enumeration throws. Otherwise the first matching interface wins.
            var macAddress = ""
            try {
                val all = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    if (!nif.name.equals(name, ignoreCase = true)) continue
                    val macBytes = nif.hardwareAddress ?: return ""
                    val mac = StringBuilder()
                    for (b in macBytes) {
                        // Formatter treats a negative byte as unsigned, so byte -1 becomes "FF:"
                        // and not a sign-extended value.
                        mac.append(String.format("%02X:", b))
                    }
                    if (mac.isNotEmpty()) {
                        // Drops the trailing colon left after the last byte.
                        mac.deleteCharAt(mac.length - 1)
                    }
                    return mac.toString()
                }
            } catch (ex: Exception) {
            }
            return macAddress
        }
        private fun initIMEI(context: Context): String {
            return ""
        }

        private fun initOAID(): String {
            return ""
        }

        private fun initUUID(): String {
            // Copies whatever IMEI holds, so initSystemInfo must assign IMEI before calling this.
            return IMEI
        }

        private fun initAndroidid(context: Context): String {
            return  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        fun getDeviceID(context: Context){
            try {
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            } catch (e: Exception) {
            }
        }

        fun md5(password: String): String {
            try {
                val md5 = MessageDigest.getInstance("MD5")
                val byteArray = password.toByteArray()
                val md5Bytes = md5.digest(byteArray)
                val hexValue = StringBuffer()
                for (i in md5Bytes.indices) {
                    // Masking lifts a negative byte to 0..255, so -1 becomes 255 and prints as
                    // "ff" rather than "ffffffff".
                    val unsigned = md5Bytes[i].toInt() and 0xff
                    var hex = Integer.toHexString(unsigned)
                    // Pads single-digit values, so 10 becomes "0a" and the digest stays 32
                    // characters.
                    if (hex.length < 2) hex = "0$hex"
                    hexValue.append(hex)
                }
                return hexValue.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only when the digest step throws; callers then get an empty string.
            return ""
        }
    }

}
