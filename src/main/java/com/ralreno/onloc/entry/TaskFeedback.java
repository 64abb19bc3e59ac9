/*
 * Carries one feedback entry on a task for a customer: status code, text, coordinates, and up to
 * three pictures, each held as a name string, raw bytes and a path. It also holds a picture-list
 * bean and an info-template bean. All fields are public, with plain getters and setters. `clone`
 * gives a field-by-field copy for callers that need a second entry built from an existing one.
 */
package com.ralreno.onloc.entry;

import com.ralreno.core.util.Log;

import unnamed.AppConfig;

/**
 * Declaring `Cloneable` is what lets `super.clone()` in `clone` succeed rather than throw.
 */
public class TaskFeedback implements Cloneable {

	/**
	 * 完成
	 */
	public final static String TASK_FEEDBACK_STATUS_FIN = "1";
	/**
	 * 部分完成
	 */
	public final static String TASK_FEEDBACK_STATUS_ERR = "2";
	/**
	 * 停机
	 */
	public final static String TASK_FEEDBACK_STATUS_STOP = "3";

	/**
	 * 自来客
	 */
	public final static String TASK_FEEDBACK_STATUS_ACC = "4";

	public String taskFeedNumber;
	public String missionId;
	public String customerId;
	public String custName;
	public String custPost;
	/**
	 * The field name is spelled `ack_stautus`, and its accessors follow that spelling. It is meant
	 * to hold one of the `TASK_FEEDBACK_STATUS_*` codes, but no setter checks this.
	 */
	public String ack_stautus;
	public String ack_time;
	public String content;
	public String ack_content;
	public String ack_pic;
	public String ack_pic1;
	public String ack_pic2;
	/**
	 * Two coordinate pairs are stored, `ack_*` and `taskFeed*`, each as unparsed strings that are
	 * set independently.
	 */
	public String ack_longitude;
	public String ack_latitude;
	public String taskFeedLatitude;
	public String taskFeedLongitude;
	public String id;
	/**
	 * Raw bytes for the three pictures, stored and returned as the same array references with no
	 * copying.
	 */
	public byte[] pica;
	public byte[] pica1;
	public byte[] pica2;
	/**
	 * Each path pairs by suffix with a byte array and an `ack_pic*` field: "" with `pica`, "1"
	 * with `pica1`, "2" with `pica2`.
	 */
	public String picaPath;
	public String picaPath1;
	public String picaPath2;
	public InfoCollPicListJsonBean picList;

	public InfoJsonBean infoTemplateList;

	/**
	 * Shallow copy: strings, the byte arrays and both beans are shared with the original, so
	 * writing into `pica`'s array in the clone also changes the source.
	 */
	@Override
	public Object clone() {
		TaskFeedback stu = null;
		try {
			stu = (TaskFeedback) super.clone();
		} catch (CloneNotSupportedException e) {
			// Since the class implements `Cloneable`, this branch is not reached in practice. If
			// it were, the error would be logged and null returned.
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		// Callers must cast the `Object` result back to `TaskFeedback`.
		return stu;
	}

	public String getAck_content() {
		return ack_content;
	}

	public String getAck_latitude() {
		return ack_latitude;
	}

	public String getAck_longitude() {
		return ack_longitude;
	}

	public String getAck_pic() {
		return ack_pic;
	}

	public String getAck_pic1() {
		return ack_pic1;
	}

	public String getAck_pic2() {
		return ack_pic2;
	}

	public String getAck_stautus() {
		return ack_stautus;
	}

	public String getAck_time() {
		return ack_time;
	}

	public String getContent() {
		return content;
	}

	public String getCustName() {
		return custName;
	}

	public String getCustPost() {
		return custPost;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getId() {
		return id;
	}

	public InfoJsonBean getInfoTemplateList() {
		return infoTemplateList;
	}

	public String getMissionId() {
		return missionId;
	}

	public InfoCollPicListJsonBean getPicList() {
		return picList;
	}

	public byte[] getPica() {
		return pica;
	}

	public byte[] getPica1() {
		return pica1;
	}

	public byte[] getPica2() {
		return pica2;
	}

	public String getPicaPath() {
		return picaPath;
	}

	public String getPicaPath1() {
		return picaPath1;
	}

	public String getPicaPath2() {
		return picaPath2;
	}

	public String getTaskFeedLatitude() {
		return taskFeedLatitude;
	}

	public String getTaskFeedLongitude() {
		return taskFeedLongitude;
	}

	public String getTaskFeedNumber() {
		return taskFeedNumber;
	}

	public void setAck_content(String ack_content) {
		this.ack_content = ack_content;
	}

	public void setAck_latitude(String ack_latitude) {
		this.ack_latitude = ack_latitude;
	}

	public void setAck_longitude(String ack_longitude) {
		this.ack_longitude = ack_longitude;
	}

	public void setAck_pic(String ack_pic) {
		this.ack_pic = ack_pic;
	}

	public void setAck_pic1(String ack_pic1) {
		this.ack_pic1 = ack_pic1;
	}

	public void setAck_pic2(String ack_pic2) {
		this.ack_pic2 = ack_pic2;
	}

	public void setAck_stautus(String ack_stautus) {
		this.ack_stautus = ack_stautus;
	}

	public void setAck_time(String ack_time) {
		this.ack_time = ack_time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public void setCustPost(String custPost) {
		this.custPost = custPost;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInfoTemplateList(InfoJsonBean infoTemplateList) {
		this.infoTemplateList = infoTemplateList;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public void setPicList(InfoCollPicListJsonBean picList) {
		this.picList = picList;
	}

	public void setPica(byte[] pica) {
		this.pica = pica;
	}

	public void setPica1(byte[] pica1) {
		this.pica1 = pica1;
	}

	public void setPica2(byte[] pica2) {
		this.pica2 = pica2;
	}

	public void setPicaPath(String picaPath) {
		this.picaPath = picaPath;
	}

	public void setPicaPath1(String picaPath1) {
		this.picaPath1 = picaPath1;
	}

	public void setPicaPath2(String picaPath2) {
		this.picaPath2 = picaPath2;
	}

	public void setTaskFeedLatitude(String taskFeedLatitude) {
		this.taskFeedLatitude = taskFeedLatitude;
	}

	public void setTaskFeedLongitude(String taskFeedLongitude) {
		this.taskFeedLongitude = taskFeedLongitude;
	}

	public void setTaskFeedNumber(String taskFeedNumber) {
		this.taskFeedNumber = taskFeedNumber;
	}

}
