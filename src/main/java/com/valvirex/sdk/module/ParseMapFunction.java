/*
 * Turns the raw whiteboard string into a map of string keys to string values through JsonUtil, as
 * the map step of the start-whiteboard chain.
 */
package com.valvirex.sdk.module;

import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Function;

import java.util.Map;

final class ParseMapFunction implements Function {
    private final WhiteBoardHandler whiteBoardHandler;

    private ParseMapFunction(WhiteBoardHandler whiteBoardHandler) {
        this.whiteBoardHandler = whiteBoardHandler;
    }

    public static Function create(WhiteBoardHandler whiteBoardHandler) {
        return new ParseMapFunction(whiteBoardHandler);
    }

    @Override
    public Object apply(Object obj) {
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type, which a
        // plain Map.class would lose to erasure.
        return (Map) JsonUtil.toObject((String) obj, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
