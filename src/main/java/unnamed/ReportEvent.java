/*
 * Records one network operation (its type, address, timing, request and response text, and media
 * figures by protocol), decides whether it should be reported, and serialises it to JSON. A caller
 * begins with startRequest or startDirect, which stamp startTime, then calls finishRequest to
 * stamp endTime and derive cost, then asks shouldReport and, if true, takes toString as the
 * payload. Thresholds come from the static operationTimeouts table keyed by request type and
 * shared by all instances, with timeoutMs as a fallback per instance. reset clears the timing and
 * text fields so one instance can be reused, while NetStatusBase supplies the network fields and
 * buildBaseJson.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class ReportEvent extends NetStatusBase {

    public String requestType;
    public String connAddress;
    //连接建立时间
    public long startTime = 0L;
    public long endTime = 0L;
    //连接耗时
    public long cost = 0L;
    public String requestStr;
    public String responseStr;
    public String errorInfo;
    /**
     * Defaults to https, so toString writes Base64 request and response text unless a constructor
     * or caller picks another protocol.
     */
    public String protocol = PROTOCOL_HTTPS;

    public String serverIp = "";
    /**
     * Written by toString only for sip, webrtc and rtmp; http and https events send startTime as
     * optTime instead.
     */
    public long optTime;
    public String congestionValue;
    public String delayTime;
    public String lossRatio;
    public String errorType;
    public String upCongestion;
    public String downCongestion;
    public String upFlow;
    public String downFlow;
    public String buffer;


    /**
     * All thresholds are milliseconds compared with cost in shouldReport.
     */
    public static final int SHORT_TIMEOUT_MS = 2000;
    public static final int CONNECT_TIMEOUT_MS = 2000;

    public static final int READ_TIMEOUT_MS = 5000;
    public static final int WRITE_TIMEOUT_MS = 5000;
    public static final int MEDIUM_TIMEOUT_MS = 3000;
    public static final int LONG_TIMEOUT_MS = 60000; // 长超时，一分钟
    public static final int LOCATION_TIMEOUT_MS = 30000;

    public static final String PROTOCOL_HTTP = "http";
    public static final String PROTOCOL_HTTPS = "https";
    public static final String PROTOCOL_SIP = "sip";
    public static final String PROTOCOL_WEBRTC = "webrtc";
    public static final String PROTOCOL_RTMP = "rtmp";
    public static final String PROTOCOL_TCP = "tcp";


    public static final String IM_CONN_LOGIN = "im_connlogin";  // im请求连接登录，此类型接口是流通的接口；
    public static final String SIP_LOGIN = "sip_login";
    public static final String SIP_CALL = "sip_call";
    public static final String SIP_UDP_CONN = "sip_udpconn"; //ping 接口
    public static final String TICKET_GRANTING_TICKET = "getTicketGrantingTicket";  // 登录

    // 业务层接口
    public static final String FILE_UPLOAD = "file_upload";
    public static final String FILE_DOWNLOAD = "file_download";
    public static final String MEETING_VIDEO_UPLOAD = "meeting_videostream_upload";
    public static final String MEETING_VIDEO_READ = "meeting_videostream_read";
    public static final String MEETING_VOICE_READ = "meeting_voicestream_read";

    public static final String LIVE_VIDEO_READ = "live_videostream_read";

    public static final String CMPASSPORT_PREFIX = "cmpassport_";
    public static final String CMPASSPORT_LOGIN_AUTH = CMPASSPORT_PREFIX + "loginAuth";
    public static final String CMPASSPORT_LOGIN = CMPASSPORT_PREFIX + "login";
    public static final String LOCATION_GET = "location_get";

    //正常情况下上报过滤条件
    public static HashMap<String, Integer> operationTimeouts = new HashMap<>();

    static {
        // 超时2s
        operationTimeouts.put("m1_send_verify_code", SHORT_TIMEOUT_MS);//注册登录时发送验证码
        operationTimeouts.put("m1_check_verify_code", SHORT_TIMEOUT_MS);//注册登录时校验验证码
        operationTimeouts.put("m1_register_via_mobile", SHORT_TIMEOUT_MS);//注册登录时进行注册
        operationTimeouts.put("m1_contact_photo_upload", SHORT_TIMEOUT_MS); //上传头像
        operationTimeouts.put("m1_contact_photo_isUpload", SHORT_TIMEOUT_MS); //判断是否需要重传头像
        operationTimeouts.put("get_onconme_applist", SHORT_TIMEOUT_MS); //获取托管app接口
        operationTimeouts.put("m1_contact_updatePwd", SHORT_TIMEOUT_MS); // 更新密码
        operationTimeouts.put("video_conf_reservation_add", SHORT_TIMEOUT_MS); // 视频会议预约添加接口
        operationTimeouts.put("video_conf_reservation_update", SHORT_TIMEOUT_MS); // 视频会议预约修改接口
        operationTimeouts.put("videolive_reserve_add", SHORT_TIMEOUT_MS); // 视频直播预约添加接口
        operationTimeouts.put("videolive_reserve_update", SHORT_TIMEOUT_MS); // 视频直播预约修改接口
        operationTimeouts.put("video_conf_member_list", SHORT_TIMEOUT_MS);// 获取视频会议成员列表
        operationTimeouts.put("m1_chatroom_members_query", SHORT_TIMEOUT_MS); //查询群成员接口
        operationTimeouts.put("m1_group_add", SHORT_TIMEOUT_MS); //创建群接口
        operationTimeouts.put("m1_group_update", SHORT_TIMEOUT_MS); //修改群信息接口
        operationTimeouts.put("m1_chatroom_dissolution", SHORT_TIMEOUT_MS); //群解散
        operationTimeouts.put("m1_group_search", SHORT_TIMEOUT_MS); //群搜索接口
        operationTimeouts.put("m1_chatroom_member_add", SHORT_TIMEOUT_MS); //群添加成员接口
        operationTimeouts.put("m1_chatroom_leave", SHORT_TIMEOUT_MS); //退群接口
        operationTimeouts.put("m1_chatroom_role_set", SHORT_TIMEOUT_MS); //群管理员设置取消接口
        operationTimeouts.put("m1_group_join", SHORT_TIMEOUT_MS); //加群接口
        operationTimeouts.put("m1_group_audit", SHORT_TIMEOUT_MS); //群审核
        operationTimeouts.put("get_user_blog", SHORT_TIMEOUT_MS); //获取用户签名状态
        operationTimeouts.put("put_user_blog", SHORT_TIMEOUT_MS); //上传用户个人签名
        operationTimeouts.put("download_group_msg", SHORT_TIMEOUT_MS); //下载群消息
        operationTimeouts.put("download_p2p_msg", SHORT_TIMEOUT_MS); //下载p2p消息
        operationTimeouts.put("download_all_msg", READ_TIMEOUT_MS); //下载所有消息
        operationTimeouts.put("get_contacts_update", SHORT_TIMEOUT_MS); // 更新联系人信息
        operationTimeouts.put("get_personal_applist", SHORT_TIMEOUT_MS); // 获取个人用户的教育App
        operationTimeouts.put("get_company_list", SHORT_TIMEOUT_MS); // 获取个人用户所有教育企业
        operationTimeouts.put("m1_contact_primaryenterinfo", SHORT_TIMEOUT_MS);
        operationTimeouts.put("creat_oncon_order", SHORT_TIMEOUT_MS); //生成订单
        operationTimeouts.put("coupon_disburse", SHORT_TIMEOUT_MS); //优惠券领取
        operationTimeouts.put("9926", SHORT_TIMEOUT_MS); //优惠列表
        operationTimeouts.put("plat_impl_res_signcheck", SHORT_TIMEOUT_MS); //签到校验接口
        operationTimeouts.put("video_conf_user_live_mode_query", SHORT_TIMEOUT_MS); // 用户是否开启分屏
        operationTimeouts.put("video_conf_get_conf_info", SHORT_TIMEOUT_MS); // 用户拉去会议详情
        operationTimeouts.put("video_conf_destroy", SHORT_TIMEOUT_MS); // 关闭会议
        operationTimeouts.put("video_conf_member_exit", SHORT_TIMEOUT_MS);

        operationTimeouts.put("video_conf_client_mic_camera_opt", SHORT_TIMEOUT_MS); // 终端开启/关闭麦克风、摄像头

        operationTimeouts.put(IM_CONN_LOGIN, SHORT_TIMEOUT_MS); //心跳协议
        operationTimeouts.put(SIP_LOGIN, READ_TIMEOUT_MS);  //sip注册
        operationTimeouts.put(SIP_CALL, READ_TIMEOUT_MS); //sip呼叫
        operationTimeouts.put(TICKET_GRANTING_TICKET, SHORT_TIMEOUT_MS);  //登录
        operationTimeouts.put("client_credential", SHORT_TIMEOUT_MS); //获取ECS终端凭证
        operationTimeouts.put("videolive_start", SHORT_TIMEOUT_MS); // 开始直播
        operationTimeouts.put("videolive_end", SHORT_TIMEOUT_MS); // 结束直播
        operationTimeouts.put(FILE_UPLOAD, MEDIUM_TIMEOUT_MS);
        operationTimeouts.put(FILE_DOWNLOAD, MEDIUM_TIMEOUT_MS);
        operationTimeouts.put(MEETING_VIDEO_UPLOAD, READ_TIMEOUT_MS);
        operationTimeouts.put(MEETING_VIDEO_READ, READ_TIMEOUT_MS);
        operationTimeouts.put(MEETING_VOICE_READ, READ_TIMEOUT_MS);
        operationTimeouts.put(LIVE_VIDEO_READ, SHORT_TIMEOUT_MS);
        operationTimeouts.put(CMPASSPORT_LOGIN, SHORT_TIMEOUT_MS);
        operationTimeouts.put(CMPASSPORT_LOGIN_AUTH, SHORT_TIMEOUT_MS);

        // Location lookups get the longest threshold in the table, 30000 ms against cost.
        operationTimeouts.put(LOCATION_GET, LOCATION_TIMEOUT_MS);
    }

    public ReportEvent(String pro) {
        protocol = pro;
    }

    public ReportEvent() {
    }

    public void onAck(String request) {
    }

    /**
     * Uses the address as the type, leaves request text empty, and switches this instance to
     * timeoutMs 3000 with useOperationTimeout off; reset does not undo either.
     */
    public void startDirect(String request) {
        startTime = System.currentTimeMillis();
        requestType = request;
        connAddress = request;
        requestStr = "";

        useOperationTimeout = false;
        timeoutMs = 3 * 1000;
    }

    /**
     * Must come before finishRequest, since shouldReport rejects an event whose startTime is still
     * 0 while useOperationTimeout is on.
     */
    public void startRequest(String request, String connAddre, String request2) {
        startTime = System.currentTimeMillis();
        requestType = request;
        connAddress = connAddre;
        requestStr = request2;
    }

    /**
     * If no start method ran, startTime is 0 and cost becomes the whole current epoch time in
     * milliseconds.
     */
    public void finishRequest( String response, String errorstr) {

        endTime = System.currentTimeMillis();
        cost = endTime -startTime;
        responseStr = response;
        errorInfo = errorstr;

    }

    /** Same as startRequest: the request type, the address and the request text. */
    public void setRequest(String request, String connAddre, String request2) {
        startRequest(request, connAddre, request2);
    }

    /** Same as finishRequest: the response text and the error (empty when none). */
    public void setResult(String response, String errorstr) {
        finishRequest(response, errorstr);
    }

    /**
     * When true, shouldReport needs a type and a start time and uses only the table; when false,
     * types missing from the table fall back to timeoutMs.
     */
    public boolean useOperationTimeout = true; // 存在特殊情况，需要单次超时
    public long timeoutMs = SHORT_TIMEOUT_MS;

    /**
     * Example: type m1_group_add maps to 2000, so cost 2500 reports, while cost 1500 with empty
     * errorInfo does not; any non-empty errorInfo reports whatever the cost.
     */
    public boolean shouldReport() {
        boolean needReport = false;
        long timeout = timeoutMs;
        // 媒体类协议耗时为-1时直接上报，其余情况按超时规则判断
        if (TextUtils.equals(PROTOCOL_SIP, protocol)
                || TextUtils.equals(PROTOCOL_RTMP, protocol)
                || TextUtils.equals(PROTOCOL_WEBRTC, protocol)) {
            // This check runs before the type and start-time checks, so such media events are
            // reported even if never started.
            if (cost == -1) {
                needReport = true;
                return needReport;
            }
        }
        if (useOperationTimeout) {
            if (TextUtils.isEmpty(requestType)) {
                return false;
            }
            if (0 == startTime) { // 需要startRequest之后调用
                return false;
            }

            if (!operationTimeouts.containsKey(requestType)) {
                // A type missing from the table is reported only when it failed; its cost is
                // ignored.
                return !TextUtils.isEmpty(errorInfo);
            }
            timeout = operationTimeouts.get(requestType);
        } else {
            // After startDirect, a type listed in the table still uses its entry, say 5000 for
            // sip_login, and other types keep 3000.
            if (operationTimeouts.containsKey(requestType)) {
                timeout = operationTimeouts.get(requestType);
            }
        }
        // The comparison is strict, so cost equal to the threshold, e.g. exactly 2000, is not
        // reported without an error.
        if (cost > timeout || !TextUtils.isEmpty(errorInfo)) {
            needReport = true;
        }
        return needReport;
    }


    /**
     * protocol, connAddress, serverIp, the media fields, useOperationTimeout and timeoutMs
     * survive; with both timestamps at 0, toString returns an empty string until the next request
     * finishes.
     */
    public void reset() {
        requestType = "";
        errorInfo = "";
        netType = "";
        netStatus = "0";
        requestStr = "";
        responseStr = "";
        startTime = 0;
        endTime = 0;
        cost = 0;
    }

    /**
     * Returns an empty string when the event lacks a type, netStatus, start or end time, or when
     * building the JSON throws, which is logged.
     */
    public String toString() {
        String result = "";
        try {

            if (TextUtils.isEmpty(requestType) || TextUtils.isEmpty(netStatus) || (startTime == 0) || (endTime== 0) ){
                return result;
            }
            JSONObject jObject = buildBaseJson();
            jObject.put("protocol", protocol);
            jObject.put("type", requestType);
            jObject.put("netStatus", netStatus);
            jObject.put("netStrength", TextUtils.isEmpty(netStrength)?"":netStrength);
            jObject.put("serverIp", serverIp);

            jObject.put("connAddress",TextUtils.isEmpty(connAddress)?"" : connAddress);


            // Only http and https events carry request and response text, each limited to
            // LogLimits.maxLength characters and Base64-encoded.
            if (TextUtils.equals(PROTOCOL_HTTP, protocol) || TextUtils.equals(PROTOCOL_HTTPS, protocol)) {
                jObject.put("optTime", String.valueOf(startTime));

                String request = StringUtils2.toSafeString(requestStr);
                // The cut counts characters, not bytes, and getBytes uses the platform default
                // charset, so multibyte text can encode to more than maxLength bytes.
                if (request.length() > LogLimits.maxLength) {
                    request = request.substring(0, LogLimits.maxLength);
                }

                jObject.put("reqstr", Base64Codec.encode(request.getBytes()));

                String response = StringUtils2.toSafeString(responseStr);
                if (response.length() > LogLimits.maxLength) {
                    response = response.substring(0, LogLimits.maxLength);
                }
                jObject.put("resstr", Base64Codec.encode(response.getBytes()));
            }
            else if (TextUtils.equals(PROTOCOL_SIP, protocol)) {
                // Unlike the http branch, optTime is written as a number here, not as a string.
                jObject.put("optTime", optTime);
                jObject.put("congestionValue", congestionValue);

                jObject.put("delayTime", delayTime);
                jObject.put("lossRatio", lossRatio);
                jObject.put("errorType", errorType);

                jObject.put("upCongestion", upCongestion);
                jObject.put("downCongestion", downCongestion);
            } else if (TextUtils.equals(PROTOCOL_WEBRTC, protocol) || TextUtils.equals(PROTOCOL_RTMP, protocol)) {
                jObject.put("optTime", optTime);
                jObject.put("congestionValue", congestionValue);
                jObject.put("upFlow", upFlow);
                jObject.put("downFlow", downFlow);
                jObject.put("buffer", buffer);
            }

            jObject.put("errorInfo", TextUtils.isEmpty(errorInfo)? "" : errorInfo);
            // cost goes out as a string.
            jObject.put("cost", String.valueOf(cost));

            result = jObject.toString();

            return result;
        } catch (Exception e) {

            Log.error(UploadConfig2.analysisTag, e);
        }
        return "";
    }
}
