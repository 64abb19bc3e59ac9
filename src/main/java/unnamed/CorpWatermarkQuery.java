/*
 * Asks the server for the current user's corporate watermark and, on success, fills the caller's
 * WatermarkInfo from the response's data object.
 */
package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

public class CorpWatermarkQuery extends BaseApi {

    public CorpWatermarkQuery(Context context) {
        super(context);
    }

    public ApiResult queryWatermark(WatermarkInfo data) {
        ApiResult ar = new ApiResult();
        try {
            JSONObject params = buildBasicRequest("1.0", "queryCorpUserWatermark");
            params.put("corpId", data.corpId);
            params.put("userGUID", AccountData.getInstance().getOnconUuid());
            // The request is posted as queryCorpUserWatermark version 1.0 with the corpId taken
            // from the argument and the current account's user id.
            ar = postJsonResult(TeamsHubApiClient.appCredentialUrl, "queryCorpUserWatermark", "1.0", params);
            if (ar.isSuccess() && ar.getData() instanceof JSONObject) {
                JSONObject result = (JSONObject) ar.getData();
                if (result.has("data")) {
                    data.parseJson(result.getJSONObject("data"));
                }
            }
        }catch (Exception e){
            // Any exception is reported as result code 1. If the post had already returned, its
            // own result object is the one marked. Otherwise the blank one created above is
            // marked.
            ar.setResultCode("1");
        }
        return ar;
    }
}
