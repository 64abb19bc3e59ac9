package unnamed;

import org.json.JSONObject;

/**
 * Asks the conference server what the user is in now (a CallInfo for VideoConfApi's call
 * queries): the user's mobile and the number to call go with it; the answer fills doingType
 * ("1" a SIP call, another value a conference, empty nothing), the conference's name and
 * number, and the number the user is busy with.
 */
public class CallRequest extends CallInfo {
    public String mobile;
    public String number;
    public String doingType = "";
    public String confName = "";
    public String confNo = "";

    @Override
    public void parseJson(JSONObject o) {
        super.parseJson(o);
        if (o == null) {
            return;
        }
        doingType = o.optString("doingType", doingType);
        confName = o.optString("confName", confName);
        confNo = o.optString("confNo", confNo);
        number = o.optString("number", number);
    }
}
