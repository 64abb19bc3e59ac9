/*
 * Carries one live broadcast's fields as plain strings. Every field is public and most also have a
 * getter and setter, so callers may use either form.
 */
package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 直播实体类，用来接收接口返回的数据
 */
public class LiveInfoData implements Serializable {
    public String liveName; //直播名称
    public String groupId; //群标识
    public String liveAnchor; //直播主持人
    public String liveStartTime; //开始时间
    public String liveEndTime; //结束时间
    public String liveIntro; //直播简介
    public String liveSaved; //群内预约数
    public String liveReserveState; //预约标识
    public String liveId; //直播标识

    /**
     * anonymousWatch has no getter or setter and is left out of toString, so it is reached only
     * through the field.
     */
    public String anonymousWatch;


    /**
     * All fields start as null; nothing here converts or checks them, so times and counts stay in
     * whatever string form they were set with.
     */
    public LiveInfoData() {
    }


    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLiveAnchor() {
        return liveAnchor;
    }

    public void setLiveAnchor(String liveAnchor) {
        this.liveAnchor = liveAnchor;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveIntro() {
        return liveIntro;
    }

    public void setLiveIntro(String liveIntro) {
        this.liveIntro = liveIntro;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLiveReserveState() {
        return liveReserveState;
    }

    public void setLiveReserveState(String liveReserveState) {
        this.liveReserveState = liveReserveState;
    }

    public String getLiveSaved() {
        return liveSaved;
    }

    public void setLiveSaved(String liveSaved) {
        this.liveSaved = liveSaved;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    /**
     * Lists every field except groupId and anonymousWatch, prints liveReserveState under the label
     * state, and shows unset fields as null.
     */
    @Override
    public String toString() {
        return "LiveInfoData{" +
                "liveName='" + liveName + '\'' +
                ", liveAnchor='" + liveAnchor + '\'' +
                ", liveStartTime='" + liveStartTime + '\'' +
                ", liveEndTime='" + liveEndTime + '\'' +
                ", liveIntro='" + liveIntro + '\'' +
                ", liveSaved='" + liveSaved + '\'' +
                ", state='" + liveReserveState + '\'' +
                ", liveId='" + liveId + '\'' +
                '}';
    }
}
