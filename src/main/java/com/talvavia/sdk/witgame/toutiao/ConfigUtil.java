/*
 * Reads the channel name from the application's manifest meta-data and returns it trimmed, or ""
 * when the context is null, the key is absent or the lookup fails.
 */
package com.talvavia.sdk.witgame.toutiao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ConfigUtil {

    public static String readToutiaoChannel(Context context) {
		if (context == null) {
			return "";
		}
		try {
			Bundle bundle = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
			// With no meta-data in the manifest, bundle is null and this call throws, which the
			// catch below turns into "".
			String channel = bundle.getString("SHUNBGN_SDK_TOUTIAO_CHANNEL");
			return (channel != null) ? channel.trim() : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
    }
}
