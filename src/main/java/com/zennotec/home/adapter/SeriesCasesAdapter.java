/*
 * Adapter that shows SeriesCases entries, binding each one into a recycled or newly created
 * SeriesCasesItemView. The backing list starts null and exists only after resetCases runs, so
 * clearCases and setCases require resetCases first.
 */
package com.zennotec.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennotec.home.view.SeriesCasesItemView;
import com.zennotec.home.view.SeriesCasesItemViewImpl;
import com.zennotec.model.meet.SeriesCases;

import java.util.ArrayList;
import java.util.List;

public class SeriesCasesAdapter extends BaseAdapter {
    protected Context context;
    private List<SeriesCases> cases;

    public void clearCases() {
        this.cases.clear();
        this.notifyDataSetChanged();
    }

    public SeriesCases getItem(int position) {
        return this.cases != null && this.cases.size() > 0 ? this.cases.get(position) : null;
    }

    public void resetCases() {
        this.cases = new ArrayList<>();
    }

    /**
     * Copies the entries into the existing list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setCases(List<SeriesCases> cases) {
        this.cases.clear();
        this.cases.addAll(cases);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        // Reports zero rows while the list is still null, so the adapter can be attached to a
        // ListView before resetCases.
        return this.cases != null && this.cases.size() > 0 ? this.cases.size() : 0;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesCasesItemView itemView;
        if (convertView == null) {
            itemView = SeriesCasesItemViewImpl.create(this.context);
        } else {
            itemView = (SeriesCasesItemView) convertView;
        }
        itemView.bind(this.getItem(position));
        return itemView;
    }
}
