/*
 * Parses a customer binding record from a JSON object into public fields. fromJson copies each
 * string field, using an empty string when the key is missing, and rebuilds the card list from
 * cardList. It fills custData from custdataInfo when that object is present, and it passes the
 * client id to UserSession along the way.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindInfo {
    /**
     * Cleared and refilled on each fromJson call, in the same order as the cardList array.
     */
    public ArrayList<PaymentData> cards = new ArrayList<>();
    public OpenAccountInfo custData;
    public String custStatus;
    public String userStatus;
    public String type;
    public String clientId;
    public String accountStatus;
    public String authStatus;
    public String mobile;
    public String openDate;
    public String idBeginDate;
    public String idEndDate;
    public String clientName;
    public String idKind;
    public String idNo;
    public String publicKey;

    public void fromJson(JSONObject jObject) {
        try {
            int i;
            this.userStatus = jObject.has("userStatus") ? jObject.getString("userStatus") : "";
            this.custStatus = jObject.has("custStatus") ? jObject.getString("custStatus") : "";
            // Always set to "0"; no key is read from the input for it.
            this.type = "0";
            this.clientId = jObject.has("clientId") ? jObject.getString("clientId") : "";
            // Called even when clientId is missing, in which case the empty string is passed on.
            UserSession.setCustId(this.clientId);
            this.accountStatus = jObject.has("accountStatus") ? jObject.getString("accountStatus") : "";
            this.authStatus = jObject.has("authStatus") ? jObject.getString("authStatus") : "";
            this.mobile = jObject.has("mobile") ? jObject.getString("mobile") : "";
            this.openDate = jObject.has("openDate") ? jObject.getString("openDate") : "";
            // The JSON keys use a lower-case d (idBegindate, idEnddate), unlike the field names
            // they fill.
            this.idBeginDate = jObject.has("idBegindate") ? jObject.getString("idBegindate") : "";
            this.idEndDate = jObject.has("idEnddate") ? jObject.getString("idEnddate") : "";
            this.clientName = jObject.has("clientName") ? jObject.getString("clientName") : "";
            this.idKind = jObject.has("idKind") ? jObject.getString("idKind") : "";
            this.idNo = jObject.has("idNo") ? jObject.getString("idNo") : "";
            this.publicKey = jObject.has("publicKey") ? jObject.getString("publicKey") : "";
            this.cards.clear();
            // optJSONArray gives null for a missing or non-array cardList, so the list then stays
            // empty.
            JSONArray jArray = jObject.optJSONArray("cardList");
            if (jArray != null) {
                for (i = 0; i < jArray.length(); i++) {
                    PaymentData data = new PaymentData();
                    data.parseFromJSON(jArray.getJSONObject(i));
                    this.cards.add(data);
                }
            }
            // When custdataInfo is absent, custData is not reset and keeps whatever an earlier
            // call set.
            JSONObject jdata = jObject.optJSONObject("custdataInfo");
            if (jdata != null) {
                this.custData = new OpenAccountInfo();
                this.custData.fromJson(jdata);
            }
        } catch (Throwable e) {
            // A failure is only logged. Fields assigned before the failing step hold their new
            // values and later ones keep their old values, so the object can end up partly
            // updated.
            Log.error(e);
        }
    }
}
