/*
 * Shared values kept as public static fields and read directly by other code: numeric codes whose
 * names repeat their values, navigation path strings laid out as a tree under /login, /Me/Setting
 * and /Contacts, analytics event codes and event names, and switches, log tags and server
 * addresses. There are no methods. None of the fields is final, so any class can reassign them.
 * The settings-based values come from AppConfig only once, when the class is first initialized,
 * and some later fields copy earlier ones, which makes declaration order matter.
 */
package unnamed;

/**
 * Because the fields are static but not final, they are not compile-time constants. They cannot be
 * switch case labels, callers compare against them with if or equals, and an assignment anywhere
 * changes what every later reader sees. They are not volatile either, so a change made on one
 * thread is not guaranteed to be visible on another without outside synchronization.
 */
public class AppConstants {
    /**
     * In every CODE_ field the suffix equals the value, so CODE_10005 holds 10005; keep that rule
     * when adding one so the name stays a true label of its number.
     */
    public static int CODE_10001 = 10001;
    public static int CODE_10002 = 10002;
    public static int CODE_10003 = 10003;
    public static int CODE_10004 = 10004;
    public static int CODE_10005 = 10005;
    public static int CODE_10006 = 10006;
    public static int CODE_10007 = 10007;
    public static int CODE_10008 = 10008;
    public static int CODE_10009 = 10009;
    public static int CODE_10010 = 10010;
    public static int CODE_10011 = 10011;
    public static int CODE_10012 = 10012;
    public static int CODE_10013 = 10013;
    public static int CODE_10014 = 10014;
    public static int CODE_10015 = 10015;
    public static int CODE_10016 = 10016;
    public static int CODE_10017 = 10017;
    public static int CODE_10018 = 10018;
    public static int CODE_10019 = 10019;
    public static int CODE_10020 = 10020;
    public static int CODE_10021 = 10021;
    public static int CODE_10022 = 10022;
    public static int CODE_10023 = 10023;
    public static int CODE_10024 = 10024;
    public static int CODE_10025 = 10025;
    public static int CODE_10026 = 10026;
    public static int CODE_10027 = 10027;
    public static int CODE_10028 = 10028;
    /**
     * The run goes from 10028 straight to 10030, and later from 10042 to 10045; those skipped
     * numbers have no field here, so a check against one needs its own literal.
     */
    public static int CODE_10030 = 10030;
    public static int CODE_10031 = 10031;
    public static int CODE_10032 = 10032;
    public static int CODE_10033 = 10033;
    public static int CODE_10034 = 10034;
    public static int CODE_10035 = 10035;
    public static int CODE_10036 = 10036;
    public static int CODE_10037 = 10037;
    public static int CODE_10038 = 10038;
    public static int CODE_10039 = 10039;
    public static int CODE_10040 = 10040;
    public static int CODE_10041 = 10041;
    public static int CODE_10042 = 10042;
    public static int CODE_10045 = 10045;
    public static int CODE_10046 = 10046;
    public static int CODE_10047 = 10047;
    public static int CODE_10048 = 10048;

