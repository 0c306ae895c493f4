/*
 * Passes only items that are keys of the held map; with a ConcurrentHashMap, a null item throws.
 */
package com.valvirex.eventbus;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class MapKeyPredicate implements Predicate {
    private final Map map;

    private MapKeyPredicate(Map map) {
        this.map = map;
    }

    public static Predicate of(Map map) {
        return new MapKeyPredicate(map);
    }

    @Override public boolean test(Object t) {
        return map.containsKey(t);
    }
}
