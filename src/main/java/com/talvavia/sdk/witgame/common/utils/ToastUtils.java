/*
 * Shows short toasts for a string or a string resource, doing nothing for a null Context or a null
 * or blank message.
 */
package com.talvavia.sdk.witgame.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast帮助类
 */
public class ToastUtils {
	
	public static void show(Context ctx, int resId) {
		if (null == ctx) {
			return;
		}

		show(ctx, ctx.getResources().getString(resId));
	}

	public static void show(Context ctx, String msg) {
		if (null == ctx) {
			return;
		}
		
		if(null == msg || msg.trim().isEmpty()){
			return;
		}
		
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
