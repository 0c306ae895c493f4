/*
 * A Serializable holder for a device's name, with a plain getter and setter and @Keep against code
 * shrinking.
 */
package com.zennotec.model.meet;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A court device taking part in a hearing.
 */
@Keep
public class Device implements Serializable {
    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
