package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server whether a page's jsapi ticket signature is valid.
 */
public class JsapiTicketValidator extends BaseApi {

    public JsapiTicketValidator(Context context) {
        super(context);
    }

    public ApiResult validate(JsCheckTicketData data) {
        ApiResult apiResult = new ApiResult();
        String version = "1.0";
        String method = "m1_check_jsapi_ticket";
        try {
            JSONObject jsonObject = buildRequest(version, method);
            jsonObject.put("agentId", data.agentId);
            jsonObject.put("corpId", data.corpId);
            jsonObject.put("timeStamp", data.timeStamp);
            jsonObject.put("nonceStr", data.nonceStr);
            jsonObject.put("signature", data.signature);
            jsonObject.put("url", data.url);
            jsonObject.put("jsApiList", new JSONArray(data.jsApiList));
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);
        } catch (Exception e) {
            Log.e(e);
        }
        return apiResult;
    }
}
