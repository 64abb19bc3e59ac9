/*
 * Turns app features (contacts, messages, installed apps, companies, profiles, reservations) into
 * JSON requests and maps each reply onto an ApiResult, a JSONObject, a String or null. Most
 * methods fill a body with a version, a random id, a type string and "action":"request". They send
 * it via postRequest to appCredentialUrl through the ApiClient held in cacheHelper. They then
 * apply the same checks, where an empty reply, an unparsable reply or a missing status becomes
 * status "1". Some calls take other paths: postJsonRequest form-posts through requestHelper, the
 * sync calls use a fresh ApiRequestHelper, and uploadFile writes multipart data over
 * HttpURLConnection.
 */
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
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.ConnectionsBgInfo;
import com.ralreno.oncon.data.EducationInfo;
import com.ralreno.oncon.data.JobInfo;
import com.ralreno.oncon.data.PersonAppVersionData;
import com.ralreno.oncon.data.TopContactData;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import android.util.Base64;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.UserInfoData;

public class ServiceApiClient
{
    public static String fileBasePath = "/group1/M00/";

    public static String sipHost = "sip.chat-host.example";
    /**
     * Room domain that queryIsInstalled and queryFullInteract append after "@", so a number such
     * as 1234 becomes the room id 1234@ followed by this host.
     */
    public static String conferenceHost = "conference.im.chat-host.example";

    /**
     * Request template with ${NAME}, ${VERSION} and ${SECURITY} placeholders and an access_token
     * parameter left open at the end. Every postRequest call in this class except getServiceUrls
     * passes this URL, and no method here fills the placeholders before handing it over.
     */
    public static String appCredentialUrl = AppConfig.SERVER + "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    /**
     * Passed only by getServiceUrls in this class.
     */
    public static String appCredentialAltUrl = AppConfig.SERVER + "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public static String testAppCredentialUrl = AppConfig.SERVER + "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

    /**
     * Token request template whose query values all sit in ${...} placeholders; no method in this
     * class fills them.
     */
    public static String tokenUrl = AppConfig.SERVER + "/app-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";

    public final static String fileDeleteUrl = "https://im.chat-host.example:9091/plugins/fileproxy/fileproxy?type=delete&fileNameOrId=";

    public final static String VERSION_3 = "3.0";
    /**
     * Starting value of protocolVersion, which most request bodies send as their version field.
     */
    public final static String defaultVersion = "1.0";
    /**
     * Copied from sipHost once, when the class is initialised, so a later assignment to sipHost
     * does not change this value; the same holds for defaultSipPort and sipPort.
     */
    public static String defaultSipHost = sipHost;
    public static int sipPort = 5091;
    public static int defaultSipPort = sipPort;

    /**
     * Created by the constructor from the same Context. postRequest, encodeRequest,
     * getAppVersionName and the request and response logging in postJsonRequest all delegate to
     * it.
     */
    public ApiClient cacheHelper;

    /**
     * Only context and cacheHelper are set here. requestHelper stays null until a caller assigns
     * it. Until then postJsonRequest fails inside its try block and returns status "2", and
     * downloadExpression returns null.
     */
    public ServiceApiClient(Context context) {
        this.context = context;
        this.cacheHelper = new ApiClient(context);
    }

    /**
     * Delegates to cacheHelper; queryDeveloperApps builds its platform string from this value.
     */
    public String getAppVersionName() {
        return cacheHelper.getAppVersionName();
    }

    /** Like postRequest, tried up to retryCount times while no reply comes. */
    public String postRequestWithRetry(String url, String type, String version, JSONObject body, int retryCount) {
        // The first attempt happens before the loop, so a retryCount of 0 or 1 still sends exactly
        // one request. With retryCount 3 and two empty replies followed by text, three requests go
        // out and the text is returned. A non-empty reply stops the loop even if it reports a
        // failure status.
        String reply = postRequest(url, type, version, body);
        for (int i = 1; i < retryCount && (reply == null || reply.length() == 0); i++) {
            reply = postRequest(url, type, version, body);
        }
        return reply;
    }

    /** Posts the request envelope through cacheHelper and returns the reply text. */
    public String postRequest(String url, String type, String version, JSONObject body) {
        // Every envelope-style call funnels through here, so transport and reply handling live in
        // ApiClient; an empty or null return is what each caller treats as failure.
        return cacheHelper.postRequest(url, type, version, body);
    }
    /**
     * Mutable per instance. Changing it alters the version field and version argument of every
     * method that reads it. Methods that hard-code "2.0", "3.0" or VERSION_3 are unaffected.
     */
    public String protocolVersion = defaultVersion;
    public String clientVersion = "1.1";
    public Context context;

    /**
     * Has no initialiser; postJsonRequest and downloadExpression use it for their raw byte posts.
     */
    public ApiRequestHelper requestHelper;
    public HttpClient auxHelper;

