/*
 * Captures a finger-drawn signature into an offscreen bitmap the size of the screen and shows it
 * inside this layout. prepareCanvas must run before any touch or draw, because it creates the
 * bitmap, the canvas bound to it and the paint. onTouchEvent draws a segment from the previous
 * touch point to each move point onto that canvas, and onDraw copies the bitmap to the screen.
 * clear swaps in a blank bitmap, and saveAsFile writes the bitmap's bytes to a file and, on
 * success, returns it rotated by 90 degrees.
 */
package com.zennotec.home.sign.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zennotec.basic.util.CommonUtils;
import com.zennotec.basic.util.FileUtils;

import app.image.util.BitmapUtils;

import java.io.File;

public class SignViewBase extends RelativeLayout {

    public SignViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 绘制图片 */
    private Bitmap signBitmap = null;

    /** 画笔 */
    private Paint paint = null;

    /** 画布 */
    private Canvas canvas = null;

    /**
     * Becomes true on the first ACTION_DOWN and returns to false only in clear, so isDrawing tells
     * whether a stroke has been started since the last clear.
     */
    private boolean drawing = false;
    /**
     * Start point of the next segment; updating it on down and on every move makes consecutive
     * move events join into one continuous line.
     */
    private float lastX = 0f;
    private float lastY = 0f;

    public void prepareCanvas() {
         canvas = new Canvas();
         // Sized to the screen rather than to the view, so strokes anywhere on screen fit in the
         // bitmap.
         signBitmap = Bitmap.createBitmap(CommonUtils.getScreenWidth(), CommonUtils.getScreenHeight(),
         Bitmap.Config.ARGB_8888);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStyle(Paint.Style.FILL);
        // Only the last setStyle call takes effect, so lines are drawn with FILL_AND_STROKE, 15 px
        // wide, black and anti-aliased.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(15f);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        // Binding the canvas here makes each drawLine in onTouchEvent land in signBitmap, which
        // onDraw then shows.
        canvas.setBitmap(signBitmap);
    }

    public boolean isDrawing() {
        return drawing;
    }

    /**
     * @Title: clear
     * @Description: 清空签名，重新绘制
     * @return void
     */
    public void clear() {
        drawing = false;
         // A new blank bitmap replaces the old one, and the canvas is re-bound so later strokes go
         // into it; canvas is still null if prepareCanvas has not run.
         signBitmap = Bitmap.createBitmap(CommonUtils.getScreenWidth(), CommonUtils.getScreenHeight(),
         Bitmap.Config.ARGB_8888);
        canvas.setBitmap(signBitmap);
        this.invalidate();
    }
    
    /**保存签名到指定文件判断文件是否保存成功,成功返回签名位图*/
    public Bitmap saveAsFile(File file) {
        // The unrotated bitmap is what is written to the file; only the returned bitmap is
        // rotated.
        byte[] out = CommonUtils.bitmapToBytes(signBitmap);
        boolean saveSuccess = FileUtils.writeBytesToFile(out, file);
        if (saveSuccess) {
            return BitmapUtils.rotateBitmap(this.signBitmap,90);//旋转成竖向
        } else
            return null;
    }

    public Bitmap getSignPicBmp() {
        return signBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(signBitmap, 0, 0, null);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                canvas.save();
                break;
            case MotionEvent.ACTION_MOVE:
                canvas.drawLine(lastX, lastY, event.getX(), event.getY(), paint);
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        this.invalidate();
        // Returning true for every action keeps this view receiving the rest of the gesture;
        // without it, move events after the down would not arrive.
        return true;
    }
}
