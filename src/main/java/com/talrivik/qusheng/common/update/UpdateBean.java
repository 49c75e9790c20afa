/*
 * Holds one update record as a plain bean: twelve private fields, each with a getter and setter,
 * plus a toString that prints them all. Only id is an int; every other field, including flags and
 * dates, is kept as a String.
 */
package com.talrivik.qusheng.common.update;

/**
 * @Description: 封装的更新信息 bean类
 */

public class UpdateBean {

    /**
     * The only numeric field; it defaults to 0 until set.
     */
    private int id;
    private String versionName;
    private String versionPackage;
    private String platform;
    private String versionNo;
    private String appPath;
    private String description;
    private String appUploader;
    private String state;
    /**
     * Stored as text rather than a boolean, so callers compare its string value.
     */
    private String isUpdate;
    /**
     * Creation and modification dates stay unparsed strings; no date handling happens here.
     */
    private String createDate;
    private String modifyDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionPackage() {
        return versionPackage;
    }

    public void setVersionPackage(String versionPackage) {
        this.versionPackage = versionPackage;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppUploader() {
        return appUploader;
    }

    public void setAppUploader(String appUploader) {
        this.appUploader = appUploader;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes while id is not, and an unset field prints
        // as null; for example, id 3 and versionName 1.2 give UpdateBean{id=3, versionName='1.2',
        // versionPackage='null', ...}.
        return "UpdateBean{" +
                "id=" + id +
                ", versionName='" + versionName + '\'' +
                ", versionPackage='" + versionPackage + '\'' +
                ", platform='" + platform + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", appPath='" + appPath + '\'' +
                ", description='" + description + '\'' +
                ", appUploader='" + appUploader + '\'' +
                ", state='" + state + '\'' +
                ", isUpdate='" + isUpdate + '\'' +
                ", createDate='" + createDate + '\'' +
                ", modifyDate='" + modifyDate + '\'' +
                '}';
    }
}
