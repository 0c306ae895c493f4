/*
 * Audio settings the call engine reads: a hardware audio flag, the audio source and both sample
 * rates.
 */
package vulture.module.config;

/**
 * The audio settings that the call engine reads.
 */
public interface MediaConfig {
    boolean isHardwareAudio();

    int getAudioSource();

    int getInputSampleRate();

    int getOutputSampleRate();
}
