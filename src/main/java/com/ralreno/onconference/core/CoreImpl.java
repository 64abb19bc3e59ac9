/*
 * Runs conference actions (invite, kick, refresh status, end) by starting a new background thread
 * for each request to HttpInterface. These threads also set the status of the member objects they
 * are given. Callers return at once and get no result. The only completion signal is the optional
 * listener in refreshConferenceStatus, and it is called on the worker thread.
 */
package com.ralreno.onconference.core;

import com.ralreno.onconference.data.ConferenceData;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType.Status;
import com.ralreno.onconference.net.HttpInterface;
import com.ralreno.onconference.net.HttpInterface.Result;

import java.util.Iterator;
import java.util.Map.Entry;

public class CoreImpl {
	
	/**
	 * 邀请所有成员进入会议
	 * @param conference
	 */
	public static void inviteAllMember(final ConferenceDataType conference){
		// The loop runs on the caller's thread and starts one invite thread per member. An
		// exception from the iterator is swallowed and ends the loop, so later members are not
		// invited.
		try {
			Iterator<Entry<String, ConferenceMemberDataType>> iterator = conference.getIteratorOfMemberData(); 
			while(iterator.hasNext()){
				ConferenceMemberDataType memberData = iterator.next().getValue();
				inviteMember(conference, memberData, conference.useSIP);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 邀请单个成员
	 * @param useSIP true: dial the number as is; false: dial with prefix "9"
	 */
	public static void inviteMember(final ConferenceDataType conference,
			final ConferenceMemberDataType member, final boolean useSIP){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The status is set to CALLING before the blocking request, so readers see the
				// call in progress until the result below replaces it.
				member.status = Status.CALLING;
				// Dashes and spaces are removed before the number is checked, so "010-1234 5678"
				// becomes "01012345678".
				String controlPoint = member.number.replace("-", "").replace(" ", "");
				Result result;
				// A number of exactly four digits is sent unchanged, with no country-code
				// stripping and no "9" prefix, whatever useSIP says.
				if (4 == controlPoint.length()) {
					result =HttpInterface.conferenceInvite(
							conference, controlPoint);
				} else {
					// The China country code is stripped in either form: "+8613800000000" and
					// "008613800000000" both become "13800000000".
					if(controlPoint.startsWith("+86")){
						controlPoint = controlPoint.substring(3);
					} else if(controlPoint.startsWith("0086")){
						controlPoint = controlPoint.substring(4);
					}
					// With useSIP false a "9" is prepended, so "13800000000" is sent as
					// "913800000000".
					if(useSIP){
						result = HttpInterface.conferenceInvite(
								conference, controlPoint);
					} else {
						result =HttpInterface.conferenceInvite(
								conference, "9"+controlPoint);
					}
				}
				
				// Any result other than SUCCESS, including a failed request, leaves the member
				// marked HUNGUP.
				if(Result.SUCCESS==result){
					member.status = Status.INCALL;
				} else {
					member.status = Status.HUNGUP;
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 将在线用户全部踢出
	 * @param conference
	 */
	public static void kickAllMember(final ConferenceDataType conference){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Iterator<Entry<String, ConferenceMemberDataType>> iterator = conference.getIteratorOfMemberData(); 
					while(iterator.hasNext()){
						ConferenceMemberDataType memberData = iterator.next().getValue();
						// Each member is marked HUNGUP before its kick request is sent, and the
						// mark stays even if the request fails. An exception ends the loop for the
						// remaining members.
						memberData.status = Status.HUNGUP;
						HttpInterface.conferenceKick(conference, memberData.memberid);
					}
				} catch (Exception e) {
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 踢出某个成员
	 * @param conference
	 * @param member
	 */
	public static void kickMember(final ConferenceDataType conference, final ConferenceMemberDataType member){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The status is changed first, so the member reads as HUNGUP even if
					// conferenceKick throws.
					member.status = Status.HUNGUP;
					HttpInterface.conferenceKick(conference, member.memberid);
				} catch (Exception e) {
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 刷新会议状态
	 * @param conference
	 * @param listener
	 */
	public static void refreshConferenceStatus(final ConferenceDataType conference,
				final ConferenceStatusListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The listener runs after conferenceList returns, on this worker thread and not
				// the UI thread. A null listener is allowed and skipped.
				HttpInterface.conferenceList(conference);
				if(null!=listener){
					listener.conferenceStatusUpdate();
				}
			}
		}).start();
	}
	
	/**
	 * 结束会议
	 * @param conference
	 */
	public static void stopConference(final ConferenceDataType conference){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The order matters. The conference is ended first, then the singleton's slot is
				// replaced by a fresh conference, then the balance is queried. The conference
				// object the caller still holds is not reset.
				HttpInterface.conferenceEnds(conference);
				ConferenceData.getInstance().clearConference();
				HttpInterface.conferenceBalanceQuery();
			}
		}).start();
	}
	
	/**
	 * Callback that refreshConferenceStatus invokes from its background thread once the status
	 * refresh request has finished.
	 */
	public static interface ConferenceStatusListener{
		public void conferenceStatusUpdate();
	}

}
