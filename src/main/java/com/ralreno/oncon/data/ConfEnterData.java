/*
 * Carries one scheduled conference or live-broadcast entry as string fields with matching getters
 * and setters, plus an int type. Instances are ordered by start time: compareTo parses both
 * startTime strings with the pattern yyyy-MM-dd HH:mm and compares the resulting dates, so a
 * sorted list runs from the earliest start to the latest.
 */
package com.ralreno.oncon.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 定时任务(包括会议、直播) 创建入口
 */
public class ConfEnterData implements Comparable<ConfEnterData> {

    /**
     * reservationid and reserveId are separate fields with their own accessors, and nothing in
     * this class links them.
     */
    public String reservationid;
    public String reserveId;
    public String reserveType;

    public String confId;

    public String groupId;

    public String name;

    public String confName;

    public String startTime;

    public String endTime;

    public String optUser;

    public String repeatType;

    public String confRepeatType;

    public String confPass;

    public String liveId;

    public String liveAnchor;

    public String liveIntro;

    public String liveSaved;

    public String liveReserveState;

    public String liveAnonymousWatch;

    /**
     * type is the only non-string field and defaults to 0.
     */
    public int type;

    public String getReservationid() {
        return reservationid;
    }

    public void setReservationid(String reservationid) {
        this.reservationid = reservationid;
    }

    public String getReserveId() {
        return reserveId;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public String getReserveType() {
        return reserveType;
    }

    public void setReserveType(String reserveType) {
        this.reserveType = reserveType;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOptUser() {
        return optUser;
    }

    public void setOptUser(String optUser) {
        this.optUser = optUser;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getConfRepeatType() {
        return confRepeatType;
    }

    public void setConfRepeatType(String confRepeatType) {
        this.confRepeatType = confRepeatType;
    }

    public String getConfPass() {
        return confPass;
    }

    public void setConfPass(String confPass) {
        this.confPass = confPass;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveAnchor() {
        return liveAnchor;
    }

    public void setLiveAnchor(String liveAnchor) {
        this.liveAnchor = liveAnchor;
    }

    public String getLiveIntro() {
        return liveIntro;
    }

    public void setLiveIntro(String liveIntro) {
        this.liveIntro = liveIntro;
    }

    public String getLiveSaved() {
        return liveSaved;
    }

    public void setLiveSaved(String liveSaved) {
        this.liveSaved = liveSaved;
    }

    public String getLiveReserveState() {
        return liveReserveState;
    }

    public void setLiveReserveState(String liveReserveState) {
        this.liveReserveState = liveReserveState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public int compareTo(ConfEnterData another) {
        // A new formatter is built on every call. SimpleDateFormat keeps mutable parse state, so
        // one shared instance used from several threads could return wrong dates.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int code = 0;
        try {
            // The pattern stops at minutes, so two starts in the same minute compare as 0.
            // DateFormat.parse reads from the start of the text and ignores anything after a
            // match, so a start time with trailing seconds still parses. Only ParseException is
            // caught, and a null startTime makes parse throw a NullPointerException that reaches
            // the caller.
            code = format.parse(getStartTime()).compareTo(format.parse(another.getStartTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either start time fails to parse, the stack trace is printed and code stays 0, so the
        // two entries are treated as equal.
        return code;
    }

}
