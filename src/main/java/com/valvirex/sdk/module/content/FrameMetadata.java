/*
 * A read-only view of ContentFrameMetadata. The constructor copies every field once, so later
 * changes to the source's sizes or seq do not show here.
 */
package com.valvirex.sdk.module.content;

import java.util.Map;

/**
 * A decoded frame's metadata, read from its ContentFrameMetadata.
 */
public class FrameMetadata {
    private final int width;
    private final int height;
    private final int sliceWidth;
    private final int sliceHeight;
    private final Map<Integer, String> slices;
    private final long seq;

    public FrameMetadata(ContentFrameMetadata metadata) {
        this.width = metadata.width;
        this.height = metadata.height;
        this.sliceWidth = metadata.sliceWidth;
        this.sliceHeight = metadata.sliceHeight;
        // The slices map is shared, not copied, so a change made through either object appears in
        // both.
        this.slices = metadata.slices;
        this.seq = metadata.seq;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSliceWidth() {
        return sliceWidth;
    }

    public int getSliceHeight() {
        return sliceHeight;
    }

    public Map<Integer, String> getSlices() {
        return slices;
    }

    public long getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        // The string leaves out the slice size and the slices map, keeping log lines short.
        return "FrameMetadata{" + width + "x" + height + ", seq=" + seq + "}";
    }
}
