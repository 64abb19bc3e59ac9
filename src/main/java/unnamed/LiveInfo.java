/*
 * Holds one live broadcast's details read from a JSON object, alongside static capture and
 * encoding defaults. fromJson copies each present key as a string and leaves field defaults for
 * absent ones. The time helpers parse the start and end strings through DateFormatUtils2 and fall
 * back to 0 or "" when those strings are empty. The signed-URL builders add client, flow,
 * timestamp and access-token parameters, sign them with ParamSigner and the encrypt key, and
 * append the signature. getHlsPlayUrl picks one query parameter for the HLS player from the live
 * state and whichever ids are set.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class LiveInfo implements Serializable {

    public static int baseWidth = 960;
    public static int baseHeight = 540;

    public static final String liveType = "Live";
    public static final String enabledFlag = "1";

    public static int maxFileSize = 1024 * 1024;
    public static final String disabledFlag = "0";
    public static int minFileSize = 512 * 1024;
    public static final String defaultOn = "1";
    public static int maxFrameRate = 15;
    public static final String defaultOff = "0";
    public static int frameRate = 15;
    public static final String codeTwo = "2";
    public static int maxKeyInterval = 2;
    public static final String codeNone = "-1";
    public static int minKeyInterval = 2;

    public static final String codeThree = "3";

    public static final String stateOne = "1";
    public static final String stateZero = "0";

    public static final String qualitySd = "SD";
    public static final String qualityFhd = "FHD";
    public static final String qualityDefault = qualityFhd;

    public static final String flagYes = "1";
    public static final String flagNo = "0";

    public static int previewWidth = 640;
    public static int previewHeight = 480;
    /**
     * Keeps a copy of the 640x480 preview size taken at class initialisation, so it survives later
     * changes to previewWidth and previewHeight.
     */
    public static int defaultPreviewWidth = previewWidth;
    public static int defaultPreviewHeight = previewHeight;

    /**
     * These sizes copy baseWidth and baseHeight once, at class initialisation; assigning baseWidth
     * later does not update them.
     */
    public static int videoWidth = baseWidth;
    public static int videoHeight = baseHeight;
    public static int screenWidth = baseWidth;
    public static int screenHeight = baseHeight;
    public static int maxWidth = baseWidth;
    public static int maxHeight = baseHeight;
    /**
     * Evaluated once at class initialisation: 15 * 2 = 30. Changing maxFrameRate or maxKeyInterval
     * afterwards leaves this at 30.
     */
    public static int maxBitrate = maxFrameRate * maxKeyInterval;
    /**
     * Also 15 * 2 = 30, fixed at class initialisation.
     */
    public static int bitrate = frameRate * minKeyInterval;

    public String liveName = "";
    public String liveId;

    public String liveLengthTime;
    public String liveStartTime;
    public String liveEndTime;

    public String liveCreator;
    public String liveSaved = "1";
    public String viewerNum = "0";
    public String commendNum = "0";
    public boolean enabled = false;
    /**
     * 评论权限
     */
    public String commentRight = "1";
    public String msgNum;

    /**
     * 直播状态
     */
    public String liveState;

    public String resource = "";

    /**
     * 播放器代码
     */
    public String playPlayer = "";

    /**
     * 播放链接
     */
    public String playUrl;

    public String groupId;
    public String liveUrl;
    public String hlsPlayer;
    public String liveUrl2;
    public String liveAnchor;
    public String playImage;
    /** 预约id*/
    public String reserveId;

    public String liveUrl3 = "";

    public String liveCoverUrl;

    public String replayUrl;

    public String playShareRight = "0";

    public String shareRight = "1";

    public String liveIntro;

    public String anonymousWatch = "1";

    public List<LiveItem> playlistItems = new ArrayList<>();

    public List<LiveItem> replayItems = new ArrayList<>();

    /**
     * Starts as qualityDefault, which is "FHD".
     */
    public String defaultQuality = qualityDefault;

    public int sortType = 1;

    /**
     * Starts false; as an AtomicBoolean it can be tested and set in one atomic step.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Only keys present in json overwrite fields, so absent keys keep their current values, e.g.
     * liveSaved stays "1". Every value is read with getString. If one read throws, the error is
     * logged and the remaining keys are not copied, while fields set before it keep their new
     * values.
     */
    public void fromJson(JSONObject json) {
        try {
            if (json.has("liveId")) {
                liveId = json.getString("liveId");
            }
            if (json.has("liveName")) {
                liveName = json.getString("liveName");
            }
            if (json.has("liveLengthTime")) {
                liveLengthTime = json.getString("liveLengthTime");
            }
            if (json.has("liveStartTime")) {
                liveStartTime = json.getString("liveStartTime");
            }
            if (json.has("liveEndTime")) {
                liveEndTime = json.getString("liveEndTime");
            }
            if (json.has("liveCreator")) {
                liveCreator = json.getString("liveCreator");
            }
            if (json.has("viewerNum")) {
                viewerNum = json.getString("viewerNum");
            }
            if (json.has("commendNum")) {
                commendNum = json.getString("commendNum");
            }
            if (json.has("msgNum")) {
                msgNum = json.getString("msgNum");
            }

            if (json.has("liveSaved")) {
                liveSaved = json.getString("liveSaved");
            }

            if (json.has("liveState")) {
                liveState = json.getString("liveState");
            }
            if (json.has("playUrl")) {
                playUrl = json.getString("playUrl");
            }
            if (json.has("groupId")) {
                groupId = json.getString("groupId");
            }

            if (json.has("liveUrl")) {
                liveUrl = json.getString("liveUrl");
            }
            if (json.has("playImage")) {
                playImage = json.getString("playImage");
            }
            if (json.has("hlsPlayer")) {
                hlsPlayer = json.getString("hlsPlayer");
            }
            if (json.has("liveUrl2")) {
                liveUrl2 = json.getString("liveUrl2");
            }

            if (json.has("groupId")) {
                groupId = json.getString("groupId");
            }

            if (json.has("commentRight")) {
                commentRight = json.getString("commentRight");
            }

            if (json.has("liveAnchor")) {
                liveAnchor = json.getString("liveAnchor");
            }
            if (json.has("resource")) {
                resource = json.getString("resource");
            }
            if (json.has("playShareRight")) {
                playShareRight = json.getString("playShareRight");
            }
            if (json.has("playPlayer")) {
                playPlayer = json.getString("playPlayer");
            }
            if (json.has("liveUrl3")) {
                liveUrl3 = json.getString("liveUrl3");
            }
            if(json.has("shareRight")){
                shareRight = json.getString("shareRight");
            }
            if(json.has("liveIntro")){
                liveIntro = json.getString("liveIntro");
            }
            if (json.has("anonymousWatch")){
                anonymousWatch = json.getString("anonymousWatch");
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Returns 0 when no end time is set; otherwise parses liveEndTime with DateFormatUtils2,
     * passing the "-" and ":" arguments, and returns epoch milliseconds.
     */
    public long getEndTimeMillis() {
        if (TextUtils.isEmpty(liveEndTime)) {
            return 0;
        }
        Date date = DateFormatUtils2.parseDate(liveEndTime, "-", ":");
        return date.getTime();
    }

    /**
     * With no start time it returns "". With no end time the live counts as ongoing, and the time
     * elapsed since the start is formatted; a start in the future (duration <= 0) gives "". Once
     * an end time exists, liveLengthTime must be all digits and is read as seconds, e.g. "90"
     * becomes 90000 ms for formatDuration.
     */
    public String getDurationText() {
        if (TextUtils.isEmpty(liveStartTime)) {
            return "";
        }
        if (TextUtils.isEmpty(liveEndTime)) {
            Date date = DateFormatUtils2.parseDate(liveStartTime, "-", ":");
            long duration = System.currentTimeMillis() - date.getTime();
            if (duration <= 0) {
                return "";
            }
            return DateFormatUtils2.formatDuration(duration);
        }
        if (TextUtils.isEmpty(liveLengthTime) || !TextUtils.isDigitsOnly(liveLengthTime)) {
            return "";
        }
        return DateFormatUtils2.formatDuration(Long.parseLong(liveLengthTime) * 1000);
    }

    /**
     * Prefers liveLengthTime as seconds, e.g. "120" gives 120000. Otherwise it returns the time
     * elapsed since the start, which is negative for a start in the future, or 0 when there is no
     * start time.
     */
    public long getDurationMillis() {
        if (!TextUtils.isEmpty(liveLengthTime) && TextUtils.isDigitsOnly(liveLengthTime)) {
            return Long.parseLong(liveLengthTime) * 1000;
        }
        if (TextUtils.isEmpty(liveStartTime)) {
            return 0;
        }
        Date date = DateFormatUtils2.parseDate(liveStartTime, "-", ":");
        return System.currentTimeMillis() - date.getTime();
    }

    /**
     * Returns "" without a start time; otherwise reformats the parsed start date using the "/"
     * argument.
     */
    public String getStartDateText() {
        if (TextUtils.isEmpty(liveStartTime)) {
            return "";
        }
        Date date = DateFormatUtils2.parseDate(liveStartTime, "-", ":");
        return DateFormatUtils2.formatDate(date, "/");
    }

    public long getStartTimeMillis() {
        if (TextUtils.isEmpty(liveStartTime)) {
            return 0;
        }
        Date date = DateFormatUtils2.parseDate(liveStartTime, "-", ":");
        return date.getTime();
    }

    /**
     * Collects liveUrl's existing query parameters plus the added client_id, flow_id, ts and
     * access_token into one map. ParamSigner signs the map with the encrypt key and liveId.
     * Returns liveUrl unchanged, possibly null, when it is empty.
     */
    public String getSignedLiveUrl() {
        if (TextUtils.isEmpty(liveUrl)) {
            return liveUrl;
        }
        // With no '?' in the URL, indexOf gives -1 and the whole URL is split as parameters.
        // Pieces not of the exact form key=value, such as "a" or "a=b=c", are left out of the
        // signing map.
        String parameters = liveUrl.substring(liveUrl.indexOf("?") + 1);
        String[] params = parameters.split("&");
        HashMap<String, Object> map = new HashMap<>();
        if (params != null && params.length > 0) {
            for (String para : params) {
                String[] kv = para.split("=");
                if (kv != null && kv.length == 2) {
                    map.put(kv[0], kv[1]);
                }
            }
        }

        // New parameters are joined with '&', continuing the query already in liveUrl.
        StringBuffer url = new StringBuffer(liveUrl);
        String clientId = BaseApi.getClientId();
        url.append("&client_id=").append(clientId);
        map.put("client_id", clientId);

        String flowId = BaseApi.buildFlowId();
        url.append("&flow_id=").append(flowId);
        map.put("flow_id", flowId);

        String ts = BaseApi.currentTimestamp();
        url.append("&ts=").append(ts);
        map.put("ts", ts);

        String accessToken = AccessTokenManager.getInstance().getAccessToken(new boolean[0]);
        url.append("&access_token=").append(accessToken);
        map.put("access_token", accessToken);

        String sign = ParamSigner.sign(map, BaseApi.getEncryptKey(), liveId);
        url.append("&sign=").append(sign);

        // liveId is appended after the sign value as a path segment, e.g. "...&sign=abc/123" for
        // liveId 123.
        url.append("/").append(liveId);
        return url.toString();
    }

    /**
     * Signs in the same way as getSignedLiveUrl, but takes liveUrl3 when it is non-empty and
     * liveUrl otherwise. Returns "" rather than null when both are empty.
     */
    public String getSignedPreferredUrl() {
        String preferredUrl = liveUrl3;
        if (TextUtils.isEmpty(preferredUrl)) {
            preferredUrl = liveUrl;
        }
        if (TextUtils.isEmpty(preferredUrl)) {
            return "";
        }
        String parameters = preferredUrl.substring(preferredUrl.indexOf("?") + 1);
        String[] params = parameters.split("&");
        HashMap<String, Object> map = new HashMap<>();
        if (params != null && params.length > 0) {
            for (String para : params) {
                String[] kv = para.split("=");
                if (kv != null && kv.length == 2) {
                    map.put(kv[0], kv[1]);
                }
            }
        }

        StringBuffer url = new StringBuffer(preferredUrl);
        String clientId = BaseApi.getClientId();
        url.append("&client_id=").append(clientId);
        map.put("client_id", clientId);

        String flowId = BaseApi.buildFlowId();
        url.append("&flow_id=").append(flowId);
        map.put("flow_id", flowId);

        String ts = BaseApi.currentTimestamp();
        url.append("&ts=").append(ts);
        map.put("ts", ts);

        String accessToken = AccessTokenManager.getInstance().getAccessToken(new boolean[0]);
        url.append("&access_token=").append(accessToken);
        map.put("access_token", accessToken);

        String sign = ParamSigner.sign(map, BaseApi.getEncryptKey(), liveId);
        url.append("&sign=").append(sign);

        url.append("/").append(liveId);
        return url.toString();
    }

    /**
     * Unlike the other builders, it starts a new query with '?' and signs only the four added
     * parameters. Nothing is appended after the sign parameter.
     */
    public String getSignedPlayUrl() {
        if (TextUtils.isEmpty(playUrl)) {
            return playUrl;
        }
        HashMap<String, Object> map = new HashMap<>();

        StringBuffer url = new StringBuffer(playUrl);
        String clientId = BaseApi.getClientId();
        url.append("?client_id=").append(clientId);
        map.put("client_id", clientId);

        String flowId = BaseApi.buildFlowId();
        url.append("&flow_id=").append(flowId);
        map.put("flow_id", flowId);

        String ts = BaseApi.currentTimestamp();
        url.append("&ts=").append(ts);
        map.put("ts", ts);

        String accessToken = AccessTokenManager.getInstance().getAccessToken(new boolean[0]);
        url.append("&access_token=").append(accessToken);
        map.put("access_token", accessToken);

        String tmp = playUrl.substring(playUrl.lastIndexOf(File.separator));
        String sign = ParamSigner.sign(map, BaseApi.getEncryptKey(), tmp);
        url.append("&sign=").append(sign);
        return url.toString();
    }

    public String getPlayPlayer() {
        return playPlayer;
    }

    /**
     * True when resource differs from the tag IMUtil returns. Any exception, including one from a
     * null tag, is logged and gives false.
     */
    public boolean isResourceChanged() {
        try {
            String clientTag = IMUtil.getClientTag();
            if (!clientTag.equals(resource)) {
                return true;
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return false;
    }

    /**
     * Only the exact string "1" counts; the field default "1" makes this true until JSON says
     * otherwise.
     */
    public boolean isShareRight(){
        return "1".equals(shareRight);
    }


    /**
     * True only for "1", which is also the field default.
     */
    public boolean isAnonymousWatch() {
        return "1".equals(anonymousWatch);
    }

    /**
     * When liveState is "0", only liveUrl2 is used, as url=. Otherwise reserveId wins, then
     * liveId, then liveUrl2. The joiner is '&' if hlsPlayer already contains '?'. Example:
     * hlsPlayer "p?x=1", state "1", liveId "9" and no reserveId give "p?x=1&liveId=9".
     */
    public String getHlsPlayUrl() {
        if (TextUtils.isEmpty(hlsPlayer)) {
            return "";
        }
        int pos = hlsPlayer.indexOf("?");
        if (stateZero.equals(liveState)) {
            if (TextUtils.isEmpty(liveUrl2)) {
                return "";
            }
            return hlsPlayer + (pos > -1 ? "&" : "?") + "url=" + liveUrl2;
        } else {
            // Gives "" only when all three of liveUrl2, liveId and reserveId are empty.
            if (TextUtils.isEmpty(liveUrl2) && TextUtils.isEmpty(liveId) && TextUtils.isEmpty(reserveId))
                return "";
            StringBuilder builder = new StringBuilder();
            builder.append(hlsPlayer).append((pos > -1) ? "&" : "?");

            if (TextUtils.isEmpty(reserveId)) {
                if (TextUtils.isEmpty(liveId)) {
                    builder.append("url=").append(liveUrl2);
                }
                else {
                    builder.append("liveId=").append(liveId);
                }
            }
            else {
                builder.append("reserveId=").append(reserveId);
            }
            return builder.toString();
        }
    }
}
