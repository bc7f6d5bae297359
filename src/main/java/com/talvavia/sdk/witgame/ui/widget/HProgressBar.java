/*
 * Draws a horizontal progress bar: a rounded background in one color, then a rounded bar whose
 * width is the progress fraction of the view's width. That bar is filled with a gradient stretched
 * across only the filled part. The colors come from named color resources, and setProgress clamps
 * the fraction and redraws.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.common.utils.LogHelper;

public class HProgressBar extends View {
    private Paint paint;
    private float progress = 0.f;
    private float cornerRadius = 0.f;
    private int bgColor;
    private int startColor;
    private int endColor;

    public HProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    public HProgressBar(Context context) {
        this(context, null);
    }

    public HProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The three colors are resolved by resource name. XML attributes are only logged by name and
     * change nothing.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        paint = new Paint();
        ResourceLookup lookup = new ResourceLookup(context);
        int bg = getResources().getColor(lookup.lookupResourceId("shunbsdk_witgame_app_download_progress_bg_color"));
        int start = getResources().getColor(lookup.lookupResourceId("shunbsdk_witgame_app_download_progress_start_color"));
        int end = getResources().getColor(lookup.lookupResourceId("shunbsdk_witgame_app_download_progress_end_color"));

        this.bgColor = bg;
        this.startColor = start;
        this.endColor = end;

        if (attrs != null) {
            for (int i = 0, count = attrs.getAttributeCount(); i < count; i++) {
                LogHelper.e("", attrs.getAttributeName(i));
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        paint.setShader(null);

        // A radius that is unset or too large becomes half the shorter side, computed with integer
        // division. A 200 by 25 view gets 12, which gives fully rounded ends.
        if (cornerRadius <= 0f || cornerRadius > Math.min(getWidth(), getHeight()) / 2) {
            cornerRadius = Math.min(getWidth(), getHeight()) / 2;
        }
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, paint);

        // Example: width 200 at progress 0.35 fills 70 pixels, and the gradient runs from x 0 to x
        // 70, so the full color range spans just the filled part.
        int progressPx = (int) (getWidth() * progress);
        LinearGradient gradient = new LinearGradient(0, getHeight() / 2.0f, progressPx, getHeight() / 2.0f,
                startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRoundRect(0, 0, progressPx, getHeight(), cornerRadius, cornerRadius, paint);
    }

    /**
     * Values outside 0 to 1 are clamped: 1.4 draws a full bar and -0.2 an empty one.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        invalidate();
    }
}
