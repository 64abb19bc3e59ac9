/*
 * Lazily created singleton whose list always holds exactly one conference at index 0, both after
 * construction and after clearConference. Callers read and replace that one slot through
 * getConference and setConference.
 */
package com.ralreno.onconference.data;

import java.util.ArrayList;

public class ConferenceData {
	
	public static ConferenceData instance;
	public ArrayList<ConferenceDataType> conferenceDatas = new ArrayList<ConferenceDataType>(); 
	
	public ConferenceData(){
		if(0==conferenceDatas.size()){
			conferenceDatas.add(new ConferenceDataType());
		}
	}

	public static ConferenceData getInstance() {
		if (instance == null) {
			instance = new ConferenceData();
		}
		return instance;
	}
	
	public void clearConference(){
		// A fresh conference is added straight after the clear, so getConference never returns
		// null afterwards.
		conferenceDatas.clear();
		conferenceDatas.add(new ConferenceDataType());
	}

	public ConferenceDataType getConference(){
		if (null != conferenceDatas && conferenceDatas.size()>0) {
			return conferenceDatas.get(0);
		} else {
			return null;
		}
	}
	
	public void setConference(ConferenceDataType conference){
		if (null != conferenceDatas && conferenceDatas.size()>0) {
			// This only replaces slot 0 and never appends. Because the list always holds one
			// entry, the call always takes effect.
			conferenceDatas.set(0, conference);
		}
	}
}
