package com.zennotec.home.login;

import android.content.Context;

import app.net.AppApi;
import com.zennotec.application.YftApplication_;

/**
 * Fills appContext and api at construction. The constructor is private, so create is the
 * only way to get an instance.
 */
public final class LoginPresenterImpl extends LoginPresenter {
    private Context context;

    private LoginPresenterImpl(Context context) {
        this.context = context;
        initDependencies();
    }

    public static LoginPresenterImpl create(Context context) {
        return new LoginPresenterImpl(context);
    }

    private void initDependencies() {
        appContext = YftApplication_.getInstance();
        api = AppApi.getInstance( context );
    }
}
