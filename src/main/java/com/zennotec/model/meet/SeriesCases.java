/*
 * Record for one case in a series attached to a meeting, holding ids, names, court fields, case
 * and trial numbers, time strings, several int flags and a boolean selection flag. The constructor
 * sets all sixteen String fields to empty and isSelected to false, while the int fields keep
 * Java's default of 0. Unlike the other meeting models, it does not implement Serializable.
 * Java-serializing a MeetItem whose seriesCases list holds any instance therefore throws
 * NotSerializableException.
 */
package com.zennotec.model.meet;

public class SeriesCases {
    /**
     * Every time field here is a String, unlike MeetItem's Date fields. No parsing happens, and
     * any ordering by these fields compares text.
     */
    private String actualEndTime;
    private String actualStartTime;
    private String caseNumber;
    /**
     * An int that sits beside the String trialCourtNumber; nothing here keeps the two values in
     * step.
     */
    private int caseTrialCourtNumber;
    private String content;
    private String court;
    private String courtCode;
    private String courtName;
    private String createTime;
    private String endTime;
    private String filingTime;
    private String id;
    /**
     * isOpenTrial, isSerialCase and mainCase are int flags that default to 0 and take any int
     * without checks.
     */
    private int isOpenTrial;
    private int isSerialCase;
    /**
     * Changes only through setSelected and plays no part in any comparison or equality defined
     * here.
     */
    private boolean isSelected;
    private int mainCase;
    private String name;
    /**
     * process, reserveStatus and status are separate ints with no relation enforced between them.
     */
    private int process;
    private int reserveStatus;
    /**
     * Held as text, so comparing it as a String puts "10" before "2".
     */
    private String sequenceNumber;
    private String startTime;
    private int status;
    private String trialCourtNumber;
    private String tribunal;

    /**
     * Empty strings are used here instead of null, so getters return "" until a setter stores
     * something else, including null.
     */
    public SeriesCases() {
        this.id = "";
        this.name = "";
        this.content = "";
        this.createTime = "";
        this.startTime = "";
        this.endTime = "";
        this.actualStartTime = "";
        this.actualEndTime = "";
        this.filingTime = "";
        this.court = "";
        this.courtName = "";
        this.tribunal = "";
        this.courtCode = "";
        this.caseNumber = "";
        this.trialCourtNumber = "";
        this.sequenceNumber = "";
        this.isSelected = false;
    }

    public String getActualEndTime() {
        return this.actualEndTime;
    }

    public String getActualStartTime() {
        return this.actualStartTime;
    }

    public String getCaseNumber() {
        return this.caseNumber;
    }

    public int getCaseTrialCourtNumber() {
        return this.caseTrialCourtNumber;
    }

    public String getContent() {
        return this.content;
    }

    public String getCourt() {
        return this.court;
    }

    public String getCourtCode() {
        return this.courtCode;
    }

    public String getCourtName() {
        return this.courtName;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getFilingTime() {
        return this.filingTime;
    }

    public String getId() {
        return this.id;
    }

    public int getIsOpenTrial() {
        return this.isOpenTrial;
    }

    public int getIsSerialCase() {
        return this.isSerialCase;
    }

    public int getMainCase() {
        return this.mainCase;
    }

    public String getName() {
        return this.name;
    }

    public int getProcess() {
        return this.process;
    }

    public int getReserveStatus() {
        return this.reserveStatus;
    }

    public String getSequenceNumber() {
        return this.sequenceNumber;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTrialCourtNumber() {
        return this.trialCourtNumber;
    }

    public String getTribunal() {
        return this.tribunal;
    }

    /**
     * The getter is isSelected() and the setter is setSelected(), so JavaBeans introspection sees
     * a boolean property named selected.
     */
    public boolean isSelected() {
        return this.isSelected;
    }

    public void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public void setCaseTrialCourtNumber(int caseTrialCourtNumber) {
        this.caseTrialCourtNumber = caseTrialCourtNumber;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public void setCourtCode(String courtCode) {
        this.courtCode = courtCode;
    }

    public void setCourtName(String courtName) {
        this.courtName = courtName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFilingTime(String filingTime) {
        this.filingTime = filingTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOpenTrial(int isOpenTrial) {
        this.isOpenTrial = isOpenTrial;
    }

    public void setIsSerialCase(int isSerialCase) {
        this.isSerialCase = isSerialCase;
    }

    public void setMainCase(int mainCase) {
        this.mainCase = mainCase;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public void setReserveStatus(int reserveStatus) {
        this.reserveStatus = reserveStatus;
    }

    /**
     * Stores the flag as given; it defaults to false and nothing here resets it.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrialCourtNumber(String trialCourtNumber) {
        this.trialCourtNumber = trialCourtNumber;
    }

    public void setTribunal(String tribunal) {
        this.tribunal = tribunal;
    }
}
