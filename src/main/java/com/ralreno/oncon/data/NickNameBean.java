/*
 * Nickname record for a mobile number, where name may carry an "@"-suffixed enterprise part that
 * the static helpers split off.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import unnamed.StringUtils2;

public class NickNameBean {

	public String mobile;
	public String name;
	public String updTime;
	public String enterCode;
	public String enterName;
	public String enterAbbreviation;

	public String getName() {
		return getName(this.name);
	}

	/**
	 * Prefers the part of name after "@", then enterAbbreviation, then enterName formatted by
	 * StringUtils2; for example, "Li@Sales" gives "Sales".
	 */
	public String getEnterByName() {
		String enter = getEnterByName(this.name);
		if(TextUtils.isEmpty(enter)){
			if(TextUtils.isEmpty(this.enterAbbreviation)){
				return StringUtils2.format(this.enterName);
			}
			return this.enterAbbreviation;
		}
		return enter;
	}

	// 截取@之前的部分
	public static String getName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		// Only the first "@" splits the name, so "a@b@c" gives "a" here and "b@c" from
		// getEnterByName.
		int index = name.indexOf("@");
		if (index > -1) {
			return name.substring(0, index);
		}
		return name;
	}

	// 截取@之后的部分
	public static String getEnterByName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		int index = name.indexOf("@");
		if (index > -1) {
			return name.substring(index + 1);
		}
		return "";
	}
}
