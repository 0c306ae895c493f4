/*
 * Fills the base presenter's app and api fields in its constructor, so create returns an instance
 * ready for loadMeetList and logout.
 */
package com.zennotec.home.meet;

import android.content.Context;

import app.net.AppApi;

import com.zennotec.application.YftApplication_;

public final class MeetPresenterImpl extends MeetPresenterBase {

    private Context context;

    private MeetPresenterImpl(Context context) {
        this.context = context;
        initialize();
    }

    public static MeetPresenterImpl create(Context context) {
        return new MeetPresenterImpl(context);
    }

    private void initialize() {
        app = YftApplication_.getInstance();
        api = AppApi.getInstance(context);
    }
}
