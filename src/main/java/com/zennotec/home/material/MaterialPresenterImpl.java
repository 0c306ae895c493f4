/*
 * Presenter reachable only through create, which fills the inherited context with the application
 * instance and apiService with the AppApi for the given context.
 */
package com.zennotec.home.material;

import android.content.Context;

import app.net.AppApi;

import com.zennotec.application.NemoApplication;

public final class MaterialPresenterImpl extends MaterialPresenter {
    private Context baseContext;

    private MaterialPresenterImpl(Context context) {
        super();
        // Stored before initServices, which reads it.
        this.baseContext = context;
        initServices();
    }

    public static MaterialPresenterImpl create(Context context) {
        return new MaterialPresenterImpl(context);
    }

    private void initServices() {
        context = NemoApplication.getInstance();
        apiService = AppApi.getInstance(baseContext);
    }
}
