/*
 * Builds JSON request envelopes for an instant-messaging backend, sends them and turns each reply
 * into an ApiResult or a raw JSONObject. Most methods fill the same envelope of version, random
 * id, type and action "request" plus their own fields, post it to appCredentialUrl through
 * postRequest, which hands it to cacheHelper, then read a JSON reply whose "status" and "desc" go
 * into the result. getLocationRule instead posts plain JSON to a separate data server through
 * postJsonRequest. The instance fields context and cacheHelper are read on many paths, so a caller
 * sets them before calling those methods.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.OffMsgNoticeData;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.entry.LocationRule;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no request state between calls: each method builds a fresh envelope and result, and only
 * reads the instance and static fields, apart from querySyncStorage, which writes the stripped
 * reply into the application's settings store.
 */
public class NetInterfaceClient {

    /**
     * Alternate envelope version strings; getContactPhoto and reportLoginDevice send VERSION_22
     * ("2.0") instead of protocolVersion, while VERSION_32 is not read in this class.
     */
    public static final String VERSION_22   = "2.0";
    public static final String VERSION_32   = "3.0";

    public Context context;

    public String clientVersion = "1.1";
    /**
     * Envelope version sent by most requests here, passed both inside the body and as the version
     * argument to postRequest.
     */
    public String protocolVersion = "1.0";

    /**
     * Every envelope request goes through this helper via postRequest or encodeRequest, so it is
     * dereferenced on those paths and a null value there throws NullPointerException out of the
     * calling method.
     */
    public ApiClient cacheHelper;

    public HttpClient auxHelper;

    public ApiRequestHelper serviceHelper;

    public NetworkUtils2 dataHelper;

    public static String sipHost = "sip.messaging.example";
    public static int sipPort = 5091;

    public static String conferenceHost = "conference.im.messaging.example";
    public static String imHost = "im.messaging.example";
    /**
     * Ends in "roomid=" so a room id can be appended directly to form an invite link.
     */
    public static String inviteUrlPrefix = AppConfig.SERVER + "/vconference/invite/INVITE_KEY?roomid=";
	
	/**
	 * Template with ${NAME}, ${VERSION} and ${SECURITY} placeholders and an access_token parameter
	 * left open at the end; every envelope call in this class passes it unchanged together with
	 * its type and version.
	 */
	public static String appCredentialUrl = AppConfig.SERVER + "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	/**
	 * Built from the same server prefix and path as appCredentialUrl, so the two hold equal
	 * strings.
	 */
	public static String testAppCredentialUrl = AppConfig.SERVER + "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	/**
	 * Token endpoint template; each ${...} placeholder names the query value meant to replace it.
	 */
	public static String tokenUrl = AppConfig.SERVER + "/app-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
	public static String accessToken = "";
    public static String imServerUrl = AppConfig.serverUrl("/");

    /**
     * Copied once from sipPort during static initialisation, which runs in declaration order, so
     * it starts at 5091; later changes to sipPort do not carry over.
     */
    public static int currentSipPort = NetInterfaceClient.sipPort;

    /**
     * 消息通知查询
     */
    public ApiResult queryOfflineMsgNotify() {

        // Envelope built for this request: version, id, type "query_offlinemsg_notify", action and
        // the bound phone number as username.
        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "query_offlinemsg_notify");
            reqObj.put("action", "request");
            reqObj.put("username", AccountData.getInstance().getBindphonenumber());

            // The type string is sent both inside the body and as an argument to postRequest, so
            // the two must stay equal when changed.
            String response = postRequest(appCredentialUrl, "query_offlinemsg_notify", protocolVersion, reqObj);

