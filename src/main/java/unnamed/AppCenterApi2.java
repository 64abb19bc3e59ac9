/*
 * Makes client calls to the app-center service. Each method builds a JSON request (mostly through
 * inherited builders that take a version and a request type), adds device, account and app-center
 * fields, posts it to TeamsHubApiClient.appCredentialUrl and returns an ApiResult. Calls that
 * return lists replace the result's data, a server JSONObject, with a one-element Object[]
 * wrapping a typed list parsed from one named array. getAdvertisementImages and getClassCodes
 * write the envelope by hand, fetch raw text with postJson and parse status and data themselves;
 * these two catch only JSONException. On an exception, some methods only log it, others set code
 * "1".
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用中心API.
 */
public class AppCenterApi2 extends BaseApi {
    /**
     * Sent as client_appid by most requests. It is set from the Context in the constructor, so it
     * holds the host app's package name rather than a per-request value.
     */
    public String appPackageName = "";

    public AppCenterApi2(Context context) {
        super(context);
        appPackageName = context.getPackageName();
    }

    /**
     * 用户应用操作来源操作接口
     *
     * @param source 操作来源列表
     * @return 操作结果
     */
    public ApiResult putAppsInstallOpt(List<String[]> source) {
        // Returned blank if building or posting the request throws; the exception is only logged.
        ApiResult result = new ApiResult();
        try {
            // 组包
            JSONObject obj = buildRequestWithSource("4.0", "put_apps_install_opt");
            obj.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            obj.put("client_appid", appPackageName);
            obj.put("client_version", DeviceHelper.getAppVersionName(context));
            obj.put("client_plat", "android");
            obj.put("duid", DeviceHelper.getDeviceIdOrFallback(context));
            obj.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            JSONArray sourceArray = new JSONArray();
            // Each entry must hold at least two strings, appid at [0] and opt_type at [1]. A
            // shorter entry or a null list throws before posting, and the blank result is
            // returned.
            for (String[] s : source) {
                JSONObject srcObj = new JSONObject();
                srcObj.put("appid", s[0]);
                srcObj.put("opt_type", s[1]);
                sourceArray.put(srcObj);
            }
            obj.put("appid_list", sourceArray);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "put_apps_install_opt", "4.0", obj);
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 获取所有应用列表接口
     */
    public ApiResult getAllAppList(String code) {
        ApiResult result = new ApiResult();
        try {
            Gson gson = new Gson();
            JSONObject obj = buildBasicRequest("3.0", "get_all_applist");
            obj.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            obj.put("client_appid", appPackageName);
            obj.put("client_version", DeviceHelper.getAppVersionName(context));
            obj.put("client_plat", "android");
            obj.put("user_enter", MyApplication.getApplicationInstance().settingsStore.getUserEnter());
            obj.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            // code is sent as the class name, and classlevel is always "1".
            obj.put("classname", code);
            obj.put("classlevel", "1");
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "get_all_applist", "3.0", obj);
            // The data is treated as a JSONObject holding "applist". If that array is missing or
            // any entry fails Gson mapping, the exception is logged and the result keeps the raw
            // server object as its data instead of the list.
            if (result.getData() != null) {
                JSONArray array = ((JSONObject) result.getData()).getJSONArray("applist");
                List<PersonAppData> list = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject o = array.getJSONObject(i);
                    PersonAppData data = gson.fromJson(o.toString(),
                            PersonAppData.class);
                    list.add(data);
                }
                result.setData(new Object[]{list});
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 批量获取应用基本信息
     */
    public ApiResult getAppBaseInfo(String appids) {
        ApiResult result = new ApiResult();
        try {
            JSONObject obj = buildRequestWithSessionAndMobile("1.0", "get_app_baseinfo");
            // appids is sent as one string under app_id_list and is not split here.
            obj.put("app_id_list", appids);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "get_app_baseinfo", "1.0", obj);
            if (result.getData() != null) {
                JSONArray array = ((JSONObject) result.getData()).getJSONArray("applist");
                List<PersonAppData> list = new ArrayList<>();
                int len = array.length();
                // Fields are copied by hand and several server keys are renamed, for example
                // attr_code to categoryId, app_logo to app_logo_url and appSize to app_size. A
                // missing key becomes an empty string, and keys tested with isNull also map an
                // explicit JSON null to empty.
                for (int i = 0; i < len; i++) {
                    JSONObject o = array.getJSONObject(i);
                    PersonAppData aad = new PersonAppData();
                    aad.app_id = o.has("app_id") ? o.getString("app_id") : "";
                    aad.openid = o.has("openid") ? o.getString("openid") : "";
                    aad.categoryId = o.has("attr_code") ? o.getString("attr_code") : "";
                    aad.categoryName = o.has("attr_name") ? o.getString("attr_name") : "";
                    aad.app_type = o.has("app_type") ? o.getString("app_type") : "";
                    aad.app_name = o.has("app_name") ? o.getString("app_name") : "";
                    aad.app_version = o.has("app_version") ? o.getString("app_version") : "";
                    aad.app_logo_url = o.has("app_logo") ? o.getString("app_logo") : "";
                    aad.app_rel_time = o.has("app_rel_time") ? o.getString("app_rel_time") : "";
                    aad.app_author = o.isNull("app_author") ? "" : o
                            .getString("app_author");
                    aad.app_remarks = o.isNull("app_remarks") ? "" : o
                            .getString("app_remarks");
                    aad.app_desc_url = o.has("app_desc_url") ? o
                            .getString("app_desc_url") : "";
                    aad.app_install_url = o.has("install_url") ? o.getString("install_url") : "";
                    aad.app_load_url = o.has("load_url") ? o.getString("load_url") : "";
                    aad.app_packagename = o.has("packagename") ? o
                            .getString("packagename") : "";
                    aad.app_transact_key = o.isNull("transact_key") ? ""
                            : o.getString("transact_key");
                    // param falls back to comm_param and then to an empty string;
                    // getUserOrderedApps applies the same rule.
                    aad.param = o.isNull("param") ? (o.isNull("comm_param") ? ""
                            : o.getString("comm_param")) : o.getString("param");
                    aad.isNeedUpdate = o.has("isNeedUpdate") ? o
                            .getString("isNeedUpdate") : "";
                    aad.update_time = o.has("update_time") ? o.getString("update_time") : "";
                    aad.browser = o.has("browser") ? o.getString("browser") : "";
                    aad.app_size = o.has("appSize") ? o.getString("appSize") : "";
                    // Every entry built here gets location 1.
                    aad.location = 1;
                    list.add(aad);
                }
                result.setData(new Object[]{list});
            }
        } catch (Exception e) {
            // Any failure, including a missing applist after a successful post, sets code "1". The
            // data already set by postJsonResult stays in place.
            result.setCode("1");
        }
        return result;
    }

    /**
     * 获取主要公司信息
     */
    public ApiResult getPrimaryEnterInfo(String ecode) {
        ApiResult result = new ApiResult();
        try {
            // ecode is sent as enter_code, and the server reply is returned without further
            // parsing.
            JSONObject obj = buildRequestWithMobile("1.0",
                    "m1_contact_primaryenterinfo");
            obj.put("enter_code", ecode);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "m1_contact_primaryenterinfo", "1.0", obj);
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    // 获取广告图片信息
    public ApiResult getAdvertisementImages(String eid, String ecode) {
        // eid goes out as entercode, ecode as code, and the host package name as appid.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {

            obj.put("version", "1.0");
            obj.put("id", randomId());
            obj.put("type", "get_advertisement_img");
            obj.put("action", "request");
            obj.put("appid", context.getPackageName());
            obj.put("entercode", eid);
            obj.put("code", ecode);
            String json = postJson(TeamsHubApiClient.appCredentialUrl,
                    "get_advertisement_img", "1.0", obj);
            // Empty text, unparsable JSON, or a missing or null status each give code "1" with no
            // data.
            if (StringUtils2.isEmpty(json)) {
                result.setCode("1");
                return result;
            }
            JSONObject jObj = JsonUtils.parseJsonObject(json);
            if (jObj == null) {
                result.setCode("1");
                return result;
            }

            if (jObj.isNull("status")) {
                result.setCode("1");
                return result;
            }

            // The server status becomes the result code as-is; it is not compared with a success
            // value before imglist is read.
            result.setCode(jObj.getString("status"));
            result.setDesc(jObj.has("desc") ? jObj.getString("desc") : "");
            JSONArray array = jObj.getJSONArray("imglist");
            List<AppAdData> list = new ArrayList<>();
            // An empty imglist leaves the data unset. All entries share one timestamp taken before
            // the loop, and each entry needs id, url and messageurl, or a JSONException ends
            // parsing.
            if (array.length() > 0) {
                String timestamp = DateUtils2.getCurrentTime("-", ":");
                for (int i = 0; i < array.length(); i++) {
                    AppAdData data = new AppAdData();
                    JSONObject object = array.getJSONObject(i);
                    data.appad_id = object.getString("id");
                    data.url = object.getString("url");
                    data.messageurl = object.getString("messageurl");
                    data.upd_time = timestamp;
                    list.add(data);
                }
                result.setData(new Object[]{list});
            }
        } catch (JSONException e) {
        }
        // The JSONException is dropped without logging, so a missing imglist or entry key returns
        // the server's code already set at the status step, with no data.
        return result;
    }

    /**
     * @Description 企业应用定购权限判断
     */
    public ApiResult getAppOrderRight(String appid, String ecode) {
        ApiResult result = new ApiResult();
        try {
            // Any failure sets code "1"; otherwise the server reply is returned unparsed.
            JSONObject obj = buildRequestWithSessionAndMobile("1.0", "get_apporder_right");
            obj.put("appid", appid);
            obj.put("entercode", ecode);
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "get_apporder_right", "1.0", obj);
        } catch (Exception e) {
            result.setCode("1");
        }
        return result;
    }

