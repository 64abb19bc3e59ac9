/*
 * Reads facts from the package manager and activity manager: the activity names a package
 * declares, a meta-data string and label of this app, and which package is in the foreground.
 * getActivities backs hasActivity, and getTopTaskInfo backs isAppForeground. Failures are caught
 * and turned into null or empty results instead of being thrown.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigUtils {
	/**
	 * Maps each declared activity name to itself, skipping null entries and empty names, so
	 * callers test membership with containsKey; null means the package is not installed, and an
	 * empty map means it declares no activities.
	 */
	public static HashMap<String, Object> getActivities(Context con, String pkgName) {
		HashMap<String, Object> names = new HashMap<String, Object>();
		PackageManager manager = con.getPackageManager();
		try {
			PackageInfo packageInfo = manager
					.getPackageInfo(pkgName,
							PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = packageInfo.activities;
			if (activities != null)
			for (int i = 0; i < activities.length; i++) {
				if (activities[i] != null && !StringUtils2.isEmpty(activities[i].name)) {
					names.put(activities[i].name, activities[i].name);
				}
			}
			return names;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Both fields default to empty strings so callers can compare them without null checks;
	 * className is filled only on the pre-Lollipop path.
	 */
	public static class TopTaskInfo {
		public String packageName = "";
		public String className = "";
	}

	public static String getMetaDataString(final Context context,
			final String key) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA);
			// A missing meta-data bundle throws and yields an empty string, while an absent key or
			// a non-string value yields null from getString.
			return ai.metaData.getString(key);
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isAppForeground() {
		ConfigUtils.TopTaskInfo info = getTopTaskInfo();
		// True only when the top package equals this app's own package; the empty packageName left
		// by getTopTaskInfo counts as not foreground.
		if ((MyApplication.getApplicationInstance().getPackageName())
				.equals(info.packageName)) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized static String getAppLabel(Context context) {
		try {
			// 获取packagemanager的实例
			final PackageManager packageManager = context.getPackageManager();
			// getPackageName()是你当前类的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);

			// labelRes is 0 when the label is a literal string rather than a resource, so
			// getString throws and the method logs and returns null.
			int id = packInfo.applicationInfo.labelRes;

			Resources resources = context.getResources();
			return resources.getString(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike getActivities, names from every installed package go into one list, duplicates
	 * included and with no empty-name filter.
	 */
	public static ArrayList<String> getAllActivities(Context context) {
		ArrayList<String> msgs = new ArrayList<String>();
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			ActivityInfo[] activityInfos = packageInfo.activities;
			if (activityInfos != null)
				for (int j = 0; j < activityInfos.length; j++) {
					msgs.add(activityInfos[j].name);
				}
		}
		return msgs;
	}

	public static boolean hasActivity(Context context, String actPath,
			String pkName) {
		HashMap<String, Object> acts = ConfigUtils
				.getActivities(context, pkName);
		// actPath is normalized before the lookup while the stored names are the raw ones; a
		// package that is not installed gives false.
		return acts != null && acts.containsKey(StringUtils2.normalize(actPath));

	}

	public static ConfigUtils.TopTaskInfo getTopTaskInfo() {
		ActivityManager activityManager = (ActivityManager) MyApplication
				.getApplicationInstance().getSystemService(Context.ACTIVITY_SERVICE);
		ConfigUtils.TopTaskInfo result = new ConfigUtils.TopTaskInfo();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上
			ActivityManager.RunningAppProcessInfo mRunningProcess = null;

			// The first running process counts as the foreground only at foreground importance;
			// otherwise packageName stays empty, and className is always empty on this path.
			mRunningProcess = activityManager.getRunningAppProcesses().get(0);
			if (mRunningProcess != null
					&& mRunningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				// 前台程序
				result.packageName = mRunningProcess.processName;
				result.className = "";
			}

		} else {
			// Older releases read the top task's top activity, which supplies both the package and
			// the class name.
			List<ActivityManager.RunningTaskInfo> list = activityManager
					.getRunningTasks(1);
			{
				final ActivityManager.RunningTaskInfo info = list.get(0);
				result.packageName = info.topActivity.getPackageName();
				result.className = info.topActivity.getClassName();
			}
		}
		return result;
	}

}
