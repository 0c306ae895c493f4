/*
 * Only create builds it, and the inherited apiService and context are then set from the given
 * context. It delegates all loading, uploading and sorting to MaterialUploadAdapter.
 */
package com.zennotec.home.material.g;

import android.content.Context;

import app.net.AppApi;

/**
 * Upload adapter that hands each notification to UiThreadExecutor.runTask with delay 0 instead of running it
 * inline.
 */
public final class MainThreadUploadAdapter extends MaterialUploadAdapter {
    private Context hostContext;

    private MainThreadUploadAdapter(Context context) {
        super();

        this.hostContext = context;
        initServices();
    }

    public static MainThreadUploadAdapter create(Context context) {
        return new MainThreadUploadAdapter(context);
    }

    private void initServices() {
        apiService = AppApi.getInstance(hostContext);
        context = hostContext;
    }

    @Override
    public void notifyDataSetChanged() {
        // Upload callbacks and progress listeners in the base class call notifyDataSetChanged, and
        // each call here becomes a posted task that then runs the base class's sort and refresh.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadUploadAdapter.super.notifyDataSetChanged();
            }
        }, 0);
    }
}
