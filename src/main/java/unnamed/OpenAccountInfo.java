/*
 * Holds a customer's account-opening record and its linked cards, read from JSON. fromJson sets
 * each text field to its value, or "" when the key is absent. It then rebuilds cardList by having
 * a new PaymentData parse each element of the cardList array.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenAccountInfo {


    public String openDate;//开通日期
    public String organName;//金融机构名称

    public String custId;//客户标识

    public String orgClientId;//机构端客户标识

    public String mobile;//手机号码

    public String status;



    public ArrayList<PaymentData> cardList=new ArrayList<PaymentData>();

    public void fromJson(JSONObject json) {

        try {

            openDate = (json.has("openDate") ? json.getString("openDate") : "");
            organName = (json.has("organName") ? json.getString("organName") : "");
            custId = (json.has("custId") ? json.getString("custId") : "");
            mobile = (json.has("mobile") ? json.getString("mobile") : "");
            status = (json.has("status") ? json.getString("status") : "");
            orgClientId = (json.has("orgClientId") ? json.getString("orgClientId") : "");

            // Cleared first so repeated calls replace the list rather than append to it. A JSON
            // null or a non-array cardList leaves the list empty.
            cardList.clear();
            if (json.has("cardList") && !json.isNull("cardList")) {
                JSONArray jsonArray = json.optJSONArray("cardList");

                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {

                        PaymentData info = new PaymentData();

                        JSONObject infoJson = jsonArray.getJSONObject(j);

                        info.parseFromJSON(infoJson);

                        cardList.add(info);
                    }
                }
            }

        } catch (Throwable e) {
            // A failure, such as an array element that is not an object, is logged and stops
            // parsing. Cards added before the failure stay in the list.
            Log.e(e);
        }
    }

}
