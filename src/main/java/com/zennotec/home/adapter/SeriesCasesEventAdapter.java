package com.zennotec.home.adapter;

import android.content.Context;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Built only through create(). The inherited context is set from context2 before registerOnViewChangedListener receives
 * this instance.
 */
public final class SeriesCasesEventAdapter extends SeriesCasesAdapter implements OnViewChangedListener {
    private SeriesCasesEventAdapter(Context context2) {
        this.context2 = context2;

        this.initialize();
    }

    public static SeriesCasesEventAdapter create(Context context2) {
        return new SeriesCasesEventAdapter(context2);
    }

    private void initialize() {
        // Must run before getView builds any row, since rows are created with this context.
        this.context = this.context2;

        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // The backing list is created once the registered views have been bound
    @Override
    public void onViewChanged(HasViews finder) {
        this.resetCases();
    }

    private Context context2;
}
