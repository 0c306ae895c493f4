/*
 * Passes only items still held as values in the map, so a stored message replaced after lookup is
 * dropped.
 */
package com.valvirex.eventbus;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class StickyValuePredicate implements Predicate {
    private final Map map;

    private StickyValuePredicate(Map map) {
        this.map = map;
    }

    public static Predicate of(Map map) {
        return new StickyValuePredicate(map);
    }

    @Override public boolean test(Object t) {
        return map.containsValue(t);
    }
}
