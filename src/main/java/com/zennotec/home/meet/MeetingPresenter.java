/*
 * Calls MeetPresenterBase makes into its screen: list delivery, loading-dialog toggling, and
 * restart after logout.
 */
package com.zennotec.home.meet;

import com.zennotec.model.meet.MeetItem;

import java.util.List;

import ui.PageCallback;

// 会议列表页面回调
public interface MeetingPresenter extends PageCallback {

    void showMeetList(List<MeetItem> meetItems);

    void logoutAndRestart();

    void showDialog();

    void hideDialog();
}
