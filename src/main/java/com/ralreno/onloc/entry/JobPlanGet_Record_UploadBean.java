package com.ralreno.onloc.entry;

import java.io.Serializable;

/**
 * 工作日志查询条件：开始、结束日期
 */
public class JobPlanGet_Record_UploadBean implements Serializable {

	public static final long serialVersionUID = 221232317L;
	public String beginDate = "";
	public String endDate = "";

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
