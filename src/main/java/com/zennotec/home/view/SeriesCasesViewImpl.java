package com.zennotec.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.home.adapter.SeriesCasesEventAdapter;
import com.zennotec.yhy.bjyft.R;

import d.a.a.d.a_2;
import d.a.a.d.b_2;
import d.a.a.d.c_2;

public final class SeriesCasesViewImpl extends SeriesCasesView implements a_2, b_2 {
    private boolean inflated = false;
    private final c_2 injector = new c_2();

    public SeriesCasesViewImpl(Context context) {
        super(context);
        this.initialize();
    }

    /**
     * A view built in code is never inflated from XML. This call inflates pop_meet_item and fills
     * the child fields.
     */
    public static SeriesCasesView create(Context context) {
        SeriesCasesViewImpl instance = new SeriesCasesViewImpl(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initialize() {
        // c_2.c gets this view's injector first and its own earlier return value afterwards. The
        // adapter is created between the two calls.
        c_2 inj = c_2.c(this.injector);
        c_2.b(this);
        this.adapter = SeriesCasesEventAdapter.create(this.getContext());
        c_2.c(inj);
    }

    public void onFinishInflate() {
        // The flag makes inflation and view lookup run only once, even if onFinishInflate is
        // called again.
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.pop_meet_item, this);
            this.injector.a(this);
        }

        super.onFinishInflate();
    }

    @Override
    public void q(a_2 finder) {
        this.listView = (ListView) finder.y(R.id.popListView);
        this.emptyLayout = (RelativeLayout) finder.y(R.id.noneDataLay);
        this.countView = (TextView) finder.y(R.id.ajNum);

        // lay3 may be missing from the layout, so the listener is attached only when it is found.
        View view3 = finder.y(R.id.lay3);
        if (view3 != null) {
            view3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    SeriesCasesViewImpl.this.dismissPopup();
                }
            });
        }

        // Runs last because setAdapter needs listView, which is looked up above.
        this.bindAdapter();
    }

    @Override
    public <T extends View> T y(int id) {
        return this.findViewById(id);
    }
}
