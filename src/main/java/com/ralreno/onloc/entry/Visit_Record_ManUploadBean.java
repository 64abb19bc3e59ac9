package com.ralreno.onloc.entry;

/**
 * 手动上报的拜访记录：拜访记录加上拜访状态
 */
public class Visit_Record_ManUploadBean extends Visit_Record_UploadBean {

	public static final long serialVersionUID = 221232316L;

	public String status = ""; // 拜访状态

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
