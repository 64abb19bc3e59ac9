/*
 * Builds JSON request bodies for account, group, room, app and contact queries, posts them, and
 * turns each reply into an ApiResult. Most methods put version, a fresh id, a type string and
 * action "request" into a JSONObject, post it to appCredentialUrl through postRequest, and read
 * the reply. An empty, unparsable or status-less reply gives status "1". Otherwise status and desc
 * are copied and type-specific fields go into the objects array. Two methods instead post a raw
 * JSON body with the device IMEI through postJsonRequest. All network work runs through the
 * ApiClient made in the constructor, and the static fields are shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.GroupSubjectData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.onloc.net.NetConnectMan;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Request builders for group subject, room, badge, blacklist and contact queries.
public class ApiRequestClient {

    public static final String VERSION_32 = "3.0";
    /**
     * Static and mutable, so a value assigned at run time is seen by every instance and by any
     * other class that reads it.
     */
    public static String imServerUrl = "http://im.chat.example:8090/";

    public static String fileBasePath = "/group1/M00/";
    public static String accessToken = "";
    public static String conferenceHost = "conference.im.chat.example";
    public static String imHost = "im.chat.example";

    /**
     * Evaluated once when the class loads, so it keeps the value AppConfig.SERVER had at that
     * moment. The ${NAME}, ${VERSION} and ${SECURITY} placeholders and the empty access_token
     * parameter stay as written here, and every postRequest call in this class passes this
     * template unchanged.
     */
    public static String appCredentialUrl = AppConfig.SERVER + "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

    /**
     * Also fixed at class load from AppConfig.SERVER; none of its ${...} placeholders are filled
     * anywhere in this class.
     */
    public static String tokenUrl = AppConfig.SERVER + "/app-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";

    public static String sipHost = "sip.chat.example";

    // 默认端口
    public static int sipPort = 5091;

    /**
     * Copied from sipHost when the class loads, so assigning sipHost later does not change this
     * value; the two must be updated separately.
     */
    public static String currentSipHost = ApiRequestClient.sipHost;

    // protocal version
    public String protocolVersion = "1.0";

    public NetworkUtils2 apiHelper;

    /**
     * Created by the constructor; generateRequestId, postRequest and postJsonRequest all delegate
     * to it, so ids and transport for every request here come from this one client.
     */
    public ApiClient cacheHelper;

    /**
     * Keeps the context for the IMEI lookups in queryLocationAuthorize and getMobileRegStatus and
     * makes a fresh ApiClient per instance, so two ApiRequestClient objects do not share a
     * cacheHelper.
     */
    public ApiRequestClient(Context context) {
        this.context = context;
        this.cacheHelper = new ApiClient(context);
    }

    /** Posts the request envelope through cacheHelper and returns the reply text. */
    public String postRequest(String url, String type, String version, JSONObject body) {
        // Type and version are forwarded exactly as given; each method below passes the same type
        // string that it also put into the body, so the envelope and body type must be kept in
        // step when adding a request.
        return cacheHelper.postRequest(url, type, version, body);
    }

    /**
     * Every request body takes its id from here. queryMyConfRoom turns the int into a string
     * before putting it, while the other methods put the int as is.
     */
    public int generateRequestId() {
        return cacheHelper.generateRequestId();
    }

    /**
     * Sends the JSON text unchanged to the full url given, unlike postRequest, which takes a
     * JSONObject plus a type and a version.
     */
    public ApiResult postJsonRequest(String url, String json) {
        return cacheHelper.postJsonRequest(url, json);
    }

    /**
     * Read only by the two DeviceHelper.getImei calls; it must be set before those methods run,
     * which the constructor does.
     */
    public Context context;

    public RequestHelper auxHelper;

    public String clientVersion = "1.1";

    /**
     * 查询行政群资料
     *
     * @param mucId
     */
    public ApiResult queryGroupSubject(String mucId) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "get_ofmucroom_content");
            jsonRequestData.put("action", "request");
            jsonRequestData.put("name", mucId);

            // The version argument is the literal "1.0" rather than protocolVersion, so changing
            // protocolVersion on this instance changes only the body's version field for this
            // request.
            String output = postRequest(appCredentialUrl,
                    "get_ofmucroom_content", "1.0", jsonRequestData);
            // Empty reply text, text JsonUtil2 cannot parse into an object, and a reply whose
            // status is missing or JSON null all end with status "1" and no objects.
            // JSONObject.isNull is true both for an absent key and for a null value, which is why
            // it guards the getString below.
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    // getString cannot fail for a missing key here because isNull was false; desc
                    // falls back to "" when the reply has none, so the description is never left
                    // unset on this path.
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");

                    String name = "";
                    String room_subject = "";
                    String room_url = "";

                    if (jsonReturnData.has("name")) {
                        name = jsonReturnData.getString("name");
                    }

                    if (jsonReturnData.has("room_subject")) {
                        room_subject = jsonReturnData.getString("room_subject");
                    }

                    if (jsonReturnData.has("room_url")) {
                        room_url = jsonReturnData.getString("room_url");
                    }

                    // Absent name, room_subject or room_url become "", so the single
                    // GroupSubjectData in the objects array has only non-null string fields
                    // whenever the status came from the reply.
                    GroupSubjectData gsd = new GroupSubjectData();
                    gsd.name = name;
                    gsd.room_subject = room_subject;
                    gsd.room_url = room_url;

                    apiResult.setObjects(new Object[]{gsd});
                }
            }
        } catch (JSONException e) {
            // A JSONException while building the body or reading the reply replaces any status
            // already copied with "1" and returns without objects, because setObjects is the last
            // step of the success path.
            apiResult.setStatus("1");
            return apiResult;
        }

        return apiResult;
    }

    /**
     * 查询个人会议室信息
     */
    public ApiResult queryMyConfRoom() {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            // The id goes in as a string here, while every other request body in this class
            // carries the int returned by generateRequestId.
            jsonRequestData.put("id", generateRequestId() + "");
            jsonRequestData.put("type", "video_conf_get_my_confroom_info");
            jsonRequestData.put("action", "request");
            // The bound phone number from the AccountData singleton identifies the caller; most
            // methods below use the same lookup instead of taking the number as a parameter.
            jsonRequestData.put("mobile", AccountData.getInstance()
                    .getBindphonenumber());

            String output = postRequest(appCredentialUrl,
                    "video_conf_get_my_confroom_info", protocolVersion,
                    jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    // Fields are read through JsonUtil2.getString rather than has and getString;
                    // the reply's confId is stored under the lower-case key confid in the result,
                    // so readers of the result must use that spelling.
                    String status = JsonUtil2.getString(jsonReturnData, "status");
                    String desc = JsonUtil2.getString(jsonReturnData, "desc");
                    String confPass = JsonUtil2.getString(jsonReturnData, "confPass");
                    String confid = JsonUtil2.getString(jsonReturnData, "confId");

                    // The single object is a new JSONObject holding only confPass and confid, not
                    // the whole reply.
                    JSONObject confInfo = new JSONObject();
                    confInfo.put("confPass", confPass);
                    confInfo.put("confid", confid);

                    apiResult.setObjects(new Object[]{confInfo});

                    // Status and desc are set only after the objects here, so a JSONException from
                    // confInfo.put leaves the status at ApiResult's default, because the catch
                    // below sets nothing.
                    apiResult.setStatus(status);
                    apiResult.setDescription(desc);
                }
            }
        } catch (JSONException e) {
        }
        // Unlike queryGroupSubject, a JSONException here is swallowed without setting status "1",
        // so the caller gets whatever status and objects were set before it was thrown.
        return apiResult;
    }

    /**
     * 校验是否为黑名单用户
     */
    public ApiResult checkBlacklist(String blackMobile) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "check_blacklist");
            jsonRequestData.put("action", "request");
            // username carries the caller's own bound number and blacklist carries the number
            // being checked, both as plain strings.
            jsonRequestData.put("username", AccountData.getInstance()
                    .getBindphonenumber());
            jsonRequestData.put("blacklist", blackMobile);

            String output = postRequest(appCredentialUrl,
                    "check_blacklist", protocolVersion, jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");

                    String is_blacklist = "";

                    if (jsonReturnData.has("is_blacklist")) {
                        is_blacklist = jsonReturnData.getString("is_blacklist");
                    }

                    // Objects are set only when is_blacklist is present and non-empty, so a result
                    // with a status copied from the reply may still have no objects; callers must
                    // check for that before reading the first element.
                    if (!TextUtils.isEmpty(is_blacklist)) {
                        apiResult.setObjects(new Object[]{is_blacklist});
                    }
                }
            }
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * 集中群公司下的群组房间
     *
     * @param enterCode 当前登录成功的企业编码
     * @param depCode   部门编码
     */
    public ApiResult getRoomNameByDep(String enterCode, String depCode) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "get_roomname_bydep");
            jsonRequestData.put("action", "request");
            // Both codes are sent exactly as given, with no check for null or empty; the caller's
            // own bound phone number is added as mobile.
            jsonRequestData.put("entercode", enterCode);
            jsonRequestData.put("depcode", depCode);
            jsonRequestData.put("mobile", AccountData.getInstance()
                    .getBindphonenumber());

            String output = postRequest(appCredentialUrl,
                    "get_roomname_bydep", protocolVersion, jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");

                    String roomname = "";

                    if (jsonReturnData.has("roomname")) {
                        roomname = jsonReturnData.getString("roomname");
                    }

                    // Unlike checkBlacklist, the objects array here always holds exactly one
                    // string on the success path, "" when roomname is absent.
                    apiResult.setObjects(new Object[]{roomname});
                }
            }
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * 设置离线消息通知
     */
    public ApiResult setOfflineMsgNotify(String notifyType, String opType) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "set_offlinemsg_notify");
            jsonRequestData.put("action", "request");
            jsonRequestData.put("username", AccountData.getInstance()
                    .getBindphonenumber());
            // notify_type and op_type are passed through as given, with no check in this method on
            // what values they may take.
            jsonRequestData.put("notify_type", notifyType);
            jsonRequestData.put("op_type", opType);

            String output = postRequest(appCredentialUrl,
                    "set_offlinemsg_notify", protocolVersion, jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    // Only status and desc come back from this request; the objects array is never
                    // set.
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * 计算群应用的平均值
     */
    public ApiResult calculateAppGrade(String enterCode, String appId) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "get_app_calculategrade");
            jsonRequestData.put("action", "request");
            jsonRequestData.put("enter_code", enterCode);
            jsonRequestData.put("mobile", AccountData.getInstance()
                    .getBindphonenumber());
            jsonRequestData.put("appid", appId);

            String output = postRequest(appCredentialUrl,
                    "get_app_calculategrade", protocolVersion, jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");

                    // Without a gradeMap in the reply, status and desc are still set but objects
                    // stay unset, even when avgGrade is present.
                    JSONObject gradeMap = null;

                    if (jsonReturnData.has("gradeMap")) {
                        // getJSONObject throws a JSONException when gradeMap is present but not an
                        // object, which the first catch turns into status "1".
                        gradeMap = jsonReturnData.getJSONObject("gradeMap");
                    }

                    if (gradeMap != null) {
                        GradeStats gradeStatas = new GradeStats();

                        // avgGrade is read from the top level of the reply, not from inside
                        // gradeMap, and kept as a string without parsing.
                        if (jsonReturnData.has("avgGrade")) {
                            gradeStatas.averageGrade = jsonReturnData.getString("avgGrade");
                        } else {
                            gradeStatas.averageGrade = "";
                        }

                        // Each star count is the gradeMap entry for one of the keys "5" down to
                        // "1", read as text and parsed as an int, or 0 when absent. A value that
                        // is not integer text makes Integer.parseInt throw NumberFormatException,
                        // which the general catch turns into status "1" with no objects.
                        if (gradeMap.has("5")) {
                            gradeStatas.fiveStarNum = Integer.parseInt(gradeMap
                                    .getString("5"));
                        } else {
                            gradeStatas.fiveStarNum = 0;
                        }

                        if (gradeMap.has("4")) {
                            gradeStatas.fourStarNum = Integer.parseInt(gradeMap
                                    .getString("4"));
                        } else {
                            gradeStatas.fourStarNum = 0;
                        }

                        if (gradeMap.has("3")) {
                            gradeStatas.threeStarNum = Integer.parseInt(gradeMap
                                    .getString("3"));
                        } else {
                            gradeStatas.threeStarNum = 0;
                        }

                        if (gradeMap.has("2")) {
                            gradeStatas.twoStarNum = Integer.parseInt(gradeMap
                                    .getString("2"));
                        } else {
                            gradeStatas.twoStarNum = 0;
                        }

                        if (gradeMap.has("1")) {
                            gradeStatas.oneStarNum = Integer.parseInt(gradeMap
                                    .getString("1"));
                        } else {
                            gradeStatas.oneStarNum = 0;
                        }

                        // Key "0" is counted as well and lands in zeroCount, so it is part of the
                        // total below.
                        if (gradeMap.has("0")) {
                            gradeStatas.zeroCount = Integer.parseInt(gradeMap
                                    .getString("0"));
                        } else {
                            gradeStatas.zeroCount = 0;
                        }

                        // Sum of all six counts; for example gradeMap {"5":"3","4":"1","0":"2"}
                        // gives 3+1+0+0+0+2 = 6, with the absent keys "3", "2" and "1"
                        // contributing 0.
                        gradeStatas.totalCount = gradeStatas.fiveStarNum + gradeStatas.fourStarNum + gradeStatas.threeStarNum + gradeStatas.twoStarNum + gradeStatas.oneStarNum + gradeStatas.zeroCount;

                        apiResult.setObjects(new Object[]{gradeStatas});
                    }
                }
            }
        } catch (JSONException e) {
            apiResult.setStatus("1");
            return apiResult;
        } catch (Exception e) {
            apiResult.setStatus("1");
            return apiResult;
        }
        return apiResult;
    }

    /**
     * 下载群消息
     */
    public ApiResult downloadGroupMsg(String groupId, String start_time,
                                      String end_time, String filter_msgId) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "download_group_msg");
            jsonRequestData.put("action", "request");
            jsonRequestData.put("username", AccountData.getInstance()
                    .getBindphonenumber());
            // groupId, the two times and filter_msgId are sent as strings with no format check
            // here; the AccountData session id is also added as sessionId.
            jsonRequestData.put("groupId", groupId);
            jsonRequestData.put("start_time", start_time);
            jsonRequestData.put("end_time", end_time);
            jsonRequestData.put("filter_msgId", filter_msgId);
            jsonRequestData.put("sessionId", AccountData.getInstance()
                    .getSessionId());

            String output = postRequest(appCredentialUrl,
                    "download_group_msg", protocolVersion, jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");

                    String file_url = "";

                    if (jsonReturnData.has("file_url")) {
                        file_url = jsonReturnData.getString("file_url");
                    }

                    // The objects array always gets one string on the success path, the reply's
                    // file_url or "" when absent; the messages themselves are not fetched or read
                    // by this method.
                    apiResult.setObjects(new Object[]{file_url});
                }
            }
        } catch (JSONException e) {
        }
        return apiResult;

    }

    /**
     * 基站授信状态查询
     *
     * @param simId
     */
    public ApiResult queryLocationAuthorize(String simId) {
        // Posts to a NetConnectMan address with a raw JSON body through postJsonRequest, not the
        // appCredentialUrl envelope, so no version, id, type or action fields are sent.
        String httpUrl = NetConnectMan.HTTP_ADDRESS
                + "/dataInterface/httpServer?action=locationAuthorizeQuery";
        JSONObject localJSONObject = new JSONObject();
        try {
            // If either put throws, the stack trace is printed and the request is still sent with
            // whatever fields were added before the failure.
            localJSONObject.put("imei",
                    DeviceHelper.getImei(this.context, 0));
            localJSONObject.put("simId", StringUtils2.normalize(simId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiResult apiResult = postJsonRequest(httpUrl,
                localJSONObject.toString());

        // Only a non-null result whose status is "1" is parsed further; any other status returns
        // the result untouched. The result is cast to a String, so a non-string result or text
        // that is not a JSON object throws, is printed, and leaves objects unset.
        if (apiResult != null && "1".equals(apiResult.getStatus())) {
            try {
                JSONObject outputJson = new JSONObject((String) apiResult.getResult());

                // The status is read from the nested response object, not the top level. Objects
                // becomes a one-element array holding that status, or holding null when response
                // has no status key; without a response key objects stay unset.
                if (outputJson.has("response")) {
                    JSONObject responseJson = outputJson
                            .getJSONObject("response");

                    String status = null;
                    if (responseJson.has("status")) {
                        status = responseJson.getString("status");
                    }

                    apiResult.setObjects(new Object[]{status});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return apiResult;
    }

    /**
     * 第三方登录绑定账号
     */
    public JSONObject bindOAccount(String bindPhoneNumber, String otype,
                                   String account, String ver_code) {
        // Any failure, including a JSONException or anything thrown by postRequest or JsonUtil2,
        // makes the method return null instead of a JSONObject, so callers must handle null.
        try {
            JSONObject jsonRequestData = new JSONObject();
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            // Unlike the other bodies this one carries no action field.
            jsonRequestData.put("type", "m1_banding_oaccount");
            jsonRequestData.put("mobile", bindPhoneNumber);
            jsonRequestData.put("opt", otype);
            jsonRequestData.put("account", account);
            // JSONObject.put with a null value removes the key, so replacing a null ver_code with
            // a fixed placeholder keeps ver_code present in the body.
            if (null == ver_code) {
                ver_code = "akey";
            }
            jsonRequestData.put("ver_code", ver_code);
            String output = postRequest(appCredentialUrl,
                    "m1_banding_oaccount", protocolVersion, jsonRequestData);

            // Returns the parsed reply as is, leaving status and other fields to the caller; for
            // empty or unparsable text this is whatever JsonUtil2.parseObject returns, which the
            // other methods treat as possibly null.
            return JsonUtil2.parseObject(output);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends one app install request with the given enterprise, employee, mobile and app fields.
     * Status starts at "1" and changes only when the reply has a non-null status, so an empty,
     * unparsable or status-less reply, or a JSONException while building the body, leaves "1".
     */
    public ApiResult installApp(String enterCode, String emp_id,
                                String mobile, String appId, String appType, String opt) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();
        apiResult.setStatus("1");

        try {
            // The body's version is "2.0" here, while postRequest below is given protocolVersion.
            jsonRequestData.put("version", "2.0");
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "m1_apps_install");
            jsonRequestData.put("action", "request");
            jsonRequestData.put("enter_code", enterCode);
            jsonRequestData.put("emp_id", emp_id);
            // mobile comes from the caller rather than from AccountData, unlike most requests in
            // this class.
            jsonRequestData.put("mobile", mobile);
            jsonRequestData.put("app_id", appId);
            jsonRequestData.put("app_type", appType);
            jsonRequestData.put("opt", opt);

            String output = postRequest(appCredentialUrl,
                    "m1_apps_install", protocolVersion, jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else {
                    if (!jsonReturnData.isNull("status")) {
                        apiResult.setStatus(jsonReturnData.getString("status"));
                    }
                    // install_status, when present and non-null, becomes the single object; it is
                    // read even when the reply has no status, and no desc is copied by this
                    // method.
                    if (!jsonReturnData.isNull("install_status")) {
                        apiResult.setObjects(new Object[]{jsonReturnData
                                .getString("install_status")});
                    }
                }
            }
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * 搜索集中群二级人员
     *
     * @param pagesize 每页记录数
     * @param rmid     集中群组织架构ID
     * @param search   搜索值
     * @param cpage    当前页数
     */
    public ApiResult searchPersonLevel2(String pagesize, String rmid,
                                        String search, String cpage) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "rm_person_level2_search");
            jsonRequestData.put("action", "request");
            jsonRequestData.put("mobile", AccountData.getInstance()
                    .getBindphonenumber());
            // Paging values are strings and go into the body unchanged; no range or number check
            // is made here.
            jsonRequestData.put("cpage", cpage);
            jsonRequestData.put("pagesize", pagesize);
            jsonRequestData.put("rmid", rmid);
            jsonRequestData.put("search", search);

            String output = postRequest(appCredentialUrl,
                    "rm_person_level2_search", protocolVersion,
                    jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");

                    // list is read as text and parsed again by JsonUtil2.parseArray; getString
                    // turns a JSON array value into its text form, so both an array and a string
                    // holding one are accepted. A null or empty array leaves objects unset.
                    String listArrays = "";

                    if (jsonReturnData.has("list")) {
                        listArrays = jsonReturnData.getString("list");
                    }

                    if (!TextUtils.isEmpty(listArrays)) {
                        JSONArray arrays = JsonUtil2.parseArray(listArrays);
                        if (arrays != null && arrays.length() > 0) {
                            ArrayList<ConnectionsInfo> connections = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < arrays.length(); i++) {
                                // Each element must be a JSON object; otherwise getJSONObject
                                // throws, the exception is swallowed, and the result keeps the
                                // status already copied but gets no objects.
                                JSONObject datas = arrays.getJSONObject(i);
                                // Every field read here is set to the reply value or "" when
                                // absent; friends is not read in this search, unlike
                                // listPersonLevel1.
                                ConnectionsInfo connectionsInfo = new ConnectionsInfo();
                                if (datas.has("rmid")) {
                                    connectionsInfo.rmid = datas
                                            .getString("rmid");
                                } else {
                                    connectionsInfo.rmid = "";
                                }

                                if (datas.has("image")) {
                                    connectionsInfo.image = datas
                                            .getString("image");
                                } else {
                                    connectionsInfo.image = "";
                                }
                                if (datas.has("name")) {
                                    connectionsInfo.name = datas
                                            .getString("name");
                                } else {
                                    connectionsInfo.name = "";
                                }

                                if (datas.has("workinfo")) {
                                    connectionsInfo.workinfo = datas
                                            .getString("workinfo");
                                } else {
                                    connectionsInfo.workinfo = "";
                                }

                                if (datas.has("isoncon")) {
                                    connectionsInfo.isoncon = datas
                                            .getString("isoncon");
                                } else {
                                    connectionsInfo.isoncon = "";
                                }

                                if (datas.has("relationship")) {
                                    connectionsInfo.relationship = datas
                                            .getString("relationship");
                                } else {
                                    connectionsInfo.relationship = "";
                                }

                                if (datas.has("intermobile")) {
                                    connectionsInfo.intermobile = datas
                                            .getString("intermobile");
                                } else {
                                    connectionsInfo.intermobile = "";
                                }

                                connections.add(connectionsInfo);
                            }

                            // The list keeps the reply's element order, one ConnectionsInfo per
                            // array element, and is the only object in the result.
                            apiResult.setObjects(new Object[]{connections});

                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * Sends the ids in apps as appidlist and writes each returned badge into the matching entry of
     * userApps, changing those objects in place. The same userApps list, not a copy, becomes the
     * single object, and it is set only when the reply's appidlist is a non-empty array.
     */
    public ApiResult fetchAppBadges(ArrayList<String> apps,
                                    ArrayList<PersonAppData> userApps) {

        String STATIC_OBJECT = "";
        ArrayList<String> appList = apps;

        ApiResult result = new ApiResult();

        JSONObject jsonRequestData = new JSONObject();

        try {
            // 1: Build request json object.
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "get_app_badge");
            jsonRequestData.put("mobile", AccountData.getInstance()
                    .getBindphonenumber());
            // clientid comes from AppConfig.appId, the same value other requests here send as
            // appid.
            jsonRequestData.put("clientid", AppConfig.appId);
            jsonRequestData.put("entercode", STATIC_OBJECT);
            jsonRequestData.put("action", "request");
            JSONArray appidlist = new JSONArray();

            // Each id is wrapped in its own object, e.g. apps ["a","b"] gives appidlist
            // [{"appid":"a"},{"appid":"b"}]. A null apps list throws here, and the general catch
            // returns a result whose status was never set.
            for (int i = 0; i < appList.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("appid", appList.get(i));
                appidlist.put(item);
            }

            jsonRequestData.put("appidlist", appidlist);

            // 2: Execute post request.
            String output = postRequest(appCredentialUrl,
                    "get_app_badge", protocolVersion, jsonRequestData);

            // 3: Handle with the result.
            if (StringUtils2.isEmpty(output)) {
                result.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);

                if (jsonReturnData == null) {
                    result.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(jsonReturnData.getString("status"));
                    result.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");
                    String datas = "";
                    if (jsonReturnData.has("appidlist")) {
                        datas = jsonReturnData.getString("appidlist");
                    }

                    if (!TextUtils.isEmpty(datas)) {
                        JSONArray arrays = JsonUtil2.parseArray(datas);
                        if (arrays != null && arrays.length() > 0) {
                            // For each reply item the first userApps entry with an equal app_id
                            // gets appNotiNum set to the badge text; items with no match are
                            // skipped, and entries the reply does not name keep their old
                            // appNotiNum. The nested scan costs reply size times userApps size.
                            for (int i = 0; i < arrays.length(); i++) {
                                JSONObject obj = arrays.getJSONObject(i);
                                // An item missing appid or badge throws; the catch returns the
                                // status already copied and no objects, but badges written for
                                // earlier items stay in userApps.
                                String appId = obj.getString("appid");
                                String badge = obj.getString("badge");
                                for (int j = 0; j < userApps.size(); j++) {
                                    if (userApps.get(j).app_id.equals(appId)) {
                                        userApps.get(j).appNotiNum = badge;
                                        break;
                                    }
                                }
                            }

                            result.setObjects(new Object[]{userApps});
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 查询手机注册状态
     */
    public ApiResult getMobileRegStatus(String simId) {

        // Like queryLocationAuthorize this posts a raw JSON body to a NetConnectMan address, but
        // it returns the postJsonRequest result without reading the reply; the SIM key here is
        // simid in lower case, not simId.
        String httpUrl = NetConnectMan.HTTP_ADDRESS
                + "/dataInterface/httpServer?action=getMobileRegStatus";
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("imei",
                    DeviceHelper.getImei(this.context, 0));
            localJSONObject.put("simid", StringUtils2.normalize(simId));
        } catch (JSONException e) {
            // A failed put is only printed, so the request still goes out with whatever fields
            // were already in the body.
            e.printStackTrace();
        }
        return postJsonRequest(httpUrl,
                localJSONObject.toString());
    }

    /**
     * 查询总机是否开启
     */
    public ApiResult querySwitchboard() {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "m1_switchboard_query");
            jsonRequestData.put("action", "request");
            // username is the caller's own bound phone number; no other parameters are sent for
            // this query.
            jsonRequestData.put("username", AccountData.getInstance()
                    .getBindphonenumber());

            String output = postRequest(appCredentialUrl,
                    "m1_switchboard_query", protocolVersion, jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");

                    String open_status = "";

                    if (jsonReturnData.has("open_status")) {
                        open_status = jsonReturnData.getString("open_status");
                    }

                    // On the success path objects always hold one string, "" when open_status is
                    // absent.
                    apiResult.setObjects(new Object[]{open_status});
                }
            }
        } catch (JSONException e) {
        }

        return apiResult;
    }

    /**
     * 查询集中群一级节点
     *
     * @param pagesize 每页记录数
     * @param rmid     集中群组织架构ID
     * @param cpage    当前页数
     */
    public ApiResult listPersonLevel1(String pagesize, String rmid,
                                      String cpage) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "rm_person_level1_list");
            jsonRequestData.put("action", "request");
            // Besides the paging fields this body adds appid and the enterprise code from the
            // application's settings store, passed through StringUtils2.normalize. It depends on
            // MyApplication having an instance; only JSONException is caught, so any other
            // exception from that lookup leaves this method.
            jsonRequestData.put("appid", AppConfig.appId);
            jsonRequestData.put("entercode", StringUtils2.normalize(MyApplication.getApplicationInstance().settingsStore.getEnterCode()));
            jsonRequestData.put("mobile", AccountData.getInstance()
                    .getBindphonenumber());
            jsonRequestData.put("cpage", cpage);
            jsonRequestData.put("pagesize", pagesize);
            jsonRequestData.put("rmid", rmid);

            String output = postRequest(appCredentialUrl,
                    "rm_person_level1_list", protocolVersion, jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");

                    String listArrays = "";

                    if (jsonReturnData.has("list")) {
                        listArrays = jsonReturnData.getString("list");
                    }

                    // Parsed the same way as in searchPersonLevel2: the list text is parsed again
                    // and a null or empty array leaves objects unset.
                    if (!TextUtils.isEmpty(listArrays)) {
                        JSONArray arrays = JsonUtil2.parseArray(listArrays);
                        if (arrays != null && arrays.length() > 0) {
                            ArrayList<ConnectionsInfo> connections = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < arrays.length(); i++) {
                                JSONObject datas = arrays.getJSONObject(i);
                                ConnectionsInfo connectionsInfo = new ConnectionsInfo();
                                if (datas.has("rmid")) {
                                    connectionsInfo.rmid = datas
                                            .getString("rmid");
                                } else {
                                    connectionsInfo.rmid = "";
                                }

                                if (datas.has("image")) {
                                    connectionsInfo.image = datas
                                            .getString("image");
                                } else {
                                    connectionsInfo.image = "";
                                }
                                if (datas.has("name")) {
                                    connectionsInfo.name = datas
                                            .getString("name");
                                } else {
                                    connectionsInfo.name = "";
                                }

                                if (datas.has("workinfo")) {
                                    connectionsInfo.workinfo = datas
                                            .getString("workinfo");
                                } else {
                                    connectionsInfo.workinfo = "";
                                }

                                if (datas.has("isoncon")) {
                                    connectionsInfo.isoncon = datas
                                            .getString("isoncon");
                                } else {
                                    connectionsInfo.isoncon = "";
                                }

                                if (datas.has("relationship")) {
                                    connectionsInfo.relationship = datas
                                            .getString("relationship");
                                } else {
                                    connectionsInfo.relationship = "";
                                }

                                // friends is read only in this list call; searchPersonLevel2
                                // leaves it untouched.
                                if (datas.has("friends")) {
                                    connectionsInfo.friends = datas
                                            .getString("friends");
                                } else {
                                    connectionsInfo.friends = "";
                                }

                                if (datas.has("intermobile")) {
                                    connectionsInfo.intermobile = datas
                                            .getString("intermobile");
                                } else {
                                    connectionsInfo.intermobile = "";
                                }

                                connections.add(connectionsInfo);
                            }

                            // Objects hold one ArrayList of ConnectionsInfo in reply order; a
                            // non-object element aborts the loop, and since the JSONException is
                            // swallowed the result keeps only status and desc.
                            apiResult.setObjects(new Object[]{connections});

                        }
                    }
                }
            }
        } catch (JSONException e) {
        }

        return apiResult;
    }

    /**
     * 查询企业部门和群组的关系
     */
    public ApiResult queryDepRoomRelation(String enterCode, String mobile,
                                          String allFlag, String depId) {
        JSONObject jsonRequestData = new JSONObject();
        ApiResult apiResult = new ApiResult();

        try {
            jsonRequestData.put("version", protocolVersion);
            jsonRequestData.put("id", generateRequestId());
            jsonRequestData.put("type", "get_dep_room_relation");
            jsonRequestData.put("action", "request");
            jsonRequestData.put("entercode", enterCode);
            jsonRequestData.put("appid", AppConfig.appId);
            // mobile and depid come from the arguments, unlike most methods here, which read the
            // bound number from AccountData.
            jsonRequestData.put("mobile", mobile);
            jsonRequestData.put("allflag", allFlag);
            jsonRequestData.put("depid", depId);

            String output = postRequest(appCredentialUrl,
                    "get_dep_room_relation", protocolVersion, jsonRequestData);
            if (StringUtils2.isEmpty(output)) {
                apiResult.setStatus("1");
            } else {
                JSONObject jsonReturnData = JsonUtil2.parseObject(output);
                if (jsonReturnData == null) {
                    apiResult.setStatus("1");
                } else if (jsonReturnData.isNull("status")) {
                    apiResult.setStatus("1");
                } else {
                    apiResult.setStatus(jsonReturnData.getString("status"));
                    apiResult.setDescription(jsonReturnData.has("desc") ? jsonReturnData.getString("desc") : "");

                    String listArrays = "";

                    if (jsonReturnData.has("list")) {
                        listArrays = jsonReturnData.getString("list");
                    }

                    if (!TextUtils.isEmpty(listArrays)) {
                        JSONArray arrays = JsonUtil2.parseArray(listArrays);
                        if (arrays != null && arrays.length() > 0) {
                            ArrayList<DepRoomRelationData> datas = new ArrayList<DepRoomRelationData>();
                            for (int i = 0; i < arrays.length(); i++) {
                                JSONObject data = arrays.getJSONObject(i);

                                DepRoomRelationData info = new DepRoomRelationData();
                                // The reply key dep_id maps to depid and thd_roomid to thdroomid;
                                // absent keys become "" so every DepRoomRelationData field read
                                // from the reply is non-null.
                                if (data.has("dep_id")) {
                                    info.depid = data.getString("dep_id");
                                } else {
                                    info.depid = "";
                                }

                                if (data.has("roomid")) {
                                    info.roomid = data.getString("roomid");
                                } else {
                                    info.roomid = "";
                                }

                                if (data.has("thd_roomid")) {
                                    info.thdroomid = data
                                            .getString("thd_roomid");
                                } else {
                                    info.thdroomid = "";
                                }

                                // enter_code is copied from the enterCode argument, not from the
                                // reply, so every item carries the code that was asked for, even
                                // null if the caller passed null.
                                info.enter_code = enterCode;

                                datas.add(info);
                            }

                            // A single ArrayList of DepRoomRelationData in reply order is the only
                            // object; it is set only when the list parses to a non-empty array.
                            apiResult.setObjects(new Object[]{datas});
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }

        return apiResult;
    }
}
