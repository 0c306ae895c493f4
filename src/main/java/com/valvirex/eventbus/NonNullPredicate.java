/*
 * Stateless filter that drops null items; every getInstance call returns the same single instance.
 */
package com.valvirex.eventbus;

import io.reactivex.functions.Predicate;

final class NonNullPredicate implements Predicate {
    private static final NonNullPredicate INSTANCE = new NonNullPredicate();

    private NonNullPredicate() {

    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override public boolean test(Object t) {
        return t != null;
    }
}
