/*
 * Wraps the app-center service calls: ordering, authorizing and uninstalling apps, listing
 * personal, recommended and commonly used apps, app classes, workbench ads, enterprise info and an
 * image recognition request. Each request method builds a JSON body with a BaseApi helper and adds
 * its own fields. It then posts the body to TeamsHubApiClient.appCredentialUrl with its method
 * name and version string, and the reply comes back as an ApiResult. List methods turn the reply's
 * JSON object into data objects and attach them with setObjs or setObj. The static version fields
 * decide whether some calls run here or in TeamsHubApiClient, and every request method catches its
 * own exceptions, so callers check the result instead of catching.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppCommonlyData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCenterApi extends BaseApi {

    /**
     * Mutable switch read by queryPersonalApps: only "4.0" (case-insensitive) routes to
     * getPersonalAppList here, so with the initial "3.0" the list comes from TeamsHubApiClient.
     */
    public static String sdkVersion = "3.0";
    public static String defaultVersion = "1.0";
    /**
     * Switch read by getAppClasses: "2.0" selects getAppClassCodes, and any other value, including
     * the initial "1.0", delegates to TeamsHubApiClient.
     */
    public static String listVersion ="1.0";

    public AppCenterApi(Context context) {
        super(context);
    }

    /**
     * 应用订购
     * @param orderLevel 应用服务范围
     * @param enterCode 企业号
     * @param mobileList 被订购手机号
     * @param appId 应用ＩＤ
     * @param appType 应用类型
     */
    public ApiResult putAppOrder(String orderLevel, String enterCode, String mobileList, String appId, String appType) {
        // Stays the fresh empty result if building or posting throws, since the exception is only
        // logged.
        ApiResult apiResult = new ApiResult();
        String version = "1.0";
        String method = "put_app_order";
        try {
            // buildRequestWithSource supplies the common request fields, and the order fields are
            // added on top of them.
            JSONObject jsonObject = buildRequestWithSource(version, method);
            jsonObject.put("order_level", orderLevel);
            jsonObject.put("enter_code", enterCode);
            jsonObject.put("mobilelist", mobileList);
            jsonObject.put("appid", appId);
            jsonObject.put("app_type", appType);
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);
        } catch (Exception e) {
        	Log.e(e);
        }
        return apiResult;
    }

    /**
     * 获取个人应用列表
     * @param enterCode
     * @param userId
     * @param mobile
     */
    public ApiResult queryPersonalApps(String enterCode, String userId, String mobile) {
        // Calling equalsIgnoreCase on the literal keeps a null sdkVersion from throwing and sends
        // it to the TeamsHubApiClient branch.
        if ("4.0".equalsIgnoreCase(sdkVersion)) {
            return getPersonalAppList();
        } else {
            // A new client is created for each call from this API's context.
            TeamsHubApiClient teamsHubApiClient = new TeamsHubApiClient(this.context);
            return teamsHubApiClient.getPersonalAppList(enterCode, userId,  mobile);
        }
    }

    /**
     * 应用卸载
     * @param enterCode
     * @param userId
     * @param mobile
     * @param appId
     */
    public ApiResult uninstallApp(String enterCode, String userId, String mobile, String appId) {
        String url = TeamsHubApiClient.appCredentialUrl;
        String version = "1.0";
        String method = "m1_apps_uninstall";
        // Unlike the other calls, the common header fields are written here by hand instead of
        // through a BaseApi builder, and the type field repeats the method name passed to
        // postJsonResult.
        JSONObject params = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            params.put("version", "1.0");
            // Each request gets a fresh id from BaseApi.randomId.
            params.put("id", BaseApi.randomId());
            params.put("type", method);
            params.put("action", "request");
            params.put("enter_code", enterCode);
            params.put("emp_id", userId);
            params.put("mobile", mobile);
            params.put("app_id", appId);
            result = postJsonResult(url, method, version, params);
        } catch (Throwable throwable) {
        	Log.e(throwable);
        }
        return result;
    }

    /**
     * 删除常用应用
     */
    public ApiResult removeCommonlyUsedApp(String enterCode, String userGuid, String baseAppId, String commonlyType) {
        String method = "remove_enter_app_commonly_used";
        String version = "1.0";
        ApiResult apiResult = new ApiResult();
        try {
            // Keys here are camelCase, unlike the snake_case keys of the order calls; changing
            // either spelling changes what the server receives.
            JSONObject jsonObject = buildRequestWithMobile(version, method);
            jsonObject.put("enterCode", enterCode);
            jsonObject.put("userGuid", userGuid);
            jsonObject.put("baseAppId", baseAppId);
            jsonObject.put("commonlyType", commonlyType);

            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);

        } catch (Exception e) {
        	Log.e(e);
        }

        return apiResult;
    }
    /**
     * 按手机号获取个人应用列表，并按分类分组
     */
    public ApiResult getPersonalAppsByMobile(String mobile) {
        ApiResult apiResult = new ApiResult();
        String method = "getPersonalListByAppId";
        String version = "1.0";
        try {

            Gson gson = new Gson();
            JSONObject jsonObject = buildBasicRequest(version, method);
            jsonObject.put("mobile", mobile);
            // platform is "android@" followed by the installed app's version name, and oncon_appid
            // is the package name of the running app.
            jsonObject.put("platform", "android@"+DeviceHelper.getAppVersionName(context));
            jsonObject.put("oncon_appid", context.getPackageName());

            // postJson returns the raw reply text, so status checks and parsing are done here
            // rather than by postJsonResult.
            String response = postJson(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);
            // An empty response, text that does not parse, or a reply without a status or with a
            // status other than "0" all give status "1" and no list.
            if (StringUtils2.isEmpty(response)) {
                apiResult.setStatus("1");
                return apiResult;
            }
            JSONObject jo = JsonUtil2.toJSONObject(response);

            if (jo == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (jo.isNull("status") || !"0".equals(jo.optString("status"))) {
                apiResult.setStatus("1");
                return apiResult;
            }

            apiResult.setStatus("0");

            JSONArray ja = jo.getJSONArray("applist");

            List<PersonAppCategoryData> pacdList = new ArrayList<PersonAppCategoryData>();
            // The list is attached before it is filled, so the categories added after the loop
            // appear in the result without a second setObjs.
            apiResult.setObjs(pacdList);

            if (ja.length() > 0) {

                // map holds categoryId to categoryName and map2 holds categoryId to its apps; both
                // are created lazily on first use.
                Map<String, String> map = null;
                Map<String, ArrayList<PersonAppData>> map2 = null;
                for (int i = 0; i < ja.length(); i++) {

                    PersonAppData personAppData = new PersonAppData();
                    JSONObject itemObject = ja.getJSONObject(i);
                    // attr_code, attr_name, app_id, app_name, app_type, app_version, app_logo,
                    // app_rel_time and load_url are read with getString and so are required; the
                    // other fields fall back to an empty string when absent or JSON null.
                    personAppData.categoryId = itemObject.getString("attr_code");
                    personAppData.categoryName = itemObject.getString("attr_name");
                    personAppData.app_id = itemObject.getString("app_id");
                    personAppData.app_name = itemObject.getString("app_name");
                    personAppData.app_type = itemObject.getString("app_type");
                    personAppData.app_version = itemObject.getString("app_version");
                    personAppData.app_logo_url = itemObject.getString("app_logo");
                    personAppData.app_rel_time = itemObject.getString("app_rel_time");
                    personAppData.app_author = itemObject.isNull("app_author")?"":itemObject.getString("app_author");
                    personAppData.app_remarks =  itemObject.isNull("app_remarks")?"":itemObject.getString("app_remarks");
                    personAppData.app_desc_url =  itemObject.isNull("app_desc_url")?"":itemObject.getString("app_desc_url");
                    personAppData.app_install_url =  itemObject.isNull("install_url")?"":itemObject.getString("install_url");
                    personAppData.app_load_url = itemObject.getString("load_url");
                    personAppData.app_packagename = itemObject.isNull("packagename")?"":itemObject.getString("packagename");
                    personAppData.app_transact_key = itemObject.isNull("transact_key")?"":itemObject.getString("transact_key");
                    // enter_code is not in the reply; it is taken from the app's current settings
                    // for every item.
                    personAppData.enter_code = MyApplication.getApplicationInstance().settingsStore.getEnterCode();
                    // param wins over comm_param, and with neither present param is empty:
                    // {"comm_param":"x"} gives "x", and {"param":"y","comm_param":"x"} gives "y".
                    if(itemObject.isNull("param")){
                    	personAppData.param = (itemObject.isNull("comm_param")?"":itemObject.getString("comm_param"));
                    }else{
                    	personAppData.param =itemObject.getString("param");
                    }
                    personAppData.app_class1_name =  itemObject.isNull("app_class1_name")?"":itemObject.getString("app_class1_name");
                    personAppData.app_class1_priority =  itemObject.isNull("app_class1_priority")?"":itemObject.getString("app_class1_priority");
                    personAppData.app_class1_code =  itemObject.isNull("app_class1_code")?"":itemObject.getString("app_class1_code");
                    personAppData.app_class2_name =  itemObject.isNull("app_class2_name")?"":itemObject.getString("app_class2_name");
                    personAppData.app_class2_priority =  itemObject.isNull("app_class2_priority")?"":itemObject.getString("app_class2_priority");
                    personAppData.app_class2_code =  itemObject.isNull("app_class2_code")?"":itemObject.getString("app_class2_code");

                    personAppData.priority = itemObject.isNull("priority")?"":itemObject.getString("priority");

                    if (map2 == null) {
                        map2 = new HashMap<String, ArrayList<PersonAppData>>();
                    }
                    // Items with an empty categoryId go into no group. For three items with
                    // attr_code A, B, A, map2 ends as A with the first and third items and B with
                    // the second, and map keeps the name from the first item seen with each code.
                    if (StringUtils2.isEmpty(personAppData.categoryId) == false
                            && map2.containsKey(personAppData.categoryId)) {
                        map2.get(personAppData.categoryId).add(personAppData);
                    } else if (StringUtils2.isEmpty(personAppData.categoryId) == false
                            && !map2.containsKey(personAppData.categoryId)) {
                        ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
                        list.add(personAppData);
                        map2.put(personAppData.categoryId, list);

                        if (map == null) {
                            map = new HashMap<String, String>();
                        }
                        if (map.containsKey(personAppData.categoryId) == false) {
                            map.put(personAppData.categoryId, personAppData.categoryName);
                        }
                    }

                }

                // Builds one PersonAppCategoryData per distinct categoryId; categories come out in
                // HashMap order, not the reply's order, while apps inside a category keep their
                // reply order.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    PersonAppCategoryData pacd = new PersonAppCategoryData();
                    pacd.categoryId = entry.getKey();
                    pacd.categoryName = entry.getValue();
                    pacd.list = map2.get(pacd.categoryId);
                    pacdList.add(pacd);
                }
            }

        } catch (Exception e) {
        	Log.e(e);
        }

        return apiResult;
    }
    
    /**
     * Looks up base info for the apps in app_id_list, which is sent unchanged, and returns them as
     * a flat PersonAppData list in objs.
     */
    public ApiResult getAppBaseInfo(String app_id_list){
    	ApiResult apiResult = new ApiResult();
    	
    	String method = "get_app_baseinfo";
    	String version = "1.0";
    	try {
			JSONObject jobject = buildRequestWithSessionAndMobile(version, method);
			jobject.put("app_id_list", app_id_list);

			apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jobject);

			// A null obj leaves objs unset and returns the service result as is; a non-null obj
			// must be a JSONObject with an applist array, otherwise the cast or getJSONArray
			// throws and the catch turns the result into status 1.
			if (apiResult.getObj() != null) {
				JSONArray ja = ((JSONObject) apiResult.getObj()).getJSONArray("applist");

				List<PersonAppData> pacdList = new ArrayList<PersonAppData>();
				for (int k = 0; k < ja.length(); k++) {
					JSONObject itemObject = ja.getJSONObject(k);
					PersonAppData personAppData = new PersonAppData();
					// Most fields use has(), which gives an empty string only when the key is
					// absent; app_author, app_remarks and transact_key use isNull(), which also
					// gives one for an explicit JSON null.
					personAppData.app_id = itemObject.has("app_id")?itemObject.getString("app_id"):"";
					personAppData.openid = itemObject.has("openid")?itemObject.getString("openid"):"";
					personAppData.categoryId = itemObject.has("attr_code")?itemObject.getString("attr_code"):"";
					personAppData.categoryName = itemObject.has("attr_name")?itemObject.getString("attr_name"):"";
					personAppData.app_type = itemObject.has("app_type")?itemObject.getString("app_type"):"";
					personAppData.app_name = itemObject.has("app_name")?itemObject.getString("app_name"):"";
					personAppData.app_version = itemObject.has("app_version")?itemObject.getString("app_version"):"";
					personAppData.app_logo_url = itemObject.has("app_logo")?itemObject.getString("app_logo"):"";
					personAppData.app_rel_time = itemObject.has("app_rel_time")?itemObject.getString("app_rel_time"):"";
					personAppData.app_author = itemObject.isNull("app_author")?"":itemObject.getString("app_author");
					personAppData.app_remarks =  itemObject.isNull("app_remarks")?"":itemObject.getString("app_remarks");
					personAppData.app_desc_url = itemObject.has("app_desc_url")?itemObject.getString("app_desc_url"):"";
					personAppData.app_install_url =  itemObject.has("install_url")?itemObject.getString("install_url"):"";
					personAppData.app_load_url = itemObject.has("load_url")?itemObject.getString("load_url"):"";
					personAppData.app_packagename = itemObject.has("packagename")?itemObject.getString("packagename"):"";
					personAppData.app_transact_key = itemObject.isNull("transact_key")?"":itemObject.getString("transact_key");
					if(itemObject.isNull("param")){
	                    	personAppData.param = (itemObject.isNull("comm_param")?"":itemObject.getString("comm_param"));
	                }else{
	                    	personAppData.param =itemObject.getString("param");
	                }
					personAppData.isNeedUpdate = itemObject.has("isNeedUpdate")?itemObject.getString("isNeedUpdate"):"";
					personAppData.update_time = itemObject.has("update_time")?itemObject.getString("update_time"):"";
					personAppData.browser = itemObject.has("browser")?itemObject.getString("browser"):"";
					// The reply's key is appSize, mapped here onto app_size.
					personAppData.app_size = itemObject.has("appSize")?itemObject.getString("appSize"):"";
					// Every app returned by this call is tagged with location 1.
					personAppData.location = 1;
					pacdList.add(personAppData);
				}
				apiResult.setObjs(pacdList);
			}
		} catch (Exception e) {
				// Failures here are not logged; the status is overwritten with 1 even when the
				// post itself succeeded.
				apiResult.setStatus("1");
				return apiResult;
		}
    
    	return apiResult;
    }

    /**
     * 营业执照OCR识别
     *
     * @param image
     */
    public ApiResult recognizeComCertImage(String image) {
        String version = "2.0";
        String method = "getComCertInfoOCR";
        ApiResult ar = new ApiResult();
        try {
            // Uses version 2.0 of the service method; the image string is sent unchanged in the
            // image field and the reply is returned without further parsing.
            JSONObject jsonObject = buildBasicRequest(version, method);
            jsonObject.put("image", image);
            ar = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);

        } catch (Exception e) {
        	Log.e(e);
        }

        return ar;
    }
    
    /**
     * 获取企业详细信息
     * @param enter_code
     */
    public ApiResult getPrimaryEnterInfo(String enter_code){
    	ApiResult apiResult = new ApiResult();
        String version = "1.0";
        String method = "m1_contact_primaryenterinfo";
        try {
            // The reply is handed back unparsed; callers read the enterprise details from the
            // ApiResult.
            JSONObject jsonObject = buildRequestWithMobile(version, method);
            jsonObject.put("enter_code", enter_code);
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);
        } catch (Exception e) {
            Log.e(e);
        }
        return apiResult;
    }

    /**
     * 查询企业号下的应用是否需要授权列表
     * @param appId
     * @param enterCode
     */
    public ApiResult getAppOrderRight(final String appId, final String enterCode) {
        ApiResult apiResult = new ApiResult();
        String method = "get_apporder_right";
        String version = "1.0";
        try {
            // Without a bound phone number no request is made and status 1 is returned, the same
            // status as a failed call.
            if(TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())){
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject jsonObject = buildRequestWithSessionAndMobile(version, method);
            jsonObject.put("appid", appId);
            jsonObject.put("entercode", enterCode);
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);
        } catch (Exception e) {

            // Unlike most methods here, a failure becomes status 1 and is not logged.
            apiResult.setStatus("1");
        }
        return apiResult;
    }

    /**
     * 应用授权
     * @param enterCode
     * @param appids
     */
    public ApiResult postAdminAppOrder(String enterCode, String appids) {
        ApiResult apiResult = new ApiResult();

        String method = "post_admin_order_apps";
        String version = "1.0";
        try {
            final JSONObject jsonObject = buildRequestWithMobile(version, method);
            jsonObject.put("enter_code", enterCode);
            // appids is sent unchanged as a single string value under the appid key.
            jsonObject.put("appid", appids);
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);
        } catch (Exception e) {
        	Log.e(e);
        }

        return apiResult;
    }

    /**
     * 获取个人应用列表
     */
    public ApiResult getPersonalAppList() {
        ApiResult apiResult = new ApiResult();
        String method = "get_personal_applist";
        // This is the version-4.0 path chosen by queryPersonalApps; the app center and client are
        // identified through string resources and the user by the bound phone number.
        String version = "4.0";
        try {

            Gson gson = new Gson();
            JSONObject jsonObject = buildBasicRequest(version, method);

            jsonObject.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            jsonObject.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("client_appid", context.getString(R.string.oncon_client_appid));
            jsonObject.put("client_version", DeviceHelper.getAppVersionName(context));
            jsonObject.put("terminal_devplat", "android");

            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);
            // Without an applist key objs stays unset and the caller gets only the service result.
            if (apiResult.getObj() != null && ((JSONObject) apiResult.getObj()).has("applist")) {

                JSONArray ja = ((JSONObject) apiResult.getObj()).getJSONArray("applist");

                List<PersonAppData> pacdList = new ArrayList<PersonAppData>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject itemObject = ja.getJSONObject(i);
                    // Gson fills the PersonAppData fields from the item's JSON, then param is
                    // overwritten with the same param-then-comm_param fallback used in
                    // getPersonalAppsByMobile, replacing whatever Gson set.
                    PersonAppData personAppData = gson.fromJson(itemObject.toString(), PersonAppData.class);
                    if (itemObject.isNull("param")) {
                        personAppData.param = (itemObject.isNull("comm_param")?"":itemObject.getString("comm_param"));
                    } else {
                        personAppData.param =itemObject.getString("param");
                    }
                    pacdList.add(personAppData);
                }
                apiResult.setObjs(pacdList);
            }

        } catch (Exception e) {
        	Log.e(e);
        }
        return apiResult;
    }

    /**
     * 获取推荐应用
     */
    public ApiResult getRecommendApps() {
        ApiResult apiResult = new ApiResult();
        String method = "get_recommend_apps";
        String version = "2.0";

        try {

            Gson gson = new Gson();
            JSONObject jsonObject = buildBasicRequest(version,method);

            // terminal_devplat and terminal_sysplat are both fixed to android.
            jsonObject.put("terminal_devplat", "android");
            jsonObject.put("terminal_sysplat", "android");
            jsonObject.put("client_appid", context.getString(R.string.oncon_client_appid));
            jsonObject.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));

            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method,version, jsonObject);
            // Items are read from the list key here, not applist, and each is mapped by Gson into
            // an AppsRecommendData collected into objs.
            if (apiResult.getObj() != null && ((JSONObject) apiResult.getObj()).has("list")) {

                JSONArray ja = ((JSONObject) apiResult.getObj()).getJSONArray("list");

                List<AppsRecommendData> recommendData = new ArrayList<AppsRecommendData>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject itemObject = ja.getJSONObject(i);
                    AppsRecommendData aud = gson.fromJson(itemObject.toString(), AppsRecommendData.class);
                    recommendData.add(aud);
                }
                apiResult.setObjs(recommendData);
            }
        } catch (Exception e) {
        	Log.e(e);
        }
        return apiResult;
    }

    /**
     * 获取广告列表
     * @return ApiResult
     */
    public ApiResult getWorkbenchAds() {
        ApiResult apiResult = new ApiResult();
        String method = "query_enter_my_workbench_propagate";
        String version = "1.0";
        try {
            JSONObject jsonObject = buildBasicRequest(version, method);
            // The enterprise code comes from the settings store and the user from the account's
            // uuid, both read at call time.
            jsonObject.put("enterCode", MyApplication.getApplicationInstance().settingsStore.getEnterCode());
            jsonObject.put("userGuid", AccountData.getInstance().getOnconUuid());
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method, version, jsonObject);
            // Only a successful reply whose obj is a JSONObject is converted; otherwise obj stays
            // as the service returned it.
            if(apiResult.isSuccess() && apiResult.getObj() instanceof JSONObject){
                List<AppAdData> adData = new ArrayList<AppAdData>();
                JSONObject adObject =(JSONObject)apiResult.getObj();
                if(adObject.has("data")){
                    JSONObject object =adObject.getJSONObject("data");
                    // rotationInterval is read as a long and stored per enterprise code before the
                    // list is parsed, so it is kept even if a list item later fails to parse.
                    if(object.has("rotationInterval")){
                        MyApplication.getApplicationInstance().settingsStore.setRotationInterval(MyApplication.getApplicationInstance().settingsStore.getEnterCode(),object.getLong("rotationInterval"));
                    }
                    if(object.has("list")){
                        JSONArray array = object.getJSONArray("list");
                        for(int i=0;i<array.length();i++){
                            AppAdData data = new AppAdData();
                            // Each item fills itself through AppAdData.parseFromJSON.
                            data.parseFromJSON(array.getJSONObject(i));
                            adData.add(data);
                        }
                    }
                }
                // obj, not objs, is replaced by the ad list; with no data or list key the caller
                // gets an empty list rather than the raw JSON.
                apiResult.setObj(adData);
            }

        }catch (Exception e){
            Log.e(e);
        }
        return apiResult;
    }

    /**
     * 获取应用分类信息
     */
    public ApiResult getAppClassCodes(){
        ApiResult apiResult = new ApiResult();
        String method = "get_class_code";
        String version = "2.0";

        try {

            Gson gson = new Gson();
            JSONObject jsonObject = buildBasicRequest(version,method);

            jsonObject.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
            jsonObject.put("client_appid", context.getString(R.string.oncon_client_appid));

            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method,version, jsonObject);
            // The reply must hold a data array; when it is missing getJSONArray throws, the error
            // is logged and the result keeps the raw obj with no objs.
            if (apiResult.getObj() != null) {

                JSONArray ja = ((JSONObject) apiResult.getObj()).getJSONArray("data");

                List<AppClassData> adcList = new ArrayList<AppClassData>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject itemObject = ja.getJSONObject(i);
                    AppClassData aud = gson.fromJson(itemObject.toString(), AppClassData.class);
                    adcList.add(aud);
                }
                apiResult.setObjs(adcList);
            }

        } catch (Exception e) {
        	Log.e(e);
        }
        return apiResult;
    }

    /**
     * 获得应用分类
     */
    public ApiResult getAppClasses(){
        if ("2.0".equalsIgnoreCase(listVersion)) {
            return getAppClassCodes();
        } else {
            // The TeamsHubApiClient branch builds a new client from this context on every call.
            TeamsHubApiClient teamsHubApiClient = new TeamsHubApiClient(this.context);
            return teamsHubApiClient.getAppClasses();
        }
    }

    /**
     * 根据企业号UserGUID 查询企业号应用常用用列表
     * @param enterCode
     * @param userGuid
     */
    public ApiResult getCommonlyUsedApps(final String enterCode,final String userGuid){
        ApiResult apiResult = new ApiResult();
        String method = "query_enter_app_my_commonly_used_list";
        String version = "1.0";
        try {

            Gson gson = new Gson();
            JSONObject jsonObject = buildBasicRequest(version,method);
            jsonObject.put("enterCode", enterCode);
            jsonObject.put("userGuid", userGuid);

            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, method,version, jsonObject);
            if (apiResult.getObj() != null ) {
                // When data or data.list is absent the result is returned with its JSON obj
                // untouched, so obj can be either a JSONObject or a List depending on the reply.
                if(!((JSONObject) apiResult.getObj()).has("data") || !((JSONObject) apiResult.getObj()).getJSONObject("data").has("list")){
                    return apiResult;
                }

                JSONArray ja = ((JSONObject) apiResult.getObj()).getJSONObject("data").getJSONArray("list");

                List<PersonAppCommonlyData> padList = new ArrayList<PersonAppCommonlyData>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject itemObject = ja.getJSONObject(i);
                    PersonAppCommonlyData pacd = gson.fromJson(itemObject.toString(), PersonAppCommonlyData.class);
                    padList.add(pacd);
                }
                // setObj replaces the JSON reply with the PersonAppCommonlyData list, so after
                // this point getObj returns the list, not the JSONObject.
                apiResult.setObj(padList);
            }
        } catch (Exception e) {
        	Log.e(e);
        }
        return apiResult;
    }

}