    /**
     * A second run of 97 codes, 250001 through 250097 with no gaps, follows the same rule that the
     * name equals the value.
     */
    public static int CODE_250001 = 250001;
    public static int CODE_250002 = 250002;
    public static int CODE_250003 = 250003;
    public static int CODE_250004 = 250004;
    public static int CODE_250005 = 250005;
    public static int CODE_250006 = 250006;
    public static int CODE_250007 = 250007;
    public static int CODE_250008 = 250008;
    public static int CODE_250009 = 250009;
    public static int CODE_250010 = 250010;
    public static int CODE_250011 = 250011;
    public static int CODE_250012 = 250012;
    public static int CODE_250013 = 250013;
    public static int CODE_250014 = 250014;
    public static int CODE_250015 = 250015;
    public static int CODE_250016 = 250016;
    public static int CODE_250017 = 250017;
    public static int CODE_250018 = 250018;
    public static int CODE_250019 = 250019;
    public static int CODE_250020 = 250020;
    public static int CODE_250021 = 250021;
    public static int CODE_250022 = 250022;
    public static int CODE_250023 = 250023;
    public static int CODE_250024 = 250024;
    public static int CODE_250025 = 250025;
    public static int CODE_250026 = 250026;
    public static int CODE_250027 = 250027;
    public static int CODE_250028 = 250028;
    public static int CODE_250029 = 250029;
    public static int CODE_250030 = 250030;
    public static int CODE_250031 = 250031;
    public static int CODE_250032 = 250032;
    public static int CODE_250033 = 250033;
    public static int CODE_250034 = 250034;
    public static int CODE_250035 = 250035;
    public static int CODE_250036 = 250036;
    public static int CODE_250037 = 250037;
    public static int CODE_250038 = 250038;
    public static int CODE_250039 = 250039;
    public static int CODE_250040 = 250040;
    public static int CODE_250041 = 250041;
    public static int CODE_250042 = 250042;
    public static int CODE_250043 = 250043;
    public static int CODE_250044 = 250044;
    public static int CODE_250045 = 250045;
    public static int CODE_250046 = 250046;
    public static int CODE_250047 = 250047;
    public static int CODE_250048 = 250048;
    public static int CODE_250049 = 250049;
    public static int CODE_250050 = 250050;
    public static int CODE_250051 = 250051;
    public static int CODE_250052 = 250052;
    public static int CODE_250053 = 250053;
    public static int CODE_250054 = 250054;
    public static int CODE_250055 = 250055;
    public static int CODE_250056 = 250056;
    public static int CODE_250057 = 250057;
    public static int CODE_250058 = 250058;
    public static int CODE_250059 = 250059;
    public static int CODE_250060 = 250060;
    public static int CODE_250061 = 250061;
    public static int CODE_250062 = 250062;
    public static int CODE_250063 = 250063;
    public static int CODE_250064 = 250064;
    public static int CODE_250065 = 250065;
    public static int CODE_250066 = 250066;
    public static int CODE_250067 = 250067;
    public static int CODE_250068 = 250068;
    public static int CODE_250069 = 250069;
    public static int CODE_250070 = 250070;
    public static int CODE_250071 = 250071;
    public static int CODE_250072 = 250072;
    public static int CODE_250073 = 250073;
    public static int CODE_250074 = 250074;
    public static int CODE_250075 = 250075;
    public static int CODE_250076 = 250076;
    public static int CODE_250077 = 250077;
    public static int CODE_250078 = 250078;
    public static int CODE_250079 = 250079;
    public static int CODE_250080 = 250080;
    public static int CODE_250081 = 250081;
    public static int CODE_250082 = 250082;
    public static int CODE_250083 = 250083;
    public static int CODE_250084 = 250084;
    public static int CODE_250085 = 250085;
    public static int CODE_250086 = 250086;
    public static int CODE_250087 = 250087;
    public static int CODE_250088 = 250088;
    public static int CODE_250089 = 250089;
    public static int CODE_250090 = 250090;
    public static int CODE_250091 = 250091;
    public static int CODE_250092 = 250092;
    public static int CODE_250093 = 250093;
    public static int CODE_250094 = 250094;
    public static int CODE_250095 = 250095;
    public static int CODE_250096 = 250096;
    public static int CODE_250097 = 250097;

    /**
     * Declared with 2700 before 2600; declaration order has no effect on the values.
     */
    public static int CODE_2700 = 2700;
    public static int CODE_2600 = 2600;


    public static int CODE_230101 = 230101;
    public static int CODE_230201 = 230201;

    public static int CODE_220200 = 220200;
    /**
     * The login paths are separate literals, not concatenations: mobileVercodeNicknameContactPath
     * repeats "/login/mobile/vercode/nickname" in full. Changing loginPath or any parent therefore
     * leaves the children unchanged, and each child must be edited by hand to keep the tree
     * consistent.
     */
    public static String loginPath = "/login";
    //手机号登录
    public static String mobileLoginPath = "/login/mobile";
    //密码登录
    public static String passwordLoginPath = "/login/password";
    //输入手机号和验证
    public static String mobileVercodePath = "/login/mobile/vercode";
    //设置昵称
    public static String mobileVercodeNicknamePath = "/login/mobile/vercode/nickname";
    /**
     * Deepest path here, five segments long: it is mobileVercodeNicknamePath followed by
     * "/contact".
     */
    public static String mobileVercodeNicknameContactPath = "/login/mobile/vercode/nickname/contact";
    //设置
    public static String settingPath = "/Me/Setting";
    //离线模式
    public static String offlineSettingPath = "/Me/Setting/Offline";
    //免打扰
    public static String distrubSettingPath = "/Me/Setting/Distrub";
    //云同步
    public static String cloudSettingPath = "/Me/Setting/Cloud";
    //隐私
    public static String privacySettingPath = "/Me/Setting/Privacy";
    //账号与安全
    public static String safeSettingPath = "/Me/Setting/Safe";
    //储存管理
    public static String storageSettingPath = "/Me/Setting/Storage";
    //关于
    public static String aboutSettingPath = "/Me/Setting/About";
    //APP中心
    public static String appCenterPath = "/AppCenter";
    //云相册
    public static String yxAlbumPath = "/YiXin/YXAlbum";
    //通讯录
    public static String contactsPath = "/Contacts";
    //群聊
    public static String groupListPath = "/Contacts/GroupList";
    //我的设备
    public static String myPhonePath = "/Contacts/MyPhone";
    //公众号
    public static String publicAccountPath = "/Contacts/PublicAccount";
    /**
     * Sits under "/Contacts" with the group list, device and public account paths, each of which
     * spells out that parent prefix itself.
     */
    public static String connectionsPath = "/Contacts/Connections";
    /**
     * Parent prefix of yxAlbumPath declared above; PAGE_IM_LIST below copies this value at class
     * initialization.
     */
    public static String yixinPath = "/YiXin";

