package com.zennotec.model.voice;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The "author" that every frame to the speech-recognition service carries.
 */
@Keep
public class VoiceAiModel implements Serializable {
}
