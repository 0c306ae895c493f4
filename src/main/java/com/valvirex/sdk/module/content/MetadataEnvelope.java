/*
 * Getters only; data holds a second JSON layer that has to be parsed into ContentFrameMetadata.
 */
package com.valvirex.sdk.module.content;

/**
 * metadata.txt as sent: the content's type and, for "frames", the frame metadata as a JSON string.
 */
public class MetadataEnvelope {
    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
