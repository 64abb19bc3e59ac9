package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ralreno.core.util.Log;
import com.ryg.dynamicload.internal.DLIntent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Loads plugin APKs (class loader, resources and package info) and starts their activities.
 */
public class PluginManager {

    private static PluginManager instance;

    private final Context context;
    private final Map<String, PluginInfo> packages = new HashMap<>();

    private PluginManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    /** Loads the plugin APK at apkPath, or returns the one loaded before from there. */
    public synchronized PluginInfo getPluginInfo(String apkPath) {
        for (PluginInfo info : packages.values()) {
            if (info.packageInfo.applicationInfo != null
                    && apkPath.equals(info.packageInfo.applicationInfo.sourceDir)) {
                return info;
            }
        }
        return loadApk(apkPath);
    }

    /**
     * Makes the plugin ready: the argument is either the APK's path or the package name of a plugin
     * installed in the plugin folder (name.apk).
     */
    public synchronized PluginInfo loadPlugin(String pathOrPackage) {
        PluginInfo info = packages.get(pathOrPackage);
        if (info != null) {
            return info;
        }
        File apk = new File(pathOrPackage);
        if (!apk.exists()) {
            apk = new File(context.getDir("plugins", Context.MODE_PRIVATE), pathOrPackage + ".apk");
        }
        return apk.exists() ? loadApk(apk.getAbsolutePath()) : null;
    }

    public synchronized PluginInfo getPackage(String packageName) {
        return packages.get(packageName);
    }

    public void startPlugin(Context from, DLIntent intent) {
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    private PluginInfo loadApk(String apkPath) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            if (packageInfo == null) {
                return null;
            }
            if (packageInfo.applicationInfo != null) {
                packageInfo.applicationInfo.sourceDir = apkPath;
                packageInfo.applicationInfo.publicSourceDir = apkPath;
            }
            File dexOut = context.getDir("dex", Context.MODE_PRIVATE);
            DexClassLoader loader = new DexClassLoader(apkPath, dexOut.getAbsolutePath(), null,
                    context.getClassLoader());
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = assets.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, apkPath);
            Resources base = context.getResources();
            Resources resources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
            PluginInfo info = new PluginInfo(loader, resources, packageInfo);
            packages.put(info.packageName, info);
            return info;
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }
}
