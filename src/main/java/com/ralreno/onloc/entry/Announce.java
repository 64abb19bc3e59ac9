/*
 * Holds one announcement record as plain string fields with matching getters and setters, and can
 * be written through Java serialization because it implements Serializable; nothing here parses,
 * validates or links the fields.
 */
package com.ralreno.onloc.entry;

import java.io.Serializable;

/**
 * @说明：公告
 */
public class Announce implements Serializable {
    /**
     * Fixing the serial version keeps previously serialized instances readable after compatible
     * field changes; changing this number makes those stored forms fail to deserialize with
     * InvalidClassException.
     */
    public static final long serialVersionUID = 1L;
    public String number;//序号
    public String title;//标题
    public String content;//内容
    public String accessoryName;//附件名称
    /**
     * The local path and the URL of the attachment are kept side by side; no code here derives one
     * from the other, so whoever fills them must keep them in step.
     */
    public String accessoryUrl_local;//附件本地存放路径
    public String accessoryUrl;//附件url
    public String fileType;//附件文件类型
    public String startTime;//生效开始时间
    public String endTime;//生效结束时间

    public String getAccessoryName() {
        return accessoryName;
    }

    public String getAccessoryUrl() {
        return accessoryUrl;
    }

    public String getAccessoryUrl_local() {
        return accessoryUrl_local;
    }

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFileType() {
        return fileType;
    }

    public String getNumber() {
        return number;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public void setAccessoryUrl(String accessoryUrl) {
        this.accessoryUrl = accessoryUrl;
    }

    public void setAccessoryUrl_local(String accessoryUrl_local) {
        this.accessoryUrl_local = accessoryUrl_local;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
