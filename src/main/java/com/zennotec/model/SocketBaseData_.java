/*
 * Binds a Context, assigns the application singleton to the inherited field and then runs init().
 * This happens on construction and again on every rebind.
 */
package com.zennotec.model;

import android.content.Context;

import com.zennotec.application.YftApplication_;

public final class SocketBaseData_ extends SocketBaseData {
    private Context context_;

    private SocketBaseData_(Context context) {
        this.context_ = context;
        init_();
    }

    public static SocketBaseData_ getInstance_(Context context) {
        return new SocketBaseData_(context);
    }

    private void init_() {
        // The application has to be assigned before init() is called, because init() reads
        // application.user.
        this.application = YftApplication_.getInstance();
        init();
    }

    /**
     * A rebind also regenerates msgId and msgRandom, since init_() calls init() again.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }
}
