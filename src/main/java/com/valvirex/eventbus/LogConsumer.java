/*
 * Debug hook that logs each event emitted by a sticky observation; one stateless instance serves
 * every caller.
 */
package com.valvirex.eventbus;

import android.log.L;

import io.reactivex.functions.Consumer;

final class LogConsumer implements Consumer {
    private static final LogConsumer INSTANCE = new LogConsumer();

    private LogConsumer() {

    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object t) {
        L.d("Rxbus", String.format("dispatch event %s", t));
    }
}