    /**
     * 获取应用中心推荐的应用接口
     */
    public ApiResult getRecommendApps() {
        ApiResult result = new ApiResult();
        try {
            Gson gson = new Gson();
            JSONObject obj = buildBasicRequest("2.0", "get_recommend_apps");
            // Both platform fields are sent as "android".
            obj.put("terminal_devplat", "android");
            obj.put("terminal_sysplat", "android");
            obj.put("client_appid", appPackageName);
            obj.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            obj.put("user_enter", MyApplication.getApplicationInstance()
                    .settingsStore.getUserEnter());
            obj.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "get_recommend_apps", "2.0", obj);
            // Because of the has("list") guard, a reply without that key keeps the server object
            // as its data. A Gson error in any entry is logged and also leaves the raw object.
            if (result.getData() != null && ((JSONObject) result.getData()).has("list")) {
                JSONArray array = ((JSONObject) result.getData()).getJSONArray("list");
                List<AppsRecommendData> list = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject o = array.getJSONObject(i);
                    AppsRecommendData recommendData = gson.fromJson(o.toString(),
                            AppsRecommendData.class);
                    list.add(recommendData);
                }
                result.setData(new Object[]{list});
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 获取最近使用的应用接口
     */
    public ApiResult getUserAppUsedRecord() {
        ApiResult result = new ApiResult();
        try {
            Gson gson = new Gson();
            JSONObject obj = buildBasicRequest("1.0", "get_user_app_used_record");
            obj.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            obj.put("client_appid", appPackageName);
            obj.put("client_version", DeviceHelper.getAppVersionName(context));
            obj.put("client_plat", "android");
            obj.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "get_user_app_used_record", "1.0", obj);
            if (result.getData() != null) {
                JSONArray array = ((JSONObject) result.getData()).getJSONArray("applist");
                List<PersonAppData> list = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject o = array.getJSONObject(i);
                    // Each entry is mapped in its own try, so a bad entry is logged and skipped
                    // while the rest are kept. In getAllAppList, by contrast, one bad entry drops
                    // the whole list.
                    try {
                        PersonAppData recommendData = gson.fromJson(o.toString(), PersonAppData.class);
                        list.add(recommendData);
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
                result.setData(new Object[]{list});
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 用户已经定购的应用
     *
     * @return 结果
     */
    public ApiResult getUserOrderedApps() {
        ApiResult result = new ApiResult();
        try {
            Gson gson = new Gson();
            JSONObject obj = buildBasicRequest("1.0", "get_user_ordered_apps");
            obj.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            obj.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("client_appid", appPackageName);
            obj.put("client_version", DeviceHelper.getAppVersionName(context));
            obj.put("terminal_devplat", "android");
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "get_user_ordered_apps", "1.0", obj);
            if (result.getData() != null && ((JSONObject) result.getData()).has("applist")) {
                JSONArray array = ((JSONObject) result.getData()).getJSONArray("applist");
                List<PersonAppData> list = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject o = array.getJSONObject(i);
                    PersonAppData data = gson.fromJson(o.toString(),
                            PersonAppData.class);
                    // Gson fills the other fields; param is then recomputed with the comm_param
                    // fallback, overwriting whatever Gson set.
                    data.param = o.isNull("param") ? (o.isNull("comm_param") ? ""
                            : o.getString("comm_param")) : o.getString("param");
                    list.add(data);
                }
                result.setData(new Object[]{list});
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Description:获取应用中心推荐的应用接口
     *
     */
    public ApiResult getMainpageRecommendApps() {
        ApiResult result = new ApiResult();
        try {
            Gson gson = new Gson();
            JSONObject obj = buildBasicRequest("1.0", "get_mainpage_recommend_apps");
            obj.put("terminal_devplat", "android");
            obj.put("client_appid", appPackageName);
            obj.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "get_mainpage_recommend_apps", "1.0", obj);
            // A reply without "classlist" is returned unchanged; otherwise each class entry is
            // mapped to AppClassData by Gson.
            if (result.getData() != null && ((JSONObject) result.getData()).has("classlist")) {
                JSONArray array = ((JSONObject) result.getData()).getJSONArray("classlist");
                List<AppClassData> list = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject o = array.getJSONObject(i);
                    AppClassData data = gson.fromJson(o.toString(),
                            AppClassData.class);
                    list.add(data);
                }
                result.setData(new Object[]{list});
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Description:应用使用情况记录接口
     *
     */
    public ApiResult setAppUseRecord(String click_time, String appid) {
        ApiResult result = new ApiResult();
        try {
            JSONObject obj = buildBasicRequest("1.0", "set_app_use_record");
            obj.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            // The enterprise value goes out under appcenter_enter here, where other calls name it
            // user_enter.
            obj.put("appcenter_enter", MyApplication.getApplicationInstance()
                    .settingsStore.getUserEnter());
            obj.put("client_appid", appPackageName);
            // click_time is sent in whatever format the caller gives; it is not parsed here.
            obj.put("click_time", click_time);
            obj.put("appid", appid);
            obj.put("duid", DeviceHelper.getDeviceIdOrFallback(context));
            result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "set_app_use_record", "1.0", obj);
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 获取应用分类信息
     */
    public ApiResult getClassCodes() {
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", "2.0");
            obj.put("id", randomId());
            obj.put("type", "get_class_code");
            obj.put("action", "request");
            obj.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            obj.put("client_appid", appPackageName);
            obj.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            String json = postJson(TeamsHubApiClient.appCredentialUrl,
                    "get_class_code", "2.0", obj);
            // Each failure case gives code "1": empty text, unparsable JSON, a missing status, or
            // a status that is the string "1".
            if (StringUtils2.isEmpty(json)) {
                result.setCode("1");
                return result;
            }
            JSONObject jObj = JsonUtils.parseJsonObject(json);
            if (jObj == null) {
                result.setCode("1");
                return result;
            }
            if (jObj.isNull("status")) {
                result.setCode("1");
                return result;
            }
            // Only a status that equals the String "1" counts as failure. Any other value,
            // including a number, is treated as success and the code becomes "0".
            if ("1".equals(jObj.get("status"))) {
                result.setCode("1");
                return result;
            }
            result.setCode("0");
            // data must be an array, and each entry needs app_class_code, app_class_name and
            // app_class_desc; all entries share one timestamp. An empty array sets no data.
            JSONArray array = jObj.getJSONArray("data");
            List<AppClassData> list = new ArrayList<>();
            if (array.length() > 0) {
                String timestamp = DateUtils2.getCurrentTime("-", ":");
                for (int i = 0; i < array.length(); i++) {
                    AppClassData data = new AppClassData();
                    JSONObject object = array.getJSONObject(i);
                    data.code = object.getString("app_class_code");
                    data.name = object.getString("app_class_name");
                    data.desc = object.getString("app_class_desc");
                    data.upd_time = timestamp;
                    list.add(data);
                }
                result.setData(new Object[]{list});
            }
        } catch (JSONException e) {
            // A JSON error after the success check turns code "0" back to "1".
            result.setCode("1");
        }
        return result;
    }
}
