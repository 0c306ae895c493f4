package com.zennotec.model.material;

import android.support.annotation.Keep;

import java.io.File;
import java.io.Serializable;

@Keep
public class Material implements Serializable {
    /**
     * Capitalised field name. Its accessors are getUploadedSize and setUploadedSize.
     */
    private int UploadedSize;
    private int ascription;
    private String basicFileUrl;
    private String caseName;
    private String content;
    /**
     * java.io.File serializes only its path, so a serialized Material does not carry the file's
     * contents.
     */
    private File file;
    private String fileName;
    private String groupId;
    private String memberId;
    private String name;
    private String originalFileUrl;
    private String process;
    /**
     * size and UploadedSize are int, so values above 2147483647 cannot be stored without overflow.
     */
    private int size;
    private int source;
    private String status;
    private String storageId;
    private String suffix;
    /**
     * time is the only key MaterialSort orders by, and it is 0 until set.
     */
    private long time;
    private String uniqueId;
    private String uploadFileId;

    /**
     * Defaults are empty caseName, content and name, size 0, status "approving" and process
     * "success". All other references stay null and numbers 0 until set.
     */
    public Material() {
        this.caseName = "";
        this.content = "";
        this.size = 0;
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
        return this.UploadedSize;
    }

    public void setAscription(int i) {
        this.ascription = i;
    }

    public void setBasicFileUrl(String str) {
        this.basicFileUrl = str;
    }

    public void setCaseName(String str) {
        this.caseName = str;
    }

    public void setContent(String str) {
        this.content = str;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileName(String str) {
        this.fileName = str;
    }

    public void setGroupId(String str) {
        this.groupId = str;
    }

    public void setMemberId(String str) {
        this.memberId = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setOriginalFileUrl(String str) {
        this.originalFileUrl = str;
    }

    public void setProcess(String str) {
        this.process = str;
    }

    public void setSize(int i) {
        this.size = i;
    }

    public void setSource(int i) {
        this.source = i;
    }

    public void setStatus(String str) {
        this.status = str;
    }

    public void setStorageId(String str) {
        this.storageId = str;
    }

    public void setSuffix(String str) {
        this.suffix = str;
    }

    public void setTime(long j) {
        this.time = j;
    }

    public void setUniqueId(String str) {
        this.uniqueId = str;
    }

    public void setUploadFileId(String str) {
        this.uploadFileId = str;
    }

    public void setUploadedSize(int i) {
        this.UploadedSize = i;
    }
}
