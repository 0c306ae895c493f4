/*
 * A message for the bus: a code in what, up to two int arguments and an object. Instances are
 * created only through the obtain overloads, which all funnel into the four-argument one. Each
 * overload fills any int it does not take with Integer.MIN_VALUE.
 */
package com.valvirex.eventbus;

import android.os.Bundle;

import java.util.Locale;

/**
 * Immutable once built: fields are set only inside obtain and there are no setters.
 */
public final class BusMessage {
    private int arg1;
    private int arg2;
    private Object obj;
    private Bundle bundle;
    /**
     * The code that subscribers filter on; NemoSDK, for example, subscribes to a set of these
     * values.
     */
    private int what;

    private BusMessage() {
    }

    public static BusMessage obtain(int what) {
        // Integer.MIN_VALUE marks an argument that was not supplied, so a real argument of that
        // value looks the same.
        return obtain(what, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
    }

    public static BusMessage obtain(int what, int arg1) {
        return obtain(what, arg1, Integer.MIN_VALUE, null);
    }

    public static BusMessage obtain(int what, int arg1, int arg2, Object obj) {
        // Every call allocates a new instance; nothing is pooled or reused.
        BusMessage msg = new BusMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;

        return msg;
    }

    /**
     * arg2 is left unset here: obtain(7, 2, x) gives arg1 2, arg2 Integer.MIN_VALUE and obj x.
     */
    public static BusMessage obtain(int what, int arg1, Object obj) {
        return obtain(what, arg1, Integer.MIN_VALUE, obj);
    }

    public static BusMessage obtain(int what, Object obj) {
        return obtain(what, Integer.MIN_VALUE, Integer.MIN_VALUE, obj);
    }

    public int getWhat() {
        return what;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * Locale.US keeps the digits in ASCII whatever the device locale is.
     */
    @Override public String toString() {
        return String.format(Locale.US,
            "Msg{what: %d, arg1: %d, arg2: %d, obj: %s, bundle: {%s}}",
            what, arg1, arg2, obj, bundle);
    }
}
