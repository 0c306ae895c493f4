/*
 * Creates the note list presenter through create, since the constructor is private, and sets its
 * repository from AppApi for the given context.
 */
package com.zennotec.home.notelist;

import android.content.Context;

import app.net.AppApi;

public final class NoteListPresenterImpl extends NoteListPresenter {

    private Context context;

    private NoteListPresenterImpl(Context context) {
        this.context = context;
        init();
    }

    public static NoteListPresenterImpl create(Context context) {
        return new NoteListPresenterImpl(context);
    }

    private void init() {
        repository = AppApi.getInstance(context);
    }
}
