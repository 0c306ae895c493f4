/*
 * Shows the user's meetings in a pull-to-refresh list with a local search box, two empty-state
 * layouts and a popup for series cases. afterViews runs once views are bound: it attaches the
 * presenter, goes back to login when there is no user, then sets up the list and popup and starts
 * a load. The presenter answers through showMeetList, which keeps the full list in meetItems and
 * reapplies the search text; isLoading blocks filtering until that answer arrives. EventBus
 * messages post the chosen meeting and, on receipt, open the series popup or handle the
 * double-back exit.
 */
package com.zennotec.home.meet;

import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.FileLogger;
import app.util.ToastUtils;
import ui.ActivityManager;
import ui.BaseFragment;

import com.valvirex.sdk.otf.NemoSDK;
import com.zennotec.application.NemoApplication;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.home.adapter.MeetItemAdapter;
import com.zennotec.home.view.SeriesCasesView;
import com.zennotec.home.view.SeriesCasesViewImpl;
import com.zennotec.model.BusMsg;
import com.zennotec.model.meet.MeetItem;
import com.zennotec.model.meet.SeriesCases;
import com.zennotec.view.list.PullListView;
import com.zennotec.yhy.bjyft.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetFragment extends BaseFragment implements MeetingPresenter, PullListView.XListViewListener {
    protected RelativeLayout meetSearchLay;
    protected PullListView meetListView;
    protected RelativeLayout searchNoneLay;
    protected RelativeLayout noneDataLay;
    protected RelativeLayout mask;
    protected EditText searchEdt;
    protected MeetItemAdapter meetItemAdapter;
    protected MeetPresenterBase mPresenter;
    protected SeriesCasesView seriesCasesView;
    private PopupWindow popupWindow;
    /**
     * Full unfiltered result of the last load; the adapter may show a filtered copy, and
     * showMeetList refills this list in place.
     */
    private List<MeetItem> meetItems = new ArrayList<>();
    /**
     * True from each load request until showMeetList runs; while true, filterMeetList ignores
     * search input.
     */
    private boolean isLoading = false;
    /**
     * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
     * the hint.
     */
    private long lastBackPressTime = 0L;

    /**
     * Undoes clickCkca's showView(R.id.mask), hiding the mask and showing the list again.
     */
    private void onPopupDismiss() {
        showView(R.id.meetList);
    }

    @Override
    public void onResult(String info) {
        // Skips the toast when a late callback arrives after the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.show(getActivity(), info);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching clears pending requests and unregisters this fragment from EventBus before it
        // is destroyed.
        this.mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            noneDataLay.setVisibility(View.GONE);
            // Each time the fragment is shown again it hides the no-data layout and logs out of
            // NemoSDK, as afterViews and onPause also do.
            NemoSDK.getInstance().logout();

        }
    }

    protected void afterViews() {
        FileLogger.getInstance().log("MeetFragment", "afterViews");
        mPresenter.attachView(this);
        // Without a user, the method returns before the list or popup are set up, so popupWindow
        // stays null until clickCkca builds it.
        if (null == NemoApplication.getInstance().user) {
            FileLogger.getInstance().log("MeetFragment", "用户信息为空，返回到登录页面");
            onResult(getString(R.string.zjhm_null));
            ((HomeBaseActivity) getActivity()).setStateAndShow(0);
            return;
        }
        setupListView();
        initPopup();
        mPresenter.loadMeetList();
        isLoading = true;
        // In MeetFragmentImpl this runs 200 ms later; the text change it causes calls
        // filterMeetList, which returns at once while isLoading is still true.
        clearSearch();
        NemoSDK.getInstance().logout();

    }

    protected void clearSearch() {
        noneDataLay.setVisibility(View.GONE);
        searchEdt.setText("");
    }

    public void enterMeeting(MeetItem meetItem) {
        FileLogger.getInstance().log("MeetFragment", "准备入会");
        BusMsg busMsg = new BusMsg();
        busMsg.setMsgType(12290);
        busMsg.setData(meetItem);
        // Posted sticky, so a subscriber that registers after this call still receives the meeting
        // item; then the activity switches state.
        EventBus.getDefault().postSticky(busMsg);
        ((HomeBaseActivity) getActivity()).setStateAndShowLeft(3);
    }

    public void logout() {
        mPresenter.logout();
    }

    public void initPopup() {
        // 展示sercaseview的popupview
        int width = CommonUtils.getScreenWidth();
        seriesCasesView = SeriesCasesViewImpl.create(getActivity());
        // Integer division runs first: for a width of 1080 this gives 108 * 9 = 972, and a width
        // of 1085 also gives 972.
        popupWindow = new PopupWindow(seriesCasesView, width / 10 * 9, CommonUtils.dp2px(getActivity(), 397.0F));
        popupWindow.setFocusable(true);
        // A background drawable is set so that outside touches can dismiss the popup on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(()-> onPopupDismiss());
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
    }

    @Override
    public void onPause() {
        super.onPause();
        noneDataLay.setVisibility(View.GONE);
        NemoSDK.getInstance().logout();
    }

    public void setupListView() {
        // Loading more is switched off, which leaves the empty onLoadMore unused; only
        // pull-to-refresh loads.
        meetListView.setPullLoadEnable(false);
        meetListView.setAdapter(meetItemAdapter);
        // 注册刷新监听器
        meetListView.setXListViewListener(this);
        // Empties the cached list so nothing from an earlier load shows before the first result
        // arrives.
        meetItems.clear();
        meetItemAdapter.notifyDataSetChanged();
    }

    protected void hideKeyboard() {
        CommonUtils.hideSoftInput(searchEdt);
    }

    public void updateRefreshTime() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            meetListView.stopRefresh();
            // Refresh time is shown as hours, minutes and seconds, for example 14:05:09.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String time = sdf.format(new Date());
            meetListView.setRefreshTime(time);
        }
    }

    /**
     * Each case sets all four layouts; the mask case keeps the list visible under it. An unknown
     * id changes nothing.
     */
    public void showView(int id) {
        switch (id) {
            case R.id.meetList:
                meetListView.setVisibility(View.VISIBLE);
                searchNoneLay.setVisibility(View.GONE);
                noneDataLay.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                break;
            case R.id.searchNone:
                meetListView.setVisibility(View.GONE);
                searchNoneLay.setVisibility(View.VISIBLE);
                noneDataLay.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                break;
            case R.id.noneDataLay:
                meetListView.setVisibility(View.GONE);
                searchNoneLay.setVisibility(View.GONE);
                noneDataLay.setVisibility(View.VISIBLE);
                mask.setVisibility(View.GONE);
                break;
            case R.id.mask:
                meetListView.setVisibility(View.VISIBLE);
                searchNoneLay.setVisibility(View.GONE);
                noneDataLay.setVisibility(View.GONE);
                mask.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    protected void filterMeetList() {
        // A filter run during a load would work on the old list; showMeetList calls this method
        // again once loading ends.
        if (isLoading) {
            return;
        }
        // Keeps the cursor at the end of the text after each change.
        searchEdt.setSelection(searchEdt.getText().length());
        String filterKey = searchEdt.getText().toString().trim();
        // An empty or all-blank key restores the full list and picks the no-data or list layout by
        // its size.
        if (TextUtils.isEmpty(filterKey)) {
            meetItemAdapter.setItems(meetItems);
            if (meetItems.size() == 0) {
                showView(R.id.noneDataLay);
            } else {
                showView(R.id.meetList);
            }
            return;
        }

        List<MeetItem> meetItemList = new ArrayList<>();
        for (MeetItem meetItem : meetItems) {
            // Plain, case-sensitive substring match on the meeting's own content or name.
            if (meetItem.getContent().contains(filterKey) || meetItem.getName().contains(filterKey)) {
                meetItemList.add(meetItem);
            }
            // An item that already matched is not checked again against its series cases.
            if (meetItemList.contains(meetItem)) {
                continue;
            }
            // Series cases are searched only when the flag is "1"; the break adds the item once
            // even if several cases match.
            if (meetItem.getIsSerialCase().equals("1")) {
                for (SeriesCases seriesCases : meetItem.getSeriesCases()) {
                    if (seriesCases.getContent().contains(filterKey) || seriesCases.getName().contains(filterKey)) {
                        meetItemList.add(meetItem);
                        break;
                    }
                }
            }
        }
        if (meetItemList.size() == 0) {
            showView(R.id.searchNone);
        } else {
            showView(R.id.meetList);
        }
        meetItemAdapter.setItems(meetItemList);
    }

    protected void limitSearchLength(CharSequence charSequence, final TextView txtView, int before, int start, int count) {
        // Over 50 characters, the new input is dropped and the text around it kept. For
        // example, typing at the end of 50 characters gives start 50, so the first 50 are kept.
        // The cut text is never longer than 50, so the setText call does not trip this check
        // again.
        if (charSequence.length() > 50) {
            ToastUtils.show(getActivity(), "不能超过50个字");
            String s = charSequence.toString().substring(0, start) + charSequence.toString().substring(start + count);
            searchEdt.setText(s);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickCkca(BusMsg busMsg) {
        // Every BusMsg subscriber gets every message, so each handler checks its own type and
        // ignores the rest.
        if (busMsg.getMsgType() != 12294) {
            return;
        }
        // When afterViews returned early the popup does not exist yet; this message only builds it
        // and is then dropped.
        if (popupWindow == null) {
            initPopup();
            return;
        }
        // A second message while the popup is open is ignored, so it is never shown twice.
        if (popupWindow.isShowing()) {
            return;
        }
        CommonUtils.hideSoftInput(searchEdt);
        // The message data is cast unchecked; a 12294 message must carry a List of SeriesCases.
        List<SeriesCases> seriesCases = (List<SeriesCases>) busMsg.getData();
        seriesCasesView.updateCases(seriesCases, popupWindow);
        showView(R.id.mask);
        // 显示PopupWindow
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void showDialog() {
        ((HomeBaseActivity) getActivity()).showDialog();
    }

    @Override
    public void logoutAndRestart() {
        ((HomeBaseActivity) getActivity()).logoutAndRestart();
    }

    @Override
    public void hideDialog() {
        ((HomeBaseActivity) getActivity()).hideDialog();
    }

    @Override
    public void onLoadMore() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BusMsg busMsg) {
        if (busMsg.getMsgType() != 12289) {
            return;
        }
        if (!isAdded() || isHidden()) {
            return;
        }
        // 两秒内再次按返回键则退出应用
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            ActivityManager.clearStack();
            Process.killProcess(Process.myPid());
            return;
        }
        onResult(getString(R.string.click_back_exit_application));
        // Example: presses at 10000 and 11500 ms differ by 1500 and exit; a second press at 12500
        // ms only repeats the hint and resets the time.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the server; updateRefreshTime later stops the refresh
        // animation.
        mPresenter.loadMeetList();
        isLoading = true;
    }

    @Override
    public void showMeetList(List<MeetItem> meetItems) {
        // Locks on the activity's stateLock, which the activity can share; the items are copied
        // into meetItems rather than keeping the caller's list.
        synchronized(((HomeBaseActivity) getActivity()).stateLock) {
            isLoading = false;
            this.meetItems.clear();
            this.meetItems.addAll(meetItems);
            updateRefreshTime();
            meetItemAdapter.setItems(this.meetItems);
            if (this.meetItems.size() == 0) {
                showView(R.id.noneDataLay);
            } else {
                showView(R.id.meetList);
            }
            // Runs after isLoading is cleared, so any search text typed during the load now
            // filters the new list and may switch to the search-empty layout.
            filterMeetList();
        }
    }

    @Override
    public void onLoading() {
        // onLoading and onDismiss both pass on to the host activity's dialog.
        showDialog();
    }

    @Override
    public void onDismiss() {
        hideDialog();
    }
}
