package unnamed;

import org.json.JSONObject;

/**
 * A 1:1 media call as the conference server keeps it: who calls whom, of which type, and
 * whether the server should close it.
 */
public class CallInfo {
	public String caller = "";
	public String target = "";
	public String callType = "";
	public String closeCall = "0";
	/** The call the server has for the two, empty when none. */
	public String callId = "";
	public String status = "";

	public void parseJson(JSONObject o) {
		if (o == null) {
			return;
		}
		callId = o.optString("callId", callId);
		status = o.optString("status", status);
		callType = o.optString("callType", callType);
	}
}
