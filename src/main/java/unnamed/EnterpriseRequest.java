/*
 * Builds JSON requests for enterprise and user-profile lookups and posts each one to
 * TeamsHubApiClient.appCredentialUrl through BaseApi helpers. Every method follows the same path:
 * create a default ApiResult, build a body tagged with a request code and version, add parameters,
 * and post. On any exception the method logs it and returns the default result rather than
 * throwing. Two methods reshape successful data before returning it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.UserDetailInfoData;

import org.json.JSONObject;

public class EnterpriseRequest extends BaseApi {
    /**
     * Static and shared by all instances, and used only by getUserDetailInfo. The other methods
     * read the per-instance version field, so changing one field does not change the other.
     */
    public static String DEFAULT_VERSION = "1.0";
    public String version = "1.0";

    public EnterpriseRequest(Context appContext) {
        super(appContext);
    }

    public ApiResult setMobileVisible(String enter_code, String mobile, String visible) {
        ApiResult result = new ApiResult();
        try {
            String requestCode = "set_mobile_isvisible";
            // The set_mobile_isvisible, get_mobile_isvisible and get_primaryenterinfo requests
            // start from buildRequestWithSource, while the other requests use buildBasicRequest.
            JSONObject json = buildRequestWithSource(version, requestCode);
            json.put("enter_code", enter_code);
            json.put("mobile", mobile);
            json.put("visible", visible);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, requestCode, version, json);
        } catch (Exception e) {
            Log.error(e);
        }
        return result;
    }

    public ApiResult getMobileByOnconUuid(String onconUUID) {
        ApiResult result = new ApiResult();
        try {
            String requestCode = "getMobileByOnconUUID";
            JSONObject json = buildBasicRequest(version, requestCode);
            json.put("onconUUID", onconUUID);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, requestCode, version, json);
        } catch (Exception e) {
            Log.error(e);
        }
        return result;
    }

    public ApiResult getMobileVisible(String enter_code, String mobile) {
        ApiResult result = new ApiResult();
        try {
            String requestCode = "get_mobile_isvisible";
            JSONObject json = buildRequestWithSource(version, requestCode);
            json.put("enter_code", enter_code);
            json.put("mobile", mobile);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, requestCode, version, json);
        } catch (Exception e) {
            Log.error(e);
        }
        return result;
    }

    public ApiResult getPrimaryEnterInfo(String accountcode, String accounttype) {
        ApiResult result = new ApiResult();
        try {
            String requestCode = "get_primaryenterinfo";
            JSONObject json = buildRequestWithSource(version, requestCode);
            json.put("accountcode", accountcode);
            json.put("accounttype", accounttype);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, requestCode, version, json);
        } catch (Exception e) {
            Log.error(e);
        }
        return result;
    }

    /**
     * @param mobile 手机号
     * @return ApiResult data->UserDetailInfoData
     */
    public ApiResult getUserDetailInfo(String mobile, String enterCode) {
        ApiResult result = new ApiResult();
        try {
            String requestCode = "get_userdetail_info";
            // Both the request body and the post use DEFAULT_VERSION, so the two stay in step.
            JSONObject json = buildBasicRequest(DEFAULT_VERSION, requestCode);
            json.put("mobile", mobile);
            if (!TextUtils.isEmpty(enterCode)) {
                json.put("enterCode", enterCode);
            }
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, requestCode, DEFAULT_VERSION, json);

            // On success with a JSON object, the data is replaced by a UserDetailInfoData that is
            // seeded with the requested mobile before parsing. Any other outcome returns the
            // server data unchanged.
            if (result.isSuccess() && result.getData() instanceof JSONObject) {
                UserDetailInfoData data = new UserDetailInfoData();
                data.mobile = mobile;
                data.parseFromJSON((JSONObject) result.getData());
                result.setData(data);
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return result;
    }

    /**
     * 根据公司code和员工号查询工作牌
     */
    public ApiResult getEnterBadge(String empLoginNo, String enterCode) {
        ApiResult result = new ApiResult();
        try {
            String requestCode = "queryEnterEmpBadge";
            // Version "1.0" is written inline here, so this request ignores both version fields.
            JSONObject json = buildBasicRequest("1.0", requestCode);
            json.put("empLoginNo", empLoginNo);
            json.put("enterCode", enterCode);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, requestCode, "1.0", json);
            if (result.isSuccess() && result.getData() instanceof JSONObject) {
                JSONObject data = (JSONObject) result.getData();
                // When badgeUrl is present, the result data becomes that string. Without it,
                // callers still receive the raw JSONObject, so they must check the data type.
                if (data.has("badgeUrl")) {
                    result.setData(data.getString("badgeUrl"));
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return result;
    }

}
