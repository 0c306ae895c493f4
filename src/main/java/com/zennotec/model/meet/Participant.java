package com.zennotec.model.meet;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

@Keep
public class Participant implements Serializable {
    private String address;
    private String birthday;
    private String company;
    private String faceUrl;
    private String id;
    private String idNumber;
    private int juryNumber;
    private String mark;
    /**
     * A HashSet: duplicate type codes collapse to one entry, and iteration order is not insertion
     * order.
     */
    private Set<Integer> materialType;
    private String name;
    /**
     * Holds a single ParticipantMeta, not a collection. It is the one reference field the
     * constructor leaves null.
     */
    private ParticipantMeta participantMetaList;
    /**
     * Stored as text, so sorting on it as a string puts "10" before "9".
     */
    private String participantOrder;
    private String phone;
    private String reserveId;
    private String sex;
    private String title;
    private int titleGroup;
    /**
     * titleNumber is a String while titleGroup is an int, so the two cannot be compared directly.
     */
    private String titleNumber;

    public Participant() {
        this.birthday = "";
        this.address = "";
        this.reserveId = "";
        this.sex = "";
        this.title = "";
        this.idNumber = "";
        this.faceUrl = "";
        this.titleNumber = "";
        this.phone = "";
        this.name = "";
        this.participantOrder = "";
        this.company = "";
        this.id = "";
        this.mark = "";
        this.titleGroup = 0;
        // Defaults to -1, matching Clerk, while titleGroup defaults to 0.
        this.juryNumber = -1;
        this.materialType = new HashSet<>();
    }

    public String getAddress() {
        return this.address;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getCompany() {
        return this.company;
    }

    public String getFaceUrl() {
        return this.faceUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public int getJuryNumber() {
        return this.juryNumber;
    }

    public String getMark() {
        return this.mark;
    }

    public Set<Integer> getMaterialType() {
        return this.materialType;
    }

    public String getName() {
        return this.name;
    }

    public ParticipantMeta getParticipantMetaList() {
        return this.participantMetaList;
    }

    public String getParticipantOrder() {
        return this.participantOrder;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getReserveId() {
        return this.reserveId;
    }

    public String getSex() {
        return this.sex;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTitleGroup() {
        return this.titleGroup;
    }

    public String getTitleNumber() {
        return this.titleNumber;
    }

    public void setAddress(String str) {
        this.address = str;
    }

    public void setBirthday(String str) {
        this.birthday = str;
    }

    public void setCompany(String str) {
        this.company = str;
    }

    public void setFaceUrl(String str) {
        this.faceUrl = str;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setIdNumber(String str) {
        this.idNumber = str;
    }

    public void setJuryNumber(int i) {
        this.juryNumber = i;
    }

    public void setMark(String str) {
        this.mark = str;
    }

    public void setMaterialType(Set<Integer> set) {
        this.materialType = set;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setParticipantMetaList(ParticipantMeta participantMeta) {
        this.participantMetaList = participantMeta;
    }

    public void setParticipantOrder(String str) {
        this.participantOrder = str;
    }

    public void setPhone(String str) {
        this.phone = str;
    }

    public void setReserveId(String str) {
        this.reserveId = str;
    }

    public void setSex(String str) {
        this.sex = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setTitleGroup(int i) {
        this.titleGroup = i;
    }

    public void setTitleNumber(String str) {
        this.titleNumber = str;
    }
}
