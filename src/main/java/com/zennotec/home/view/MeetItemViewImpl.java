/*
 * Builds a ready-to-use MeetItemView in code. The constructor registers the view on its own
 * notifier. create then calls onFinishInflate, which inflates the row layout into the view and
 * notifies that notifier. The resulting onViewChanged callback looks up each child view into the
 * inherited fields and wires the case link's click to postSeriesCases.
 */
package com.zennotec.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetItemViewImpl extends MeetItemView implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating the layout a second time if onFinishInflate runs more than once.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public MeetItemViewImpl(Context context) {
        super(context);
        this.initialize();
    }

    public static MeetItemView create(Context context) {
        MeetItemViewImpl instance = new MeetItemViewImpl(context);
        // A view constructed in code gets no inflation callback, so create triggers inflation
        // itself.
        instance.onFinishInflate();
        return instance;
    }

    private void initialize() {
        // Makes this view's injector the current notifier just long enough to register this view
        // on it. The previous notifier is then restored so other registrations are unaffected.
        OnViewChangedNotifier inj = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(inj);
    }

    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.item_meet, this);
            this.injector.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.nameView = (TextView) finder.internalFindViewById(R.id.name);
        this.caseView = (TextView) finder.internalFindViewById(R.id.ckca);
        this.arrowView = (ImageView) finder.internalFindViewById(R.id.ckcaGo);
        this.contentView = (TextView) finder.internalFindViewById(R.id.content);
        this.judgeView = (TextView) finder.internalFindViewById(R.id.judge);
        this.typeView = (TextView) finder.internalFindViewById(R.id.meetType);
        this.timeView = (TextView) finder.internalFindViewById(R.id.hms);
        this.dateView = (TextView) finder.internalFindViewById(R.id.ymd);
        this.stateView = (TextView) finder.internalFindViewById(R.id.conferenceState);
        this.interConferenceLayout = (RelativeLayout) finder.internalFindViewById(R.id.itemInterConference);
        this.stateLayout = (RelativeLayout) finder.internalFindViewById(R.id.stateLay);
        // The click listener is attached only when the layout contains the case view.
        if (this.caseView != null) {
            this.caseView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MeetItemViewImpl.this.postSeriesCases();
                }
            });
        }

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }
}