            // In these envelope methods status "1" is set whenever the reply is empty, unparseable
            // or lacks a status, so callers see "1" both for that and for a server status of "1".
            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // counts as no status.
            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));

            // A missing desc becomes the empty string rather than null.
            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

            // Each notify flag defaults to the empty string when the reply omits it.
            OffMsgNoticeData offMsgNoticeData = new OffMsgNoticeData();

            offMsgNoticeData.sms_notify = obj.has("sms_notify")? obj.getString("sms_notify"):"";
            offMsgNoticeData.email_notify = obj.has("email_notify")? obj.getString("email_notify"):"";

            List resultList = new ArrayList();
            resultList.add(offMsgNoticeData);

            // Objects becomes a one-element array holding the OffMsgNoticeData itself.
            result.setObjects(resultList.toArray());

        } catch (JSONException e) {
        }
        // A JSONException while filling the body or reading the reply is dropped, and the result
        // is returned with whatever was set before the throw.
        return result;
    }


    /**
     * 查询黑名单
     */
    public ApiResult queryBlacklist() {

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "query_blacklist");
            reqObj.put("action", "request");

            reqObj.put("username", AccountData.getInstance().getBindphonenumber());

            String response = postRequest(appCredentialUrl, "query_blacklist", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));

            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

            // The blacklist value is read as text and parsed again as an array, so an absent key
            // or an empty value leaves objects unset while status and desc are already filled.
            String blacklist = obj.has("blacklist")?obj.getString("blacklist"):"";

            if (!TextUtils.isEmpty(blacklist)) {

                JSONArray array = JsonUtil2.parseArray(blacklist);

                if (array != null && array.length() > 0) {

                    List resultList = new ArrayList();

                    for (int i = 0; i < array.length(); i ++) {
                        resultList.add(array.getString(i));
                    }

                    // Unlike queryOfflineMsgNotify, objects holds one element that is the whole
                    // List of strings, so callers read element 0 and cast it to a List.
                    result.setObjects(new Object[]{resultList});
                }
            }

        } catch (JSONException e) {
        }
        return result;
    }

	/**
	 * 查询联系人头像
	 */
	public JSONObject getContactPhoto(String userKey, String flag, String sessionId) {
        // The request text is built by concatenation; JSONObject.quote escapes each caller value
        // and adds its quotes, whereas the package name is inserted between literal quotes without
        // escaping.
        String req = "{\"version\":\"" + VERSION_22 + "\",\"id\":\"" + generateRequestId() +"\",\"type\":\"m1_contact_photo_query\",\"action\":\"request\",\"username\":"
        		+ JSONObject.quote(userKey) + ",\"imgtype\":\"0\",\"flag\":"+ JSONObject.quote(flag) + ",\"appId\":\"" + context.getPackageName() +"\",\"sessionId\":" + JSONObject.quote(sessionId) + "}";
        
        String apiUrl =appCredentialUrl;
        
        String type = "m1_contact_photo_query";
        
        // Sent through encodeRequest because the body is already text, with VERSION_22 as both the
        // body version and the call argument.
        String response = encodeRequest(apiUrl, type, VERSION_22, req);
        
        JSONObject json = JsonUtil2.parseObject(response);
        
        // Returns the parsed reply as is, with no status check, so callers handle a null or error
        // reply themselves.
        return json;
    }

    /**
     * 搜索人脉圈一级联系人
     */
    public ApiResult searchConnections(String pageSize, String rmId, String key, String currentPage) {

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            // The search envelope also carries paging values cpage and pagesize and the rmid
            // scope, all passed through as the caller's strings.
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "rm_person_level1_search");
            reqObj.put("action", "request");
            reqObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            reqObj.put("cpage", currentPage);
            reqObj.put("pagesize", pageSize);
            reqObj.put("rmid", rmId);
            reqObj.put("search", key);

            String response = postRequest(appCredentialUrl, "rm_person_level1_search", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));

            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

            // A missing or empty "list" leaves objects unset, so callers must check for that
            // before reading element 0.
            String list= obj.has("list")?obj.getString("list"):"";

            if (!TextUtils.isEmpty(list)) {

                JSONArray array = JsonUtil2.parseArray(list);

                if (array != null && array.length() > 0) {

                    List resultList = new ArrayList();

                    for (int i = 0; i < array.length(); i ++) {
                        // getJSONObject throws if an element is not an object, which abandons the
                        // whole list through the catch below.
                        JSONObject user = array.getJSONObject(i);
                        ConnectionsInfo connectionsInfo = new ConnectionsInfo();

                        // Each ConnectionsInfo field defaults to the empty string when its key is
                        // absent from that entry.
                        connectionsInfo.rmid = user.has("rmid")?user.getString("rmid"):"";
                        connectionsInfo.image = user.has("image")?user.getString("image"):"";
                        connectionsInfo.name = user.has("name")?user.getString("name"):"";
                        connectionsInfo.workinfo = user.has("workinfo")?user.getString("workinfo"):"";
                        connectionsInfo.isoncon = user.has("isoncon")?user.getString("isoncon"):"";
                        connectionsInfo.relationship = user.has("relationship")?user.getString("relationship"):"";
                        connectionsInfo.friends = user.has("friends")?user.getString("friends"):"";
                        connectionsInfo.intermobile = user.has("intermobile")?user.getString("intermobile"):"";

                        resultList.add(connectionsInfo);
                    }

                    // Objects holds one element, the List of ConnectionsInfo.
                    result.setObjects(new Object[]{resultList});
                }
            }

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取推荐应用和工具
     *
     * @param enterCode 企业编码
     */
    public ApiResult getRecommendApps(String enterCode) {

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "get_recommend_apps");
            reqObj.put("action", "request");
            reqObj.put("appid", context.getPackageName());
            reqObj.put("entercode", enterCode);
            reqObj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String response = postRequest(appCredentialUrl, "get_recommend_apps", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));
            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

            String list= obj.has("list")?obj.getString("list"):"";

            if (!TextUtils.isEmpty(list)) {

                JSONArray array = JsonUtil2.parseArray(list);

                if (array != null && array.length() > 0) {

                    List resultList = new ArrayList();
                    // The time is taken once before the loop, so every AppsRecommendData in one
                    // reply gets the same upd_time.
                    String timestamp = DateUtils2.formatNow("-", ":");

                    for (int i = 0; i < array.length(); i ++) {
                        JSONObject user = array.getJSONObject(i);
                        AppsRecommendData appsRecommendData = new AppsRecommendData();

                        // The reply's "id" key fills recommend_id, not a field named id.
                        appsRecommendData.recommend_id = user.has("id")?user.getString("id"):"";
                        appsRecommendData.name = user.has("name")?user.getString("name"):"";
                        appsRecommendData.logourl = user.has("logourl")? user.getString("logourl"):"";
                        appsRecommendData.remark = user.has("remark")?user.getString("remark"):"";
                        appsRecommendData.webpageurl = user.has("webpageurl")?user.getString("webpageurl"):"";
                        appsRecommendData.upd_time = timestamp;

                        resultList.add(appsRecommendData);
                    }

                    result.setObjects(new Object[]{resultList});
                }
            }

        } catch (JSONException e) {

            // Here a JSONException also sets status "1", overwriting any status already copied
            // from the reply.
            result.setStatus("1");
        }
        return result;
    }
    /**
     * 消息下载请求
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public ApiResult downloadMessages(String startTime,String endTime) {

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "download_msg");
            reqObj.put("action", "request");
            reqObj.put("username", AccountData.getInstance().getBindphonenumber());
            reqObj.put("start_time", startTime);
            reqObj.put("end_time", endTime);
            // Besides the time range, the request carries the account's session id read at call
            // time.
            reqObj.put("sessionId", AccountData.getInstance().getSessionId());

            String response = postRequest(appCredentialUrl, "download_msg", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));

            result.setDesc(obj.has("desc")?obj.getString("desc"):"");
            // A missing file_url still yields one object, the empty string, so callers check its
            // length rather than the object count.
            String fileUrl = obj.has("file_url")? obj.getString("file_url"):"";

            List resultList = new ArrayList();
            resultList.add(fileUrl);

            result.setObjects(resultList.toArray());

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 根据IMEI获取定位规则
     */
    public ApiResult getLocationRule() {
        // Goes to the location data server with the action in the query string instead of through
        // the envelope path.
        String serviceUrl = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?" + "action=locationRuleGetByImei";
        JSONObject jsonLocation = new JSONObject();
        try {
            // If the put fails the trace is printed and an empty object is still posted.
            jsonLocation.put("imei",DeviceHelper.getDeviceIdOrFallback(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // postJsonRequest reports status "1" when any reply text came back and "0" when none did.
        ApiResult result = postJsonRequest(serviceUrl, jsonLocation.toString());
        if (result != null && "1".equals(result.getStatus())) {
            JSONObject jsonOrigin =null;
            // Status is reset to "0" so that only a fully parsed rule list turns it back to "1"; a
            // parse failure keeps "0" while objects still hold the raw reply text.
            result.setStatus("0");
            try {
                // The reply is expected to wrap the rules as response.locationRuleGetByImei; any
                // missing level throws and lands in the catch below.
                jsonOrigin = new JSONObject((String) result.getObject());
                JSONObject jsonResponse = jsonOrigin.getJSONObject("response");
                JSONArray arrRules = jsonResponse.getJSONArray("locationRuleGetByImei");
                if (arrRules != null && arrRules.length() > 0) {
                    LocationRule rule = new LocationRule();
                    // The rule keeps the text of the whole array but is parsed from the first
                    // entry only; for a three-entry array, entries two and three appear only
                    // inside that stored text.
                    rule.setLocationRuleStr(arrRules.toString());
                    rule.parseFromJsonStr(arrRules.getJSONObject(0).toString());
                    List listServer = new ArrayList();
                    listServer.add(rule);
                    // On success objects holds the LocationRule itself, replacing the raw reply
                    // text set by postJsonRequest.
                    result.setObjects(listServer.toArray());
                    result.setStatus("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    /**
     * 删除收货地址
     *
     * @param addressId 地址ID
     */
    public ApiResult deleteShippingAddress(String addressId) {

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "shippingaddress_delete");
            reqObj.put("action", "request");
            // Only the address id identifies the record; no account field is sent.
            reqObj.put("address_id", addressId);


            String response = postRequest(appCredentialUrl, "shippingaddress_delete", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));

            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

        } catch (JSONException e) {
        }
        return result;
    }


	/**
	 * 设置联系人标签
	 */
	public String setContactLabel(String userKey, String label, String sessionId) {
        JSONObject reqObj = new JSONObject();
        JSONObject currObj;
        try {

            // A JSONException here is ignored and the request is still posted with the fields put
            // so far.
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "m1_contact_label");
            reqObj.put("action", "request");
            reqObj.put("username", userKey);
            reqObj.put("label_content", label);
            reqObj.put("version", protocolVersion);
            reqObj.put("sessionId", sessionId);

        } catch (JSONException e) {
        }

        String apiUrl = appCredentialUrl;

        String type = "m1_contact_label";

        String response = postRequest(apiUrl, type, protocolVersion, reqObj);

        currObj = JsonUtil2.parseObject(response);

        // Returns just the status text read by JsonUtil2 from the parsed reply; desc and any other
        // fields are discarded.
        String status = JsonUtil2.getString(currObj, "status");

        return status;
    }
	
	/**
     * 验证昵称是否可用
     */
    public ApiResult checkNicknameAvailable(String userId, String nickName) {

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "m1_check_user_nickname");
            reqObj.put("action", "request");
            // The caller's userId is sent as "mobile", and the app id comes from AppConfig rather
            // than the package name.
            reqObj.put("mobile", userId);
            reqObj.put("nickname", nickName);
            reqObj.put("appid", AppConfig.APP_ID);

            String response = postRequest(appCredentialUrl, "m1_check_user_nickname", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            // Status and desc are read through JsonUtil2 helpers instead of the has-check pattern
            // used elsewhere, and no objects are set.
            String status = JsonUtil2.getString(obj, "status");
            String desc = JsonUtil2.getString(obj, "desc");

            result.setStatus(status);
            result.setDesc(desc);

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 设置关注公司
     *
     * @param enter_code 企业编码
     * @param optType 操作类型
     */
    public ApiResult setAttentionCompany(String enter_code, String optType) {

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "set_attention_company");
            reqObj.put("action", "request");
            reqObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            // opt_type and enter_code pass through unchecked, so the server decides what values it
            // accepts.
            reqObj.put("opt_type", optType);
            reqObj.put("enter_code", enter_code);

            String response = postRequest(appCredentialUrl, "set_attention_company", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));

            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 查询预约过的视项会
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public ApiResult queryVideoReserveList(String startTime, String endTime) {
        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            // Appending an empty string sends the id as a JSON string, while most other envelopes
            // here send it as a number.
            reqObj.put("id", generateRequestId() + "");
            reqObj.put("type", "video_reserve_mylist");
            reqObj.put("action", "request");
            // The operator is identified by the static ApiClient uuid, not by the bound phone
            // number.
            reqObj.put("operatorUUID", ApiClient.getUuid());
            reqObj.put("startTime", startTime);
            reqObj.put("endTime", endTime);

            String response = postRequest(appCredentialUrl, "video_reserve_mylist", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            String status = JsonUtil2.getString(obj, "status");
            String desc = JsonUtil2.getString(obj, "desc");

            JSONArray datas = JsonUtil2.getArray(obj, "datas");

            // Objects holds one element, the JSONArray under "datas" as returned by
            // JsonUtil2.getArray, passed on without conversion.
            result.setObjects(new Object[]{datas});
            result.setStatus(status);
            result.setDesc(desc);
        } catch (JSONException e) {

        }
        return result;
    }

    /**
     * 设置电话转接开关
     *
     * @param userId 用户号码
     * @param switchType 转接开关类型
     * @param turnType 转接目标
     */
    public ApiResult switchTurn(String userId, String switchType, String turnType) {

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "m1_switch_turn");
            reqObj.put("action", "request");

            // 用户号码
            reqObj.put("username", userId);
            // 转接开关类型
            reqObj.put("switch_type", switchType);
            // 转接目标
            reqObj.put("turn_type", turnType);

            String response = postRequest(appCredentialUrl, "m1_switch_turn", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));

            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

            List list = new ArrayList();
            list.add(obj);

            // Objects holds the entire reply JSONObject, so callers can read any extra fields the
            // server returns.
            result.setObjects(list.toArray());

        } catch (JSONException e) {
        }

        return result;
    }
	
	/**
     * 获得广告信息列表
     *
     * @param enterCode 企业编码
     * @param code 广告位编码
     */
    public ApiResult getAdvertisementImages(String enterCode, String code) {

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "get_advertisement_img");
            reqObj.put("action", "request");
            reqObj.put("appid", context.getPackageName());
            reqObj.put("entercode", enterCode);
            reqObj.put("code", code);

            String response = postRequest(appCredentialUrl, "get_advertisement_img", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));
            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

            // getJSONArray throws when "imglist" is missing or not an array; the catch then
            // returns with status and desc already set and no objects.
            JSONArray imglist = obj.getJSONArray("imglist");

            List list = new ArrayList();

            // An empty image list leaves objects unset even when the status reports success.
            if (imglist.length() > 0) {

                String timestamp = DateUtils2.formatNow("-", ":");

                for (int i = 0; i < imglist.length(); i ++) {

                    AppAdData appAdData = new AppAdData();
                    JSONObject image = imglist.getJSONObject(i);

                    // Each of id, url and messageurl is required; one missing key throws and
                    // discards the whole list, not just that image.
                    appAdData.appad_id = image.getString("id");
                    appAdData.url = image.getString("url");
                    appAdData.messageurl = image.getString("messageurl");
                    appAdData.upd_time = timestamp;

                    list.add(appAdData);
                }

                result.setObjects(new Object[]{list});
            }

        } catch (JSONException e) {
        }
        return result;
    }
	
	/**
     * 上报登录设备
     * <p/>
     * userid        用户id
     * dversion      系统版本号
     * devtype       设备类型
     * appid         包名
     * ptype         手机品牌
     */
    public ApiResult reportLoginDevice() {

        JSONObject reqObj = new JSONObject();

        // The reported system version has the form OS_NAME@release, so a device on release 13
        // sends the value of AppConfig.OS_NAME followed by "@13".
        String mobile_type= android.os.Build.VERSION.RELEASE;

        mobile_type=AppConfig.OS_NAME+"@"+mobile_type;

        ApiResult result = new ApiResult();

        try {
            // Uses VERSION_22 in both the body and the postRequest argument, and the id is sent as
            // a string.
            reqObj.put("version", VERSION_22);
            reqObj.put("id", generateRequestId() + "");
            reqObj.put("type", "m2d_report_login_device");
            reqObj.put("action", "request");
            reqObj.put("userid", AppConfig.USER_ID);
            reqObj.put("dversion", mobile_type);
            reqObj.put("devtype", AppConfig.DEVICE_TYPE);
            // The package name comes from the application singleton instead of the context field,
            // so this call does not need context set.
            reqObj.put("appid", MyApplication.getApplicationInstance().getPackageName());
            reqObj.put("ptype", Build.BRAND);
            reqObj.put("uptype", "0");

            String response = postRequest(appCredentialUrl, "m2d_report_login_device", VERSION_22, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            String status = JsonUtil2.getString(obj, "status");
            String desc = JsonUtil2.getString(obj, "desc");

            // 上报登录设备的时候，处理后台返回的新版本信息.
            UpdateInfo updateInfo = new UpdateInfo();

            // The reply's versioninfo object is mapped field by field into an UpdateInfo,
            // including the isEnforce and is_rollback flags.
            JSONObject newVersionObj = JsonUtil2.getObject(obj, "versioninfo");

            updateInfo.setVersion( JsonUtil2.getString(newVersionObj, "version"));
            updateInfo.setUrl( JsonUtil2.getString(newVersionObj, "url"));
            updateInfo.setDate( JsonUtil2.getString(newVersionObj, "date"));
            updateInfo.setContent(JsonUtil2.getString(newVersionObj,"content"));
            updateInfo.setIsEnforce(JsonUtil2.getString(newVersionObj, "isEnforce"));
            updateInfo.setIsRollback(JsonUtil2.getString(newVersionObj,"is_rollback"));

            List resultList = new ArrayList();
            resultList.add(updateInfo);
            // Objects holds one UpdateInfo, and status and desc are set only after it is built.
            result.setObjects(resultList.toArray());
            result.setStatus(status);
            result.setDesc(desc);

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 查询存储信息并保存到本地
     */
    public ApiResult querySyncStorage() {
        JSONObject reqObj = new JSONObject();
        JSONObject obj;
        ApiResult result = new ApiResult();
        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "m1_storage_query");
            reqObj.put("action", "request");

            reqObj.put("username", AccountData.getInstance().getBindphonenumber());

            // Scopes the storage query by the enterprise code held in the application's settings
            // store.
            reqObj.put("enter_code", MyApplication.getApplicationInstance().settingsStore.getEnterCode());

            String response = postRequest(appCredentialUrl, "m1_storage_query", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));
            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

        } catch (JSONException e) {
            // A JSONException returns at once, so the storing step below only runs with a parsed
            // reply that has a status.
            return result;
        }
        try {
            // Envelope keys are removed so that only the storage payload is saved; the reply is
            // stored whatever its status value is.
            obj.remove("id");
            obj.remove("type");
            obj.remove("action");
            obj.remove("status");
            obj.remove("desc");
            // The stripped reply is written to the settings store, and any exception while storing
            // is ignored, leaving the result already filled.
            MyApplication.getApplicationInstance().settingsStore.setStorageInfo(obj.toString());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 查询用户列表的注册情况，查询异常时返回null
     *
     * @param userList 用户号码列表
     */
    public JSONObject checkImRegStatus(ArrayList<String> userList) {
        // An absent or empty list returns null without contacting the server.
        if (userList == null || userList.size() == 0) {
            return null;
        }
        JSONObject obj = new JSONObject();
        JSONObject result = null;
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("username", AccountData.getInstance().getBindphonenumber());
            obj.put("type", "m1_contact_imregstatus");
            obj.put("action", "request");
            // The numbers are sent as a JSON array in the list's order.
            obj.put("userlist", new JSONArray(userList));

            String apiUrl = appCredentialUrl;
            String type = "m1_contact_imregstatus";
            // The raw parsed reply is returned, with no status check.
            String response = postRequest(apiUrl, type, protocolVersion, obj);
            JSONObject currObj = JsonUtil2.parseObject(response);
            result = currObj;
        } catch (Exception e) {
        }
        // Any exception, including one from the post itself, leaves result null, the same value as
        // the empty-list case.
        return result;
    }

    /**
     * 获取短链接
     */
    public  ApiResult getShareUrl(String type,String url){

        JSONObject reqObj = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            reqObj.put("version", protocolVersion);
            reqObj.put("id", generateRequestId());
            reqObj.put("type", "get_share_url_convert");
            reqObj.put("action", "request");
            reqObj.put("appid",AppConfig.APP_ID);
            reqObj.put("share_type",type);
            // When no phone number is bound, the operator is sent as "anonym".
            reqObj.put("operator",TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())?"anonym":AccountData.getInstance().getBindphonenumber());
            reqObj.put("url",url);



            String response = postRequest(appCredentialUrl, "get_share_url_convert", protocolVersion, reqObj);

            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
                return result;
            }

            JSONObject obj = JsonUtil2.parseObject(response);

            if (obj == null) {
                result.setStatus("1");
                return result;
            }

            if (obj.isNull("status")) {
                result.setStatus("1");
                return result;
            }

            result.setStatus(obj.getString("status"));
            result.setDesc(obj.has("desc")?obj.getString("desc"):"");

            // Objects are set only when data is present, holds a url key and that url is
            // non-empty; otherwise only status and desc are filled.
            if(obj.has("data")){

                // getJSONObject throws when "data" is not an object, which jumps to the logging
                // catch with status and desc already set.
                JSONObject data = obj.getJSONObject("data");
                if(data != null && data.has("url")){
                    String urlSahre = data.getString("url");
                    if(!TextUtils.isEmpty(urlSahre)){
                        List resultList = new ArrayList();
                        resultList.add(urlSahre);
                        result.setObjects(resultList.toArray());
                    }
                }
            }


        } catch (JSONException e) {

            // Only this method logs a JSONException; the other envelope methods drop it.
            Log.error("TAG","JSONException = "+e.toString());
        }
        return result;
    }

    /** Posts the request envelope through cacheHelper (signed URL, secured body) and returns the reply text. */
    public String postRequest(String url, String type, String version, JSONObject body) {
        // Returns cacheHelper's reply unchanged; callers treat empty text and an unparseable reply
        // alike as status "1".
        return cacheHelper.postJson(url, type, version, body);
    }

    /** Like postRequest, for a body already written as text. */
    public String encodeRequest(String url, String type, String version, String body) {
        // Used only by getContactPhoto, which builds its body by concatenation.
        return cacheHelper.postEncryptedBody(url, type, version, body);
    }

    /** Six-digit random request id. */
    public int generateRequestId() {
        // nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998; a new
        // Random on each call means ids can repeat across requests.
        return new Random().nextInt(899999) + 100000;
    }

    /**
     * Posts a JSON text to the location data server. A reply gives status "1" with the reply
     * text as the object; no reply gives status "0".
     */
    public ApiResult postJsonRequest(String url, String json) {
        ApiResult result = new ApiResult();
        String res = null;
        try {
            // Posts the UTF-8 bytes with a 30000 ms timeout and a JSON content type; the encoding
            // exception cannot occur for UTF-8 but is logged if caught.
            res = new HttpHelper().postBytes(url, json.getBytes("UTF-8"), 30 * 1000, "application/json;charset=UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            Log.error(BaseApi.LOG_TAG, e);
        }
        // An empty or null reply is treated the same as no reply.
        if (TextUtils.isEmpty(res)) {
            result.setStatus("0");
        } else {
            result.setStatus("1");
            result.setObjects(new Object[]{res});
        }
        return result;
    }

}
