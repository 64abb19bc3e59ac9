/*
 * Plain holder for one task status string, also reachable through getStaus.
 */
package com.ralreno.onloc.net.http.entry;

public class TaskStatus {
	public String status;

	public String getStaus() {
		return status;
	}

	public void setStaus(String status) {
		this.status = status;
	}
}
