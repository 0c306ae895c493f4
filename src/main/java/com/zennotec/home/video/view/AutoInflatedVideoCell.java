/*
 * Lets code create a VideoCellView without XML inflation while still following the
 * AndroidAnnotations HasViews contract. build constructs the cell and calls onFinishInflate
 * itself, because a view made with new is never inflated and so the framework would not call it.
 * init_ installs this instance's notifier and immediately restores the previous one, registering
 * nothing in between. onFinishInflate therefore notifies a notifier with no listeners added here.
 */
package com.zennotec.home.video.view;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutoInflatedVideoCell
    extends VideoCellView
    implements HasViews
{

    private boolean injected = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public AutoInflatedVideoCell(Context context) {
        super(context);
        init_();
    }

    public static VideoCellView build(Context context) {
        AutoInflatedVideoCell instance = new AutoInflatedVideoCell(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The inner call installs injector and returns the previous notifier, which the outer call
        // reinstalls in the same expression.
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(injector));
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second notification if onFinishInflate is called again, for example
        // once by build and once more by a caller.
        if (!injected) {
            injected = true;
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

}
