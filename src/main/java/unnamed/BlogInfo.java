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

/**
 * One friend-circle post as the feed, the detail screens and the notification store use it.
 * fromJson fills it from a feed item; comments and likes come back sorted by time.
 */
public class BlogInfo implements Serializable {

    public static final long serialVersionUID = 1L;

    /** Pin periods in hours, sent as strings: one week and one month. */
    public static final String TOP_HOUR_WEEK = String.valueOf(24 * 7);
    public static final String TOP_HOUR_MONTH = String.valueOf(24 * 30);
    /** The second and third pin options of the pin screen (after 24 hours). */
    public static final String SECOND_TOP_HOUR = TOP_HOUR_WEEK;
    public static final String THIRD_TOP_HOUR = TOP_HOUR_MONTH;

    public String id;
    public String dynamicId;
    public String blogNo;
    public String blogType;
    public String category;
    public String resId = "";
    public String resType = "blog";
    public String title;
    public String userId;
    public String nickName;
    public String senderName;
    public String avatarUrl;
    public String logo;
    public String source;
    public String mobile;
    public String createTime;
    /** Post time in epoch milliseconds, as digits. */
    public String time;
    public String content;
    public String formattedContent;
    public String displayText;
    public String detail;
    public String descn;
    public String description;
    public String likeNum;
    public String commentNum;
    public String singer;
    public String location;
    public String link;
    public String icon;
    public String type;
    public String tag;
    public String postType;
    public String startTime;
    public String endTime;
    public String contentType;
    public String contentUrl;
    public String fileType;
    public String extraData;
    public String extraInfo;

    public String shareContent;
    public String shareType;
    public String shareTitle;
    public String shareUrl;
    public String shareLink;
    public String shareIcon;
    public String shareIconUrl;
    public String shareImage;
    public String shareFrom;
    public String shareSource;
    public String shareExtra;
    public String pictureUrl;

    /** JSON array text of video paths; preferredVideoPaths is tried first. */
    public String videos = "";
    public String secondaryVideos = "";
    public String videoPaths = "";
    public String preferredVideoPaths = "";
    /** Address of the first video of the post, "" when it has none. */
    public String videoUrl = "";

    /** Pin hours chosen when posting ("0" for none). */
    public String topHour = "0";
    /** True while the post is pinned. */
    public boolean top;
    /** Whether the long text is shown in full in the list. */
    public boolean expanded;
    /** Marked for a batch action in the space screen. */
    public boolean selected;

    /* Notification fields (friend-circle message store). */
    public String subtype;
    public String postId;
    public String operator;
    public String optime;
    public String states;

    public ActivityCompanyInfo companyInfo;
    public UI_ActivityLocationInfo locationInfo;

    public ArrayList<AdvertiseImage> images;
    public ArrayList<CommentData2> comments;
    public ArrayList<BlogLikeUser> likes;

    public boolean hasComments() {
        return comments != null && comments.size() > 0;
    }

    public boolean hasLikes() {
        return likes != null && likes.size() > 0;
    }

    /** True when one of the video fields holds a non-empty JSON array. */
    public boolean hasVideo() {
        return hasVideos(preferredVideoPaths) || hasVideos(videoPaths) || hasVideos(videos) || hasVideos(secondaryVideos);
    }

    public boolean isVideo() {
        return hasVideo();
    }