    // Analytics event codes (logCodeMessage / logCode).
    public static int CREATE_GROUP_EDIT_BACK = 21001;
    /**
     * The event codes run from 21001 to 21011 in the same order in which their names sort, with
     * upper-case names first and loginEvent last. Appending a new code at 21012 keeps every
     * existing number as it is.
     */
    public static int CREATE_GROUP_EDIT_FINISH = 21002;
    public static int CREATE_GROUP_SUCCESS = 21003;
    public static int EVENT_BIND_FAIL = 21004;
    public static int EVENT_BIND_OK = 21005;
    public static int EVENT_CAMERA_CAPTURE = 21006;
    public static int EVENT_LOGIN = 21007;
    public static int EVENT_LOGIN_CLICK = 21008;
    public static int EVENT_WEIBO_BIND = 21009;
    public static int INVITE_GROUP_MEMBERS = 21010;
    /**
     * loginEvent (21011) and EVENT_LOGIN_CLICK (21008) are distinct int codes, and loginClick
     * further down is a String name, so the three never compare equal.
     */
    public static int loginEvent = 21011;

    // Analytics event names.
    public static String APP_CLICK_EVENT = "APP_CLICK_EVENT";
    /**
     * Each event-name value is spelled exactly like its field name. The list is sorted by
     * character code, with upper-case names before lower-case ones, which shows where a new name
     * belongs and makes a duplicate easy to spot.
     */
    public static String CREATE_GROUP_CLICK = "CREATE_GROUP_CLICK";
    public static String EVENT_APPCENTER_CHOOSE_ORG = "EVENT_APPCENTER_CHOOSE_ORG";
    public static String EVENT_APPCENTER_OPEN_APP = "EVENT_APPCENTER_OPEN_APP";
    public static String EVENT_APP_CENTER = "EVENT_APP_CENTER";
    public static String EVENT_APP_CLICK = "EVENT_APP_CLICK";
    public static String EVENT_BACK_CLICK = "EVENT_BACK_CLICK";
    public static String EVENT_CHANGE_ACCOUNT = "EVENT_CHANGE_ACCOUNT";
    public static String EVENT_CHOOSE_ORG = "EVENT_CHOOSE_ORG";
    public static String EVENT_CONFIRM_CLICK = "EVENT_CONFIRM_CLICK";
    public static String EVENT_COUNTRY_CODE_SELECTED = "EVENT_COUNTRY_CODE_SELECTED";
    public static String EVENT_DEP_GO_HOME = "EVENT_DEP_GO_HOME";
    /**
     * Near-twins are different strings: EVENT_EXIT_APP is "EVENT_EXIT_APP" while eventExitApp is
     * "eventExitApp". The same holds for EVENT_APP_CLICK and APP_CLICK_EVENT, and for
     * feedbackEvent and eventFeedback, so a string comparison treats each pair as two events.
     */
    public static String EVENT_EXIT_APP = "EVENT_EXIT_APP";
    public static String EVENT_FIND_PASSWORD_CLICK = "EVENT_FIND_PASSWORD_CLICK";
    public static String EVENT_FRIEND_CLICK = "EVENT_FRIEND_CLICK";
    public static String EVENT_IM_LIST = "EVENT_IM_LIST";
    public static String EVENT_LOGIN_PAUSE = "EVENT_LOGIN_PAUSE";
    public static String EVENT_LOGIN_RESUME = "EVENT_LOGIN_RESUME";
    public static String EVENT_LOGOUT_MENU = "EVENT_LOGOUT_MENU";
    public static String EVENT_MORE_PERSON_INFO = "EVENT_MORE_PERSON_INFO";
    public static String EVENT_MY_FAVORITES = "EVENT_MY_FAVORITES";
    public static String EVENT_OPEN_APP = "EVENT_OPEN_APP";
    public static String EVENT_ORGANIZATION_SHOW = "EVENT_ORGANIZATION_SHOW";
    public static String EVENT_ORG_AVAILABLE = "EVENT_ORG_AVAILABLE";
    public static String EVENT_ORG_CLICK = "EVENT_ORG_CLICK";
    public static String EVENT_ORG_REVIEWING = "EVENT_ORG_REVIEWING";
    public static String EVENT_ORG_TYPE_1 = "EVENT_ORG_TYPE_1";
    public static String EVENT_ORG_TYPE_2 = "EVENT_ORG_TYPE_2";
    public static String EVENT_ORG_TYPE_3 = "EVENT_ORG_TYPE_3";
    public static String EVENT_ORG_UNAVAILABLE = "EVENT_ORG_UNAVAILABLE";
    public static String EVENT_OTHER_LOGIN_CLICK = "EVENT_OTHER_LOGIN_CLICK";
    public static String EVENT_REGISTER2_PAUSE = "EVENT_REGISTER2_PAUSE";
    public static String EVENT_REGISTER2_RESUME = "EVENT_REGISTER2_RESUME";
    public static String EVENT_REGISTER3_PAUSE = "EVENT_REGISTER3_PAUSE";
    public static String EVENT_REGISTER3_RESUME = "EVENT_REGISTER3_RESUME";
    public static String EVENT_REGISTER_CLICK = "EVENT_REGISTER_CLICK";
    public static String EVENT_REGISTER_SUCCESS = "EVENT_REGISTER_SUCCESS";
    public static String EVENT_SEND_VOICE_CODE = "EVENT_SEND_VOICE_CODE";
    public static String EVENT_SIGN_OUT = "EVENT_SIGN_OUT";
    public static String EVENT_SINA_LOGIN = "EVENT_SINA_LOGIN";
    public static String EVENT_TELL_FRIENDS = "EVENT_TELL_FRIENDS";
    public static String EVENT_TENCENT_LOGIN = "EVENT_TENCENT_LOGIN";
    public static String EVENT_THIRD_PARTY_VERIFY = "EVENT_THIRD_PARTY_VERIFY";
    public static String EVENT_VOICE_CODE_CANCEL = "EVENT_VOICE_CODE_CANCEL";
    public static String REGISTER_EVENT = "REGISTER_EVENT";
    public static String WEB_LOAD_FAILED = "WEB_LOAD_FAILED";
    public static String WEB_LOAD_FINISHED = "WEB_LOAD_FINISHED";
    public static String appCenterEvent = "appCenterEvent";
    public static String connectionsBackClick = "connectionsBackClick";
    public static String connectionsDistOneClick = "connectionsDistOneClick";
    public static String connectionsDistTwoClick = "connectionsDistTwoClick";
    public static String contactsShow = "contactsShow";
    public static String eventAbout = "eventAbout";
    public static String eventAccountSafe = "eventAccountSafe";
    public static String eventAutoUpdateToggle = "eventAutoUpdateToggle";
    public static String eventDisturb = "eventDisturb";
    public static String eventExitApp = "eventExitApp";
    public static String eventExitBack = "eventExitBack";
    public static String eventExitClick = "eventExitClick";
    public static String eventFeedback = "eventFeedback";
    public static String eventLogout = "eventLogout";
    public static String eventOffMsgNotice = "eventOffMsgNotice";
    public static String eventPrivateConfig = "eventPrivateConfig";
    public static String eventResume = "eventResume";
    public static String eventStorageSpace = "eventStorageSpace";
    public static String eventYixinCloud = "eventYixinCloud";
    public static String feedbackEvent = "feedbackEvent";
    public static String findPwdNextClick = "findPwdNextClick";
    public static String friendClick = "friendClick";
    public static String groupListBack = "groupListBack";
    public static String groupListCreate = "groupListCreate";
    public static String loginClick = "loginClick";
    public static String myCircleClick = "myCircleClick";
    public static String myCustomerClick = "myCustomerClick";
    public static String myGroupClick = "myGroupClick";
    public static String myServiceClick = "myServiceClick";
    public static String myTeamClick = "myTeamClick";
    public static String pageEnd = "pageEnd";
    public static String pageStart = "pageStart";
    public static String publicAccountBackEvent = "publicAccountBackEvent";
    public static String publicAccountClick = "publicAccountClick";
    public static String publicAccountListEvent = "publicAccountListEvent";
    public static String registerInfoNext = "registerInfoNext";
    public static String syncContactsPause = "syncContactsPause";
    public static String syncContactsResume = "syncContactsResume";
    public static String syncContactsSkip = "syncContactsSkip";
    public static String syncContactsStart = "syncContactsStart";
    public static String verifyCodeCountdownEnd = "verifyCodeCountdownEnd";

