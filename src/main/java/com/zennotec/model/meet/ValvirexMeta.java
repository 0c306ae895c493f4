/*
 * Serializable pair of a meeting number and a password, both starting as empty strings through
 * field initializers.
 */
package com.zennotec.model.meet;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ValvirexMeta implements Serializable {
    private String ValvirexNumber = "";
    /**
     * The password is a plain String field, so it is included whenever the object is serialized.
     */
    private String ValvirexPassword = "";

    public String getValvirexNumber() {
        return this.ValvirexNumber;
    }

    public String getValvirexPassword() {
        return this.ValvirexPassword;
    }

    /**
     * The setter stores null as passed, which replaces the empty-string default.
     */
    public void setValvirexNumber(String ValvirexNumber) {
        this.ValvirexNumber = ValvirexNumber;
    }

    public void setValvirexPassword(String ValvirexPassword) {
        this.ValvirexPassword = ValvirexPassword;
    }
}