    private static boolean hasVideos(String value) {
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
            return false;
        }
        try {
            return new JSONArray(value).length() > 0;
        } catch (Throwable e) {
            Log.e(e);
            return false;
        }
    }

    private static String firstVideo(String value) {
        if (!hasVideos(value)) {
            return "";
        }
        try {
            return new JSONArray(value).optString(0, "");
        } catch (Throwable e) {
            return "";
        }
    }

    /** The single picture of a one-picture post (it is shown larger), else null. */
    public Object getImageInfo() {
        return images != null && images.size() == 1 ? images.get(0) : null;
    }

    /** Grid mode for the pictures: their count. */
    public Object getImageMode() {
        return images == null ? 0 : images.size();
    }

    /** Pins ("1") or unpins (any other value) the post. */
    public void setTop(String flag) {
        this.top = "1".equals(flag);
    }

    public void setTopFlag(String flag) {
        setTop(flag);
    }

    public void setTopHour(String topHour) {
        this.topHour = topHour;
        this.top = !TextUtils.isEmpty(topHour) && !"0".equals(topHour);
    }

    private static String str(JSONObject json, String key) throws Exception {
        return json.isNull(key) ? "" : json.getString(key);
    }

    /** Fills the post from one feed item; comments and likes are sorted by time. */
    public void fromJson(JSONObject json) {
        try {
            id = str(json, "id");
            dynamicId = id;
            blogNo = id;
            resId = str(json, "resId");
            resType = str(json, "resType");
            blogType = str(json, "blogType");
            category = str(json, "category");
            title = str(json, "title");
            userId = str(json, "userId");
            nickName = str(json, "nickName");
            avatarUrl = str(json, "avatarUrl");
            logo = str(json, "logo");
            source = str(json, "source");
            mobile = str(json, "mobile");
            createTime = str(json, "createTime");
            time = createTime;
            detail = str(json, "detail");
            content = json.isNull("content") ? detail : json.getString("content");
            descn = str(json, "descn");
            likeNum = str(json, "likeNum");
            commentNum = str(json, "commentNum");
            singer = str(json, "singer");
            location = str(json, "location");
            link = str(json, "link");
            icon = str(json, "icon");
            shareContent = str(json, "shareContent");
            shareType = str(json, "shareType");
            shareTitle = str(json, "shareTitle");
            shareUrl = str(json, "shareUrl");
            shareLink = shareUrl;
            shareIcon = str(json, "shareIcon");
            shareFrom = str(json, "shareFrom");
            shareSource = shareFrom;
            postType = str(json, "postType");
            type = str(json, "type");
            tag = str(json, "tag");
            startTime = str(json, "startTime");
            endTime = str(json, "endTime");
            videos = str(json, "videos");
            secondaryVideos = str(json, "videos2");
            videoPaths = videos;
            preferredVideoPaths = secondaryVideos;
            videoUrl = firstVideo(videos);
            if (!json.isNull("locationDetail") && !"null".equalsIgnoreCase(json.getString("locationDetail"))) {
                JSONObject locationJson = json.optJSONObject("locationDetail");
                if (locationJson != null) {
                    locationInfo = new UI_ActivityLocationInfo();
                    locationInfo.parseFromJson(locationJson);
                }
            }
            JSONArray photos = json.optJSONArray("photoList");
            if (photos != null && photos.length() > 0) {
                images = new ArrayList<AdvertiseImage>();
                for (int i = 0; i < photos.length(); i++) {
                    AdvertiseImage image = new AdvertiseImage();
                    image.parseFromJson(photos.getJSONObject(i));
                    images.add(image);
                }
            }
            JSONArray commentArray = json.optJSONArray("commentList");
            if (commentArray != null && commentArray.length() > 0) {
                comments = new ArrayList<CommentData2>();
                for (int i = 0; i < commentArray.length(); i++) {
                    CommentData2 c = new CommentData2();
                    c.parseFromJson(commentArray.getJSONObject(i));
                    comments.add(c);
                }
                Collections.sort(comments, new CommentTimeComparator());
            }
            JSONArray likeArray = json.optJSONArray("feedLikeUserList");
            if (likeArray != null && likeArray.length() > 0) {
                likes = new ArrayList<BlogLikeUser>();
                for (int i = 0; i < likeArray.length(); i++) {
                    BlogLikeUser u = new BlogLikeUser();
                    u.parseFromJson(likeArray.getJSONObject(i));
                    likes.add(u);
                }
                Collections.sort(likes, new LikeTimeComparator());
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }
}
