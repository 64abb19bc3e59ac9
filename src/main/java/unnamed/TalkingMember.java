package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A member in the speaking list of a conference (speaking or waiting to speak).
 */
public class TalkingMember implements Serializable {
	public String mobile = "";
	public String label = "";

	public void parseJson(JSONObject o) {
		mobile = o.optString("mobile", "");
		label = o.optString("label", o.optString("name", ""));
	}
}
