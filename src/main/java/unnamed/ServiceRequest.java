package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a new circle of a classification (CreateCircleDialog): status "0" is done,
 * "2" refused, "1" (also any local failure) failed; desc is the server's message.
 */
public class ServiceRequest extends ApiClient {

    public ServiceRequest(Context context) {
        super(context);
    }

    public ApiResult submit(String classificationId, String classificationName, String remark) {
        ApiResult result = new ApiResult();
        result.setStatus("1");
        try {
            JSONObject body = new JSONObject();
            body.put("version", protocolVersion);
            body.put("id", generateRequestId());
            body.put("type", "create_circle");
            body.put("action", "request");
            body.put("mobile", AccountData.getInstance().getBindphonenumber());
            body.put("classification_id", classificationId);
            body.put("classification_name", classificationName);
            body.put("remark", remark);
            JSONObject reply = JsonUtils.parseObject(postRequest(appCredentialUrl, "create_circle", protocolVersion, body));
            if (reply != null && !reply.isNull("status")) {
                result.setStatus(reply.getString("status"));
                result.setDesc(reply.optString("desc", ""));
            }
        } catch (JSONException e) {
            Log.e(e);
        }
        return result;
    }
}
