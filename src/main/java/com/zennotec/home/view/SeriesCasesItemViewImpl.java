/*
 * Creates a SeriesCasesItemView in code. The constructor registers the view on its private
 * notifier. create then runs onFinishInflate, which inflates the row layout once and notifies that
 * notifier, so onViewChanged can fill nameView and contentView before the adapter calls bind.
 */
package com.zennotec.home.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeriesCasesItemViewImpl extends SeriesCasesItemView implements HasViews, OnViewChangedListener {
    /**
     * Ensures the layout is inflated only on the first call to onFinishInflate.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public SeriesCasesItemViewImpl(Context context) {
        super(context);
        this.initialize();
    }

    public static SeriesCasesItemView create(Context context) {
        SeriesCasesItemViewImpl instance = new SeriesCasesItemViewImpl(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initialize() {
        // Swapping the notifier in and back out makes this registration land only on this view's
        // own injector.
        OnViewChangedNotifier inj = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(inj);
    }

    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.view_meet_item, this);
            this.injector.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.nameView = (TextView) finder.internalFindViewById(R.id.meetItemName);
        this.contentView = (TextView) finder.internalFindViewById(R.id.meetItemContent);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }
}
