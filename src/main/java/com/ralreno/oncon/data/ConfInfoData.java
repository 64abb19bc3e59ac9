package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A reserved video conference (and its live stream, when it has one) as the reservation query
 * returns it.
 */
public class ConfInfoData implements Serializable {
	public String reservationid;
	public String confId;
	public String confName;
	public String confPass;
	public String confType;
	public String accessPass;
	public String remindType;
	public String timeZone;
	public String startTime;
	public String endTime;
	public String repeatType;
	public String repeatParams;
	public String repeatStopTime;
	public String optUser;
	public String groupId;
	public String liveAnchor;
	public String liveEndTime;
	public String liveId;
	public String liveIntro;
	public String liveName;
	public String liveReserveState;
	public String liveSaved;
	public String liveStartTime;

	public String getReservationid() {
		return reservationid;
	}

	public void setReservationid(String reservationid) {
		this.reservationid = reservationid;
	}

	public String getConfId() {
		return confId;
	}

	public void setConfId(String confId) {
		this.confId = confId;
	}

	public String getConfName() {
		return confName;
	}

	public void setConfName(String confName) {
		this.confName = confName;
	}

	public String getConfPass() {
		return confPass;
	}

	public void setConfPass(String confPass) {
		this.confPass = confPass;
	}

	public String getConfType() {
		return confType;
	}

	public void setConfType(String confType) {
		this.confType = confType;
	}

	public String getAccessPass() {
		return accessPass;
	}

	public void setAccessPass(String accessPass) {
		this.accessPass = accessPass;
	}

	public String getRemindType() {
		return remindType;
	}

	public void setRemindType(String remindType) {
		this.remindType = remindType;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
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

	public String getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(String repeatType) {
		this.repeatType = repeatType;
	}

	public String getRepeatParams() {
		return repeatParams;
	}

	public void setRepeatParams(String repeatParams) {
		this.repeatParams = repeatParams;
	}

	public String getRepeatStopTime() {
		return repeatStopTime;
	}

	public void setRepeatStopTime(String repeatStopTime) {
		this.repeatStopTime = repeatStopTime;
	}

	public String getOptUser() {
		return optUser;
	}

	public void setOptUser(String optUser) {
		this.optUser = optUser;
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
}
