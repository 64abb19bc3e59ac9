package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.SMSTemplateData;

import org.json.JSONObject;

/**
 * The SMS invitation template on the app server; on success the data is an SMSTemplateData.
 */
public class SmsTemplateService extends BaseApi {

    public SmsTemplateService(Context context) {
        super(context);
    }

    public ApiResult querySmsTemplate(String account, int type) {
        ApiResult result = new ApiResult();
        try {
            JSONObject args = buildBasicRequest("1.0", "query_sms_template");
            args.put("account", account);
            args.put("type", String.valueOf(type));
            result = postJsonResult(ServerDomainConfig.appCredentialUrl, "query_sms_template", "1.0", args);
            if (result.isSuccess() && result.getData() instanceof JSONObject) {
                JSONObject json = (JSONObject) result.getData();
                SMSTemplateData data = new SMSTemplateData();
                data.text = json.optString("text");
                data.href = json.optString("href");
                result.setData(data);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }
}
