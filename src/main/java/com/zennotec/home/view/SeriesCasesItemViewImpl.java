package com.zennotec.home.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennotec.yhy.bjyft.R;

import d.a.a.d.a_2;
import d.a.a.d.b_2;
import d.a.a.d.c_2;

public final class SeriesCasesItemViewImpl extends SeriesCasesItemView implements a_2, b_2 {
    private boolean inflated = false;
    private final c_2 injector = new c_2();

    public SeriesCasesItemViewImpl(Context context) {
        super(context);
        this.initialize();
    }

    /**
     * Called directly because the view is built in code. That call inflates view_meet_item and
     * sets nameView and contentView.
     */
    public static SeriesCasesItemView create(Context context) {
        SeriesCasesItemViewImpl instance = new SeriesCasesItemViewImpl(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initialize() {
        c_2 inj = c_2.c(this.injector);
        c_2.b(this);
        c_2.c(inj);
    }

    public void onFinishInflate() {
        // The guard keeps inflation and lookup to a single run.
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.view_meet_item, this);
            this.injector.a(this);
        }

        super.onFinishInflate();
    }

    @Override
    public void q(a_2 finder) {
        // These lookups only work after inflation has added the children.
        this.nameView = (TextView) finder.y(R.id.meetItemName);
        this.contentView = (TextView) finder.y(R.id.meetItemContent);
    }

    @Override
    public <T extends View> T y(int id) {
        return this.findViewById(id);
    }
}
