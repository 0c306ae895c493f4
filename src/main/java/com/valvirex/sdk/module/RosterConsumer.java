/*
 * Hands a roster SparseArray to CallModule.notifyRoster. CallModule subscribes it on an io thread
 * for message 3080, so the roster listener runs there rather than on the call looper.
 */
package com.valvirex.sdk.module;

import android.util.SparseArray;

import com.valvirex.module.call.data.RosterElement;

final class RosterConsumer implements io.reactivex.functions.Consumer {

    private final CallModule callModule;

    private RosterConsumer(CallModule callModule) {
        this.callModule = callModule;
    }

    public static io.reactivex.functions.Consumer create(CallModule callModule) {
        return new RosterConsumer(callModule);
    }

    @Override
    public void accept(Object o) {
        callModule.notifyRoster((SparseArray<RosterElement>) o);
    }
}
