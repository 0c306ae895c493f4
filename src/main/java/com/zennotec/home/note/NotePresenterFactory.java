/*
 * Makes a NotePresenter whose application and repository fields are filled from the application
 * singleton and the AppApi instance for the given context, built only through create.
 */
package com.zennotec.home.note;

import android.content.Context;

import app.net.AppApi;

import com.zennotec.application.NemoApplication;

public final class NotePresenterFactory extends NotePresenter {
    private Context context;

    private NotePresenterFactory(Context context) {
        this.context = context;
        initDependencies();
    }

    public static NotePresenterFactory create(Context context) {
        return new NotePresenterFactory(context);
    }

    private void initDependencies() {
        this.app = NemoApplication.getInstance();
        this.repository = AppApi.getInstance(context);
    }
}
