/*
 * Adds the AndroidAnnotations HasViews hook to SimpleVideoView for instances inflated from XML
 * with attributes. The constructor briefly installs this instance's notifier and restores the
 * previous one without registering listeners. onFinishInflate notifies it once, guarded by
 * injected, before passing on to the superclass.
 */
package com.zennotec.home.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleVideoView_
    extends SimpleVideoView
    implements HasViews
{

    private boolean injected = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public SimpleVideoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(injector));
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is whatever the caller assigns the result to.
        return ((T)findViewById(id));
    }

}
