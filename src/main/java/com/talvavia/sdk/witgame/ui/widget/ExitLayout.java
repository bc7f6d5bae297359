/*
 * Exit prompt with quit and continue buttons that forward to an ExitListener, shown over a
 * background built from a bitmap resource. onViewReady crops that bitmap to the shorter screen
 * side by the root layout's natural height. It then rounds the corners before setting the result
 * as the root's background.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.util.DensityUtil;

//用户退出提示界面
@LayoutInject(value = "shunbsdk_witgame_layout_exit")
public class ExitLayout extends BaseRelativeLayout implements View.OnClickListener {
    private ExitListener callback;
    public ExitLayout(Context context) {
        super(context);
    }

    public ExitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewReady(Context context) {
        super.onViewReady(context);
        findViewByName("shunbsdk_witgame_user_exit_btn_quit").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_user_exit_btn_continue_game").setOnClickListener(this);

        View rootLayout = findViewByName("shunbsdk_witgame_root_layout");
        Bitmap rectBitmap = cropLoginBackground(rootLayout);
        rectBitmap = roundCorners(rectBitmap);
        rootLayout.setBackground(new BitmapDrawable(getResources(), rectBitmap));
    }

    private Bitmap cropLoginBackground(View targetView) {
        // Measuring with UNSPECIFIED specs gives the root's natural height before any layout pass
        // has run.
        targetView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        Bitmap original = BitmapFactory.decodeResource(getResources(), getResourceId("shunbsdk_witgame_login_bg_imag"));
        // 等比例计算
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The scale is chosen so the image covers both the target width and height; e.g. a
        // 720×1280 image, a 1080 shorter side and a 600 px measured height give max(1.5, 0.47) =
        // 1.5, so 1080×1920.
        float scale = Math.max(Math.min(dm.widthPixels, dm.heightPixels) * 1.0f / original.getWidth(),
                targetView.getMeasuredHeight() * 1.0f / original.getHeight());
        int dstWidth = (int) (original.getWidth() * scale);
        int dstHeight = (int) (original.getHeight() * scale);

        Bitmap scaled =  Bitmap.createScaledBitmap(original, dstWidth, dstHeight, true);
        // Crops the centre: in the 1080×1920 example the window starts at x = 0, y = (1920 −
        // 600)/2 = 660 and is 1080×600.
        return Bitmap.createBitmap(scaled, (int)((dstWidth - Math.min(dm.widthPixels, dm.heightPixels))/ 2.0f), (int)((dstHeight - targetView.getMeasuredHeight()) / 2.0f), Math.min(dm.widthPixels, dm.heightPixels), targetView.getMeasuredHeight());
    }

    private Bitmap roundCorners(Bitmap source) {
        try {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888); // 创建输出的bitmap
            Canvas canvas = new Canvas(output); // 创建canvas
            // An opaque rounded rectangle is drawn first and the source is drawn over it with
            // SRC_IN, so only pixels inside the rectangle keep the image and the corners stay
            // transparent.
            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect dstRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(srcRect);
            // Corner radius from DensityUtil.dp2px(15), used for both axes.
            final float roundPx = DensityUtil.dp2px(getContext(), 15);
            paint.setAntiAlias(true); // 设置画笔无锯齿
            canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
            paint.setColor(color); // 设置颜色
            // 绘制圆角矩形
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); //设置相交模式
            canvas.drawBitmap(source, srcRect, dstRect, paint); //绘制图像
            return output;
        } catch (Exception e) {

        }
        // Any exception during drawing falls back to the unrounded source bitmap.
        return source;
    }

    @Override
    public void onClick(View view) {
        // Ids are matched against the resource ids of the two buttons; with no listener set, a
        // click does nothing.
        int id = view.getId();
        if (id == getResourceId("shunbsdk_witgame_user_exit_btn_quit")) {
            if (callback != null) {
                callback.onQuitClick(view);
            }
        } else if (id == getResourceId("shunbsdk_witgame_user_exit_btn_continue_game")) {
            if (callback != null) {
                callback.onContinueClick(view);
            }
        }
    }

    public interface ExitListener {
        void onQuitClick(View view);
        void onContinueClick(View view);
    }

    /**
     * The listener is read at click time, so it can be set after the layout is built.
     */
    public void setCallBack(ExitListener callBack){
        this.callback = callBack;
    }
}