    // Switches, tags, settings and server addresses (built from the app.server setting).
    public static String API_URL = AppConfig.setting("app.pay.url", AppConfig.serverUrl("/payment/api"));
    /**
     * API_URL above and these ids are evaluated once, when AppConstants is first initialized.
     * API_URL asks AppConfig.setting for "app.pay.url" and passes serverUrl("/payment/api") as the
     * second argument, which Java computes even when the setting exists. APP_ID and SCAN_APP_ID
     * each copy AppConfig.APP_ID, so reassigning one afterwards changes neither AppConfig nor the
     * other.
     */
    public static String APP_ID = AppConfig.APP_ID;
    public static String APP_VERSION = AppConfig.APP_VERSION;
    /**
     * The boolean switches are plain fields read at each use, so flipping one takes effect for any
     * check that runs after the assignment.
     */
    public static boolean DEVICE_INFO_ENABLED = true;
    public static boolean DOWNLOAD_SECURITY_ENABLED = false;
    public static String EMPTY = "";
    /**
     * Each of these server addresses passes "/" plus its own field name to AppConfig.serverUrl;
     * for example, IMAGE_DIR uses "/IMAGE_DIR". Renaming a field does not change the path it was
     * built from. API_URL is the one address built from a different path.
     */
    public static String FILE_DOWNLOAD_URL = AppConfig.serverUrl("/FILE_DOWNLOAD_URL");
    public static boolean FILE_PROXY_ENABLED = false;
    public static String IMAGE_DIR = AppConfig.serverUrl("/IMAGE_DIR");
    public static String IMAGE_SERVER_URL = AppConfig.serverUrl("/IMAGE_SERVER_URL");
    /**
     * IM_LOG_TAG is LOG_TAG's value with "_im" appended, written out as a separate literal, so the
     * two do not stay in step if one is edited.
     */
    public static String IM_LOG_TAG = "oncon_im";
    public static String INTERFACE_VERSION = "1.0";
    public static boolean JSON_RESULT_ENABLED = true;
    public static String LOG_TAG = "oncon";
    public static String MSG_SEARCH_CONFIG = "";
    public static boolean P2P_ADD_ENABLED = true;
    public static String P5 = "HttpHelper";
    /**
     * The PAGE_ fields and PRIVACY_SETTING_PATH copy path fields declared above at class
     * initialization. Static fields initialize in textual order, so those paths must stay above
     * these lines, and reassigning a path later does not update its copy.
     */
    public static String PAGE_APP_CENTER = appCenterPath;
    public static String PAGE_IM_LIST = yixinPath;
    public static String PAGE_LOGIN = loginPath;
    public static String PAGE_ORGANIZATION = contactsPath;
    public static String PRIVACY_SETTING_PATH = privacySettingPath;
    public static boolean ROBOT_ENABLED = false;
    public static String SCAN_APP_ID = AppConfig.APP_ID;
    public static boolean SECURITY_ENABLED = false;
    public static String TEAM_MANAGE_URL = AppConfig.serverUrl("/TEAM_MANAGE_URL");
    public static boolean USE_AGREEMENT_ACTIVITY = false;
    /**
     * V5 and the three WEWORK_ fields each call AppConfig.setting with a key identical to the
     * field name, once, at class initialization.
     */
    public static String V5 = AppConfig.setting("V5", "");
    public static String WEEX_PAYMENT_URL = AppConfig.serverUrl("/WEEX_PAYMENT_URL");
    public static String WEWORK_AGENT_ID = AppConfig.setting("WEWORK_AGENT_ID", "");
    public static String WEWORK_APP_ID = AppConfig.setting("WEWORK_APP_ID", "");
    public static String WEWORK_SCHEMA = AppConfig.setting("WEWORK_SCHEMA", "");
    public static String imageUrlPrefix = AppConfig.serverUrl("/imageUrlPrefix");
    public static boolean showTopBlogs = false;
}
