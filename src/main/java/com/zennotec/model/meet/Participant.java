/*
 * Serializable record of a person taking part in a meeting, holding identity and contact strings,
 * a title with a group and number, a jury number, a set of integer material types and one device
 * meta object. The constructor sets all fourteen strings to empty, titleGroup to 0 and juryNumber
 * to -1, and allocates an empty HashSet. As a result, participantMetaList is the only field that
 * starts null.
 */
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
    /**
     * Defaults to -1, the same sentinel Clerk uses for its jury number.
     */
    private int juryNumber;
    private String mark;
    /**
     * Because this is a Set, adding the same material type twice keeps only one entry, and HashSet
     * gives no defined iteration order.
     */
    private Set<Integer> materialType;
    private String name;
    /**
     * Holds a single ParticipantMeta, not a collection, and stays null until
     * setParticipantMetaList runs.
     */
    private ParticipantMeta participantMetaList;
    /**
     * Held as text, so any ordering that compares it as a String puts "10" before "9".
     */
    private String participantOrder;
    private String phone;
    private String reserveId;
    private String sex;
    private String title;
    private int titleGroup;
    /**
     * Kept as a String, while titleGroup is an int; nothing here ties the two together.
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setJuryNumber(int juryNumber) {
        this.juryNumber = juryNumber;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Stores the caller's set by reference. Passing null replaces the empty default set, after
     * which getMaterialType returns null.
     */
    public void setMaterialType(Set<Integer> set) {
        this.materialType = set;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes and returns one ParticipantMeta, even though the accessor names end in List.
     */
    public void setParticipantMetaList(ParticipantMeta participantMeta) {
        this.participantMetaList = participantMeta;
    }

    public void setParticipantOrder(String participantOrder) {
        this.participantOrder = participantOrder;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleGroup(int titleGroup) {
        this.titleGroup = titleGroup;
    }

    public void setTitleNumber(String titleNumber) {
        this.titleNumber = titleNumber;
    }
}
