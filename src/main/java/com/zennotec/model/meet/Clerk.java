/*
 * Serializable record of one jury or clerk member, holding an id, mark, name, title, reservation
 * id and a numeric jury number. MeetItem uses this one type for both its clerk list and its jury
 * list. The constructor starts every string as empty, so none of them is null on a new instance.
 */
package com.zennotec.model.meet;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class Clerk implements Serializable {
    private String juryId;
    private String juryMark;
    private String juryName;
    /**
     * Defaults to -1 and not 0, so a new instance can be told apart from one that was given the
     * number 0.
     */
    private int juryNumber;
    private String juryReserveId;
    private String juryTitle;

    public Clerk() {
        this.juryId = "";
        this.juryMark = "";
        this.juryName = "";
        this.juryReserveId = "";
        this.juryTitle = "";
        this.juryNumber = -1;
    }

    public String getJuryId() {
        return this.juryId;
    }

    public String getJuryMark() {
        return this.juryMark;
    }

    public String getJuryName() {
        return this.juryName;
    }

    public int getJuryNumber() {
        return this.juryNumber;
    }

    public String getJuryReserveId() {
        return this.juryReserveId;
    }

    public String getJuryTitle() {
        return this.juryTitle;
    }

    /**
     * Setters store whatever is passed, including null, so the empty-string defaults hold only
     * until a setter changes them.
     */
    public void setJuryId(String juryId) {
        this.juryId = juryId;
    }

    public void setJuryMark(String juryMark) {
        this.juryMark = juryMark;
    }

    public void setJuryName(String juryName) {
        this.juryName = juryName;
    }

    public void setJuryNumber(int juryNumber) {
        this.juryNumber = juryNumber;
    }

    public void setJuryReserveId(String juryReserveId) {
        this.juryReserveId = juryReserveId;
    }

    public void setJuryTitle(String juryTitle) {
        this.juryTitle = juryTitle;
    }
}
