/*
 * Sends the app's requests to its servers through one shared entry object. A few methods build a
 * JSON request envelope themselves: version, id, type, action and the call's own fields. They post
 * it to appCredentialUrl through the ApiClient in cacheHelper, along with the type and protocol
 * version, and turn the reply text into an ApiResult. Location reports instead go as plain JSON to
 * a separate address. Most other public methods only forward to one of five request clients, each
 * built lazily from this object's context on first use, or go straight to cacheHelper.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.net.NetConnectMan;
import java.util.ArrayList;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.data.LoadingBGInfo;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.PersonalContactData;
import com.ralreno.oncon.data.EduExperienceData;
import java.util.Map;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds the context, the ApiClient in cacheHelper and the lazily built helpers. The
 * static host and URL fields belong to the class, so every instance sees the same values.
 */
public class TeamsHubApiClient {
    /**
     * Public and writable. Each helper receives it only when first built, so a later reassignment
     * reaches requests built here but not helpers that already exist.
     */
    public Context context;
    /**
     * Does the posting for postRequest, generateRequestId and postJsonRequest. It is also what
     * helperApiClient returns and what NetInterfaceClient and ServerApi are given, so while it
     * isn't reassigned they all hold this one ApiClient object.
     */
    public ApiClient cacheHelper;

    public TeamsHubApiClient(Context context) {
        this.context = context;
        // Each TeamsHubApiClient builds its own ApiClient from the context it keeps, so separate
        // instances hold separate ApiClient objects.
        this.cacheHelper = new ApiClient(context);
    }

    /** Posts the request envelope through cacheHelper and returns the reply text. */
    public String postRequest(String url, String type, String version, JSONObject body) {
        return cacheHelper.postRequest(url, type, version, body);
    }

    /**
     * Ids come from cacheHelper, not from a counter here. Most envelope methods put the value as a
     * JSON number; the video reservation methods append "" and so send it as a string.
     */
    public int generateRequestId() {
        return cacheHelper.generateRequestId();
    }

    /**
     * Unlike postRequest, this sends the caller's JSON text to the given address with no type or
     * version added. uploadLocationInfo is its only caller in this class.
     */
    public ApiResult postJsonRequest(String url, String json) {
        return cacheHelper.postJsonRequest(url, json);
    }
    public NetworkUtils2 apiHelper;

    // 协议版本
    public String protocolVersion = "1.0";
    /** Version of the app credential interfaces (app_credential/${NAME}/${VERSION}). */
    public static String credentialVersion = "1.0";
    public static final String VERSION_31 = "3.0";
    public String clientVersion = "1.1";

    /**
     * Read once by defaultSipHost when the class initialises.
     */
    public static String sipHost = "sip.on-con.com";
    /** The servers the login's server configuration names (SIP_DOMAIN, IM_DOMAIN, CONFERENCE_DOMAIN); emptied at logout. */
    public static String defaultSipHost = sipHost;
    /**
     * Both start empty, and nothing in this class assigns them.
     */
    public static String imHost = "";
    public static String conferenceHost = "";

    /**
     * The ${client_id}, ${grant_type}, ${client_secret}, ${signature_code}, ${ts} and ${sign}
     * markers are plain text in this string, built from AppConfig.SERVER when the class
     * initialises. Nothing in this class reads the field or replaces the markers.
     */
    public static String tokenUrl = AppConfig.SERVER + "/oncon-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";

    /**
     * Every envelope request in this class passes this text unchanged to postRequest. Its ${NAME},
     * ${VERSION} and ${SECURITY} markers stay as written, and access_token is left with no value.
     * The request type and protocolVersion travel as separate arguments.
     */
    public static String appCredentialUrl = AppConfig.SERVER + "/oncon-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

