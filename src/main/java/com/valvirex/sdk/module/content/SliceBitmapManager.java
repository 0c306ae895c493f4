/*
 * Keeps a grid of slice bitmaps sized from frame metadata and reused across frames. fillMatrix
 * rebuilds the grid when the frame or slice size changes. It then decodes each listed slice JPEG
 * into its cell, reusing the cell's bitmap when the sizes match. checkValid then requires every
 * cell to be filled. getMatrix hands out the grid itself, so cells are recycled and replaced in
 * place under whoever holds it.
 */
package com.valvirex.sdk.module.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.L;

import java.io.ByteArrayInputStream;
import java.util.logging.Logger;

public class SliceBitmapManager {
    private static final Logger logger = Logger.getLogger("SliceBitmapMgr");    
    /**
     * The grid's dimensions and the sizes they came from; fillMatrix compares the sizes to decide
     * whether to reallocate.
     */
    private int rows = 0;
    private int columns = 0;

    private int frameWidth = 0;
    private int frameHeight = 0;
    private int sliceWidth = 0;
    private int sliceHeight = 0;

    private Bitmap[][] matrix = null;

    public SliceBitmapManager() {
    }

    /**
     * Ceiling division counts partial edge slices: a 600-pixel height with 256-pixel slices gives
     * (600+255)/256 = 3 rows. A zero slice size gives zero rows or columns. Any non-positive value
     * leaves the matrix null, which fillMatrix and checkValid reject.
     */
    private void allocateMatrix(ContentFrame frame) {
        // Releasing before the fields change keeps the loop in releaseMatrix on the old grid's
        // bounds.
        releaseMatrix();
        frameWidth = frame.getMetadata().getWidth();
        frameHeight = frame.getMetadata().getHeight();
        sliceWidth = frame.getMetadata().getSliceWidth();
        sliceHeight = frame.getMetadata().getSliceHeight();
        
        if(sliceWidth!=0)
        	columns = (frameWidth + sliceWidth - 1) / sliceWidth;
        else
        	columns = 0;
        if(sliceHeight!=0)
        	rows = (frameHeight + sliceHeight - 1) / sliceHeight;
        else
        	rows = 0;
        
        if(rows>0 && columns>0 && frameWidth>0 && frameHeight>0 && sliceHeight>0 && sliceWidth>0)
        	matrix = new Bitmap[rows][columns];
    }

    /**
     * rows and columns keep their values here; only the cells and the grid are dropped.
     */
    private void releaseMatrix() {
        if (matrix != null) {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    if(matrix[i][j]!=null)
                    	matrix[i][j].recycle();
                }
            }
        }
        matrix = null;
    }

    /**
     * Returns false for a listed slice with no name or bytes, an index outside the grid, a size
     * larger than the slice size, or a failed decode. It stops at the first such slice and leaves
     * cells already decoded for this frame in place.
     */
    public boolean fillMatrix(ContentFrame frame) {
        boolean success = true;
        // A matrix released after a failed frame is built again, even for the same sizes.
        if(matrix == null || frameWidth!= frame.getMetadata().getWidth() || frameHeight!= frame.getMetadata().getHeight() ||
           sliceWidth!= frame.getMetadata().getSliceWidth() || sliceHeight!= frame.getMetadata().getSliceHeight())
            allocateMatrix(frame);
        ByteArrayInputStream bs = null;
        ByteArrayInputStream bs1 = null;
        try {
            for (Integer currentSlice : frame.getMetadata().getSlices().keySet()) {
                String slice_name = frame.getMetadata().getSlices().get(currentSlice);
                if (slice_name == null){
                    success = false;
                    break;
                }
                byte[] slice = frame.getData().get(slice_name);
                if (slice == null) {
                    success = false;
                    break;
                }
                // The product is taken as long so it cannot wrap. With 3 rows and 4 columns, valid
                // indices are 0 to 11.
                if (matrix == null || currentSlice == null || currentSlice < 0
                        || currentSlice >= (long) rows * columns) {
                    success = false;
                    break;
                }
                // Indices run row by row: with 4 columns, slice 6 lands at row x=1, column y=2.
                int x = currentSlice / columns;
                int y = currentSlice % columns;

                // first pass only reads the slice size
                BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                bmpOptions.inJustDecodeBounds = true;
                bs = new ByteArrayInputStream(slice);
                BitmapFactory.decodeStream( bs, null, bmpOptions);
                // Edge slices may be smaller than the slice size, but never larger.
                if (bmpOptions.outWidth <= 0 || bmpOptions.outHeight <= 0
                        || bmpOptions.outWidth > sliceWidth || bmpOptions.outHeight > sliceHeight) {
                    success = false;
                    break;
                }
                // A cell's bitmap is kept when its size matches the new slice and replaced
                // otherwise, so the second pass can decode into it.
                if(matrix[x][y] == null){
                    matrix[x][y]  =  Bitmap.createBitmap(bmpOptions.outWidth,
                        bmpOptions.outHeight, Bitmap.Config.ARGB_8888);
                }else if(matrix[x][y].getWidth()!= bmpOptions.outWidth || matrix[x][y].getHeight()!=bmpOptions.outHeight){
                    matrix[x][y].recycle();
                    matrix[x][y]  =  Bitmap.createBitmap(bmpOptions.outWidth,
                            bmpOptions.outHeight, Bitmap.Config.ARGB_8888);
                }

                bs1 = new ByteArrayInputStream(slice);

                // second pass decodes into the reused bitmap
                bmpOptions = new BitmapFactory.Options();
                // Decoding into the cell's bitmap avoids a new allocation. The decoder's returned
                // bitmap is what gets stored.
                bmpOptions.inBitmap=  matrix[x][y];
                bmpOptions.inMutable = true;
                bmpOptions.inSampleSize = 1;
                Bitmap decoded = BitmapFactory.decodeStream( bs1,  null, bmpOptions);
                if (decoded == null) {
                    success = false;
                    break;
                }
                matrix[x][y] = decoded;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            releaseMatrix();
        }
        finally {
            if(bs!=null) {
                try {
                    bs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(bs1 != null){
                try {
                    bs1.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Returns the live grid, not a copy.
     */
    public Bitmap[][] getMatrix() {
        return matrix;
    }
    /**
     * Cells filled by earlier frames count too. A frame listing only some slices passes once every
     * cell has been decoded at least once since the last allocation.
     */
    public boolean checkValid() {
    	if(rows<=0 || columns<=0 || frameWidth<=0 || frameHeight<=0 || sliceHeight<=0 || sliceWidth<=0 ){
    		L.w("checkValid false row " + rows + " mColumn " + columns + " mWidth " + frameWidth
                    +" mHeight " + frameHeight + " mSliceHeight " + sliceHeight + " mSliceWidth " + sliceWidth);
    		return false;
    	}
    	if(matrix == null){
    		L.w("checkValid false mMatrix is null");
    		return false;
    	} 
    	for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    if(matrix[i][j] == null){ 
                    	L.w("checkValid false mMatrix["+i+"]["+j+"]  is null");
                    	return false;
                    }
                }
            }
    	return true;
    }

}
