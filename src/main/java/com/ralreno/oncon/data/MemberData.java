/*
 * Serializable record of one enterprise member and the department they belong to. The optional
 * text fields default to empty strings and the visibility flags default to "0".
 */
package com.ralreno.oncon.data;

import java.io.Serializable;

public class MemberData implements Serializable {

	public static final long serialVersionUID = 1L;

	public String deptid;
	public String op;
	public String empid;
	public String name;
	public String mobile;
	public String home = "";
	public String email;
	public String sex;
	public String position;
	public String office = "";
	public String fax = "";
	public String enterid;
	public String enter_code;
	public String enter_name = "";

	public String deptab = "";
	public String deptname = "";
	public String parentid = "";
	public String deptseq = "";

	public String empseq = "";
	public String visible = "0";
	public String hide = "0";

	public String getHome() {
		return home;
	}

	/**
	 * The sense is inverted: a visible value of "0", which is the default, counts as visible.
	 */
	public boolean isVisible() {
		return "0".equals(visible);
	}

	public void setHome(String home) {
		this.home = home;
	}
	
	
}
