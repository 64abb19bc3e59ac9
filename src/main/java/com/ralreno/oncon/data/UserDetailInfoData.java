/*
 * Holds a user's real name and authentication state and level, plus the same for their enterprise
 * with its name, code, abbreviation and homepage, all filled from one JSON object.
 */
package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class UserDetailInfoData {

	public String userRealName;
	public String userAuthState;
	public String userAuthLevel;
	public String enterName;
	public String enterCode;
	public String enterAbbreviation;
	public String enterAuthState;
	public String enterAuthLevel;
	public String enterHomepage;
	public String mobile;

	/**
	 * Each field comes from the key of the same name, or "" when absent. A null object or a failed
	 * read is caught and logged, leaving fields before the failure set and later ones with their
	 * previous values.
	 */
	public void parseFromJSON(JSONObject jsonObject) {
		try {
			userRealName = jsonObject.has("userRealName") ? jsonObject
					.getString("userRealName") : "";
			userAuthState = jsonObject.has("userAuthState") ? jsonObject
					.getString("userAuthState") : "";
			userAuthLevel = jsonObject.has("userAuthLevel") ? jsonObject
					.getString("userAuthLevel") : "";
			enterName = jsonObject.has("enterName") ? jsonObject
					.getString("enterName") : "";
			enterCode = jsonObject.has("enterCode") ? jsonObject
					.getString("enterCode") : "";
			enterAbbreviation = jsonObject.has("enterAbbreviation") ? jsonObject
					.getString("enterAbbreviation") : "";
			enterAuthState = jsonObject.has("enterAuthState") ? jsonObject
					.getString("enterAuthState") : "";
			enterAuthLevel = jsonObject.has("enterAuthLevel") ? jsonObject
					.getString("enterAuthLevel") : "";
			enterHomepage = jsonObject.has("enterHomepage") ? jsonObject
					.getString("enterHomepage") : "";

		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}
}
