/*
 * Holds one SIM account record (IMSI, ID, password, E.164 number, country code) and converts it to
 * and from a single pipe-delimited line. build splits the five fields in that order and
 * URL-decodes the password; toString URL-encodes the password and joins the same fields in the
 * same order, so its output can be fed back to build. The setters change fields in place with no
 * checks.
 */
package com.ralreno.onconference.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCard {
	public String m_countryCode = null;
	public String m_e164MobileNumber = null;
	public String m_freeppId = null;
	public String m_imsiSerialNumber = null;
	public String m_password = null;
	
	public SimCard(String imsiSerialNumber, String freeppId, String password, String e164MobileNumber, String countryCode){
		m_imsiSerialNumber = imsiSerialNumber;
		m_freeppId = freeppId;
		m_password = password;
		m_e164MobileNumber = e164MobileNumber;
		m_countryCode = countryCode;
	}
	
	public static SimCard build(String simCardStr){
		SimCard simCard = null;
		
		// Anything other than exactly five fields gives null; since split drops trailing empty
		// strings, "a|b|c|d|" yields four fields and so null.
		String[] ss = simCardStr.split("\\|");
		if (ss.length == 5){
			String imsiSerialNumber = ss[0];
			String freeppId = ss[1];
			String password = ss[2];
			String e164MobileNumber = ss[3];
			String countryCode = ss[4];
	  
			password = UrlCodec.urlDecode(password);
			simCard = new SimCard(imsiSerialNumber, freeppId, password, e164MobileNumber, countryCode);
		}
		
		return simCard;
	}
	
	/**
	 * Returns the four-character text "null", not a null reference, whatever the device reports.
	 */
	public static String getIMSISerialNumber(Context context){
		String imsiSerialNumber = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		
		if (imsiSerialNumber != null){
			imsiSerialNumber.length();
		}
		//The serial number is never returned.
		return "null";
	}
	
	public String getCountryCode(){
		return m_countryCode;
	}
	
	public String getE164MobileNumber(){
		return m_e164MobileNumber;
	}
	
	public String getFreeppId(){
		return m_freeppId;
	}
	
	public String getImsiSerialNumber(){
		return m_imsiSerialNumber;
	}
	
	public String getPassword(){
		return m_password;
	}
	
	public void setCountryCode(String countryCode){
		m_countryCode = countryCode;
	}
	
	public void setE164MobileNumber(String e164MobileNumber){
		m_e164MobileNumber = e164MobileNumber;
	}
	
	public void  setFreeppId(String freeppId){
		m_freeppId = freeppId;
	}
	
	public void  setPassword(String password){
		m_password = password;
	}
	
	public void  setSimSerialNumber(String simSerialNumber){
		m_imsiSerialNumber = simSerialNumber;
	}
	
	public String toString(){
	    
		String password = UrlCodec.urlEncode(m_password);
	    
		// A null field is written as the text "null", which build would later read back as that
		// string.
		return String.format("%s|%s|%s|%s|%s", m_imsiSerialNumber, m_freeppId, password, m_e164MobileNumber, m_countryCode);		
	}
 
}
