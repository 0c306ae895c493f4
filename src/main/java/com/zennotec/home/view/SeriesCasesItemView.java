/*
 * Row for one SeriesCases entry. bind writes the name and content into two text views, which a
 * subclass must assign before bind is called.
 */
package com.zennotec.home.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.model.meet.SeriesCases;

public class SeriesCasesItemView extends RelativeLayout {
    protected TextView nameView;
    protected TextView contentView;

    public SeriesCasesItemView(Context context) {
        super(context);
    }

    public void bind(SeriesCases item) {
        this.nameView.setText(item.getName());
        this.contentView.setText(item.getContent());
    }
}
