/*
 * Composes the slice grid into one full-frame bitmap under a lock. render sizes that bitmap to the
 * frame's width and height, recreating it only when they change, then draws each slice at its grid
 * position. getBitmap returns the bitmap.
 */
package com.valvirex.sdk.module.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.log.L;

import java.util.concurrent.locks.ReentrantLock;

public class FrameRenderer {
    private final ReentrantLock lock = new ReentrantLock();
    private Bitmap bitmap;
    private Canvas canvas;

    private void drawSlices(ContentFrame frame, Bitmap[][] matrix)  {
        // Ceiling division, as in SliceBitmapManager: a 1000-pixel width with 256-pixel slices
        // gives (1000+255)/256 = 4 columns, the last one partly used.
        int columns = (frame.getMetadata().getWidth() + frame.getMetadata().getSliceWidth() - 1) / frame.getMetadata().getSliceWidth();
        int rows = (frame.getMetadata().getHeight() + frame.getMetadata().getSliceHeight() - 1) / frame.getMetadata().getSliceHeight();
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                // Empty cells are skipped, so the pixels already on the bitmap stay there.
                if (matrix[y][x] != null) {
                    canvas.drawBitmap(matrix[y][x], x * frame.getMetadata().getSliceWidth(), y * frame.getMetadata().getSliceHeight(), null);
                }
            }
        }
    }
    public Bitmap getBitmap()
    {
        return this.bitmap;
    }
    public void render(ContentFrame frame, Bitmap[][] matrix)  {
        lock.lock();
        try {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(frame.getMetadata().getWidth(),
                	    				    frame.getMetadata().getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            } else if (bitmap.getWidth() != frame.getMetadata().getWidth() || bitmap.getHeight() != frame.getMetadata().getHeight()) {
            	bitmap.recycle();
            	L.i("old [" +  bitmap.getWidth() + "x" +  bitmap.getHeight() + "] --> new  [" +
            			frame.getMetadata().getWidth() + "x" +  frame.getMetadata().getHeight() + "]" );
                bitmap = Bitmap.createBitmap(frame.getMetadata().getWidth(),frame.getMetadata().getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            drawSlices(frame, matrix);
        } 
        finally {
            lock.unlock();
        }
    }
}
