/*
 * Gives VideoPresenter its meetingRepo. The factory create calls the private constructor, which
 * stores the Context and then fills meetingRepo from AppApi.getInstance.
 */
package com.zennotec.home.conference;

import android.content.Context;

import app.net.AppApi;

public final class ContextVideoPresenter
        extends VideoPresenter {
    private Context context;

    private ContextVideoPresenter(Context context) {
        this.context = context;
        initService();
    }


    public static ContextVideoPresenter create(Context context) {
        return new ContextVideoPresenter(context);
    }

    private void initService() {
        this.meetingRepo = AppApi.getInstance(this.context);

    }
}
