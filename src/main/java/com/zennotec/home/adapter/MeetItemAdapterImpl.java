/*
 * Adapter variant built only through create(), which copies the given context into the inherited
 * field that getView uses for new rows.
 */
package com.zennotec.home.adapter;

import android.content.Context;

public final class MeetItemAdapterImpl extends MeetItemAdapter {
    private MeetItemAdapterImpl(Context context) {
        this.context_ = context;

        this.initialize();
    }

    public static MeetItemAdapterImpl create(Context context) {
        return new MeetItemAdapterImpl(context);
    }

    private void initialize() {
        this.context = this.context_;
    }

    private Context context_;
}
