/*
 * Watches connectivity changes and republishes them for the call module. The constructor registers
 * this receiver, checks the current network once, and re-checks whenever sticky message 4163
 * arrives. Each check reads the active NetworkInfo, converts it to a NetworkState on an io thread,
 * drops null and unchanged states, and hands the rest to NetworkStateConsumer. sendNetworkState
 * posts sticky 1000, which CallModule routes to the engine, and currentNetworkState keeps the last
 * state that passed.
 */
package com.valvirex.sdk.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.NetworkState;

import com.valvirex.eventbus.BusMessage;
import com.valvirex.eventbus.RxBus;

import javax.inject.Inject;

public class NetworkMonitor extends BroadcastReceiver {

    NetworkState currentNetworkState;

    private boolean registered;

    private final RxBus eventBus;

    private Context context;

    @Inject
    public NetworkMonitor(Context context, RxBus eventBus) {
        this.eventBus = eventBus;
        registerReceiver(context);
        // Must be set before handleNetworkState below, which otherwise logs an error and returns
        // early.
        this.context = context;
        handleNetworkState();
        eventBus.observeSticky(4163).subscribe(NetworkRefreshConsumer.create(this));
    }

    private void checkAndSend(NetworkInfo networkInfo) {
        if(networkInfo == null){
            L.i("NetworkManager", "networkinfo is null");
            return;
        }
        // A null NetworkInfo stops here with a log; otherwise every later step runs on an io
        // thread rather than the caller's thread.
        io.reactivex.Observable.just(networkInfo).observeOn(io.reactivex.schedulers.Schedulers.io()).doOnNext(NetworkInfoConsumer.create(networkInfo))
                .map(NetworkStateMapper.getInstance()).filter(NetworkAvailabilityFilter.getInstance())
                .filter(NetworkStateChangeFilter.create(this)).subscribe(NetworkStateConsumer.create(this));
    }

    /**
     * Stores the new state if it differs from the current one; returns true when it changed.
     */
    static boolean checkStateChanged(NetworkMonitor monitor, NetworkState newState) {
        // Compares with equals, so a state equal to the stored one is dropped even if it is a
        // different object. The first state always counts as changed because nothing is stored
        // yet.
        NetworkState oldState = monitor.currentNetworkState;
        boolean same;
        if (oldState != null && oldState.equals(newState)) {
            same = true;
        } else {
            same = false;
        }
        if (!same) {
            monitor.currentNetworkState = newState;
        }
        L.i("NetworkManager",
                "checkAndSend same=" + same + ", oldNetworkState.isAvailable=" + monitor.currentNetworkState.isAvailable()
                + ", newNetworkState.isAvailable=" + newState.isAvailable());
        return !same;
    }

    public void handleNetworkState() {
        if(context == null){
            L.e("NetworkManager", "Context is null.");
            return;
        }
        try {
            // getActiveNetworkInfo gives null when there is no active network, and checkAndSend
            // then logs and drops it, so no state is posted. Any exception is logged and
            // swallowed.
            checkAndSend(((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo());
        } catch (Exception e) {
            e.printStackTrace();
            L.e("NetworkManager", "handleNetworkState exception, "+e.getMessage());
        }
    }


    public void registerReceiver(Context context) {
        registered = true;
        context.registerReceiver(this, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void sendNetworkState(NetworkState state) {
        L.i("NetworkManager", "sendNetworkState called, state=" + state);
        eventBus.postSticky(BusMessage.obtain(1000, state));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("NetworkManager", "onReceive called, context=" + context + ", intent=" +
                intent);
        // Only the connectivity action triggers a re-check; other intents are just logged.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            handleNetworkState();
            return;
        }
    }
}
