package unnamed;

import android.net.Uri;
import android.os.Environment;

import com.ralreno.oncon.widget.WebViewUI;

import java.io.File;

/**
 * The app's feature flags and settings, read and set by the screens, services and APIs. Server
 * addresses are built from the "app.server" setting (a system property), which points at this
 * machine unless set otherwise; keys come from settings of their own name.
 */
public class AppConfig {

    /** Base address of the app's servers. */
    public static final String SERVER = setting("app.server", "http://localhost:8080");

    public static String setting(String key, String def) {
        String v = System.getProperty(key);
        return v == null || v.length() == 0 ? def : v;
    }

    public static String serverUrl(String path) {
        return SERVER + path;
    }

    /**
     * Whether url is on the app's own servers: the host of the app.server setting, or the cookie
     * domain (SsoLoginUtil.COOKIE_DOMAIN) or one of its subdomains. Only such links get the user's
     * token or signature.
     */
    public static boolean isServerUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(SERVER).getHost()) || WebViewUI.isCookieDomainHost(host));
    }

    /** How far a web page refresh reaches. */
    public enum RefreshScope {
        CURRENT_PAGE_REFRESH, ALL_PAGE_REFRESH
    }

    /** What the back key does on the last page before the app exits. */
    public enum FinishAction {
        FINISH_WITH_NOTHING, FINISH_WITH_DIALOG, FINISH_WITH_TOAST
    }

    /** Names of the main screen's tabs, passed as the "ActivityWillSwitch" extra. */
    public static class MainTab {
        public static final String AppCentre = "AppCentre";
    }

    /** Folder under external storage for the app's files, ending with a separator. */
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory() + File.separator + APP_DIR_NAME + File.separator;
    }

    /** Folder where images shown from the web are cached, ending with a separator. */
    public static String getWebImageDir() {
        return getBasePath() + "webimage" + File.separator;
    }

    public static boolean ACCOUNT_SYNC_ENABLED = true;
    public static boolean accountAndSafeVisible = true;
    public static boolean ADD_CONTACT_ENABLED = true;
    public static String ADD_CONTACT_URL = serverUrl("/add-contact");
    public static String addMemberUrl = serverUrl("/add-member");
    public static String addressTest = "";
    public static boolean adsEnabled = true;
    public static String aesKey = setting("app.key.aesKey", "YOUR_AES_KEY");
    public static boolean ALLOW_DEFAULT_ORG = true;
    public static boolean allowExitOnBack = true;
    public static boolean allowFileUrlAccess = true;
    public static boolean allowSelfChat = true;
    public static boolean alwaysOpenMain = false;
    public static boolean APP_AD_ENABLED = true;
    public static String APP_ADD_URL = serverUrl("/app-add");
    public static boolean APP_CLASS_ENABLED = true;
    public static String APP_DEV_VERSION = setting("app.version", "1.0.0");
    public static String APP_DIR_NAME = "app";
    public static String APP_FOLDER = "app";
    public static String APP_ID = setting("app.id", "");
    public static boolean APP_LIST_NEED_REFRESH = false;
    public static boolean APP_LIST_SYNC = true;
    public static int APP_LIST_SYNC_INTERVAL = 30 * 60 * 1000;
    public static String APP_LOG_TAG = "App";
    public static String APP_MANAGE_URL = serverUrl("/app-manage");
    public static boolean APP_STORE_ENABLED = true;
    public static String APP_SUFFIX = "";
    public static String APP_VERSION = setting("app.version", "1.0.0");
    public static boolean appCenterGrouped = true;
    public static boolean appCenterGroupMode = true;
    public static String appId = setting("app.id", "");
    public static boolean appStatusMonitorEnabled = true;
    public static boolean appStatusServiceEnabled = true;
    public static String ATTENDANCE_URL = serverUrl("/attendance");
    public static String authCodeKey = setting("app.key.authCodeKey", "YOUR_AUTH_CODE_KEY");
    public static boolean autoLockEnabled = false;
    public static boolean autoLoginEnabled = true;
    public static boolean backInterceptEnabled = true;
    public static String baseUrl = serverUrl("/base/");
    public static int BG_REFRESH_INTERVAL = 24 * 60 * 60 * 1000;
    public static String BIND_CARD_URL = serverUrl("/bind-card");
    public static boolean bindPhoneOptional = true;
    public static boolean busiCardEnabled = true;
    public static String cachedData = "";
    public static String cachedTgt = "";
    public static String cacheToken = "";
    public static boolean callerIdEnabled = true;
    public static boolean callServiceEnabled = true;
    public static boolean CANCEL_TOP_ENABLED = true;
    public static String casTgc = "";
    public static int categoryAppLimit = 8;
    public static boolean categoryOnlyMode = false;
    public static boolean CHAT_INVITE_ENABLED = true;
    public static String CHAT_TYPE_CONTACT = "0";
    public static String CHAT_TYPE_GROUP = "1";
    public static boolean chatEnabled = true;
    public static boolean chatSettingSyncEnabled = true;
    public static String chatTypeGroup = "1";
    public static boolean CHECK_APP_PUBLISH_RIGHT = true;
    public static boolean checkAppManager = true;
    public static boolean checkLocMoniterOnStart = true;
    public static boolean checkLoginAllowed = true;
    public static boolean checkServiceEnabled = true;
    public static boolean checkWifiProxy = false;
    public static boolean chooseOrgByButton = true;
    public static String CLASSNAME_ACTIVITY = "";
    public static boolean clearActivitiesOnLogin = false;
    public static boolean clearCacheWithoutAccount = false;
    public static boolean clearDataOnExit = false;
    public static boolean clearPatternOnLogin = false;
    public static String CLIENT_VERSION = setting("app.version", "1.0.0");
    public static String clientVersion = setting("app.version", "1.0.0");
    public static boolean closeTeamEnabled = true;
    public static String closeTeamUrl = serverUrl("/close-team");
    public static String clubUrl = serverUrl("/club");
    public static boolean collectionsUpdated = false;
    public static String COMPANY_SPACE_URL = serverUrl("/company-space");
    public static boolean confEnabled = true;
    public static boolean confVisible = true;
    public static String connectionsCardAddress = serverUrl("/connections-card");
    public static String CONTACT_CACHE_PREFIX = "contact_cache:";
    public static String CONTACT_QRCODE_KEY = setting("app.key.QRCODE_KEY", "YOUR_QRCODE_KEY");
    public static String CONTACT_QRCODE_PREFIX = "contact_qrcode:";
    public static String contactsCachePrefix = "contactscache:";
    public static boolean contactShareEnabled = true;
    public static boolean contactSyncEnabled = true;
    public static String cookieValue = "";
    public static String COOP_SPACE_URL = serverUrl("/coop-space");
    public static String coopCompanyConfig = "";
    public static String coopCompanySpaceConfig = "";
    public static boolean copyUrlEnabled = true;
    public static String CREATE_TEAM_URL = serverUrl("/create-team");
    public static boolean createCompanyEnabled = true;
    public static boolean createGroupEnabled = true;
    public static String CRYPTO_KEY = setting("app.key.CRYPTO_KEY", "YOUR_CRYPTO_KEY");
    public static String cryptoKey = setting("app.key.cryptoKey", "YOUR_CRYPTO_KEY");
    public static String currentAppId = "";
    public static String currentMode = "";
    public static String currentVersion = setting("app.version", "1.0.0");
    public static String CUSTOMER_APP_ID = "";
    public static boolean customerEnabled = true;
    public static boolean customLoadingImage = true;
    public static boolean customLoginEnabled = true;
    public static boolean darkStatusBarFlag = true;
    public static boolean debugMode = false;
    public static String DEFAULT_APP_STORE = "";
    public static String DEFAULT_COUNTRY_CODE = "+86";
    public static String defaultCountryCode = "+86";
    public static boolean defaultEnterUsesCompanyList = true;
    public static boolean depManageEnabled = true;
    public static String DEVICE_TYPE = "android";
    public static boolean directEntry = true;
    public static boolean disturbVisible = true;
    public static String editSchoolInfoUrl = serverUrl("/edit-school-info");
    public static boolean emailShareEnabled = true;
    public static String EMPTY = "";
    public static boolean ENABLE_CONTACT_SYNC = true;
    public static boolean ENABLE_SERVER_CONFIG = true;
    public static boolean ENABLE_TRANSLATION = true;
    public static boolean ENABLE_URL_REFRESH = true;
    public static boolean enableCommonCategories = true;
    public static boolean enableGroupType = true;
    public static boolean enableHeadSync = true;
    public static boolean enableSetTop = true;
    public static String ENCRYPT_KEY = setting("app.key.ENCRYPT_KEY", "YOUR_ENCRYPT_KEY");
    public static boolean encryptPassword = false;
    public static String ENTER_ATTENDANCE_URL = serverUrl("/enter-attendance");
    public static String enterpriseCode = "";
    public static boolean enterpriseEnabled = true;
    public static boolean exitCheckboxHidden = false;
    public static int exitMode = 0;
    public static boolean EXPERIENCE_ACCOUNT_ENABLED = false;
    public static boolean FAKE_STATUS_BAR = false;
    public static boolean FAKE_STATUS_BAR_ENABLED = false;
    public static boolean fakeStatusBarEnabled = false;
    public static boolean fcLocationEnabled = true;
    public static boolean fcTopEnabled = true;
    public static boolean FEATURE_ENABLED = true;
    public static boolean featureEnabled = true;
    public static boolean featureModuleEnabled = true;
    public static String feedbackAccount = "13900000002";
    public static String feedbackUrl = serverUrl("/feedback");
    public static boolean feedbackVisible = true;
    public static boolean fetchKeyFirst = false;
    public static String fileServerUrl = serverUrl("/file-server/");
    public static String fileServiceUrl = serverUrl("/file-service/");
    public static String FIND_E_WEEX_URL = serverUrl("/find-e-weex");
    public static boolean firstLoadCheck = true;
    public static String FRIEND_CACHE_PREFIX = "friend_cache:";
    public static boolean FRIEND_CIRCLE_ENABLED = true;
    public static int FRIEND_ENTRY_MODE = 0;
    public static boolean friendCircleEnabled = true;
    public static String friendsCachePrefix = "friendscache:";
    public static String FROM_BATCH_MESSAGE = "batch_message";
    public static String FROM_GROUP_CHAT = "group_chat";
    public static boolean FULL_INTERACT_ENABLED = true;
    public static boolean fullScreenStatusBar = true;
    public static boolean generalVisible = true;
    public static boolean gestureDisabled = false;
    public static boolean gestureLockDisabled = false;
    public static boolean gestureLockEnabled = false;
    /** Time (ms) after leaving the app within which coming back asks for no gesture. */
    public static long gestureLockInterval = 60 * 1000L;
    public static boolean GROUP_ANNOUNCE_ENABLED = true;
    public static String GROUP_CHAT_TYPE = "1";
    public static boolean GROUP_IN_RIGHT_ENABLED = true;
    public static boolean GROUP_QRCODE_ENABLED = true;
    public static boolean GROUP_SUBJECT_ENABLED = true;
    public static boolean GROUP_TYPE_ENABLED = true;
    public static boolean groupEnabled = true;
    public static String H5_TOKEN_KEY = setting("app.key.H5_TOKEN_KEY", "YOUR_H5_TOKEN_KEY");
    public static String HELP_URL = serverUrl("/help");
    public static boolean hideExitOption = false;
    public static boolean hideTitleDefault = false;
    public static String homePageUrl = serverUrl("/home-page");
    public static String HOTLINE_ID = "";
    public static boolean ignoreSslError = false;
    public static String IMAGE_SERVER_URL = serverUrl("/image-server/");
    public static String imageBaseUrl = serverUrl("/image-base/");
    public static boolean imEnabled = true;
    public static boolean IMMERSIVE_STATUS_BAR = true;
    public static boolean immersiveStatusBar = true;
    public static boolean importantFlag = true;
    public static long intervalMillis = 60 * 1000L;
    public static String INVITE_CODE_URL = serverUrl("/invite-code");
    public static String INVITE_MEMBER_URL = serverUrl("/invite-member");
    public static boolean isProductionEnv = false;
    public static boolean isProgressEnabled = true;
    public static String JOIN_TEAM_URL = serverUrl("/join-team");
    public static String joinTeamConfig = "";
    public static boolean jsTicketCheckEnabled = true;
    public static java.util.concurrent.atomic.AtomicBoolean justRegistered = new java.util.concurrent.atomic.AtomicBoolean(false);
    public static boolean keepStatusBarDefault = true;
    public static boolean keepWebViewCache = true;
    public static boolean languageChanged = false;
    public static boolean languageChangeVisible = true;
    public static boolean lightStatusBar = true;
    public static boolean LIVE_ENABLED = true;
    public static boolean liveEnabled = true;
    public static boolean loadCustomSchemeInWebView = true;
    public static int loadingDelay = 2000;
    public static android.widget.ImageView.ScaleType loadingScaleType = android.widget.ImageView.ScaleType.CENTER_CROP;
    public static boolean loadNicknameEnabled = true;
    public static String LOC_LOG_TAG = "App";
    public static String LOC_PAGE_EXPECTED = "";
    public static boolean localLogoutOnly = false;
    public static String LOCATION_LOG_TAG = "App";
    public static String LOCATION_TYPE_LOC_QRY = "loc_qry";
    public static boolean locationEnabled = true;
    public static boolean locationHelperEnabled = true;
    public static boolean lockOnScreenChange = false;
    public static boolean lockPortrait = false;
    public static boolean locMoniterEnabled = true;
    public static String LOG_TAG = "App";
    public static boolean LOGGED_IN = false;
    public static boolean loginDeviceCheckDisabled = false;
    public static boolean loginStateCheckDisabled = false;
    public static boolean logoutBeforeLogin = false;
    public static String logTag = "App";
    public static boolean longClickSaveImage = true;
    public static String mainPackageName = "";
    public static String MANAGE_COOP_URL = serverUrl("/manage-coop");
    public static String MANAGE_TEAM_URL = serverUrl("/manage-team");
    public static String manageEnterUrl = serverUrl("/manage-enter");
    public static String masPushUrl = serverUrl("/mas-push/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=");
    public static boolean memberLimitEnabled = true;
    public static int memberListFlag = 0;
    public static String mobileTargetType = "2";
    public static String MSPACE_URL = serverUrl("/mspace");
    public static boolean multiAccountMode = false;
    public static boolean multiViewEnabled = true;
    public static boolean netConfigEnabled = true;
    public static boolean newLoginApi = false;
    public static String NFC_CHIP_URL = serverUrl("/nfc-chip");
    public static boolean NFC_ENABLED = true;
    public static String NFC_URL = serverUrl("/nfc");
    public static boolean nfcEnabled = true;
    public static String nfcUrl = serverUrl("/nfc");
    public static boolean NICKNAME_SYNC = true;
    public static String NOENTER_ADMIN_URL = serverUrl("/noenter-admin");
    public static String NOENTER_EMPLOYEE_URL = serverUrl("/noenter-employee");
    public static String NOENTER_IAM4_URL = serverUrl("/noenter-iam4");
    public static String NOENTER_IAM_URL = serverUrl("/noenter-iam");
    public static String nowCreateTeamUrl = serverUrl("/now-create-team");
    public static String nowManagerTeamUrl = serverUrl("/now-manager-team");
    public static boolean offlineMsgNoticeVisible = true;
    public static boolean onconCircleShareEnabled = true;
    public static boolean onconShareEnabled = true;
    public static boolean oneKeyLoginEnabled = false;
    public static String ONLOC_LOG_TAG = "App";
    public static String OPEN_WALLET_PAGE = serverUrl("/weex/wallet.js");
    public static String ORG_CATEGORY_URL = serverUrl("/org-category");
    public static String ORG_MANAGE_URL = serverUrl("/org-manage");
    public static String OS_NAME = "android";
    public static String P2P_CHAT_TYPE = "0";
    public static String P5 = "App";
    public static String packageName = "";
    public static String PASSWORD_KEY = setting("app.key.PASSWORD_KEY", "YOUR_PASSWORD_KEY");
    public static String personInfoUrl = serverUrl("/person-info");
    public static String platformId = setting("app.platform.id", "");
    public static String portalUrl = "";
    public static boolean PRIVACY_AGREEMENT_ENABLED = true;
    public static boolean privacySxVisible = true;
    public static boolean privateConfigVisible = true;
    public static String publishActivityUrl = serverUrl("/publish-activity");
    public static String publishTopicUrl = serverUrl("/publish-topic");
    public static String QRCODE_CARD_KEY = setting("app.key.QRCODE_KEY", "YOUR_QRCODE_KEY");
    public static String QRCODE_CARD_PREFIX = "contact_qrcode:";
    public static String QRCODE_KEY = setting("app.key.QRCODE_KEY", "YOUR_QRCODE_KEY");
    public static String QRCODE_LOGIN_PREFIX = "qrcode_login_pc:";
    public static String QRCODE_PREFIX = "contact_qrcode:";
    public static String qrcodeKey = setting("app.key.qrcodeKey", "YOUR_QRCODE_KEY");
    public static String qrcodePrefix = "qrcode:";
    public static boolean qzoneShareEnabled = false;
    public static String REFRESH_URL = serverUrl("/refresh");
    public static boolean refreshCollections = false;
    public static boolean REGISTER_WITHOUT_AGREEMENT = false;
    public static java.util.concurrent.atomic.AtomicBoolean registerSuccessFlag = new java.util.concurrent.atomic.AtomicBoolean(false);
    public static boolean registrationEnabled = true;
    public static boolean RELOAD_ON_WEB_APP_SYNC = true;
    public static String reportRequestUrl = serverUrl("/report-request");
    public static boolean resetCacheOnDestroy = true;
    public static boolean ROOM_TYPE_LABEL_ENABLED = true;
    public static boolean savePassword = false;
    public static String schemeUrlKey = "openweb";
    public static boolean schoolCircleEnabled = true;
    public static boolean screenshotFeedbackEnabled = true;
    public static boolean screenShotMonitorEnabled = true;
    public static boolean scrollEnabled = true;
    public static int SEARCH_MODE = 0;
    public static String SEARCH_MSGS_CONFIG = "";
    public static boolean searchBarHidden = false;
    public static boolean searchFriendEnabled = true;
    public static int searchType = 0;
    public static String SECRET_KEY = setting("app.key.SECRET_KEY", "YOUR_SECRET_KEY");
    public static int selectMode = 0;
    public static boolean SELF_CHAT_ENABLED = true;
    public static String SERVER_URL = serverUrl("/server/");
    public static boolean serverEnabled = true;
    public static boolean serviceSyncEnabled = true;
    public static String sessionId = "";
    public static String sessionUser = "";
    public static String SHARE_CARD_URL = serverUrl("/share-card");
    public static String shareFileBaseUrl = serverUrl("/share-file-base/");
    public static boolean shareUrlConvertEnabled = true;
    public static boolean SHORT_URL_ENABLED = true;
    public static boolean SHOW_APP_AD = true;
    public static boolean SHOW_APP_CLASS = true;
    public static boolean SHOW_CARD_HOLDER = true;
    public static boolean SHOW_CIRCLE_SPACE = true;
    public static boolean SHOW_CONTACT_PROGRESS = true;
    public static boolean SHOW_CREATE_ENTERPRISE = true;
    public static boolean SHOW_CREATE_TEAM = true;
    public static boolean SHOW_CUSTOMER = true;
    public static boolean SHOW_DEFAULT_ENTER_NAME = true;
    public static boolean SHOW_FAKE_STATUS_BAR = false;
    public static boolean SHOW_FC_LOCATION = true;
    public static boolean SHOW_GO2LOGIN = true;
    public static boolean SHOW_GROUP_ZIP_CODE = true;
    public static boolean SHOW_LIGHT_BUTTON = true;
    public static boolean SHOW_LOCK_LOGO = true;
    public static boolean SHOW_MY_FAVORITES = true;
    public static boolean SHOW_MY_GROUP = true;
    public static boolean SHOW_MY_QUESTION = true;
    public static boolean SHOW_QRCODE_LOGO = true;
    public static boolean SHOW_READ_STATUS = true;
    public static boolean SHOW_RECENT = true;
    public static boolean SHOW_TELL_FRIEND = true;
    public static boolean SHOW_TITLE_MENU = true;
    public static boolean SHOW_TITLE_RIGHT_BUTTON = true;
    public static boolean SHOW_TOP_CONTACT = true;
    public static boolean SHOW_UNINSTALLED_CLIENT_MEMBER = true;
    public static boolean SHOW_URGE_TYPE_A = true;
    public static boolean SHOW_URGE_TYPE_B = true;
    public static boolean showAllWebErrors = true;
    public static boolean showAppCenterAd = true;
    public static boolean showDefaultEnterprise = true;
    public static boolean showDefaultOrgName = true;
    public static boolean showExitDialogMessage = true;
    public static boolean showFaceFeatureEntry = true;
    public static boolean showFakeStatusBar = false;
    public static boolean showMsgTab = true;
    public static boolean showMyCircle = true;
    public static boolean showMyFriendsEntry = true;
    public static boolean showNetworkErrorPage = true;
    public static boolean showOrgAuthState = true;
    public static boolean showPhoneContactsEntry = true;
    public static boolean showQrcodeEntry = true;
    public static boolean showRecentEntry = true;
    public static boolean showRestTime = true;
    public static boolean showScanIcon = true;
    public static boolean showTitleRightButton = true;
    public static boolean showWebToast = true;
    public static String SIGN_KEY = setting("app.key.SIGN_KEY", "YOUR_SIGN_KEY");
    public static String signInternalAddress = serverUrl("/sign-internal");
    public static String signKey = setting("app.key.signKey", "YOUR_SIGN_KEY");
    public static String signOtherAddress = serverUrl("/sign-other");
    public static boolean sipEnabled = false;
    public static boolean skipFileBasePath = false;
    public static boolean skipStartupFlag = false;
    public static boolean smallDynamicsEnabled = true;
    public static boolean smsShareEnabled = true;
    public static boolean ssoEnabled = false;
    public static boolean STARTUP_TASK_DISABLED = false;
    public static int statusBarAlpha = 0;
    public static boolean statusBarDark = false;
    public static boolean statusBarOverlay = true;
    public static int statusBarStyle = 0;
    public static boolean storageSpaceVisible = true;
    public static boolean SUPPORT_GSM_CONF = true;
    public static boolean SUPPORT_HEAD_DOWNLOAD = true;
    public static boolean SUPPORT_LIVE = true;
    public static boolean SUPPORT_NFC = true;
    public static boolean supportLandscape = false;
    public static boolean SYNC_AT_START = true;
    public static String SYNC_GET_URL = serverUrl("/sync-get");
    public static String SYNC_PUT_URL = serverUrl("/sync-put");
    public static boolean syncNickName = true;
    public static String syncPersonalContactGetUrl = serverUrl("/sync-personal-contact-get");
    public static String syncPersonalContactPutUrl = serverUrl("/sync-personal-contact-put");
    public static int syncSettingInterval = 24 * 60 * 60 * 1000;
    public static boolean syncWebCookie = true;
    public static String T6 = "10000";
    public static String TAG = "App";
    public static String TARGET_TYPE = "0";
    public static String TEAM_MANAGE_URL = serverUrl("/team-manage");
    public static int textZoom = 100;
    public static boolean ticketLoginEnabled = true;
    public static boolean TITLE_REFRESH_DISABLED = false;
    public static boolean TITLE_RIGHT_ENABLED = true;
    public static boolean TOP_CONTACT_ENABLED = true;
    public static boolean topContactEnabled = true;
    public static boolean TRANSLATE_ENABLED = true;
    public static boolean TRANSLUCENT_STATUS_BAR = true;
    public static boolean transparentStatusBar = true;
    public static String TYPE_MEMBER = "0";
    public static boolean umengEnabled = false;
    public static boolean urgeEnabled = true;
    public static boolean USE_DEFAULT_SERVER = true;
    public static boolean USE_ENCRYPTION = false;
    public static boolean USE_LOADING_BG_API = true;
    public static boolean useCallDialer = true;
    public static boolean useFakeStatusBar = false;
    public static boolean useFastdfs = true;
    public static String USER_ID = "";
    public static String userAgent = "";
    public static String userAgentSuffix = "";
    public static boolean useSecureInput = true;
    public static boolean useSystemBack = true;
    public static boolean verifyCodeLoginEnabled = true;
    public static String VERSION = setting("app.version", "1.0.0");
    public static boolean voiceCodeEnabled = true;
    public static RefreshScope WEB_REFRESH_SCOPE = RefreshScope.CURRENT_PAGE_REFRESH;
    public static boolean WEB_TITLE_FULL_STYLE = true;
    public static boolean WEB_TITLE_STYLE_ENABLED = true;
    public static boolean webCacheEnabled = true;
    public static boolean webrtcEnabled = false;
    public static String WEEX_PREFIX = "weex:";
    public static boolean weexEnabled = true;
    public static boolean WEIBO_LOGIN_ENABLED = false;
    public static boolean weixinShareEnabled = false;
    public static String weworkAppId = "";
    public static boolean WORK_NUMBER_LOGIN_ENABLED = true;
    public static boolean wxCircleShareEnabled = false;
    public static boolean x5CacheEnabled = false;
    public static boolean yixinCloudVisible = true;

    public static boolean clearCacheOnExit = false;
    public static boolean exitPromptEnabled = true;
    public static FinishAction finishAction = FinishAction.FINISH_WITH_TOAST;
    public static boolean GROUP_ENABLED = true;
    public static String LOC_PAGE_FLAG = "";
    public static String LOCATION_TYPE = "";
    public static String MODE_NIF = "nif";
    public static String MODE_OWNER = "owner";
    public static RefreshScope refreshMode = RefreshScope.CURRENT_PAGE_REFRESH;
    public static RefreshScope refreshScope = RefreshScope.CURRENT_PAGE_REFRESH;
    public static boolean serverLogoutAlways = true;
    public static boolean showExitOption = true;
    public static String WEEX_ALT_PREFIX = "weex_alt:";
}
