/*
 * Package-private fields let deserialisation fill the object and FrameMetadata copy from it;
 * nothing here checks the values.
 */
package com.valvirex.sdk.module.content;

import java.util.Map;

/**
 * A shared-screen frame's metadata.txt data: the frame's size, its slices' size, the slice file
 * of each slice index, and the frame's sequence number.
 */
public class ContentFrameMetadata {
    int width;
    int height;
    int sliceWidth;
    int sliceHeight;
    /**
     * Maps each slice index to the slice's file name.
     */
    Map<Integer, String> slices;
    long seq;

    @Override
    public String toString() {
        return "ContentFrameMetadata{" + width + "x" + height + ", slice " + sliceWidth + "x" + sliceHeight
                + ", seq=" + seq + ", slices=" + slices + "}";
    }
}
