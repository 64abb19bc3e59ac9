/*
 * Holds one task as plain string fields, plus the list of customer links in `customer`. The
 * `TASK_STATUS_*`, `TASK_INSTEAD_OF_SIGN_*` and `TASK_FROM_TYPE_*` constants give the string codes
 * for status, sign-for and origin. Every field is public and also has a getter and setter that
 * read or write it directly, so both routes see the same value. No setter validates or converts
 * its input.
 */
package com.ralreno.onloc.entry;

import java.util.List;

/**
 * 任务实体
 */
public class Task {

	/**
	 * 任务已下发
	 */
	public static final String TASK_STATUS_SENDED = "1";
	/**
	 * 任务执行中
	 */
	public static final String TASK_STATUS_ING = "2";
	/**
	 * 待审核
	 */
	public static final String TASK_STATUS_WAIT4AUDIT = "3";
	/**
	 * 审核通过
	 */
	public static final String TASK_STATUS_FIN = "4";
	/**
	 * 审核不通过
	 */
	public static final String TASK_STATUS_NOFIN = "5";
	/**
	 * 已提交客户拜访
	 */
	public static final String TASK_STATUS_CUSTVISITAUDIT = "6";
	/**
	 * 客户拜访签到审核不通过
	 */
	public static final String TASK_STATUS_CUSTVISITNOAUDIT = "7";
	/**
	 * 任务超期
	 */
	public static final String TASK_STATUS_OVERTIME = "8";

	/**
	 * 是否代签收 代签收
	 */
	public static final String TASK_INSTEAD_OF_SIGN_YES = "1";
	/**
	 * 是否代签收 非代签收
	 */
	public static final String TASK_INSTEAD_OF_SIGN_NO = "2";

	/**
	 * 是平台下发的
	 */
	public static final String TASK_FROM_TYPE_PLAT = "1";
	/**
	 * 是客户下发的
	 */
	public static final String TASK_FROM_TYPE_CLIENT = "2";

	/**
	 * Identifier of this task record, kept apart from `taskNumber`, which `TaskCustRel.taskNumber`
	 * also carries.
	 */
	public String id;
	public String taskNumber;
	/**
	 * Meant to hold a `TASK_FROM_TYPE_*` code; `setTaskFromType` stores any string, including
	 * null, without checking.
	 */
	public String taskFromType;
	public String taskType;
	/**
	 * Meant to hold a `TASK_STATUS_*` code ("1" to "8"); nothing here enforces the range or the
	 * order of transitions.
	 */
	public String taskStatus;
	public String taskTitle;
	public String taskContent;
	/**
	 * All times and dates are kept as unparsed strings, so any comparison or formatting is left to
	 * callers.
	 */
	public String taskSendTime;
	public String taskSendDate;
	public String taskEndTime;
	public String taskStartTime;
	public String taskSendPerson;
	public String taskSendPhone;
	public String taskFinTime;
	/**
	 * Holds one of the `TASK_INSTEAD_OF_SIGN_*` codes by convention only; no check ties it to
	 * those constants.
	 */
	public String insteadOfSign;

	/**
	 * Customer links for this task; it stays null until set.
	 */
	public List<TaskCustRel> customer;

	/**
	 * Returns the stored list itself, so changes made through the result alter this task's
	 * customers.
	 */
	public List<TaskCustRel> getCustomer() {
		return customer;
	}

	public String getId() {
		return id;
	}

	public String getInsteadOfSign() {
		return insteadOfSign;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public String getTaskEndTime() {
		return taskEndTime;
	}

	public String getTaskFinTime() {
		return taskFinTime;
	}

	public String getTaskFromType() {
		return taskFromType;
	}

	public String getTaskNumber() {
		return taskNumber;
	}

	public String getTaskSendDate() {
		return taskSendDate;
	}

	public String getTaskSendPerson() {
		return taskSendPerson;
	}

	public String getTaskSendPhone() {
		return taskSendPhone;
	}

	public String getTaskSendTime() {
		return taskSendTime;
	}

	public String getTaskStartTime() {
		return taskStartTime;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setCustomer(List<TaskCustRel> customer) {
		this.customer = customer;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInsteadOfSign(String insteadOfSign) {
		this.insteadOfSign = insteadOfSign;
	}

	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}

	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}

	public void setTaskFinTime(String taskFinTime) {
		this.taskFinTime = taskFinTime;
	}

	public void setTaskFromType(String taskFromType) {
		this.taskFromType = taskFromType;
	}

	public void setTaskNumber(String taskNumber) {
		this.taskNumber = taskNumber;
	}

	public void setTaskSendDate(String taskSendDate) {
		this.taskSendDate = taskSendDate;
	}

	public void setTaskSendPerson(String taskSendPerson) {
		this.taskSendPerson = taskSendPerson;
	}

	public void setTaskSendPhone(String taskSendPhone) {
		this.taskSendPhone = taskSendPhone;
	}

	public void setTaskSendTime(String taskSendTime) {
		this.taskSendTime = taskSendTime;
	}

	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
}
