package com.ralrenex.sdk.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri

/**
 * Hands a url to the system's download manager, which saves the file and shows its progress.
 */
class DownloadUtil private constructor() {

    companion object {
        val instance: DownloadUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadUtil() }
    }

    fun exec(url: String, activity: Activity) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
    }
}
