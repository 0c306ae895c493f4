/*
 * Loads the meeting list with two chained requests: it fetches the server time, checks the
 * response code, then asks for meetings from a start time that CommonUtils.getStartDate derives
 * from that time. The result is sorted with MeetSort and passed to the attached view, and every
 * failure path hands over an empty list plus a toast. attachView must come before loadMeetList or
 * logout, since their callbacks use view. detachView clears pending requests and unregisters the
 * view from EventBus. app and api are set by the subclass.
 */
package com.zennotec.home.meet;

import android.text.TextUtils;

import app.log.FileLogger;
import app.net.BaseApi;
import net.DownloadObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.application.NemoApplication;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.model.MeetSort;
import com.zennotec.model.home.User;
import com.zennotec.model.meet.MeetItem;
import com.zennotec.yhy.bjyft.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MeetPresenterBase {

    /**
     * Set by attachView and nulled by detachView, after the pending requests are cleared.
     */
    private MeetingPresenter view;

    /**
     * Collects the Disposable of each request in its onStart so detachView can cancel them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 校验响应信息有效性
     */
    private boolean checkResponse(JSONObject response) {
        FileLogger.getInstance().logEncryptedQuietly("MeetPresenter", "网络 getServiceTime success <=  :" + response.toString());
        // A missing code or any value other than 200 makes filter drop the response, so flatMap
        // never sends the meeting request.
        if (!response.containsKey("code") || response.getIntValue("code") != 200) {
            view.hideDialog();
            view.onResult(app.getString(R.string.data_err));
            return false;
        }
        return true;
    }

    private ObservableSource buildMeetRequest(JSONObject response) {
        Date date = new Date();
        date.setTime(response.getJSONObject("data").getLongValue("serverTime"));
        Map<String, String> params = new HashMap<>();
        params.put("lx", "2");
        // 开始时间
        params.put("startTime", Long.toString(CommonUtils.getStartDate(date).getTime()));
        // 结束时间
        params.put("endTime", "");
        // Keyed by app.user's zjhm; MeetFragment only starts its first load after checking
        // app.user is non-null.
        return api.getMeeting(app.user.getZjhm(), params);
    }

    protected NemoApplication app;
    protected BaseApi api;

    public void attachView(Object view) {
        this.view = (MeetingPresenter) view;
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this.view)) {
            EventBus.getDefault().register(this.view);
        }
    }

    public void detachView() {
        disposables.clear();
        EventBus.getDefault().unregister(view);
        view = null;
    }

    public void loadMeetList() {
        // Server time and the meeting query run as one chain, so a failure in either step reaches
        // the same onFailed.
        api.getServerTime().filter(response -> checkResponse(response)).flatMap(response -> buildMeetRequest(response))
                .subscribe(new DownloadObserver<JSONObject>() {
                    @Override
                    protected void onStart(Disposable disposable) {
                        super.onStart(disposable);
                        disposables.add(disposable);
                        view.showDialog();
                    }

                    @Override
                    protected void onSuccess(JSONObject data) {
                        super.onSuccess(data);
                        view.hideDialog();
                        // A rejected meeting response still delivers an empty list, so the
                        // fragment clears isLoading and shows the no-data layout.
                        if (!data.containsKey("code") || data.getIntValue("code") != 200) {
                            view.showMeetList(new ArrayList<>());
                            view.onResult(app.getString(R.string.meets_load_fail));
                            return;
                        }
                        JSONObject object = data.getJSONObject("data");
                        // A response without reserveList counts as no meetings.
                        if (object.containsKey("reserveList")) {
                            List<MeetItem> meetItems = JSON.parseArray(object.getJSONArray("reserveList").toJSONString(),
                                    MeetItem.class);
                            // 排序
                            Collections.sort(meetItems, new MeetSort());
                            view.showMeetList(meetItems);
                        } else {
                            view.showMeetList(new ArrayList<>());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        super.onFailed(e);
                        // Handing over an empty list resets the fragment's loading state even
                        // though the request failed.
                        view.showMeetList(new ArrayList<>());
                        FileLogger.getInstance().logEncryptedQuietly("MeetPresenter", "网络 getServiceTime/getMeetList fail");
                        view.hideDialog();
                        view.onResult(app.getString(R.string.net_err));
                    }
                });
    }

    public void logout() {
        User user = app.user;
        // With no user or an empty zjhm this returns silently: no request, no dialog and no
        // restart.
        if (user == null || TextUtils.isEmpty(user.getZjhm())) {
            return;
        }
        api.logout(user.getZjhm()).subscribe(new DownloadObserver<JSONObject>() {
            @Override
            protected void onStart(Disposable disposable) {
                super.onStart(disposable);
                disposables.add(disposable);
                view.showDialog();
            }

            @Override
            protected void onSuccess(JSONObject data) {
                super.onSuccess(data);
                FileLogger.getInstance().logEncryptedQuietly("MeetPresenter", "网络 unLogin success <=  :" + data.toString());
            }

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                FileLogger.getInstance().logEncryptedQuietly("MeetPresenter", "网络 unLogin fail");
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                // Hides the dialog, releases the api, then asks the view to log out and restart.
                view.hideDialog();
                // 释放BaseApi
                api.release();
                // logoutAndRestart
                view.logoutAndRestart();
            }
        });
    }
}
