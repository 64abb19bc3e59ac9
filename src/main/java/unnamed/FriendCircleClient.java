package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the friend-circle service (version 1.0 calls): follows, counts, space pictures and
 * covers, likes, shares and post lists. Requests go to the credential endpoint of the app server;
 * replies carry "response.result" ("0" = success). A failed request (no reply) is told to the
 * listener given at construction.
 */
public class FriendCircleClient extends BaseApi {

    public static final String VERSION = "1.0";

    private final Runnable failureListener;

    public FriendCircleClient(Context context, final HttpRequester.Callback listener) {
        super(context);
        failureListener = listener == null ? null : new Runnable() {
            public void run() {
                listener.onComplete();
            }
        };
    }

    public FriendCircleClient(Context context, final HttpRequester.ExceptionListener listener) {
        super(context);
        failureListener = listener == null ? null : new Runnable() {
            public void run() {
                listener.onException();
            }
        };
    }

    public FriendCircleClient(Context context, final BaseClient.Callback listener) {
        super(context);
        failureListener = listener == null ? null : new Runnable() {
            public void run() {
                listener.onFinish();
            }
        };
    }

    public FriendCircleClient(Context context, final FriendCircleBase.Callback listener) {
        super(context);
        failureListener = listener == null ? null : new Runnable() {
            public void run() {
                listener.onError();
            }
        };
    }

