/*
 * Feeds MeetItem rows to an Android list. setItems copies the given items into the adapter's own
 * list and refreshes it. getView binds the item at each position into a MeetItemView, reusing the
 * recycled row when one is passed in.
 */
package com.zennotec.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennotec.home.view.MeetItemView;
import com.zennotec.home.view.MeetItemViewImpl;
import com.zennotec.model.meet.MeetItem;

import java.util.ArrayList;
import java.util.List;

public class MeetItemAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Never null: setItems replaces the contents in place, and a null argument makes addAll throw.
     */
    private List<MeetItem> items = new ArrayList<>();

    public MeetItem getItem(int position) {
        // Returns null only for an empty list; an out-of-range position on a non-empty list throws
        // from List.get.
        return this.items != null && this.items.size() > 0 ? this.items.get(position) : null;
    }

    public void setItems(List<MeetItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.items != null && this.items.size() > 0 ? this.items.size() : 0;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ResourceAsColor", "SimpleDateFormat"})
    public View getView(int position, View convertView, ViewGroup parent) {
        MeetItemView itemView;
        // A non-null convertView is cast on the assumption that this adapter created it; context
        // must already be set before a new row is made.
        if (convertView == null) {
            itemView = MeetItemViewImpl.create(this.context);
        } else {
            itemView = (MeetItemView) convertView;
        }

        itemView.bind(this.getItem(position));
        return itemView;
    }
}
