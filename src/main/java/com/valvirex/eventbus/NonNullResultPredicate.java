/*
 * Stateless filter that drops null items; every getInstance call returns the one shared instance.
 */
package com.valvirex.eventbus;

import io.reactivex.functions.Predicate;

final class NonNullResultPredicate implements Predicate {
    private static final NonNullResultPredicate INSTANCE = new NonNullResultPredicate();

    private NonNullResultPredicate() {

    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override public boolean test(Object t) {
        return t != null;
    }
}
