/*
 * Holds the request paths, operation names, version strings, flag values and local directory paths
 * that the client's API calls share, all as static fields used without an instance. Paths and
 * operation names are final. The per-feature version fields and the two server picture addresses
 * are plain statics that any caller can reassign while running. The directory fields are computed
 * once, when the class is first initialized.
 */
package unnamed;

public class ApiVersions {
    /**
     *  推荐接口, 根据手机号推荐的关注列表
     */
    public static final String FOLLOWER_BY_PHONE_PATH = "/feed/list4followerByPhone.json";
    public static final String UPLOAD_IMG_PATH = "/user/uploadImg.json";
    public static final String UPLOAD_PATH = "/user/upload.json";
    public static final String FEED_LIKE_PATH = "/like/feedLike.json";
    public static final String CANCEL_FEED_LIKE_PATH = "/like/cancelFeedLike.json";
    public static final String FIND_LIKE_PATH = "/like/findLike.json";
    public static final String FOLLOW_PATH = "/feed/follow.json";
    public static final String CANCEL_FOLLOW_PATH = "/feed/cancelFollow.json";
    public static final String FOLLOWING_PATH = "/feed/following.json";
    public static final String FEED_DELETE_PATH = "/feed/del.json";
    public static final String COMMENT_DELETE_PATH = "/comment/delete2.json";
    /**
     * Unlike the path constants above, these operation names have no leading slash and no .json
     * suffix.
     */
    public static final String PUT_USER_BLOG = "put_user_blog";// 发布游戏帖子
    public static final String ADD_USER_COMMENT = "add_user_comment";// 发布游戏帖子评论
    public static final String CIRCLE_ADD_USER_COMMENT = "circle_add_user_comment";// 发布动态帖子评论
    public static final String DEL_USER_COMMENT = "del_user_comment";// 删除游戏帖子评论
    public static final String CIRCLE_DEL_USER_COMMENT = "circle_del_user_comment";// 删除动态帖子评论
    public static final String GET_USER_BLOG = "get_user_blog";// 获取帖子信息
    public static final String LIKE_USER_BLOG = "like_user_blog";// 用户点赞帖子
    public static final String CIRCLE_LIKE_USER_BLOG = "circle_like_user_blog";// 用户点赞帖子
    public static final String CANCEL_USER_LIKE = "cancel_user_like";// 用户取消点赞
    public static final String CIRCLE_CANCEL_USER_LIKE = "circle_cancel_user_like";// 用户取消点赞
    public static final String REPORT_USER_BLOG = "report_user_blog";// 举报用户帖子
    public static final String GET_FEED_DETAIL = "get_feed_detail";// 获取动态帖子详情
    public static final String CLIENT_OS = "android";
    /**
     * The VERSION_ strings are the only values that the version fields below start from.
     */
    public static final String VERSION_1_0 = "1.0";
    public static final String VERSION_2_0 = "2.0";
    public static final String VERSION_3_0 = "3.0";
    public static final String VERSION_4_0 = "4.0";
    /**
     * Flags are held as the strings "0" and "1", so comparing them with booleans or ints needs a
     * conversion.
     */
    public static final String FLAG_FALSE = "0";
    public static final String FLAG_TRUE = "1";
    public static final String HTTP_POST = "post";
    public static final String HTTP_GET = "get";

    /**
     *  搜索接口：个人推荐（热点推荐）
     */
    public static final String SONG_SHOW_PATH = "/song/show.json";
    /**
     *  搜索接口：搜索结果（关键字）
     */
    public static final String SEARCH_PATH = "/search.json";
    /**
     *  播放接口
     */
    public static final String SONG_PLAY_PATH = "/song/play.json";

    public static final String USER_TYPE = "usr";
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    public static final String SIGN_APP_ID = "YOUR_APP_ID";
    /**
     * PathUtils resolves these four directories during class initialization, so each stays fixed
     * for as long as the class is loaded.
     */
    public static final String FC_IMAGE_DIR = PathUtils.getFcImageDir();;
    public static final String FC_VIDEO_DIR = PathUtils.getFcVideoDir();;
    public static final String COVER_DIR = PathUtils.getCoverDir();
    public static final String LOCAL_IMAGE_DIR = PathUtils.getLocalImageDir();
    /**
     * The version fields are neither final nor volatile. Reassigning one changes the version that
     * every later reader sees.
     */
    public static String feedVersion = VERSION_3_0;
    public static String followVersion = VERSION_4_0;
    public static String likeVersion = VERSION_2_0;
    public static String commentVersion = VERSION_2_0;
    public static String blogVersion = VERSION_2_0;
    public static String songVersion = VERSION_2_0;
    public static String searchVersion = VERSION_2_0;

    // ---- Local folders and addresses the friend circle screens use ----

    /** Local mirror of server media paths (videos and files). */
    public static final String ENV_VALUE_M = FC_VIDEO_DIR;
    /**
     * fileDir and ENV_VALUE_M both copy FC_VIDEO_DIR. This works only because FC_VIDEO_DIR is
     * declared earlier: static fields initialize in text order, and a forward read would see null.
     */
    public static final String fileDir = FC_VIDEO_DIR;
    /** Local cache of downloaded images. */
    public static final String IMAGE_DIR = FC_IMAGE_DIR;
    /**
     * imageDir mirrors IMAGE_DIR, while cacheDir takes the separate local image directory.
     */
    public static final String imageDir = FC_IMAGE_DIR;
    public static final String cacheDir = LOCAL_IMAGE_DIR;
    /** Server address of full pictures and of their thumbnails. */
    public static String picPathBase = AppConfig.serverUrl("/picPathBase");
    /**
     * Both server addresses are built by AppConfig.serverUrl at class initialization and keep that
     * value unless a caller reassigns them.
     */
    public static String thumbPathPrefix = AppConfig.serverUrl("/thumbPathPrefix");
    public static String friendCircleVersion = VERSION_1_0;
    public static String shareBlogVersion = VERSION_1_0;
}
