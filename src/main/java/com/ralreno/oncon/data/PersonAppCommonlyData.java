/*
 * Plain record of an app entry with its logo, sort order and type string; two constants hold type
 * codes.
 */
package com.ralreno.oncon.data;

public class PersonAppCommonlyData{
	public String baseAppId;
	public String appLogo;
	public String commonlyType;
	public int appSort = 0;
	
	public static final String CommonlyType_my = "1";
	public static final String CommonlyType_enter = "2";
}
