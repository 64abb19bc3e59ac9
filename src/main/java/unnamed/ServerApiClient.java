/*
 * Builds JSON request bodies for the server's typed request interface and turns the replies into
 * ApiResult objects, parsed JSON objects or plain strings. Each request method fills version, id
 * and type (usually with action "request"), posts through the ApiClient held in cacheHelper
 * against a URL template, and then parses the reply. In the ApiResult methods, an empty reply, an
 * unparsable reply or one without status yields status "1", and a JSONException is swallowed or
 * turned into status "1". Static fields hold host names, ports, URL templates and version strings
 * shared by all instances. Each instance needs a Context, from which its helpers are built and the
 * package name and version are read.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConfInfoData;
import com.ralreno.oncon.data.LiveInfoData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.SkinRejectData;
import com.ralreno.oncon.data.VideoConfData;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Client for the server's JSON request interface: shared constants, server addresses
// and request methods for contacts, video conferences, live reservations and apps.
public class ServerApiClient {


    /**
     * Sends the raw bytes in postWithNetworkCheck, which bypasses cacheHelper for the network
     * call.
     */
    public ApiRequestHelper requestHelper;
    /**
     * Queried in postWithNetworkCheck: a request goes out when either isConnected or
     * isMobileConnected reports true.
     */
    public NetworkUtils2 apiHelper;
    public HttpClient auxHelper;
    /**
     * Carries almost every request: postRequest, encodeRequest, generateRequestId and the
     * plain-text helpers all delegate to it.
     */
    public ApiClient cacheHelper;
    public Context context;


    public static final String VERSION_2 = "2.0";
    public static final String VERSION_3 = "3.0";
    public static final String VERSION_4 = "4.0";

    /**
     * getContactsUpdate passes this as the request version. It also parses it as a float to decide
     * whether to ask for AES encoding. At the initial "1.0" it is below 4.0, so no encode field is
     * sent.
     */
    public static String encryptVersion = "1.0";
    public static String API_VERSION = "2.0";
    public static String credentialVersion = "2.0";


    public static final String PLATFORM_PREFIX = "android@";

    public static String sipHost = "sip.messaging.example";
    public static int sipPort = 5091;
    public static String conferenceHost = "conference.im.messaging.example";
    public static String imHost = "im.messaging.example";

    public static String inviteUrlPrefix = "http://s.portal.example/vconference/invite/1b5764c3687efbdf?roomid=";
    /**
     * URL template with ${NAME}, ${VERSION} and ${SECURITY} placeholders; nearly every request
     * method here posts to it, and getContactsUpdate's plain path replaces those placeholders
     * itself on whatever serverUrl it receives.
     */
    public static String appCredentialUrl = AppConfig.SERVER + "/api-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public static String appCredentialAltUrl = AppConfig.SERVER + "/api-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public static String testAppCredentialUrl = AppConfig.SERVER + "/api-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public static String tokenUrl = AppConfig.SERVER + "/api-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
    public static String accessToken = "";
    public static String fileUploadUrl = "http://im.messaging.example:9090/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=";
    public static String fileBasePath="/group1/M00/";
    public static String imServerUrl="http://im.messaging.example:8090/";

    public static final String fileDeleteUrl = "https://im.messaging.example:9091/plugins/fileproxy/fileproxy?type=delete&fileNameOrId=";

    /**
     * Sent by uploadContactPhoto as its version, both in the body and in the postRequest call.
     */
    public static final String VERSION_22 = "2.0";
    public static final String VERSION_32 = "3.0";
    public static final String defaultVersion = "1.0";

    /**
     * Sent as the version field of most requests and passed to postRequest alongside the request
     * type; getContactsUpdate sends clientVersion instead and uploadContactPhoto sends VERSION_22.
     */
    public String protocolVersion = "1.0";
    public String clientVersion = "1.1";

    /**
     * Captured once when the class initialises, so these keep the starting host and port even if
     * sipHost or sipPort are reassigned later.
     */
    public static String defaultSipHost = sipHost;
    public static int defaultSipPort = sipPort;


    /**
     * Delegates the whole exchange to cacheHelper; the ApiResult methods below treat an empty
     * return as a failed request and set status "1".
     */
    public String postRequest(String url, String type, String version, JSONObject body) {
        return cacheHelper.postRequest(url, type, version, body);
    }

    /**
     * Each request body carries this number as its id; some methods put it as a number, others as
     * text by prefixing an empty string.
     */
    public int generateRequestId() {
        return cacheHelper.generateRequestId();
    }

    /** Like postRequest, for a body already written as text. */
    public String encodeRequest(String url, String type, String version, String body) {
        return cacheHelper.postEncryptedBody(url, type, version, body);
    }

    /** The companies of a user; the enterprise list is served by ServiceApiClient. */
    public ApiResult getCompanyList(String mobile, int timeout) {
        // A new ServiceApiClient is built on every call from the same Context.
        return new ServiceApiClient(context).getCompanyList(mobile, timeout);
    }

    /**
     * Several request methods call context.getPackageName, so a null Context makes them fail; the
     * helpers are all created here, once per instance.
     */
    public ServerApiClient(Context ctx) {
        context = ctx;
        requestHelper = new ApiRequestHelper();
        apiHelper = new NetworkUtils2(context);
        auxHelper = new HttpClient();
        cacheHelper = new ApiClient(ctx);
    }


    /**
     * Posts the payload through cacheHelper; asHtml true sends a text/plain UTF-8 content type and
     * false sends an empty one.
     */
    private String postRequestText(String url, String payload, int timeout, boolean asHtml) {
        return cacheHelper.postText(url, payload, timeout,
                asHtml ? "text/plain;charset=UTF-8" : ""
        );
    }

    /**
     * Checks connectivity first, then posts the UTF-8 bytes of payload through requestHelper. The
     * result is one of three kinds. A localized message comes back when there is no network, or
     * when the URL is empty or equals a fixed string. Null comes back when the reply is empty or
     * the post threw. Otherwise the reply text is returned, after also being passed to
     * cacheHelper.logResponse.
     */
    private String postWithNetworkCheck(String url, String payload, int timeout, boolean asHtml) {
        String result = "";

        // When neither connection check passes, the network-disconnection message is returned as
        // the result rather than null, and logged.
        if (apiHelper.isConnected() || apiHelper.isMobileConnected()) {
            if (TextUtils.isEmpty(url) || url.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS")) {
                return MyApplication.getApplicationInstance().getResources().getString(R.string.net_address_is_empty);
            }
            Log.d("url:" + url);

            try {
                // Any exception from encoding or posting is logged and leaves result empty, which
                // the check below turns into null.
                byte[] data = payload.getBytes("UTF-8");

                // Content type: asHtml true sends an empty one, false sends text/html UTF-8.
                result = requestHelper.postBytes(url, data, timeout,
                        asHtml ? "" : "text/html;charset=UTF-8"
                );
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }

            // An empty reply becomes null so callers can tell it apart from the message strings
            // above; only non-empty replies reach logResponse.
            if (StringUtils2.isEmpty(result)) {
                result = null;
            } else {
                cacheHelper.logResponse(result);
            }
        } else {
            result = MyApplication.getApplicationInstance().getResources().getString(R.string.network_disconnection);
            Log.e(AppConfig.LOG_TAG, "callServiceSignInOut:" + result);
        }
        return result;
    }

    /**
     * Same content-type rule as postRequestText (text/plain UTF-8 for asHtml, empty otherwise) but
     * through cacheHelper.postBytes; getContactsUpdate uses it for its unencrypted path.
     */
    private String sendPlainRequest(String url, String payload, int timeout, boolean asHtml) {
        return cacheHelper.postBytes(url, payload, timeout,
                asHtml ? "text/plain;charset=UTF-8" : ""
        );
    }

    /**
     * Reads versionName from the PackageInfo of this app's own package, fetched with flags 0.
     */
    private String getAppVersionName() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi.versionName;
    }


    /**
     * Reports an operation on relation_id with op_type fixed to "1", the bound phone number as
     * username and the client tag as resource. Status and desc are copied from the reply, with
     * desc defaulting to an empty string. A JSONException is swallowed, and rst is returned as it
     * stood at that moment.
     */
    public ApiResult reportOpAction(final String relation_id) {

        JSONObject jsonParams = new JSONObject();
        ApiResult rst = new ApiResult();
        try {

            jsonParams.put("version", protocolVersion);
            jsonParams.put("id", generateRequestId());
            jsonParams.put("type", "report_op_action");
            jsonParams.put("action", "request");
            jsonParams.put("username", AccountData.getInstance().getBindphonenumber());
            jsonParams.put("op_type", "1");
            jsonParams.put("relation_id", relation_id);
            jsonParams.put("resource", ChatMessageUtils2.getClientTag());

            String resultString = postRequest(appCredentialUrl, "report_op_action", protocolVersion,
                    jsonParams);

            // An empty reply, an unparsable reply and a reply whose status is null or absent all
            // end as status "1"; isNull is true for a missing key as well as an explicit JSON
            // null.
            if (StringUtils2.isEmpty(resultString)) {

                rst.setStatus("1");

            } else {

                JSONObject jsonObj = JsonUtil2.parseObject(resultString);
                if (jsonObj == null) {
                    rst.setStatus("1");
                } else if (jsonObj.isNull("status")) {
                    rst.setStatus("1");
                } else {
                    String status = jsonObj.getString("status");
                    rst.setStatus(status);

                    String desc = jsonObj.has("desc") ? jsonObj.getString("desc") : "";
                    rst.setDesc(desc);
                }
            }

        } catch (JSONException ex) {
        }

        return rst;
    }


    /**
     * Deletes a conference reservation, naming the bound phone number as optUser; only status and
     * desc are returned, both read through JsonUtil2.getStringField.
     */
    public ApiResult deleteVideoConfReservation(String reservationid) {

        JSONObject jsonParams = new JSONObject();
        ApiResult rst = new ApiResult();
        try {

            jsonParams.put("version", protocolVersion);
            jsonParams.put("id", "" + generateRequestId());
            jsonParams.put("type", "video_conf_reservation_del");
            jsonParams.put("action", "request");
            jsonParams.put("reservationid", reservationid);
            jsonParams.put("optUser", AccountData.getInstance().getBindphonenumber());


            String resultString = postRequest(appCredentialUrl, "video_conf_reservation_del", protocolVersion,
                    jsonParams);

            if (StringUtils2.isEmpty(resultString)) {

                rst.setStatus("1");

            } else {

                JSONObject jsonObj = JsonUtil2.parseObject(resultString);
                if (jsonObj == null) {
                    rst.setStatus("1");
                } else if (jsonObj.isNull("status")) {
                    rst.setStatus("1");
                } else {
                    String status = JsonUtil2.getStringField(jsonObj, "status");
                    String desc = JsonUtil2.getStringField(jsonObj, "desc");
                    rst.setStatus(status);
                    rst.setDesc(desc);
                }
            }

        } catch (JSONException ex) {
        }

        return rst;

    }


    /**
     * Fetches one reservation and copies the reply fields one to one into a ConfInfoData. That
     * object is returned as data next to status and desc. Data is set whatever status value the
     * server sent, so callers must check status before trusting the fields.
     */
    public ApiResult queryVideoConfReservation(String reservationid) {

        JSONObject jsonParams = new JSONObject();
        ApiResult rst = new ApiResult();
        try {

            jsonParams.put("version", protocolVersion);
            jsonParams.put("id", "" + generateRequestId());
            jsonParams.put("type", "video_conf_reservation_info_query");
            jsonParams.put("action", "request");
            jsonParams.put("reservationid", reservationid);


            String resultString = postRequest(appCredentialUrl, "video_conf_reservation_info_query", protocolVersion,
                    jsonParams);

            if (StringUtils2.isEmpty(resultString)) {

                rst.setStatus("1");

            } else {

                JSONObject jsonObj = JsonUtil2.parseObject(resultString);
                if (jsonObj == null) {
                    rst.setStatus("1");
                } else if (jsonObj.isNull("status")) {
                    rst.setStatus("1");
                } else {
                    String status = JsonUtil2.getStringField(jsonObj, "status");
                    String desc = JsonUtil2.getStringField(jsonObj, "desc");

                    ConfInfoData info = new ConfInfoData();
                    info.setReservationid(JsonUtil2.getStringField(jsonObj, "reservationid"));
                    info.setConfId(JsonUtil2.getStringField(jsonObj, "confId"));
                    info.setConfName(JsonUtil2.getStringField(jsonObj, "confName"));
                    info.setConfPass(JsonUtil2.getStringField(jsonObj, "confPass"));
                    info.setConfType(JsonUtil2.getStringField(jsonObj, "confType"));
                    info.setAccessPass(JsonUtil2.getStringField(jsonObj, "accessPass"));
                    info.setRemindType(JsonUtil2.getStringField(jsonObj, "remindType"));
                    info.setTimeZone(JsonUtil2.getStringField(jsonObj, "timeZone"));
                    info.setStartTime(JsonUtil2.getStringField(jsonObj, "startTime"));
                    info.setEndTime(JsonUtil2.getStringField(jsonObj, "endTime"));
                    info.setRepeatType(JsonUtil2.getStringField(jsonObj, "repeatType"));
                    info.setRepeatParams(JsonUtil2.getStringField(jsonObj, "repeatParams"));
                    info.setRepeatStopTime(JsonUtil2.getStringField(jsonObj, "repeatStopTime"));
                    info.setOptUser(JsonUtil2.getStringField(jsonObj, "optUser"));

                    // The info object is wrapped in a one-element Object array, so callers read it
                    // at index 0.
                    rst.setData(new Object[]{info});
                    rst.setStatus(status);
                    rst.setDesc(desc);
                }
            }

        } catch (JSONException ex) {
        }

        return rst;
    }


    /**
     * Fetches an invite template for roomid, sending the package name, the stored enter code and a
     * fixed zh-cn language. Title, image and content default to empty strings when absent. The
     * roomid passed in, not one from the reply, goes into the VideoConfData.
     */
    public ApiResult getVideoConfInviteTemplate(String roomid) {

        JSONObject jsonParams = new JSONObject();
        ApiResult rst = new ApiResult();
        try {

            jsonParams.put("version", protocolVersion);
            jsonParams.put("id", generateRequestId());
            jsonParams.put("type", "video_conference_invitetemplet");
            jsonParams.put("action", "request");
            jsonParams.put("roomid", roomid);
            // The package name comes from the application instance here, while other methods read
            // it from the Context passed to the constructor.
            jsonParams.put("appid", MyApplication.getApplicationInstance().getPackageName());
            jsonParams.put("entercode", MyApplication.getApplicationInstance().settingsStore.getEnterCode());
            jsonParams.put("lang", "zh-cn");


            String resultString = postRequest(appCredentialUrl, "video_conference_invitetemplet", protocolVersion,
                    jsonParams);

            if (StringUtils2.isEmpty(resultString)) {

                rst.setStatus("1");

            } else {

                JSONObject jsonObj = JsonUtil2.parseObject(resultString);
                if (jsonObj == null) {
                    rst.setStatus("1");
                } else if (jsonObj.isNull("status")) {
                    rst.setStatus("1");
                } else {

                    // Status is set before the template fields are read, so a JSONException after
                    // this line leaves the server's status in place but no data.
                    String status = jsonObj.getString("status");
                    rst.setStatus(status);

                    String desc = jsonObj.has("desc") ? jsonObj.getString("desc") : "";
                    rst.setDesc(desc);

                    VideoConfData data = new VideoConfData();
                    data.roomid = roomid;
                    data.title = jsonObj.has("title") ? jsonObj.getString("title") : "";
                    data.image = jsonObj.has("image") ? jsonObj.getString("image") : "";
                    data.content = jsonObj.has("content") ? jsonObj.getString("content") : "";

                    rst.setData(new Object[]{data});
                }
            }

        } catch (JSONException ex) {
        }

        return rst;

    }


    /**
     * Deletes a live reservation; the operator is identified by the account's uuid rather than by
     * its phone number.
     */
    public ApiResult deleteLiveReserve(String reserveId) {

        JSONObject jsonParams = new JSONObject();
        ApiResult rst = new ApiResult();
        try {

            jsonParams.put("version", protocolVersion);
            jsonParams.put("id", "" + generateRequestId());
            jsonParams.put("type", "videolive_reserve_delete");
            jsonParams.put("action", "request");
            jsonParams.put("reserveId", reserveId);
            jsonParams.put("operatorUUID", AccountData.getInstance().getOnconUuid());


            String resultString = postRequest(appCredentialUrl, "videolive_reserve_delete", protocolVersion,
                    jsonParams);

            if (StringUtils2.isEmpty(resultString)) {

                rst.setStatus("1");

            } else {

                JSONObject jsonObj = JsonUtil2.parseObject(resultString);
                if (jsonObj == null)
                    rst.setStatus("1");
                else if (jsonObj.isNull("status"))
                    rst.setStatus("1");
                else {

                    String status = JsonUtil2.getStringField(jsonObj, "status");
                    String desc = JsonUtil2.getStringField(jsonObj, "desc");
                    rst.setStatus(status);
                    rst.setDesc(desc);
                }
            }

        } catch (JSONException ex) {
        }

        return rst;


    }


    /**
     * Reads a live reservation into a LiveInfoData, one field per reply key; anonymousWatch is
     * assigned directly as a field while the others go through setters. Status, desc and data are
     * set together at the end, so a JSONException in between leaves none of them.
     */
    public ApiResult getLiveReserve(String reserveId) {

        JSONObject jsonParams = new JSONObject();
        ApiResult rst = new ApiResult();
        try {

            jsonParams.put("version", protocolVersion);
            jsonParams.put("id", "" + generateRequestId());
            jsonParams.put("type", "videolive_reserve_get");
            jsonParams.put("action", "request");
            jsonParams.put("reserveId", reserveId);

            String resultString = postRequest(appCredentialUrl, "videolive_reserve_get", protocolVersion,
                    jsonParams);

            if (StringUtils2.isEmpty(resultString)) {

                rst.setStatus("1");

            } else {

                JSONObject jsonObj = JsonUtil2.parseObject(resultString);
                if (jsonObj == null)
                    rst.setStatus("1");
                else if (jsonObj.isNull("status")) {
                    rst.setStatus("1");
                } else {

                    String status = JsonUtil2.getStringField(jsonObj, "status");
                    String desc = JsonUtil2.getStringField(jsonObj, "desc");


                    LiveInfoData info = new LiveInfoData();
                    info.setLiveName(JsonUtil2.getStringField(jsonObj, "liveName"));
                    info.setLiveAnchor(JsonUtil2.getStringField(jsonObj, "liveAnchor"));
                    info.setLiveStartTime(JsonUtil2.getStringField(jsonObj, "liveStartTime"));
                    info.setLiveEndTime(JsonUtil2.getStringField(jsonObj, "liveEndTime"));
                    info.setLiveIntro(JsonUtil2.getStringField(jsonObj, "liveIntro"));
                    info.setLiveSaved(JsonUtil2.getStringField(jsonObj, "liveSaved"));
                    info.setLiveReserveState(JsonUtil2.getStringField(jsonObj, "liveReserveState"));
                    info.setLiveId(JsonUtil2.getStringField(jsonObj, "liveId"));
                    info.setGroupId(JsonUtil2.getStringField(jsonObj, "groupId"));
                    info.anonymousWatch = JsonUtil2.getStringField(jsonObj, "anonymousWatch");

                    rst.setData(new Object[]{info});
                    rst.setStatus(status);
                    rst.setDesc(desc);
                }
            }

        } catch (JSONException ex) {
        }

        return rst;
    }


    // contact background
    public String getContactBackground(String phone) {
        // Returns the background url from the reply, or the empty string. The body is built by
        // hand. Only phone passes through JSONObject.quote, which adds the surrounding quotes and
        // escapes it, so abc becomes "abc". The version, id and package name are placed between
        // literal quotes unescaped.
        String background = "";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"version\"").append(":").append("\"" + protocolVersion + "\"").append(",");
        stringBuilder.append("\"id\"").append(":").append("\"" + generateRequestId() + "\"").append(",");
        stringBuilder.append("\"type\"").append(":").append("\"m1_contact_bg\"").append(",");
        stringBuilder.append("\"action\"").append(":").append("\"request\"").append(",");
        stringBuilder.append("\"device_type\"").append(":").append("\"phone\"").append(",");
        stringBuilder.append("\"appid\"").append(":").append("\"" + context.getPackageName() + "\"").append(",");
        stringBuilder.append("\"mobile\"").append(":").append(JSONObject.quote(phone));
        stringBuilder.append("}");

        Log.e("beijingtu", appCredentialUrl);
        // encodeRequest sends the text as built; the URL and the reply are logged under the same
        // tag.
        String ret = encodeRequest(appCredentialUrl, "m1_contact_bg", protocolVersion, stringBuilder.toString());
        Log.e("beijingtu", ret);

        // A null parse result or a missing url key both leave background empty: the null case
        // throws inside the try below and is caught there.
        JSONObject jsonObject = JsonUtil2.parseObject(ret);

        try {
            if (jsonObject.has("url")) {
                background = jsonObject.getString("url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return background;

    }

    /**
     * Sets full interaction mode for a conference room.
     *
     * @param roomJid room id, sent with the conference host appended
     * @param type    value sent as "opt"
     */
    public ApiResult setFullInteract(String roomJid, String type) {
        JSONObject jsonParams = new JSONObject();
        ApiResult rst = new ApiResult();
        try {
            jsonParams.put("version", protocolVersion);
            jsonParams.put("id", generateRequestId());
            jsonParams.put("type", "m1_full_interact_set");
            // The bare room id gets "@" and the current conferenceHost appended, so a room "r1" is
            // sent as r1@ followed by that host.
            jsonParams.put("roomjid", roomJid + "@" + conferenceHost);
            jsonParams.put("opt", type);
            String resultJson = postRequest(appCredentialUrl, "m1_full_interact_set", protocolVersion,
                    jsonParams);
            // Unlike the other requests this one sends no action field and records only status,
            // never desc.
            if (StringUtils2.isEmpty(resultJson)) {
                rst.setStatus("1");
            } else {
                JSONObject jsonObj = JsonUtil2.parseObject(resultJson);
                if (jsonObj == null) {
                    rst.setStatus("1");
                } else {
                    if (jsonObj.isNull("status")) {
                        rst.setStatus("1");
                    } else {
                        rst.setStatus(jsonObj.getString("status"));
                    }
                }
            }
        } catch (JSONException ex) {
        }

        return rst;
    }


    /**
     * Fetches the apps a user may open and groups them by category. When the reply has a status,
     * emp_id and enter_name are stored into settingsStore if present. This happens before the list
     * is parsed, so those settings change even if parsing later fails.
     */
    public ApiResult getPersonalAppList(String enter_code, String empid, String bind_phone) {

        JSONObject jsonParams = new JSONObject();
        ApiResult rst = new ApiResult();
        try {

            jsonParams.put("version", protocolVersion);
            jsonParams.put("id", generateRequestId());
            jsonParams.put("type", "get_personal_applist");
            jsonParams.put("action", "request");
            jsonParams.put("enter_code", enter_code);
            jsonParams.put("oncon_appid", context.getPackageName());
            jsonParams.put("emp_id", empid);
            jsonParams.put("mobile", bind_phone);
            jsonParams.put("platform", PLATFORM_PREFIX + getAppVersionName());

            String resultString = postRequest(appCredentialUrl, "get_personal_applist", protocolVersion,
                    jsonParams);

            if (StringUtils2.isEmpty(resultString)) {

                rst.setStatus("1");

            } else {

                JSONObject jsonObj = JsonUtil2.parseObject(resultString);
                if (jsonObj == null) {
                    rst.setStatus("1");
                } else if (jsonObj.isNull("status")) {
                    rst.setStatus("1");
                } else {

                    //compatible version if not return emp_id or enter_code
                    String temp_enter_code = enter_code;
                    // An enter_code in the reply overrides the argument for every app in the list;
                    // otherwise the argument is kept.
                    if (!jsonObj.isNull("enter_code"))
                        temp_enter_code = jsonObj.getString("enter_code");

                    if (!jsonObj.isNull("emp_id")) {
                        String temp_emp_id_code = jsonObj.getString("emp_id");
                        MyApplication.getApplicationInstance().settingsStore.setEmpId(temp_emp_id_code);
                    }

                    if (!jsonObj.isNull("enter_name")) {
                        String temp_enter_name_code = jsonObj.getString("enter_name");
                        MyApplication.getApplicationInstance().settingsStore.setEnterName(temp_enter_name_code);
                    }
                    String status = jsonObj.getString("status");
                    rst.setStatus(status);
                    // getJSONArray throws when applist is missing or not an array; the catch below
                    // then replaces the server's status with "1".
                    JSONArray jsonArray = jsonObj.getJSONArray("applist");
                    ArrayList<PersonAppCategoryData> list = new ArrayList<>();
                    HashMap<String, ArrayList<PersonAppData>> map = new HashMap<>();
                    // The list is put into data before it is filled. On a JSONException in
                    // mid-loop, callers therefore receive the categories parsed so far together
                    // with status "1".
                    rst.setData(new Object[]{list});
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PersonAppData appData = new PersonAppData();

                            JSONObject object = jsonArray.getJSONObject(i);

                            appData.base_app_id = object.has("base_app_id") ? object.getString("base_app_id") : "";

                            // attr_code, attr_name, app_id, app_name, app_type, app_version,
                            // app_logo, app_rel_time and load_url are required: getString throws
                            // on an absent key and ends the loop.
                            appData.categoryId = object.getString("attr_code");
                            appData.categoryName = object.getString("attr_name");

                            appData.app_id = object.getString("app_id");
                            appData.app_name = object.getString("app_name");
                            appData.app_type = object.getString("app_type");
                            appData.app_version = object.getString("app_version");
                            appData.app_logo_url = object.getString("app_logo");
                            appData.app_rel_time = object.getString("app_rel_time");
                            appData.app_author = (object.isNull("app_author") ? "" : object.getString("app_author"));
                            appData.app_remarks = (object.isNull("app_remarks") ? "" : object.getString("app_remarks"));
                            appData.app_desc_url = (object.isNull("app_desc_url") ? "" : object.getString("app_desc_url"));
                            appData.app_install_url = (object.isNull("install_url") ? "" : object.getString("install_url"));
                            appData.app_load_url = object.getString("load_url");
                            appData.app_packagename = (object.isNull("packagename") ? "" : object.getString("packagename"));
                            appData.app_transact_key = (object.isNull("transact_key") ? "" : object.getString("transact_key"));
                            appData.enter_code = temp_enter_code;
                            //compatible issue
                            appData.param = (object.isNull("param") ? (object.isNull("comm_param") ? "" : object.getString("comm_param")) : object.getString("param"));

                            appData.app_class1_name = object.isNull("app_class1_name") ? "" : object.getString("app_class1_name");
                            appData.app_class1_priority = object.isNull("app_class1_priority") ? "" : object.getString("app_class1_priority");
                            appData.app_class1_code = object.isNull("app_class1_code") ? "" : object.getString("app_class1_code");

                            appData.app_class2_name = object.isNull("app_class2_name") ? "" : object.getString("app_class2_name");
                            appData.app_class2_priority = object.isNull("app_class2_priority") ? "" : object.getString("app_class2_priority");
                            appData.app_class2_code = object.isNull("app_class2_code") ? "" : object.getString("app_class2_code");

                            appData.priority = object.isNull("priority") ? "" : object.getString("priority");
                            // Sort defaults to 0 when absent or null; getInt throws if the value
                            // cannot be read as a number.
                            appData.app_sort = object.isNull("sort") ? 0 : object.getInt("sort");//排序

                            // Categories keep the order in which their codes first appear: apps
                            // with codes A, B, A give two categories, A holding the first and
                            // third app and B the second. Apps with an empty attr_code are
                            // dropped. A category's name comes from the first app seen with that
                            // code.
                            if (!TextUtils.isEmpty(appData.categoryId)) {
                                ArrayList<PersonAppData> dataList = map.get(appData.categoryId);
                                if (dataList == null) {
                                    dataList = new ArrayList<PersonAppData>();
                                    map.put(appData.categoryId, dataList);
                                    PersonAppCategoryData categoryData = new PersonAppCategoryData();
                                    categoryData.categoryId = appData.categoryId;
                                    categoryData.categoryName = appData.categoryName;
                                    categoryData.list = dataList;
                                    list.add(categoryData);
                                }
                                dataList.add(appData);
                            }

                        }
                    }
                }
            }

        } catch (JSONException ex) {
            // Logs and forces status "1"; any data already set on rst stays.
            Log.e(ex);
            rst.setStatus("1");
        }

        return rst;


    }


    /**
     * Sends an m1_auth_oaccount request; partnerCode is not sent.
     *
     * @param type        value sent as "opt"
     * @param code        value sent as "account"
     * @param partnerCode unused
     * @return the parsed response, or null on failure
     */
    public JSONObject authOAccount(String type, String code, String partnerCode) {
        try {
            JSONObject params = new JSONObject();
            params.put("version", protocolVersion);
            params.put("id", generateRequestId());
            params.put("type", "m1_auth_oaccount");
            params.put("opt", type);
            params.put("account", code);
            String theUrl = ServerApiClient.appCredentialUrl;
            String theMethod = "m1_auth_oaccount";
            String result = postRequest(theUrl, theMethod, protocolVersion,
                    params);
            return JsonUtil2.parseObject(result);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Queries whether the contact photo has been accepted.
     */
    public JSONObject checkContactPhotoUploaded(String count, String username, String timestamp, String enterCode) {
        // Count is sent as flag and enterCode as sessionId. A failed put is only printed, so the
        // request still goes out with the fields set before it.
        JSONObject params = new JSONObject();
        try {
            params.put("version", protocolVersion);
            params.put("id", generateRequestId());
            params.put("type", "m1_contact_photo_isUpload");
            params.put("action", "request");
            params.put("flag", count);
            params.put("username", username);
            params.put("timestamp", timestamp);
            params.put("appId", context.getPackageName());
            params.put("sessionId", enterCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String theUrl = ServerApiClient.appCredentialUrl;
        String theMethod = "m1_contact_photo_isUpload";
        return JsonUtil2.parseObject(postRequest(theUrl, theMethod, protocolVersion, params));
    }


    public ApiResult queryDefault(String newUserName) {

        // Looks up the companies for newUserName with a timeout value of 30000 (30 * 1000).
        return getCompanyList(newUserName, 30 * 1000);
    }


    /**
     * Asks for the app model matching the current model version. Mobile is included only when a
     * bound phone number exists, and the stored enter code passes through StringUtils2.safeString.
     * model_url and model_version map to skin_url and skin_version of a SkinRejectData, each empty
     * when absent.
     */
    public ApiResult getAppModel2() {
        JSONObject jsonParams = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jsonParams.put("version", protocolVersion);
            jsonParams.put("id", generateRequestId());
            jsonParams.put("type", "get_app_model");
            jsonParams.put("action", "request");
            if (!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()))
                jsonParams.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonParams.put("appId", AppConfig.APP_ID);
            jsonParams.put("enter_code", StringUtils2.safeString(MyApplication.getApplicationInstance().settingsStore.getEnterCodeValue()));
            jsonParams.put("app_version", AppConfig.APP_VERSION);
            jsonParams.put("model_version", AccountData.getInstance().getCurrVersion());
            String resultJson = postRequest(appCredentialUrl, "get_app_model", protocolVersion,
                    jsonParams);
            if (StringUtils2.isEmpty(resultJson)) {
                result.setStatus("1");
            } else {
                JSONObject jsonObj = JsonUtil2.parseObject(resultJson);
                if (jsonObj == null) {
                    result.setStatus("1");
                } else if (jsonObj.isNull("status")) {
                    result.setStatus("1");
                } else {

                    SkinRejectData data = new SkinRejectData();
                    String status = jsonObj.getString("status");
                    result.setStatus(status);

                    String desc = jsonObj.has("desc") ? jsonObj.getString("desc") : "";
                    result.setDesc(desc);

                    data.skin_url = jsonObj.has("model_url") ? jsonObj.getString("model_url") : "";
                    data.skin_version = jsonObj.has("model_version") ? jsonObj.getString("model_version") : "";

                    result.setData(new Object[]{data});
                }
            }
        } catch (JSONException ex) {
        }
        return result;
    }

    /**
     * Requests contact changes since lastTime_string, sending clientVersion as version and the
     * password as passwd in the body. With AppConfig.USE_ENCRYPTION the body goes through
     * postRequest with encryptVersion. Otherwise the URL template is filled here and the text is
     * posted with a 30000 timeout and an empty content type. Both paths return the parsed reply.
     */
    public JSONObject getContactsUpdate(String serverUrl, String mobile, String passwd, String lastTime_string) {
        JSONObject params = new JSONObject();
        try {
            params.put("version", clientVersion);
            params.put("mobile", mobile);
            params.put("passwd", passwd);
            params.put("lasttime", lastTime_string);
            params.put("apptype", context.getPackageName());
            try {
                // Both strings are parsed as floats: "1.0" against "4.0" skips the encode field,
                // while an encryptVersion of 4.0 or higher adds encode AES. A non-numeric
                // encryptVersion is caught by the Throwable handler and the field is skipped.
                if (Float.parseFloat(encryptVersion) >= Float.parseFloat(VERSION_4)) {
                    params.put("encode", "AES");
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (AppConfig.USE_ENCRYPTION) {
            return JsonUtil2.parseObject(postRequest(serverUrl, "get_contacts_update",
                    encryptVersion, params));
        } else {
            // With encryptVersion "1.0", ${NAME} becomes get_contacts_update, ${VERSION} becomes
            // v1.0 and ${SECURITY} becomes false.
            return JsonUtil2.parseObject(sendPlainRequest(serverUrl.replace("${NAME}", "get_contacts_update")
                    .replace("${VERSION}", "v" + encryptVersion).replace("${SECURITY}", "false"),
                    params.toString(), 30 * 1000, false));
        }
    }


    /**
     * 修改密码
     */
    public String updateContactPassword(String userName, String oldPassword, String newPassword, String enterCode) {
        // Builds the body as text: the four caller values go through JSONObject.quote, while the
        // version and id sit between literal quotes. Returns the reply's status field as read by
        // JsonUtil2.getStringField, so the caller judges success from that text.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"version\"").append(":").append("\"" + protocolVersion + "\"").append(",");
        stringBuilder.append("\"id\"").append(":").append("\"" + generateRequestId() + "\"").append(",");
        stringBuilder.append("\"type\"").append(":").append("\"m1_contact_updatePwd\"").append(",");
        stringBuilder.append("\"action\"").append(":").append("\"request\"").append(",");
        stringBuilder.append("\"username\"").append(":").append(JSONObject.quote(userName)).append(",");
        stringBuilder.append("\"password\"").append(":").append(JSONObject.quote(oldPassword)).append(",");
        stringBuilder.append("\"new_password\"").append(":").append(JSONObject.quote(newPassword)).append(",");
        stringBuilder.append("\"sessionId\"").append(":").append(JSONObject.quote(enterCode));
        stringBuilder.append("}");

        String result = "";
        String ret = encodeRequest(appCredentialUrl, "m1_contact_updatePwd", protocolVersion, stringBuilder.toString());
        JSONObject myJsonObject = JsonUtil2.parseObject(ret);
        result = JsonUtil2.getStringField(myJsonObject, "status");
        return result;
    }


    public JSONObject uploadContactPhoto(String filePartPath, String type, String pid) {


        // Uploads a contact photo. The first argument is sent as username, type as photo_type and
        // pid as photo_content. uid_type is fixed to "2" and the account's session id is attached.
        // A failed put is only printed, and the request is still posted.
        JSONObject params = new JSONObject();
        try {

            params.put("version", VERSION_22);
            params.put("id", generateRequestId());
            params.put("type", "m1_contact_photo_upload");
            params.put("action", "request");
            params.put("username", filePartPath);
            params.put("uid_type", "2");

            params.put("photo_type", type);
            params.put("photo_content", pid);
            params.put("appId", context.getPackageName());
            params.put("sessionId", AccountData.getInstance().getSessionId());

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Uses VERSION_22 rather than protocolVersion for the call as well as the body.
        return JsonUtil2.parseObject(postRequest(appCredentialUrl, "m1_contact_photo_upload", VERSION_22, params));

    }



}
