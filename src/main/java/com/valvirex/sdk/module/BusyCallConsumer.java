/*
 * Declines a call as busy on the call engine. The received object is the call index and is unboxed
 * as an int, so any other type fails the cast.
 */
package com.valvirex.sdk.module;

final class BusyCallConsumer implements io.reactivex.functions.Consumer {

    private final CallModule callModule;

    private BusyCallConsumer(CallModule callModule) {
        this.callModule = callModule;
    }

    public static io.reactivex.functions.Consumer create(CallModule callModule) {
        return new BusyCallConsumer(callModule);
    }

    @Override
    public void accept(Object msg) {
        callModule.callEngine.declineCall((int) msg, "BUSY");
    }
}
