/*
 * Pull-to-refresh on a ListView, using a header TextView whose height follows the finger. A touch
 * down records the start point, and moves set the header to half the drag while the list is at its
 * top. Lifting decides the outcome: past the threshold the header stays at threshold height and
 * onRefresh runs once; otherwise the header collapses. The refreshing flag blocks new pulls until
 * stopRefresh clears it. Every event still reaches ListView for scrolling and clicks.
 */
package com.zennotec.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.yhy.bjyft.R;

/**
 * A list that refreshes when pulled down from its top: its header tells how far to pull, and
 * releasing past that calls the listener's onRefresh until stopRefresh.
 */
public class PullListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private XListViewListener listener;
    private boolean refreshing;
    private float downY = -1;
    private int pulled;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(0);
        // Added as a non-selectable header, so it takes position 0 and every item's position is
        // shifted by one.
        addHeaderView(header, null, false);
    }

    private int threshold() {
        // 60dp in pixels, for example 180 at density 3.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Halved, so the header grows at half the finger's speed: a 300px drag gives 150.
                pulled = (int) (ev.getY() - downY) / 2;
                // downY is -1 until a down is seen here, so moves without one are ignored.
                if (!refreshing && downY >= 0 && getFirstVisiblePosition() == 0 && pulled > 0) {
                    header.setHeight(pulled);
                    header.setText(pulled >= threshold() ? R.string.pull_release_refresh : R.string.pull_down_refresh);
                }
                break;
            // Any action other than down or move, such as up or cancel, ends the gesture.
            default:
                if (!refreshing && pulled >= threshold() && listener != null) {
                    refreshing = true;
                    header.setHeight(threshold());
                    header.setText(R.string.pull_refreshing);
                    listener.onRefresh();
                } else if (!refreshing) {
                    header.setHeight(0);
                }
                // Reset so the next gesture starts with no pull.
                downY = -1;
                pulled = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /**
     * This list only refreshes; it has no load-more footer to turn on.
     */
    public void setPullLoadEnable(boolean enable) {
    }

    public void stopRefresh() {
        refreshing = false;
        // The only place refreshing is cleared; until it is called, pulls are ignored.
        header.setHeight(0);
    }

    public void setRefreshTime(String time) {
        // As a hint, the time shows only while the header has no text.
        header.setHint(time);
    }
}
