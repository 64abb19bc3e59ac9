/*
 * Loads the country code table from a raw resource of pipe-separated lines and indexes it three
 * ways: a set of dialing codes, a map from mobile country code to entry, and a list for display.
 * When load finishes reading, it stores this object in the static INSTANCE. getCountryCodeList
 * sets the shared sort rule on CountryCode and sorts the list in place, returning the same list
 * object each time.
 */
package com.ralreno.onconference.util;

import android.content.Context;

import cn.hzw.doodle.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class CountryCodeList {
	public static CountryCodeList INSTANCE = null;
	public HashSet<String> m_ccSet = new HashSet<String>();
	public HashMap<String, CountryCode> m_mccMap = new HashMap<String, CountryCode>();
	public ArrayList<CountryCode> m_ccList = new ArrayList<CountryCode>();
	
	public CountryCodeList(){
		
	}
	
	public ArrayList<CountryCode> getCountryCodeList(int sortRule){
		
		CountryCode.setSortRule(sortRule);
		Collections.sort(m_ccList);
		return m_ccList;	
	}
	
	public boolean isCountryCode(String cc){
		return m_ccSet.contains(cc);
	}
	
	public void load(Context context) throws IOException{
		String item_arr[] = null;
		String cc = null;	//Country Code
		String mcc[] = null;	//Mobile Country Code
		String simName = null;	//Simple Chinese Country Name
		String transName = null;	//Traditional Chinese Country Name
		String engName = null;	//English Country Name
		// Keeps the list to one entry per English name during a single load, while the map and
		// code set still take every row.
		HashSet<String> hashSet = new HashSet<String>();	//English names already added to the list
		
		//clear hash set and map.
		m_ccSet.clear();
		m_mccMap.clear();
		InputStream is = context.getResources().openRawResource(R.raw.countrycode);  
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		
		// engName first holds the whole line; lines starting with "#" are skipped and only lines
		// that split into exactly five fields (code|mcc|simplified|traditional|English) are used,
		// others are ignored.
		while ((engName = br.readLine()) != null) {
			if(!engName.startsWith("#")){
				item_arr = engName.split("\\|");
				if(item_arr != null){
					if(item_arr.length == 5){
						cc = item_arr[0];
						simName = item_arr[2];
						transName = item_arr[3];
						engName = item_arr[4];
						
						// The mobile code field is either one value, used as the map key as
						// written, or a range "begin-end".
						mcc = item_arr[1].split("-");
						if(mcc.length == 1){
							//the mobile code has only one value
							CountryCode countryCode = new CountryCode(cc, item_arr[1], simName, transName, engName);
							m_mccMap.put(item_arr[1], countryCode);
							m_ccSet.add(cc);
							
							if(hashSet.contains(engName) == false){
								m_ccList.add(countryCode);
								hashSet.add(engName);
							}
						}else if(mcc.length == 2){
							//the mobile code has a range
							int mcc_beg = Integer.parseInt(mcc[0]);
							int mcc_end = Integer.parseInt(mcc[1]);
							CountryCode countryCode = new CountryCode(cc, item_arr[1], simName, transName, engName);
							// The end is exclusive: "310-313" maps 310, 311 and 312; if begin is
							// not below end the row adds nothing to the map, set or list. A
							// non-numeric bound throws NumberFormatException out of load.
							for(int i = mcc_beg; i < mcc_end; i++){
								m_mccMap.put(String.valueOf(i), countryCode);
								m_ccSet.add(cc);
								
								if(hashSet.contains(engName) == false ){
									m_ccList.add(countryCode);
									hashSet.add(engName);
								}
							}
						}
					}
				}
			}
		}
		br.close();
		is.close();
		// Only set after the whole resource is read; if reading throws, INSTANCE keeps its earlier
		// value.
		INSTANCE = this;
	}
	
	/**
	 * Returns null for a code that no loaded row covers.
	 */
	public CountryCode mccToCountryCode(String mcc){
		return m_mccMap.get(mcc);
	}
	
	
	

}
