package com.valvirex.eventbus;

import io.reactivex.functions.Predicate;

/**
 * Matches a message whose what appears in interests. The array is held by reference, so changing
 * it later changes matching.
 */
final class InterestPredicate implements Predicate {
    private final RxBus bus;
    private final Integer[] interests;

    private InterestPredicate(RxBus bus, Integer[] interests) {
        this.bus = bus;
        this.interests = interests;
    }

    public static Predicate of(RxBus bus, Integer[] interests) {
        return new InterestPredicate(bus, interests);
    }

    @Override public boolean test(Object t) {
        // Items must be BusMessage. Each test is a linear scan of interests.
        return bus.indexOf(interests, ((BusMessage) t).getWhat()) >= 0;
    }
}
