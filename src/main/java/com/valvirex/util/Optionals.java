/*
 * A null-safe emptiness test: isEmtpy treats a null collection the same as one with no elements.
 */
package com.valvirex.util;

import java.util.Collection;

public final class Optionals {
    private Optionals() {
    }

    public static boolean isEmtpy(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
