/*
 * Holds one country's dialing code, mobile country code and its simplified Chinese, traditional
 * Chinese and English names, and orders entries by a rule kept in one static field shared by every
 * instance. setSortRule turns the name rule into one of three internal values picked from the
 * default locale, and compareTo switches on that value to compare codes, Chinese names through a
 * locale Collator, or English names. Because the rule is static, it must be set before sorting and
 * it changes every later sort. getCountryName and toString use the same locale test to choose
 * which name to show.
 */
package com.ralreno.onconference.util;

import java.text.Collator;
import java.util.Locale;

public class CountryCode implements Comparable<CountryCode>{
	public String m_countryCode = null;
	public String m_engName = null;
	public String m_mobileCountryCode = null;
	public String m_simName = null;
	public String m_transName = null;
	//排序规则
	public final static int SORT_RULE_COUNTRY_CODE = 0;
	public final static int SORT_RULE_NAME = 1;
	//排序规则使用中文
	public static int m_currentSortRule = SORT_RULE_NAME + 1;

	public CountryCode(String country, String mobileCountryCode, String simName, String transName,
			   String engName){
		m_countryCode = country;
		m_mobileCountryCode = mobileCountryCode;
		m_simName = simName;
		m_transName = transName;
		m_engName = engName;
	}
	
	private int compareSimChinese(String s1, String s2){
		return Collator.getInstance(java.util.Locale.SIMPLIFIED_CHINESE).compare(s1, s2);
	}
	
	private int compareTransChinese(String s1, String s2){
		return Collator.getInstance(java.util.Locale.TRADITIONAL_CHINESE).compare(s1, s2);
	}
	
	public static void  setSortRule(int sortRule){
		// The name rule becomes 2 for zh_CN, 3 for zh with any other country such as zh_TW, and 4
		// for every other language; other values are stored as given, and compareTo orders any
		// value it does not list by English name.
		if (sortRule == SORT_RULE_NAME){
			String language =Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			if(language.equals("zh")){
				if(country.equals("CN")){
					m_currentSortRule = SORT_RULE_NAME + 1;	
				}else{
					m_currentSortRule = SORT_RULE_NAME + 2;
				}
			}else{
				m_currentSortRule = SORT_RULE_NAME + 3;
			}	
		}else{
			m_currentSortRule = sortRule;
		}
		
	}
	
	public String getCountryCode(){
		return m_countryCode;
	}
	
	public String getCountryName(){
		String countryName = null;
		String language =Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		if(language.equals("zh")){
			if(country.equals("CN")){
				countryName = getSimName();
			}else{
				countryName = getTransName();
		      }
		}else{
			countryName = getEngName();
		}
		return countryName;
	}
	
	public String getEngName(){
		return m_engName;
	}
	
	public String getMobileCountryCode(){
		return m_mobileCountryCode;
	}
	
	public String getSimName(){
		return m_simName;
	}
	
	public String getTransName(){
		return m_transName;
	}
	
	public String toString(){
		String cc = getCountryCode();
		String name = getCountryName();
		int cc_len = cc.length();
		StringBuilder strBuilder = new StringBuilder();
		// Pads short codes so the "+" lines up: "1" gives "    +1 ", "86" gives "  +86 ", and
		// codes of three or more characters such as "852" get no padding.
		if(cc_len ==1){
			strBuilder.append("    +");
			strBuilder.append(cc);
			strBuilder.append(" ");
		}else if(cc_len ==2){
			strBuilder.append("  +");
			strBuilder.append(cc);
			strBuilder.append(" ");
		}else{
			strBuilder.append("+");
			strBuilder.append(cc);
			strBuilder.append(" ");
		}
		strBuilder.append(name);
		return strBuilder.toString();
	}
	
	
	
	@Override
	public int compareTo(CountryCode another) {
		
		int ret = 0;
		switch (m_currentSortRule){
		case SORT_RULE_COUNTRY_CODE:
			// Compares code text, not numbers, so "100" sorts before "20" and "852" before "86".
			ret = m_countryCode.compareTo(another.m_countryCode);
			break;
		case SORT_RULE_NAME + 1:
			// A new Collator is fetched on each comparison, so a sort asks for one per compare.
			ret = compareSimChinese(m_simName, another.m_simName);
			break;
		case SORT_RULE_NAME + 2:
			ret = compareTransChinese(m_transName, another.m_transName);
			break;
		case SORT_RULE_NAME + 3:
			ret = m_engName.compareTo(another.m_engName);
			break;
		default:
		    ret = m_engName.compareTo(another.m_engName);
		    break;
		}
		
		return ret;
	}
	
	
}
