/*
 * Creates the signature presenter through create, since the constructor is private, and sets its
 * application object and AppApi repository for the given context.
 */
package com.zennotec.home.sign;

import android.content.Context;

import app.net.AppApi;

import com.zennotec.application.YftApplication_;

public final class SignPresenterImpl extends SignPresenter {

    private Context context;

    private SignPresenterImpl(Context context) {
        this.context = context;
        init();
    }

    public static SignPresenterImpl create(Context context) {
        return new SignPresenterImpl(context);
    }

    private void init() {
        app = YftApplication_.getInstance();
        repository = AppApi.getInstance(context);
    }
}
