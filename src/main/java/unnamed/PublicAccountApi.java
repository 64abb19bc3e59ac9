/*
 * Client for public-account server calls, built on ApiClient. Each method builds a JSON request
 * with one of the inherited builders (buildRequest, buildRequestWithSessionAndMobile or
 * buildBasicRequest), tagged with version and a method name. It posts the request through
 * postJsonResult to TeamsHubApiClient.appCredentialUrl. Some methods then parse the response into
 * PublicAccountData objects or a status string stored with setObjects. Every method catches any
 * exception, logs it and returns the ApiResult it holds: a fresh empty one if the failure came
 * before the post, otherwise the posted result without parsed objects.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公众号相关接口
 *
 */
public class PublicAccountApi extends ApiClient {
    /**
     * Version string sent with every request and passed again to postJsonResult.
     */
    public String version = "1.0";

    public PublicAccountApi(Context context) {
        super(context);
    }

    /**
     * Queries accounts by industry code with paging and language; page values travel as strings,
     * and the response is left unparsed for the caller to read.
     */
    public ApiResult queryIndustryAccounts(String code,String pageNo,String pageSize,String local){
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildRequest(version, "public_account_industryquery");
            // The username field carries the bound phone number, not an account name.
            params.put("username", AccountData.getInstance().getBindphonenumber());
            params.put("industry_code", code);
            params.put("page_no", pageNo);
            params.put("page_size",pageSize);
            params.put("lang", local);
            // The method name appears both in the request built above and as an argument here, so
            // both must be changed together.
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, "public_account_industryquery", version, params);
        }catch (Exception ex){
            Log.logException(ex);
        }
        return apiResult;
    }

    /**
     * Keyword search; on success the result's objects hold one List of PublicAccountData built
     * from the response's data array.
     */
    public ApiResult searchAccounts(String keyword,String pageNo,String pageSize,String local){
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildRequest(version, "public_account_keyquery");
            params.put("username", AccountData.getInstance().getBindphonenumber());
            params.put("keyword",keyword);
            params.put("page_no", pageNo);
            params.put("page_size", pageSize);
            params.put("lang", local);
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, "public_account_keyquery", version, params);
            JSONObject obj = (JSONObject) apiResult.getResponse();
            if (obj != null) {
                // isNull is true for a missing key as well as JSON null, and then no objects are
                // set; an empty array still sets an empty list, so callers can tell "no data
                // field" from "no matches".
                if (!obj.isNull("data")) {
                    JSONArray data = obj.getJSONArray("data");
                    List<PublicAccountData> datas = new ArrayList<PublicAccountData>();
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            PublicAccountData itemData = new PublicAccountData();
                            JSONObject pubItem = data.getJSONObject(i);
                            // Each field falls back to an empty string when its key is absent, so
                            // parsed items never carry null for these six fields.
                            itemData.id = pubItem.has("pubaccount_id") ? pubItem.getString("pubaccount_id") : "";
                            itemData.name = pubItem.has("pubaccount_name") ? pubItem.getString("pubaccount_name") : "";
                            itemData.head_image_url = pubItem.has("pubaccount_image") ? pubItem.getString("pubaccount_image") : "";
                            itemData.desc = pubItem.has("pubaccount_desc") ? pubItem.getString("pubaccount_desc") : "";
                            itemData.is_auth = pubItem.has("is_auth") ? pubItem.getString("is_auth") : "";
                            itemData.is_attend = pubItem.has("is_attend") ? pubItem.getString("is_attend") : "";
                            // If any element is not an object, getJSONObject throws, the catch
                            // below runs, and setObjects is never reached even for the items
                            // already parsed.
                            datas.add(itemData);
                        }
                    }
                    apiResult.setObjects(new Object[]{datas});
                }

            }

        }catch (Exception ex){
            Log.logException(ex);
        }
        return apiResult;
    }
    /**
     * 位置上报
     *
     * @return ApiResult
     */
    public ApiResult queryGeoReport(String pubaccountid) {
        // Reads whether location reporting is on for one account; objects hold the report_status
        // string only when the response has that key.
        ApiResult result = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(version,
                    "public_account_geo_query");
            request.put("pubaccountid", pubaccountid);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "public_account_geo_query",
                    version, request);
            // A response that is not a JSONObject fails this cast and is handled by the catch,
            // leaving the result without objects.
            JSONObject response = (JSONObject) result.getResponse();
            if (response != null) {
                if (response.has("report_status")) {
                    result.setObjects(new Object[]{response.getString("report_status")});
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return result;
    }


    /**
     * Builds one PublicAccountData from top-level response fields. Unlike search results it also
     * fills is_receive and auth_desc, with an empty string for any missing key.
     */
    public ApiResult getAccountDetail(String pubaccountid) {
        ApiResult result = new ApiResult();
        try {
            JSONObject request = buildRequest(version,
                    "public_account_getdetail");
            request.put("username", AccountData.getInstance().getBindphonenumber());
            request.put("pubaccount_id", pubaccountid);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "public_account_getdetail",
                    version, request);
            JSONObject response = (JSONObject) result.getResponse();
            if (response != null) {
                PublicAccountData pubData = new PublicAccountData();
                pubData.id = response.has("pubaccount_id") ? response.getString("pubaccount_id"): "";
                pubData.name = response.has("pubaccount_name") ? response.getString("pubaccount_name"): "";
                pubData.head_image_url = response.has("pubaccount_image") ? response.getString("pubaccount_image"): "";
                pubData.desc = response.has("pubaccount_desc") ? response.getString("pubaccount_desc"): "";
                pubData.is_auth = response.has("is_auth") ? response.getString("is_auth"): "";
                pubData.is_attend = response.has("is_attend") ? response.getString("is_attend"): "";
                pubData.is_receive = response.has("is_receive") ? response.getString("is_receive") : "";
                pubData.auth_desc = response.has("auth_desc") ? response.getString("auth_desc") : "";

                result.setObjects(new Object[]{pubData});
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return result;
    }


    /**
     * Fetches the account's menu; objects are set only when the response has a button field, which
     * MenuData.parseMenus turns into menu entries.
     */
    public ApiResult getAccountMenu(String pubaccountid) {
        ApiResult result = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(version,
                    "public_account_menuquery");
            request.put("pubaccountid", pubaccountid);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "public_account_menuquery",
                    version, request);
            JSONObject response = (JSONObject) result.getResponse();
            if (response != null) {
                if (response.has("button")) {
                    PublicAccountData account = new PublicAccountData();
                    // The id comes from the argument, not from the response.
                    account.id = pubaccountid;
                    account.menus.addAll(MenuData.parseMenus(response.getString("button")));
                    result.setObjects(new Object[]{account});
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return result;
    }

    /**
     * Uses buildBasicRequest rather than the session builders, and returns model,
     * auto_reply_status and menu_status for the given id.
     */
    public ApiResult getAccountModel(String pubaccountid) {
        ApiResult result = new ApiResult();
        try {
            JSONObject request = buildBasicRequest(version,
                    "public_account_model_query");
            request.put("pubaccountid", pubaccountid);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "public_account_model_query",
                    version, request);
            JSONObject response = (JSONObject) result.getResponse();
            if (response != null) {
                PublicAccountData account = new PublicAccountData();
                account.id = pubaccountid;
                account.model = response.has("model") ? response.getString("model"): "";
                account.auto_reply_status = response.has("auto_reply_status") ? response.getString("auto_reply_status"): "";
                account.menu_status = response.has("menu_status") ? response.getString("menu_status"): "";
                result.setObjects(new Object[]{account});
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return result;
    }
    /**
     * 取得我的关注公众号
     *
     * @return ApiResult
     */
    public ApiResult listAccounts() {
        // Lists the followed accounts from pubaccountinfo. These keys have no underscores, unlike
        // the search response, and only id and name are filled.
        ApiResult result = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(version,
                    "public_account_get");
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "public_account_get",
                    version, request);
            JSONObject json = (JSONObject) result.getResponse();
            if (json != null) {
                if (!json.isNull("pubaccountinfo")) {
                    JSONArray data = json.getJSONArray("pubaccountinfo");
                    List<PublicAccountData> datas = new ArrayList<PublicAccountData>();
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            PublicAccountData pubData = new PublicAccountData();
                            JSONObject itemData = data.getJSONObject(i);
                            pubData.id = itemData.has("pubaccountid") ? itemData.getString("pubaccountid"): "";
                            pubData.name = itemData.has("pubaccountname") ? itemData.getString("pubaccountname"): "";
                            datas.add(pubData);
                        }
                    }
                    result.setObjects(new Object[]{datas});
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return result;
    }

    /**
     * 位置上报开关
     *
     * @return ApiResult
     */
    public ApiResult setGeoOpenType(String pubaccountid, String openType) {
        // Sends the location reporting switch value as given; the response is not parsed.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildRequestWithSessionAndMobile(version,
                    "public_account_geo_set");
            params.put("pubaccountid", pubaccountid);
            params.put("open_type", openType);
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, "public_account_geo_set",
                    version, params);
        } catch (Exception ex) {
            Log.logException(ex);
        }
        return apiResult;
    }

    /**
     * 关注或取消关注
     *
     * @return ApiResult
     */
    public ApiResult subscribe(String op, String pubaccountid) {
        // The caller's op value chooses the action; the server response is returned unparsed.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildRequestWithSessionAndMobile(version,
                    "public_account_subscrible");
            params.put("op", op);
            params.put("pubaccountid", pubaccountid);
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, "public_account_subscrible",
                    version, params);
        } catch (Exception ex) {
            Log.logException(ex);
        }
        return apiResult;
    }

    /**
     * 接收推送开关设置
     *
     * @return ApiResult
     */
    public ApiResult setPushReceive(String pubaccountid, String opt_type) {
        // Push receive switch; identifies the user by bound phone number via buildRequest instead
        // of the session builder.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildRequest(version,
                    "receive_push_message_set");
            params.put("username", AccountData.getInstance().getBindphonenumber());
            params.put("pubaccount_id", pubaccountid);
            params.put("opt_type", opt_type);
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, "receive_push_message_set",
                    version, params);
        } catch (Exception ex) {
            Log.logException(ex);
        }
        return apiResult;
    }

    /**
     * 举报
     */
    public ApiResult reportIllegal(String reportId, String contentType) {
        // Report request; report_reason is always sent as an empty string and the reporter is the
        // bound phone number.
        ApiResult result = new ApiResult();
        try {
            JSONObject request = buildRequest(version,
                    "illegal_report");
            request.put("report_username", AccountData.getInstance()
                    .getBindphonenumber());
            request.put("report_id", reportId);
            request.put("report_reason", "");
            request.put("content_type", contentType);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "illegal_report",
                    version, request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return result;
    }
}