    private JSONObject request(String type, JSONObject body) {
        try {
            body.put("id", ApiClient.randomId());
            body.put("action", "request");
            body.put("type", type);
            body.put("source", "android");
            body.put("version", VERSION);
            String reply = postJson(TeamsHubApiClient.appCredentialUrl, type, VERSION, body);
            if (!TextUtils.isEmpty(reply)) {
                JSONObject json = JsonUtil2.parseObject(reply);
                if (json != null) {
                    return json;
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        if (failureListener != null) {
            failureListener.run();
        }
        return null;
    }

    private static JSONObject body(String... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return json;
    }

    /** The "response" object of a reply, or null. */
    private static JSONObject response(JSONObject reply) {
        return reply == null ? null : reply.optJSONObject("response");
    }

    /** An ApiResult with the reply's result code ("1" when there is no reply). */
    private static ApiResult result(JSONObject reply) {
        ApiResult result = new ApiResult();
        JSONObject response = response(reply);
        result.setStatus(response == null ? "1" : response.optString("result", "1"));
        if (response != null) {
            result.setDesc(response.optString("desc", ""));
        }
        return result;
    }

    private JSONObject call(String type, String... keyValues) {
        try {
            return request(type, body(keyValues));
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    /** Follows target's space; the raw reply. */
    public JSONObject addFollow(String phone, String target) {
        return call("add_attention", "phone", phone, "attentionPhone", target);
    }

    public JSONObject cancelFollow(String phone, String target) {
        return call("cancel_attention", "phone", phone, "attentionPhone", target);
    }

    public JSONObject followUserRaw(String phone, String target) {
        return addFollow(phone, target);
    }

    public JSONObject cancelFollowRaw(String phone, String target) {
        return cancelFollow(phone, target);
    }

    /** Data: "1" when phone follows target, "0" when not. */
    public ApiResult getFollowStatus(String phone, String target) {
        JSONObject reply = call("query_attention", "phone", phone, "attentionPhone", target);
        ApiResult result = result(reply);
        JSONObject response = response(reply);
        if (response != null) {
            result.setData(response.optString("isAttention", "0"));
        }
        return result;
    }

    /** Data: "0" when phone hides its circle from mobile, else "1". */
    public ApiResult querySetting(String phone, String mobile) {
        JSONObject reply = call("query_circle_setting", "phone", phone, "mobile", mobile);
        ApiResult result = result(reply);
        JSONObject response = response(reply);
        if (response != null) {
            result.setData(response.optString("hideCircle", "1"));
        }
        return result;
    }

    /** Data: FollowNumData of the space. */
    public ApiResult getFollowCount(String mobile) {
        JSONObject reply = call("query_attention_num", "phone", mobile);
        ApiResult result = result(reply);
        JSONObject response = response(reply);
        if (response != null) {
            FollowNumData data = new FollowNumData();
            data.attentionNum = response.optString("attentionNum", "0");
            data.followNum = response.optString("followNum", "0");
            result.setData(data);
        }
        return result;
    }

    /** Data: the latest pictures of the space (ArrayList of AdvertiseImage). */
    public ApiResult getSpacePics(String mobile) {
        JSONObject reply = call("query_space_pics", "phone", mobile);
        ApiResult result = result(reply);
        JSONObject response = response(reply);
        if (response != null) {
            ArrayList<AdvertiseImage> images = new ArrayList<AdvertiseImage>();
            JSONArray array = response.optJSONArray("photoList");
            for (int i = 0; array != null && i < array.length(); i++) {
                AdvertiseImage image = new AdvertiseImage();
                image.parseFromJson(array.optJSONObject(i));
                images.add(image);
            }
            result.setData(images);
        }
        return result;
    }

    /** Data: the StaffInfo of mobile in the enterprise. */
    public ApiResult getStaffInfo(String mobile, String enterCode) {
        JSONObject reply = call("query_staff_info", "phone", mobile, "enterCode", enterCode);
        ApiResult result = result(reply);
        JSONObject response = response(reply);
        if (response != null && response.optJSONObject("staffInfo") != null) {
            result.setData(StaffInfo.parseFromJson(response.optJSONObject("staffInfo").toString()));
        }
        return result;
    }

    /** Data: the CoverInfo of the space. */
    public ApiResult getCover(String mobile) {
        JSONObject reply = call("query_cover", "phone", mobile);
        ApiResult result = result(reply);
        JSONObject response = response(reply);
        if (response != null) {
            CoverInfo cover = new CoverInfo();
            cover.fileName = response.optString("cover", "");
            result.setData(cover);
        }
        return result;
    }

    public ApiResult upsertCover(String phone, String coverUrl) {
        return result(call("upsert_cover", "phone", phone, "cover", coverUrl));
    }

    /** Comments on feedId (a reply when replyId is not empty); data: the new CommentData2. */
    public ApiResult addComment(String phone, String blogType, String category, String replyId, String feedId, String content) {
        JSONObject reply = call(ApiVersions.CIRCLE_ADD_USER_COMMENT, "phone", phone, "blogType", blogType,
                "category", category, "parentId", replyId, "feedId", feedId, "content", content);
        ApiResult result = result(reply);
        JSONObject response = response(reply);
        if (response != null) {
            CommentData2 comment = new CommentData2();
            JSONObject json = response.optJSONObject("comment");
            comment.parseFromJson(json != null ? json : response);
            result.setData(comment);
        }
        return result;
    }

    public ApiResult deleteComment(String commentId, String phone) {
        return result(call(ApiVersions.CIRCLE_DEL_USER_COMMENT, "phone", phone, "commentId", commentId));
    }

    /** Data: the post feedId as a BlogInfo. */
    public ApiResult queryBlog(String feedId, String phone) {
        JSONObject reply = call(ApiVersions.GET_FEED_DETAIL, "phone", phone, "feedId", feedId);
        ApiResult result = result(reply);
        JSONObject response = response(reply);
        if (response != null && response.optJSONObject("feedDetail") != null) {
            BlogInfo blog = new BlogInfo();
            blog.fromJson(response.optJSONObject("feedDetail"));
            result.setData(blog);
        }
        return result;
    }

    /** Reports feedId to the administrators with the reason given. */
    public ApiResult reportBlog(String feedId, String phone, String reason) {
        return result(call(ApiVersions.REPORT_USER_BLOG, "phone", phone, "feedId", feedId, "reason", reason));
    }

    public ApiResult likeBlog(String phone, String feedId) {
        return result(call(ApiVersions.LIKE_USER_BLOG, "phone", phone, "feedId", feedId));
    }

    public ApiResult cancelLike(String phone, String feedId) {
        return result(call(ApiVersions.CANCEL_USER_LIKE, "phone", phone, "feedId", feedId));
    }

    public ApiResult shareBlog(String phone, String icon, String shareContent, String myContent,
                               String shareType, String link, String location) {
        return result(call("share_user_blog", "phone", phone, "icon", icon, "shareContent", shareContent,
                "content", myContent, "shareType", shareType, "link", link, "location", location));
    }

    /** Data: a BlogListResult with the posts (BlogInfo) of the space. */
    public ApiResult getMyBlogs(String phone, String isHost, String requestDt, int pageSize) {
        return blogs("my", phone, isHost, requestDt, pageSize);
    }

    public ApiResult getSchoolBlogs(String phone, String isHost, String requestDt, int pageSize) {
        return blogs("school", phone, isHost, requestDt, pageSize);
    }

    private ApiResult blogs(String scope, String phone, String isHost, String requestDt, int pageSize) {
        JSONObject reply = call(ApiVersions.GET_USER_BLOG, "phone", phone, "isHost", isHost,
                "requestDt", requestDt, "pageSize", String.valueOf(pageSize), "scope", scope);
        ApiResult result = result(reply);
        JSONObject response = response(reply);
        if (response != null) {
            ArrayList<BlogInfo> list = new ArrayList<BlogInfo>();
            JSONArray array = response.optJSONArray("blogList");
            for (int i = 0; array != null && i < array.length(); i++) {
                BlogInfo blog = new BlogInfo();
                blog.fromJson(array.optJSONObject(i));
                list.add(blog);
            }
            BlogListResult data = new BlogListResult();
            data.setList(list);
            result.setData(data);
        }
        return result;
    }
}
