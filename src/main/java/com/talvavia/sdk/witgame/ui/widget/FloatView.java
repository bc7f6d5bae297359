/*
 * Shows a draggable floating icon over a FrameLayout parent, positioned by the left and top
 * margins of this view. Positions are kept as fractions of the parent's size through
 * setFloatViewSX and setFloatViewSY, which reject out-of-range values and pass accepted fractions
 * to a DataStore. The touch listener moves the icon while dragging and, on release, animates it to
 * the nearer side edge. A Handler runs hideRunnable 3 s after the last interaction to dock the
 * icon half off-screen at reduced alpha. A tap opens FloatActivity when the SDK reports a
 * logged-in user. The first measure with a sized parent restores the saved position and reveals
 * the icon.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.sdk.witgame.Constants;
import com.talvavia.sdk.witgame.ShunbgnSdk;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.utils.AppHelper;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.common.utils.ToastUtils;
import com.talvavia.sdk.witgame.common.utils.ViewInjector;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.data.store.DataStore;
import com.talvavia.sdk.witgame.ui.activity.FloatActivity;

@LayoutInject(value = "shunbsdk_witgame_layout_float")
public class FloatView extends RelativeLayout{
    /**
     * Alpha used while docked, on the 0–255 scale, so the resting icon is partly transparent; any
     * touch or attach sets it back to 255.
     */
    private final int dockAlpha = 200;
    @ResInject(name = "shunbsdk_witgame_floatview_view_icon", type = ResInjectType.VIEW)
    private ImageView iconView;
    private Context context;
    private Handler handler;
    /**
     * Ensures that the saved position is applied, and the icon revealed, only on the first measure
     * pass after the parent has a real height.
     */
    private boolean firstMeasure = true;
    public FloatView(Context context){
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the layout named by the class's LayoutInject annotation into a centered
     * LinearLayout, then injects fields. ViewInjector.inject must come after the inflate, or
     * iconView cannot be found. The icon starts INVISIBLE so that it does not flash at a wrong
     * spot before onMeasure places it.
     */
    protected void initView(Context context){
        this.context = context;
        ResourceLookup resourceLookup = new ResourceLookup(this.context);
        iconRes = resourceLookup.lookupResourceId("shunbsdk_witgame_icon_floating_1");
        iconLeftRes = resourceLookup.lookupResourceId("shunbsdk_witgame_icon_floating_left");
        iconRightRes = resourceLookup.lookupResourceId("shunbsdk_witgame_icon_floating_right");
        int resId = resourceLookup.lookupResourceId(getClass().getAnnotation(LayoutInject.class).value());
        LinearLayout mainLayout = new LinearLayout(context);
        LayoutInflater.from(this.context).inflate(resId, mainLayout);

        RelativeLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        mainLayout.setLayoutParams(params);
        addView(mainLayout);

        mainLayout.setVisibility(View.VISIBLE);

        ViewInjector.inject(this);

        floatStore = DataManager.getInstance(context);
        handler = new Handler();
        iconView.setOnTouchListener(touchListener);
        iconView.setOnClickListener(clickListener);
        iconView.setVisibility(INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the icon, whose own listeners handle both drag
        // and click.
        return false;
    }

    private int iconRes;
    private int iconLeftRes;
    private int iconRightRes;
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every positioning path casts both the parent and the layout params to FrameLayout types,
        // so this view must be added directly to a FrameLayout.
        FrameLayout parent = (FrameLayout) getParent();
        iconView.getDrawable().setAlpha(dockAlpha);
        int h = parent.getHeight();
        int w = parent.getWidth();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Unlike dockIcon, this uses the parent's height for the horizontal choice and its width
        // for the vertical clamp.
        if (layoutParams.leftMargin + iconView.getHeight() / 2 < h / 2) {
            iconView.setImageResource(iconLeftRes);
            setFloatViewSX(0, h);
        } else {
            iconView.setImageResource(iconRightRes);
            setFloatViewSX((h - iconView.getHeight() / 2) * 1.0f / h, h);
        }
        if (layoutParams.topMargin > w - iconView.getHeight()) {
            setFloatViewSY((w - iconView.getHeight()) * 1.0f / w, w);
        }
    }

    /**
     * Reached only through hideRunnable. The icon docks on whichever side holds its center: the
     * left edge at x = 0, or the right edge at x = w - iconHeight/2 so that half of it stays
     * visible. Top is clamped and alpha drops to dockAlpha.
     */
    private void dockIcon() {
        iconView.setVisibility(VISIBLE);
        FrameLayout parent = (FrameLayout) getParent();
        int w = parent.getWidth();
        int h = parent.getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams.leftMargin + iconView.getHeight() / 2 < w / 2) {
            iconView.setImageResource(iconLeftRes);
            setFloatViewSX(0, w);
        } else {
            iconView.setImageResource(iconRightRes);
            setFloatViewSX((w - iconView.getHeight() / 2) * 1.0f / w, w);
        }
        // Pulls the icon back up when its top margin would push it below the bottom edge; for
        // example, with h = 1920 and an icon height of 120, any top above 1800 becomes 1800.
        if (layoutParams.topMargin > h - iconView.getHeight()) {
            setFloatViewSY((h - iconView.getHeight()) * 1.0f / h, h);
        }
        iconView.getDrawable().setAlpha(dockAlpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        iconView.getDrawable().setAlpha(255);
        // Removing first keeps at most one pending dock, so the icon docks exactly 3 s after it is
        // attached.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);

        //注册移除广播
        receiver = new RemoveReceiver();
        IntentFilter intentFilter = new IntentFilter(Constants.ACTION_FLOAT_REMOVE);
        AppHelper.registerAppReceiver(context, receiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending dock is dropped because dockIcon reads getParent(), which is no longer set
        // once the view is detached.
        handler.removeCallbacks(hideRunnable);
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        FrameLayout parent = (FrameLayout) getParent();
            // The parent may still be unmeasured on early passes, so the height check defers the
            // restore until real sizes exist. Example: with a width of 1080, a saved fraction of
            // 0.7 and an icon 120 wide, 756 + 60 ≥ 540 snaps the icon fully inside the right edge
            // at 960/1080.
            if (firstMeasure && parent.getHeight() > 0){
                if (getFloatViewSX() * parent.getWidth() + iconView.getWidth() / 2 >= parent.getWidth() / 2) {
                    setFloatViewSX((parent.getWidth() - iconView.getWidth()) * 1.0f / parent.getWidth(), parent.getWidth());
                } else {
                    setFloatViewSX(0, parent.getWidth());
                }
                if (getFloatViewSY() * parent.getHeight() > parent.getHeight() - getHeight()) {
                    setFloatViewSY((parent.getHeight() - getHeight()) * 1.0f / parent.getHeight(), parent.getHeight());
                } else {
                    // Re-applying the stored Y converts the fraction into a top margin for the
                    // current parent height.
                    setFloatViewSY(getFloatViewSY(), parent.getHeight());
                }
                iconView.setVisibility(VISIBLE);
                firstMeasure = false;
            }
    }
    protected int getMinWidth() {
        return 0;
    }

    /**
     * Tracks a drag from the raw screen position and the margins at ACTION_DOWN, so each move is
     * an absolute offset from the start point rather than an accumulated delta.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {

        private float downRawX = 0;
        private float downRawY = 0;
        private int startLeftMargin = 0;
        private int startTopMargin = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    iconView.getDrawable().setAlpha(255);
                    iconView.setImageResource(iconRes);
                    FrameLayout.LayoutParams iparams = (FrameLayout.LayoutParams) getLayoutParams();
                    int w = ((FrameLayout)getParent()).getWidth();

                    // A docked right-side icon sits half off-screen, so a touch first pulls it to
                    // w - iconHeight to make it fully visible before the drag begins.
                    if (iparams.leftMargin + iconView.getHeight() / 2 >= w / 2) {
                        float x = (w - iconView.getHeight()) * 1.0f / w;
                        setFloatViewSX(x, w);
                    } else {
                        setFloatViewSX(0, w);
                    }

                    handler.removeCallbacks(hideRunnable);
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    FrameLayout.LayoutParams downParams = (FrameLayout.LayoutParams) getLayoutParams();
                    startLeftMargin = downParams.leftMargin;
                    startTopMargin = downParams.topMargin;
                    // Returning false on down leaves the view's own touch handling active, so the
                    // click listener can still fire on release.
                    return false;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    FrameLayout parent = (FrameLayout) getParent();
                    int parentWidth = parent.getWidth();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    int tox;
                    // The target edge is chosen by the icon center: with a width of 1080, a left
                    // margin of 600 and an icon of 120, 660 ≥ 540 gives tox = 960; a left margin
                    // of 300 gives tox = 0.
                    if (layoutParams.leftMargin + iconView.getHeight() / 2 >= parentWidth / 2) {
                        tox = parentWidth - iconView.getHeight();
                    } else {
                        tox = 0;
                    }

                    // Y has equal start and end keyframes, so only X moves during the 200 ms snap;
                    // each frame converts the margins back into fractions of the current parent
                    // size.
                    ValueAnimator xyAnimator = ValueAnimator.ofPropertyValuesHolder(
                            PropertyValuesHolder.ofKeyframe("x", Keyframe.ofInt(0, layoutParams.leftMargin), Keyframe.ofInt(1, tox)),
                            PropertyValuesHolder.ofKeyframe("y", Keyframe.ofInt(0, layoutParams.topMargin), Keyframe.ofInt(1, layoutParams.topMargin))
                    );
                    xyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            FrameLayout parent = (FrameLayout) getParent();
                            int w = parent.getWidth();
                            int h = parent.getHeight();
                            float x = (Integer)animation.getAnimatedValue("x") * 1.0f / w;
                            float y = (Integer)animation.getAnimatedValue("y") * 1.0f / h;
                            setFloatViewSX(x, w);
                            setFloatViewSY(y, h);
                        }
                    });
                    final int finalTox = tox;
                    xyAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        // Setting the final X here and in onAnimationCancel guarantees that the
                        // icon ends on the edge even if the animation is interrupted, and both
                        // restart the 3 s dock timer.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            int w = ((FrameLayout)getParent()).getWidth();
                            float x = finalTox * 1.0f / w;
                            setFloatViewSX(x, w);
                            handler.postDelayed(hideRunnable, 3000);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            int w = ((FrameLayout)getParent()).getWidth();
                            float x = finalTox * 1.0f / w;
                            setFloatViewSX(x, w);
                            handler.postDelayed(hideRunnable, 3000);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    xyAnimator.setInterpolator(new LinearInterpolator());
                    xyAnimator.setDuration(200);
                    xyAnimator.start();
                    // 移动超过阈值时消费事件，不触发点击
                    return !(Math.abs(event.getRawX() - downRawX) < 20 && Math.abs(event.getRawY() - downRawY) < 20);
                case MotionEvent.ACTION_MOVE:
                    iconView.getDrawable().setAlpha(255);
                    float offx = event.getRawX() - downRawX;
                    float offy = event.getRawY() - downRawY;
                    // The new margin is the start margin plus the finger's travel; for example, a
                    // start of 100 and a drag of 250 px gives x = 350.
                    int x = (int)offx + startLeftMargin;
                    int y = (int)offy + startTopMargin;
                    FrameLayout p = (FrameLayout) getParent();
                    int pw = p.getWidth();
                    int ph = p.getHeight();
                    // Each axis is applied only when in range, so the icon stops at an edge while
                    // the other axis keeps following the finger; negative values are rejected by
                    // the setters.
                    if (x <= pw - iconView.getHeight()) setFloatViewSX(x * 1.0f / pw, pw);
                    if (y <= ph - getHeight()) setFloatViewSY(y * 1.0f / ph, ph);
                    return false;
            }
            return false;
        }

    };


    /**
     * 隐藏状态
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dockIcon();
        }
    };

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a login the tap only shows the login result's error message and leaves the
            // icon and its timer untouched.
            if (!ShunbgnSdk.getInstance().isLogin()) {
                ToastUtils.show(context, ShunbgnSdk.getInstance().getLoginResult().getErrorMsg());
                return;
            }
            iconView.setImageResource(iconRes);
            iconView.getDrawable().setAlpha(255);
            FrameLayout.LayoutParams iparams = (FrameLayout.LayoutParams) getLayoutParams();
            int w = ((FrameLayout)getParent()).getWidth();

            if (iparams.leftMargin + iconView.getHeight() / 2 >= w / 2) {
                float x = (w - iconView.getHeight()) * 1.0f / w;
                setFloatViewSX(x, w);
            } else {
                setFloatViewSX(0, w);
            }

            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 3000);

            Intent intent = new Intent(context, FloatActivity.class);
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context requires that flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    };

    /**
     * Obtained from DataManager in initView; it receives each accepted scale fraction and supplies
     * the saved ones, with defaults, to getFloatViewSX and getFloatViewSY.
     */
    private DataStore floatStore;

    /**
     * 设置X轴位置占父布局宽度的比例并保存
     * @param scaleX
     */
    public void setFloatViewSX(float scaleX, int pw) {
        int x = (int) (pw * scaleX);
        // Accepts 0 ≤ x ≤ pw - iconHeight/2, which permits the half-hidden docked position. With
        // pw = 1080 and an icon of 120, the limit is 1020. A rejected value changes neither the
        // margin nor the stored fraction.
        if (x >= 0 && x <= pw - iconView.getHeight() / 2) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.leftMargin = x;
            requestLayout();
            floatStore.setScaleX(scaleX);
        } else {
            LogHelper.e("dd", "setFloatViewSX " + getWidth() + " " + iconView.getWidth());
        }
    }

    public float getFloatViewSX() {
        return floatStore.getScaleX(0);
    }

    /**
     * 储存屏幕上当前浮点位置百分比
     * @param scaleY
     */
    public void setFloatViewSY(float scaleY, int ph) {
        int y = (int) (ph * scaleY);
        // The limit uses this view's full height, so the whole view stays inside the parent
        // vertically; out-of-range values are silently ignored.
        if (y >= 0 && y <= ph - getHeight()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = y;
            requestLayout();
            floatStore.setScaleY(scaleY);
        }
    }

    public float getFloatViewSY() {
        int h = ((FrameLayout)getParent()).getHeight();
        // With no saved value, the view is centered vertically; for example, h = 1920 and a height
        // of 200 give defY = 860 and a default of about 0.448.
        int defY = h / 2 - getHeight() / 2;
        return floatStore.getScaleY(defY * 1.0f / h);
    }

    private class RemoveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
    /**
     * Created in onAttachedToWindow for Constants.ACTION_FLOAT_REMOVE; onDetachedFromWindow
     * unregisters it only when both it and context are set.
     */
    private RemoveReceiver receiver;


}
