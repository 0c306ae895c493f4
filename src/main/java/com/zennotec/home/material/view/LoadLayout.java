/*
 * Draws upload progress as a bar: setProgress turns a total and an uploaded amount into a fraction
 * and requests a redraw, and onDraw fills a rounded rectangle whose width is that fraction of the
 * view.
 */
package com.zennotec.home.material.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 上传状态中处理进度
 */
public class LoadLayout extends LinearLayout {
    private float progress = 0;
    private int padding = 2;
    private Paint paint = new Paint();

    public LoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float size, float progress_) {
        // Size 200 with 50 uploaded gives 0.25; with nothing uploaded the result is 0 without
        // dividing, and equal values, even 0 and 0, give 1.
        progress = progress_ != 0 ? progress_ / size : 0;
        if (size == progress_) {
            progress = 1.0f;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#F5F5F5"));
        canvas.drawRoundRect(padding, padding, getWidth() / 100f * (progress * 100), getHeight() - padding, 10, 10, paint);
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRoundRect(getWidth() - getWidth() / 100f * (progress * 100), padding, getWidth(), getHeight() + padding, 20, 20, paint);


    }

}
