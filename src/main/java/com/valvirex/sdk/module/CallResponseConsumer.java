/*
 * Forwards an incoming call to the engine. The received object must be a BusMessage whose arg1 is
 * the call index and whose obj is the CallInfo; CallModule schedules it on the call looper for
 * messages 3003 and 3059.
 */
package com.valvirex.sdk.module;

import com.valvirex.eventbus.BusMessage;
import com.valvirex.module.call.data.CallInfo;

final class CallResponseConsumer implements io.reactivex.functions.Consumer {

    private final CallModule callModule;

    private CallResponseConsumer(CallModule callModule) {
        this.callModule = callModule;
    }

    public static io.reactivex.functions.Consumer create(CallModule callModule) {
        return new CallResponseConsumer(callModule);
    }

    @Override
    public void accept(Object msg) {
        callModule.callEngine.onIncomingCall(((BusMessage) msg).getArg1(), (CallInfo) ((BusMessage) msg).getObj());
    }
}