    public ApiResult checkSimCorpNo(String simId)
    {
        // Goes through the form-encoded postJsonRequest path, so failures come back as status "2"
        // rather than the "1" that the envelope methods use.
        String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=checkSimidCorpno";
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("imei", DeviceHelper.getDeviceIdOrFallback(context));
            requestBody.put("simid", simId);
            requestBody.put("phoneSystem", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result holds either status "2" from a local failure or the code and msg from the
        // server's response object.
        return postJsonRequest(url, requestBody.toString());
    }


    /**
     * Unlike the JSONObject-based methods, this one assembles the body as raw text and hands it to
     * encodeRequest, which calls cacheHelper.postEncryptedBody. The reply text is parsed and
     * returned directly, so the caller gets whatever JsonUtil2.parse yields for an empty or
     * malformed reply.
     */
    public JSONObject queryContactLabels(String flag, String username, String sessionId)
    {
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
        // The room id is the given number joined to conferenceHost with "@".
        String roomJid = number + "@" + conferenceHost;
        try {
            requestBody.put("version", protocolVersion);
            requestBody.put("id", generateRequestId());
            requestBody.put("type", "m1_isinstalled_query");
            requestBody.put("roomjid", roomJid);

            String response = postRequest(appCredentialUrl, "m1_isinstalled_query", protocolVersion, requestBody);
            if (StringUtils2.isEmpty(response) == true)
            {
                result.setStatus("1");
            }
            else
            {
                // A null from JsonUtil2.parse is treated the same as an empty reply.
                JSONObject jsonObject = JsonUtil2.parse(response);

                if (jsonObject == null)
                {
                    result.setStatus("1");
                }
                else
                {
                    // Only whether a status is present matters here. Any value, including "1",
                    // becomes status "0". A missing or JSON-null status (isNull covers both)
                    // becomes "1".
                    if (jsonObject.isNull("status"))
                    {
                        result.setStatus("1");
                    }
                    else
                    {
                        result.setStatus("0");
                    }
                    // The member list is read independently of the status, so a reply with a
                    // meblist but no status still attaches the list alongside status "1".
                    if (!jsonObject.isNull("meblist"))
                    {
                        JSONArray memberJsonArray = jsonObject.getJSONArray("meblist");
                        List<String> members = new ArrayList<String>();
                        for (int i = 0; i < memberJsonArray.length(); i++)
                        {
                            members.add(memberJsonArray.getString(i));
                        }
                        // The list is wrapped as the sole element of the data array.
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

    /**
     * Two-step download. The first request asks the server for a URL. Then an empty UTF-8 body is
     * posted to that URL through requestHelper, and its reply text is returned. Null comes back
     * when the first reply is empty, unparsable or lacks a non-empty url, or when the second post
     * throws.
     */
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

        // Every failure falls through to the final null, so callers cannot tell an empty server
        // answer from a network error.
        if (StringUtils2.isEmpty(response) == false) {
            JSONObject jsonObject2 = JsonUtil2.parse(response);
            if ((jsonObject2 != null) && (!jsonObject2.isNull("url"))) {
                String url = JsonUtil2.getString(jsonObject2, "url");
                if ((url != null) && (url.length() > 0)) {
                    try {
                        ApiRequestHelper client = requestHelper;
                        // 30000 is passed as the timeout argument of postBytes, the same value
                        // postJsonRequest uses.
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
            // A null simId is sent as an empty string rather than dropped, because JSONObject.put
            // with a null value removes the key.
            String formattedSimId = StringUtils2.nullToEmpty(simId);
            requestBody.put("simId", formattedSimId);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return postJsonRequest(url, requestBody.toString());
    }


    /**
     * The result starts as an empty JSONObject, but a completed post replaces it with
     * JsonUtil2.parse of the reply. The return value is therefore whatever that parse yields. Any
     * Throwable from building, posting or parsing is logged, and the last assigned value is
     * returned.
     */
    public JSONObject queryContactPhoto(String username, String flag, String reserved)
    {
        JSONObject requestObject = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            // This call sends VERSION_3 in both the body and the post, independent of
            // protocolVersion.
            requestObject.put("version", VERSION_3);
            requestObject.put("id", generateRequestId());
            requestObject.put("type", "m1_contact_photo_query");
            requestObject.put("action", "request");
            requestObject.put("flag", flag);
            requestObject.put("appId", context.getPackageName());
            requestObject.put("username", username);

            String response = postRequest(appCredentialUrl, "m1_contact_photo_query", VERSION_3, requestObject);
            result = JsonUtil2.parse(response);
        }
        catch (Throwable e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }


    // Six-digit random request id
    public int generateRequestId()
    {
        // nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998, and 999999
        // is never produced. A new Random is made on each call and ids are not sequential, so two
        // requests can share an id.
        return new Random().nextInt(899999) + 100000;
    }


    /**
     * Takes the body as ready-made text and sends it with cacheHelper.postEncryptedBody instead of
     * postRequest; in this class only queryContactLabels calls it.
     */
    public String encodeRequest(String url, String type, String version, String body)
    {
        return cacheHelper.postEncryptedBody(url, type, version, body);
    }


    /**
     * Uses the same status handling as queryIsInstalled, where any non-null status maps to "0".
     */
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
                    if (!jsonObject.isNull("opt"))
                    {
                        // The opt value is passed through untyped, so it may be a string, number,
                        // object or array depending on the reply.
                        result.setData(new Object[] { jsonObject.get("opt") });
                    }
                }
            }
        }
        catch (JSONException e) {}
        return result;
    }


    /**
     * Dates are passed through unchanged as startTime and endTime, in whatever format the caller
     * supplies.
     */
    public ApiResult queryMyReservations(String startDate, String endDate)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        try {
            requestBody.put("version", protocolVersion);
            // The id is sent as a string here, while most other bodies send it as a number.
            requestBody.put("id", "" + generateRequestId());
            requestBody.put("type", "video_conf_querymyreservation");
            requestBody.put("action", "request");
            // The operator is always the bound phone number from AccountData, never a parameter.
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
            if (jsonObject.isNull("status"))
            {
                result.setStatus("1");
                return result;
            }
            // Unlike the query methods above, this one copies the server's own status and desc, so
            // a failure status from the server reaches the caller unchanged.
            String status = JsonUtil2.getString(jsonObject, "status");
            String desc = JsonUtil2.getString(jsonObject, "desc");
            // Data is set before the status and regardless of its value, wrapping whatever
            // JsonUtil2.getArray returns for datas.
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
        // The request goes through a new ApiRequestHelper, not requestHelper, and does not use the
        // encrypted postRequest path.
        String str = "{\"type\":\"sync_get\",\"account\":" + JSONObject.quote(account) + ",\"passwd\":" + JSONObject.quote(password) + ",\"devid\":" + JSONObject.quote(deviceId) + ",\"lasttime\":" + JSONObject.quote(lastTime) + ",\"nowtime\":" + JSONObject.quote(nowTime) + ",\"number\":" + JSONObject.quote(number) + "}";

        ApiRequestHelper client = new ApiRequestHelper();

        // Each argument was escaped by JSONObject.quote above. The parsed reply is returned as is,
        // or whatever JsonUtil2.parse gives for a null or malformed reply.
        String response = client.postInfo(AppConfig.SYNC_GET_URL, str);
        JSONObject jsonObject = JsonUtil2.parse(response);

        return jsonObject;
    }

    /**
     * Form-encoded POST shared by checkSimCorpNo and setPositioningState. The JSON text is
     * URL-encoded in GBK and wrapped as requestJson={"request":...}, then sent as GBK bytes
     * through requestHelper. For example, {"a":"b"} becomes
     * requestJson={"request":%7B%22a%22%3A%22b%22%7D}. Local failures give status "2" with the
     * timeout message. A reply holding a response object has its code and msg copied.
     */
    private ApiResult postJsonRequest(String url, String requestMessage)
    {
        ApiResult apiResult = new ApiResult();
        String httpBody = "";
        try
        {
            // GBK is used both for URL-encoding and for the final byte conversion, so non-ASCII
            // text reaches the server as percent-encoded GBK bytes.
            String encodedJson = URLEncoder.encode(requestMessage, "GBK");
            httpBody = "requestJson={\"request\":" + encodedJson + "}";
        }
        catch (UnsupportedEncodingException e)
        {
            apiResult.setStatus("2");
            apiResult.setMessage("");
        }
        Log.d("url:" + url);
        // The unencoded JSON is logged, not the form body.
        cacheHelper.logRequest(requestMessage);

        String responseBody = "";
        try
        {
            // An empty string is passed as the content-type argument, whereas downloadExpression
            // passes a text/plain type.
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

        // A null reply is turned into an empty string so that logResponse and the emptiness check
        // below always receive a string.
        if (responseBody == null)
        {
            responseBody = StringUtils2.nullToEmpty(responseBody);
        }

        cacheHelper.logResponse(responseBody);

        // An empty reply keeps any message already set earlier in this method and otherwise sets
        // an empty message.
        if (StringUtils2.isEmpty(responseBody))
        {
            apiResult.setStatus("2");
            apiResult.setMessage(StringUtils2.isEmpty(apiResult.getMessage()) ? "" : apiResult.getMessage());
        }
        else
        {
            try
            {
                JSONObject responseJson = new JSONObject(responseBody);
                // Only replies shaped {"response":{...}} count. Code and msg default to empty
                // strings when absent. The full raw body, not the inner object, is attached as
                // data. For {"response":{"code":"0","msg":"ok"}} the result is status "0" with
                // message "ok".
                if (responseJson.has("response"))
                {
                    JSONObject responseObj = responseJson.getJSONObject("response");
                    apiResult.setStatus(responseObj.has("code") ? responseObj.getString("code") : "");
                    apiResult.setMessage(responseObj.has("msg") ? responseObj.getString("msg") : "");
                    apiResult.setData(new Object[] { responseBody });
                }
                else
                {
                    // A JSON reply without a response key is reported the same way as a transport
                    // failure.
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
        // every element except the last. An empty list gives "[]". Field values are quoted and
        // escaped by JSONObject.quote, and a null field becomes the text null inside quotes.
        String bodyJson = "[";
        for (int i = 0; i < contact.size(); i++)
        {
            PersonalContactData data = contact.get(i);
            bodyJson = bodyJson + "{\"uuid\":" + JSONObject.quote(String.valueOf(data.uuid)) + ",\"name\":" + JSONObject.quote(String.valueOf(data.name)) + ",\"photo\":" + JSONObject.quote(String.valueOf(data.photo)) + ",\"company\":" + JSONObject.quote(String.valueOf(data.company)) + ",\"department\":" + JSONObject.quote(String.valueOf(data.department)) + ",\"title\":" + JSONObject.quote(String.valueOf(data.title)) + ",\"mphone1\":" + JSONObject.quote(String.valueOf(data.mphone1)) + ",\"mphone2\":" + JSONObject.quote(String.valueOf(data.mphone2)) + ",\"mphone3\":" + JSONObject.quote(String.valueOf(data.mphone3)) + ",\"ofphone\":" + JSONObject.quote(String.valueOf(data.ofphone)) + ",\"hphone\":" + JSONObject.quote(String.valueOf(data.hphone)) + ",\"fax\":" + JSONObject.quote(String.valueOf(data.fax)) + ",\"email1\":" + JSONObject.quote(String.valueOf(data.email1)) + ",\"email2\":" + JSONObject.quote(String.valueOf(data.email2)) + ",\"email3\":" + JSONObject.quote(String.valueOf(data.email3)) + ",\"waddress\":" + JSONObject.quote(String.valueOf(data.waddress)) + ",\"faddress\":" + JSONObject.quote(String.valueOf(data.faddress)) + ",\"homepage\":" + JSONObject.quote(String.valueOf(data.homepage)) + ",\"onconaccount\":" + JSONObject.quote(String.valueOf(data.onconaccount)) + ",\"op\":" + JSONObject.quote(String.valueOf(data.op)) + "}";

            if (i != contact.size() - 1) {
                bodyJson = bodyJson + ",";
            }
        }
        bodyJson = bodyJson + "]";
        String str =
            "{\"type\":\"sync_put\"," +
            "\"account\":" + JSONObject.quote(account) + "," +
            "\"passwd\":" + JSONObject.quote(password) + "," +
            "\"devid\":" + JSONObject.quote(deviceId) + "," +
            "\"lasttime\":" + JSONObject.quote(lastTime) + "," +
            "\"nowtime\":" + JSONObject.quote(nowTime) + "," +
            "\"contacts\":" + bodyJson + "}";

        ApiRequestHelper client = new ApiRequestHelper();
        // This sync call uses its own ApiRequestHelper and the plain postInfo call, the same as
        // syncGet.
        String response = client.postInfo(AppConfig.SYNC_PUT_URL, str);
        // The parsed reply is returned directly, so the caller must handle whatever
        // JsonUtil2.parse gives for an empty or malformed answer.
        return JsonUtil2.parse(response);
    }


    /**
     * Sends version "2.0" in both the body and the post. The enter code is read from settingsStore
     * and sent as an empty string when unset. getCompanyList is one of the places that stores that
     * code.
     */
    public ApiResult getAppModel()
    {
        JSONObject requestBody = new JSONObject();

        ApiResult result = new ApiResult();
        try {
            requestBody.put("version", "2.0");
            requestBody.put("id", Integer.toString(generateRequestId()));
            requestBody.put("type", "get_app_model");
            requestBody.put("action", "request");
            requestBody.put("appId", AppConfig.APP_ID);
            requestBody.put("enter_code", StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode()));

            // The mobile key is added only when a bound number exists, so an unbound account sends
            // no mobile field at all.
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
                    // Status and desc come straight from the reply. reqTime and isFullData are
                    // kept as strings. The raw datas text is handed to SkinRejectData.parseDatas,
                    // which receives an empty string when datas is absent.
                    result.setStatus(jsonObject.getString("status"));
                    result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");

                    data.reqTime = (jsonObject.has("reqTime") ? jsonObject.getString("reqTime") : "");
                    data.isFullData = (jsonObject.has("isFullData") ? jsonObject.getString("isFullData") : "");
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

            // A data value that is not a JSON object throws JSONException, which is swallowed. The
            // server status and desc already set remain, but no data is attached.
            JSONObject dataObject = null;
            if (jsonObject.has("data")) {
                dataObject = jsonObject.getJSONObject("data");

                if (dataObject != null) {
                    ShareTemplateData data = new ShareTemplateData();
                    data.title = (dataObject.has("title") ? dataObject.getString("title") : "");
                    data.content = (dataObject.has("content") ? dataObject.getString("content") : "");
                    // Missing title, content or url become empty strings in ShareTemplateData.
                    data.url = (dataObject.has("url") ? dataObject.getString("url") : "");

                    result.setData(new Object[] { data });
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }


    /**
     * The whole parsed reply is attached as data, so the switch fields stay inside that JSONObject
     * rather than being extracted.
     */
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

                    result.setData(new Object[] { jsonObject });
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }


    /**
     * Username and sessionId come from AccountData, and the other party is the number argument.
     * The data is the single file_url string, empty when the reply lacks it.
     */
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
            requestBody.put("version", "2.0");
            requestBody.put("id", generateRequestId());
            requestBody.put("type", "put_send_invitation");
            requestBody.put("action", "request");
            // The inviter's account passes through StringUtils2.formatAccount. invite_manner "1"
            // and client_type "3" are fixed values in every invitation.
            requestBody.put("invite_person", StringUtils2.formatAccount(oncon_account));
            requestBody.put("invited_person", phone);
            requestBody.put("invite_type", inviteType);
            requestBody.put("appid", context.getPackageName());
            requestBody.put("invite_manner", "1");
            requestBody.put("client_type", "3");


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

                    // The full reply object is attached as data whenever the status is non-null.
                    result.setData(new Object[] { jsonObject });
                }
            }
        }
        catch (JSONException e)
        {
        }

        return result;
    }


    /**
     * Paged app list. pageIndex goes out as start_page and pageCount as count, both as JSON
     * numbers. platform is "android@" followed by the version name from cacheHelper.
     */
    public ApiResult queryDeveloperApps(String enterId, String authorId, String userId, int pageIndex, int pageCount)
    {
        JSONObject requestBody = new JSONObject();

        ApiResult apiResult = new ApiResult();
        try {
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

                    JSONArray jsonArray = jsonObject.getJSONArray("applist");

                    List<PersonAppData> dataList = new ArrayList<PersonAppData>();
                    // The list is attached before it is filled. An empty applist therefore still
                    // yields status "0" with an empty list, and entries added below appear in that
                    // same attached list.
                    apiResult.setData(new Object[] { dataList });

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PersonAppData data = new PersonAppData();

                            JSONObject jsonObject_one = jsonArray.getJSONObject(i);
                            // Every field goes through isNull, so a missing or JSON-null key
                            // becomes an empty string. A few wire names differ from the field
                            // names: app_logo, install_url, load_url, packagename and appSize.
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
            apiResult.setStatus("1");
        }

        return apiResult;
    }


    /**
     * Upload endpoint kept as a public static; uploadFile takes its URL as a parameter instead of
     * reading this field.
     */
    public static String fileUploadUrl = "http://im.chat.example:9090/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=";

    public NetworkUtils2 apiHelper;

    /**
     * Page size and number are passed through as strings. Status and desc are copied from the
     * server. The contact list is attached with setObjs only when frequent_contact_list is a
     * non-empty string, so a reply without it carries no data even on success.
     */
    public ApiResult getFrequentContacts(final String pageSize, final String pageNo) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "get_frequent_contact");
            jsonObject.put("action", "request");
            jsonObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("pagesize", pageSize);
            jsonObject.put("pageno", pageNo);

            String requestData = postRequest(appCredentialUrl, "get_frequent_contact", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                // From here through reportP2pMsgMark, replies are parsed with
                // JsonUtil2.parseObject rather than JsonUtil2.parse.
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                        final String user_mobile = jsonObjectData.has("user_mobile") ? jsonObjectData.getString("user_mobile") : "";
                        final String frequent_contact_list = jsonObjectData.has("frequent_contact_list") ? jsonObjectData.getString("frequent_contact_list") : "";

                        if (!TextUtils.isEmpty(frequent_contact_list)) {
                            List<TopContactData> data = new ArrayList<TopContactData>();

                            // The list arrives as a string and is parsed again. If that parse
                            // returns null, an empty list is still attached.
                            JSONArray array = JsonUtil2.parseArray(frequent_contact_list);
                            if (array != null) {
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dataJson = array.getJSONObject(i);
                                        TopContactData item = new TopContactData();
                                        item.contact_name = dataJson.has("contact_name") ? dataJson.getString("contact_name") : "";
                                        item.contact_mobile = dataJson.has("contact_mobile") ? dataJson.getString("contact_mobile") : "";
                                        item.contact_desc = dataJson.has("contact_desc") ? dataJson.getString("contact_desc") : "";
                                        item.header_img = dataJson.has("header_img") ? dataJson.getString("header_img") : "";
                                        // The count fields are kept as the strings the server
                                        // sent, with an empty string when a key is absent.
                                        item.call_times = dataJson.has("call_times") ? dataJson.getString("call_times") : "";
                                        item.p2p_times = dataJson.has("p2p_times") ? dataJson.getString("p2p_times") : "";
                                        item.email_times = dataJson.has("email_times") ? dataJson.getString("email_times") : "";
                                        item.communication_times = dataJson.has("communication_times") ? dataJson.getString("communication_times") : "";
                                        item.update_time = dataJson.has("update_time") ? dataJson.getString("update_time") : "";
                                        data.add(item);
                                    }
                                }
                            }
                            result.setObjs(new Object[]{data});
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Each entry contributes only its name field, empty when missing, in reply order. A list,
     * possibly empty, is attached whenever the status is present, even if the list key is absent.
     */
    public ApiResult getPersonTypes(final String personType) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "rm_person_type");
            jsonObject.put("action", "request");
            jsonObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("ptype", personType);

            String requestData = postRequest(appCredentialUrl, "rm_person_type", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                        List<String> data = new ArrayList<String>();

                        String recorddata = jsonObjectData.has("list") ? jsonObjectData.getString("list") : "";
                        if (!TextUtils.isEmpty(recorddata)) {
                            JSONArray array = JsonUtil2.parseArray(recorddata);
                            if (array != null) {
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dataJson = array.getJSONObject(i);
                                        String item = dataJson.has("name") ? dataJson.getString("name") : "";
                                        data.add(item);
                                    }
                                }
                            }
                        }
                        result.setObjs(new Object[]{data});
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Report-only call: the result carries just the server status and desc, with no data.
     */
    public ApiResult reportShareResult(final String shareType, final String url) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "report_share_result");
            jsonObject.put("action", "request");
            jsonObject.put("appid", AppConfig.APP_ID);
            jsonObject.put("share_type", shareType);
            jsonObject.put("url", url);
            jsonObject.put("operator", AccountData.getInstance().getBindphonenumber());

            String requestData = postRequest(appCredentialUrl, "report_share_result", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Fetches recent messages for this client tag and session. Messages are built from sendTime,
     * msgId, sender, receiver and body, and each of these keys is required. An entry missing any
     * of them is logged with its raw text and skipped, so one bad entry does not drop the rest.
     */
    public ApiResult downloadLatelyMessages() {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            jsonObject.put("version", "2.0");
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "download_lately_msg");
            jsonObject.put("action", "request");
            jsonObject.put("username", AccountData.getInstance().getBindphonenumber());
            // resource identifies this client through ChatMessageUtils2.getClientTag, the same
            // value reportP2pMsgMark sends.
            jsonObject.put("resource", ChatMessageUtils2.getClientTag());
            jsonObject.put("sessionId", AccountData.getInstance().getSessionId());

            final String requestData = postRequest(appCredentialUrl, "download_lately_msg", "2.0", jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    // The parsed reply is stored before the status check, so it is available to
                    // the caller even when status is missing.
                    result.setJson(jsonObjectData);
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                        final String data = jsonObjectData.has("data") ? jsonObjectData.getString("data") : "";
                        if (!TextUtils.isEmpty(data)) {
                            // Unlike the other list methods, this one builds the array with new
                            // JSONArray directly. A data value that is not an array throws
                            // JSONException, which the outer catch logs, leaving status and desc
                            // set and no messages.
                            JSONArray array = new JSONArray(data);
                            if (array.length() > 0) {
                                final List<MessageForTxtFile> msgs = new ArrayList<MessageForTxtFile>();
                                for (int i = 0; i < array.length(); i++) {
                                    try {
                                        MessageForTxtFile msg = new MessageForTxtFile();
                                        JSONObject dataJson = array.getJSONObject(i);
                                        msg.setTime(dataJson.getString("sendTime"));
                                        msg.messageId = dataJson.getString("msgId");
                                        msg.from = dataJson.getString("sender");
                                        msg.to = dataJson.getString("receiver");
                                        msg.body = dataJson.getString("body");
                                        msgs.add(msg);
                                    } catch (Throwable t) {
                                        Log.error(t);
                                        try {
                                            Log.info("download_lately_msg:" + array.getString(i));
                                        } catch (Throwable tt) {
                                            Log.error(tt);
                                        }
                                    }
                                }
                                // Sorting uses MessageForTxtFile's natural order. A list is
                                // attached whenever the array had elements, so it may be empty if
                                // every element was skipped.
                                Collections.sort(msgs);
                                result.setObjs(new Object[]{msgs});
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.error(e);
        } catch (Throwable tt) {
            Log.error(tt);
        }
        return result;
    }

    /**
     * Returns the raw status string from the reply, or null when the reply is empty, unparsable or
     * carries no status.
     */
    public String reportAppUninstall(final String enter_code, final String emp_id,
                                     final String mobile, final String app_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "m1_apps_uninstall");
            jsonObject.put("action", "request");
            jsonObject.put("enter_code", enter_code);
            jsonObject.put("emp_id", emp_id);
            jsonObject.put("mobile", mobile);
            jsonObject.put("app_id", app_id);
        } catch (JSONException ignored) {
        }
        String status = null;
        // The post goes out even if building the body threw, in which case the body holds only the
        // keys put before the failure.
        String requestData = postRequest(appCredentialUrl, "m1_apps_uninstall", protocolVersion, jsonObject);
        if (!StringUtils2.isEmpty(requestData)) {
            JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
            if (jsonObjectData != null) {
                if (!jsonObjectData.isNull("status")) {
                    status = JsonUtil2.getString(jsonObjectData, "status");
                }
            }
        }
        return status;
    }

    /**
     * Version list for one app id. A string status "1" gives "1". Any other non-null status
     * becomes "0", and versionlist is then required, so its absence throws and the catch resets
     * the status to "1". Records are attached only when the list has entries, so an empty list
     * leaves status "0" with no data.
     */
    public ApiResult getAppVersionInfo(final String app_id) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "get_app_version_info");
            jsonObject.put("action", "request");
            jsonObject.put("appid", app_id);

            final String requestData = postRequest(appCredentialUrl, "get_app_version_info", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        if ("1".equals(jsonObjectData.get("status"))) {
                            result.setStatus("1");
                        } else {
                            result.setStatus("0");

                            final JSONArray data = jsonObjectData.getJSONArray("versionlist");
                            if (data.length() > 0) {
                                List<PersonAppVersionData> msgs = new ArrayList<PersonAppVersionData>();
                                for (int i = 0; i < data.length(); i++) {
                                    PersonAppVersionData record = new PersonAppVersionData();
                                    JSONObject dataJson = data.getJSONObject(i);
                                    // isNull turns both a missing key and a JSON null into an
                                    // empty string.
                                    record.app_id = dataJson.isNull("app_id") ? "" : dataJson.getString("app_id");
                                    record.version = dataJson.isNull("version") ? "" : dataJson.getString("version");
                                    record.remark = dataJson.isNull("remark") ? "" : dataJson.getString("remark");
                                    record.update_time = dataJson.isNull("update_time") ? "" : dataJson.getString("update_time");
                                    record.update_content = dataJson.isNull("update_content") ? "" : dataJson.getString("update_content");
                                    msgs.add(record);
                                }
                                result.setObjs(new Object[]{msgs});
                            }
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
            result.setStatus("1");
        }
        return result;
    }

    /**
     * Fetches app classes with classlevel fixed to "1", for this package, the stored enter code
     * and the bound number. Status handling matches getAppVersionInfo.
     */
    public ApiResult getAppClasses() {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "get_app_appclassbylevel");
            jsonObject.put("action", "request");
            jsonObject.put("classlevel", "1");
            jsonObject.put("oncon_appid", context.getPackageName());
            jsonObject.put("entercode", StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode()));
            jsonObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            final String requestData = postRequest(appCredentialUrl, "get_app_appclassbylevel", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        if ("1".equals(jsonObjectData.get("status"))) {
                            result.setStatus("1");
                        } else {
                            result.setStatus("0");

                            final JSONArray data = jsonObjectData.getJSONArray("classlist");
                            List<AppClassData> msgs = new ArrayList<AppClassData>();
                            if (data.length() > 0) {
                                // One timestamp is taken before the loop, so every record from a
                                // reply shares the same upd_time, which marks when the reply was
                                // processed rather than any server time.
                                final String now = DateUtils2.formatNow("-", ":");
                                for (int i = 0; i < data.length(); i++) {
                                    AppClassData record = new AppClassData();
                                    JSONObject dataJson = data.getJSONObject(i);
                                    // These five fields use getString without defaults. One entry
                                    // missing any of them throws, and the catch sets status "1"
                                    // and discards the whole list.
                                    record.code = dataJson.getString("code");
                                    record.level = dataJson.getString("level");
                                    record.name = dataJson.getString("name");
                                    record.priority = dataJson.getString("priority");
                                    record.logourl = dataJson.getString("logourl");
                                    record.upd_time = now;
                                    msgs.add(record);
                                }
                                result.setObjs(new Object[]{msgs});
                            }
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
            result.setStatus("1");
        }
        return result;
    }

