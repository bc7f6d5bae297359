/*
 * Shows download progress for an app update while a background service fetches the file. onCreate
 * starts AppDownloadService with the URL from setDownloadInfo, plus a timer that each second turns
 * the growth in downloaded bytes into a speed. The service reports back through broadcasts; a
 * receiver registered when the window attaches turns them into size, percentage and status text,
 * and writes the byte counts the timer reads. Success or failure unregisters the receiver and
 * stops the timer. A forced update then stays open on success or ends the process on failure,
 * while an optional update closes and calls the listener.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvavia.sdk.witgame.Constants;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.utils.AppHelper;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.services.AppDownloadService;
import com.talvavia.sdk.witgame.ui.widget.HProgressBar;
import com.talvavia.sdk.witgame.util.DensityUtil;

@LayoutInject(value = "shunbsdk_witgame_dialog_tips_app_update_progress")
public class AppUpdateProgressDialog extends SdkDialog implements View.OnClickListener
{


    @ResInject(name = "shunbsdk_witgame_dialog_tips_app_update_progress_tview_status", type = ResInjectType.VIEW)
    private TextView statusText;

    @ResInject(name = "shunbsdk_witgame_dialog_tips_app_update_progress_tview_p1", type = ResInjectType.VIEW)
    private TextView sizeText;

    @ResInject(name = "shunbsdk_witgame_dialog_tips_app_update_progress_view_p2", type = ResInjectType.VIEW)
    private HProgressBar progressBar;

    @ResInject(name = "shunbsdk_witgame_dialog_tips_app_update_progress_tview_p3", type = ResInjectType.VIEW)
    private TextView percentText;

    @ResInject(name = "shunbsdk_witgame_dialog_tips_app_update_progress_tview_speed", type = ResInjectType.VIEW)
    private TextView speedText;

    @ResInject(name = "shunbsdk_witgame_dialog_tips_app_update_progress_view_shou", type = ResInjectType.VIEW)
    private View cancelView;

    private String downloadUrl;

    // 是否强制更新
    private boolean forced = false;

    /**
     * Never read by the dialog except to pass it to the listener.
     */
    private boolean success = false;




    /**
     * Created in onCreate, so onClick and the receiver's cancel calls rely on onCreate having run.
     */
    private CountDownTimer timer;

    /**
     * Downloaded byte count seen at the previous timer tick; the difference from downloadedSize
     * gives bytes per second.
     */
    private long lastSize = 0;

    /**
     * Both counts start at zero and are set only from progress broadcasts.
     */
    private long totalSize = 0;
    private long downloadedSize = 0;

    /**
     * Main-looper handler used only to delay the process exit after a forced download fails.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private DownloadReceiver receiver = new DownloadReceiver();
    /**
     * Filter for the three download actions; the constructor fills it.
     */
    private IntentFilter receiverFilter = new IntentFilter();

    public AppUpdateProgressDialog(Context context)
    {
        super(context);
        receiverFilter.addAction(Constants.ACTION_DOWNLOAD_OK);
        receiverFilter.addAction(Constants.ACTION_DOWNLOAD_FAIL);
        receiverFilter.addAction(Constants.ACTION_DOWNLOAD_PROGRESS);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // The window attributes are set before super.onCreate here: zero decor padding, full
        // width, and a height that wraps the content.
        Window win = getWindow();
        View root = win.getDecorView();
        root.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lps = getWindow().getAttributes();
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lps);

        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        View iviewClose = findViewByName("shunbsdk_witgame_dialog_tips_app_update_progress_view_shou");
        iviewClose.setOnClickListener(this);

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int min = Math.min(screenWidth, screenHeight);


        // Panel width is the shorter screen side minus the pixels for 60dp. On a 1080x1920 screen
        // where 60dp is 180px, that gives 900.
        int ml = DensityUtil.dp2px(getContext(), 60f);
        rootView.getLayoutParams().width = min - ml;
        rootView.requestLayout();

        if(forced){
            cancelView.setVisibility(View.GONE);
        }else {
            cancelView.setVisibility(View.VISIBLE);

        }

        // Ticks every second for up to 24 hours; onFinish does nothing.
        timer = new CountDownTimer(24 * 60 * 60 * 1000l, 1000l) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (speedText != null) {


                    // Speed shows only while the byte count has changed since the last tick and
                    // the download is unfinished. For example, going from 2,097,152 to 3,145,728
                    // bytes shows "1.00M/s"; no change or completion clears the text. lastSize is
                    // updated on every tick either way.
                    if (downloadedSize != lastSize && downloadedSize < totalSize) {
                        long cha = downloadedSize - lastSize;
                        speedText.setText(formatSize(cha) + "/s");
                    } else {
                        speedText.setText("");
                    }
                    lastSize = downloadedSize;
                }
            }

            @Override
            public void onFinish() {

            }
        };




        // The download starts as soon as the dialog is created. setDownloadInfo must therefore
        // come before the first show, or the service receives a null URL extra.
        Intent intent = new Intent(getContext(), AppDownloadService.class);
        intent.putExtra(Constants.KEY_APP_DOWNLOAD_URL, downloadUrl);
        getContext().startService(intent);
        timer.start();

    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Only the cancel view is handled. It stops the timer, closes the dialog and reports the
        // stored flag to the listener.
        if(id == getResId("shunbsdk_witgame_dialog_tips_app_update_progress_view_shou"))
        {
            timer.cancel();
            this.dismiss();
            if(listener != null)
            {
                listener.onResult(success);
            }
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The receiver is set to null after unregistering, so a later attach builds a fresh one
        // before registering.
        if(receiver == null)
        {
            receiver = new DownloadReceiver();
        }
        AppHelper.registerAppReceiver(getContext().getApplicationContext(), receiver, receiverFilter);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Setting the field to null keeps this path and the success or failure paths from
        // unregistering the same receiver twice.
        if(receiver != null)
        {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Returns this for chaining. The cancel view is updated at once only if it already exists;
     * otherwise onCreate applies forced.
     */
    public AppUpdateProgressDialog setDownloadInfo(String url, boolean forced, boolean success)
    {
        this.downloadUrl = url;
        this.forced = forced;
        this.success = success;
        if(cancelView != null) {
            this.cancelView.setVisibility(forced ? View.GONE:View.VISIBLE);
        }

        return this;
    }

    private DownloadListener listener;

    public AppUpdateProgressDialog setListener(DownloadListener listener)
    {
        this.listener = listener;
        return this;
    }

    public interface DownloadListener
    {
        void onResult(boolean success);
    }


    private class DownloadReceiver extends BroadcastReceiver
    {

        public DownloadReceiver(){}

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // On success the receiver unregisters itself first, so later broadcasts are ignored.
            // It then fills the bar to 100% and cancels the timer and the loading dialog shown at
            // completion.
            if(Constants.ACTION_DOWNLOAD_OK.equals(intent.getAction()))
            {
                if(receiver != null)
                {
                    getContext().getApplicationContext().unregisterReceiver(receiver);
                    receiver = null;
                }

                String downloadedText = formatSize(downloadedSize);
                String totalText = formatSize(totalSize);
                String sizeProgress = downloadedText + "/" + totalText;
                sizeText.setText("(" + sizeProgress + ")");

                progressBar.setProgress(1.0F);
                percentText.setText("100%");
                statusText.setText("已下载完成");

                timer.cancel();


                hideLoading();

                // A forced update stays on screen without calling the listener; an optional one
                // closes and reports.
                if(!forced) {
                    AppUpdateProgressDialog.this.dismiss();
                    if(listener != null) {
                        listener.onResult(success);
                    }
                }


            }
            else if(Constants.ACTION_DOWNLOAD_FAIL.equals(intent.getAction()))
            {
                //移除广播
                if(receiver != null)
                {
                    getContext().getApplicationContext().unregisterReceiver(receiver);
                    receiver = null;
                }

                timer.cancel();

                hideLoading();
                AppUpdateProgressDialog.this.dismiss();

                // For a forced update the process is killed two seconds after the dialog closes;
                // otherwise the listener is told.
                if(forced) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        }
                    }, 2000);
                } else if(listener != null) {
                    listener.onResult(success);
                }
            }
            else if(Constants.ACTION_DOWNLOAD_PROGRESS.equals(intent.getAction()))
            {
                // Missing extras read as 0. The downloaded count is clamped to the total, so a
                // broadcast with both at 0 is treated as complete.
                totalSize = intent.getLongExtra(Constants.KEY_APP_SIZE, 0);
                downloadedSize = intent.getLongExtra(Constants.KEY_APP_CURRENT_SIZE, 0);

                if (downloadedSize >= totalSize) {
                    downloadedSize = totalSize;

                }


                String downloadedText = formatSize(downloadedSize);
                String totalText = formatSize(totalSize);
                String sizeProgress = downloadedText + "/" + totalText;
                sizeText.setText("(" + sizeProgress + ")");

                // A zero total gives progress 0 instead of dividing by zero. For example, 500 of
                // 2000 bytes gives 0.25, shown as "25%".
                float progress = totalSize == 0? 0:
                        Math.abs(downloadedSize * 1.0f / totalSize);
                progressBar.setProgress(progress);
                int p = (int)(progress * 100);
                if(p > 100)
                {
                    p = 100;
                }

                // Reaching the total shows the finished state, stops the speed timer and opens the
                // loading dialog until the success broadcast hides it. The isShowing check keeps
                // repeat broadcasts from showing it again.
                if (downloadedSize >= totalSize) {


                    percentText.setText("100%");


                    statusText.setText("已下载完成");
                    timer.cancel();
                    speedText.setText("");

                    if(!getProgressDialog().isShowing()) {
                        showLoading("解析文件中...");
                    }



                } else {
                    percentText.setText(p + "%");
                }
            }
        }
    }

    /**
     * Uses the largest 1024-step unit that stays at or above 1, with two decimals. For example,
     * 1536 gives "1.50K" and 5,242,880 gives "5.00M"; zero or negative sizes give "0B".
     * String.format uses the default locale, so the decimal separator can vary.
     */
    private String formatSize(long size)
    {
        if(size <= 0) return "0B";

        if(size < 1024)
        {
            return size + "B";
        }
        else if(size < 1024 * 1024)
        {
            long unit = 1024;

            float temp = (size * 1.0f / unit);
            String ts = String.format("%.2f", temp);
            return ts + "K";
        }
        else if(size < 1024 * 1024 * 1024)
        {
            long unit = 1024 * 1024;
            float temp = (size * 1.0f / unit);
            String ts = String.format("%.2f", temp);
            return ts + "M";
        }
        else
        {
            long unit = 1024 * 1024 * 1024;
            float temp = (size * 1.0f / unit);
            String ts = String.format("%.2f", temp);
            return ts + "G";
        }
    }
}
