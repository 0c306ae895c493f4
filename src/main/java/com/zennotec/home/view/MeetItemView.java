/*
 * Shows one meeting as a list row. bind copies a MeetItem's name, content, court use, start date,
 * time span, presiding participant and status into child views that a subclass assigns after
 * inflating the layout. The bound item is kept so that postSeriesCases can later send its series
 * cases on the default EventBus. Because a row view is reused for different items, most visibility
 * and text settings are rewritten on each bind.
 */
package com.zennotec.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.model.BusMsg;
import com.zennotec.model.meet.MeetItem;
import com.zennotec.model.meet.Participant;
import com.zennotec.yhy.bjyft.R;

import java.text.SimpleDateFormat;
import java.util.Iterator;

public class MeetItemView extends RelativeLayout {
    protected TextView nameView;
    protected TextView caseView;
    protected ImageView arrowView;
    protected TextView contentView;
    protected TextView judgeView;
    protected TextView typeView;
    protected TextView timeView;
    protected TextView dateView;
    protected TextView stateView;
    protected RelativeLayout interConferenceLayout;
    protected RelativeLayout stateLayout;
    /**
     * Holds the last item passed to bind; findLeader and postSeriesCases read it, so bind must run
     * before either of them.
     */
    private MeetItem item;

    public MeetItemView(Context context) {
        super(context);
    }

    /**
     * Scans participants in iteration order and returns the first whose title group is 1. Returns
     * null when none match or the list is empty; getParticipants must not return null.
     */
    private Participant findLeader() {
        Iterator<Participant> iterator = this.item.getParticipants().iterator();

        Participant participant;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            participant = iterator.next();
        } while (participant.getTitleGroup() != 1);

        return participant;
    }

    public void bind(MeetItem item) {
        this.item = item;

        this.nameView.setText(item.getName());
        this.contentView.setText(item.getContent());
        this.typeView.setText(item.getCourtUse());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.dateView.setText(dateFormat.format(item.getStartTime()));

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        this.timeView.setText(timeFormat.format(item.getStartTime()) + "-" + timeFormat.format(item.getEndTime()));

        Participant leader = this.findLeader();
        // If no participant matches, judgeView is cleared, so a reused row shows no other judge.
        if (leader != null) {
            // The label is the title, a full-width colon, then the name.
            this.judgeView.setText(leader.getTitle() + "：" + leader.getName());
        } else {
            this.judgeView.setText("");
        }

        // A non-empty flag other than "1" shows interConferenceLayout and hides the case link and
        // its arrow. A null, empty or "1" flag shows the link and makes interConferenceLayout
        // INVISIBLE, so it still keeps its space.
        if (!TextUtils.isEmpty(item.getIsSerialCase()) && !item.getIsSerialCase().equals("1")) {
            this.interConferenceLayout.setVisibility(View.VISIBLE);
            this.caseView.setVisibility(View.GONE);
            this.arrowView.setVisibility(View.GONE);
        } else {
            this.interConferenceLayout.setVisibility(View.INVISIBLE);
            this.caseView.setVisibility(View.VISIBLE);
            this.arrowView.setVisibility(View.VISIBLE);
        }

        // When court use is null or empty, typeView is hidden so that no blank label takes up
        // space.
        if (TextUtils.isEmpty(item.getCourtUse())) {
            this.typeView.setVisibility(GONE);
        } else {
            this.typeView.setVisibility(VISIBLE);
        }

        // Statuses 1, 2 and 5 use the normal background; statuses 3 and 4 use the error background
        // and grey content text. Any other status changes none of these settings, so a reused row
        // keeps the previous item's state styling.
        if (item.getStatus() == 1) {
            this.setBackgroundResource(R.mipmap.item_bg);
            this.stateView.setText(this.getContext().getString(R.string.begin));
            this.stateLayout.setBackgroundColor(this.getContext().getResources().getColor(R.color.darkGreen));
            this.stateView.setTextColor(this.getContext().getResources().getColor(R.color.text_darkGreen));
            this.contentView.setTextColor(this.getContext().getResources().getColor(R.color.item_normal_blue));
        } else {
            // This branch is reached for every status except 1. After the status 5 branch runs,
            // none of the checks below match.
            if (item.getStatus() == 5) {
                this.setBackgroundResource(R.mipmap.item_bg);
                this.stateView.setText(this.getContext().getString(R.string.stop));
                this.stateLayout.setBackgroundColor(this.getContext().getResources().getColor(R.color.lightGreen));
                this.stateView.setTextColor(this.getContext().getResources().getColor(R.color.text_lightGreen));
                this.contentView.setTextColor(this.getContext().getResources().getColor(R.color.item_normal_blue));
            }

            if (item.getStatus() == 2) {
                this.setBackgroundResource(R.mipmap.item_bg);
                this.stateView.setText(this.getContext().getString(R.string.hava_in_hand));
                this.stateLayout.setBackgroundColor(this.getContext().getResources().getColor(R.color.lightGreen));
                this.stateView.setTextColor(this.getContext().getResources().getColor(R.color.text_lightGreen));
                this.contentView.setTextColor(this.getContext().getResources().getColor(R.color.item_normal_blue));
            } else if (item.getStatus() == 3) {
                this.setBackgroundResource(R.mipmap.item_bg_error);
                this.stateView.setText(this.getContext().getString(R.string.finished));
                this.stateLayout.setBackgroundColor(this.getContext().getResources().getColor(R.color.darkGreen));
                this.stateView.setTextColor(this.getContext().getResources().getColor(R.color.text_darkGreen));
                this.contentView.setTextColor(this.getContext().getResources().getColor(R.color.item_out_time_gray));
            } else if (item.getStatus() == 4) {
                this.setBackgroundResource(R.mipmap.item_bg_error);
                this.stateView.setText(this.getContext().getString(R.string.out_of_data));
                this.stateLayout.setBackgroundColor(this.getContext().getResources().getColor(R.color.darkGreen));
                this.stateView.setTextColor(this.getContext().getResources().getColor(R.color.text_darkGreen));
                this.contentView.setTextColor(this.getContext().getResources().getColor(R.color.item_out_time_gray));
            }
        }
    }

    /**
     * Posts message type 12294 carrying the bound item's series cases to the default EventBus.
     * MeetItemViewImpl calls this when the case link is tapped.
     */
    public void postSeriesCases() {
        BusMsg msg = new BusMsg();
        msg.setMsgType(12294);
        msg.setData(this.item.getSeriesCases());
        org.greenrobot.eventbus.EventBus.getDefault().post(msg);
    }
}
