/*
 * Builds the case picker shown in a popup: show clears every case's selection on the current
 * meeting, sets the heading and calls filterCases, which rebuilds one CaseItemView row per
 * matching case. The rows edit the selected flags on the shared SeriesCases objects themselves, so
 * confirmSelection can scan the meeting's full case list, including cases the filter hides. Text
 * changes from the search field reach limitInput and filterCases through a subclass, which also
 * assigns the view fields.
 */
package com.zennotec.home.material.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.BusMsg;
import com.zennotec.model.meet.SeriesCases;

import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CaseSelectLayout extends RelativeLayout {
    protected LinearLayout materialCaseLay;
    protected RelativeLayout searchNone;
    protected EditText searchCaseEdt;
    protected TextView itemAddTxt;
    /**
     * Kept from show so dismissPopup can close it; null until show has run.
     */
    private PopupWindow popup;

    public CaseSelectLayout(Context context) {
        super(context);
    }

    private void showCases(List<SeriesCases> casesArrayList) {
        // Cleared first so each filter pass replaces the rows instead of appending to them.
        materialCaseLay.removeAllViews();

        CaseItemLayout itemLayout;
        // The update clause adds each row only after the body has created and bound it.
        for (Iterator iterator = casesArrayList.iterator(); iterator.hasNext(); materialCaseLay.addView(itemLayout)) {
            SeriesCases currentCase = (SeriesCases) iterator.next();
            itemLayout = CaseItemView.create(this.getContext());
            itemLayout.bind(currentCase);
        }
    }

    public void show(PopupWindow popupWindow) {
        this.popup = popupWindow;
        Iterator itr = HomeBaseActivity.currentMeeting.getSeriesCases().iterator();

        while (itr.hasNext()) {
            SeriesCases cases = (SeriesCases) itr.next();
            cases.setSelected(false);
        }

        // Source 1 labels the button for evidence; any other value labels it for material.
        if (HomeBaseActivity.currentMeeting.getSource() == 1) {
            this.itemAddTxt.setText("添加证据");
        } else {
            this.itemAddTxt.setText("添加材料");
        }

        this.filterCases();
    }

    protected void dismissPopup() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        }

    }

    protected void confirmSelection() {
        boolean hasSelected = false;
        Iterator itit = HomeBaseActivity.currentMeeting.getSeriesCases().iterator();

        while (itit.hasNext()) {
            if (((SeriesCases) itit.next()).isSelected()) {
                hasSelected = true;
                break;
            }
        }

        // The message carries only its type; the chosen cases stay marked on the meeting's list.
        if (hasSelected) {
            BusMsg busMsg = new BusMsg();
            busMsg.setMsgType(12296);
            EventBus.getDefault().post(busMsg);
            this.dismissPopup();
        } else {
            ToastUtils.show(this.getContext(), "请选择案件");
        }

    }

    protected void filterCases() {
        // Moves the cursor to the end, which keeps typing at the end after limitInput replaces the
        // text.
        this.searchCaseEdt.setSelection(this.searchCaseEdt.getText().length());
        String searchString = this.searchCaseEdt.getText().toString().trim();
        // Whitespace-only input counts as empty after trim and shows every case.
        if (TextUtils.isEmpty(searchString)) {
            this.searchNone.setVisibility(View.GONE);
            this.showCases(HomeBaseActivity.currentMeeting.getSeriesCases());
        } else {
            ArrayList<SeriesCases> filteredCases = new ArrayList<>();
            Iterator iterator = HomeBaseActivity.currentMeeting.getSeriesCases().iterator();

            while (iterator.hasNext()) {
                SeriesCases cases = (SeriesCases) iterator.next();
                // Case-sensitive substring match on name or content, e.g. searching 12 matches a
                // name containing 2012.
                if (cases.getName().contains(searchString) || cases.getContent().contains(searchString)) {
                    filteredCases.add(cases);
                }
            }

            if (filteredCases.size() == 0) {
                this.searchNone.setVisibility(View.VISIBLE);
            } else {
                this.searchNone.setVisibility(View.GONE);
            }

            this.showCases(filteredCases);
        }

    }

    // 超过50个字时截掉本次输入的内容
    protected void limitInput(CharSequence s, TextView editText, int start, int before, int count) {
        // Drops only the new input and keeps the text around it, e.g. start 50 keeps the first 50
        // characters. setText fires the watcher again, and the shortened text then filters normally.
        if (s.length() > 50) {
            ToastUtils.show(this.getContext(), "不能超过50个字");
            // For a paste in the middle, 52 characters with start 10 and count 5 keep characters
            // 0–9 and 15–51, 47 in all.
            String newstring = s.toString().substring(0, start) + s.toString().substring(start + count);
            this.searchCaseEdt.setText(newstring);
        }

    }

}
