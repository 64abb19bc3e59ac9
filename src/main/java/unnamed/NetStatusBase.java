package unnamed;

import android.os.Build;

import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every network report carries: the network type, status and strength when it was made,
 * and who and what made it.
 */
public abstract class NetStatusBase {

    public String netType = "";
    public String netStatus = "0";
    public String netStrength = "";

    public JSONObject buildBaseJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("netType", netType == null ? "" : netType);
        json.put("netStatus", netStatus == null ? "" : netStatus);
        json.put("netStrength", netStrength == null ? "" : netStrength);
        json.put("account", StringUtils2.toSafeString(AccountData.getInstance().getBindphonenumber()));
        json.put("model", Build.MODEL);
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("appVersion", AppConfig.APP_VERSION);
        return json;
    }
}
