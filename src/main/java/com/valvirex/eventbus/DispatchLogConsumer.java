/*
 * Debug hook for RxBus subscriptions: logs each event with the wrapped consumer's string form, but
 * never passes the event to that consumer.
 */
package com.valvirex.eventbus;

import android.log.L;

import io.reactivex.functions.Consumer;

final class DispatchLogConsumer implements Consumer {
    private final Consumer consumer;

    private DispatchLogConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    public static Consumer of(Consumer consumer) {
        return new DispatchLogConsumer(consumer);
    }

    @Override public void accept(Object t) {
        L.d("Rxbus", String.format("dispatch event %s to %s", t, consumer));
    }
}
