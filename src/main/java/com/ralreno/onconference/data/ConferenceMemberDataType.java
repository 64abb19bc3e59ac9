/*
 * One conference participant: identifiers, display name, phone number and call status. The status
 * starts at HUNGUP and is later set by CoreImpl's worker threads. The constructor leaves memberid
 * null, and the kick requests pass that field.
 */
package com.ralreno.onconference.data;

public class ConferenceMemberDataType {
	public static enum Status{
		HUNGUP,
		CALLING,
		INCALL
	}
	
	public String memberid;
	public String onconid;
	public String nickname;
	public String number;
	public Status status;
	
	public ConferenceMemberDataType(String onconid, String nickname, String number){
		this.onconid = onconid;
		this.nickname = nickname;
		this.number = number;
		status = Status.HUNGUP;
	}
}
