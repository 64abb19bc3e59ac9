/*
 * Links one customer, by number, to one task, by number, with the visit time kept as a raw string.
 */
package com.ralreno.onloc.entry;

public class TaskCustRel {
	public String custNumber;
	/**
	 * Matches `Task.taskNumber`, not `Task.id`, when tying a customer to a task.
	 */
	public String taskNumber;
	public String taskVisitTime;

	public String getCustNumber() {
		return custNumber;
	}

	public String getTaskNumber() {
		return taskNumber;
	}

	public String getTaskVisitTime() {
		return taskVisitTime;
	}

	public void setCustNumber(String custNumber) {
		this.custNumber = custNumber;
	}

	public void setTaskNumber(String taskNumber) {
		this.taskNumber = taskNumber;
	}

	public void setTaskVisitTime(String taskVisitTime) {
		this.taskVisitTime = taskVisitTime;
	}

}
