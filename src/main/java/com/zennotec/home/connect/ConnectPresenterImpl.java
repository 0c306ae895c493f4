/*
 * Built only through create, whose private constructor fills the inherited app and service fields
 * from the application singleton and from AppApi for the given context.
 */
package com.zennotec.home.connect;

import android.content.Context;

import app.net.AppApi;

import com.zennotec.application.YftApplication_;

public final class ConnectPresenterImpl extends ConnectPresenter {
    private Context context;

    private ConnectPresenterImpl(Context context){
        this.context = context;
        init();
    }

    public static ConnectPresenterImpl create(Context context){
        return new ConnectPresenterImpl(context);
    }

    private void init(){
        app = YftApplication_.getInstance();
        service = AppApi.getInstance(context);
    }
}
