/*
 * NemoSDK calls it on the bus thread, and only while mic-data delivery is enabled.
 */
package com.valvirex.sdk.otf;

/**
 * Receives the microphone's audio after echo cancellation.
 */
public interface AudioDataListener {
    void onMicDataByAEReady(byte[] data, int streamId, int sampleRate, int channel, int bits, int len);
}
