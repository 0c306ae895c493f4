package com.valvirex.eventbus;

import io.reactivex.functions.Predicate;

final class EventTypePredicate implements Predicate {
    private final Integer eventType;

    private EventTypePredicate(Integer eventType) {
        this.eventType = eventType;
    }

    public static Predicate of(Integer eventType) {
        return new EventTypePredicate(eventType);
    }

    @Override public boolean test(Object t) {
        // Compares by value after unboxing, so a null eventType throws on the first test. Items
        // must be BusMessage.
        return eventType == ((BusMessage) t).getWhat();
    }
}
