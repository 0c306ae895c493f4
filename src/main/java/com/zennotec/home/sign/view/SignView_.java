/*
 * Connects SignViewBase to the AndroidAnnotations view-changed notification so that prepareCanvas
 * runs once after inflation. The constructor registers this view as a listener on its own
 * notifier, then restores whatever global notifier was active before. onFinishInflate fires that
 * notifier once, guarded by injected, and onViewChanged then builds the canvas before any touch or
 * draw needs it.
 */
package com.zennotec.home.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignView_
    extends SignViewBase
    implements HasViews, OnViewChangedListener
{

    private boolean injected = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public SignView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Installing injector first means registerOnViewChangedListener attaches this view to this
        // instance's notifier; putting the previous notifier back leaves the shared one as it was.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a repeated onFinishInflate from calling prepareCanvas again, which would
        // replace the bitmap and discard any strokes.
        if (!injected) {
            injected = true;
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        prepareCanvas();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type fails only where
        // the result is used.
        return ((T) findViewById(id));
    }

}
