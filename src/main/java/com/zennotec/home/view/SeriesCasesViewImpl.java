/*
 * Builds the series-cases popup content in code. The constructor registers both this view and a
 * new SeriesCasesEventAdapter on the view's own notifier. create then runs onFinishInflate, which
 * inflates the popup layout once and notifies that notifier. This view then finds its list, empty
 * layout, count view and close area and binds the adapter, while the adapter creates its backing
 * list. updateCases therefore depends on create having run first.
 */
package com.zennotec.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.home.adapter.SeriesCasesEventAdapter;
import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeriesCasesViewImpl extends SeriesCasesView implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public SeriesCasesViewImpl(Context context) {
        super(context);
        this.initialize();
    }

    public static SeriesCasesView create(Context context) {
        SeriesCasesViewImpl instance = new SeriesCasesViewImpl(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initialize() {
        // replaceNotifier gets this view's injector first and its own earlier return value afterwards. The
        // adapter is created between the two calls.
        OnViewChangedNotifier inj = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Because this view's injector is current at this point, the adapter registers on it, and
        // the adapter's onViewChanged fires when this view inflates.
        this.adapter = SeriesCasesEventAdapter.create(this.getContext());
        OnViewChangedNotifier.replaceNotifier(inj);
    }

    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.pop_meet_item, this);
            this.injector.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.listView = (ListView) finder.internalFindViewById(R.id.popListView);
        this.emptyLayout = (RelativeLayout) finder.internalFindViewById(R.id.noneDataLay);
        this.countView = (TextView) finder.internalFindViewById(R.id.ajNum);

        // Tapping this area closes the popup through dismissPopup. The listener is skipped if the
        // layout lacks the area.
        View view3 = finder.internalFindViewById(R.id.lay3);
        if (view3 != null) {
            view3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    SeriesCasesViewImpl.this.dismissPopup();
                }
            });
        }

        // Must run after listView is found above. Attaching the adapter is harmless while its list
        // is still null, because it reports zero rows.
        this.bindAdapter();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }
}
