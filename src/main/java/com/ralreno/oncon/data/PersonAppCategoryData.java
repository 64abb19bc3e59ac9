/*
 * Serializable app category with display fields defaulting to empty, a sort idx, a show flag and
 * two constant ids; list starts null.
 */
package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonAppCategoryData implements Serializable {

	public String categoryName = "";
	public String categoryId = "";
	public String categoryShortName = "";
	public String memo = "";
	public int idx = 0;
	public boolean isShow = false;
	
	public static final String CategoryId_commonly_my = "CategoryId_commonly_my";
	public static final String CategoryId_commonly_enter = "CategoryId_commonly_enter";
	
	public ArrayList<PersonAppData> list;
}
