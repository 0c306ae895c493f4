/*
 * Content of a popup that lists series cases. updateCases shows the count, toggles an empty-state
 * layout, fills or clears the adapter, and remembers the popup window. dismissPopup later uses
 * that window to close the popup.
 */
package com.zennotec.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.home.adapter.SeriesCasesAdapter;
import com.zennotec.model.meet.SeriesCases;

import java.util.List;

public class SeriesCasesView extends RelativeLayout {
    protected TextView countView;
    protected ListView listView;
    protected SeriesCasesAdapter adapter;
    protected RelativeLayout emptyLayout;
    private PopupWindow popupWindow;

    public SeriesCasesView(Context context) {
        super(context);
    }

    protected void bindAdapter() {
        this.listView.setAdapter(this.adapter);
    }

    /**
     * cases must be non-null. With three cases, countView shows "3" and the list is filled; with
     * none, the empty layout shows and the adapter is cleared.
     */
    public void updateCases(List<SeriesCases> cases, PopupWindow window) {
        this.popupWindow = window;
        this.countView.setText(Integer.toString(cases.size()));
        if (cases.size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.adapter.clearCases();
        } else {
            this.emptyLayout.setVisibility(View.GONE);
            this.adapter.setCases(cases);
        }
    }

    protected void dismissPopup() {
        // Does nothing until updateCases has supplied a window, or once the window is already
        // hidden.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

    }
}
