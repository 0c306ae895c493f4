/*
 * Serializable meeting or hearing record, holding a reservation id, name, content, start and end
 * Dates, an integer status and case stage, and lists of clerks, jurors, devices, participants,
 * series cases and note statuses. MeetSort reads getStatus and getStartTime to order these items.
 * The constructor seeds the strings as empty, sets caseStage and source to 1, and allocates five
 * of the six lists. statusList, both dates, courtUse and valvirexMeta start null, and status
 * starts at 0.
 */
package com.zennotec.model.meet;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Keep
public class MeetItem implements Serializable {
    /**
     * Holds a number and password pair for the meeting, and stays null until setValvirexMeta runs.
     */
    private ValvirexMeta valvirexMeta;
    private int caseStage;
    private List<Clerk> clerk;
    private String content;
    private String courtUse;
    private List<Device> devices;
    private Date endTime;
    /**
     * Both flags are held as Strings and start empty, whereas SeriesCases stores isSerialCase as
     * an int.
     */
    private String isMainCase;
    private String isSerialCase;
    /**
     * Reuses the Clerk type, so jurors and clerks share one field layout, including juryNumber.
     */
    private List<Clerk> jury;
    private String name;
    private List<Participant> participants;
    private String reserveId;
    private List<SeriesCases> seriesCases;
    private int source;
    /**
     * Starts null. MeetSort calls getTime() on it whenever two items share a status, so sorting
     * such items before a start time is set throws.
     */
    private Date startTime;
    /**
     * Defaults to 0, and MeetSort places larger values first.
     */
    private int status;
    /**
     * Unlike the other lists, this one is not allocated in the constructor, so readers must check
     * it for null.
     */
    private List<NoteStatus> statusList;

    public MeetItem() {
        this.reserveId = "";
        this.caseStage = 1;
        this.name = "";
        this.content = "";
        this.source = 1;
        this.isMainCase = "";
        this.isSerialCase = "";
        this.seriesCases = new ArrayList<>();
        this.clerk = new ArrayList<>();
        this.jury = new ArrayList<>();
        this.devices = new ArrayList<>();
        this.participants = new ArrayList<>();
    }

    public ValvirexMeta getValvirexMeta() {
        return this.valvirexMeta;
    }

    public int getCaseStage() {
        return this.caseStage;
    }

    /**
     * Each list getter returns the stored list itself, so a caller's additions or removals change
     * this item directly.
     */
    public List<Clerk> getClerk() {
        return this.clerk;
    }

    public String getContent() {
        return this.content;
    }

    public String getCourtUse() {
        return this.courtUse;
    }

    public List<Device> getDevices() {
        return this.devices;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public String getIsMainCase() {
        return this.isMainCase;
    }

    public String getIsSerialCase() {
        return this.isSerialCase;
    }

    public List<Clerk> getJury() {
        return this.jury;
    }

    public String getName() {
        return this.name;
    }

    public List<Participant> getParticipants() {
        return this.participants;
    }

    public String getReserveId() {
        return this.reserveId;
    }

    public List<SeriesCases> getSeriesCases() {
        return this.seriesCases;
    }

    public int getSource() {
        return this.source;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public int getStatus() {
        return this.status;
    }

    public List<NoteStatus> getStatusList() {
        return this.statusList;
    }

    public void setValvirexMeta(ValvirexMeta valvirexMeta) {
        this.valvirexMeta = valvirexMeta;
    }

    public void setCaseStage(int caseStage) {
        this.caseStage = caseStage;
    }

    public void setClerk(List<Clerk> clerk) {
        this.clerk = clerk;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourtUse(String courtUse) {
        this.courtUse = courtUse;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    /**
     * The Date is stored by reference, so mutating the passed Date afterwards changes this item's
     * end time.
     */
    public void setEndTime(Date date) {
        this.endTime = date;
    }

    public void setIsMainCase(String isMainCase) {
        this.isMainCase = isMainCase;
    }

    public void setIsSerialCase(String isSerialCase) {
        this.isSerialCase = isSerialCase;
    }

    public void setJury(List<Clerk> jury) {
        this.jury = jury;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public void setSeriesCases(List<SeriesCases> seriesCases) {
        this.seriesCases = seriesCases;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * The Date is stored by reference, so mutating it later also changes where MeetSort places
     * this item.
     */
    public void setStartTime(Date date) {
        this.startTime = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusList(List<NoteStatus> statusList) {
        this.statusList = statusList;
    }
}
