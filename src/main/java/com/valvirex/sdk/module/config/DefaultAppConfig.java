/*
 * Passes one fixed name to PreferenceConfig, so every instance opens the same store.
 */
package com.valvirex.sdk.module.config;

import android.content.Context;

/**
 * The call layer's settings store: PreferenceConfig's shared preferences.
 */
public class DefaultAppConfig extends PreferenceConfig {
    public DefaultAppConfig(Context context) {
        super(context, "DefaultAppConfig");
    }
}
