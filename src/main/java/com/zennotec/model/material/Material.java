/*
 * Serializable description of a single material file, covering its local File, remote URLs, owner
 * and group ids, naming, byte size, upload progress and status strings. The constructor seeds
 * caseName, content and name with empty strings, sets status to approving and process to success,
 * and sets size to 0. Every other field starts as null or 0. MaterialSort orders instances only by
 * time. @Keep preserves the class through shrinking, so its field names stay stable for
 * serialization.
 */
package com.zennotec.model.material;

import android.support.annotation.Keep;

import java.io.File;
import java.io.Serializable;

@Keep
public class Material implements Serializable {
    /**
     * Not linked to size in any way; nothing here keeps uploadedSize at or below size, and no
     * ratio between the two is computed.
     */
    private int uploadedSize;
    private int ascription;
    private String basicFileUrl;
    private String caseName;
    private String content;
    /**
     * java.io.File is Serializable, so the local path travels with the object when it is
     * serialized.
     */
    private File file;
    private String fileName;
    private String groupId;
    private String memberId;
    private String name;
    private String originalFileUrl;
    /**
     * Defaults to the literal "success" and is free text after that; any code that compares it
     * must use the same spelling.
     */
    private String process;
    /**
     * size and uploadedSize are int, so values above 2147483647 cannot be stored without overflow.
     */
    private int size;
    private int source;
    private String status;
    private String storageId;
    private String suffix;
    /**
     * A long timestamp, and the only key MaterialSort compares; it starts at 0 until setTime runs.
     */
    private long time;
    private String uniqueId;
    private String uploadFileId;

    /**
     * The fields not set here (file, fileName, URLs, ids, suffix, uniqueId, uploadFileId, time,
     * ascription, source) start as null or 0.
     */
    public Material() {
        this.caseName = "";
        this.content = "";
        this.size = 0;
        // Status begins as "approving". Any code that checks status must match these exact
        // lowercase strings.
        this.status = "approving";
        this.process = "success";
        this.name = "";
    }

    public int getAscription() {
        return this.ascription;
    }

    public String getBasicFileUrl() {
        return this.basicFileUrl;
    }

    public String getCaseName() {
        return this.caseName;
    }

    public String getContent() {
        return this.content;
    }

    public File getFile() {
        return this.file;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public String getName() {
        return this.name;
    }

    public String getOriginalFileUrl() {
        return this.originalFileUrl;
    }

    public String getProcess() {
        return this.process;
    }

    public int getSize() {
        return this.size;
    }

    public int getSource() {
        return this.source;
    }

    public String getStatus() {
        return this.status;
    }

    public String getStorageId() {
        return this.storageId;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public long getTime() {
        return this.time;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public String getUploadFileId() {
        return this.uploadFileId;
    }

    public int getUploadedSize() {
        return this.uploadedSize;
    }

    public void setAscription(int ascription) {
        this.ascription = ascription;
    }

    public void setBasicFileUrl(String basicFileUrl) {
        this.basicFileUrl = basicFileUrl;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalFileUrl(String originalFileUrl) {
        this.originalFileUrl = originalFileUrl;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Stored as given. MaterialSort compares it with < and >, so any unit orders correctly as long
     * as every instance uses the same one.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUploadFileId(String uploadFileId) {
        this.uploadFileId = uploadFileId;
    }

    /**
     * Set independently of setSize. Callers that derive progress from the two values must guard
     * against a size of 0.
     */
    public void setUploadedSize(int uploadedSize) {
        this.uploadedSize = uploadedSize;
    }
}
