/*
 * Reports the bytes written so far against the total content length.
 */
package net;

public interface ProgressListener {
    void onProgress(long byteWritten, long contentLength);
}
