/*
 * Replaces each key with the value the held map stores for it at the moment of the call.
 */
package com.valvirex.eventbus;

import io.reactivex.functions.Function;

import java.util.Map;

final class StickyLookupFunction implements Function {
    private final Map map;

    private StickyLookupFunction(Map map) {
        this.map = map;
    }

    public static Function of(Map map) {
        return new StickyLookupFunction(map);
    }

    @Override public Object apply(Object t) {
        return map.get(t);
    }
}
