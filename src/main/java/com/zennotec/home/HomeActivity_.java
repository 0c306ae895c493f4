/*
 * Sets up the home activity: during onCreate it swaps in its own view-change notifier so that
 * initFromApplication can register this activity with it. Setting the activity_home layout then
 * fires onViewChanged, which builds the fragments through initFragments. Screen, alert and SDK
 * callbacks from HomeBaseActivity are re-posted to the UI thread through UiThreadExecutor and run
 * the base behaviour unchanged. The alert and close notice wait 1000 ms before running; the others
 * run with no delay.
 */
package com.zennotec.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.socket.AndroidSocketClient;

import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.VideoInfo;
import com.zennotec.application.NemoApplication;
import com.zennotec.yhy.bjyft.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class HomeActivity_ extends HomeBaseActivity implements HasViews, OnViewChangedListener {
    
    /**
     * Receives the listener registered in initFromApplication; every setContentView overload
     * notifies it, so every layout change calls initFragments again.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    
    /**
     * Fills the fields HomeBaseActivity reads: appState for inCall and user, and socketClient for
     * connect and disconnect. The static register call attaches this activity to whichever
     * notifier is current, which onCreate has just set to binder.
     */
    private void initFromApplication(Bundle savedInstanceState) {
        appState = NemoApplication.getInstance();
        socketClient = AndroidSocketClient.getInstance(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    
    @Override
    protected void showFragment(final int animate) {
        // An empty id and zero delay post the base call to the UI thread, so SDK and worker-thread
        // callers can change screens; showFragment then commits its fragment transaction there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeActivity_.super.showFragment(animate);
            }
        }, 0L);
    }
    
    @Override
    public void showAlert(final String content) {
        // Waits 1000 ms before showing, so an alert raised together with a screen change, as in
        // logoutAndRestart, runs after that change has been posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeActivity_.super.showAlert(content);
            }
        }, 1000L);
    }
    
    @Override
    public void showCloseNotice() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeActivity_.super.showCloseNotice();
            }
        }, 1000L);
    }
    
    @Override
    public void onCallStateChange(final NemoSDKListener.CallState type, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeActivity_.super.onCallStateChange(type, message);
            }
        }, 0L);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, and the layout is set last, so
        // initFragments runs only once the activity_home container exists.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        initFromApplication(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.activity_home);
    }
    
    @Override
    public void onKickOut(final int oldClientStatus, final int newClientStatus) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeActivity_.super.onKickOut(oldClientStatus, newClientStatus);
            }
        }, 0L);
    }
    
    @Override
    public void onVideoDataSourceChange(final List<VideoInfo> dataSource) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeActivity_.super.onVideoDataSourceChange(dataSource);
            }
        }, 0L);
    }
    
    @Override
    public void onViewChanged(HasViews holder) {
        // Runs after each setContentView, creating fresh fragments and dialogs and showing the
        // login screen (state 0).
        initFragments();
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        binder.notifyViewChanged(this);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.notifyViewChanged(this);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.notifyViewChanged(this);
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
