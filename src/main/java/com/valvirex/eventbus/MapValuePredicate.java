/*
 * Passes only items that are currently values of the held map; each test scans the values, so cost
 * grows with map size.
 */
package com.valvirex.eventbus;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class MapValuePredicate implements Predicate {
    private final Map map;

    private MapValuePredicate(Map map) {
        this.map = map;
    }

    public static Predicate of(Map map) {
        return new MapValuePredicate(map);
    }

    @Override public boolean test(Object t) {
        return map.containsValue(t);
    }
}
