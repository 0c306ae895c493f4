package com.valvirex.sdk.module;

import com.valvirex.eventbus.BusMessage;

/**
 * Bus consumer that casts every received object to BusMessage and dispatches it to handleMessage.
 */
final class CallMessageConsumer implements io.reactivex.functions.Consumer {

    private final CallModule callModule;

    private CallMessageConsumer(CallModule callModule) {
        this.callModule = callModule;
    }

    public static io.reactivex.functions.Consumer create(CallModule callModule) {
        return new CallMessageConsumer(callModule);
    }

    @Override
    public void accept(Object msg) {
        callModule.handleMessage((BusMessage) msg);
    }
}
