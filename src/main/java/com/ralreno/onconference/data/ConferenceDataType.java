/*
 * Holds one conference: its identifiers, host, PREPARING/MEETING status, useSIP dial flag and
 * members in a HashMap keyed by onconid. The class is Serializable. CoreImpl iterates and updates
 * the members map from background threads.
 */
package com.ralreno.onconference.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class ConferenceDataType implements Serializable{
	public static final int LIMIT = 10;
	/**
	 * 唯一标识
	 */
	public static final long serialVersionUID = 507730900240771925L;
	
	public String confno; 
	public String confid;
	
	public String recordFilename;
	
	// status management
	public static enum Status{
		PREPARING,
		MEETING
	}
	
	public ConferenceMemberDataType host;
	public Status status;
	
	/**
	 * Keyed by onconid, so putMember replaces any member that has the same onconid.
	 */
	public HashMap<String, ConferenceMemberDataType> datas;
	
	public boolean useSIP;
	
	public ConferenceDataType(){
		status = Status.PREPARING;
		datas = new HashMap<String, ConferenceMemberDataType>();
		// Defaults to true, which makes CoreImpl.inviteMember dial numbers without the "9" prefix.
		useSIP = true;
	}
	
	public boolean containsMemberByOnconid(String onconid){
		if(datas.containsKey(onconid)){
			return true;
		} else {
			return false;
		}
	}
	
	public Iterator<Entry<String, ConferenceMemberDataType>> getIteratorOfMemberData(){
		return datas.entrySet().iterator();
	}
	
	public ConferenceMemberDataType getMemberByOnconid(String onconid){
		if(datas.containsKey(onconid)){
			return datas.get(onconid);
		} else {
			return null;
		}
	}
	
	/**
	 * The index counts positions in the HashMap's iteration order, not insertion order, so the
	 * member at a given index can change after a put or remove. For example, index 2 skips two
	 * entries and returns the third. Each call walks from the start.
	 */
	public ConferenceMemberDataType getMemberByIndex(int index){
		if (index>=0 && index<datas.size()) {
			Iterator<Entry<String, ConferenceMemberDataType>> iterator = datas.entrySet().iterator();
			for (int i = 0; i < index; i++) {
				iterator.next();
			}
			return iterator.next().getValue();
		} else {
			return null;
		}
	}
	
	public int getMemberCount(){
		return datas.size();
	}
	
	public void putMember(ConferenceMemberDataType memberData){
		// The member's onconid becomes the key. A null onconid is accepted by HashMap as a single
		// null key.
		datas.put(memberData.onconid, memberData);
	}
	
	public void removeMemberByOnconid(String onconid){
		if(datas.containsKey(onconid)){
			datas.remove(onconid);
		}
	}
}
