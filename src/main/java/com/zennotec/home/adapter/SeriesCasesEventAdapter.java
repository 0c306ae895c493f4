package com.zennotec.home.adapter;

import android.content.Context;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Built only through create(). The inherited context is set from context_ before registerOnViewChangedListener receives
 * this instance.
 */
public final class SeriesCasesEventAdapter extends SeriesCasesAdapter implements OnViewChangedListener {
    private SeriesCasesEventAdapter(Context context) {
        this.context_ = context;

        this.initialize();
    }

    public static SeriesCasesEventAdapter create(Context context) {
        return new SeriesCasesEventAdapter(context);
    }

    private void initialize() {
        // Must run before getView builds any row, since rows are created with this context.
        this.context = this.context_;

        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // The backing list is created once the registered views have been bound
    @Override
    public void onViewChanged(HasViews finder) {
        this.resetCases();
    }

    private Context context_;
}
