/*
 * Wraps the conference server's JSON calls as methods that return an ApiResult. Each method builds
 * a request envelope with one of this class's two builders or with buildBasicRequest, adds its own
 * fields, and posts it to ApiUrls.CONF_API_URL with a type string and version that match the
 * envelope. queryConfList is the exception: it posts to NetInterface.common_https and returns a
 * list. Several methods write the reply into a ConfData, MemberPage, ConfMember or CallInfo that
 * the caller passes in, so those objects are shared state that these calls change. Each request
 * method catches and logs its own exceptions, so a failure never throws; it returns whatever
 * ApiResult was reached and may leave a shared object partly updated.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoConfApi extends BaseApi {
    /**
     * Version for most single-version calls. Those methods pass it to the builder but pass a
     * literal "1.0" to postOnRequestObjResult, so both values must change together.
     */
    public static final String VERSION = "1.0";

    public VideoConfApi(Context context) {
        super(context);
    }

    /** Posts a conference request; the reply's JSON object is the result's data. */
    public ApiResult postOnRequestObjResult(String url, String type, String version, JSONObject request) {
        // The type and version given here are separate from the ones inside the request body;
        // every caller passes the same pair to both.
        return postJsonResult(url, type, version, request);
    }

    /**
     * 获取视频会议相关信息
     *
     * @param confData
     */
    public ApiResult getConfInfo(ConfData confData) {
        // Fetches the conference named by confData.confNo and writes the reply into that same
        // object, so the caller's ConfData is both input and output. The returned ApiResult is the
        // one from the post, or a fresh one if building or posting threw. Parsing runs whenever
        // data is non-null, without checking isSuccess.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile("2.0", "video_conf_get_conf_info");

            request.put("conf_id", confData.confNo);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_get_conf_info", "2.0", request);
            JSONObject result = (JSONObject) apiResult.getData();

            if (result != null) {
                // Reply keys map onto differently named fields: meeting_id fills subject and
                // serialize_num fills confUrl. Other methods later send subject back as meetingId.
                confData.subject = result.has("meeting_id") ? result.getString("meeting_id") : "";
                confData.confUrl = result.has("serialize_num") ? result.getString("serialize_num") : "";
                confData.confState = result.has("conf_status") ? result.getString("conf_status") : "";
                // A missing conf_mode counts as "1". Only "1" or "2" overwrite confMode; any other
                // value, for example "3", leaves the previous mode in place.
                String confMode = result.has("conf_mode") ? result.getString("conf_mode") : "1";
                if ("1".equals(confMode) || ("2".equals(confMode))) {
                    confData.confMode = confMode;
                }
                confData.confPass = result.has("conf_pass") ? result.getString("conf_pass") : "";
                // Defaults for absent keys differ by field: "0" for muteMode, "1" for joinMode,
                // shareScreenRight and firstEnterHost, and "" for the string fields in between.
                confData.muteMode = result.has("muteMode") ? result.getString("muteMode") : "0";
                confData.joinMode = result.has("joinMode") ? result.getString("joinMode") : "1";
                confData.hostMobile = result.has("meetingHost") ? result.getString("meetingHost") : "";
                confData.meetingHostFirst = result.has("meetingHostFirst") ? result.getString("meetingHostFirst") : "";
                confData.shareScreenRight = result.has("shareScreenRight") ? result.getString("shareScreenRight") : "1";

                confData.firstEnterHost = result.has("firstEnterHost") ? result.getString("firstEnterHost") : "1";
                // Keys and fields differ here too: recordableList fills speakMode and recorder
                // fills liveUserMobile.
                confData.speakMode = result.has("recordableList") ? result.getString("recordableList") : "";
                confData.recordRight = result.has("recordRight") ? result.getString("recordRight") : "";
                confData.recordState = result.has("recordState") ? result.getString("recordState") : "";
                confData.liveUserMobile = result.has("recorder") ? result.getString("recorder") : "";

                confData.subjectUrl = result.has("confSubject") ? result.getString("confSubject") : "";

                // These two fields also check isNull, so a JSON null becomes "" instead of being
                // read as a value.
                confData.setShareMobile((result.has("shareMobile") && !result.isNull("shareMobile")) ?
                        result.getString("shareMobile") : "");
                confData.setMainScreen((result.has("mainScreen") && !result.isNull("mainScreen")) ?
                        result.getString("mainScreen") : "");
                // A count is parsed only when the field is present, not JSON null, non-empty and
                // made of digits. Otherwise it becomes 0.
                confData.onlineCount =
                        (result.has("onlineCount") && !result.isNull("onlineCount") && StringUtils2.isDigits(result.getString("onlineCount"))) ?
                                Integer.parseInt(result.getString("onlineCount")) : 0;
                // A digit run too large for an int makes parseInt throw NumberFormatException; the
                // outer catch logs it, and every field after that point keeps its previous value.
                confData.offlineCount =
                        (result.has("offlineCount") && !result.isNull("offlineCount") && StringUtils2.isDigits(result.getString("offlineCount"))) ?
                                Integer.parseInt(result.getString("offlineCount")) : 0;

                // 会议语音URL有两个，分别保存
                confData.voiceUrlPrimary = result.has("meetingVoiceUrl") ? result.getString("meetingVoiceUrl") : "";
                confData.voiceUrl2 = result.has("meetingVoiceUrl2") ? result.getString("meetingVoiceUrl2") : "";
                // Merges memList into confData.members by mobile and never removes anyone. With a
                // current list [A] and a reply [A, B], A is updated in place and marked change, B
                // is appended and marked add, and members missing from the reply stay as they
                // were.
                if (result.has("memList")) {
                    JSONArray jsonArray = result.getJSONArray("memList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // JSON null entries are skipped, so getJSONObject is never called on
                            // them.
                            if (jsonArray.get(i) != null && !jsonArray.isNull(i)) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ConfMember member = new ConfMember();
                                member.parseJson(jsonObject);

                                // findMember is keyed on the parsed mobile, so parseJson must set
                                // it before this lookup.
                                ConfMember curMember = confData.findMember(member.mobile);
                                if (curMember == null) {
                                    member.changeType = ConfMember.MemberChange.add;
                                    confData.members.add(member);
                                } else {
                                    curMember.changeType = ConfMember.MemberChange.change;
                                    curMember.copyFrom(member);
                                }
                                // liveMembers is keyed by mobile and follows each reply entry: a
                                // live member's info is put, replacing any earlier entry, and a
                                // non-live member is removed. The info comes from the freshly
                                // parsed member, not from the merged one.
                                if (member.isLive()) {
                                    confData.liveMembers.put(member.mobile, member.getLiveInfo());
                                } else {
                                    confData.liveMembers.remove(member.mobile);
                                }
                            }
                        }
                    }
                }

                // 是否开启直播
                confData.meetingLiveState = result.has("meetingLiveState") ? result.getString("meetingLiveState") : "0";

                // 是否直播
                if (result.has("meetingLiveInfo")) {
                    // liveMobiles is cleared only when meetingLiveInfo is present; without that
                    // key the previous list stays. After clearing it holds at most one id, taken
                    // from liveUserId.
                    confData.liveMobiles.clear();
                    // getJSONObject throws if the value is not an object; the catch then logs it
                    // and the method returns with liveMobiles already emptied.
                    JSONObject jsonObject = result.getJSONObject("meetingLiveInfo");
                    if (jsonObject.has("liveUserId")) {
                        confData.liveMobiles.add(jsonObject.getString("liveUserId"));
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Builds the common envelope for most calls: a random id, the given version and type, action
     * "request", the package name as appid, the stored enter code, and the bound phone number as
     * fromusername. If any put throws, the exception is logged and the partly filled object is
     * returned, and callers still post it.
     */
    @Override
    public JSONObject buildRequestWithSessionAndMobile(String version, String func) {
        JSONObject request = new JSONObject();
        try {
            // Concatenating with "" sends the id as a JSON string rather than a number.
            request.put("id", "" + randomId());
            request.put("version", version);
            request.put("type", func);
            request.put("action", "request");
            request.put("appid", BaseApi.getAppPackageName());
            request.put("enter_code", MyApplication.getInstance().settingsStore.getEnterCode());
            request.put("fromusername", AccountData.getInstance().getBindphonenumber());
        } catch (Exception e) {
            Log.logException(e);
        }
        return request;
    }

    /**
     * 邀请通知
     *
     * @param conferenceId    全局会议id
     * @param invitemobile    被通知的成员
     * @param membernotifymsg 通知类型
     */
    public ApiResult inviteNotify(String conferenceId, String invitemobile,
                                  String membernotifymsg) {
        // Sends a notification of the given type about conferenceId to invitemobile, which goes in
        // tousername. The reply is returned without parsing.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION, "video_conf_invite_notify");
            request.put("conf_id", conferenceId);
            request.put("tousername", invitemobile);
            request.put("notify_type", membernotifymsg);

            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_invite_notify", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 会议成员操作
     *
     * @param operate
     * @param conferenceId
     * @param memberId
     */
    public ApiResult memberOp(String operate, String conferenceId, String memberId) {
        // Forwards a single operate code for a single member as given; nothing in the reply is
        // parsed.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION, "video_conf_member_op");
            request.put("operate", operate);
            request.put("conf_id", conferenceId);
            request.put("memberid", memberId);

            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_member_op", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 视频会议成员操作
     *
     * @param opt_type     操作标识
     * @param conferenceId 全局会议id
     * @param mobile       被操作的成员
     */
    public ApiResult setMemberOptList(String opt_type, String conferenceId, String mobile) {
        // Unlike memberOp, this sends version 2.0 of the same type and uses
        // buildRequestWithClientVersion, so the envelope carries client_version and opt_user_id
        // instead of fromusername.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithClientVersion("2.0", "video_conf_member_op");
            request.put("conf_id", conferenceId);

            // opt_list holds one object with userid and opt_type, not an array, so each call acts
            // on exactly one member.
            JSONObject memObjOpt = new JSONObject();
            memObjOpt.put("userid", mobile);
            memObjOpt.put("opt_type", opt_type);
            request.put("opt_list", memObjOpt);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_member_op", "2.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 设置会议成员角色
     *
     * @param conferenceId
     * @param mobile
     * @param role
     * @return ApiResult
     */
    public ApiResult setMemberRole(String conferenceId, String mobile, String role) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION, "video_conf_member_role_op");

            request.put("conf_id", conferenceId);
            // The acting user goes in opt_user_id, while the target member and the new role go in
            // userlist. Like opt_list, userlist is a single object rather than an array.
            request.put("opt_user_id", AccountData.getInstance().getBindphonenumber());
            JSONObject memObjOpt = new JSONObject();
            memObjOpt.put("user_id", mobile);
            memObjOpt.put("user_role", role);
            request.put("userlist", memObjOpt);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_member_role_op", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 会议成员管理
     *
     * @param opt_type1    操作类型
     * @param conferenceId 全局会议id
     * @param urlSerial    会议序列号
     * @param mobile       被操作的成员电话号码
     */
    public ApiResult manageMember(String opt_type1, String conferenceId, String urlSerial, String mobile) {
        // Sends the conference's serialize number along with its id; getConfInfo stores that
        // number in confData.confUrl.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION, "video_conf_member_manage");
            request.put("opt_type", opt_type1);
            request.put("conf_id", conferenceId);
            request.put("serialize_num", urlSerial);
            request.put("tousername", mobile);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_member_manage", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 切换会议模式
     *
     * @param conferenceId 全局会议id
     * @param confMode     会议模式
     * @param video_type
     */
    public ApiResult changeConfMode(String conferenceId, String confMode, String video_type) {
        ApiResult apiResult = new ApiResult();
        try {
            // Starts from buildBasicRequest instead of this class's builders and adds the acting
            // user explicitly as userId. The keys here are camelCase (confId, confMode) rather
            // than conf_id.
            JSONObject request = buildBasicRequest(VERSION,
                    "video_conf_mode_change");
            request.put("confId", conferenceId);
            request.put("confMode", confMode);
            request.put("userId", AccountData.getInstance().getBindphonenumber());
            request.put("video_type", video_type);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_mode_change", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 获取开启共享文字
     */
    public ApiResult queryClientShare(String confId) {
        // Asks for share text with the current user's uuid as sharerId. On success, a non-null
        // shareText string is stored with setResult; an absent or null shareText leaves the
        // ApiResult as posted. If data were null on success, the cast-and-has chain would throw
        // NullPointerException, which is caught and logged.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION,
                    "video_conf_client_share_query");
            request.put("confId", confId);
            request.put("sharerId", AccountData.getInstance().getOnconUuid());
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_client_share_query", "1.0", request);
            if (apiResult.isSuccess() && ((JSONObject) apiResult.getData()).has("shareText")) {
                if (!((JSONObject) apiResult.getData()).isNull("shareText")) {
                    apiResult.setResult((Object) ((JSONObject) apiResult.getData()).getString("shareText"));
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 获取开启共享文字
     */
    public ApiResult queryShareByReservation(String reservationId) {
        // Same query as queryClientShare, but keyed by reservationid instead of confId and sent as
        // version 2.0.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile("2.0",
                    "video_conf_client_share_query");
            request.put("reservationid", reservationId);
            request.put("sharerId", AccountData.getInstance().getOnconUuid());
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_client_share_query", "2.0", request);
            if (apiResult.isSuccess() && ((JSONObject) apiResult.getData()).has("shareText")) {
                if (!((JSONObject) apiResult.getData()).isNull("shareText")) {
                    apiResult.setResult((Object) ((JSONObject) apiResult.getData()).getString("shareText"));
                }
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }

        return apiResult;
    }

    /**
     * Builds the envelope like buildRequestWithSessionAndMobile, but adds AppConfig.CLIENT_VERSION
     * as client_version and puts the bound number in opt_user_id instead of fromusername.
     * setMemberOptList and queryUserLiveMode use it. Exceptions are logged and the partial object
     * is returned.
     */
    public JSONObject buildRequestWithClientVersion(String version, String func) {
        JSONObject request = new JSONObject();
        try {
            request.put("id", "" + randomId());
            request.put("version", version);
            request.put("type", func);
            request.put("action", "request");
            request.put("appid", BaseApi.getAppPackageName());
            request.put("enter_code", MyApplication.getInstance().settingsStore.getEnterCode());
            request.put("client_version", AppConfig.CLIENT_VERSION);
            request.put("opt_user_id", AccountData.getInstance().getBindphonenumber());
        } catch (Exception e) {
            Log.logException(e);
        }
        return request;
    }

    /**
     * Sends the current user's microphone request state as optMic for confId; the string is
     * forwarded unchanged.
     */
    public ApiResult applyMic(String confId, String appLySpeakState) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION,
                    "video_conf_client_mic_apply");
            request.put("confId", confId);
            request.put("userId", AccountData.getInstance().getBindphonenumber());
            request.put("optMic", appLySpeakState);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_client_mic_apply", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }

        return apiResult;
    }

    /**
     * 销毁会议
     *
     * @param conferenceId 全局会议id
     * @param meetingId    会议序列号
     */
    public ApiResult destroyConf(String conferenceId, String meetingId) {
        // Ends the conference identified by both its id and its meeting id, naming the current
        // user as userId.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION, "video_conf_destroy");
            request.put("confId", conferenceId);
            request.put("meetingId", meetingId);
            request.put("userId", AccountData.getInstance().getBindphonenumber());
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_destroy", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 设置为主屏会场
     *
     * @param conferenceId 全局会议id
     * @param mobile       设为主屏的成员
     */
    public ApiResult setMainScreen(String conferenceId, String mobile) {
        // Here userId is the member chosen for the main screen, not the caller. getConfInfo
        // separately fills confData.setMainScreen from the reply's mainScreen.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION, "video_conf_main_screenno_opt");
            request.put("confId", conferenceId);
            request.put("userId", mobile);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_main_screenno_opt", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 视频会议中成员退出
     *
     * @param conferenceId
     * @param meetingId
     */

    public ApiResult exitMember(String conferenceId, String meetingId) {
        ApiResult apiResult = new ApiResult();
        try {
            // Reports the current user leaving. Like changeConfMode, it starts from
            // buildBasicRequest.
            JSONObject request = buildBasicRequest(VERSION, "video_conf_member_exit");
            request.put("confId", conferenceId);
            request.put("meetingId", meetingId);
            request.put("userId", AccountData.getInstance().getBindphonenumber());
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_member_exit", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 视频会议操作
     *
     * @param conferenceId 全局会议id
     * @param opt_type     操作标识
     */
    public ApiResult confOperation(String conferenceId, String opt_type) {
        ApiResult apiResult = new ApiResult();
        try {
            // Forwards one optType for the whole conference, with the current user as the actor.
            JSONObject request = buildBasicRequest(VERSION, "video_conf_opt");
            request.put("confId", conferenceId);
            request.put("userId", AccountData.getInstance().getBindphonenumber());
            request.put("optType", opt_type);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_opt", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Queries live share info by reservation id. On success, shareText goes to the result through
     * setResult and shareUrl to the extra through setExtra. Each is set only when present and
     * non-null, independently of the other.
     */
    public ApiResult queryLiveShare(String confId, String reservationid) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION, "videolive_share_query");
            request.put("reserveId", reservationid);
            request.put("sharerId", AccountData.getInstance().getOnconUuid());
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "videolive_share_query", "1.0", request);
            if (apiResult.isSuccess()) {
                if (((JSONObject) apiResult.getData()).has("shareText")) {
                    if (!((JSONObject) apiResult.getData()).isNull("shareText")) {
                        apiResult.setResult((Object) ((JSONObject) apiResult.getData()).getString("shareText"));
                    }
                }
                if (((JSONObject) apiResult.getData()).has("shareUrl")) {
                    if (!((JSONObject) apiResult.getData()).isNull("shareUrl")) {
                        apiResult.setExtra((Object) ((JSONObject) apiResult.getData()).getString("shareUrl"));
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Rebuilds confData.talkingMembers from live_list and confData.waitingMembers from
     * unlive_list, as MemberItem entries. Both lists are cleared only when the reply contains
     * data, so a reply without data leaves the previous lists in place.
     */
    public ApiResult getLiveList(ConfData confData) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile("2.0",
                    "video_conf_get_live_list");
            // The builder has already set appid with the same call; this put writes it again.
            request.put("appid", BaseApi.getAppPackageName());
            request.put("conf_id", confData.confNo);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_get_live_list", "2.0", request);
            JSONObject result = (JSONObject) apiResult.getData();

            if (result != null && result.has("data")) {
                confData.talkingMembers.clear();
                confData.waitingMembers.clear();

                JSONObject data = result.getJSONObject("data");
                // getJSONArray throws when a list key is missing. Because the lists were cleared
                // first, a missing live_list leaves both lists empty, and a missing unlive_list
                // leaves only the talking members filled.
                JSONArray jsonArray = data.getJSONArray("live_list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MemberItem member = new MemberItem();
                        member.parseJson(jsonObject);
                        confData.talkingMembers.add(member);
                    }
                }

                jsonArray = data.getJSONArray("unlive_list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MemberItem member = new MemberItem();
                        member.parseJson(jsonObject);
                        confData.waitingMembers.add(member);
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    public ApiResult getInfoForShare(ConfData confData) {
        ApiResult apiResult = new ApiResult();
        try {
            // Looks up conference info by password alone. On success, fillConfInfo writes the
            // reply into the caller's ConfData.
            JSONObject request = buildBasicRequest("1.0", "video_conf_info_for_share");
            request.put("confPass", confData.confPass);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_info_for_share", "1.0", request);
            if (apiResult.isSuccess()) {
                confData.fillConfInfo((JSONObject) apiResult.getData());
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Resolves a conference id from its password. On success, a non-null confId string becomes the
     * result through setResult; otherwise the ApiResult is returned as posted.
     */
    public ApiResult getConfIdByPass(String pass) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile("1.0", "video_confId_by_confPass");
            request.put("confPass", pass);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_confId_by_confPass", "1.0", request);
            if (apiResult.isSuccess() && ((JSONObject) apiResult.getData()).has("confId")) {
                if (!((JSONObject) apiResult.getData()).isNull("confId")) {
                    apiResult.setResult((Object) ((JSONObject) apiResult.getData()).getString("confId"));
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Refreshes confData.confPass. Whenever data is non-null the field is overwritten, with ""
     * when conf_pass is absent, regardless of isSuccess.
     */
    public ApiResult getConfPass(ConfData confData) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION,
                    "video_conf_get_conf_pass");
            request.put("conf_id", confData.confNo);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_get_conf_pass", "1.0", request);
            JSONObject result = (JSONObject) apiResult.getData();

            if (result != null) {
                confData.confPass = result.has("conf_pass") ? result.getString("conf_pass") : "";
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 处理视频会议内申请发言状态
     *
     * @param confId
     * @param userId
     * @param optType
     * @param bizId
     */
    public ApiResult handleMicApply(String confId, String userId, String optType, String bizId) {
        // Answers a member's microphone request: userId is that member, optUserId is the current
        // user, and optType and bizId are forwarded as given.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithSessionAndMobile(VERSION,
                    "video_conf_client_mic_apply_handle");
            request.put("confId", confId);
            request.put("userId", userId);
            request.put("optUserId", AccountData.getInstance().getBindphonenumber());
            request.put("optType", optType);
            request.put("bizId", bizId);

            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_client_mic_apply_handle", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 查询当前用户的会议列表
     */
    public ArrayList<ConfData> queryConfList() {
        // Returns a new list, never null. It is empty when the reply is blank, lacks conflist, or
        // holds an empty conflist, and an exception midway keeps the entries added before it.
        // Unlike the other methods, this one posts through postJson to NetInterface.common_https
        // and parses the raw string itself.
        ArrayList<ConfData> confList = new ArrayList<>();
        try {
            JSONObject request = buildBasicRequest("2.0", "m1_video_conf_query");
            // The mobile comes from ConnectionManager's username rather than from AccountData.
            request.put("mobile", ConnectionManager.getInstance().getUsername());
            String result = postJson(NetInterface.common_https, "m1_video_conf_query", "2.0",
                    request);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.has("conflist") && !jsonResult.isNull("conflist")
                        && jsonResult.getJSONArray("conflist").length() > 0) {
                    JSONArray jsonArray = jsonResult.getJSONArray("conflist");
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        ConfData confData = new ConfData();
                        // confNo must be read before the member loop, because itemObject is
                        // reassigned to each member object inside that loop.
                        confData.confNo = itemObject.getString("confno");
                        // A conference entry without memlist makes getJSONArray throw; the catch
                        // ends the whole scan, so that conference and every later one are dropped.
                        JSONArray member = itemObject.getJSONArray("memlist");
                        if (member != null && member.length() > 0) {
                            for (int j = 0; j < member.length(); j++) {
                                itemObject = member.getJSONObject(j);
                                ConfMember mem = new ConfMember();
                                mem.mobile = itemObject.getString("mobile");
                                // Only mobile is read from each memlist entry, and every listed
                                // member gets memberType "2".
                                mem.memberType = "2";
                                confData.members.add(mem);
                            }
                        }
                        confList.add(confData);
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return confList;
    }

    /**
     * 上报对共享屏幕消息的处理结果
     *
     * @param confId    会议号
     * @param meetingId 会议序列号
     * @param userId    主讲人
     * @param msgId     消息的ID号
     */
    public ApiResult reportScreenShareMsg(String confId, String meetingId, String userId, String msgId) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildBasicRequest(VERSION,
                    "video_conf_screen_share_msg_report");
            request.put("confId", confId);
            request.put("meetingId", meetingId);
            request.put("userId", userId);
            request.put("msgId", msgId);
            // res carries this client's tag from ChatMessageUtils2.
            request.put("res", ChatMessageUtils2.getClientTag());
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_screen_share_msg_report", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Sends caller, target and closeCall from callInfo. On success, the reply is parsed back into
     * the same CallInfo.
     */
    public ApiResult queryCallDoing(CallInfo callInfo) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildBasicRequest("1.0", "media_call_doing_query");
            request.put("caller", callInfo.caller);
            request.put("target", callInfo.target);
            request.put("closeCall", callInfo.closeCall);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "media_call_doing_query", "1.0", request);
            if (apiResult.isSuccess()) {
                callInfo.parseJson((JSONObject) apiResult.getData());
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 实时视频会议成员名称设置
     */
    public ApiResult setMemberName(ConfData confData, ConfMember member, String memberName) {
        // meetingId comes from confData.subject, so it carries whatever getConfInfo or other code
        // last stored there.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildBasicRequest(VERSION,
                    "video_conf_member_name_set");

            request.put("confId", confData.confNo);
            request.put("meetingId", confData.subject);
            request.put("memberName", memberName);
            request.put("mobile", member.mobile);
            request.put("optUserId", AccountData.getInstance().getBindphonenumber());

            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_member_name_set", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 获取未入会成员列表
     */

    public ApiResult getNoJoinList(ConfData confData, MemberPage memPage) {
        // Requests one page of members who have not joined, using memPage's pageNum and pageSize.
        // memPage parses the page, and its total is copied into confData.offlineCount, replacing
        // the count that getConfInfo set.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildBasicRequest(VERSION, "video_conf_member_nojoin_list");
            request.put("confId", confData.confNo);
            request.put("meetingId", confData.subject);
            request.put("pageNum", memPage.pageNum);
            request.put("pageSize", memPage.pageSize);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_member_nojoin_list", "1.0", request);

            JSONObject result = (JSONObject) apiResult.getData();
            if (result != null && result.has("data")) {
                memPage.parseJson(result.getJSONObject("data"));
                confData.offlineCount = memPage.total;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * 查询用户的直播模式
     *
     * @param confId
     * @param useCamera
     * @param referer
     */
    public ApiResult queryLiveMode(String confId, boolean useCamera, String referer) {
        // An empty reservation id makes queryUserLiveMode leave reservationid out of the request.
        return queryUserLiveMode(confId, useCamera, referer, "");
    }

    /**
     * Puts a new ConfData in the result instead of updating one the caller holds; most of its
     * fields are set only when the reply contains them.
     */
    public ApiResult queryUserLiveMode(String confId, boolean useCamera, String referer, String reservationid) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildRequestWithClientVersion("1.0",
                    "video_conf_user_live_mode_query");
            request.put("conf_id", confId);
            // The microphone value comes only from settings. The camera is "1" only when useCamera
            // and the camera setting are both true, so useCamera false with the setting on sends
            // "0".
            String optMic = MyApplication.getInstance().settingsStore.isMicOn() ? "1" : "0";
            request.put("optMic", optMic);
            String optCamera = (useCamera && MyApplication.getInstance().settingsStore.isCameraOn()) ? "1" : "0";
            request.put("optCamera", optCamera);
            request.put("resource", ChatMessageUtils2.getClientTag());
            // The enter code is sent twice: once as enter_code from the builder and once as
            // enterCode here.
            request.put("enterCode", MyApplication.getInstance().settingsStore.getEnterCode());
            request.put("referer", referer);
            if (!TextUtils.isEmpty(reservationid)) {
                request.put("reservationid", reservationid);
            }
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_user_live_mode_query", "1.0", request);
            JSONObject result = (JSONObject) apiResult.getData();

            if (apiResult.isSuccess() && result != null) {
                ConfData confData = new ConfData();
                // Reply keys map onto differently named fields: memberJoinMode fills freeMode,
                // joinSpanModeTime fills maxMembers, webRTCNum fills memberLimit, live_url fills
                // voiceUrl and shareScreenMsgReport fills audioEnabled.
                if (result.has("memberJoinMode") && !result.isNull("memberJoinMode")) {
                    confData.freeMode = result.getString("memberJoinMode");
                }
                // Count fields are read only when the value is non-empty and digits-only.
                if (result.has("joinSpanModeTime") && !result.isNull("joinSpanModeTime")
                        && StringUtils2.isDigits(result.getString("joinSpanModeTime"))) {
                    // getInt is reached only after the digit check, so a value stored as text is
                    // read only when it is all digits.
                    confData.maxMembers = result.getInt("joinSpanModeTime");
                }
                if (result.has("webRTCNum") && !result.isNull("webRTCNum")
                        && StringUtils2.isDigits(result.getString("webRTCNum"))) {
                    confData.memberLimit = result.getInt("webRTCNum");
                }
                if (result.has("live_mode") && !result.isNull("live_mode")) {
                    JSONObject mode = result.getJSONObject("live_mode");
                    confData.voiceUrl = mode.has("live_url") ? mode.getString("live_url") : "";
                }
                if (result.has("shareScreenMsgReport") && !result.isNull("shareScreenMsgReport")) {
                    confData.audioEnabled = result.getString("shareScreenMsgReport");
                }

                // 直播的第二个URL
                confData.voiceUrl2 = result.has("liveUrl2") ? result.getString("liveUrl2") : "";
                // A missing enableWebrtcPushStream gives false, and a missing liveUrl2 gives "".
                confData.speaking = result.has("enableWebrtcPushStream") ? result.getBoolean("enableWebrtcPushStream") : false;
                apiResult.setResult(confData);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    public ApiResult setMicCameraOpt(String confId, ConfMember member, String optMic,
                                     String optCamera) {
        // An empty optMic or optCamera is left out of the request, and the local member changes
        // only after a successful reply and only for the values sent. For example, optMic "1" with
        // optCamera "" sends and sets only the microphone.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildBasicRequest(VERSION, "video_conf_client_mic_camera_opt");
            request.put("confId", confId);
            request.put("userId", member.mobile);
            request.put("optUserId", AccountData.getInstance().getBindphonenumber());
            if (!TextUtils.isEmpty(optMic)) {
                request.put("optMic", optMic);
            }
            if (!TextUtils.isEmpty(optCamera)) {
                request.put("optCamera", optCamera);
            }
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_client_mic_camera_opt", "1.0", request);
            if (apiResult.isSuccess()) {
                if (!TextUtils.isEmpty(optMic)) {
                    member.setMicState(optMic);
                }
                if (!TextUtils.isEmpty(optCamera)) {
                    member.setCameraState(optCamera);
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Changes the current user's access mode, identifying the meeting by confNo and subject.
     */
    public ApiResult changeAccessMode(ConfData confData, String accessMode) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildBasicRequest(VERSION,
                    "video_conf_member_accessmode_change");

            request.put("confId", confData.confNo);
            request.put("meetingId", confData.subject);
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
            request.put("accessMode", accessMode);

            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_member_accessmode_change", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Closes the call described by caller, target and callType; the reply is returned unparsed.
     */
    public ApiResult closeCall(CallInfo callInfo) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildBasicRequest("1.0", "media_call_doing_close");
            request.put("caller", callInfo.caller);
            request.put("target", callInfo.target);
            request.put("callType", callInfo.callType);
            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "media_call_doing_close", "1.0", request);
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Fetches one page of members filtered by memPage.videoState, copies the page total into
     * confData.onlineCount, and merges the page into confData.members.
     */
    public ApiResult getMemberList(ConfData confData, MemberPage memPage) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildBasicRequest(VERSION, "video_conf_member_list");

            request.put("confId", confData.confNo);
            request.put("meetingId", confData.subject);
            request.put("pageNum", memPage.pageNum);
            request.put("pageSize", memPage.pageSize);
            request.put("videoState", memPage.videoState);

            apiResult = postOnRequestObjResult(ApiUrls.CONF_API_URL, "video_conf_member_list", "1.0", request);

            JSONObject result = (JSONObject) apiResult.getData();
            if (result != null && result.has("data")) {
                memPage.parseJson(result.getJSONObject("data"));
                confData.onlineCount = memPage.total;

                // The merge and the liveMembers updates match getConfInfo: a current list [A] plus
                // a page [A, B] leaves A changed and B added, and nobody is removed.
                for (ConfMember mem : memPage.members) {
                    ConfMember curMember = confData.findMember(mem.mobile);
                    if (curMember == null) {
                        mem.changeType = ConfMember.MemberChange.add;
                        confData.members.add(mem);
                    } else {
                        curMember.changeType = ConfMember.MemberChange.change;
                        curMember.copyFrom(mem);
                    }
                    if (mem.isLive()) {
                        confData.liveMembers.put(mem.mobile, mem.getLiveInfo());
                    } else {
                        confData.liveMembers.remove(mem.mobile);
                    }
                }
                // Sorting runs once after the whole page is merged, so newly appended members are
                // sorted too. It is skipped when the reply has no data.
                confData.sortMembers();
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }
}
