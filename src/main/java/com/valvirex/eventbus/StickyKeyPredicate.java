/*
 * Passes only items present as keys in the held map; this is the first step of a sticky-event
 * lookup.
 */
package com.valvirex.eventbus;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class StickyKeyPredicate implements Predicate {
    private final Map map;

    private StickyKeyPredicate(Map map) {
        this.map = map;
    }

    public static Predicate of(Map map) {
        return new StickyKeyPredicate(map);
    }

    @Override public boolean test(Object t) {
        return map.containsKey(t);
    }
}
