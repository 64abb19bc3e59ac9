/*
 * Holds one feed post as a serializable bean filled from a JSON object. parseFromJson copies each
 * scalar field, turning a missing or JSON-null key into an empty string. It builds the photo,
 * comment and like lists only when their arrays are non-empty. The lists stay null until they are
 * parsed or added to, which is why hasComments, hasLikes and the two lookups check for null first.
 * addLike and addComment append an entry and then re-sort the whole list. Parse and lookup
 * failures are logged and swallowed rather than thrown.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.ActivityCompanyInfo;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogData implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    public static final long serialVersionUID = 1L;

    public static final String TYPE_BLOG = "blog";
    public static final String TYPE_CLUB_SUBJECT = "clubSubject";
    public static final String TYPE_ACTIVITY = "activity";//活动
    public static final String TYPE_TOPIC = "topic";
    public static final String CIRCLE_APP_ID = "12100";
    public static final String BLOG_MODULE = "blog";

    public static final String STATE_NONE = "0";
    public static final String STATE_PUBLIC = "1";
    public static final String STATE_PRIVATE = "3";
    public static final String STATE_FRIENDS = "2";
    public static final String STATE_ARCHIVED = "4";
    public static final String STATE_REMOVED = "5";

    public static final String STATE_ON = "1";
    public static final String STATE_OFF = "0";

    public static final String PERIOD_24_HOURS = "24";
    /**
     * Evaluates to "168", hours given as a decimal string like PERIOD_24_HOURS.
     */
    public static final String HOURS_IN_WEEK = String.valueOf(24*7);
    /**
     * Evaluates to "720", that is 24 times 30.
     */
    public static final String HOURS_IN_30_DAYS = String.valueOf(24 * 30);

    public static final String TAB_BLOG_TOP = "blog-top";

    /* 动态的ID */
    public String id;
    /* 资源ID */
    public String resId = "";
    /* 资源类型 */
    public String resType = "blog";
    /* 动态的标题 */
    public String title;
    /* 发送动态者的ID*/
    public String userId;
    /*发送动态者的名字 */
    public String nickName;
    /* 动态的来源 */
    public String source;
    /* 用户手机号码 */
    public String mobile;
    /* 创建时间 */
    public String createTime;
    /**
     * Starts as STATE_OFF ("0"); toString prints this field under the label "states".
     */
    public String readState = STATE_OFF;
    /* 图片列表 */
    public ArrayList<AdvertiseImage> photoList = null;
    /* comment列表 */
    public ArrayList<CommentData2> comments = null;
    /* 点赞的列表 */
    public ArrayList<BlogLikeUser> likes = null;
    public String detail;
    /* 点赞数 */
    public String likeNum;
    /* 评论数 */
    public String commentNum;
    public String singer;

    public String location;
    public String songs = "";
    public String videos = "";
    public String secondaryVideos = "";
    /**
     * The initial "0" agrees with statusChanged being false; assign through setStatus so the two
     * stay in step.
     */
    public String status = "0";
    public String type;
    public String tag;
    public String link;
    public String icon;
    public String shareContent;
    public String shareType;
    public String postType;

    public DynamicExtra extraInfo;

    public String cacheKey;

    public boolean visible;
    // status 不为 "0" 时为 true
    public boolean statusChanged = false;

    public String extraText;

    public String startTime;
    public String endTime;
    public ActivityCompanyInfo companyInfo;

    public UI_ActivityLocationInfo locationInfo;

    public String subType;
    public String postId;
    public String operator;
    public String optime;
    public String remark;
    public String description;
    public String subject;

    /**
     * True only for a non-null list with at least one entry; hasLikes below applies the same rule
     * to likes.
     */
    public boolean hasComments() {
        return comments != null && comments.size() > 0;
    }

    public boolean hasLikes() {
        return likes != null && likes.size() > 0;
    }

    public void setStatus(String status) {
        this.status = status;
        // The flag is recomputed from the new value each time: setStatus("5") gives true and
        // setStatus("0") gives false. A null status also gives true, because "0".equals(null) is
        // false.
        this.statusChanged = !"0".equals(status);
    }

    public boolean hasVideos() {
        // videos holds a JSON array text; an empty or null field and the literal text "null" all
        // mean no videos.
        if (TextUtils.isEmpty(videos) || "null".equals(videos)) {
            return false;
        } else {
            try {
                // Text that does not parse, such as "abc", is logged and falls through to false;
                // "[]" parses but has length 0, so it is also false.
                JSONArray jsonArray = new JSONArray(videos);
                if (jsonArray.length() > 0) {
                    return true;
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: photoList prints as list_photo, likes as
        // list_up and readState as states.
        return "Source_Dynamic [id=" + id + ", resId=" + resId + ", resType="
                + resType + ", title=" + title + ", userId=" + userId
                + ", nickName=" + nickName + ", source=" + source
                + ", mobile=" + mobile + ", createTime=" + createTime
                + ", list_photo=" + photoList + ", list_comment=" + comments
                + ", list_up=" + likes + ", detail=" + detail + ", likeNum="
                + likeNum + ", cacheKey=" + cacheKey + ", sub_type=" + subType
                + ", post_id=" + postId + ", operator=" + operator
                + ", optime=" + optime + ", states=" + readState + "]";
    }

    /**
     * Every string field is overwritten on each call, with "" when org.json's isNull reports the
     * key absent or null. Lists and locationInfo are replaced only when their data is present, so
     * otherwise they keep their previous values.
     */
    public void parseFromJson(JSONObject json) {
        try {
            this.id = json.isNull("id") ? "" : json.getString("id");
            this.resId = json.isNull("resId") ? "" : json.getString("resId");
            // Although resType defaults to "blog", a JSON object without resType resets it to "".
            this.resType = json.isNull("resType") ? "" : json
                    .getString("resType");

            this.title = json.isNull("title") ? "" : json.getString("title");

            this.userId = json.isNull("userId") ? "" : json.getString("userId");

            this.nickName = json.isNull("nickName") ? "" : json
                    .getString("nickName");
            this.source = json.isNull("source") ? "" : json.getString("source");
            this.mobile = json.isNull("mobile") ? "" : json.getString("mobile");
            this.createTime = json.isNull("createTime") ? "" : json
                    .getString("createTime");

            this.detail = json.isNull("detail") ? "" : json.getString("detail");
            this.likeNum = json.isNull("likeNum") ? "" : json
                    .getString("likeNum");
            this.singer = json.isNull("singer") ? "" : json.getString("singer");
            this.commentNum = json.isNull("commentNum") ? "" : json
                    .getString("commentNum");

            this.location = json.isNull("location") ? "" : json
                    .getString("location");
            this.link = json.isNull("link") ? "" : json.getString("link");
            this.icon = json.isNull("icon") ? "" : json.getString("icon");
            this.shareContent = json.isNull("shareContent") ? "" : json.getString("shareContent");
            this.shareType = json.isNull("shareType") ? "" : json.getString("shareType");
            this.postType = json.isNull("postType") ? "" : json.getString("postType");
            this.type = json.isNull("type") ? "" : json.getString("type");
            this.tag = json.isNull("tag") ? "" : json.getString("tag");
            this.videos = json.isNull("videos") ? "" : json.getString("videos");
            // The JSON key is "videos2", not the field name.
            this.secondaryVideos = json.isNull("videos2") ? "" : json.getString("videos2");
            this.songs = json.isNull("songs") ? "" : json.getString("songs");

            this.startTime = json.isNull("startTime") ? "" : json.getString("startTime");
            this.endTime = json.isNull("endTime") ? "" : json.getString("endTime");
            // Both a JSON null and the string "null" skip this block; a null result from
            // JsonUtil2.getJSONObject is skipped as well.
            if(!json.isNull("locationDetail") && !"null".equalsIgnoreCase(json.getString("locationDetail"))) {
                JSONObject locationJson = JsonUtil2.getJSONObject(json, "locationDetail");
                if(locationJson != null) {
                    locationInfo = new UI_ActivityLocationInfo();
                    locationInfo.parseFromJson(locationJson);}}

            if(!json.isNull("photoList") && !"null".equalsIgnoreCase(json.getString("photoList"))) {
                JSONArray arrayList = JsonUtil2.getJSONArray(json, "photoList");
                // An empty array leaves photoList untouched, so a fresh object keeps null rather
                // than an empty list.
                if (arrayList != null && arrayList.length() > 0) {
                    photoList = new ArrayList<AdvertiseImage>();
                    for (int i = 0; i < arrayList.length(); i++) {
                        // An element that is not a JSON object throws here, jumping to the outer
                        // catch; the comment and like lists then stay unparsed.
                        JSONObject jo = arrayList.getJSONObject(i);
                        AdvertiseImage m = new AdvertiseImage();
                        m.parseFromJson(jo);
                        photoList.add(m);
                    }
                }
            }


            // Comments are parsed from the "commentList" key with the same null, "null" and
            // empty-array rules as photoList.
            if(!json.isNull("commentList") && !"null".equalsIgnoreCase(json.getString("commentList"))) {
                JSONArray arrayList = JsonUtil2.getJSONArray(json, "commentList");
                if (arrayList != null && arrayList.length() > 0) {
                    comments = new ArrayList<CommentData2>();
                    for (int i = 0; i < arrayList.length(); i++) {
                        JSONObject jo = arrayList.getJSONObject(i);
                        CommentData2 c = new CommentData2();
                        c.parseFromJson(jo);
                        comments.add(c);
                    }
                    // Runs only after the list is complete, so every comment is handed the same
                    // full list that includes all of its siblings.
                    for (CommentData2 comment : comments) {
                        comment.setCommentList(comments);
                    }
                }
            }
            // Likes are parsed from the "feedLikeUserList" key into likes.
            if(!json.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(json.getString("feedLikeUserList"))) {
                JSONArray arrayList = JsonUtil2.getJSONArray(json, "feedLikeUserList");
                if (arrayList != null && arrayList.length() > 0) {
                    likes = new ArrayList<BlogLikeUser>();
                    for (int i = 0; i < arrayList.length(); i++) {
                        JSONObject jo = arrayList.getJSONObject(i);
                        BlogLikeUser c = new BlogLikeUser();
                        c.parseFromJson(jo);
                        likes.add(c);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Linear scan returning the first like whose nickName equals the argument, or null. A like
     * with a null nickName throws; the exception is caught, the scan stops, and null is returned
     * even if a match comes later.
     */
    public BlogLikeUser getLikeByNickName(String nickName) {
        BlogLikeUser likeUser = null;
        try {
            if (likes != null && likes.size() > 0) {
                for (BlogLikeUser like : likes) {
                    if (like.nickName.equals(nickName)) {
                        likeUser = like;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return likeUser;
    }
    /**
     * A null or empty string is ignored, and malformed JSON is logged, leaving the object
     * unchanged.
     */
    public void parseFromJsonString(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                parseFromJson(new JSONObject(value));
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void addLike(BlogLikeUser like){
        try {
            // Created lazily, because likes stays null until a non-empty feedLikeUserList has been
            // parsed.
            if (likes == null) { likes = new ArrayList<BlogLikeUser>(); }
            likes.add(like);
            // The whole list is re-sorted after each insert, so final order comes from
            // LikeTimeComparator, not insertion order. If the sort throws, the new entry has
            // already been added.
            Collections.sort(likes,new LikeTimeComparator());
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Same scan as getLikeByNickName, but matching on comment.id; a comment with a null id ends
     * the search with null.
     */
    public CommentData2 getCommentById(String commentId) {
        CommentData2 commentData2 = null;
        try {
            if (comments != null && comments.size() > 0) {
                for (CommentData2 comment : comments) {
                    if (comment.id.equals(commentId)) {
                        commentData2 = comment;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return commentData2;
    }

    public void addComment(CommentData2 comment){
        try {
            if (comments == null) { comments = new ArrayList<CommentData2>(); }
            // Unlike parsed comments, an added comment is not given the shared list through
            // setCommentList.
            comments.add(comment);
            // Order after insert is decided by CommentTimeComparator over the whole list.
            Collections.sort(comments,new CommentTimeComparator());
        } catch (Throwable e) {
            Log.e(e);
        }
    }
}
