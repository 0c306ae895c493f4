/*
 * A shared, stateless RxJava predicate that lets a parsed map through only when it is non-null and
 * holds at least one entry.
 */
package com.valvirex.sdk.module;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class NonEmptyMapFilter implements Predicate {
    private static final NonEmptyMapFilter instance = new NonEmptyMapFilter();

    private NonEmptyMapFilter() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean test(Object obj) {
        Map map = (Map) obj;
        return map != null && !map.isEmpty();
    }
}
