/*
 * Orders materials by ascending time, returning 0 when times are equal. Explicit branches avoid
 * the overflow that subtracting two longs into an int could cause.
 */
package com.zennotec.model.material;

import java.util.Comparator;

public class MaterialSort implements Comparator<Material> {
    @Override
    public int compare(Material first, Material second) {
        if (first.getTime() < second.getTime()) {
            return -1;
        }
        if (first.getTime() > second.getTime()) {
            return 1;
        }
        return 0;
    }
}