    /**
     * Returns the reply's status field as the presence value, or null for an empty, unparsable or
     * status-less reply.
     */
    public String getContactPresence(final String contact, final String flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "m1_contact_presence");
            jsonObject.put("action", "request");
            jsonObject.put("contact", contact);
            jsonObject.put("flag", flag);
        } catch (JSONException ignored) {
        }
        String presence = null;
        String requestData = postRequest(appCredentialUrl, "m1_contact_presence", protocolVersion, jsonObject);
        if (!StringUtils2.isEmpty(requestData)) {
            JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
            if (jsonObjectData != null) {
                if (!jsonObjectData.isNull("status")) {
                    presence = JsonUtil2.getString(jsonObjectData, "status");
                }
            }
        }
        return presence;
    }

    /**
     * Sends one file as multipart/form-data straight over HttpURLConnection, bypassing
     * cacheHelper. The path list holds a single entry, so exactly one part, named file0, is
     * written. Any exception, such as a missing file or a failed connection, is printed, and the
     * result is returned with whatever status was set so far.
     */
    public ApiResult uploadFile(final String urlPath, final String filePath) {
        ApiResult result = new ApiResult();
        List<String> paths = new ArrayList<String>();
        paths.add(filePath);

        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "---------7d4a6d158c9";
        try {
            URL url = new URL(urlPath);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            /* 允许Input、Output，不使用Cache */
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            /* 设置传送的method=POST */
            con.setRequestMethod("POST");
            con.setRequestProperty("connection", "Keep-Alive");
            con.setRequestProperty("Charsert", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            /* 设置DataOutputStream */
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // Closing delimiter. Each part already ends with CRLF and this starts with another, so
            // the body ends with an extra blank line before --boundary--.
            byte[] endData = ("\r\n--" + boundary + "--\r\n").getBytes();
            int size = paths.size();
            for (int i = 0; i < size; i++) {
                String _path = paths.get(i);
                File file = new File(_path);
                // For a file at /tmp/a.png with i = 0, the header reads Content-Disposition:
                // form-data;name="file0";filename="a.png", followed by the octet-stream content
                // type and a blank line.
                String fn = "Content-Disposition: form-data;name=\"file" + i + "\";filename=\"" + file.getName() + "\"" + end;
                // Header bytes use the platform default charset, which is UTF-8 on Android, so
                // non-ASCII file names are sent as UTF-8.
                ds.write((twoHyphens + boundary + end + fn + "Content-Type:application/octet-stream" + end + end).getBytes());
                DataInputStream fStream = new DataInputStream(new FileInputStream(file));
                /* 设置每次写入1024bytes */
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length;
                /* 从档案读取数据至缓冲区 */
                while ((length = fStream.read(buffer)) != -1) {
                    /* 将资料写入DataOutputStream中 */
                    ds.write(buffer, 0, length);
                }
                ds.write(end.getBytes());
                fStream.close();
            }
            ds.write(endData);
            ds.flush();
            ds.close();
            /* 取得Response内容 */
            int response_code = con.getResponseCode();// Response是否连线上
            // Only HTTP 200 counts; any other code, including other 2xx codes, gives status "1"
            // without reading the body.
            if (response_code != HttpURLConnection.HTTP_OK) {
                result.setStatus("1");
                return result;
            }
            ByteArrayOutputStream filecontent = new ByteArrayOutputStream();
            InputStream inputStream = con.getInputStream();
            byte[] rb = new byte[1024];
            int rc;
            // The whole reply body is buffered in memory, read 1024 bytes at a time, before it is
            // decoded.
            while ((rc = inputStream.read(rb)) != -1) {
                filecontent.write(rb, 0, rc);
            }
            byte[] buffer = filecontent.toByteArray();
            filecontent.close();

            // The reply is decoded as UTF-8 and trimmed before the empty check, so a
            // whitespace-only reply counts as empty.
            String requestData = new String(buffer, "UTF-8").trim();

            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    // This endpoint reports its outcome in code rather than status. A reply
                    // without code still keeps its full text in desc.
                    if (jsonObjectData.isNull("code")) {
                        result.setStatus("1");
                        result.setDesc(requestData);
                    } else {
                        result.setStatus(jsonObjectData.getString("code"));
                        result.setDesc(requestData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one ConnectionsBgInfo holding job entries from joblist and education entries from
     * edulist. Either list may be absent or empty, and missing item fields default to empty
     * strings.
     */
    public ApiResult getPersonBackground(final String mobile) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "rm_person_background");
            jsonObject.put("action", "request");
            jsonObject.put("mobile", mobile);

            String requestData = postRequest(appCredentialUrl, "rm_person_background", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                        ConnectionsBgInfo data = new ConnectionsBgInfo();

                        // joblist is read as text and parsed again; a value that does not parse to
                        // a non-empty array adds no jobs.
                        String jobBgdata = jsonObjectData.has("joblist") ? jsonObjectData.getString("joblist") : "";
                        if (!TextUtils.isEmpty(jobBgdata)) {
                            JSONArray array = JsonUtil2.parseArray(jobBgdata);
                            if (array != null) {
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dataJson = array.getJSONObject(i);
                                        JobInfo jobBgInfo = new JobInfo();

                                        jobBgInfo.company = dataJson.has("company") ? dataJson.getString("company") : "";
                                        jobBgInfo.time = dataJson.has("time") ? dataJson.getString("time") : "";
                                        jobBgInfo.jobtitle = dataJson.has("jobtitle") ? dataJson.getString("jobtitle") : "";
                                        jobBgInfo.jobdesc = dataJson.has("jobdesc") ? dataJson.getString("jobdesc") : "";
                                        data.jobBgInfoList.add(jobBgInfo);
                                    }
                                }
                            }
                        }
                        // edulist is handled the same way and independently of joblist.
                        String eduBgdata = jsonObjectData.has("edulist") ? jsonObjectData.getString("edulist") : "";
                        if (!TextUtils.isEmpty(eduBgdata)) {
                            JSONArray array = JsonUtil2.parseArray(eduBgdata);
                            if (array != null) {
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dataJson = array.getJSONObject(i);
                                        EducationInfo eduBgInfo = new EducationInfo();

                                        eduBgInfo.school = dataJson.has("school") ? dataJson.getString("school") : "";
                                        eduBgInfo.major = dataJson.has("major") ? dataJson.getString("major") : "";
                                        eduBgInfo.degree = dataJson.has("degree") ? dataJson.getString("degree") : "";
                                        eduBgInfo.edudesc = dataJson.has("edudesc") ? dataJson.getString("edudesc") : "";
                                        eduBgInfo.edutime = dataJson.has("edutime") ? dataJson.getString("edutime") : "";
                                        data.eduBgInfoList.add(eduBgInfo);
                                    }
                                }
                            }
                        }
                        // The background object is attached whenever the status is present, even
                        // when both lists are empty.
                        result.setObjs(new Object[]{data});
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Uses appCredentialAltUrl instead of appCredentialUrl. Only status "0" counts as success. Any
     * other value, or a missing or null status, yields "1" without desc or data.
     */
    public ApiResult getServiceUrls() {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();

        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "get_service_url");
            jsonObject.put("action", "request");
            jsonObject.put("appid", AppConfig.APP_ID);
            jsonObject.put("app_version", AppConfig.APP_VERSION);
            final String requestData = postRequest(appCredentialAltUrl, "get_service_url", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (!jsonObjectData.has("status") || jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        if ("0".equals(jsonObjectData.getString("status"))) {
                            result.setStatus(jsonObjectData.getString("status"));
                            result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");

                            Map<String, String> data = new HashMap<String, String>();

                            final String datastr = jsonObjectData.has("data") ? jsonObjectData.getString("data") : "";
                            if (!TextUtils.isEmpty(datastr)) {
                                JSONArray array = JsonUtil2.parseArray(datastr);
                                if (array != null) {
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject dataJson = array.getJSONObject(i);
                                            String name = dataJson.has("name") ? dataJson.getString("name") : "";
                                            String url = dataJson.has("url") ? dataJson.getString("url") : "";
                                            // Entries become a name-to-url map. A later entry with
                                            // the same name overwrites an earlier one, and entries
                                            // without a name share the empty-string key. For
                                            // [{"name":"a","url":"x"},{"name":"a","url":"y"}] the
                                            // map holds a→y.
                                            data.put(name, url);
                                        }
                                    }
                                }
                            }
                            result.setObjs(new Object[]{data});
                        } else {
                            result.setStatus("1");
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Sends the list built by MessageForTxtFile.getReportMsgs under receivelist, together with the
     * bound number and this client's tag; only status and desc come back.
     */
    public ApiResult reportP2pMsgMark(final ArrayList<MessageForTxtFile> msgs) {
        JSONObject jsonObject = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonObject.put("version", protocolVersion);
            jsonObject.put("id", generateRequestId());
            jsonObject.put("type", "report_p2p_msg_mark");
            jsonObject.put("action", "request");
            jsonObject.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("resource", ChatMessageUtils2.getClientTag());
            jsonObject.put("receivelist", MessageForTxtFile.getReportMsgs(msgs));

            String requestData = postRequest(appCredentialUrl, "report_p2p_msg_mark", protocolVersion, jsonObject);
            if (StringUtils2.isEmpty(requestData)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObjectData = JsonUtil2.parseObject(requestData);
                if (jsonObjectData == null) {
                    result.setStatus("1");
                } else {
                    if (jsonObjectData.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(jsonObjectData.getString("status"));
                        result.setDesc(jsonObjectData.has("desc") ? jsonObjectData.getString("desc") : "");
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return result;
    }
	
	/**
	 * 获取企业信息
     * @param enter_code
     * @param user_location_type
     * @param user_location_latitude
     * @param user_location_longitude
     */
    public ApiResult getCompanyDetail(String enter_code,String user_location_type,String user_location_latitude,String user_location_longitude){
        // The caller's location type, latitude and longitude are sent as given, together with the
        // enter code. The reply's enter_detail string is parsed again into one EnterData.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "get_company_detail");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("enter_code", enter_code);
            obj.put("user_location_type", user_location_type);
            obj.put("user_location_latitude", user_location_latitude);
            obj.put("user_location_longitude", user_location_longitude);
            String jsonString =	postRequest(appCredentialUrl, "get_company_detail",protocolVersion,obj);
            
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            // This method parses with JsonUtils rather than JsonUtil2 and attaches data with
            // setObjects, as do the following methods through getAppDetail.
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            String enter_detail = json.has("enter_detail") ? json.getString("enter_detail") : "";
            
            if(!TextUtils.isEmpty(enter_detail)){
            	// enter_detail is a string that is parsed a second time, and its fields default to
            	// empty strings when absent.
            	JSONObject enter_obj = JsonUtils.parseObject(enter_detail);
            	EnterData	data = new EnterData();
            	data.enter_code = enter_obj.has("enter_code") ? enter_obj.getString("enter_code") : "";
            	data.enter_logo = enter_obj.has("enter_logo") ? enter_obj.getString("enter_logo") : "";
            	data.enter_name = enter_obj.has("enter_name") ? enter_obj.getString("enter_name") : "";
            	data.enter_simple_name = enter_obj.has("enter_simple_name") ? enter_obj.getString("enter_simple_name") : "";
            	data.enter_score = enter_obj.has("enter_score") ? enter_obj.getString("enter_score") : "";
            	data.enter_backgroud_img= enter_obj.has("enter_backgroud_img") ? enter_obj.getString("enter_backgroud_img") : "";
            	data.enter_address= enter_obj.has("enter_address") ? enter_obj.getString("enter_address") : "";
            	data.enter_phone= enter_obj.has("enter_phone") ? enter_obj.getString("enter_phone") : "";
            	data.share_url = enter_obj.has("share_url") ? enter_obj.getString("share_url") : "";
            	data.enter_location_type = enter_obj.has("enter_location_type") ? enter_obj.getString("enter_location_type") : "";
            	data.enter_location_longitude = enter_obj.has("enter_location_longitude") ? enter_obj.getString("enter_location_longitude") : "";
            	data.enter_location_latitude = enter_obj.has("enter_location_latitude") ? enter_obj.getString("enter_location_latitude") : "";
            	data.enter_location_distance = enter_obj.has("enter_location_distance") ? enter_obj.getString("enter_location_distance") : "";
            	data.enter_description = enter_obj.has("enter_description") ? enter_obj.getString("enter_description") : "";
            	data.enter_score_count = enter_obj.has("enter_score_count") ? enter_obj.getString("enter_score_count") : "";
            	data.is_attention = enter_obj.has("is_attention") ? enter_obj.getString("is_attention") : "";
            	String enter_advertise_imglist = enter_obj.has("enter_advertise_imglist") ? enter_obj.getString("enter_advertise_imglist") : "";
            	// enter_advertise_imglist is assigned only when the image array has entries, so an
            	// empty array leaves that field as EnterData initialises it.
            	if(!TextUtils.isEmpty(enter_advertise_imglist)){
            		ArrayList<AdvertiseImage> imgList = new ArrayList<>();
            		JSONArray jsonArray = JsonUtils.parseArray(enter_advertise_imglist);
            		if(jsonArray != null && jsonArray.length() > 0){
            			for (int j = 0; j < jsonArray.length(); j++) {
            				JSONObject jsonObject2 = jsonArray.getJSONObject(j);
            				AdvertiseImage	data2 = new AdvertiseImage();
            				data2.imageId = 	jsonObject2.has("advertise_imgid") ? jsonObject2.getString("advertise_imgid") : "";
            				data2.imageUrl = 	jsonObject2.has("advertise_imgurl") ? jsonObject2.getString("advertise_imgurl") : "";
            				imgList.add(data2);
            			}
            			data.enter_advertise_imglist = imgList;
            		}
            		
            	}
            	// EnterData is attached only when enter_detail is non-empty; otherwise a success
            	// carries no data.
            	result.setObjects(new Object[]{data});
            	
            }
        } catch (JSONException e) {
        }
		return result;
    }
	/**
     * 举报
     * @param rmobile  被举报人电话
     * @param reason   原因
     * @param other    其他说明
     */
    public ApiResult removePersonReport(String rmobile,String reason,String other){
        // Sends the report with the bound number as reporter; only status and desc come back.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "rm_person_report");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("rmobile", rmobile);
            obj.put("reason", reason);
            obj.put("other", other);
            String jsonString =	postRequest(appCredentialUrl, "rm_person_report",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 判断是否为常用联系人
     * @param frequent_mobile 联系人电话
     */
    public ApiResult checkFrequentContact(String frequent_mobile){
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "check_frequent_contact");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("frequent_mobile", frequent_mobile);
            String jsonString =	postRequest(appCredentialUrl, "check_frequent_contact",protocolVersion,obj);
    		  					
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            // The server's is_frequent_contact value is returned as a string in the single data
            // slot, empty when absent.
            result.setObjects(new Object[]{ json.has("is_frequent_contact") ? json.getString("is_frequent_contact") : ""});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 获取分享信息
     */
    public ApiResult getAppTemplateInfo(String enter_code,int temp_type){
        // temp_type is sent as its decimal string, lang is fixed to zh-cn, and the app id comes
        // from AppConstants rather than AppConfig.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "get_app_template_info");
            obj.put("action", "request");
            obj.put("entercode", enter_code);
            obj.put("temp_type", String.valueOf(temp_type));
            obj.put("lang", "zh-cn");
            obj.put("appid", AppConstants.APP_ID);
            String jsonString =	postRequest(appCredentialUrl, "get_app_template_info",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            SMSTemplateData data = new SMSTemplateData();
            
            // text, href and img arrive Base64-encoded. They are decoded with Base64.DEFAULT and
            // turned into Strings with the platform default charset, which is UTF-8 on Android.
            // Absent keys become empty strings.
            data.text     = json.has("text")     ? new String(Base64.decode(json.getString("text"), Base64.DEFAULT)) : "";
            data.href     = json.has("href")    ? new String(Base64.decode(json.getString("href"), Base64.DEFAULT)) : "";
            data.img    = json.has("img")   ? new String(Base64.decode(json.getString("img"), Base64.DEFAULT)) : "";
            result.setObjects(new Object[]{data});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 获取应用评论
     * @param uuid  暂不使用
     * @param pageno 页码
     * @param pagesize  每页评论条数
     */
    public ApiResult getAppDiscuss(String enter_code,String appid,String uuid,int pageno,int pagesize){
        // pageno and pagesize are sent as JSON numbers. Comments sit under appDiscuss.pageData. A
        // missing appDiscuss or pageData, or an empty page, leaves the status set and no data
        // attached.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "get_apps_discuss");
            obj.put("action", "request");
            obj.put("entercode", enter_code);
            obj.put("appid", appid);
            obj.put("pagesize", pagesize);
            obj.put("pageno", pageno);
            String jsonString =	postRequest(appCredentialUrl, "get_apps_discuss",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            
	        JSONObject appDiscuss_obj = json.has("appDiscuss") ? json.getJSONObject("appDiscuss"):null;
	        
	        JSONArray jArray = null;
	        if(appDiscuss_obj != null){
	        	jArray = appDiscuss_obj.has("pageData") ? appDiscuss_obj.getJSONArray("pageData") : null;
	        }
	        if(jArray != null && jArray.length() > 0){
	        	ArrayList<CommentData> list = new ArrayList<>();
	        	for (int i = 0; i < (jArray.length()); i++) {
	        		JSONObject jsonObject = jArray.getJSONObject(i);
	        		CommentData data = new CommentData();
	        		data.id         = jsonObject.has("id") ? jsonObject.getString("id") : "";
	        		data.appid       =  jsonObject.has("appid") ? jsonObject.getString("appid") : "";
	        		data.content      = jsonObject.has("content") ? jsonObject.getString("content") : "";
	        		data.create_date  = jsonObject.has("create_date") ? jsonObject.getString("create_date") : "";
	        		data.grade     = jsonObject.has("grade") ? jsonObject.getString("grade") : "";
	        		// isanonymous, states and thumbTimes default to "0" rather than to an empty
	        		// string.
	        		data.isanonymous     = jsonObject.has("isanonymous") ? jsonObject.getString("isanonymous") : "0";
	        		data.mobile     = jsonObject.has("mobile") ? jsonObject.getString("mobile") : "";
	        		data.states     = jsonObject.has("states") ? jsonObject.getString("states") : "0";
	        		data.thumbTimes     = jsonObject.has("thumb_times") ? jsonObject.getString("thumb_times") : "0";
	        		data.title     = jsonObject.has("title") ? jsonObject.getString("title") : "";
	        		data.user_name     = jsonObject.has("user_name") ? jsonObject.getString("user_name") : "";
	        		list.add(data);
				}
	        	result.setObjects(new Object[]{list});
	        }
        } catch (JSONException e) {
        	// A JSONException, for example when appDiscuss is not an object, replaces any status
        	// already set with "1".
        	result.setStatus("1");
        }
		return result;
    }
    /**
     * 添加应用评论
     * @param app_version 应用版本
     * @param content   评论内容
     * @param grade   评分
     * @param isanonymous 是否匿名 0 不匿名 1匿名
     */
    public ApiResult addAppDiscuss(String enter_code,String appid,String app_version,String content,int grade,int isanonymous){
        // grade and isanonymous are sent as JSON numbers, and the bound number is sent as the
        // author.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "add_apps_discuss");
            obj.put("action", "request");
            obj.put("enter_code", enter_code);
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("appid", appid);
            obj.put("app_version", app_version);
            obj.put("content", content);
            obj.put("grade", grade);
            obj.put("isanonymous", isanonymous);
            String jsonString =	postRequest(appCredentialUrl, "add_apps_discuss",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
        } catch (JSONException e) {
        	result.setStatus("1");
        }
		return result;
    }
    /**
     * 上报应用安装卸载信息
     */
    public ApiResult addAppInstall(String enter_code,String emp_id,String mobile,String appid,String apptype,String opt){
        // Status is preset to "1", so the early returns need no assignment. It is replaced only by
        // a non-null server status. install_status, when present, becomes the single data item
        // even if status is absent.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        result.setStatus("1");
        try {
            obj.put("version", "2.0");
            obj.put("id", generateRequestId());
            obj.put("type", "add_apps_install");
            obj.put("action", "request");
            obj.put("enter_code", enter_code);
            obj.put("emp_id", emp_id);
            obj.put("mobile", mobile);
            obj.put("app_id", appid);
            obj.put("app_type", apptype);
            obj.put("opt", opt);
            String jsonString =	postRequest(appCredentialUrl, "add_apps_install","2.0",obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	return result;
            }
            if(!json.isNull("status")){
            	result.setStatus(json.getString("status"));
			}
            if(!json.isNull("install_status")){
            	result.setObjects(new Object[]{json.getString("install_status")});
			}
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 获取云通讯录用户基本信息
     */
    public ApiResult getAccountBaseInfo(){
        // The nine profile fields go to UserBaseInfoData in constructor order: name, sex,
        // direction, company, jobtitle, workaddress, email, wechat, qq. Absent keys become empty
        // strings.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "account_baseinfo_show");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            String jsonString =	postRequest(appCredentialUrl, "account_baseinfo_show",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            
            UserBaseInfoData userInfoData = new UserBaseInfoData(
            		json.has("name")?json.getString("name"):"",
            		json.has("sex")?json.getString("sex"):"",
            		json.has("direction")?json.getString("direction"):"",
            		json.has("company")?json.getString("company"):"",
            		json.has("jobtitle")?json.getString("jobtitle"):"",
            		json.has("workaddress")?json.getString("workaddress"):"",
            		json.has("email")?json.getString("email"):"",
            		json.has("wechat")?json.getString("wechat"):"",
            		json.has("qq")?json.getString("qq"):"");
    		result.setObjects(new Object[]{userInfoData});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 更新工作经验
     */
    public ApiResult updateAccountJob(WorkExperienceData data){
        // Field names are mapped on the way out: expid goes as jid, company as cname, position as
        // jobtitle and description as desc. The jid echoed by the server, empty if absent, is the
        // single data item.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "account_job_update");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("jid", data.expid);
            obj.put("cname", data.company);
            obj.put("jobtitle", data.position);
            obj.put("time", data.time);
            obj.put("desc", data.description);
            String jsonString =	postRequest(appCredentialUrl, "account_job_update",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            result.setObjects(new Object[]{json.has("jid") ? json.getString("jid") : ""});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 删除工作经验
     */
    public ApiResult deleteAccountJob(String jid){
        // Only the jid is sent, without the bound number, and the reply's jid is returned as data.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "account_job_delete");
            obj.put("action", "request");
            obj.put("jid", jid);
            String jsonString =	postRequest(appCredentialUrl, "account_job_delete",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            result.setObjects(new Object[]{json.has("jid") ? json.getString("jid") : ""});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 更新教育经历信息
     */
    public ApiResult updateAccountEdu(EduExperienceData data){
        // Mapping mirrors updateAccountJob: expid goes as eid, speciality as major, record as
        // degree and description as desc. The reply's eid is returned as data.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "account_edu_update");
            obj.put("action", "request");
            obj.put("mobile", AccountData.getInstance().getBindphonenumber());
            obj.put("eid", data.expid);
            obj.put("school", data.school);
            obj.put("major", data.speciality);
            obj.put("degree", data.record);
            obj.put("time", data.time);
            obj.put("desc", data.description);
            String jsonString =	postRequest(appCredentialUrl, "account_edu_update",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus(json.getString("status"));
            result.setDesc(json.has("desc") ? json.getString("desc") : "");
            result.setObjects(new Object[]{json.has("eid") ? json.getString("eid") : ""});
        } catch (JSONException e) {
        }
		return result;
    }
    /**
     * 获取应用详细
     */
    public ApiResult getAppDetail(String enter_code,PersonAppData data){
        // Fills the caller's PersonAppData in place and attaches that same object as data. A
        // string status "1" fails early. Otherwise status is forced to "0", and app_id and
        // screenimglist become required. If either is missing, the catch sets status "1", but the
        // fields already copied stay in the caller's object.
        JSONObject obj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            obj.put("version", protocolVersion);
            obj.put("id", generateRequestId());
            obj.put("type", "get_app_detail");
            obj.put("action", "request");
            obj.put("enter_code", enter_code);
            obj.put("app_id", data.app_id);
            String jsonString =	postRequest(appCredentialUrl, "get_app_detail",protocolVersion,obj);
    		
            if(StringUtils2.isEmpty(jsonString)){
            	result.setStatus("1");
            	return result;
            }
            JSONObject json = JsonUtils.parseObject(jsonString);
            if(json == null){
            	result.setStatus("1");
            	return result;
            }
            if(json.isNull("status")){
            	result.setStatus("1");
            	return result;
            }
            if("1".equals(json.get("status"))){
            	result.setStatus("1");
            	return result;
            }
            result.setStatus("0");
            
            data.app_id = json.getString("app_id");
            data.openid       = json.isNull("openid") ? "" : json.getString("openid");
            data.app_transact_key  = json.isNull("appkey") ? "" : json.getString("appkey");
            data.app_logo_url       = json.isNull("logo") ? "" : json.getString("logo");
            data.platform = json.isNull("platform") ? "" : json.getString("platform");
            data.app_load_url       = json.isNull("load_url") ? "" : json.getString("load_url");
            data.app_install_url       = json.isNull("install_url") ? "" : json.getString("install_url");
            data.required       = json.isNull("required") ? "" : json.getString("required");
            data.copyright       = json.isNull("copyright") ? "" : json.getString("copyright");
            data.app_name       = json.isNull("app_name") ? "" : json.getString("app_name");
            data.app_desc       = json.isNull("app_desc") ? "" : json.getString("app_desc");
            data.app_level       = json.isNull("app_level") ? "" : json.getString("app_level");
            data.recommend       = json.isNull("recommend") ? "" : json.getString("recommend");
            data.app_packagename       = json.isNull("packagename") ? "" : json.getString("packagename");
            data.lang       = json.isNull("lang") ? "" : json.getString("lang");
            data.fee_type       = json.isNull("fee_type") ? "" : json.getString("fee_type");
            data.remark       = json.isNull("remark") ? "" : json.getString("remark");
            data.startDate       = json.isNull("startDate") ? "" : json.getString("startDate");
            data.endDate       = json.isNull("endDate") ? "" : json.getString("endDate");
            data.price       = json.isNull("price") ? "" : json.getString("price");
            data.price_suf = json.isNull("price_suf") ? "" : json.getString("price_suf");
            data.pricetype       = json.isNull("pricetype") ? "" : json.getString("pricetype");
            data.app_version       = json.isNull("app_version") ? "" : json.getString("app_version");
            data.orderNum       = json.isNull("orderNum") ? "" : json.getString("orderNum");
            data.download_times       = json.isNull("download_times") ? "" : json.getString("download_times");
            data.grade       = json.isNull("grade") ? "" : json.getString("grade");
            data.region       = json.isNull("region") ? "" : json.getString("region");
            data.app_size = json.isNull("appSize") ? "" : json.getString("appSize");
            data.update_time       = json.isNull("update_time") ? "" : json.getString("update_time");
            
            data.developer       = json.isNull("developer") ? "" : json.getString("developer");
            data.developername = json.isNull("developername") ? "" : json.getString("developername");
            data.app_class = json.isNull("app_class") ? "" : json.getString("app_class");
            data.age_limit = json.isNull("age_limit") ? "" : json.getString("age_limit");
            data.compatibility = json.isNull("compatibility") ? "" : json.getString("compatibility");
            data.family_share = json.isNull("family_share") ? "" : json.getString("family_share");
            data.developer_url = json.isNull("developer_url") ? "" : json.getString("developer_url");
            // package_type defaults to "0" rather than to an empty string when missing or null.
            data.package_type = json.isNull("package_type") ? "0" : json.getString("package_type");
            data.duration = json.isNull("duration") ? "" : json.getString("duration");
            JSONArray array = json.getJSONArray("screenimglist");
            if(array.length()>0){
				for (int i = 0; i < array.length(); i++)
                {
					JSONObject jsonObject = array.getJSONObject(i);
					// Each screenshot is stored as a two-element array {id, url} appended to
					// data.screenImgs, so repeated calls on the same object add to that list.
					String[] imgs = new String[]{jsonObject.getString("screenimgid"),jsonObject.getString("screenimgurl")};
					data.screenImgs.add(imgs);
                }
            }
    		result.setObjects(new Object[]{data});
        } catch (JSONException e) {
        	result.setStatus("1");
        }
		return result;
    }

	/**
	 * @描述 更新直播预约直播
	 */
	public ApiResult updateLiveReserve(String reserveId, String liveName, String liveAnchor, String liveStartTime,
								String liveEndTime, String liveIntro, String save, String groupId, String anonymousWatch) {
		// The operator is identified by the account's UUID rather than the bound number. Every
		// other field, including save, groupId and anonymousWatch, is passed through as given.
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", "" + generateRequestId());
			reqBodyObj.put("type", "videolive_reserve_update");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("operatorUUID", AccountData.getInstance().getOnconUuid());
			reqBodyObj.put("reserveId", reserveId);
			reqBodyObj.put("liveName", liveName);
			reqBodyObj.put("liveAnchor", liveAnchor);
			reqBodyObj.put("liveStartTime", liveStartTime);
			reqBodyObj.put("liveEndTime", liveEndTime);
			reqBodyObj.put("liveIntro", liveIntro);
			reqBodyObj.put("save", save);
			reqBodyObj.put("groupId", groupId);
			reqBodyObj.put("anonymousWatch", anonymousWatch);
			String responseStr = postRequest(appCredentialUrl,"videolive_reserve_update", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			// From here to the end of the class, replies are parsed with JsonUtil2.parseObject and
			// descriptions stored with setDescription.
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if (responseJson == null) {
				result.setStatus("1");
				return result;
			}

			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			String status = JsonUtil2.getString(responseJson, "status");
			String desc = JsonUtil2.getString(responseJson, "desc");
			result.setStatus(status);
			result.setDescription(desc);
		} catch (JSONException e) {

		}
		return result;
	}

	/**
	 * @描述 更新业务开通权限
	 */
	public ApiResult putBusinessOpen(String mobile, Map<String, String> busiList) {
		// Each map entry becomes {"code": key, "open": value} in busilist, in the map's key
		// iteration order. For example, {"a":"1"} gives [{"code":"a","open":"1"}]. A null or empty
		// map leaves busilist out of the body.
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "put_busi_open");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", mobile);
			if (busiList != null && busiList.size() > 0) {
				JSONArray array = new JSONArray();
				List<String> busiKeys = new ArrayList<String>();
				busiKeys.addAll(busiList.keySet());
				for (int i = 0; i < busiKeys.size(); i++) {
					JSONObject busi = new JSONObject();
					busi.put("code", busiKeys.get(i));
					busi.put("open", busiList.get(busiKeys.get(i)));
					array.put(busi);
				}
				reqBodyObj.put("busilist", array);
			}


			String responseStr = postRequest(appCredentialUrl,"put_busi_open", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if (responseJson == null) {
				result.setStatus("1");
				return result;
			}

			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");

		} catch (JSONException e) {

		}
		return result;
	}

	/**
	 * @描述 获取企业列表
	 */
	public ApiResult getCompanyList(String mobile, int retryTimes) {
		// Loads the account's companies with ApiClient.defaultVersion, allowing up to retryTimes
		// attempts. Only status "0" counts as success. As a side effect it records the primary
		// company's code and name in settingsStore.
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			String version = ApiClient.defaultVersion;
			reqBodyObj.put("version", version);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "get_company_list");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", mobile);

			// A retryTimes of 0 or 1 sends one request. Only an empty reply triggers another
			// attempt; a failure status does not.
			String responseStr = postRequestWithRetry(appCredentialUrl,
					"get_company_list", version, reqBodyObj, retryTimes);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (!responseJson.has("status") || responseJson.isNull("status")
					||!"0".equals(responseJson.getString("status"))) {
				result.setStatus("1");
				return result;
			}

			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			String list = responseJson.has("list")?responseJson.getString("list"):"";
			List<CompanyData> companyList = new ArrayList<CompanyData>();
			if(!TextUtils.isEmpty(list)){
				JSONArray listArray = JsonUtil2.parseArray(list);
				if(listArray != null && listArray.length() > 0){
					// Tracks whether any entry reported itself primary. If several do, each
					// overwrites the stored enter code and name, so the last primary entry wins.
					boolean isPrimary = false;
					for(int i = 0; i < listArray.length(); i++){
						CompanyData company = new CompanyData();
						JSONObject info = listArray.getJSONObject(i);
						// These seven keys are required. If one is missing, the catch logs the
						// error and the result keeps status "0" with no data. Any enter code
						// already stored for an earlier entry remains.
						String enter_code = info.getString("enter_code");				//企业编号
						String enter_name = info.getString("enter_name");				//企业名称
						String enter_engname = info.getString("enter_engname");			//英文名
						String enter_alias = info.getString("enter_alias");				//昵称
						String audit_status = info.getString("audit_status");			//认证状态
						String role = info.getString("role");							//角色
						String isprimary = info.getString("isprimary");					//主企业标识
						// auth defaults to "1" when absent, and eip_role defaults to an empty
						// string when absent or null.
						String auth = info.has("auth")?info.getString("auth"):"1";		//认证模板
						String eip_role = info.has("eip_role")&&!info.isNull("eip_role")?info.getString("eip_role"):"";
						company.enterCode = enter_code;
						company.enterName = enter_name;
						company.enterEnname = enter_engname;
						company.enterAlias = enter_alias;
						company.auditStatus = audit_status;
						company.role = role;
						company.isprimary = isprimary;
						company.auth = auth;
						if(company.isPrimary()){
							isPrimary = true;
							MyApplication.getApplicationInstance().settingsStore.
									setEnterCode(company.enterCode);
							// The stored name prefers the alias and falls back to the full name
							// when the alias is empty.
							MyApplication.getApplicationInstance().settingsStore.
									setEnterName(TextUtils.isEmpty(company.enterAlias)?company.enterName:company.enterAlias);

						}
						// eip_role holds a JSON array as text. Non-empty codes are joined, each
						// followed by "@", so ["a","","b"] becomes "a@b@". A value that does not
						// parse to a non-empty array gives an empty string.
						JSONArray  eipRoleArray = JsonUtil2.parseArray(eip_role);
						if(eipRoleArray !=null && eipRoleArray.length() >0){
							StringBuffer eipRoleBuffer = new StringBuffer();
							for(int j = 0;j < eipRoleArray.length(); j++){
								String eipCode = eipRoleArray.getString(j);
								if(!StringUtils2.isEmpty(eipCode)){
									eipRoleBuffer.append(eipCode).append("@");
								}
							}
							company.eip_role = eipRoleBuffer.toString();
						}else{
							company.eip_role="";
						}
						companyList.add(company);
					}
					// When no entry is primary, or when the list is empty or absent, the fixed
					// enter code 9999 is stored, and the company list is still attached even if
					// empty.
					if(!isPrimary){
						MyApplication.getApplicationInstance().settingsStore.
								setEnterCode("9999");
					}
					result.setData(new Object[] { companyList });
				}else{
					MyApplication.getApplicationInstance().settingsStore.
							setEnterCode("9999");
					result.setData(new Object[] { companyList });
				}

			}else{
				MyApplication.getApplicationInstance().settingsStore.
						setEnterCode("9999");
				result.setData(new Object[] { companyList });
			}
		} catch (JSONException e) {
			Log.error(e);
		}
		return result;
	}

	/**
	 * Only the first vararg is used. With no argument or a null array, the bound number is queried
	 * instead.
	 */
	public ApiResult getUserInfo(String... mobile){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		String member = "";
		if(mobile!=null&&mobile.length>0){
			member = mobile[0];
		}else{
			member = AccountData.getInstance().getBindphonenumber();
		}
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "userinfo_get");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", member);

			String responseStr = postRequest(appCredentialUrl,
					"userinfo_get", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}

			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			// Only sex and the three district fields are read from the reply; absent ones become
			// empty strings.
			UserInfoData info = new UserInfoData();
			info.sex = responseJson.has("sex")?responseJson.getString("sex"):"";
			info.district = responseJson.has("district")?responseJson.getString("district"):"";
			info.district_zh_cn = responseJson.has("district_zh_cn")?responseJson.getString("district_zh_cn"):"";
			info.district_en = responseJson.has("district_en")?responseJson.getString("district_en"):"";

			result.setData(new Object[] { info });
		} catch (JSONException e) {
		}
		return result;

	}

	/**
	 * The account is sent as member, while the address's own mobile goes as mobile. An empty or
	 * null telephone is sent as an empty string, so the key is always present.
	 */
	public ApiResult addShippingAddress(AddressData data){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "shippingaddress_add");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("member", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("address", data.address);
			reqBodyObj.put("district", data.district);
			reqBodyObj.put("name", data.name);
			reqBodyObj.put("postcode", data.postcode);
			reqBodyObj.put("mobile", data.mobile);
			reqBodyObj.put("telephone",TextUtils.isEmpty(data.telephone)?"":data.telephone);

			String responseStr = postRequest(appCredentialUrl,
					"shippingaddress_add", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");

		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * offset is sent as cpage, and the search array is embedded as a nested JSON array.
	 * Connections are attached only when list parses to a non-empty array.
	 */
	public ApiResult getPersonLevel2List(String pagesize,String rmid,JSONArray search,String offset){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "rm_person_level2_list");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("appid", AppConfig.APP_ID);
			reqBodyObj.put("entercode",StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode()));
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("cpage", offset);
			reqBodyObj.put("pagesize",pagesize);
			reqBodyObj.put("rmid",rmid);
			reqBodyObj.put("search",search);
			String responseStr = postRequest(appCredentialUrl,
					"rm_person_level2_list", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc") ? responseJson.getString("desc") : "");
			String list = responseJson.has("list")?responseJson.getString("list"):"";
			if(!TextUtils.isEmpty(list)){
				JSONArray listArray = JsonUtil2.parseArray(list);
				if(listArray != null && listArray.length() > 0){
					List<ConnectionsInfo> connections = new ArrayList<ConnectionsInfo>();
					for(int i=0;i<listArray.length();i++){
						JSONObject info = listArray.getJSONObject(i);
						ConnectionsInfo friendData = new ConnectionsInfo();
						friendData.rmid = info.has("rmid")?info.getString("rmid"):"";
						friendData.image = info.has("image")?info.getString("image"):"";
						friendData.name = info.has("name")?info.getString("name"):"";
						friendData.workinfo = info.has("workinfo")?info.getString("workinfo"):"";
						friendData.isoncon = info.has("isoncon")?info.getString("isoncon"):"";
						friendData.relationship = info.has("relationship")?info.getString("relationship"):"";
						friendData.intermobile = info.has("intermobile")?info.getString("intermobile"):"";
						connections.add(friendData);
					}
					result.setData(new Object[] { connections });
				}
			}

		} catch (JSONException e) {

		}
		return result;
	}



	/**
	 * Same request shape as getPersonLevel2List, with level and cid added and no appid or
	 * entercode. Each entry also carries a friends field.
	 */
	public ApiResult getFriendsList(String level,String pagesize,String cid,String offset,String rmid){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "rm_person_friends_list");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("level", level);
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("cpage", offset);
            reqBodyObj.put("pagesize",pagesize);
            reqBodyObj.put("rmid",rmid);
			reqBodyObj.put("cid", cid);

			String responseStr = postRequest(appCredentialUrl,
					"rm_person_friends_list", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc") ? responseJson.getString("desc") : "");
			String list = responseJson.has("list")?responseJson.getString("list"):"";
			if(!TextUtils.isEmpty(list)){
				JSONArray listArray = JsonUtil2.parseArray(list);
				if(listArray != null && listArray.length() > 0){
					List<ConnectionsInfo> connections = new ArrayList<ConnectionsInfo>();
					for(int i=0;i<listArray.length();i++){
						JSONObject info = listArray.getJSONObject(i);
						ConnectionsInfo friendData = new ConnectionsInfo();
						friendData.rmid = info.has("rmid")?info.getString("rmid"):"";
						friendData.image = info.has("image")?info.getString("image"):"";
						friendData.name = info.has("name")?info.getString("name"):"";
						friendData.workinfo = info.has("workinfo")?info.getString("workinfo"):"";
						friendData.isoncon = info.has("isoncon")?info.getString("isoncon"):"";
						friendData.relationship = info.has("relationship")?info.getString("relationship"):"";
						friendData.friends = info.has("friends")?info.getString("friends"):"";
						friendData.intermobile = info.has("intermobile")?info.getString("intermobile"):"";
						connections.add(friendData);
					}
					result.setData(new Object[] { connections });
				}
			}

		} catch (JSONException e) {

		}
		return result;
	}


	public ApiResult setAccountSecret(PrivateConfigInfo info){
		// A null info returns null rather than an ApiResult, so callers need a null check as well
		// as the status check.
		if(info==null)return null;
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_secret_set");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("action", "request");
			reqBodyObj.put("pinfo", info.pinfo);
			reqBodyObj.put("friend", info.friend);
			reqBodyObj.put("message", info.message);
			reqBodyObj.put("dp", info.dp);


			String responseStr = postRequest(appCredentialUrl,
					"account_secret_set", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");

		} catch (JSONException e) {
		}
		return result;
	}

	public ApiResult getAccountBackground(){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_background_show");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());

			String responseStr = postRequest(appCredentialUrl,
					"account_background_show", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc") ? responseJson.getString("desc") : "");
			String joblist = responseJson.has("joblist")?responseJson.getString("joblist"):"";
			String edulist = responseJson.has("edulist")?responseJson.getString("edulist"):"";

			// Job and education lists are built only when both joblist and edulist are non-empty.
			// If either is missing, a success status comes back with no data. The two lists are
			// passed to setData as separate arguments.
			if(!TextUtils.isEmpty(joblist)&&!TextUtils.isEmpty(edulist)){
				List<WorkExperienceData> jobList = new ArrayList<WorkExperienceData>();
				List<EduExperienceData> eduList = new ArrayList<EduExperienceData>();
				JSONArray jobArray = JsonUtil2.parseArray(joblist);
				JSONArray eduArray = JsonUtil2.parseArray(edulist);
				if(jobArray != null && jobArray.length() > 0){
					for(int i=0;i<jobArray.length();i++){
						JSONObject job = jobArray.getJSONObject(i);
						// Constructor arguments follow the reply keys jid, jname, jtitle, jtime
						// and jdesc, in that order.
						WorkExperienceData jobData = new WorkExperienceData(
								job.has("jid")?job.getString("jid"):"",
								job.has("jname")?job.getString("jname"):"",
								job.has("jtitle")?job.getString("jtitle"):"",
								job.has("jtime")?job.getString("jtime"):"",
								job.has("jdesc")?job.getString("jdesc"):""
						);
						jobList.add(jobData);
					}
				}
				if(eduArray != null && eduArray.length() > 0){
					for(int i=0;i<eduArray.length();i++){
						JSONObject edu = eduArray.getJSONObject(i);
						// Constructor arguments follow eduid, ename, emajor, edegree, etime and
						// edesc, in that order.
						EduExperienceData eduData = new EduExperienceData(
								edu.has("eduid")?edu.getString("eduid"):"",
								edu.has("ename")?edu.getString("ename"):"",
								edu.has("emajor")?edu.getString("emajor"):"",
								edu.has("edegree")?edu.getString("edegree"):"",
								edu.has("etime")?edu.getString("etime"):"",
								edu.has("edesc")?edu.getString("edesc"):""
						);
						eduList.add(eduData);
					}
				}
				result.setData(jobList,eduList);
			}

		} catch (JSONException e) {
		}
		return result;
	}
	/**
	 * All nine base-info fields go out as given. A null field is dropped from the body, because
	 * JSONObject.put with null removes the key.
	 */
	public ApiResult setBaseInfo(UserBaseInfoData data){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_baseinfo_set");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("name",data.name);
			reqBodyObj.put("sex",data.sex);
			reqBodyObj.put("direction", data.direction);
			reqBodyObj.put("company", data.company);
			reqBodyObj.put("jobtitle", data.jobtitle);
			reqBodyObj.put("workaddress", data.workaddress);
			reqBodyObj.put("email", data.email);
			reqBodyObj.put("wechat", data.wechat);
			reqBodyObj.put("qq", data.qq);
			String responseStr = postRequest(appCredentialUrl,
					"account_baseinfo_set", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");

		} catch (JSONException e) {
		}
		return result;
	}
	/**
	 * Adds a job entry without sending an id, unlike updateAccountJob. The new jid from the reply,
	 * empty if absent, is the single data item.
	 */
	public ApiResult setJobExperience(WorkExperienceData data){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_job_set");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("cname",data.company);
			reqBodyObj.put("jobtitle",data.position);
			reqBodyObj.put("time", data.time);
			reqBodyObj.put("desc", data.description);
			String responseStr = postRequest(appCredentialUrl,
					"account_job_set", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			String jid = responseJson.has("jid")?responseJson.getString("jid"):"";
			result.setData(new Object[] { jid });
		} catch (JSONException e) {
		}
		return result;
	}
	/**
	 * Education counterpart of setJobExperience: speciality is sent as major and record as degree.
	 * The reply's eid is returned in the data slot.
	 */
	public ApiResult setEduExperience(EduExperienceData data){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_edu_set");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("mobile", AccountData.getInstance().getBindphonenumber());
			reqBodyObj.put("school",data.school);
			reqBodyObj.put("major",data.speciality);
			reqBodyObj.put("degree",data.record);
			reqBodyObj.put("time",data.time);
			reqBodyObj.put("desc", data.description);
			String responseStr = postRequest(appCredentialUrl,
					"account_edu_set", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			String jid = responseJson.has("eid")?responseJson.getString("eid"):"";
			result.setData(new Object[] { jid });
		} catch (JSONException e) {
		}
		return result;
	}
	/**
	 * Deletes by eid alone and returns the reply's eid, empty if absent, as data.
	 */
	public ApiResult deleteEduExperience(String eid){
		JSONObject reqBodyObj = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			reqBodyObj.put("version", protocolVersion);
			reqBodyObj.put("id", generateRequestId());
			reqBodyObj.put("type", "account_edu_delete");
			reqBodyObj.put("action", "request");
			reqBodyObj.put("eid",eid);
			String responseStr = postRequest(appCredentialUrl,
					"account_edu_delete", protocolVersion, reqBodyObj);
			if (StringUtils2.isEmpty(responseStr)) {
				result.setStatus("1");
				return result;
			}
			JSONObject responseJson = JsonUtil2.parseObject(responseStr);
			if(responseJson == null){
				result.setStatus("1");
				return result;
			}
			if (responseJson.isNull("status")) {
				result.setStatus("1");
				return result;
			}
			result.setStatus(responseJson.getString("status"));
			result.setDescription(responseJson.has("desc")?responseJson.getString("desc"):"");
			String eid1 = responseJson.has("eid")?responseJson.getString("eid"):"";
			result.setData(new Object[] { eid1 });
		} catch (JSONException e) {
		}
		return result;
	}
}
