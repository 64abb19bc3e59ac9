/*
 * Serializable holder for a group of PersonAppData entries, with two string constants; the list
 * stays null until it is assigned.
 */
package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreFragmentAppGroupData implements Serializable {
	
	public static final long serialVersionUID = -5706427882542485044L;
	
	public static final String Title = "title";
	public static final String Bottom = "bottom";

	public ArrayList<PersonAppData> groupDatas = null;

}
