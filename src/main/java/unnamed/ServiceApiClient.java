package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonalContactData;
import com.ralreno.oncon.data.ShareTemplateData;
import com.ralreno.oncon.data.SkinRejectData;
import com.ralreno.onloc.net.NetConnectMan;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceApiClient
{
    /**
     * Base path for stored files. It is public and static, so changing it affects every user of
     * this class.
     */
    public static String fileBasePath = "/group1/M00/";

    public static String sipHost = "sip.chat-host.example";
    public static String conferenceHost = "conference.im.chat-host.example";

    public static String appCredentialUrl = "https://jk.api-portal.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public static String appCredentialAltUrl = "https://jk.api-portal.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public static String testAppCredentialUrl = "http://testapi.api-portal.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

    public static String tokenUrl = "http://testapi.api-portal.example/app-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";

    public final static String fileDeleteUrl = "https://im.chat-host.example:9091/plugins/fileproxy/fileproxy?type=delete&fileNameOrId=";

    public final static String VERSION_3 = "3.0";
    public final static String defaultVersion = "1.0";
    /**
     * Copies the host at class load time, so later changes to sipHost do not affect
     * defaultSipHost.
     */
    public static String defaultSipHost = sipHost;
    public static int defaultSipPort = sipPort;

    public ApiClient cacheHelper;
    public String protocolVersion = defaultVersion;
    public String clientVersion = "1.1";
    public Context context;

    public HttpClient2 requestHelper;
    public HttpClient auxHelper;

    public ApiResult checkSimCorpNo(String simId)
    {
        String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=checkSimidCorpno";
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("imei", DeviceUtils3.getDeviceIdOrFallback(context));
            requestBody.put("simid", simId);
            requestBody.put("phoneSystem", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postJsonRequest(url, requestBody.toString());
    }


    public JSONObject queryContactLabels(String flag, String username, String sessionId)
    {
        // This JSON is built by string joining, so a quote or backslash in flag, username or
        // sessionId will corrupt the request. Values are not escaped here.
        String str =
            "{\"version\":\"" + protocolVersion + "\"," +
            "\"id\":\"" + generateRequestId() + "\"," +
            "\"type\":\"m1_contact_label_query\"," +
            "\"action\":\"request\"," +
            "\"flag\":\"" + flag + "\"," +
            "\"username\":\"" + username + "\"," +
            "\"sessionId\":\"" + sessionId + "\"}";
        String reqStr = encodeRequest(appCredentialUrl, "m1_contact_label_query", protocolVersion, str);
        return JsonUtil2.parse(reqStr);
    }


    public ApiResult queryIsInstalled(String number)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        String roomJid = number + "@" + conferenceHost;
        try {
            requestBody.put("version", protocolVersion);
            requestBody.put("id", generateRequestId());
            requestBody.put("type", "m1_isinstalled_query");
            requestBody.put("roomjid", roomJid);

            // Status convention for the query methods: "1" means no usable reply (empty body,
            // unparseable JSON, or a null or missing "status"). In this method, any non-null
            // status becomes "0" whatever its value.
            String response = postRequest(appCredentialUrl, "m1_isinstalled_query", protocolVersion, requestBody);
            if (StringUtils2.isEmpty(response) == true)
            {
                result.setStatus("1");
            }
            else
            {
                JSONObject jsonObject = JsonUtil2.parse(response);

                if (jsonObject == null)
                {
                    result.setStatus("1");
                }
                else
                {
                    if (jsonObject.isNull("status"))
                    {
                        result.setStatus("1");
                    }
                    else
                    {
                        result.setStatus("0");
                    }
                    // "meblist" is read even when status is missing, so a reply with a member list
                    // but no status still returns status "1" together with data.
                    if (!jsonObject.isNull("meblist"))
                    {
                        JSONArray memberJsonArray = jsonObject.getJSONArray("meblist");
                        List<String> members = new ArrayList<String>();
                        for (int i = 0; i < memberJsonArray.length(); i++)
                        {
                            members.add(memberJsonArray.getString(i));
                        }
                        result.setData(new Object[] { members });
                    }
                }
            }
        }
        catch (JSONException e)
        {
        }

        return result;
    }

    public String downloadExpression(String mobile)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "get_expression_url");
            jsonObject.put("action", "request");
            jsonObject.put("mobile", mobile);
        }
        catch (JSONException e){}


        String response = postRequest(appCredentialUrl, "get_expression_url", protocolVersion, jsonObject);

        if (StringUtils2.isEmpty(response) == false) {
            JSONObject jsonObject2 = JsonUtil2.parse(response);
            if ((jsonObject2 != null) && (!jsonObject2.isNull("url"))) {
                String url = JsonUtil2.getString(jsonObject2, "url");
                if ((url != null) && (url.length() > 0)) {
                    try {
                        HttpClient2 client = requestHelper;
                        // The expression URL from the first reply is then posted to with an empty
                        // UTF-8 body and a 30000 ms timeout. Any failure, or a missing or empty
                        // url, makes the method return null.
                        return client.postBytes(url, "".getBytes("UTF-8"), 30000, "text/plain;charset=UTF-8");
                    }
                    catch (Exception e) {}
                }
            }
        }

        return null;
    }

    public ApiResult setPositioningState(String simId, String enable)
    {
        String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=setWhetherPositioning";
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("state", enable);
            String formattedSimId = StringUtils2.nullToEmpty(simId);
            requestBody.put("simId", formattedSimId);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return postJsonRequest(url, requestBody.toString());
    }


    public JSONObject queryContactPhoto(String username, String flag, String reserved)
    {
        JSONObject requestObject = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            requestObject.put("version", VERSION_3);
            requestObject.put("id", generateRequestId());
            requestObject.put("type", "m1_contact_photo_query");
            requestObject.put("action", "request");
            requestObject.put("flag", flag);
            requestObject.put("appId", context.getPackageName());
            requestObject.put("username", username);

            String response = postRequest(appCredentialUrl, "m1_contact_photo_query", VERSION_3, requestObject);
            // The request is sent with VERSION_3 ("3.0") instead of protocolVersion, and the same
            // version is passed to postRequest so the two stay in agreement.
            result = JsonUtil2.parse(response);
        }
        catch (Throwable e) {
            // On any failure the method returns the empty JSONObject made above rather than null.
            // If the reply does not parse, the result is whatever JsonUtil2.parse gives back,
            // which may be null.
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }


    // Six-digit random request id
    public int generateRequestId()
    {
        // Yields 100000..999999: nextInt(899999) returns 0..899998, so the top is 100000 + 899998
        // = 999998, one short of 999999. A new Random per call means two ids made in the same
        // instant can repeat, so callers should not treat the id as unique.
        return new Random().nextInt(899999) + 100000;
    }


    public String encodeRequest(String url, String type, String version, String body)
    {
        // All calls that go through encodeRequest hand the URL, type, version and body to
        // cacheHelper.postEncryptedBody, so cacheHelper must be set before any request is made.
        return cacheHelper.postEncryptedBody(url, type, version, body);
    }


    public ApiResult queryFullInteract(String number)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        String roomJid = number + "@" + conferenceHost;
        try {
            requestBody.put("version", protocolVersion);
            requestBody.put("id", generateRequestId());
            requestBody.put("type", "m1_full_interact_query");
            requestBody.put("roomjid", roomJid);

            String response = postRequest(appCredentialUrl, "m1_full_interact_query", protocolVersion, requestBody);
            if (StringUtils2.isEmpty(response) == true)
            {
                result.setStatus("1");
            }
            else
            {
                JSONObject jsonObject = JsonUtil2.parse(response);
                if (jsonObject == null)
                {
                    result.setStatus("1");
                }
                else
                {
                    if (jsonObject.isNull("status"))
                    {
                        result.setStatus("1");
                    }
                    else
                    {
                        result.setStatus("0");
                    }
                    // "opt" is passed on as it is (any JSON type) and is read even when status is
                    // missing.
                    if (!jsonObject.isNull("opt"))
                    {
                        result.setData(new Object[] { jsonObject.get("opt") });
                    }
                }
            }
        }
        catch (JSONException e) {}
        return result;
    }


    public ApiResult queryMyReservations(String startDate, String endDate)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        try {
            requestBody.put("version", protocolVersion);
            requestBody.put("id", "" + generateRequestId());
            requestBody.put("type", "video_conf_querymyreservation");
            requestBody.put("action", "request");
            requestBody.put("optUser", AccountData.getInstance().getBindphonenumber());
            requestBody.put("startTime", startDate);
            requestBody.put("endTime", endDate);

            String response = postRequest(appCredentialUrl, "video_conf_querymyreservation", protocolVersion, requestBody);
            if (StringUtils2.isEmpty(response) == true)
            {
                result.setStatus("1");
                return result;
            }
            JSONObject jsonObject = JsonUtil2.parse(response);
            if (jsonObject == null)
            {
                result.setStatus("1");
                return result;
            }
            // From here on, status and desc come from the server unchanged, so a server error code
            // reaches the caller. "datas" is stored through JsonUtil2.getArray.
            if (jsonObject.isNull("status"))
            {
                result.setStatus("1");
                return result;
            }
            String status = JsonUtil2.getString(jsonObject, "status");
            String desc = JsonUtil2.getString(jsonObject, "desc");
            result.setData(new Object[] { JsonUtil2.getArray(jsonObject, "datas") });
            result.setStatus(status);
            result.setMessage(desc);
        }
        catch (JSONException e)
        {
        }
        return result;
    }

    public JSONObject syncGet(String account, String password, String deviceId, String lastTime, String nowTime, String number)
    {
        // As in the other hand-built bodies, values are joined into the JSON without escaping. The
        // request goes through a new HttpClient2, not requestHelper, and does not use the
        // encrypted postRequest path.
        String str = "{\"type\":\"sync_get\",\"account\":\"" + account + "\",\"passwd\":\"" + password + "\",\"devid\":\"" + deviceId + "\",\"lasttime\":\"" + lastTime + "\",\"nowtime\":\"" + nowTime + "\",\"number\":\"" + number + "\"}";

        HttpClient2 client = new HttpClient2();

        String response = client.postInfo(AppConfig.SYNC_GET_URL, str);
        JSONObject jsonObject = JsonUtil2.parse(response);

        return jsonObject;
    }

    private ApiResult postJsonRequest(String url, String requestMessage)
    {
        ApiResult apiResult = new ApiResult();
        String httpBody = "";
        try
        {
            // The JSON is URL-encoded in GBK and then wrapped unencoded in
            // requestJson={"request":...}, so the server sees a form field whose value is the
            // encoded JSON. Changing the charset here also needs the getBytes charset below to
            // change with it.
            String encodedJson = URLEncoder.encode(requestMessage, "GBK");
            httpBody = "requestJson={\"request\":" + encodedJson + "}";
        }
        catch (UnsupportedEncodingException e)
        {
            // If GBK cannot be used, httpBody stays empty and the request is still sent, and the
            // status "2" set here can be replaced by the response handling further down.
            apiResult.setStatus("2");
            apiResult.setMessage("");
        }
        Log.d("url:" + url);
        cacheHelper.logRequest(requestMessage);

        String responseBody = "";
        try
        {
            // The body bytes use GBK to match the URL encoding above. The 30000 is the timeout in
            // milliseconds passed to postBytes, and the empty content type is passed as is.
            responseBody = requestHelper.postBytes(url, httpBody.getBytes("GBK"), 30000, "");
        }
        catch (IllegalArgumentException e)
        {
            apiResult.setStatus("2");
            apiResult.setMessage(context.getString(R.string.networktimeout));
            return apiResult;
        }
        catch (Exception e)
        {
            AnalyticsAgent.logError(context, e);
            apiResult.setStatus("2");
            apiResult.setMessage(context.getString(R.string.networktimeout));
            return apiResult;
        }

        // A null response is turned into an empty string so the logging and the empty check below
        // never get null.
        if (responseBody == null)
        {
            responseBody = StringUtils2.nullToEmpty(responseBody);
        }

        cacheHelper.logResponse(responseBody);

        if (StringUtils2.isEmpty(responseBody))
        {
            apiResult.setStatus("2");
            // Status "2" is the network-failure code in this method. It keeps any earlier message
            // and falls back to "" in place of null.
            apiResult.setMessage(StringUtils2.isEmpty(apiResult.getMessage()) ? "" : apiResult.getMessage());
        }
        else
        {
            try
            {
                JSONObject responseJson = new JSONObject(responseBody);
                // Only a response that wraps its payload in a "response" object counts as a server
                // reply. The result's status is that object's "code" and its message is "msg", and
                // each is "" when the field is missing. The whole raw body goes into data for the
                // caller to parse.
                if (responseJson.has("response"))
                {
                    JSONObject responseObj = responseJson.getJSONObject("response");
                    apiResult.setStatus(responseObj.has("code") ? responseObj.getString("code") : "");
                    apiResult.setMessage(responseObj.has("msg") ? responseObj.getString("msg") : "");
                    apiResult.setData(new Object[] { responseBody });
                }
                else
                {
                    // Valid JSON with no "response" key is treated the same as a network failure.
                    apiResult.setStatus("2");
                    apiResult.setMessage(context.getString(R.string.networktimeout));
                }

            }
            catch (Exception e)
            {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                apiResult.setStatus("2");
                apiResult.setMessage(context.getString(R.string.networktimeout));
                AnalyticsAgent.logError(context, e);
            }

        }
        return apiResult;
    }


    public JSONObject syncPutContacts(String account, String password, String deviceId, String lastTime, String nowTime, ArrayList<PersonalContactData> contact)
    {
        // Builds a JSON array one contact at a time with string joining, adding a comma after
        // every element except the last. An empty list gives "[]". Field values are not escaped,
        // and a null field becomes the text null inside quotes.
        String bodyJson = "[";
        for (int i = 0; i < contact.size(); i++)
        {
            PersonalContactData data = contact.get(i);
            bodyJson = bodyJson + "{\"uuid\":\"" + data.uuid + "\",\"name\":\"" + data.name + "\"," + "\"photo\":\"" + data.photo + "\"," + "\"company\":\"" + data.company + "\"," + "\"department\":\"" + data.department + "\"," + "\"title\":\"" + data.title + "\"," + "\"mphone1\":\"" + data.mphone1 + "\"," + "\"mphone2\":\"" + data.mphone2 + "\"," + "\"mphone3\":\"" + data.mphone3 + "\"," + "\"ofphone\":\"" + data.ofphone + "\"," + "\"hphone\":\"" + data.hphone + "\"," + "\"fax\":\"" + data.fax + "\"," + "\"email1\":\"" + data.email1 + "\"," + "\"email2\":\"" + data.email2 + "\"," + "\"email3\":\"" + data.email3 + "\"," + "\"waddress\":\"" + data.waddress + "\"," + "\"faddress\":\"" + data.faddress + "\"," + "\"homepage\":\"" + data.homepage + "\"," + "\"onconaccount\":\"" + data.onconaccount + "\"," + "\"op\":\"" + data.op + "\"}";

            if (i != contact.size() - 1) {
                bodyJson = bodyJson + ",";
            }
        }
        bodyJson = bodyJson + "]";
        String str =
            "{\"type\":\"sync_put\"," +
            "\"account\":\"" + account + "\"," +
            "\"passwd\":\"" + password + "\"," +
            "\"devid\":\"" + deviceId + "\"," +
            "\"lasttime\":\"" + lastTime + "\"," +
            "\"nowtime\":\"" + nowTime + "\"," +
            "\"contacts\":" + bodyJson + "}";

        HttpClient2 client = new HttpClient2();
        // This sync call uses its own HttpClient2 and the plain postInfo call, the same as
        // syncGet.
        String response = client.postInfo(AppConfig.SYNC_PUT_URL, str);
        JSONObject jsonObject = JsonUtil2.parse(response);
        return jsonObject;
    }


    public ApiResult getAppModel()
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        try {
            // This request is fixed at version "2.0", and the same value goes to postRequest.
            // enter_code falls back to "" so the key is always present.
            requestBody.put("version", "2.0");
            requestBody.put("id", Integer.toString(generateRequestId()));
            requestBody.put("type", "get_app_model");
            requestBody.put("action", "request");
            requestBody.put("appId", AppConfig.APP_ID);
            requestBody.put("enter_code", StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode()));

            // The mobile number is sent only when a bound phone number exists, so the server must
            // accept requests without it.
            if (!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                requestBody.put("mobile", AccountData.getInstance().getBindphonenumber());
            }


            requestBody.put("app_version", AppConfig.APP_VERSION);

            String response = postRequest(appCredentialUrl, "get_app_model", "2.0", requestBody);
            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObject = JsonUtil2.parse(response);
                if (jsonObject == null) {
                    result.setStatus("1");
                } else if (jsonObject.isNull("status")) {
                    result.setStatus("1");
                } else {
                    SkinRejectData data = new SkinRejectData();
                    result.setStatus(jsonObject.getString("status"));
                    result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");

                    data.reqTime = (jsonObject.has("reqTime") ? jsonObject.getString("reqTime") : "");
                    data.isFullData = (jsonObject.has("isFullData") ? jsonObject.getString("isFullData") : "");
                    // A missing field becomes "" instead of null, so SkinRejectData always gets a
                    // string to parse.
                    data.parseDatas(jsonObject.has("datas") ? jsonObject.getString("datas") : "");

                    result.setData(new Object[] { data });
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }


    public ApiResult getShareTemplate(String shareType)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        try {
            requestBody.put("version", protocolVersion);
            requestBody.put("id", generateRequestId());
            requestBody.put("type", "get_share_template");
            requestBody.put("action", "request");
            requestBody.put("appid", AppConfig.APP_ID);
            requestBody.put("share_type", shareType);
            requestBody.put("operator", AccountData.getInstance().getBindphonenumber());


            String response = postRequest(appCredentialUrl, "get_share_template", protocolVersion, requestBody);
            if (StringUtils2.isEmpty(response))
            {
                result.setStatus("1");
                return result;
            }
            JSONObject jsonObject = JsonUtil2.parse(response);
            if (jsonObject == null)
            {
                result.setStatus("1");
                return result;
            }
            if (jsonObject.isNull("status"))
            {
                result.setStatus("1");
                return result;
            }
            result.setStatus(jsonObject.getString("status"));
            result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");

            // "data" being present is required, and getJSONObject throws if its value is not an
            // object. That throw ends up in the silent catch after status and message are already
            // set.
            JSONObject dataObject = null;
            if (jsonObject.has("data")) {
                dataObject = jsonObject.getJSONObject("data");

                if (dataObject != null) {
                    ShareTemplateData data = new ShareTemplateData();
                    data.title = (dataObject.has("title") ? dataObject.getString("title") : "");
                    data.content = (dataObject.has("content") ? dataObject.getString("content") : "");
                    data.url = (dataObject.has("url") ? dataObject.getString("url") : "");

                    result.setData(new Object[] { data });
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }


    public ApiResult querySwitchState(String username, String switchType)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        try {
            requestBody.put("version", protocolVersion);
            requestBody.put("id", generateRequestId());
            requestBody.put("type", "m1_switch_query");
            requestBody.put("action", "request");
            requestBody.put("username", username);
            requestBody.put("switch_type", switchType);


            String response = postRequest(appCredentialUrl, "m1_switch_query", protocolVersion, requestBody);
            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObject = JsonUtil2.parse(response);
                if (jsonObject == null) {
                    result.setStatus("1");
                } else if (jsonObject.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(jsonObject.getString("status"));
                    result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");

                    // The whole reply object is returned as data so callers can read switch fields
                    // this method does not parse.
                    result.setData(new Object[] { jsonObject });
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }


    public ApiResult downloadP2pMessages(String number, String startTime, String endTime, String messageId)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        try {
            requestBody.put("version", protocolVersion);
            requestBody.put("id", generateRequestId());
            requestBody.put("type", "download_p2p_msg");
            requestBody.put("action", "request");
            requestBody.put("username", AccountData.getInstance().getBindphonenumber());
            requestBody.put("relator", number);
            requestBody.put("start_time", startTime);
            requestBody.put("end_time", endTime);
            requestBody.put("filter_msgId", messageId);
            requestBody.put("sessionId", AccountData.getInstance().getSessionId());


            String response = postRequest(appCredentialUrl, "download_p2p_msg", protocolVersion, requestBody);
            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObject = JsonUtil2.parse(response);
                if (jsonObject == null) {
                    result.setStatus("1");
                } else if (jsonObject.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(jsonObject.getString("status"));
                    result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");

                    // The payload is only the file URL, "" when it is missing, and the messages
                    // themselves are fetched elsewhere.
                    result.setData(new Object[] { jsonObject.has("file_url") ? jsonObject.getString("file_url") : "" });
                }
            }
        }
        catch (JSONException e) {}

        return result;
    }


    public ApiResult sendInvitation(String oncon_account, String phone, String inviteType)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        try {
            // The body says "2.0", but postRequest is given protocolVersion, so the two version
            // values can differ.
            requestBody.put("version", "2.0");
            requestBody.put("id", generateRequestId());
            requestBody.put("type", "put_send_invitation");
            requestBody.put("action", "request");
            requestBody.put("invite_person", StringUtils2.formatAccount(oncon_account));
            requestBody.put("invited_person", phone);
            requestBody.put("invite_type", inviteType);
            requestBody.put("appid", context.getPackageName());
            requestBody.put("invite_manner", "1");
            requestBody.put("client_type", "3");


            // invite_manner "1" and client_type "3" are fixed codes the server expects for this
            // kind of request.
            String response = postRequest(appCredentialUrl, "put_send_invitation", protocolVersion, requestBody);
            if (StringUtils2.isEmpty(response)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObject = JsonUtil2.parse(response);
                if (jsonObject == null) {
                    result.setStatus("1");
                } else if (jsonObject.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(jsonObject.getString("status"));
                    result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");

                    result.setData(new Object[] { jsonObject });
                }
            }
        }
        catch (JSONException e)
        {
        }

        return result;
    }


    public ApiResult queryDeveloperApps(String enterId, String authorId, String userId, int pageIndex, int pageCount)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult apiResult = new ApiResult();
        try {
            // The body version is "3.0" while postRequest is given protocolVersion. start_page and
            // count are sent as numbers, not strings.
            requestBody.put("version", "3.0");
            requestBody.put("id", generateRequestId());
            requestBody.put("type", "get_developer_apps");
            requestBody.put("action", "request");
            requestBody.put("enter_code", enterId);
            requestBody.put("developer", authorId);
            requestBody.put("mobile", userId);
            requestBody.put("oncon_appid", context.getPackageName());
            requestBody.put("start_page", pageIndex);
            requestBody.put("count", pageCount);
            requestBody.put("platform", "android@" + getAppVersionName());


            String response = postRequest(appCredentialUrl, "get_developer_apps", protocolVersion, requestBody);
            if (StringUtils2.isEmpty(response) == true) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonObject = JsonUtil2.parse(response);
                if (jsonObject == null) {
                    apiResult.setStatus("1");
                } else if (jsonObject.isNull("status")) {
                    apiResult.setStatus("1");
                } else if ("1".equals(jsonObject.get("status"))) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus("0");

                    // When status is not "1", "applist" is required. If it is missing,
                    // getJSONArray throws, and the catch below sets status "1".
                    JSONArray jsonArray = jsonObject.getJSONArray("applist");

                    List<PersonAppData> dataList = new ArrayList<PersonAppData>();
                    // The list is attached before it is filled, so an empty applist still returns
                    // an empty list as data.
                    apiResult.setData(new Object[] { dataList });

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PersonAppData data = new PersonAppData();

                            JSONObject jsonObject_one = jsonArray.getJSONObject(i);
                            // Every app field falls back to "" when it is missing or JSON null, so
                            // PersonAppData fields are never null after parsing. Note that
                            // app_logo, install_url, load_url and appSize feed fields with
                            // different names.
                            data.app_id = jsonObject_one.isNull("app_id") ? "" : jsonObject_one.getString("app_id");
                            data.app_type = jsonObject_one.isNull("app_type") ? "" : jsonObject_one.getString("app_type");
                            data.app_name = jsonObject_one.isNull("app_name") ? "" : jsonObject_one.getString("app_name");
                            data.app_version = jsonObject_one.isNull("app_version") ? "" : jsonObject_one.getString("app_version");
                            data.update_time = jsonObject_one.isNull("update_time") ? "" : jsonObject_one.getString("update_time");

                            data.app_logo_url = jsonObject_one.isNull("app_logo") ? "" : jsonObject_one.getString("app_logo");
                            data.app_rel_time = jsonObject_one.isNull("app_rel_time") ? "" : jsonObject_one.getString("app_rel_time");
                            data.app_author = jsonObject_one.isNull("app_author") ? "" : jsonObject_one.getString("app_author");
                            data.app_remarks = jsonObject_one.isNull("app_remarks") ? "" : jsonObject_one.getString("app_remarks");
                            data.app_desc_url = jsonObject_one.isNull("app_desc_url") ? "" : jsonObject_one.getString("app_desc_url");
                            data.app_install_url = jsonObject_one.isNull("install_url") ? "" : jsonObject_one.getString("install_url");
                            data.app_load_url = jsonObject_one.isNull("load_url") ? "" : jsonObject_one.getString("load_url");
                            data.app_packagename = jsonObject_one.isNull("packagename") ? "" : jsonObject_one.getString("packagename");
                            data.install_status = jsonObject_one.isNull("install_status") ? "" : jsonObject_one.getString("install_status");

                            data.app_class1_name = jsonObject_one.isNull("app_class1_name") ? "" : jsonObject_one.getString("app_class1_name");
                            data.app_class1_priority = jsonObject_one.isNull("app_class1_priority") ? "" : jsonObject_one.getString("app_class1_priority");
                            data.app_class1_code = jsonObject_one.isNull("app_class1_code") ? "" : jsonObject_one.getString("app_class1_code");

                            data.app_class2_name = jsonObject_one.isNull("app_class2_name") ? "" : jsonObject_one.getString("app_class2_name");
                            data.app_class2_priority = jsonObject_one.isNull("app_class2_priority") ? "" : jsonObject_one.getString("app_class2_priority");
                            data.app_class2_code = jsonObject_one.isNull("app_class2_code") ? "" : jsonObject_one.getString("app_class2_code");

                            data.priority = jsonObject_one.isNull("priority") ? "" : jsonObject_one.getString("priority");
                            data.platform = jsonObject_one.isNull("platform") ? "" : jsonObject_one.getString("platform");
                            data.isNeedUpdate = jsonObject_one.isNull("isNeedUpdate") ? "" : jsonObject_one.getString("isNeedUpdate");
                            data.download_times = jsonObject_one.isNull("download_times") ? "" : jsonObject_one.getString("download_times");
                            data.grade = jsonObject_one.isNull("grade") ? "" : jsonObject_one.getString("grade");
                            data.app_size = jsonObject_one.isNull("appSize") ? "" : jsonObject_one.getString("appSize");

                            dataList.add(data);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // This is the only method here whose parse error turns into status "1" instead of
            // leaving the result as it was.
            apiResult.setStatus("1");
        }

        return apiResult;
    }


}
