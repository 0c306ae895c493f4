/*
 * A Serializable holder for the party's zjhm, with @Keep so code shrinking leaves the field and
 * its accessors in place.
 */
package com.zennotec.model.home;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The logged-in party, as the login reply's data carries it.
 */
@Keep
public class User implements Serializable {
    /**
     * 证件号码: the id number, also the party's socket account.
     */
    private String zjhm;

    public String getZjhm() {
        return this.zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }
}
