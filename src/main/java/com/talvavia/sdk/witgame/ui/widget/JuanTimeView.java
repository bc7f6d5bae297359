/*
 * Shows a countdown to an end time given in epoch seconds, refreshing its own text once a second
 * on the main thread. One Runnable re-posts itself through a main-looper Handler and picks one of
 * three displays: the end date while more than a day remains, an hh:mm:ss countdown inside the
 * last day, or an expired message, after which it stops re-posting and notifies the listener. The
 * constructor, attaching to a window and setEndTime each post the ticker, and detaching removes
 * it.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvavia.sdk.witgame.common.utils.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JuanTimeView extends TextView {

    private final static String TAG = "JuanTimeView";

    /**
     * End time in seconds since the epoch; it starts at construction time, so the first tick shows
     * the expired state until setEndTime supplies a later value.
     */
    private long endTime = System.currentTimeMillis() / 1000;
    private final long secondsPerDay = 60 * 60 * 24;

    private Handler handler;
    private ExpiryListener callback;

    public interface ExpiryListener {
        /**
         * 当前活动过期时会调用
         */
        public void onExpired(View view);
    }

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    private Runnable ticker = new Runnable() {
        public void run() {

            // Recomputing the current second in each branch means the countdown follows the wall
            // clock rather than counting ticks.
            if (endTime - System.currentTimeMillis() / 1000 <= 0) {
                setText("已经过期：" + dateFormat.format(new Date(endTime * 1000)));
                handler.removeCallbacks(ticker);
                if (callback != null) {
                    callback.onExpired(JuanTimeView.this);
                }
            } else if (endTime - System.currentTimeMillis() / 1000 < secondsPerDay) {
                String hh, mm, ss;

                long timeRemaining = endTime - System.currentTimeMillis() / 1000;

                // Splits the remaining seconds into hours, minutes and seconds: 3725 gives H=1,
                // M=(3725-3600)/60=2 and S=3725-120-3600=5, shown as 01:02:05.
                int H = (int) (timeRemaining / 3600);
                int M = (int) ((timeRemaining - 60 * 60 * H) / 60);
                int S = (int) (timeRemaining - 60 * M - 60 * 60 * H);

                hh = H < 10 ? "0" + H : H + "";
                mm = M < 10 ? "0" + M : M + "";
                ss = S < 10 ? "0" + S : S + "";

                setText("即将过期：" + hh + ":" + mm + ":" + ss);
                handler.postDelayed(this, 1000);
            } else {
                setText("截止时间：" + dateFormat.format(new Date(endTime * 1000)));
                handler.postDelayed(this, 1000);
            }

        }
    };


    public JuanTimeView(Context context) {
        this(context, null);
    }

    public JuanTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JuanTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startTicker(context);
    }

    private void startTicker(Context context) {
        handler = new Handler(Looper.getMainLooper());
        handler.post(ticker);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(ticker);
    }

    public void setCallback(ExpiryListener callback) {
        this.callback = callback;
    }


    /**
     * A past time is raised to the current second, so it shows as expired on the next tick;
     * removing before posting leaves exactly one pending tick from this call.
     */
    public void setEndTime(long time) {
        //校验时间是否已经过期
        endTime = time < (System.currentTimeMillis() / 1000)?(System.currentTimeMillis() / 1000):time;
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    private void logError(String errorMsg) {
        LogHelper.e(TAG, errorMsg);
    }

}
