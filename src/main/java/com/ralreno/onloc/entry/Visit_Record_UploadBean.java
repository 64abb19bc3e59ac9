/*
 * Serializable record of one customer visit (date, start and end time, coordinates, customer, task
 * id and a normal flag) prepared for upload. Every field starts as "", and every getter passes its
 * value through `StringUtil.repNull` before returning it. Among the setters, only `setVisitDate`
 * changes its input: it normalises the date, while the others store the value as given.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;

import java.io.Serializable;

public class Visit_Record_UploadBean implements Serializable {
	/**
	 * A fixed value keeps serialized forms compatible across builds as long as the fields stay
	 * compatible. It is public, so `getSerialversionuid` only repeats it.
	 */
	public static final long serialVersionUID = 221232315L;
	public String visitDate = ""; // 上报测量时间
	public String beginTime = ""; // 拜访开始时间
	public String endTime = ""; // 拜访结束时间
	public String longitude = ""; // 拜访经度
	public String latitude = ""; // 拜访纬度
	public String customerId = ""; // 客户编号 拜访客户
	/**
	 * No comment or constant here defines which values this flag takes.
	 */
	public String isnormal = "";
	public String job_task_id = ""; // 任务id

	/**
	 * Setters store values raw and getters filter them through `repNull`, so the field and the
	 * getter can differ when a null was set.
	 */
	public String getBeginTime() {
		return StringUtil.repNull(beginTime);
	}

	public String getCustomerId() {
		return StringUtil.repNull(customerId);
	}

	public String getEndTime() {
		return StringUtil.repNull(endTime);
	}

	public String getIsnormal() {
		return StringUtil.repNull(isnormal);
	}

	public String getJob_task_id() {
		return StringUtil.repNull(job_task_id);
	}

	public String getLatitude() {
		return StringUtil.repNull(latitude);
	}

	public String getLongitude() {
		return StringUtil.repNull(longitude);
	}

	public String getVisitDate() {
		return StringUtil.repNull(visitDate);
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIsnormal(String isnormal) {
		this.isnormal = isnormal;
	}

	public void setJob_task_id(String job_task_id) {
		this.job_task_id = job_task_id;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Null input, as judged by `StringUtil.isNull`, becomes "". Any other value is reformatted
	 * through `DateUtil.getDateFormatString`. Writing the public field directly skips this step.
	 */
	public void setVisitDate(String visitDate) {
		if (StringUtil.isNull(visitDate)) {
			this.visitDate = "";
		} else {
			this.visitDate = DateUtil.getDateFormatString(visitDate);
		}
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
