/*
 * Receives the whole roster, keyed by int, each time it changes.
 */
package com.valvirex.sdk.module;

import android.util.SparseArray;

import com.valvirex.module.call.data.RosterElement;

public interface RosterListener {
    void onRosterChanged(SparseArray<RosterElement> roster);
}
