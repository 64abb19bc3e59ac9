/*
 * Bundles what is needed to use a loaded plugin package: its DexClassLoader, its Resources and
 * their AssetManager, its PackageInfo, and its package name. The constructor takes the package
 * name from the PackageInfo and the assets from the resources. It records the first activity
 * listed in the package as mainActivity, or an empty string when none is listed.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

public class PluginInfo {
    public DexClassLoader classLoader;
    public AssetManager assets;
    public Resources resources;
    public PackageInfo packageInfo;
    public String mainActivity;
    public String packageName;

    public PluginInfo(DexClassLoader dexClassLoader, Resources resources, PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        this.classLoader = dexClassLoader;
        this.assets = resources.getAssets();
        this.resources = resources;
        this.packageInfo = packageInfo;
        // Must run after packageInfo is assigned, because findMainActivity reads that field.
        this.mainActivity = this.findMainActivity();
    }

    private final String findMainActivity() {
        ActivityInfo[] activities = this.packageInfo.activities;
        if (activities != null && activities.length > 0) {
            return activities[0].name;
        }

        return "";
    }
}