    // 设置高频联系人
    public ApiResult setFrequentContact(ArrayList<TopContactData> list, String opt_type) {
        // Sends the mobiles of the given contacts with opt_type, under the user's bound mobile,
        // and reads back the server's frequent-contact list. The status is "1" when the reply is
        // empty, is not JSON or has no status; otherwise it is the server's own status, with desc
        // defaulting to "".
        JSONObject param = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            // The type appears twice: once in the envelope and once as postRequest's type
            // argument. The two must match.
            param.put("version", this.protocolVersion);
            param.put("id", this.generateRequestId());
            param.put("type", "set_frequent_contact");
            param.put("action", "request");
            param.put("mobile", AccountData.getInstance().getBindphonenumber());
            // A null or empty list leaves frequent_contact_list out of the request, rather than
            // sending an empty array. Only contact_mobile is taken from each entry; the other
            // TopContactData fields are not sent.
            if (null != list && list.size() > 0) {
                JSONArray appList = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject application = new JSONObject();
                    application.put("contact_mobile", list.get(i).contact_mobile);
                    appList.put(application);
                }
                param.put("frequent_contact_list", appList);
            }
            // JSONObject.put with a null value removes the key, so a null opt_type is simply
            // absent from the request. The same holds for every nullable String argument put by
            // the methods in this class.
            param.put("opt_type", opt_type);
            String returnString = postRequest(appCredentialUrl, "set_frequent_contact", protocolVersion, param);
            if (StringUtils2.isEmpty(returnString)) {
                result.setStatus("1");
            } else {
                JSONObject json = JsonUtils.parseObject(returnString);
                if (json == null) {
                    result.setStatus("1");
                } else {
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // gives status "1" and nothing further is read.
                    if (json.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(json.getString("status"));
                        String desc = "";
                        if (!json.has("desc")) {
                            result.setDesc(desc);
                        } else {
                            desc = json.getString("desc");
                            result.setDesc(desc);
                        }

                        if (json.has("user_mobile")) {
                            json.getString("user_mobile");
                        }
                        // getString turns a JSON array value into its JSON text; the text is then
                        // parsed again by JsonUtils.parseArray. A missing key leaves the string
                        // empty, so no data is set at all.
                        String frequent_contact_list = "";
                        if (json.has("frequent_contact_list")) {
                            frequent_contact_list = json.getString("frequent_contact_list");
                        }

                        if (!TextUtils.isEmpty(frequent_contact_list)) {
                            ArrayList<TopContactData> contactData = new ArrayList<TopContactData>();
                            JSONArray contactlist = JsonUtils.parseArray(frequent_contact_list);
                            // A list that fails to parse or has no elements still yields data: an
                            // Object[] whose single element is an empty ArrayList.
                            if (contactlist != null && contactlist.length() > 0) {
                                for (int i = 0; i < contactlist.length(); i++) {
                                    // getJSONObject throws when an element is not an object. The
                                    // catch below then returns the result with status and desc
                                    // already set but without data.
                                    JSONObject contactobj = contactlist.getJSONObject(i);
                                    TopContactData contact = new TopContactData();
                                    // Each absent field becomes "", so entries never carry null
                                    // for a missing key. Counts stay strings because getString
                                    // turns numbers into text; for example, call_times of 3 is
                                    // stored as "3".
                                    contact.contact_name = contactobj.has("contact_name") ? contactobj.getString("contact_name") : "";
                                    contact.contact_mobile = contactobj.has("contact_mobile") ? contactobj.getString("contact_mobile") : "";
                                    contact.contact_desc = contactobj.has("contact_desc") ? contactobj.getString("contact_desc") : "";
                                    contact.header_img = contactobj.has("header_img") ? contactobj.getString("header_img") : "";
                                    contact.call_times = contactobj.has("call_times") ? contactobj.getString("call_times") : "";
                                    contact.p2p_times = contactobj.has("p2p_times") ? contactobj.getString("p2p_times") : "";
                                    contact.email_times = contactobj.has("email_times") ? contactobj.getString("email_times") : "";
                                    contact.communication_times = contactobj.has("communication_times") ? contactobj.getString("communication_times") : "";
                                    contact.update_time = contactobj.has("update_time") ? contactobj.getString("update_time") : "";
                                    contactData.add(contact);

                                }
                            }


                            // The whole list is the single element of the data array, not one
                            // element per contact.
                            result.setData(new Object[]{contactData});
                        }

                    }
                }
            }

        } catch (JSONException e) {
        }
        // A JSONException is swallowed. Anything set before it stays; if it came before the status
        // was read, this method never set a status.
        return result;
    }

    public ApiResult getCompanyList(String is_attention, String industry, String region,
                                    String enagreement_name, String location_type, String location_lat, String location_long, String page_size, String page_no) {
        // Asks for one page of enterprises (type get_company_all) matching the filters and the
        // user's location. Each entry of enter_list becomes an EnterData, wrapped as data[0].
        JSONObject param = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            param.put("version", this.protocolVersion);
            param.put("id", this.generateRequestId());
            param.put("type", "get_company_all");
            param.put("action", "request");
            param.put("mobile", AccountData.getInstance().getBindphonenumber());
            param.put("is_attention", is_attention);
            param.put("industry", industry);
            param.put("region", region);
            // appid is the package name of the context this client was built with.
            param.put("appid", context.getPackageName());
            // Falls back to the literal "9999" when TextUtils.isEmpty finds the stored enterprise
            // code null or empty. Otherwise the stored code is read a second time and sent.
            param.put("entercode", TextUtils.isEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode()) ? "9999" : MyApplication.getApplicationInstance().settingsStore.getEnterCode());

            param.put("enter_name", enagreement_name);
            param.put("user_location_type", location_type);
            param.put("user_location_latitude", location_lat);
            param.put("user_location_longitude", location_long);
            // Page size and number go exactly as the caller passed them, with no parsing or bounds
            // check here.
            param.put("pagesize", page_size);
            param.put("pageno", page_no);


            String returnString = postRequest(appCredentialUrl, "get_company_all", protocolVersion, param);
            if (StringUtils2.isEmpty(returnString)) {
                result.setStatus("1");
            } else {
                JSONObject json = JsonUtils.parseObject(returnString);
                if (json == null) {
                    result.setStatus("1");
                } else {
                    if (json.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(json.getString("status"));
                        String desc = "";
                        if (!json.has("desc")) {
                            result.setDesc(desc);
                        } else {
                            desc = json.getString("desc");
                            result.setDesc(desc);
                        }
                        String enter_list = "";

                        // As in setFrequentContact, the list is read as JSON text and parsed
                        // again. A missing enter_list leaves data unset, while an empty or
                        // unparsable list gives an empty ArrayList.
                        if (json.has("enter_list")) {
                            enter_list = json.getString("enter_list");
                        }
                        if (!TextUtils.isEmpty(enter_list)) {
                            ArrayList<EnterData> appData = new ArrayList<EnterData>();
                            JSONArray applist = JsonUtils.parseArray(enter_list);
                            if (applist != null && applist.length() > 0) {
                                for (int i = 0; i < applist.length(); i++) {
                                    JSONObject appobj = applist.getJSONObject(i);
                                    EnterData app = new EnterData();
                                    // Every EnterData field, including the location and distance
                                    // fields, defaults to "" when the server omits it. A number
                                    // such as a score of 4.5 is stored as its text "4.5".
                                    app.enter_code = appobj.has("enter_code") ? appobj.getString("enter_code") : "";
                                    app.enter_logo = appobj.has("enter_logo") ? appobj.getString("enter_logo") : "";
                                    app.enter_name = appobj.has("enter_name") ? appobj.getString("enter_name") : "";
                                    app.enter_score = appobj.has("enter_score") ? appobj.getString("enter_score") : "";

                                    app.enter_description = appobj.has("enter_description") ? appobj.getString("enter_description") : "";
                                    app.enter_location_type = appobj.has("enter_location_type") ? appobj.getString("enter_location_type") : "";
                                    app.enter_location_longitude = appobj.has("enter_location_longitude") ? appobj.getString("enter_location_longitude") : "";
                                    app.enter_location_latitude = appobj.has("enter_location_latitude") ? appobj.getString("enter_location_latitude") : "";
                                    app.enter_location_distance = appobj.has("enter_location_distance") ? appobj.getString("enter_location_distance") : "";
                                    app.is_attention = appobj.has("is_attention") ? appobj.getString("is_attention") : "";

                                    appData.add(app);

                                }
                            }


                            // data[0] is the ArrayList<EnterData>; status and desc were already
                            // set above.
                            result.setData(new Object[]{appData});
                        }

                    }
                }
            }

        } catch (JSONException e) {
        }
        // A JSONException here leaves the status as it was, unlike addCompanyDiscuss, which marks
        // the result failed.
        return result;
    }

    // 添加评价内容
    public ApiResult addCompanyDiscuss(String enter_code, int rec_value, String discuss_keywords, String
            discuss_content, int discuss_anonymous) {
        // Posts a score and a titled text about an enterprise for the bound mobile. Only status
        // and desc come back; no data is set.
        JSONObject param = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            param.put("version", this.protocolVersion);
            param.put("id", this.generateRequestId());
            param.put("type", "add_company_discuss");
            param.put("action", "request");
            param.put("enter_code", enter_code);
            // score and isanonymous are put as JSON numbers taken straight from the int arguments.
            // The keywords argument is sent under the name title.
            param.put("score", rec_value);
            param.put("mobile", AccountData.getInstance().getBindphonenumber());
            param.put("title", discuss_keywords);
            param.put("content", discuss_content);
            param.put("isanonymous", discuss_anonymous);


            String returnString = postRequest(appCredentialUrl, "add_company_discuss", protocolVersion, param);
            if (StringUtils2.isEmpty(returnString)) {
                result.setStatus("1");
            } else {
                JSONObject json = JsonUtils.parseObject(returnString);
                if (json == null) {
                    result.setStatus("1");
                } else {
                    if (json.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(json.getString("status"));
                        String desc = "";
                        if (!json.has("desc")) {
                            result.setDesc(desc);
                        } else {
                            desc = json.getString("desc");
                            result.setDesc(desc);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Here a JSONException, whether from building the request or reading the reply,
            // overwrites the status with "1".
            result.setStatus("1");
        }
        return result;
    }

    /**
     * 上传存储文件接口
     */
    public ApiResult uploadDfsFile(String content, String fileType, long expireSecond) {
        // Stores content on the server as a file of fileType that expires after expireSecond
        // seconds. A successful reply's url is returned in desc, not a message.
        JSONObject param = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            param.put("version", this.protocolVersion);
            param.put("id", generateRequestId());
            param.put("type", "upload_dfsfile");
            param.put("action", "request");
            // platform and remark are fixed values sent with every upload, whatever the caller
            // passes.
            param.put("platform", "teamshub");
            param.put("fileType", fileType);
            param.put("content", content);
            // Sent as decimal text rather than a JSON number; for example, 3600 becomes "3600".
            param.put("expireSecond", new StringBuilder().append(expireSecond)
                    .toString());
            param.put("remark", "易位文件");

            String returnString = postRequest(appCredentialUrl, "upload_dfsfile", protocolVersion, param);
            if (StringUtils2.isEmpty(returnString)) {
                result.setStatus("1");
            } else {
                JSONObject json = JsonUtils.parseObject(returnString);
                if (json == null) {
                    result.setStatus("1");
                } else {
                    if (json.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        result.setStatus(json.getString("status"));
                        // A reply with a status but no url gives desc "". An empty desc alongside
                        // a success status therefore means no address came back.
                        String url = "";
                        if (!json.has("url")) {
                            result.setDesc(url);
                        } else {
                            url = json.getString("url");
                            result.setDesc(url);
                        }

                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    // 上报定位信息
    public ApiResult uploadLocationInfo(LocationInfo locationInfo) {

        // The address comes from NetConnectMan.HTTP_ADDRESS, not appCredentialUrl. No envelope is
        // built: there is no version, id or type, only the device and the one location.
        String uri = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=locationInfo";
        // The body is shaped {imei, mapType, infoList: {info: [one entry]}}, so each call reports
        // exactly one location wrapped in a one-element array.
        JSONArray mobileTypeConfigs = new JSONArray();
        JSONObject param = new JSONObject();
        try {
            // The device is identified by DeviceHelper.getDeviceIdOrFallback, so the value depends
            // on what that helper can read on this device.
            param.put("imei", DeviceHelper.getDeviceIdOrFallback(context));
            param.put("mapType", "1");
            JSONObject mobileConfig = new JSONObject();
            mobileConfig.put("longitude", locationInfo.getLongitude());
            mobileConfig.put("latitude", locationInfo.getLatitude());
            mobileConfig.put("type", locationInfo.getType());
            mobileConfig.put("submitTime", locationInfo.getSubmitTime());
            mobileConfig.put("mobileStatus", locationInfo.getMobileStatus());
            mobileConfig.put("status", locationInfo.getLocationStatus());
            mobileConfig.put("errorDesc", locationInfo.getLocationStatusErrorDesc());
            mobileConfig.put("mobileVersion", locationInfo.getAppVersion());
            mobileConfig.put("mobileStartTime", locationInfo.getAppStartupTime());
            mobileConfig.put("accuracy", locationInfo.getAccuracy());
            mobileTypeConfigs.put(mobileConfig);
            JSONObject info = new JSONObject();
            info.put("info", mobileTypeConfigs);
            param.put("infoList", info);

        } catch (JSONException e) {
            // A JSONException is only printed. The partly filled param is still turned into text
            // and posted below.
            e.printStackTrace();
        }

        // The ApiResult is whatever postJsonRequest builds from the reply; this method adds no
        // parsing or status of its own.
        return postJsonRequest(uri, param.toString());
    }

    /**
     * Does nothing. cacheHelper and the helpers are kept, and later calls on this object still
     * work.
     */
    public void release() {
    }

    public ApiResult addVideoConfReservation(String confName, String confId, String confType, String confPwd,
                                             String confTimeZone, String confBeginTime, String confEndTime,
                                             String confRepeatType, String confRepeatWeekDay, String confRepeatMonthDay) {
        // Books a video conference for the bound mobile (optUser). data[0] is a new JSONObject
        // holding only the confPass and reservationid the server returned, next to its status and
        // desc.
        JSONObject param = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            param.put("version", this.protocolVersion);
            // The id is sent as a string here, because "" is appended, while most envelopes in
            // this class send it as a number.
            param.put("id", this.generateRequestId() + "");
            param.put("type", "video_conf_reservation_add");
            param.put("action", "request");
            param.put("optUser", AccountData.getInstance().getBindphonenumber());
            param.put("confName", confName); //会议名称
            param.put("confId", confId); //会议号
            param.put("confType", confType);
            param.put("accessPass", confPwd); //会议密码
            // remindType is always "1", whatever the caller wants.
            param.put("remindType", "1");
            param.put("timeZone", confTimeZone);
            param.put("startTime", confBeginTime);
            param.put("endTime", confEndTime);
            param.put("repeatType", confRepeatType);
            // The week-day argument goes under the wire name repeatParams and the month-day
            // argument under repeatStopTime.
            param.put("repeatParams", confRepeatWeekDay);
            param.put("repeatStopTime", confRepeatMonthDay);

            String returnString = postRequest(appCredentialUrl, "video_conf_reservation_add", protocolVersion, param);

            if (StringUtils2.isEmpty(returnString)) {
                result.setStatus("1");
            } else {
                JSONObject json = JsonUtils.parseObject(returnString);
                if (json == null) {
                    result.setStatus("1");
                } else {
                    if (json.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        // Once isNull has shown status is present, every field, status included,
                        // is read through JsonUtils.getString rather than the has/getString pairs
                        // used elsewhere.
                        String status = JsonUtils.getString(json, "status");
                        String desc = JsonUtils.getString(json, "desc");
                        String confPass = JsonUtils.getString(json, "confPass");
                        String reservation_id = JsonUtils.getString(json, "reservationid");
                        //将pass，id，信息返回
                        JSONObject jo = new JSONObject();
                        jo.put("confPass", confPass);
                        jo.put("reservationid", reservation_id);

                        // Only the two reservation fields are copied into the returned object; the
                        // rest of the reply is not passed on.
                        result.setData(new Object[]{jo});

                        result.setStatus(status);
                        result.setDesc(desc);


                    }
                }
            }

        } catch (JSONException e) {
        }
        return result;
    }

    public ApiResult updateVideoConfReservation(String confId, String confName, String confNo, String confType, String confPwd,
                                                String confTimeZone, String confBeginTime, String confEndTime,
                                                String confRepeatType, String confRepeatWeekDay, String confRepeatMonthDay) {
        // Request and reply handling match addVideoConfReservation apart from the type,
        // video_conf_reservation_update. The one extra field names which reservation to change.
        JSONObject param = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            param.put("version", this.protocolVersion);
            param.put("id", this.generateRequestId() + "");
            param.put("type", "video_conf_reservation_update");
            param.put("action", "request");
            param.put("optUser", AccountData.getInstance().getBindphonenumber());
            // The first parameter, confId, is the reservation's id and goes as reservationid. The
            // conference number is confNo, which is sent under confId below.
            param.put("reservationid", confId);
            param.put("confName", confName); //会议名称
            param.put("confId", confNo); //会议号
            param.put("confType", confType);
            param.put("accessPass", confPwd); //会议密码
            param.put("remindType", "1");
            param.put("timeZone", confTimeZone);
            param.put("startTime", confBeginTime);
            param.put("endTime", confEndTime);
            param.put("repeatType", confRepeatType);
            param.put("repeatParams", confRepeatWeekDay);
            param.put("repeatStopTime", confRepeatMonthDay);


            String returnString = postRequest(appCredentialUrl, "video_conf_reservation_update", protocolVersion, param);

            if (StringUtils2.isEmpty(returnString)) {
                result.setStatus("1");
            } else {
                JSONObject json = JsonUtils.parseObject(returnString);
                if (json == null) {
                    result.setStatus("1");
                } else {
                    if (json.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        String status = JsonUtils.getString(json, "status");
                        String desc = JsonUtils.getString(json, "desc");
                        String confPass = JsonUtils.getString(json, "confPass");
                        String reservation_id = JsonUtils.getString(json, "reservationid");
                        //将pass，id，信息返回
                        JSONObject jo = new JSONObject();
                        jo.put("confPass", confPass);
                        jo.put("reservationid", reservation_id);
                        // As when adding, data[0] is a new object holding only confPass and
                        // reservationid from the reply.
                        result.setData(new Object[]{jo});

                        result.setStatus(status);
                        result.setDesc(desc);


                    }
                }
            }

        } catch (JSONException e) {
        }
        return result;


    }

    //添加直播
    public ApiResult addVideoLiveReservation(String confName, String confHost, String confBeginTime, String confEndTime,
                                             String confSummary, String confMoreInfo, String groupId, String live_restrict) {
        // Books a live broadcast. data[0] is a JSONObject holding only the reserveId from the
        // reply; status and desc come from the reply as well.
        JSONObject param = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            // nullToEmpty sends a missing stored enterprise code as the text it returns. There is
            // no "9999" fallback here, unlike getCompanyList.
            String enter_code = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
            param.put("version", this.protocolVersion);
            param.put("id", this.generateRequestId() + "");
            param.put("type", "videolive_reserve_add");
            param.put("action", "request");
            // The operator is named by the account's UUID from AccountData rather than by the
            // bound mobile used in the other envelopes.
            param.put("operatorUUID", AccountData.getInstance().getOnconUuid());
            param.put("liveName", confName); //直播名称
            param.put("liveAnchor", confHost); //主持人信息
            param.put("liveStartTime", confBeginTime); //开始时间
            param.put("liveEndTime", confEndTime); //结束时间
            param.put("liveIntro", confSummary); //直播详情
            param.put("save", confMoreInfo);
            param.put("groupId", groupId);
            param.put("enterCode", enter_code);
            param.put("appId",  MyApplication.getApplicationInstance().getPackageName()) ;
            // live_restrict travels as anonymousWatch and is passed through exactly as given.
            param.put("anonymousWatch", live_restrict);

            String returnString = postRequest(appCredentialUrl, "videolive_reserve_add", protocolVersion, param);

            if (StringUtils2.isEmpty(returnString)) {
                result.setStatus("1");
            } else {
                JSONObject json = JsonUtils.parseObject(returnString);
                if (json == null) {
                    result.setStatus("1");
                } else {
                    if (json.isNull("status")) {
                        result.setStatus("1");
                    } else {
                        String status = JsonUtils.getString(json, "status");
                        String desc = JsonUtils.getString(json, "desc");
                        String reserveId = JsonUtils.getString(json, "reserveId");
                        //将id信息返回
                        JSONObject jo = new JSONObject();
                        jo.put("reserveId", reserveId);
                        result.setData(new Object[]{jo});
                        result.setStatus(status);
                        result.setDesc(desc);
                    }
                }
            }

        } catch (JSONException e) {
        }
        return result;
    }

    // ---- the interfaces implemented by the other request clients, reached through this one ----

    private ServiceApiClient serviceApi;
    /**
     * Each of these stays null until its accessor below first needs it. From then on, that one
     * instance serves every later call on this object.
     */
    private ApiRequestClient requestApi;
    private ServerApiClient serverApiClient;
    private NetInterfaceClient netInterface;
    private ServerApi serverApi;

    /**
     * Built with this object's context on the first call and cached. Every later ServiceApiClient
     * call reuses the same instance.
     */
    private ServiceApiClient helperServiceApiClient() {
        if (serviceApi == null) {
            serviceApi = new ServiceApiClient(context);
        }
        return serviceApi;
    }

    private ApiRequestClient helperApiRequestClient() {
        if (requestApi == null) {
            requestApi = new ApiRequestClient(context);
        }
        return requestApi;
    }

    /**
     * Needs no lazy build, since it returns cacheHelper. Calls routed here therefore use the same
     * ApiClient as postRequest and generateRequestId.
     */
    private ApiClient helperApiClient() {
        return cacheHelper;
    }

    private ServerApiClient helperServerApiClient() {
        if (serverApiClient == null) {
            serverApiClient = new ServerApiClient(context);
        }
        return serverApiClient;
    }

    /**
     * Built with the no-argument constructor, then given this object's context and cacheHelper
     * through its fields. As a result its cacheHelper is the very ApiClient this class posts with.
     */
    private NetInterfaceClient helperNetInterfaceClient() {
        if (netInterface == null) {
            netInterface = new NetInterfaceClient();
            netInterface.context = context;
            netInterface.cacheHelper = cacheHelper;
        }
        return netInterface;
    }

    /**
     * Wired the same way as NetInterfaceClient: built with no arguments and then handed this
     * object's context and cacheHelper.
     */
    private ServerApi helperServerApi() {
        if (serverApi == null) {
            serverApi = new ServerApi();
            serverApi.context = context;
            serverApi.cacheHelper = cacheHelper;
        }
        return serverApi;
    }

    public ApiResult addAppInstall(String enter_code, String emp_id, String mobile, String appid, String apptype, String opt) {
        // installApp below takes the same kinds of arguments but goes through ApiRequestClient
        // instead of ServiceApiClient.
        return helperServiceApiClient().addAppInstall(enter_code, emp_id, mobile, appid, apptype, opt);
    }

    public JSONObject authOAccount(String type, String code, String partnerCode) {
        return helperServerApiClient().authOAccount(type, code, partnerCode);
    }

    public JSONObject bindOAccount(String bindPhoneNumber, String otype, String account, String ver_code) {
        return helperApiRequestClient().bindOAccount(bindPhoneNumber, otype, account, ver_code);
    }

    public JSONObject checkContactPhotoUploaded(String count, String username, String timestamp, String enterCode) {
        return helperServerApiClient().checkContactPhotoUploaded(count, username, timestamp, enterCode);
    }

    public ApiResult checkFrequentContact(String frequent_mobile) {
        return helperServiceApiClient().checkFrequentContact(frequent_mobile);
    }

    public JSONObject checkImRegStatus(ArrayList<String> userList) {
        // The list object itself is handed to NetInterfaceClient; nothing is copied or checked
        // here.
        return helperNetInterfaceClient().checkImRegStatus(userList);
    }

    /** Reports this device's sign-in; the answer carries the newest version of the app (objects[0]). */
    public ApiResult reportLoginDevice() {
        return helperNetInterfaceClient().reportLoginDevice();
    }

    public ApiResult checkNicknameAvailable(String userId, String nickName) {
        return helperNetInterfaceClient().checkNicknameAvailable(userId, nickName);
    }

    public ApiResult deleteAccountJob(String jid) {
        return helperServiceApiClient().deleteAccountJob(jid);
    }

    public ApiResult deleteEduExperience(String eid) {
        return helperServiceApiClient().deleteEduExperience(eid);
    }

    public String downloadExpression(String mobile) {
        return helperServiceApiClient().downloadExpression(mobile);
    }

    public ApiResult downloadGroupMsg(String groupId, String start_time, String end_time, String filter_msgId) {
        return helperApiRequestClient().downloadGroupMsg(groupId, start_time, end_time, filter_msgId);
    }

    public ApiResult downloadLatelyMessages() {
        return helperServiceApiClient().downloadLatelyMessages();
    }

    public ApiResult downloadMessages(String startTime, String endTime) {
        return helperNetInterfaceClient().downloadMessages(startTime, endTime);
    }

    public JSONObject fetchAccessKeyStep1() {
        // Step 1 and step 2 are separate calls into the same ServerApi instance. This class does
        // not chain them, so a caller that needs both makes both calls.
        return helperServerApi().fetchAccessKeyStep1();
    }

    public JSONObject fetchAccessKeyStep2() {
        return helperServerApi().fetchAccessKeyStep2();
    }

    public ApiResult getAccountBackground() {
        return helperServiceApiClient().getAccountBackground();
    }

    public ApiResult getAppClasses() {
        return helperServiceApiClient().getAppClasses();
    }

    public ApiResult getAppList(String enterCode, String empId, String mobile, String classname, String classlevel, String sortFields, int startPage, int count) {
        // Routed straight to cacheHelper, so it uses the same ApiClient instance as the envelope
        // methods in this class.
        return helperApiClient().getAppList(enterCode, empId, mobile, classname, classlevel, sortFields, startPage, count);
    }

    public ApiResult getAppTemplateInfo(String enter_code, int temp_type) {
        return helperServiceApiClient().getAppTemplateInfo(enter_code, temp_type);
    }

    public ApiResult getAppVersionInfo(final String app_id) {
        return helperServiceApiClient().getAppVersionInfo(app_id);
    }

    public String getContactBackground(String phone) {
        return helperServerApiClient().getContactBackground(phone);
    }

    public JSONObject getContactsUpdate(String serverUrl, String mobile, String passwd, String lastTime_string) {
        return helperServerApiClient().getContactsUpdate(serverUrl, mobile, passwd, lastTime_string);
    }

    public ApiResult getFrequentContacts(final String pageSize, final String pageNo) {
        return helperServiceApiClient().getFrequentContacts(pageSize, pageNo);
    }

    public ArrayList<LoadingBGInfo> getLoadingBackgrounds(String account) {
        // Returns ServerApi's list directly rather than wrapping it in an ApiResult.
        return helperServerApi().getLoadingBackgrounds(account);
    }

    public ApiResult getPersonLevel2List(String pagesize, String rmid, JSONArray search, String offset) {
        return helperServiceApiClient().getPersonLevel2List(pagesize, rmid, search, offset);
    }

    public ApiResult getPersonTypes(final String personType) {
        return helperServiceApiClient().getPersonTypes(personType);
    }

    public ApiResult getPersonalAppList(String enter_code, String empid, String bind_phone) {
        return helperServerApiClient().getPersonalAppList(enter_code, empid, bind_phone);
    }

    public ApiResult getPrivateConfig() {
        // Also served by cacheHelper directly, not by one of the lazily built helpers.
        return helperApiClient().getPrivateConfig();
    }

    public ApiResult getRoomNameByDep(String enterCode, String depCode) {
        return helperApiRequestClient().getRoomNameByDep(enterCode, depCode);
    }

    public ApiResult getShareTemplate(String shareType) {
        return helperServiceApiClient().getShareTemplate(shareType);
    }

    public ApiResult getShareUrl(String type, String url) {
        return helperNetInterfaceClient().getShareUrl(type, url);
    }

    public ApiResult getUserInfo(String... mobile) {
        // The varargs array is passed on as one String[]. A call with no numbers therefore passes
        // an empty array, not null.
        return helperServiceApiClient().getUserInfo(mobile);
    }

    public ApiResult installApp(String enterCode, String emp_id, String mobile, String appId, String appType, String opt) {
        // Same kinds of arguments as addAppInstall, but sent through ApiRequestClient.
        return helperApiRequestClient().installApp(enterCode, emp_id, mobile, appId, appType, opt);
    }

    public ApiResult listPersonLevel1(String pagesize, String rmid, String cpage) {
        return helperApiRequestClient().listPersonLevel1(pagesize, rmid, cpage);
    }

    public ApiResult openBusiness(String busNumber) {
        return helperServerApi().openBusiness(busNumber);
    }

    public ApiResult putBusinessOpen(String mobile, Map<String, String> busiList) {
        return helperServiceApiClient().putBusinessOpen(mobile, busiList);
    }

    public JSONObject queryContactPhoto(String username, String flag, String reserved) {
        // Returns ServiceApiClient's raw JSONObject. queryByParams below wraps the same call into
        // an ApiResult.
        return helperServiceApiClient().queryContactPhoto(username, flag, reserved);
    }

    public ApiResult queryDefault(String newUserName) {
        return helperServerApiClient().queryDefault(newUserName);
    }

    public ApiResult queryDepRoomRelation(String enterCode, String mobile, String allFlag, String depId) {
        return helperApiRequestClient().queryDepRoomRelation(enterCode, mobile, allFlag, depId);
    }

    public ApiResult queryDeveloperApps(String enterId, String authorId, String userId, int pageIndex, int pageCount) {
        return helperServiceApiClient().queryDeveloperApps(enterId, authorId, userId, pageIndex, pageCount);
    }

    public ApiResult queryFullInteract(String number) {
        return helperServiceApiClient().queryFullInteract(number);
    }

    public ApiResult queryIsInstalled(String number) {
        return helperServiceApiClient().queryIsInstalled(number);
    }

    public ApiResult queryLocationAuthorize(String simId) {
        return helperApiRequestClient().queryLocationAuthorize(simId);
    }

    public ApiResult queryNickname(String session) {
        return helperServerApi().queryNickname(session);
    }

    public ApiResult queryOfflineMsgNotify() {
        return helperNetInterfaceClient().queryOfflineMsgNotify();
    }

    public ApiResult queryPositioning(String session) {
        return helperServerApi().queryPositioning(session);
    }

    public JSONObject queryServerContact(String sessionId) {
        return helperServerApi().queryServerContact(sessionId);
    }

    public ApiResult querySwitchState(String username, String switchType) {
        return helperServiceApiClient().querySwitchState(username, switchType);
    }

    public ApiResult querySyncStorage() {
        return helperNetInterfaceClient().querySyncStorage();
    }

    public JSONObject registerContact(String username, String password) {
        return helperServerApi().registerContact(username, password);
    }

    public ApiResult removePersonReport(String rmobile, String reason, String other) {
        return helperServiceApiClient().removePersonReport(rmobile, reason, other);
    }

    public ApiResult reportP2pMsgMark(final ArrayList<MessageForTxtFile> msgs) {
        return helperServiceApiClient().reportP2pMsgMark(msgs);
    }

    public ApiResult reportShareResult(final String shareType, final String url) {
        return helperServiceApiClient().reportShareResult(shareType, url);
    }

    public ApiResult sendInvitation(String oncon_account, String phone, String inviteType) {
        return helperServiceApiClient().sendInvitation(oncon_account, phone, inviteType);
    }

    public ApiResult setAccountSecret(PrivateConfigInfo info) {
        return helperServiceApiClient().setAccountSecret(info);
    }

    public ApiResult setAttentionCompany(String enter_code, String optType) {
        return helperNetInterfaceClient().setAttentionCompany(enter_code, optType);
    }

    public ApiResult setBaseInfo(UserBaseInfoData data) {
        return helperServiceApiClient().setBaseInfo(data);
    }

    public ApiResult setEduExperience(EduExperienceData data) {
        return helperServiceApiClient().setEduExperience(data);
    }

    public ApiResult setFullInteract(String roomJid, String type) {
        return helperServerApiClient().setFullInteract(roomJid, type);
    }

    public ApiResult setJobExperience(WorkExperienceData data) {
        return helperServiceApiClient().setJobExperience(data);
    }

    public ApiResult setOfflineMsgNotify(String notifyType, String opType) {
        return helperApiRequestClient().setOfflineMsgNotify(notifyType, opType);
    }

    public ApiResult setPositioningState(String simId, String enable) {
        return helperServiceApiClient().setPositioningState(simId, enable);
    }

    public ApiResult setUserInfo(String sex, String location) {
        return helperServerApi().setUserInfo(sex, location);
    }

    public ApiResult switchTurn(String userId, String switchType, String turnType) {
        return helperNetInterfaceClient().switchTurn(userId, switchType, turnType);
    }

    public JSONObject syncGet(String account, String password, String deviceId, String lastTime, String nowTime, String number) {
        // Both sync calls return the raw JSONObject reply, so callers read its status themselves.
        return helperServiceApiClient().syncGet(account, password, deviceId, lastTime, nowTime, number);
    }

    public JSONObject syncPutContacts(String account, String password, String deviceId, String lastTime, String nowTime, ArrayList<PersonalContactData> contact) {
        return helperServiceApiClient().syncPutContacts(account, password, deviceId, lastTime, nowTime, contact);
    }

    public ApiResult updateAccountEdu(EduExperienceData data) {
        return helperServiceApiClient().updateAccountEdu(data);
    }

    public ApiResult updateAccountJob(WorkExperienceData data) {
        return helperServiceApiClient().updateAccountJob(data);
    }

    public String updateContactPassword(String userName, String oldPassword, String newPassword, String enterCode) {
        return helperServerApiClient().updateContactPassword(userName, oldPassword, newPassword, enterCode);
    }

    public ApiResult updateNickname(String username, String nickName) {
        return helperServerApi().updateNickname(username, nickName);
    }

    public JSONObject uploadContactPhoto(String filePartPath, String type, String pid) {
        // Returns ServerApiClient's raw JSONObject. updateByParams wraps it through replyResult.
        return helperServerApiClient().uploadContactPhoto(filePartPath, type, pid);
    }

    /** The user's blacklist (see NetInterfaceClient.queryBlacklist). */
    public ApiResult getBlackList() {
        return helperNetInterfaceClient().queryBlacklist();
    }

    public ApiResult getAccountBaseInfo() {
        return helperServiceApiClient().getAccountBaseInfo();
    }

    /** A person of the connections (see ApiClient.getPersonInfo). */
    public ApiResult getConnectionDetail(String rmid, String level) {
        // Served by cacheHelper directly.
        return helperApiClient().getPersonInfo(rmid, level);
    }

    /** The work and education background of a connection (see ServiceApiClient.getPersonBackground). */
    public ApiResult getConnectionBackground(String mobile) {
        return helperServiceApiClient().getPersonBackground(mobile);
    }

    /** One page of the connections of a level (see ServiceApiClient.getFriendsList). */
    public ApiResult getLevelConnections(String level, String pageSize, String lastRmid, String page, String rmid) {
        return helperServiceApiClient().getFriendsList(level, pageSize, lastRmid, page, rmid);
    }

    /** First-degree connections matching a filter (see NetInterfaceClient.searchConnections). */
    public ApiResult getDistOneConnections(String pageSize, String rmid, String filter, String page) {
        return helperNetInterfaceClient().searchConnections(pageSize, rmid, filter, page);
    }

    /** Second-degree connections matching a filter (see ApiRequestClient.searchPersonLevel2). */
    public ApiResult getDistTwoConnections(String pageSize, String rmid, String filter, String page) {
        return helperApiRequestClient().searchPersonLevel2(pageSize, rmid, filter, page);
    }

    /**
     * Posts an attendance sign record (see ApiClient.signAttendance): the enterprise, the signer
     * (mobile, or enterprise id for an enterprise sign), the type, device and signature go under
     * the names that ApiClient sends; the answer comes back as the SignOutResult that the screen reads.
     */
    public ApiResult signAttendance(String httpurl, UploadItem uploadItem, boolean toSplash, String netSidePublicKey) {
        // Before the call, each field is copied into the second name that ApiClient sends. The
        // original fields are left in place, so the item carries both names; for example,
        // enterCode "E1" also becomes corpId "E1".
        uploadItem.corpId = uploadItem.enterCode;
        uploadItem.signNotesId = uploadItem.mobile;
        uploadItem.notesId = uploadItem.enterId;
        uploadItem.signFlag = uploadItem.signType;
        uploadItem.imei = uploadItem.deviceId;
        uploadItem.appMac = uploadItem.sign;
        ApiResult result = helperApiClient().signAttendance(httpurl, uploadItem, toSplash, netSidePublicKey);
        // Only SignResult data is converted. Any other data, including none, leaves the result
        // unchanged.
        if (result.getData() instanceof SignResult) {
            SignResult sign = (SignResult) result.getData();
            SignOutResult out = new SignOutResult();
            out.signTime = sign.signTime;
            out.planTime = sign.planSignTime;
            out.signLoc = sign.officeLoc;
            // isLocValid equal to "0" gives locError "1". Any other value, null included, gives
            // null, because equals is called on the literal.
            out.locError = "0".equals(sign.isLocValid) ? "1" : null;
            // errorCode carries the sign's code only when result.isSuccess() is false. On success
            // it is null, even if the sign has a code.
            out.errorCode = result.isSuccess() ? null : sign.code;
            // The SignOutResult is stored as the sole element passed to setObjects.
            result.setObjects(new Object[]{out});
        }
        return result;
    }

    /** Version of the contact-sync format: a stored sync version that differs forces a full sync. */
    public static final String SYNC_VERSION = "1";

    /** Enterprises of the square matching the filters (see getCompanyList). */
    public ApiResult queryEnters(String enterId, String name, String type, String searchKw, String baseAddr,
                                 String lon, String lat, String distance, String page) {
        return getCompanyList(enterId, name, type, searchKw, baseAddr, lat, lon, distance, page);
    }

    /** One page of an enterprise's comments (see ApiClient.getCompanyComments). */
    public ApiResult getCompanyComments(String enterCode, String pageSize, String pageNo) {
        return helperApiClient().getCompanyComments(enterCode, pageSize, pageNo);
    }

    /** The menus of an enterprise (see ServerApi.getCompanyMenus). */
    public ApiResult getCompanyMenus(String enterCode) {
        return helperServerApi().getCompanyMenus(enterCode);
    }

    /** An enterprise's details as seen from the user's location (see ServiceApiClient.getCompanyDetail). */
    public ApiResult getCompanyDetail(String enterCode, String locationType, String latitude, String longitude) {
        return helperServiceApiClient().getCompanyDetail(enterCode, locationType, latitude, longitude);
    }

    /** Binds a new mobile to the account with the code sent to it (see ApiClient.updateMobile). */
    public ApiResult bindPhone(String oldMobile, String newMobile, String code, String countryCode, String password) {
        return helperApiClient().updateMobile(oldMobile, newMobile, code, countryCode, password);
    }

    /** Sets a contact's label; the server's status, or null (see NetInterfaceClient.setContactLabel). */
    public String getResultCode(String userKey, String label, String sessionId) {
        return helperNetInterfaceClient().setContactLabel(userKey, label, sessionId);
    }

    /** Reports an app as uninstalled; the server's status, or null (see ServiceApiClient.reportAppUninstall). */
    public String checkResultCode(String enterCode, String empId, String mobile, String appId) {
        return helperServiceApiClient().reportAppUninstall(enterCode, empId, mobile, appId);
    }

    /** A contact's photo record (see queryContactPhoto), as a result holding the reply. */
    public ApiResult queryByParams(String username, String flag, String reserved) {
        // The raw reply from ServiceApiClient goes through replyResult, so a null reply gives
        // status "1" and no data.
        return replyResult(queryContactPhoto(username, flag, reserved));
    }

    /** Uploads a contact photo part (see uploadContactPhoto), as a result holding the reply. */
    public ApiResult updateByParams(String filePartPath, String type, String pid) {
        // Same wrapping as queryByParams, applied to ServerApiClient's upload reply.
        return replyResult(uploadContactPhoto(filePartPath, type, pid));
    }

    /** The state of the switchboard (see ApiRequestClient.querySwitchboard). */
    public ApiResult queryState() {
        return helperApiRequestClient().querySwitchboard();
    }

    /** The service addresses the server hands out (see ServiceApiClient.getServiceUrls). */
    public ApiResult queryConfig() {
        return helperServiceApiClient().getServiceUrls();
    }

    /** Which functions are switched on for the user (see ApiClient.getFunctionSwitches). */
    public ApiResult querySettings() {
        return helperApiClient().getFunctionSwitches();
    }

    /** Binds an outside account of codeType, named by codeValue, with the code sent (see bindOAccount). */
    public JSONObject requestByCode(String bindPhoneNumber, String codeType, String codeValue, String verCode) {
        // Goes through this class's bindOAccount and so reaches ApiRequestClient, with codeType as
        // the outside account type and codeValue as the account.
        return bindOAccount(bindPhoneNumber, codeType, codeValue, verCode);
    }

    /** Turns call forwarding of switchType for the user's own number to the user's own number. */
    public ApiResult switchTurn(String switchType) {
        // The bound mobile is read at call time, and the same value is passed as both userId and
        // turnType.
        String own = AccountData.getInstance().getBindphonenumber();
        return switchTurn(own, switchType, own);
    }

    /** The user's app groups (see ServerApi.getAppList). */
    public ApiResult getOnconAppList(String mobile) {
        return helperServerApi().getAppList(mobile);
    }

    /** One page of an app's comments (see ServiceApiClient.getAppDiscuss). */
    public ApiResult getComments(String enterCode, String appId, String appVersion, int page, int pageSize) {
        return helperServiceApiClient().getAppDiscuss(enterCode, appId, appVersion, page, pageSize);
    }

    /** The star counts and average grade of an app (see ApiRequestClient.calculateAppGrade). */
    public ApiResult getGradeStats(String enterCode, String appId) {
        return helperApiRequestClient().calculateAppGrade(enterCode, appId);
    }

    /** Posts a comment with a grade on an app (see ServiceApiClient.addAppDiscuss). */
    public ApiResult postComment(String enterCode, String appId, String appVersion, String content, int grade, int isAnonymous) {
        return helperServiceApiClient().addAppDiscuss(enterCode, appId, appVersion, content, grade, isAnonymous);
    }

    /** A reply as a result: its status ("1" when there is none) and the reply itself as data. */
    private static ApiResult replyResult(JSONObject reply) {
        // Unlike the envelope methods above, desc is stored with setMessage rather than setDesc.
        ApiResult result = new ApiResult();
        // A null reply and a reply whose status is missing or JSON null both give status "1" and
        // no data.
        if (reply == null || reply.isNull("status")) {
            result.setStatus("1");
            return result;
        }
        // optString turns a numeric status into text; for example, 0 becomes "0".
        result.setStatus(reply.optString("status"));
        result.setMessage(reply.optString("desc", ""));
        // The whole reply is kept as data[0], so callers can read fields beyond status and desc.
        result.setData(new Object[] { reply });
        return result;
    }
}
