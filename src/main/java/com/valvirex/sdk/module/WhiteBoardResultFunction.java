/*
 * RxJava flatMap step that binds a WhiteBoardHandler and uid and hands each non-empty parsed map
 * to handleWhiteboardResult, returning its observable of start data or its error.
 */
package com.valvirex.sdk.module;

import io.reactivex.functions.Function;

import java.util.Map;

final class WhiteBoardResultFunction implements Function {
    private final WhiteBoardHandler handler;
    private final String uid;

    private WhiteBoardResultFunction(WhiteBoardHandler handler, String uid) {
        this.handler = handler;
        this.uid = uid;
    }

    public static Function create(WhiteBoardHandler handler, String uid) {
        return new WhiteBoardResultFunction(handler, uid);
    }

    @Override
    public Object apply(Object obj) {
        return WhiteBoardHandler.handleWhiteboardResult(this.handler, this.uid, (Map) obj);
    }
}
