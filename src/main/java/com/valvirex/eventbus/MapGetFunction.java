/*
 * Maps a key to its value in the held map, letting an Rx pipeline turn sticky event types into
 * stored messages.
 */
package com.valvirex.eventbus;

import io.reactivex.functions.Function;

import java.util.Map;

final class MapGetFunction implements Function {
    private final Map map;

    private MapGetFunction(Map map) {
        this.map = map;
    }

    public static Function of(Map map) {
        return new MapGetFunction(map);
    }

    @Override public Object apply(Object t) {
        return map.get(t);
    }
}
