/*
 * Shared store mapping feature keys to web addresses. getInstance creates it once and loads the
 * saved map from a NetUrlHelper. getUrl reads that map and falls back to built-in defaults, many
 * of them built on GALLERY_SERVER. refreshUrls writes a new map to both the helper and memory.
 * formatUrl fills ${name} placeholders in an address, such as the ones in the defaults.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.data.db.NetUrlHelper;

import java.util.Map;

public class ResourceStore extends BaseController {
    /** The app gallery's server: a setting, this machine unless set. */
    public static final String GALLERY_SERVER = AppConfig.setting("app.gallery.server", AppConfig.SERVER);

    public static final String APP_APPSTORE = "app_appstore";
    public static final String APP_WORKBENCH_COMMONLY_USED_ENTER = "app_workbench_commonly_used_enter";
    public static final String APP_WORKBENCH_COMMONLY_USED_ENTER_ADD = "app_workbench_commonly_used_enter_add";
    public static final String APP_WORKBENCH_COMMONLY_USED_MY = "app_workbench_commonly_used_my";
    public static final String APP_WORKBENCH_COMMONLY_USED_MY_ADD = "app_workbench_commonly_used_my_add";
    public static final String APP_WORKBENCH_GROUP = "app_workbench_group";
    public static final String APP_WORKBENCH_GROUP_ONE = "app_workbench_group_one";
    public static final String APP_WORKBENCH_GROUP_ONE_ADD = "app_workbench_group_one_add";
    public static final String APP_WORKBENCH_PROPAGATE = "app_workbench_propagate";
    public static final String CUSTOMER_SERVICE_ACCOUNT = "customer_service_account";
    public static final String GROUP_CODE = "groupCode";
    public static final String LOGIN_FORGET_PASS = "login_forgetpass";
    public static final String LOGIN_REGISTER = "login_register";
    public static final String LOG_REPORT = "log_report";
    public static final String MSG_EXPORT = "msg_export";
    public static final String PAN_TRANSFER_CLOUD = "pan_transfer_cloud";
    public static final String PAN_TRANSFER_ONCON = "pan_transfer_oncon";
    public static final String VIDEOLIVE_AGREEMENT = "videolive_agreement";
    public static final String VIDEOLIVE_PLAYBACK = "videolive_playback";
    public static final String VIDEOMEETING_HELP = "videomeeting_help";
    public static final String WEBSITE = "website";
    public static ResourceStore instance = null;
    public static final Object lock = new Object();
    public NetUrlHelper urlHelper;
    public Map<String, String> urlMap;

    public ResourceStore(Context context) {
        super(context);
    }

    /**
     * The context from the call that creates the instance is kept, and later contexts are ignored.
     * The map is loaded before instance is assigned, so the store a call creates and returns
     * already has urlMap.
     */
    public static ResourceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                ResourceStore store = new ResourceStore(context);
                store.loadUrls();
                instance = store;
            }
        }
        return instance;
    }

    /**
     * Lazily creates the helper under the shared lock and checks again inside it, so concurrent
     * callers end up with one helper. After clearUrls, the next call makes a new one.
     */
    private NetUrlHelper getUrlHelper() {
        if (this.urlHelper == null) {
            synchronized (lock) {
                if (this.urlHelper == null) {
                    this.urlHelper = new NetUrlHelper();
                }
            }
        }
        return this.urlHelper;
    }

    /**
     * Needs loadUrls to have run first. urlMap is the map that findAll returned, so it must be
     * mutable, and clearing it changes that map in place.
     */
    public void refreshUrls(Map<String, String> map) {
        getUrlHelper().refreshAll(map);
        this.urlMap.clear();
        this.urlMap.putAll(map);
    }

    @Override // unnamed.BaseController
    public void loadUrls() {
        this.urlMap = getUrlHelper().findAll();
    }

    @Override // unnamed.BaseController
    public void clearUrls() {
        // Only the helper is dropped; urlMap keeps the loaded addresses.
        this.urlHelper = null;
    }

    public String getUrl(String key) {
        String url = this.urlMap.get(key);
        // A missing or empty stored address falls back to defaultUrl, so website stored as ""
        // returns the built-in site address. A key with no default yields "".
        return TextUtils.isEmpty(url) ? defaultUrl(key) : url;
    }

    // Replaces ${key} with the value and, when a key is given, ${e_key} with the encrypted value
    public String formatUrl(String url, Map<String, String> params, String encryptKey) {
        // With nothing to substitute, the address goes through StringUtils2.normalize; the
        // substituting path below returns it without that step.
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return StringUtils2.normalize(url);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String placeholder = "${" + entry.getKey() + "}";
            if (url.indexOf(placeholder) > -1) {
                // Replacements run in the map's iteration order, so a value that itself contains
                // another ${key} can be replaced again by a later entry. A null value whose
                // placeholder is present throws NullPointerException from String.replace.
                url = url.replace(placeholder, entry.getValue());
            }
            if (!TextUtils.isEmpty(encryptKey)) {
                String encryptedPlaceholder = "${e_" + entry.getKey() + "}";
                if (url.indexOf(encryptedPlaceholder) > -1) {
                    url = url.replace(encryptedPlaceholder, CryptoUtil.encrypt(entry.getValue(), encryptKey));
                }
            }
        }
        return url;
    }

    private String defaultUrl(String key) {
        String url;
        if (CUSTOMER_SERVICE_ACCOUNT.equals(key)) {
            url = "4001234567";
        } else if (LOG_REPORT.equals(key)) {
            url = "http://log.service.example:9128/logan/upload.json";
        } else if (MSG_EXPORT.equals(key)) {
            // Its ${onconId} and ${type} placeholders are filled by formatUrl from params with
            // those keys.
            url = "http://export.service.example/app/YXChat/pages/findYXChat.html?id=${onconId}&type=${type}";
        } else if (VIDEOLIVE_AGREEMENT.equals(key)) {
            url = "http://www.media.example/livebroadcast/yixin/index.html";
        } else if (VIDEOLIVE_PLAYBACK.equals(key)) {
            url = "http://www.media.example/YXLivePlay/pages/index.html?url=";
        } else if (VIDEOMEETING_HELP.equals(key)) {
            url = "http://www.media.example/yxMeetingHelp/pages/index.html";
        } else if (WEBSITE.equals(key)) {
            url = "http://www.service.example";
        } else if (APP_APPSTORE.equals(key)) {
            url = GALLERY_SERVER + "/yx-gallery-management/index.html#/Home/AppMall";
        } else if (APP_WORKBENCH_COMMONLY_USED_MY.equals(key)) {
            url = GALLERY_SERVER + "/yx-gallery-management/index.html#/Home?sourceType=0";
        } else if (APP_WORKBENCH_COMMONLY_USED_ENTER.equals(key)) {
            url = GALLERY_SERVER + "/yx-gallery-management/index.html#/Home?sourceType=1";
        } else if (APP_WORKBENCH_PROPAGATE.equals(key)) {
            url = GALLERY_SERVER + "/yx-gallery-management/index.html#/Home?sourceType=3";
        } else if (APP_WORKBENCH_GROUP.equals(key)) {
            url = GALLERY_SERVER + "/yx-gallery-management/index.html#/Home?sourceType=2";
        } else if (APP_WORKBENCH_GROUP_ONE.equals(key)) {
            // The ${groupCode} placeholder matches the GROUP_CODE key name, so formatUrl fills it
            // from that param.
            url = GALLERY_SERVER + "/yx-gallery-management/index.html#/Home?sourceType=2&groupId=${groupCode}";
        } else if (APP_WORKBENCH_COMMONLY_USED_MY_ADD.equals(key)) {
            url = GALLERY_SERVER + "/yx-gallery-management/index.html#/Home/AddAppList?groupId=1";
        } else if (APP_WORKBENCH_COMMONLY_USED_ENTER_ADD.equals(key)) {
            url = GALLERY_SERVER + "/yx-gallery-management/index.html#/Home/AddAppList?groupId=2";
        } else {
            // APP_WORKBENCH_GROUP_ONE_ADD gets the same app-mall page as APP_APPSTORE, and any
            // other key gets "".
            url = APP_WORKBENCH_GROUP_ONE_ADD.equals(key) ? GALLERY_SERVER + "/yx-gallery-management/index.html#/Home/AppMall" : "";
        }
        return url;
    }

    /** The configured address for a key (see getUrl). */
    public String getString(String key) {
        return getUrl(key);
    }

    /** Fills the ${key} placeholders of an address (see formatUrl). */
    public String getStringWithParams(String url, Map<String, String> params, String encryptKey) {
        return formatUrl(url, params, encryptKey);
    }
}
