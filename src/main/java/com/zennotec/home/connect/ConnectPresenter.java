/*
 * Registers the attached view with the default EventBus so its @Subscribe methods receive
 * messages, and unregisters it on detach. attach casts its argument to ConnectView and skips
 * registration when the view is already registered.
 */
package com.zennotec.home.connect;

import app.net.BaseApi;

import com.zennotec.application.NemoApplication;

import org.greenrobot.eventbus.EventBus;

public class ConnectPresenter {
    private ConnectView view;
    protected BaseApi service;
    protected NemoApplication app;

    public void attach(Object object){
        this.view = (ConnectView) object;
        if (!EventBus.getDefault().isRegistered(view)){
            EventBus.getDefault().register(view);
        }
    }

    public void detach(){
        EventBus.getDefault().unregister(view);
        view = null;
    }
}
