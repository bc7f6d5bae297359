/*
 * Helpers built on the package manager and intents. They check whether a QQ client is installed,
 * open a QQ chat or the dialer, register a receiver as not exported, and hash the app's signing
 * certificates into colon-separated uppercase hex. logSha1 writes SHA-1 fingerprints to the log,
 * and getSha256 returns a SHA-256 fingerprint. The launching methods add FLAG_ACTIVITY_NEW_TASK
 * when the Context is not an Activity and ask canResolve first, so a missing handler leads to
 * nothing happening.
 */
package com.talvavia.sdk.witgame.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 应用类型的工具方法
 */
public final class AppHelper {

	/**
	 * Registers a receiver of the app's own broadcasts. The flag argument to registerReceiver
	 * exists only from API 33. Older versions use the two-argument form.
	 */
	public static void registerAppReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(receiver, filter);
		}
	}

	/**
	 * SDK 初始化时调用：打印应用签名，便于核对
	 */
	public static void init(Activity activity) {
		logSha1(activity);
	}

	/**
	 * QQ是否安装
	 */
	public static boolean isQqInstalled(Context ctx) {
		Objects.requireNonNull(ctx, "context is null");
		
		List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
		
		if (null == packages) {
			return false;
		}
		
		// Matches either package name case-insensitively and returns at the first hit. An empty
		// list falls through to false.
		for (int i = 0; i < packages.size(); i++) {
			String pn = packages.get(i).packageName;
			
			if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 开始QQ对话
	 *
	 * @param ctx
	 * @param qq  QQ号码
	 */
	public static void openQqChat(Context ctx, String qq) {
		//qq号为空(null)或者QQ没有安装时不执行
		if (qq == null || qq.trim().isEmpty() || !isQqInstalled(ctx)) {
			return;
		}
		
		// qq is appended exactly as passed, without trimming or URL encoding, so spaces around a
		// number that passed the blank check stay in the URI.
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		
		// A non-Activity Context can only start an activity with FLAG_ACTIVITY_NEW_TASK set.
		if (!(ctx instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		// When nothing resolves the intent, the launch is skipped instead of failing.
		if (AppHelper.canResolve(ctx, intent)) {
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * 能否响应
	 */
	public static boolean canResolve(Context ctx, Intent intent) {
		Objects.requireNonNull(ctx, "context is null");
		
		PackageManager packageManager = ctx.getPackageManager();
		// Flags 0 asks for every matching activity. The intent counts as resolvable when at least
		// one comes back.
		List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, 0);
		
		//当集合不为空时，则表示能被响应
		return resolves != null && (!resolves.isEmpty());
	}
	
	/**
	 * 拨打电话
	 */
	public static void dial(Context ctx, String target) {
		Objects.requireNonNull(ctx, "context is null");
		
		// ACTION_DIAL opens the dialer with the number filled in; it places no call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		
		if (!(ctx instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		// A null target gives "tel:null".
		intent.setData(Uri.parse("tel:" + target));
		
		// Does nothing when no installed app handles dialling.
		if (AppHelper.canResolve(ctx, intent)) {
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * 打印SHA1
	 */
	public static void logSha1(Context context) {
		if (null == context) {
			return;
		}
		
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			
			if (null == info) {
				return;
			}
			
			Signature[] arrSign = info.signatures;
			if (arrSign == null || arrSign.length == 0) {
				return;
			}
			
			// Numbers the log tags per signature starting at 1, e.g. "1 SHA1", then "2 SHA1".
			int idx = 0;
			for (Signature s : arrSign) {
				try {
					MessageDigest md = MessageDigest.getInstance("SHA1");
					md.update(s.toByteArray());
					byte[] digest = md.digest();
					StringBuffer toHexString = new StringBuffer();
					// Each byte is masked to 0..255 and printed as two uppercase hex digits plus a
					// colon. For example, -1 gives "FF:", and 10 gives "A", which is padded to
					// "0A:".
					for (int i = 0; i < digest.length; i++) {
						String appendString = Integer
								.toHexString(0xFF & digest[i]).toUpperCase(Locale.US);
						if (appendString.length() == 1)
							toHexString.append("0");
						toHexString.append(appendString).append(":");
					}
					String result = toHexString.toString();
					// Drops the trailing colon, so a 20-byte SHA-1 digest becomes 59 characters:
					// 20 pairs and 19 colons.
					result = result.substring(0, result.length() - 1);
					LogHelper.e((++idx) + " SHA1", result);

					Base64.encodeToString(digest, Base64.DEFAULT);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取sha256值
	 */
	public static String getSha256(Context context) {
		if (null == context) {
			return "";
		}
		
		PackageInfo info = null;
		try {
			// Any failure here, not only NameNotFoundException, leaves info null, and the method
			// returns an empty string.
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (null == info) {
			return "";
		}
		
		Signature[] arrSign = info.signatures;
		if (arrSign == null || arrSign.length == 0) {
			return "";
		}
		
		List<String> sign256List = new ArrayList<>();
		
		// Signatures whose digest fails are left out; the rest keep their order.
		for (Signature s : arrSign) {
			try {
				MessageDigest md = MessageDigest.getInstance("SHA256");
				md.update(s.toByteArray());
				byte[] digest = md.digest();
				StringBuffer toHexString = new StringBuffer();
				for (int i = 0; i < digest.length; i++) {
					String appendString = Integer
							.toHexString(0xFF & digest[i]).toUpperCase(Locale.US);
					if (appendString.length() == 1)
						toHexString.append("0");
					toHexString.append(appendString).append(":");
				}
				String result = toHexString.toString();
				// Without the last colon, a 32-byte SHA-256 digest gives 95 characters.
				result = result.substring(0, result.length() - 1);
				
				sign256List.add(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Only the first fingerprint is returned. The result is empty when no signature could be
		// hashed.
		return sign256List.size() > 0 ? sign256List.get(0) : "";
	}
}
