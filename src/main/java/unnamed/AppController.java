/*
 * Manages the user's workbench apps of five kinds (native, web, weex, plugin and a set of built-in
 * chat plugins) from lookup through download, unpacking, launching and removal. App records come
 * from the per-user tables reached through the lazily created helpers. An app missing locally is
 * fetched from the server and stored before it is opened. Web and weex packages are zip archives:
 * they are downloaded into installDir on a background thread whose listener tracks size and
 * triggers install, and are unpacked next to the archive, where a webprofile.json gives the
 * version. Launch methods choose a path from app_type and whether the install URL names a file,
 * and all of them clear the app's notice through removeAppNoti.
 */
package unnamed;

import com.ralreno.onloc.common.util.ZipUtils;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.ryg.dynamicload.internal.DLIntent;
import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.MoreAppDetailActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.transfer.TransferPersonActivity;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;
import com.ralreno.oncon.app.loc.LocInfoActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketGroupActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketPersonActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppCommonlyData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppGroupData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.weex.WeexBaseFragment;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.WebViewUI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AppController extends BaseController{
    /**
     * Shared download and unpack root: buildInstallPath appends the archive's file name to it, and
     * the extracted folder is that path minus its last four characters.
     */
    public static final String installDir = PathUtils.getInstallDir();

    /**
     * Filled once for all instances by getCacheDir under lock, then copied into each controller's
     * own cacheDir.
     */
    public static String sharedCacheDir = "";
    public static String pendingDir = "";

    public WeexBaseFragment weexFragment;

    public ActionPopup filePopup; // 添加文件

    /**
     * Static, so one monitor serves every controller: it guards the lazy creation of allAppHelper,
     * myAppHelper, filePopup and sharedCacheDir.
     */
    public static final Object lock = new Object();

    /**
     * Both are created on first use by getDownloader and getUpdater without locking;
     * downloadAppPackage calls the downloader from its own thread and the progress listeners call
     * the updater.
     */
    public AppDownloader downloader;               // 下载器
    public AppInstaller updater;                 // 更新器


    public String cacheDir;                        // 缓存路径

    public AppController(Context context) {
        super(context);
    }

    public static final String PLUGIN_SCHEME = "plugin://";
    public static final String NATIVE_SCHEME = "native://";

    public static final String LOG_TAG        = "AppController";

    public static String fileNameOf(AppController controller, String path) {
        return controller.getFileName(path);
    }

    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    // 常用应用
    public static Set<String> getCommonlyUsedKeys() {
        // Collects the eight workbench resource strings with their query strings stripped, so
        // isCommonlyUsed compares base addresses only; equal values collapse into one set entry.
        Set<String> keys = new HashSet<>();
        ResourceStore store = ResourceStore.getInstance(MyApplication.getApplicationInstance());

        keys.add(stripQuery(store.getString("app_workbench_commonly_used_my")));
        keys.add(stripQuery(store.getString("app_workbench_commonly_used_enter")));
        keys.add(stripQuery(store.getString("app_workbench_group_one")));
        keys.add(stripQuery(store.getString("app_workbench_commonly_used_my_add")));
        keys.add(stripQuery(store.getString("app_workbench_commonly_used_enter_add")));
        keys.add(stripQuery(store.getString("app_workbench_group_one_add")));
        keys.add(stripQuery(store.getString("app_workbench_group")));
        keys.add(stripQuery(store.getString("app_appstore")));

        return keys;
    }

    @Override
    public void onDialogShow() {
    }

    @Override
    public void onDialogHide() {

    }

    public AllAppHelper allAppHelper;
    public MyAppHelper myAppHelper;                // 应用的助手
    public CallDialer fcHelper;

    // 获取助手——通话
    private CallDialer getFcHelper(){
        // Created on the first call from openSpecialPlugin and reused afterwards; there is no
        // locking, because it is only reached from click handling.
        if(fcHelper==null){
            fcHelper=new CallDialer(this.context);
        }
        return fcHelper;
    }

    public void uninstallApp(PersonAppData app) {
        // The personal table row goes first; the status "2" then written to the all-app table is
        // what updateAppButtonStyled shows as "install" again.
        getMyAppHelper().delApp(app.enter_code, app.app_id);

        app.install_status = "2";
        new AllAppHelper(AccountData.getInstance().getUsername()).updAppStatus(app);

        if ("web".equals(app.app_type) || "weex".equals(app.app_type)) {
            // Only web and weex apps have an archive plus an extracted folder on disk;
            // hasInstallSubPath runs the same checks as buildInstallPath, so installPath is not
            // empty here.
            if (hasInstallSubPath(app)) {
                String installPath = buildInstallPath(app);
                // Cutting four characters turns ".../demo.zip" into ".../demo", the folder that
                // verifyPackageInfo and isPackageReady unzip into.
                String dirPath = installPath.substring(0, installPath.length() - 4);

                if (FileUtils.fileExists(dirPath)) {
                    FileUtils.deleteDirectory(new File(dirPath));
                }

                if (FileUtils.fileExists(installPath)) {
                    File file = new File(installPath);
                    file.delete();
                }
            }
        }
    }

    // 删除本地安装包
    public void deleteInstallPackage(PersonAppData app) {
        // Deletes the archive only; the extracted folder next to it is left in place, unlike in
        // uninstallApp.
        FileUtils.deleteFile(buildInstallPath(app));
    }

    public void openApp(String url, String appId) {
        // With no app id the URL is shown as a plain web page; with neither an id nor a URL
        // nothing happens.
        if (TextUtils.isEmpty(appId)) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(context,WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            return;
        }
        // An app missing from the personal table is fetched from the server by AppDataLoader; the
        // callback below runs when that load finishes.
        final PersonAppData app = findPersonApp(appId);
        if (app == null) {
            ProgressDialogHelper.FinishCallback finish = new ProgressDialogHelper.FinishCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void finish(ApiResult result) {
                    if (result.isSuccess()) {
                        ArrayList<PersonAppData> list = (ArrayList<PersonAppData>) result.getData();
                        String now = DateUtils2.formatNow("-", ":");
                        String empId = MyApplication.getApplicationInstance().settingsStore.getEmpId();
                        // An empty result opens nothing. Otherwise only the first app is used: it
                        // is stamped with the current time and stored before opening, so the next
                        // openApp finds it locally.
                        if(list.size() == 0){
                            return;
                        }
                        for (PersonAppData newApp : list) {
                            newApp.upd_time = now;
                            getMyAppHelper().addApp(newApp.enter_code, empId, newApp);
                            openRemoteApp(url, newApp);
                            break;
                        }
                    }
                }
            };
            new AppDataLoader(context, finish).load(appId);
        } else {
            openRemoteApp(url, app);
        }
    }


    // 构建自定义参数 JSON
    public String toCustomParamJson(PersonAppData data) {
        // Wraps the app's custom parameter as {"cust_param": ...}; launchResolvedComponent sends
        // it as the "myapp_info" extra. A JSON error is logged and whatever was built so far is
        // returned.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("cust_param", data.param);
        } catch (JSONException e) {
            Log.e(AppConfig.APP_LOG_TAG, e.getMessage(), e);
        }

        return jobj.toString();
    }

    // 查找该APP的信息，如果不存在，返回null
   public PackageInfo getPackageInfo(PersonAppData app) {
        // A null result means the app is not usable locally, and ensureWebAppReady and
        // confirmAndLaunch react by downloading. For a plugin, a missing archive or unreadable
        // plugin info falls through to the later branches, which do not match, so null is
        // returned.
        if ("plugin".equals(app.app_type)) {
            String installPath = buildInstallPath(app);
            if (FileUtils.fileExists(installPath)) {
                PluginManager pluginManager = PluginManager.getInstance(context);
                PluginInfo info = pluginManager.getPluginInfo(installPath);
                if (info != null) {
                    return info.packageInfo;
                }
            }
        }
        if ("native".equals(app.app_type)) {
            // Queries the package manager on every call; findPackageInfo takes a list from the
            // caller instead, so one query can serve many apps.
            List<PackageInfo> packages = getInstalledPackages2();
            for (PackageInfo info : packages) {
                if (info.packageName.equals(app.app_packagename)) {
                    return info;
                }
            }
        }
        if ("web".equals(app.app_type) || "weex".equals(app.app_type)) {
            // For web and weex this can delete and re-extract the package folder, so the call may
            // do file work, not just a lookup.
            PackageInfo info = verifyPackageInfo(app);
            return info;
        }
        return null;
    }

    public AllAppHelper getAllAppHelper() {
        // Double-checked creation under lock. The helper keeps the username it was built with, so
        // it is not rebuilt later for a different account.
        if (allAppHelper == null) {
            synchronized (lock) {
                if (allAppHelper == null) {
                    allAppHelper = new AllAppHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return allAppHelper;
    }

    public  PersonAppData findPersonApp(String appId) {
        // Null when the app is not in the local personal table; the open methods then fetch it
        // from the server, and openWebAppByIdWithUrl shows an error instead.
        return getMyAppHelper().findApp(appId);
    }

    public HashMap<String, BlogInfo> getReadFcNotiMap() {
        return getMyAppHelper().getAll_ReadFcNoti();
    }

    // 获取分类列表
    public ArrayList<PersonAppCategoryData> getCategoryList() {
        return getMyAppHelper().findAllviewListCategory();
    }

    /** The app categories, each with the user's apps of it at location. */
    public ArrayList<PersonAppCategoryData> getCategories(String enterCode, String empId, int location) {
        // Every category gets a fresh list, filled by matching categoryId against all apps at the
        // given location. Apps whose categoryId matches no category are left out here;
        // getUncategorizedApps gathers them.
        ArrayList<PersonAppCategoryData> categories = getCategoryList();
        List<PersonAppData> apps = getMyAppHelper().findAllPersonApp(enterCode, empId, location);
        for (PersonAppCategoryData category : categories) {
            category.list = new ArrayList<PersonAppData>();
            for (PersonAppData app : apps) {
                if (category.categoryId.equals(app.categoryId)) {
                    category.list.add(app);
                }
            }
        }
        return categories;
    }

    /** The desktop apps in none of the categories, as one more category placed after them. */
    public PersonAppCategoryData getUncategorizedApps(String enterCode, ArrayList<PersonAppCategoryData> categories) {
        // Takes the location-0 apps whose categoryId matches none of the given categories. idx is
        // the category count, so the result sorts right after them: 4 categories give idx 4.
        String empId = MyApplication.getApplicationInstance().settingsStore.getEmpId();
        PersonAppCategoryData result = new PersonAppCategoryData();
        result.list = new ArrayList<PersonAppData>();
        for (PersonAppData app : getMyAppHelper().findAllPersonApp(enterCode, empId, 0)) {
            boolean found = false;
            for (PersonAppCategoryData category : categories) {
                if (category.categoryId.equals(app.categoryId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                result.list.add(app);
            }
        }
        result.idx = categories.size();
        return result;
    }

    /** The apps not on the desktop (location 1), as a category placed after the uncategorized one. */
    public PersonAppCategoryData getNotDesktopApps(String enterCode, ArrayList<PersonAppCategoryData> categories) {
        String empId = MyApplication.getApplicationInstance().settingsStore.getEmpId();
        PersonAppCategoryData result = new PersonAppCategoryData();
        // Apps at location 1 come out as one category with idx one past the uncategorized one: 4
        // categories give idx 5.
        result.list = getMyAppHelper().findAllPersonApp(enterCode, empId, 1);
        result.idx = categories.size() + 1;
        return result;
    }

    public HashMap<String, PersonAppNotiData> getAppNotiMap() {
        return getMyAppHelper().getAppNoti();
    }

    public MyAppHelper getMyAppHelper() {
        // Same double-checked creation as getAllAppHelper; nearly every data method of this
        // controller goes through this one helper.
        if (myAppHelper == null) {
            synchronized (lock) {
                if (myAppHelper == null) {
                    myAppHelper = new MyAppHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return myAppHelper;
    }

    public AppDownloader getDownloader() {
        // Reused after creation, so the auto-install flag that downloadAppPackage sets stays on
        // the instance that later downloads use.
        if (downloader == null) {
            downloader = new AppDownloader(context);
        }
        return downloader;
    }

    public AppInstaller getUpdater() {
        if (updater == null) {
            updater = new AppInstaller(context);
        }
        return updater;
    }

    public String getGroupName() {
        return ResourceStore.getInstance(MyApplication.getApplicationInstance()).getString("app_workbench_group");
    }

    public List<PackageInfo> getInstalledPackages2() {
       // GET_ACTIVITIES fills PackageInfo.activities, which resolveComponent needs when an app has
       // no load URL and it falls back to the first activity.
       return context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES);
    }



    public  BlogInfo getNewNoReadFcNoti() {
        return getMyAppHelper().getNew_NoReadFcNoti();
    }

    // 获取缓存路径
    public String getCacheDir() {
        // The per-instance value is filled from the static one. The second emptiness check inside
        // lock stops two threads from both computing the shared root.
        if (TextUtils.isEmpty(cacheDir)) {
            if (TextUtils.isEmpty(sharedCacheDir)) {
                synchronized (AppController.lock) {
                    if (TextUtils.isEmpty(sharedCacheDir)) {
                        sharedCacheDir=PathUtils.getSharedCacheRoot();
                    }
                }
            }
            cacheDir = sharedCacheDir;
        }
        return cacheDir;
    }

    public ActionPopup getFileSelectPopup() {
        // Built once with two items, and each item dismisses the popup after its action. Both
        // start their picker with request code 10020, so the host Activity's result handling gets
        // picks from either route; context must be an Activity because of the casts.
        if (filePopup == null) {
            synchronized (lock) {
                if (filePopup == null) {
                    filePopup = new ActionPopup((Activity) context);
                    filePopup.addItem(R.string.app_im_file_select_applog, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(context,  FileSelectActivity.class);
                                // The log picker opens at the app's root directory rather than at
                                // phone storage.
                                intent.putExtra("sRoot", PathUtils.getRootDir());
                                ((Activity) context).startActivityForResult(intent, 10020);


                            } catch (Throwable e) {
                                Log.e(e);
                                showError(e.getMessage());
                            }
                            getFileSelectPopup().dismiss();
                        }
                    }, false);

                    filePopup.addItem(R.string.app_im_file_select_phone_storage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On Android 10 and later the system document picker opens at primary
                            // storage with multi-select. Earlier versions open the in-app picker
                            // only after READ_EXTERNAL_STORAGE is granted, and a denial does
                            // nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Android 10 及以上
                                try {
                                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary"));
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                    intent.setType("*/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    ((Activity) context).startActivityForResult(intent, 10020);

                                } catch (Throwable e) {
                                    Log.e(e);
                                    showError(e.getMessage());
                                }
                            } else {
                                DeviceHelper.requestPermissions(new PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted(String[] permissions) {
                                        ((Activity) context).startActivityForResult(new Intent(context, FileSelectActivity.class), 10020);
                                    }

                                    @Override
                                    public void onDenied(String[] permissions) {
                                    }
                                }, Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                            // Runs right away, before any permission answer arrives, so the popup
                            // closes whether or not the picker opens.
                            getFileSelectPopup().dismiss();
                        }
                    }, false);
                }
            }
        }
        return filePopup;
    }

    public void notifyAppListeners() {
        // The listener list is copied before the loop so listeners that register or unregister
        // during a callback do not disturb it. An exception from one listener is swallowed so the
        // rest are still called.
        List<AppNotiListener> listeners = (List<AppNotiListener>) MyApplication.getApplicationInstance().getListeners("LISTENER_APP_NOTI");
        if (listeners != null && listeners.size() > 0) {
            List<AppNotiListener> listeners2 = new ArrayList<AppNotiListener>();
            listeners2.addAll(listeners);
            for (int i = 0; i < listeners2.size(); i++)
                try {
                    listeners2.get(i).onChanged();
                } catch (Exception e) {
                }
        }
    }


    // 标记所有应用为已读
    public void markAppsRead() {
        getMyAppHelper().updateRead();
    }

    // 根据安装地址构建本地安装包路径
    public static String buildInstallPath(PersonAppData app) {
        if (TextUtils.isEmpty(app.app_install_url)) {
            return "";
        }
        int idx = app.app_install_url.indexOf("://");
        if (idx == -1) {
            return "";
        }
        if (app.app_install_url.endsWith("://")) {
            return "";
        }

        if (app.app_install_url.endsWith("/")) {
            return "";
        }

        // Skips the three characters of "://" so that the slash search below looks only after the
        // host begins.
        String installUrlSub = app.app_install_url.substring(idx + 3);
        int idx2 = installUrlSub.lastIndexOf("/");
        if (idx2 == -1) {
            return "";
        }

        String fileName = installUrlSub.substring(idx2 + 1);
        return installDir + fileName;
    }
    // 校验安装包
    public static PackageInfo verifyPackageInfo(PersonAppData app) {
        // Returns null when the URL does not name an archive. Otherwise it reads the version from
        // the extracted folder and re-extracts from the archive when the check below does not
        // accept the folder as it is.
        if (TextUtils.isEmpty(app.app_install_url)) {
            return null;
        }

        String pkg = buildInstallPath(app);
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        // The extraction folder, e.g. installDir + "demo" for installDir + "demo.zip".
        String installPath = pkg.substring(0, pkg.length() - 4);
        PackageInfo packageInfo = readWebProfile(installPath, app);
        // A readable profile that UpdateInfo.isSameVersion does not match to app_version is
        // returned as found, with no unzip. Every other case wipes the folder and rebuilds it from
        // the archive.
        if (packageInfo != null && !UpdateInfo.isSameVersion(packageInfo.versionName, app.app_version)) {
            return packageInfo;
        }

        FileUtils.deleteDirectory(new File(installPath));

        try {
            // An archive that fails validation is deleted, so the next getPackageInfo call finds
            // nothing and ensureWebAppReady downloads it again.
            ZipFileReader reader = new ZipFileReader(pkg);

            long start = System.currentTimeMillis();
            if (reader.isValid()) {
                long zipVerifyTime = System.currentTimeMillis();
                // Unzips into installDir itself; readWebProfile then looks in installPath, so the
                // archive's entries must create that folder.
                boolean success = ZipUtils.unzip(pkg, installDir);
                long unzipTime = System.currentTimeMillis();
                long readProfileTime;
                if (success) {
                    packageInfo = readWebProfile(installPath, app);
                    readProfileTime = System.currentTimeMillis();
                } else {
                    readProfileTime = 0L;
                }
                // Logs check, unzip and profile-read times in milliseconds; readProfileTime stays
                // 0 after a failed unzip, which leaves the profile part out.
                Log.e(LOG_TAG, "压缩包:" + pkg + "校验耗时:" + (zipVerifyTime - start) + ";解压耗时:" + (unzipTime - zipVerifyTime) + ((readProfileTime > 0) ? (";读取profile耗时:" + (readProfileTime - unzipTime)) : ""));
            } else {
                File file = reader.getFile();
                file.delete();
                Log.e(LOG_TAG, "压缩包:" + pkg + "非有效压缩包，已删除");
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return packageInfo;
    }


    public boolean isPackageReady(PersonAppData app) {
        // True when the extracted folder exists. Otherwise, if the archive is there, it unzips it
        // and reports the unzip result; an unzip exception leaves false.
        String installPath = buildInstallPath(app);
        String dirPath = installPath.substring(0, installPath.length() - 4);
        boolean fileExists = FileUtils.fileExists(dirPath);
        if (!fileExists && FileUtils.fileExists(installPath)) {
            try {
                fileExists = ZipUtils.unzip(installPath, installDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fileExists;
    }

    public String getAppStoreAppId() {
        // With the app store enabled the id comes from the "app_appstore" resource, which
        // getCommonlyUsedKeys also lists; otherwise it is the fixed default.
        if (AppConfig.APP_STORE_ENABLED) {
            return ResourceStore.getInstance(MyApplication.getApplicationInstance()).getString("app_appstore");
        }
        return AppConfig.DEFAULT_APP_STORE;
    }


    public void openWeexApp(String url, String appId) {
        // Same lookup-then-fetch flow as openApp, except that the app always opens in a weex
        // activity with the given URL.
        final PersonAppData app = findPersonApp(appId);
        if (app == null) {
            ProgressDialogHelper.FinishCallback finish = new ProgressDialogHelper.FinishCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void finish(ApiResult result) {
                    if (result.isSuccess()) {
                        ArrayList<PersonAppData> list = (ArrayList<PersonAppData>) result.getData();
                        String now = DateUtils2.formatNow("-", ":");
                        String empId = MyApplication.getApplicationInstance().settingsStore.getEmpId();
                        if(list.size() == 0){
                            return;
                        }
                        for (PersonAppData newApp : list) {
                            newApp.upd_time = now;
                            getMyAppHelper().addApp(newApp.enter_code, empId, newApp);
                            WeexSDK.getInstance().openWeexActivity(url, newApp.app_id);
                            break;
                        }
                    }
                }
            };
            new AppDataLoader(context, finish).load(appId);
        } else {
            WeexSDK.getInstance().openWeexActivity(url, app.app_id);
        }

    }

    // 判断APPID是否为常用应用
    public static boolean isCommonlyUsed(String appId) {
        // Rebuilds the key set on every call. "x?from=1" counts as commonly used when a key is
        // "x", because both sides are stripped of their query.
        Set<String> keys = getCommonlyUsedKeys();
        Log.i(new Object[]{keys.size()});
        return keys.contains(stripQuery(appId));
    }

    public String findUpdateTime2(String userName, String empId, int xx) {
        return getMyAppHelper().findUpdateTime(userName, empId, xx);
    }


    // 构建APP组
    public List<Object> buildAppGroups(String enterCode, String empId, String categoryId) {
        // Apps are grouped by app_class2_code only when more than one distinct code exists.
        // Example: A(g1), B(empty), C(g1), D(g2) gives [group g1{A,C}, B, group g2{D}], with
        // groups in order of first appearance.
        List<Object> dataSet = new ArrayList<Object>();
        List<PersonAppData> apps;
        Map<String, PersonAppGroupData> groupMap = new HashMap<String, PersonAppGroupData>();
        if (StringUtils2.isEmpty(categoryId)) {
            apps = getMyAppHelper().findAllPersonApp(enterCode, empId, 0);
        } else {
            apps = getMyAppHelper().findAllAppByCategoryId(enterCode, empId, categoryId);
        }

        for (PersonAppData app : apps) {
            String group = app.app_class2_code;
            // The first app seen with each code supplies the group's name and priority; later apps
            // with that code do not change them.
            if (!groupMap.containsKey(group)) {
                PersonAppGroupData groupData = new PersonAppGroupData();
                groupData.app_class2_code = app.app_class2_code;
                groupData.app_class2_name = app.app_class2_name;
                groupData.app_class2_priority = app.app_class2_priority;
                groupMap.put(groupData.app_class2_code, groupData);
            }
        }
        // With one or no distinct code, including the case where every code is empty, the apps are
        // returned flat, in query order.
        if (groupMap.size() > 1) {
            for (PersonAppData app : apps) {
                // Apps with an empty code stay top-level items, in the same position they had in
                // the query results.
                if (StringUtils2.isEmpty(app.app_class2_code)) {
                    dataSet.add(app);
                    continue;
                }
                boolean find = false;
                // Scans the items already placed for this code's group; only PersonAppGroupData
                // entries are compared.
                for (int i = 0; i < dataSet.size(); i++) {
                    if (dataSet.get(i) instanceof PersonAppGroupData) {
                        PersonAppGroupData appGroup = (PersonAppGroupData) dataSet.get(i);
                        if (appGroup.app_class2_code.equals(app.app_class2_code)) {
                            appGroup.subApps.add(app);
                            find = true;
                            break;
                        }
                    }
                }
                if (!find) {
                    // The group object from groupMap gets its first app and joins dataSet here,
                    // once; later apps with that code find it in the scan above.
                    groupMap.get(app.app_class2_code).subApps.add(app);
                    dataSet.add(groupMap.get(app.app_class2_code));
                }
            }
        } else {
            dataSet.addAll(apps);
        }
        return dataSet;
    }

    // 移除应用的叹号
    public void removeAppNoti(String appId) {
        // The table row goes first, so that listeners told through onRemoved see the notice gone;
        // the service notification is then cancelled whatever listeners did.
        getMyAppHelper().delAppNoti(appId);
        List<AppNotiListener> listeners = (List<AppNotiListener>) MyApplication.getApplicationInstance().getListeners("LISTENER_APP_NOTI");
        if (listeners != null && listeners.size() > 0) {
            List<AppNotiListener> listeners2 = new ArrayList<AppNotiListener>();
            listeners2.addAll(listeners);
            for (int i = 0; i < listeners2.size(); i++)
                try {
                    listeners2.get(i).onRemoved(appId);
                } catch (Exception e) {
                }
        }
        ChatNotifier.getInstance().cancelServiceNotification();
    }


    public static String stripExtension(String fileName) {
        // Cuts at the last dot: "demo.zip" gives "demo", "a.b.zip" gives "a.b", and a name without
        // a dot, an empty string or null is returned unchanged.
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < fileName.length()) {
                return fileName.substring(0, i);
            }
        }
        return fileName;
    }

    public static String stripQuery(String url) {
        int i = url.indexOf("?");
        if (i > -1) {
            return url.substring(0, i);
        } else {
            return url;
        }
    }

    public PersonAppData findAppInCategories(String app_id,List<PersonAppCategoryData> clist) {
        // Matches base_app_id, not app_id, skipping categories whose list is null; the first match
        // across the categories in order wins. An empty id or a null list gives null.
        if (!TextUtils.isEmpty(app_id) && clist != null) {
            for (PersonAppCategoryData category : clist) {
                if (category.list == null) {
                    continue;
                }
                for (PersonAppData app : category.list) {
                    if (app_id.equals(app.base_app_id)) {
                        return app;
                    }
                }
            }
        }
        return null;
    }


    public String getAppLoadUrl(String appId) {
        // Returns "" rather than null for an unknown id, so callers can test it with
        // TextUtils.isEmpty.
        PersonAppData info = getMyAppHelper().findApp(appId);
        if (info != null) {
            return info.app_load_url;
        }
        return "";
    }

    public  HashMap<String, BlogInfo> getNoReadFcNotiMap() {
        return getMyAppHelper().getAll_NoReadFcNoti();
    }

    public  boolean hasInstallSubPath(PersonAppData app) {
        if (TextUtils.isEmpty(app.app_install_url)) {
            return false;
        }
        int idx = app.app_install_url.indexOf("://");
        if (idx == -1) {
            return false;
        }
        if (app.app_install_url.endsWith("://")) {
            return false;
        }

        if (app.app_install_url.endsWith("/")) {
            return false;
        }

        String installUrlSub = app.app_install_url.substring(idx + 3);
        int idx2 = installUrlSub.lastIndexOf("/");
        if (idx2 == -1) {
            return false;
        }

        return true;
    }
    // 是否包含该包名
    public  boolean containsPackage(String pkg, List<PackageInfo> packages) {
        // Exact, case-sensitive comparison of package names; an empty list gives false.
        for (PackageInfo info : packages) {
            if (info.packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }
    public void openWeexAppById(String appid) {
        // Same fetch-if-missing flow as openWeexApp, but the app opens with an empty URL, so the
        // weex activity relies on the app id alone.
        final PersonAppData app = findPersonApp(appid);
        if (app == null) {
            ProgressDialogHelper.FinishCallback finish = new ProgressDialogHelper.FinishCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void finish(ApiResult result) {
                    if (result.isSuccess()) {
                        ArrayList<PersonAppData> list = (ArrayList<PersonAppData>) result.getData();
                        String now = DateUtils2.formatNow("-", ":");
                        String empId = MyApplication.getApplicationInstance().settingsStore.getEmpId();
                        if(list.size() == 0){
                            return;
                        }
                        for (PersonAppData newApp : list) {
                            newApp.upd_time = now;
                            getMyAppHelper().addApp(newApp.enter_code, empId, newApp);
                            WeexSDK.getInstance().openWeexActivity("", newApp.app_id);
                            break;
                        }
                    }
                }
            };
            new AppDataLoader(context, finish).load(appid);
        } else {
            WeexSDK.getInstance().openWeexActivity("", app.app_id);
        }
    }


    public void installApkFile(File file) {
        try {
            // NEW_TASK lets a non-Activity context start the installer; the read grant matters for
            // the content URI built on Android 7 and later.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match the FileProvider declared under packageName +
                // ".provider"; the content resolver then supplies the MIME type for that URI.
                Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                String type = context.getContentResolver().getType(fileUri);
                intent.setDataAndType(fileUri, type);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                // Android 6 passes a file URI with a type looked up from the extension by
                // getMimeType; below that the installer activity is named explicitly with a fixed
                // type string.
                intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
            } else {
                intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
                intent.setDataAndType(Uri.fromFile(file), "android/vnd.android.package-archive");
            }

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Bitmap loadLogoBitmap(PersonAppData item) {
        Bitmap bitmap = null;
        // Reads only from the cache and never downloads. The file name is app_id + "_" + the last
        // URL segment, e.g. id "a1" with ".../img/logo.png" gives cacheDir + "a1_logo.png"; no URL
        // or no cached file gives null.
        if (!TextUtils.isEmpty(item.app_logo_url)) {
            String strings[] = item.app_logo_url.split("/");
            String fileName = strings[strings.length - 1];
            String strPathNAme = getCacheDir() + item.app_id + "_" + fileName;
            File file = new File(strPathNAme);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(strPathNAme);
            }
        }
        return bitmap;
    }


    // 打开weex应用
    public void openWeexOrFallback(String url, String appId) {
        // With an app id the app is looked up or fetched through openWeexApp; without one the URL
        // is opened directly, and with neither nothing happens.
        if (TextUtils.isEmpty(appId)) {
            if (TextUtils.isEmpty(url)){
                return;
            }
            WeexSDK.getInstance().openWeexActivity(url);
        } else {
            openWeexApp(url, appId);
        }
    }

    // 删除消息
    public  void deleteFcNoti(String noticeId) {
        getMyAppHelper().delFcNoti(noticeId);
    }

    // 清空所有消息
    public  void clearAllFcNoti2() {
        getMyAppHelper().clearAllFcNoti();
    }

    public void markSubTypeRead(String subType) {
        // Listeners are refreshed only when at least one row actually changed, so repeated calls
        // for an already-read subtype do nothing.
        int count = getMyAppHelper().updateReadBySubType(subType);
        if (count > 0) {
            FcNotiRefresher.refresh();
        }
    }


    public static void launchAppFrom(AppController controller, PersonAppData data, PackageInfo info, MemberData person) {
        // Static bridge so the dialog listener in confirmAndLaunch can reach the private
        // launchResolvedComponent.
        controller.launchResolvedComponent(data, info, person);
    }

    public static PackageInfo readWebProfile(String dirPath, PersonAppData data) {
        // Looks for webprofile.json inside the extracted folder. The PackageInfo built from it
        // carries the app id as package name and the profile's "version" field; a missing file,
        // bad JSON or a missing field gives null.
        String profilePath = dirPath + "/webprofile.json";
        if(FileUtils.fileExists(profilePath)){
            try {
                String profileJson = new String(FileUtils.readFileBytes(profilePath));
                JSONObject jsonObject = new JSONObject(profileJson);
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.packageName = data.app_id;
                packageInfo.versionName = jsonObject.getString("version");

                return packageInfo;
            }catch (Exception e) {
                Log.e(e);
            }
        }
        return null;
    }

    public void launchAppWithMember(PersonAppData data, MemberData person) {
        // Launches with no Activity to finish and no download listener.
        launchAppWithListener(data, person, false, null);
    }

    // 若为常用应用相关地址则刷新
    public static void clearCommonAppNoti(String appId) {
        // Refreshes the app list only for addresses listed as commonly used; other ids are
        // ignored.
        if (isCommonlyUsed(appId)) {
            AppRefresher.refresh();
        }
    }

    public void launchAppWithListener(PersonAppData data, MemberData person, boolean finishActivity, AppDownloadListener listener) {
        // Dispatches on app_type. A native app with package_type "1" only shows a notice, other
        // native apps go through confirmAndLaunch, and unknown types show a notice or a parameter
        // error.
        if ("native".equals(data.app_type)) {
            if ("1".equals(data.package_type)) {
                super.showToast(R.string.app_package_type_info);
            } else {
                confirmAndLaunch(data, person, finishActivity);
            }
        } else if ("web".equals(data.app_type)) {
            // A web app with an archive URL goes to the download-or-open path; without one it
            // opens online, with isLocal false.
            if (hasInstallSubPath(data)) {
                launchWithDownloadListener(data, person, listener);
            } else {
                openWebApp(data, person, false, null);
            }
        } else if ("plugin".equals(data.app_type)) {
            if (hasInstallSubPath(data)) {
                confirmAndLaunch(data, person, finishActivity);
            } else {
                // This one load URL is launched through its registered launcher, first with the
                // Activity and then with the app and person, instead of through component
                // resolution.
                if ("plugin://ymt_zhlw".equals(data.app_load_url)) {
                    PluginLauncher launcher = PluginRegistry.get("ymt_zhlw");
                    launcher.launch((Activity) context);
                    launcher.launch(data, person);
                } else {
                    // A null packageInfo makes resolveComponent build the component in the host
                    // app's own package.
                    launchResolvedComponent(data, null, person);
                }
            }
        }else if ("weex".equals(data.app_type)) {
            if (!hasInstallSubPath(data)) {
                // Without an archive, the weex page opens straight from its load URL and the
                // notice is cleared here; with one, the app id goes along and no notice is cleared
                // on this path.
                WeexSDK.getInstance().openWeexActivity(data.app_load_url);
                removeAppNoti(data.app_id);
            } else {
                WeexSDK.getInstance().openWeexActivity(data.app_load_url, data.app_id);
            }
        } else if ("1".equals(data.package_type)) {
            super.showToast(R.string.app_package_type_info);
        } else {
            super.showToast(R.string.parameter_error);
        }
    }

    // 设置按钮的标签
    public void setInstallButtonLabel(PersonAppData app, Button button) {
        if (app != null) {
            // The button is always disabled; status "0" shows the price or "free", "1" and "2"
            // show the settings label, and any other status shows empty text.
            button.setEnabled(false);
            String install_status = app.install_status;
            if ("0".equals(install_status)) {
                if (TextUtils.isEmpty(app.price)) {
                    button.setText(R.string.appcenter_more_app_free);
                } else {
                    button.setText(app.price);
                }
            } else if ("1".equals(install_status) || "2".equals(install_status)) {
                button.setText(R.string.app_set);
            } else {
                button.setText("");
            }
        }
    }

    // 添加通知
    public void addAppNoti2(String appId, String notification) {
        // Stores the notice, then tells a copy of the listener list through onAdded, swallowing
        // each listener's exception as notifyAppListeners does.
        getMyAppHelper().addAppNoti(appId, notification);
        List<AppNotiListener> listeners = (List<AppNotiListener>) MyApplication.getApplicationInstance().getListeners("LISTENER_APP_NOTI");
        if (listeners != null && listeners.size() > 0) {
            List<AppNotiListener> listeners2 = new ArrayList<AppNotiListener>();
            listeners2.addAll(listeners);
            for (int i = 0; i < listeners2.size(); i++)
                try {
                    listeners2.get(i).onAdded(appId, notification);
                } catch (Exception e) {
                }
        }
    }

    // 选择组件的Intent
    private Object resolveComponent(PersonAppData app, PackageInfo packageInfo, MemberData person) {
        // Returns a ComponentName for an activity, a Uri for a web-style load URL, or null after
        // showing a notice. With no load URL, the first declared activity of packageInfo is used.
        if (TextUtils.isEmpty(app.app_load_url)) {
            if (packageInfo == null) {
                super.showToast(R.string.parameter_error);
                return null;
            }
            ActivityInfo[] activities = packageInfo.activities;
            if (activities == null || activities.length == 0) {
                super.showToast(R.string.parameter_error);
                return null;
            }
            ComponentName name = new ComponentName(packageInfo.packageName, activities[0].name);
            return name;
        }

        String activityName = "";
        String loadUrl = app.app_load_url;

        int i = loadUrl.indexOf("//");
        if (i >= 0) {
            if (loadUrl.startsWith(NATIVE_SCHEME) || loadUrl.startsWith(PLUGIN_SCHEME)) {
                String tempLoadUrl = app.app_load_url.substring(i + 2);
                int j = tempLoadUrl.indexOf("/");
                if (j >= 0) {
                    activityName = tempLoadUrl.substring(j + 1);
                } else {
                    activityName = PluginClassResolver.resolveActivityName(tempLoadUrl);
                    if (TextUtils.isEmpty(activityName)) {
                        super.showToast(R.string.appcenter_noplugin_activity_error);
                        return null;
                    }
                }
            } else {
                activityName = app.app_load_url;

                // A null person, or null fields on it, are sent as empty strings so that
                // UrlOpener.updateParam always gets text.
                String enter_code = (person == null) ? "" : StringUtils2.nullToEmpty(person.enter_code);
                String enterid = (person == null) ? "" : StringUtils2.nullToEmpty(person.enterid);

                String urlstr = UrlOpener.updateParam(activityName, app.app_transact_key, enter_code, enterid);
                return Uri.parse(urlstr);
            }
        } else {
            activityName = app.app_load_url.trim();
        }

        if (TextUtils.isEmpty(activityName)) {
            super.showToast(R.string.parameter_error);
            return null;
        }

        ComponentName name;
        // Without packageInfo the class is looked up in this app's own package, which is how
        // plugins without an archive reach host activities.
        if (packageInfo == null) {
            name = new ComponentName(context.getPackageName(), activityName);
        } else {
            name = new ComponentName(packageInfo.packageName, activityName);
        }
        return name;
    }

    // 打开WEB应用
    private void openWebApp(PersonAppData app, MemberData person, boolean isLocal, WebViewUI activity) {
        // With a load URL it opens the page and clears the app's notice even if opening threw;
        // otherwise it shows a package-type or parameter-error notice.
        if (!TextUtils.isEmpty(app.app_load_url)) {
            try {
                String loadurl = app.app_load_url;
                if (app.app_type.equals("weex")) {
                    String installPath = buildInstallPath(app);
                    // The load URL is read as a path inside the extracted folder, e.g. installDir
                    // + "demo/" + "index.js".
                    String dirPath = installPath.substring(0, installPath.length() - 4) + "/";
                    String urlLoadUrl = dirPath + app.app_load_url;
                    WeexSDK.getInstance().openWeexActivity(urlLoadUrl);
                } else {
                    Log.d("准备打开网页 ---- ");
                    if (isLocal) {
                        String installPath = buildInstallPath(app);
                        String dirPath = installPath.substring(0, installPath.length() - 4) + "/";
                        loadurl = "file://" + dirPath + app.app_load_url;
                    }
                    if(!TextUtils.isEmpty(app.groupId)){
                        new UrlOpener(context).openUrlWithParams(app.app_id, loadurl, app.app_name, true, app.app_transact_key, (person == null) ? "" : person.name, app.groupId, (person == null) ? "" : person.enterid, activity);
                    }else{
                        new UrlOpener(context).openUrlWithParams(app.app_id, loadurl, app.app_name, true, app.app_transact_key, (person == null) ? "" : person.name,"", (person == null) ? "" : person.enterid, activity);
                    }
                }
            } catch (Exception e) {
                Log.e(AppConfig.APP_LOG_TAG, e.getMessage(), e);
            }
            removeAppNoti(app.app_id);
        } else if ("1".equals(app.package_type)) {
            super.showToast(R.string.app_package_type_info);
        } else {
            super.showToast(R.string.parameter_error);
        }
    }


    public boolean isInstalledUpToDate(PersonAppData app, List<PackageInfo> packages) {
        // False for apps with status "0", for web or weex apps without an archive, and for every
        // plugin. Otherwise it is true when findPackageInfo finds the app and
        // UpdateInfo.isSameVersion accepts its version against app_version.
        boolean upgrade = false;
        if (!("0".equals(app.install_status))) {
            if (!("web".equals(app.app_type) && !hasInstallSubPath(app))
                    && !("plugin".equals(app.app_type)) && !("weex".equals(app.app_type) && !hasInstallSubPath(app))) {
                PackageInfo packageInfo = findPackageInfo(app, packages);

                upgrade = (packageInfo != null && UpdateInfo.isSameVersion(packageInfo.versionName, app.app_version));
            }
        }
        return upgrade;
    }

    private void openWeexFragment(PersonAppData app, MemberData person, boolean isLocal, WeexBaseFragment activity) {
        // open_url, set by openWeexAppWithFragment, wins over the load URL. The page is loaded
        // into the fragment only when isLocal is true, but the notice is cleared either way.
        if (!TextUtils.isEmpty(app.app_load_url)) {
            try {
                // 优先使用 open_url
                String loadurl;
                if(!TextUtils.isEmpty(app.open_url)) {
                    loadurl = app.open_url;
                }else{
                    loadurl = app.app_load_url;
                }
                if (isLocal) {
                    String installPath = buildInstallPath(app);
                    String dirPath = installPath.substring(0, installPath.length() - 4) + "/";
                    loadurl = "file://" + dirPath + loadurl;
                    activity.load(loadurl);
                }
            } catch (Exception e) {
                Log.e(e);
            }
            removeAppNoti(app.app_id);
        } else if ("1".equals(app.package_type)) {
            super.showToast(R.string.app_package_type_info);
        } else {
            super.showToast(R.string.parameter_error);
        }
    }

    public boolean openSpecialPlugin(PersonAppData app, String id) {
        // Returns true when the app is one of the built-in chat actions and was handled here. Each
        // action matches either its plugin URL or a fixed app id, case-insensitively, and id is
        // the current conversation's id.
        if (app != null && ("plugin".equalsIgnoreCase(app.app_type)) && !TextUtils.isEmpty(app.app_load_url)) {
            if ("plugin://default_image".equalsIgnoreCase(app.app_load_url)
                    || "yx_appid0729154701".equalsIgnoreCase(app.app_id)) {
                // 选择图片
                AlbumSelectionHolder.reset();
                // Clears any earlier album selection and channel so the picker starts empty; the
                // result arrives under request code 20010.
                AlbumSelectionHolder.selectedList.clear();
                AlbumSelectionHolder.currentChannel = "";
                Intent intent = new Intent(context, FriendCicleSelectImageActivity.class);
                intent.putExtra("channel", "im");
                intent.putExtra("showCamera", false);
                intent.putExtra("canSelectImageAndVideo", true);
                ((Activity) context).startActivityForResult(intent, 20010);
            } else if ("plugin://default_video".equalsIgnoreCase(app.app_load_url)
                    || "yx_appid0729154702".equalsIgnoreCase(app.app_id)) {
                // 拍摄视频
                DeviceHelper.requestPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String[] permissions) {
                        //调用摄像视频拍摄界面
                        Intent intent = new Intent(context, CameraIMActivity.class);
                        ((Activity) context).startActivityForResult(intent, 20102);
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

            }  else if ("plugin://default_location".equalsIgnoreCase(app.app_load_url)
                    || "yx_appid0729154704".equalsIgnoreCase(app.app_id)) {
                //打开用户位置
                final Intent i = new Intent(context
                        , TextUtils.equals(AppConfig.LOC_PAGE_FLAG, AppConfig.LOC_PAGE_EXPECTED)
                                ? LocInfoActivity.class
                                : com.ralreno.oncon.activity.LocInfoActivity.class);

                ((Activity) context).startActivityForResult(i, 10086);
            } else if ("plugin://default_video_conf".equalsIgnoreCase(app.app_load_url)
                    || "yx_appid0729154703".equalsIgnoreCase(app.app_id)) {
                // Passes the conversation id for both id arguments of the dial call.
                getFcHelper().dial(id, id, "1");
            } else if ("plugin://default_file".equalsIgnoreCase(app.app_load_url)
                    || "yx_appid0729154705".equalsIgnoreCase(app.app_id)) {
                // 选择文件
                if (getFileSelectPopup() != null && !getFileSelectPopup().isShowing()) {
                    getFileSelectPopup().showAtLocation((View) ((Activity) context).findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if ("plugin://sip".equalsIgnoreCase(app.app_load_url)
                    || "yx_appid2019031216444715002".equalsIgnoreCase(app.app_id)) {
                // 发起电话
                getFcHelper().showCallChooser(id, id);
            }else if ("plugin://newtopic".equalsIgnoreCase(app.app_load_url)
                    || "yx_appid2019031109554495802".equalsIgnoreCase(app.app_id)) {
                // 打开圈子空间
                String mspaceUrl = ImDataManager.getInstance().getGroupInfo(id).mspaceUrl;
                if (!StringUtils2.isEmpty(mspaceUrl)) {
                    Intent i = new Intent(context, WebViewActivity.class);
                    i.putExtra("title", context.getString(R.string.cicle_space));
                    if (mspaceUrl.indexOf("?") > 0) {
                        mspaceUrl = mspaceUrl + "&sId=newtopic";
                    } else {
                        mspaceUrl = mspaceUrl + "?sId=newtopic";
                    }
                    i.putExtra("url", mspaceUrl);
                    context.startActivity(i);
                } else {
                    showToast(R.string.cicle_space_open_fail);
                }
            } else if ("plugin://coupon".equalsIgnoreCase(app.app_load_url)
                    || "yx_appid2019031110062739702".equalsIgnoreCase(app.app_id)) {
                //发起红包
                if(ImDataManager.getInstance().getGroupInfo(id) != null){
                    // 群红包
                    Intent intent = new Intent(context, LuckyPacketGroupActivity.class);
                    intent.putExtra("data", id);
                    ((Activity) context).startActivityForResult(intent, 20020);
                }else {
                    // 单聊红包
                    Intent intent = new Intent(context, LuckyPacketPersonActivity.class);
                    intent.putExtra("data", id);
                    ((Activity) context).startActivityForResult(intent, 20030);
                }
            }else if ("plugin://transfer".equalsIgnoreCase(app.app_load_url)
                    || "yx_appid2019031110070144502".equalsIgnoreCase(app.app_id)) {
                // 发起转账，仅单聊
                if(ImDataManager.getInstance().getGroupInfo(id) == null){
                    Intent intent = new Intent(context, TransferPersonActivity.class);
                    intent.putExtra("data", id);
                    ((Activity) context).startActivityForResult(intent, 20030);
                }
            }
            else if ("yx_appid2019103014071166202".equalsIgnoreCase(app.app_id)) {
                // 视频会议
                LiveInfo settings = new LiveInfo();
                settings.groupId = id;
                LiveManager.getInstance().joinWithPermission(context, settings);
            }  else {
                // Any other plugin is not built in, so launchAppById goes on to the general
                // launch.
                return false;
            }
            return true;
        }else {
            return false;
        }
    }

    // 打开远程APP
    public void openRemoteApp(String loadurl,PersonAppData app) {
        // Builds the current user's person from settings and the bound phone number, filling name
        // and enterid from the member table when a record exists.
        MemberData person = new MemberData();
        person.mobile = AccountData.getInstance().getBindphonenumber();
        person.enter_code = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
        person.empid = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        MemberData mem = new MemberHelper(AccountData.getInstance().getUsername()).findMem(person.enter_code, person.mobile);
        if (mem != null) {
            person.name = mem.name;
            person.enterid = mem.enterid;
        }
        // A non-empty URL replaces the app's load URL on this app object before launching.
        if (!TextUtils.isEmpty(loadurl)) {
            app.app_load_url = loadurl;
        }
        launchWithDownloadListener(app, mem, null);
    }

    public void launchWithDownloadListener(PersonAppData app, MemberData person,AppDownloadListener listener) {
        // The download-or-open path with no UI to load into, for callers that only want the app
        // started.
        ensureWebAppReady(app, person, listener, null);
    }

    public void openWebAppById(final Activity activity, final WebViewUI ui, final String appId) {
        // Looks up the app and the current user's member record; an unknown app id does nothing.
        final PersonAppData app = findPersonApp(appId);
        final MemberData person = new MemberHelper(AccountData.getInstance().getUsername()).findMem(MyApplication.getApplicationInstance().settingsStore.getEnterCode(), AccountData.getInstance().getBindphonenumber());
        if (app != null) {
            ensureWebAppReady(app, person, new AppDownloadListener() {
                @Override
                public void onTotalSize(String url, int totalSize) {
                    app.maxSize = totalSize;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(R.string.wait, true);
                        }
                    });
                }

                @Override
                public void onProgress(String url, int progress, int type) {
                    // Listener protocol: type 2 is a failure, type 0 adds progress as a chunk to
                    // downloadedSize, and type 1 sets it as the total so far.
                    if (type == 2) {
                        app.isDownloading.set(false);
                        getUpdater().install(app.app_install_url);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.download_failed);
                                dismissProgress();
                            }
                        });
                    } else {
                        if (type == 0) {
                            app.downloadedSize += progress;
                        } else if (type == 1) {
                            app.downloadedSize = progress;
                        }
                        // Completion is when downloadedSize reaches maxSize: with maxSize 1000,
                        // chunks of 400 and 600 reach 1000, which clears the downloading flag and
                        // hands the URL to the updater.
                        if (app.downloadedSize >= app.maxSize) {
                            app.isDownloading.compareAndSet(true, false);
                            getUpdater().install(app.app_install_url);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (app.downloadedSize >= app.maxSize) {
                                    dismissProgress();
                                    // The second call now finds the package ready and opens it in
                                    // ui, this time with no listener.
                                    ensureWebAppReady(app, person, null, ui);
                                }
                            }
                        });
                    }
                }
            }, ui);
        }
    }

    public void openWeexAppWithFragment(final Activity activity, final WeexBaseFragment fragment, final String appId, final String url) {
        // Stores the requested URL in open_url so that openWeexFragment loads it instead of the
        // app's default page.
        final PersonAppData app = findPersonApp(appId);
        final MemberData person = new MemberHelper(AccountData.getInstance().getUsername()).findMem(MyApplication.getApplicationInstance().settingsStore.getEnterCode(), AccountData.getInstance().getBindphonenumber());
        if (app != null) {
            if (!TextUtils.isEmpty(url)) {
                app.open_url = url;
            }
            ensureWeexAppReady(app, person, new AppDownloadListener() {
                @Override
                public void onTotalSize(String url, int totalSize) {
                    app.maxSize = totalSize;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(R.string.wait, true);
                        }
                    });
                }

                @Override
                public void onProgress(String url, int progress, int type) {
                    if (type == 2) {
                        app.isDownloading.set(false);
                        getUpdater().install(app.app_install_url);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.download_failed);
                                dismissProgress();
                            }
                        });
                    } else {
                        if (type == 0) {
                            app.downloadedSize += progress;
                        } else if (type == 1) {
                            app.downloadedSize = progress;
                        }
                        if (app.downloadedSize >= app.maxSize) {
                            app.isDownloading.compareAndSet(true, false);
                            getUpdater().install(app.app_install_url);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (app.downloadedSize >= app.maxSize) {
                                    dismissProgress();
                                    ensureWeexAppReady(app, person, null, fragment);
                                }
                            }
                        });
                    }
                }
            }, fragment);
        } else {
            try {
                // When the app is not yet in the local table, the whole call is retried on the UI
                // thread after 2000 ms, and again after each miss, until the app appears.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openWeexAppWithFragment(activity, fragment, appId, url);
                            }
                        });
                    }
                };
                //执行定时任务
                new Timer().schedule(timerTask, 2000);
            } catch (Exception e) {
                Log.e("", e.getMessage());
            }

        }
    }

    public void ensureWebAppReady(final PersonAppData app, final MemberData person, final AppDownloadListener listener, final WebViewUI ui) {
        // A null packageInfo means the package is not usable locally, so it is downloaded with the
        // caller's listener and opened when that listener sees completion. Otherwise the local
        // copy opens at once and a refresh may follow.
        PackageInfo packageInfo = getPackageInfo(app);
        //应用还没有下载
        if (packageInfo == null) {
            Log.i(AppConfig.APP_LOG_TAG, "下载开始 ---- " + System.currentTimeMillis());
            downloadAppPackage(app, listener, false);
        } else {
            openWebApp(app, person, true, ui);
            // 满足条件时重新下载安装包
            if (isReadyToLaunch(app, packageInfo)){
                // When isReadyToLaunch accepts the installed version, the package is downloaded
                // again in the background with overwrite on, while the local copy is already
                // showing.
                downloadAppPackage(app, new AppDownloadListener() {
                    @Override
                    public void onTotalSize(String url, int totalSize) {
                        app.maxSize = totalSize;
                    }

                    @Override
                    public void onProgress(String url, int progress, int type) {
                        if (type == 2) {
                            app.isDownloading.set(false);
                            getUpdater().install(app.app_install_url);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.download_failed);
                                    dismissProgress();
                                }
                            });
                        } else {
                            if (type == 0) {
                                app.downloadedSize += progress;
                            } else if (type == 1) {
                                app.downloadedSize = progress;
                            }
                            if (app.downloadedSize >= app.maxSize) {
                                app.isDownloading.compareAndSet(true, false);
                                getUpdater().install(app.app_install_url);
                                Log.i(AppConfig.APP_LOG_TAG, "下载完成 ---- " + System.currentTimeMillis());
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (app.downloadedSize >= app.maxSize) {
                                        dismissProgress();
                                        // 将 _temp 目录更名为安装包文件名
                                        File oldDir = new File(installDir + stripExtension(fileNameOf(AppController.this, app.app_install_url)) + "_temp");
                                        File newDir = new File(installDir + fileNameOf(AppController.this, app.app_install_url));
                                        // Example: for ".../demo.zip", installDir + "demo_temp" is
                                        // renamed to installDir + "demo.zip" once the size is
                                        // reached.
                                        oldDir.renameTo(newDir);
                                    }
                                }
                            });
                        }
                    }
                }, true);
                // Saves the time of this refresh; needsUpdateCheck later reads it through
                // getLastUsage.
                AppUsageStore.getInstance(context.getApplicationContext())
                        .recordUsage(app, System.currentTimeMillis());
            }
        }
    }

    public void ensureWeexAppReady(final PersonAppData app, final MemberData person, final AppDownloadListener listener, final WeexBaseFragment fragment) {
        // Same flow as ensureWebAppReady, except that the local copy opens in the weex fragment.
        PackageInfo packageInfo = getPackageInfo(app);
        if (packageInfo == null) {
            downloadAppPackage(app, listener, false);
        } else {
            openWeexFragment(app, person, true, fragment);
            if (isReadyToLaunch(app, packageInfo)) {
                // 满足条件时重新下载安装包
                downloadAppPackage(app, new AppDownloadListener() {
                    @Override
                    public void onTotalSize(String url, int totalSize) {
                        app.maxSize = totalSize;
                    }

                    @Override
                    public void onProgress(String url, int progress, int type) {
                        if (type == 2) {
                            app.isDownloading.set(false);
                            getUpdater().install(app.app_install_url);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.download_failed);
                                    dismissProgress();
                                }
                            });
                        } else {
                            if (type == 0) {
                                app.downloadedSize += progress;
                            } else if (type == 1) {
                                app.downloadedSize = progress;
                            }
                            if (app.downloadedSize >= app.maxSize) {
                                app.isDownloading.compareAndSet(true, false);
                                getUpdater().install(app.app_install_url);
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (app.downloadedSize >= app.maxSize) {
                                        dismissProgress();
                                        // 将 _temp 目录更名为安装包文件名
                                        File oldDir = new File(installDir + stripExtension(fileNameOf(AppController.this, app.app_install_url)) + "_temp");
                                        File newDir = new File(installDir + fileNameOf(AppController.this, app.app_install_url));
                                        oldDir.renameTo(newDir);
                                    }
                                }
                            });
                        }
                    }
                }, true);
                AppUsageStore.getInstance(context.getApplicationContext())
                        .recordUsage(app, System.currentTimeMillis());
            }
        }
    }

    // 下载APP包
    private void downloadAppPackage(final PersonAppData app, final AppDownloadListener listener, final boolean overwrite) {
        // The per-app flag makes a second call ignored while a download runs; that call's listener
        // is never notified. Every exit below that does not start a transfer clears the flag.
        if (app.isDownloading.compareAndSet(false, true)) {
            // 无网络时不下载
            if (!NetworkUtils2.isNetworkAvailable(context)) {
                // Without a network the flag is reset right away; otherwise the app would stay
                // marked as downloading and no later call could start.
                app.isDownloading.set(false);
                showToast(R.string.no_network);
                return;
            }

            Thread thread = new Thread() {
                public void run() {
                    try {
                        Log.w("download:" + app.app_install_url);
                        File savePath = new File(AppController.installDir);

                        // A false result frees the app for another try. On true the flag stays set
                        // until a listener sees the full size.
                        boolean isDownload = getDownloader().downloadPackage(app.app_install_url, savePath, listener, overwrite);
                        if (isDownload) {
                            getDownloader().setAutoInstall(true);
                        } else {
                            app.isDownloading.set(false);
                        }
                    } catch (Exception e) {
                        app.isDownloading.set(false);

                        if (listener != null) {
                            // Exceptions are reported to the listener as progress type 2, so its
                            // failure branch can dismiss the progress dialog.
                            listener.onProgress(app.app_install_url, 0, 2);
                        }

                        Log.e(e);
                    }
                }
            };
            thread.start();
        }
    }


    public List<PersonAppCategoryData> getCategoriesWithApps(String username, String empId, int xx) {
        List<PersonAppCategoryData> clist = getCategoryList();
        List<PersonAppData> applist = getMyAppHelper().findAllPersonApp(username, empId, xx);
        // Numbering starts at 2 when the app store is on, leaving 0 and 1 for the two commonly
        // used categories that getCategoryName and getAddButtonText expect: three categories
        // become 2, 3 and 4.
        int idx = 0;
        if (AppConfig.APP_STORE_ENABLED) {
            idx = 2;
        } else {
            idx = 0;
        }
        for (PersonAppCategoryData c : clist) {
            c.idx = idx;
            idx++;
            // An existing list is kept and appended to, so apps are added to whatever the category
            // already holds.
            if (c.list == null) {
                c.list = new ArrayList<>();
            }
            for (PersonAppData app : applist) {
                if (app.categoryId.equals(c.categoryId)) {
                    c.list.add(app);
                }
            }
        }
        return clist;
    }

    // 查找包信息，不存在返回NULL
    public  PackageInfo findPackageInfo(PersonAppData app, List<PackageInfo> packages) {
        // Unlike getPackageInfo, it returns as soon as the type matches and uses the caller's
        // package list for native apps, so a null list simply means not found.
        if ("plugin".equals(app.app_type)) {
            String installPath = buildInstallPath(app);

            if (FileUtils.fileExists(installPath)) {
                PluginManager pluginManager = PluginManager.getInstance(context);
                PluginInfo info = pluginManager.getPluginInfo(installPath);
                if (info != null) {
                    return info.packageInfo;
                }
            }
            return null;
        }
        if ("native".equals(app.app_type)) {
            if (packages != null) {
                for (PackageInfo info : packages) {
                    if (info.packageName.equals(app.app_packagename)) {
                        return info;
                    }
                }
            }
            return null;
        }
        if ("web".equals(app.app_type) || "weex".equals(app.app_type)) {
            PackageInfo packageInfo = verifyPackageInfo(app);
            return packageInfo;
        }
        return null;
    }

    public PersonAppCategoryData buildCommonlyMyCategory(String username, List<PersonAppCategoryData> clist) {
        // Kind "1" selects the user's own commonly used apps; RemoveAppTask sends the same "1"
        // when removing from this category.
        List<PersonAppCommonlyData> commonlist = getMyAppHelper().findCommonlyApp(username, "1");

        PersonAppCategoryData category = new PersonAppCategoryData();
        category.idx = 0;
        category.categoryId = "CategoryId_commonly_my";
        category.categoryName = context.getString(R.string.my_commonly_my);
        category.categoryShortName = context.getString(R.string.my_commonly_my_short);
        category.memo = context.getString(R.string.my_commonly_my_short_memo);
        category.list = new ArrayList<>();

        for (PersonAppCommonlyData data : commonlist) {
            PersonAppData app = findAppInCategories(data.baseAppId, clist);
            if (app != null) {
                // The app object is shared with clist, so its categoryId changes there too;
                // RemoveAppTask reads this id to send removal to the commonly-used API.
                app.categoryId = "CategoryId_commonly_my";
                category.list.add(app);
            }
        }
        return category;
    }

    // 更新APP的按钮
    public void updateAppButton(PersonAppData app, Button button) {
        updateAppButtonStyled(app, button, false);
    }

    // 更新应用的按钮
    public void updateAppButtonStyled(PersonAppData app, Button button, boolean useOwnBackgroundResource) {
        if (app != null) {
            // Chooses the label from install_status ("0" not installed, "1" and "2" as below) and
            // app_type, and re-enables the button, which setInstallButtonLabel leaves disabled.
            String install_status = app.install_status;
            String app_type = app.app_type;
            if ("0".equals(install_status)) {
                if (TextUtils.isEmpty(app.price)) {
                    button.setText(R.string.appcenter_more_app_free);
                } else {
                    button.setText(app.price);
                }
                button.setEnabled(true);
            } else if ("1".equals(install_status)) {
                if ("web".equals(app_type) || "plugin".equals(app_type)) {
                    if (!hasInstallSubPath(app)) {
                        button.setText(R.string.moreapp_open);
                    } else {
                        String installPath = buildInstallPath(app);
                        boolean exists = FileUtils.fileExists(installPath);
                        if (exists) {
                            // An empty list is enough here: web lookups go through
                            // verifyPackageInfo, and plugins make isInstalledUpToDate return false
                            // before any lookup.
                            List<PackageInfo> packages = new ArrayList<PackageInfo>();
                            if (isInstalledUpToDate(app, packages)) {
                                button.setText(R.string.upgrade);
                            } else {
                                button.setText(R.string.moreapp_open);
                            }
                        } else {
                            button.setText(R.string.download);
                        }
                    }
                    button.setEnabled(true);
                } else if ("native".equals(app_type)) {
                    if (app.localInstalled) {
                        button.setText(R.string.moreapp_open);
                    } else {
                        List<PackageInfo> packages = getInstalledPackages2();
                        if (isInstalledUpToDate(app, packages)) {
                            button.setText(R.string.upgrade);
                        } else {
                            button.setText(R.string.download);
                        }
                    }
                    button.setEnabled(true);
                }
            } else if ("2".equals(install_status)) {
                if ("web".equals(app_type) || "plugin".equals(app_type)) {
                    if (!hasInstallSubPath(app)) {
                        button.setText(R.string.moreapp_install);
                        // Callers with their own background pass true, which skips these drawable
                        // and text-color changes.
                        if (!useOwnBackgroundResource) {
                            button.setBackgroundResource(R.drawable.moreapp_install_btn);
                            button.setTextColor(Color.WHITE);
                        }
                    } else {
                        String installPath = buildInstallPath(app);
                        boolean exists = FileUtils.fileExists(installPath);
                        if (exists) {
                            button.setText(R.string.moreapp_install);
                            if (!useOwnBackgroundResource) {
                                button.setBackgroundResource(R.drawable.moreapp_install_btn);
                                button.setTextColor(Color.WHITE);
                            }
                        } else {
                            button.setText(R.string.download);
                            if (!useOwnBackgroundResource) {
                                button.setBackgroundResource(R.drawable.moreapp_open_btn);
                            }
                        }
                    }
                    button.setEnabled(true);
                } else if ("native".equals(app_type)) {
                    if (app.localInstalled) {
                        button.setText(R.string.moreapp_install);
                        if (!useOwnBackgroundResource) {
                            button.setBackgroundResource(R.drawable.moreapp_install_btn);
                            button.setTextColor(Color.WHITE);
                        }
                    } else {
                        button.setText(R.string.download);
                        if (!useOwnBackgroundResource) {
                            button.setBackgroundResource(R.drawable.moreapp_open_btn);
                        }
                    }
                    button.setEnabled(true);
                }

            } else {
                button.setText("");
                button.setEnabled(true);
            }
        }
    }

    // 获取分类的名字
    public String getCategoryName(PersonAppCategoryData category) {
        if (category == null) {
            // idx 0 and 1 are the two commonly used categories built by the buildCommonly methods;
            // every other idx fills the group template with the category id as "groupCode".
            return "";
        }
        ResourceStore store = ResourceStore.getInstance(MyApplication.getApplicationInstance());
        String categoryName;
        if (category.idx == 0) {
            categoryName = store.getString("app_workbench_commonly_used_my");
        } else if (category.idx == 1) {
            categoryName = store.getString("app_workbench_commonly_used_enter");
        } else {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("groupCode", category.categoryId);
            categoryName = store.getStringWithParams(store.getString("app_workbench_group_one"), paramMap, "");
        }
        return categoryName;
    }
    // 添加消息
    public void addFcNoti(BlogInfo info) {
        // Keyed by info.id, so saving a notice with an existing id updates it instead of adding a
        // second one.
        getMyAppHelper().addOrUpdateFcNoti(info.id, info);
    }

    /** Keeps a work-circle post notice as an unread friend-circle notice (keyed by its post id). */
    public void savePost(CirclePostData post) {
        BlogInfo info = new BlogInfo();
        // Using the post id as notice id means a repeated notice for the same post replaces the
        // earlier one; states "0" marks it unread.
        info.id = post.postId;
        info.postId = post.postId;
        info.subtype = post.subtype;
        info.operator = post.operator;
        info.optime = post.optime;
        info.states = "0";
        addFcNoti(info);
    }

    /** Keeps a broadcast's content under its template tag, for getNoticeContent. */
    public void saveNotice(String tag, String content) {
        // Overwrites any content saved earlier under the same tag; apply writes it in the
        // background.
        context.getSharedPreferences("notice_templates", Context.MODE_PRIVATE).edit().putString(tag, content).apply();
    }

    /** The content last saved under tag by saveNotice, or "" if none. */
    public String getNoticeContent(String tag) {
        return context.getSharedPreferences("notice_templates", Context.MODE_PRIVATE).getString(tag, "");
    }


    private void confirmAndLaunch(PersonAppData app, final MemberData person, final boolean finishActivity) {
        // No local package shows the download dialog, and cancelling it finishes the Activity when
        // asked. An installed app that isInstalledUpToDate accepts shows the upgrade dialog.
        // Anything else launches at once.
        final PackageInfo packageInfo = getPackageInfo(app);
        if (packageInfo == null) {
            showDownloadDialog(app, R.string.download_message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (finishActivity) {
                        ((Activity) context).finish();
                    }
                }
            }, finishActivity);
        } else if (isInstalledUpToDate(app, getInstalledPackages2())) {
            showDownloadDialog(app, R.string.upgrade_message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the upgrade dialog still launches the installed version and
                    // records usage.
                    launchAppFrom(AppController.this, app, packageInfo, person);
                    if (finishActivity) {
                        ((Activity) context).finish();
                    }
                }
            }, finishActivity);
            AppUsageStore.getInstance(context.getApplicationContext())
                    .recordUsage(app, System.currentTimeMillis());
        } else {
            launchResolvedComponent(app, packageInfo, person);
        }
    }

    private void launchResolvedComponent(PersonAppData app, PackageInfo packageInfo, MemberData person) {
        // A null result means resolveComponent already showed a notice; the general parse-error
        // notice is shown on top of it.
        Object component = resolveComponent(app, packageInfo, person);
        if (component == null) {
            super.showToast(R.string.appcenter_loadurl_parse_error);
        } else {
            if (component instanceof ComponentName) {
                ComponentName name = (ComponentName) component;
                // Plugins with an archive always arrive with a packageInfo, from confirmAndLaunch
                // or the upgrade dialog; plugins without one take the plain intent branch.
                if ("plugin".equals(app.app_type) && hasInstallSubPath(app)) {
                    PluginManager pluginManager = PluginManager.getInstance(context);
                    DLIntent dlIntent = new DLIntent(packageInfo.packageName, name.getClassName());
                    dlIntent.putExtra("name", person.name);
                    dlIntent.putExtra("enter_code", person.enter_code);
                    dlIntent.putExtra("enter_id", person.enterid);
                    dlIntent.putExtra("mobile", person.mobile);
                    dlIntent.putExtra("key", app.app_transact_key);
                    String persionJsonStr = buildPersonJson(person);
                    dlIntent.putExtra("persion_info", persionJsonStr);
                    dlIntent.putExtra("myapp_info", toCustomParamJson(app));
                    dlIntent.putExtra("appid", app.app_id);
                    pluginManager.startPlugin(context, dlIntent);
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(name);
                    if (person != null) {
                        intent.putExtra("name", person.name);
                        intent.putExtra("enter_code", person.enter_code);
                        intent.putExtra("enter_id", person.enterid);
                        intent.putExtra("mobile", person.mobile);
                        String persionJsonStr = buildPersonJson(person);
                        intent.putExtra("persion_info", persionJsonStr);
                    }
                    intent.putExtra("key", app.app_transact_key);
                    intent.putExtra("myapp_info", toCustomParamJson(app));
                    intent.putExtra("appid", app.app_id);
                    // App-specific extras are added after the standard ones, so a custom extra
                    // with the same key replaces them.
                    app.putCustJsonParamInIntentExtra(intent);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        super.showToast(R.string.moreapp_app_not_open);
                        Log.e(AppConfig.APP_LOG_TAG, e.getMessage(), e);
                    }
                }
                // Only component launches clear the notice here; a Uri launch leaves it for the
                // caller.
                removeAppNoti(app.app_id);
            } else if (component instanceof Uri) {
                Uri name = (Uri) component;
                Intent intent = new Intent(Intent.ACTION_VIEW, name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    super.showToast(R.string.moreapp_app_not_open);
                    Log.e(AppConfig.APP_LOG_TAG, e.getMessage(), e);
                }
            } else {
                super.showToast(R.string.appcenter_loadurl_format_not_support);
            }
        }
    }

    private String buildPersonJson(MemberData person) {
        // Same fields as the separate intent extras plus empid and the account username; a JSON
        // error leaves the keys added so far.
        JSONObject json = new JSONObject();
        try {
            json.put("name", person.name);
            json.put("enter_code", person.enter_code);
            json.put("mobile", person.mobile);
            json.put("enter_id", person.enterid);
            json.put("empid", person.empid);
            json.put("username", AccountData.getInstance().getUsername());
        } catch (JSONException e) {
            Log.e(AppConfig.APP_LOG_TAG, e.getMessage(), e);
        }
        return json.toString();
    }

    // 展示进入信息
    private  void showDownloadDialog(final PersonAppData app, int message, DialogInterface.OnClickListener cancelCallback, final boolean finishActivity) {
        // Confirming marks the app as installed ("1") and opens its detail page, and finishes the
        // Activity when asked; errors there are swallowed. Cancelling runs the caller's callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(app.app_name);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    app.install_status = "1";
                    Intent intent = new Intent(context, MoreAppDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", app);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    if (finishActivity) {
                        ((Activity) context).finish();
                    }
                } catch (Exception e) {
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, cancelCallback);
        builder.show();
    }

    public boolean isReadyToLaunch(PersonAppData app, PackageInfo packageInfo) {
        // True only for apps with an install status other than "0", excluding web and plugin apps
        // without an archive, when packageInfo exists and UpdateInfo.isSameVersion accepts its
        // version against app_version.
        return !("0".equals(app.install_status))
                && !("web".equals(app.app_type) && !hasInstallSubPath(app))
                && !("plugin".equals(app.app_type) && !hasInstallSubPath(app))
                && packageInfo != null
                && UpdateInfo.isSameVersion(packageInfo.versionName, app.app_version);
    }

    /**
     * 判断时候需要更新应用【是否超过24小时】
     *
     * @return true[需要更新]
     */
    public boolean needsUpdateCheck(PersonAppData app) {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. True when no use is recorded (0) or the last use is
        // at least a day old, e.g. 25 hours ago gives true and 3 hours ago gives false.
        long lastUsageTime = AppUsageStore.getInstance(context.getApplicationContext()).getLastUsage(app);

        return !(lastUsageTime != 0L
                && ((System.currentTimeMillis() - lastUsageTime) < 24 * 60 * 60 * 1000));
    }

    // 获取文件的MimeType
    public String getMimeType(File file) {
        String suffix;
        String fName = file.getName();
        // The extension is taken after the last dot and lower-cased, e.g. "App.APK" gives "apk"; a
        // name with no dot is looked up whole. An unknown extension gives null.
        int dotIndex = fName.lastIndexOf(".");
        int length = fName.length();
        suffix = fName.substring(dotIndex + 1, length);
        suffix = suffix.toLowerCase();
        suffix = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return suffix;
    }


    public void openWebAppByIdWithUrl(final WebViewUI ui,
                                      final String appId, final String url) {
        if (TextUtils.isEmpty(appId)) {
            // An empty id or an unknown app shows a notice and stops; a non-empty url replaces the
            // app's load URL before anything opens.
            super.showToast(com.ralreno.oncon.R.string.appid_is_null);
        } else {
            final PersonAppData app = findPersonApp(appId);
            if (app == null) {
                super.showToast(R.string.app_not_exists);
            } else {
                if (!TextUtils.isEmpty(url)) {
                    app.app_load_url = url;
                }
                String enter_code = StringUtils2.nullToEmpty(MyApplication
                        .getApplicationInstance().settingsStore.getEnterCode());
                String empid = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
                String name = "";
                String enterid = "";
                MemberData mem = new MemberHelper(
                        AccountData.getInstance().getUsername())
                        .findMem(enter_code, AccountData.getInstance()
                                .getBindphonenumber());
                if (mem != null) {
                    name = mem.name;
                    enterid = mem.enterid;
                }
                // Builds the person from settings and the bound phone number; name and enterid
                // stay "" when no member record exists.
                final MemberData person = new MemberData();
                person.name = name;
                person.mobile = AccountData.getInstance().getBindphonenumber();
                person.enter_code = enter_code;
                person.empid = empid;
                person.enterid = enterid;

                ensureWebAppReady(app, person, new AppDownloadListener() {
                    @Override
                    public void onTotalSize(String downloadUrl, int totalSize) {
                        app.maxSize = totalSize;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog(R.string.waiting, true);
                            }
                        });
                    }

                    @Override
                    public void onProgress(String downloadUrl, int progress, int type) {
                        if (type == 2) {
                            app.isDownloading.set(false);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.download_failed);
                                    dismissProgress();
                                }
                            });
                        } else {
                            if (type == 0) {
                                app.downloadedSize += progress;
                            } else if (type == 1) {
                                app.downloadedSize = progress;
                            }
                            if (app.downloadedSize >= app.maxSize) {
                                app.isDownloading.compareAndSet(true, false);
                                getUpdater().install(app.app_install_url);
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (app.downloadedSize >= app.maxSize) {
                                        dismissProgress();
                                        // When the download completes, the whole method runs again
                                        // with the same id and URL, and this time finds the
                                        // package and opens it.
                                        openWebAppByIdWithUrl(ui, appId, url);
                                    }
                                }
                            });
                        }
                    }
                }, ui);
            }
        }
    }

    // 启动应用
    public void launchAppById(PersonAppData app,String id) {
        // Built-in chat actions take priority; any other app is launched as the current user,
        // filled from the member table.
        if (openSpecialPlugin(app,id)) {
            return;
        }
        MemberData person = new MemberData();
        person.enter_code = MyApplication.getApplicationInstance().settingsStore.getEnterCode();
        person.mobile = AccountData.getInstance().getBindphonenumber();
        MemberData mem = new MemberHelper(AccountData.getInstance().getUsername()).findMem(person.enter_code, person.mobile);
        if (mem != null) {
            person.name = mem.name;
            person.empid = mem.empid;
            person.enterid = mem.enterid;
        }
        launchAppWithMember(app, person);
    }

    // 构建常用企业分类
    public PersonAppCategoryData buildCommonlyEnterCategory(String username, List<PersonAppCategoryData> clist) {
        // Kind "2" selects the enterprise commonly used apps, matching the "2" that RemoveAppTask
        // sends for this category.
        List<PersonAppCommonlyData> commonlist = getMyAppHelper().findCommonlyApp(username, "2");

        PersonAppCategoryData category = new PersonAppCategoryData();
        category.idx = 1;
        category.categoryId = "CategoryId_commonly_enter";
        category.categoryName = context.getString(R.string.my_commonly_enter);
        category.categoryShortName = context.getString(R.string.my_commonly_enter_short);
        category.memo = context.getString(R.string.my_commonly_enter_short_memo);
        category.list = new ArrayList<>();

        for (PersonAppCommonlyData data : commonlist) {
            PersonAppData app = findAppInCategories(data.baseAppId, clist);
            if (app != null) {
                app.categoryId = "CategoryId_commonly_enter";
                category.list.add(app);
            }
        }
        return category;
    }

    // 获取按钮的文字
    public String getAddButtonText(PersonAppCategoryData category) {
        // Uses the same idx rule as getCategoryName: 0 and 1 are the commonly used categories, and
        // everything else gets the group button text.
        if (category == null) {
            return "";
        }

        String add;
        ResourceStore store = ResourceStore.getInstance(MyApplication.getApplicationInstance());
        if (category.idx == 0) {
            add = store.getString("app_workbench_commonly_used_my_add");
        } else if (category.idx == 1) {
            add = store.getString("app_workbench_commonly_used_enter_add");
        } else {
            add = store.getString("app_workbench_group_one_add");
        }
        return add;
    }

    // 移除APP
    public  void removeApp(PersonAppData app,ResultListener listener) {
        // Runs in an AsyncTask; listener gets the API result on the main thread after the progress
        // dialog closes.
        new RemoveAppTask(app, listener).execute();
    }

    public class RemoveAppTask extends AsyncTask<String, Integer, ApiResult> {
        public ResultListener listener;
        public PersonAppData app;

        public RemoveAppTask(PersonAppData app, ResultListener listener) {
            this.app = app;
            this.listener = listener;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = new ApiResult();
            try {
                AppCenterApi api = new AppCenterApi(context);
                // Apps shown under a commonly used category are removed only from that list, with
                // kind "1" or "2"; others are uninstalled for the user's enterprise, employee and
                // phone.
                if (app.categoryId.equals("CategoryId_commonly_my")
                        || app.categoryId.equals("CategoryId_commonly_enter")) {
                    result = api.removeCommonlyUsedApp(
                            MyApplication.getApplicationInstance().settingsStore.getEnterCode(),
                            AccountData.getInstance().getOnconUuid(),
                            app.base_app_id, app.categoryId.equals("CategoryId_commonly_my") ? "1" : "2");
                } else {
                    result = api.uninstallApp(
                            MyApplication.getApplicationInstance().settingsStore.getEnterCode(),
                            MyApplication.getApplicationInstance().settingsStore.getEmpId(),
                            AccountData.getInstance().getBindphonenumber(),
                            app.app_id);
                }
                if (result.isSuccess()) {
                    // Local cleanup runs on the background thread, and only after the server
                    // confirms success.
                    uninstallApp(app);
                }
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            // Cancelling the progress dialog cancels the task, interrupting the worker thread.
            showProgressDialog(context, R.string.wait, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    RemoveAppTask.this.cancel(true);
                }
            });
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // The result toast is shown before the listener runs, so the listener sees the dialog
            // already gone.
            dismissProgress();
            showResult(context.getString(R.string.app_center_remove_app), result);
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }

}
