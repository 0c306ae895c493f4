package com.zennotec.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.yhy.bjyft.R;

import d.a.a.d.a_2;
import d.a.a.d.b_2;
import d.a.a.d.c_2;

public final class MeetItemViewImpl extends MeetItemView implements a_2, b_2 {
    private boolean inflated = false;
    private final c_2 injector = new c_2();

    public MeetItemViewImpl(Context context) {
        super(context);
        this.initialize();
    }

    /**
     * Called directly since the view is created in code. That call inflates item_meet and looks up
     * all the child views.
     */
    public static MeetItemView create(Context context) {
        MeetItemViewImpl instance = new MeetItemViewImpl(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initialize() {
        c_2 inj = c_2.c(this.injector);
        c_2.b(this);
        c_2.c(inj);
    }

    public void onFinishInflate() {
        // The guard ensures the layout is inflated and the fields are set only once per instance.
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.item_meet, this);
            this.injector.a(this);
        }

        super.onFinishInflate();
    }

    @Override
    public void q(a_2 finder) {
        // Every field is assigned from the freshly inflated children, which bind depends on.
        this.nameView = (TextView) finder.y(R.id.name);
        this.caseView = (TextView) finder.y(R.id.ckca);
        this.arrowView = (ImageView) finder.y(R.id.ckcaGo);
        this.contentView = (TextView) finder.y(R.id.content);
        this.judgeView = (TextView) finder.y(R.id.judge);
        this.typeView = (TextView) finder.y(R.id.meetType);
        this.timeView = (TextView) finder.y(R.id.hms);
        this.dateView = (TextView) finder.y(R.id.ymd);
        this.stateView = (TextView) finder.y(R.id.conferenceState);
        this.interConferenceLayout = (RelativeLayout) finder.y(R.id.itemInterConference);
        this.stateLayout = (RelativeLayout) finder.y(R.id.stateLay);
        // If ckca is missing from the layout, no click listener is set and the series cases are
        // never posted from this row.
        if (this.caseView != null) {
            this.caseView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MeetItemViewImpl.this.postSeriesCases();
                }
            });
        }

    }

    @Override
    public <T extends View> T y(int id) {
        return this.findViewById(id);
    }
}
