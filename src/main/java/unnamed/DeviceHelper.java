/*
 * Static Android device utilities that read screen, network, storage, locale and hardware state
 * through system services. They also read phone identifiers behind permission checks, falling back
 * to SdkInitHelper's value when the id looks empty or bogus. Other helpers open system or vendor
 * settings screens, opening the general settings screen when a specific one cannot be started.
 * Runtime permission requests go through RTPermission and report to a PermissionCallback. The
 * class holds no state, and several permission checks and requests use MyApplication's application
 * instance instead of the caller's context; the short methods at the end forward unchanged to the
 * helpers above.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.barcode.core.CaptureActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceHelper
{
    /**
     * Asks PowerManager at the moment of the call; nothing is cached, so each call reflects the
     * current display state.
     */
    public static boolean isScreenOn(Context context)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Decides from the user's language alone, ignoring region, so Chinese for any country returns
     * true.
     */
    public static boolean isChineseLocale(Context context)
    {
        // Below N only the single configuration locale exists; from N on, the first entry of the
        // locale list, the user's top preference, decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            String str = context.getResources().getConfiguration().locale.getLanguage();
            // Accepts a language code that begins or ends with zh; for a plain code such as zh
            // both tests agree.
            if (str.endsWith("zh") || str.startsWith("zh"))//是否是中文版
                return true;
        }
        else
        {
            // Only tags[0] is examined, so a device listing English first and Chinese second
            // returns false.
            String[] tags = LocaleUtil.toLanguageTags(LocaleUtil.getLocaleList(context));
            if (tags[0].endsWith("zh") || tags[0].startsWith("zh"))//是否是中文版
                return true;
        }

        return false;
    }




    /**
     * Puts a .nomedia marker in the cache, temp and download folders so media scanners skip them,
     * and removes any marker from the storage root. The external root is used when external
     * storage is mounted, else the internal root. Every exception is swallowed, so a failure
     * partway leaves the earlier folders done and the later ones untouched.
     */
    public static void createNoMediaFiles(Context context)
    {
        try
        {
        	String filename;
        	// Only a writable mount counts; read-only external storage falls back to the internal
        	// root.
        	if(isExternalStorageMounted())
        		filename=PathUtils.getExternalRootPath()+".nomedia";
        	else
        		filename=PathUtils.getInternalRootPath()+".nomedia";
        	
            File mGapFile = new File(filename);
            File parentFile = mGapFile.getParentFile();
            // Missing parent folders are created first so the later createNewFile calls have a
            // directory to write into; the mkdirs results are not checked.
            if (!parentFile.exists())
            {
                parentFile.mkdirs();
            }
            // The root marker is deleted, not created, the opposite of the three folders below.
            if(mGapFile.exists())
            	mGapFile.delete();
            
            // The same create-if-missing steps repeat for the cache, temp and download paths;
            // .nomedia is appended directly, so each PathUtils path must end with a separator to
            // land inside its folder.
            filename=PathUtils.getCachePath()+".nomedia";
            mGapFile = new File(filename);
            parentFile = mGapFile.getParentFile();
            if (!parentFile.exists())
            {
                parentFile.mkdirs();
            }
            // An existing marker is left alone, so repeated calls change nothing.
            if(!mGapFile.exists())
            	mGapFile.createNewFile();
            
            filename=PathUtils.getTempPath()+".nomedia";
            mGapFile = new File(filename);
            parentFile = mGapFile.getParentFile();
            if (!parentFile.exists())
            {
                parentFile.mkdirs();
            }
            if(!mGapFile.exists())
            	mGapFile.createNewFile();
            
            filename=PathUtils.getDownloadPath() + ".nomedia";
            mGapFile = new File(filename);
            parentFile = mGapFile.getParentFile();
            if (!parentFile.exists())
            {
                parentFile.mkdirs();
            }
            if(!mGapFile.exists())
            	mGapFile.createNewFile();
            
        } catch (Exception e)
        {
        }
    }
    
    /**
     * A null context is ignored silently; otherwise a blank intent goes to launchCameraCapture,
     * which sets the target class only after the camera permission is granted.
     */
    public static void startCaptureActivity(Context context)
	{
		if(context==null)
			return;
    	launchCameraCapture(context, new Intent());
	}
	

	
	
	/**
	 * Shows the system dialog asking the user to exempt this package from battery optimizations,
	 * only on M and later and only while the package is not yet exempt.
	 */
	public static void requestIgnoreBatteryOptimizations(Context context) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			try{
				PowerManager mPowerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				if(mPowerManager.isIgnoringBatteryOptimizations(context.getPackageName()))
					return;
				Intent intent = new Intent();
				String packageName = context.getPackageName();
				if (!mPowerManager.isIgnoringBatteryOptimizations(packageName)) {
					intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					// The package: scheme URI tells the dialog which app it is about.
					intent.setData(Uri.parse("package:" + packageName));
					context.startActivity(intent);
				}
			}catch(Exception e){
				// Any failure, such as no activity handling the action, is only printed; the
				// caller gets no signal.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Finds TelephonyManager.getImei(int) by reflection and calls it with the slot index number,
	 * e.g. 0 for the first slot. Any exception, whether a missing method or a refused permission,
	 * yields an empty string; a null returned by the platform is passed back as is.
	 */
	public static String getImei(Context context,int number) {
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> clazz = null; 
			Method method = null;
			clazz = tm.getClass();
			
			method = clazz.getMethod("getImei", int.class);
			String  imei = (String)  method.invoke(tm, number);
			
			return imei;
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 *
	 * 得到屏幕高度
	 *
	 */
	public static int getScreenHeight(Activity context) {
		// Fills a fresh DisplayMetrics from the default display; heightPixels follows the current
		// orientation, so it swaps with the width when the device rotates.
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		return metric.heightPixels; // 屏幕高度（像素）
	}
	
	/**
	 * Width and height come from one getMetrics call, so the pair is consistent, unlike separate
	 * getScreenWidth and getScreenHeight calls made across a rotation.
	 */
	public static Size getScreenSize(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);


		return  new Size(metric.widthPixels,metric.heightPixels);
	}
	
	/**
	 *
	 * 得到屏幕宽度
	 *
	 */
	public static int getScreenWidth(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}
	

	/**
	 * Returns SdkInitHelper's value only while isSdkReady reports true; before that the result is
	 * empty, and getDeviceIdOrFallback returns that empty string unchanged.
	 */
	public static String getSerialNumber(){
		if(SdkInitHelper.isSdkReady()){
			return SdkInitHelper.getSdkValue();
		}
		return "";
	}

	/**
	 * 发送email
	 */
	public static void sendEmail(Context context,String token) {
		// ACTION_SENDTO with a mailto: URI is offered only to email apps, and token becomes the
		// recipient; with no handler, startActivity throws to the caller.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:" + token));
		context.startActivity(emailIntent);
	}
	
	/**
	 * One TelephonyManager getter kept by getSimInfoList: kind 0 means its indexed overload takes
	 * an int, kind 1 a long, and returnType is the return type shared with its no-argument form.
	 */
	public static class MethodInfo {
		public String name;
		public int kind;
		public Class<?> returnType;

		public MethodInfo(String name, int kind, Class<?> returnType) {
			this.name = name;
			this.kind = kind;
			this.returnType = returnType;
		}
	}
	
	/**
	 * Builds one JSON object per SIM slot by calling every TelephonyManager getter that has an
	 * indexed overload, keyed by the getter name without its get prefix. Indices 0 to 9 are
	 * probed; slots with no SIM, an unknown state or no subscriber id are dropped, as are slots
	 * repeating a subscriber id already seen. Lookup failures while collecting getters are
	 * skipped, but a failed second lookup in the probing loop propagates as the declared
	 * Exception.
	 */
	public static JSONArray getSimInfoList(Context context) throws Exception {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 枚举出来所有的信息
		Class<?> class1 = tm.getClass();
		List<MethodInfo> methodList = new ArrayList<MethodInfo>();
		Map<String, Integer> tmpMethodMap = new HashMap<String, Integer>();
		// getDeclaredMethods returns only methods declared on the runtime class itself, including
		// non-public ones, and no inherited ones.
		Method[] declaredMethods = class1.getDeclaredMethods();
		for (Method classMethod : declaredMethods) {
			String methodName = classMethod.getName();

			// 只要TelephonyManager的get方法
			if (!methodName.startsWith("get"))
				continue;
			// Overloads share a name, so the map records names already handled and each name is
			// examined once.
			Integer integer = tmpMethodMap.get(methodName);
			if (null != integer)
				continue;
			tmpMethodMap.put(methodName, 0);

			Method method = null;
			Method methodWithParams = null;
			Method methodWithLongParams = null;
			Class<?> returnType = null;
			Class<?> intReturnType = null;
			Class<?> longReturnType = null;

			try {
				method = class1.getDeclaredMethod(methodName);
			} catch (Exception e) {
			}

			try {
				methodWithParams = class1.getDeclaredMethod(methodName,
						int.class);
			} catch (Exception e) {
			}

			try {
				methodWithLongParams = class1.getDeclaredMethod(methodName,
						long.class);
			} catch (Exception e) {
			}

			// A no-argument form is required, plus exactly one of the int and long forms; a name
			// with both indexed forms, or neither, is skipped.
			if (null == method)
				continue;
			if (!((null == methodWithParams && null != methodWithLongParams) || (null != methodWithParams && null == methodWithLongParams)))
				continue;

			returnType = method.getReturnType();
			if (null != methodWithParams)
				intReturnType = methodWithParams.getReturnType();
			if (null != methodWithLongParams)
				longReturnType = methodWithLongParams.getReturnType();

			// The indexed form must return the same class as the no-argument one; e.g.
			// getSimState() and getSimState(int), both returning int, qualify.
			if (null != methodWithParams) {
				if (null == returnType)
					continue;
				if (returnType != intReturnType)
					continue;

			} else {
				if (null == returnType)
					continue;
				if (returnType != longReturnType)
					continue;
			}

			// kind is 0 when the int form exists and 1 when only the long form does.
			MethodInfo methodInfo = new MethodInfo(methodName,
					null != methodWithParams ? 0 : 1, returnType);
			methodList.add(methodInfo);
		}

		tmpMethodMap.clear();

		// 单独的操作TelephonyManager的simcard信息
		JSONArray simInfoArray = new JSONArray();
		// Each index from 0 through 9 is passed as the argument to every kept getter, as a slot or
		// subscription value.
		for (int i = 0; i < 10; ++i) {
			JSONObject simInfoObject = new JSONObject();

			Object param;
			for (MethodInfo methodInfo : methodList) {

				Method method = null;
				if (0 == methodInfo.kind) {
					method = class1.getDeclaredMethod(methodInfo.name,
							int.class);
					param = i;
				} else {
					method = class1.getDeclaredMethod(methodInfo.name,
							long.class);
					// Boxed as a Long so that invoke matches the long parameter.
					param = new Long(i);
				}

				// Non-public getters must be made accessible before invoke can call them.
				if (!method.isAccessible()) {
					method.setAccessible(true);
				}
				// Drops the three-letter get prefix, so getSubscriberId becomes the key
				// SubscriberId that the filters below read.
				String subMethodName = methodInfo.name.substring(3);
				Object ret;
				try {
					// A getter that throws for this index, e.g. for lack of permission or an
					// invalid slot, just leaves its key out of the object.
					ret = method.invoke(tm, param);
				} catch (Exception e) {
					continue;
				}
				simInfoObject.put(subMethodName, ret);

			}

			// 如果是未插入sim卡的话，不添加这个SimInfo对象
			if (simInfoObject.optInt("SimState") == TelephonyManager.SIM_STATE_ABSENT || simInfoObject.optInt("SimState") == TelephonyManager.SIM_STATE_UNKNOWN)
				continue;
			// 查重，并添加
			String subscriberId = simInfoObject.optString("SubscriberId");
			// optInt gives 0 when SimState is missing, which equals SIM_STATE_UNKNOWN, so a slot
			// whose state could not be read was dropped above along with absent ones; an empty or
			// missing SubscriberId drops the slot here.
			if (subscriberId == null || subscriberId.length() == 0)
				continue;
			boolean dublicated = false;
			// Linear duplicate check on SubscriberId: if indices 0 and 1 report the same id, only
			// the object from index 0 is kept.
			for (int j = 0; j < simInfoArray.length(); j++) {
				JSONObject item = simInfoArray.optJSONObject(j);
				if (subscriberId.equals(item.optString("SubscriberId"))) {
					dublicated = true;
					break;
				}
			}
			if (!dublicated)
				simInfoArray.put(simInfoObject);
		}

		return simInfoArray;
	}
	
	/**
	 * Reads this package's versionName from PackageManager; a NameNotFoundException is logged and
	 * leaves the empty default, while a null versionName is returned as null.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.exception(e);
		}
		return versionName;
	}
	
	/**
	 * 获取deviceId
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId2(Context context) {
		// From Q on, the id is read only when READ_PRIVILEGED_PHONE_STATE is held; below Q,
		// READ_PHONE_STATE is required. Both checks use the application instance, not the passed
		// context. A null context, a missing permission or any logged exception leaves id empty
		// before nullToEmpty.
		String id = "";
		try {
			if (context != null) {
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
		            if(RTUtils.hasPermission(MyApplication.getApplicationInstance(), "android.permission.READ_PRIVILEGED_PHONE_STATE")){
		                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		                id = tm.getDeviceId();
		            }
		        } else {
		            if(RTUtils.hasPermission(MyApplication.getApplicationInstance(), Manifest.permission.READ_PHONE_STATE)){
		                //获取IMEI号
		                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		                id = tm.getDeviceId();
		            }
		        }
		    }
		} catch (Exception e) {
			Log.exception(e);
		}

		return StringUtils2.nullToEmpty(id);
	}

	/**
	 * 获取DeviceId,如果获取不到就获取串号
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceIdOrFallback(Context context) {
		// Falls back to getSerialNumber when the id is empty, contains eight zeros in a row, or
		// contains unknown in any letter case. Example: 000000000000000 contains 00000000, so the
		// serial value is returned instead, even when that value is empty.
		String deviceId = DeviceHelper.getDeviceId2(context);
		
		try {
			if (TextUtils.isEmpty(deviceId)
					|| deviceId.indexOf("00000000") != -1
					|| deviceId.toLowerCase().indexOf("unknown") != -1) {
				deviceId = DeviceHelper.getSerialNumber();
			}
		} catch (Exception e) {
			Log.exception(e);
		}
		return deviceId;
	}
	
	
	/**
	 * 获取imsi
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public static String getSubscriberId2(Context context) {
		// Returns empty when READ_PHONE_STATE is missing or the platform throws SecurityException;
		// other exceptions propagate, and a null from getSubscriberId is returned as null.
		String imsi = "";
		
		// 检查获取imsi权限
		if (RTUtils.hasPermission(MyApplication.getApplicationInstance(), android.Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				imsi = tm.getSubscriberId();
			} catch (SecurityException e) {
				Log.exception(e);
			}
		}
		
		return imsi;
	}
	
	/*
	 * 获取网络状态
	 */
	public static String getNetworkType(Context context) {
		// Classifies the active network as WIFI, a 2G, 3G or 4G label for mobile, ETHERNET, or the
		// platform type name; returns empty when no network is active.
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = cManager.getActiveNetworkInfo();
		if (null != mWiFiNetworkInfo) {
			if (ConnectivityManager.TYPE_WIFI == mWiFiNetworkInfo.getType()){
				return "WIFI";
			}else if (ConnectivityManager.TYPE_MOBILE == mWiFiNetworkInfo.getType()){
				// Only EDGE, GPRS and CDMA map to 2G and only LTE maps to 4G; every other mobile
				// subtype, including unknown and newer ones, is reported as 3G.
				if (TelephonyManager.NETWORK_TYPE_EDGE == mWiFiNetworkInfo
						.getSubtype() || TelephonyManager.NETWORK_TYPE_GPRS == mWiFiNetworkInfo
						.getSubtype()
						|| TelephonyManager.NETWORK_TYPE_CDMA == mWiFiNetworkInfo
						.getSubtype()) {
					return "2G";

				} else if (TelephonyManager.NETWORK_TYPE_LTE == mWiFiNetworkInfo
						.getSubtype()) {
					return "4G";

				} else {
					return "3G";
				}
			}else if (ConnectivityManager.TYPE_ETHERNET == mWiFiNetworkInfo.getType()){
				return "ETHERNET";
			}else{
				// Any other connection type returns the text of getTypeName() verbatim.
				return mWiFiNetworkInfo.getTypeName();
			}
		} else {
			return "";
		}

	}



	/**
	 * Looks up the framework status_bar_height dimen by name at runtime and returns -1 when it is
	 * missing, so callers can tell a missing resource from a zero height. When the argument's
	 * static type is Activity, the overload further down is chosen, with the same result.
	 */
	public static int getStatusBarHeight(Context context) {
        int statusBarHeightResourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0 ) {
            return context.getResources().getDimensionPixelSize(statusBarHeightResourceId);
        } else {
            // 有些机型没有该系统dimen资源
            return -1;
        }
    }



	/**
	 * Uses the configuration's single locale, which on N and later is the first entry of the
	 * locale list; LocaleUtil combines its language and country.
	 */
	public static String getLocaleTag(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return LocaleUtil.toLocaleTag(locale.getLanguage(), locale.getCountry());
	}


	/**
	 * 获取当前版本版本名
	 */
	public static String getInstalledVersionName(Context context) {
		// Same lookup as getAppVersionName, but a NameNotFoundException is ignored instead of
		// logged.
		PackageManager packageManager  = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}

		return packageInfo.versionName;
	}


	public static boolean hasWifiStatePermission(Context context) {
		// checkCallingOrSelfPermission also counts the calling process's permission during IPC; a
		// null context gives false.
		return context != null && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
	}


	/*
	 * 获取wlan0网卡的MAC地址
	 */
	public static String getWifiMacAddress(Context context) {
		// Scans the interfaces for one named wlan0, ignoring case. Returns empty when that
		// interface has no hardware address, and the placeholder 02:00:00:00:00:00 when no such
		// interface exists or anything throws.
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] mac = intf.getHardwareAddress();
				if (mac==null) return "";

				StringBuilder buf = new StringBuilder();
				// Each byte becomes two uppercase hex digits and a colon, negative bytes included:
				// bytes 0x0A and 0xFF give 0A:FF:, and removing the trailing colon yields 0A:FF.
				for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
				if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
				return buf.toString();
			}
		} catch (Exception ex) { }
		return "02:00:00:00:00:00";
	}



	/**
	 * Tries a vendor auto-start screen chosen by a case-insensitive match on Build.MANUFACTURER,
	 * otherwise this app's details page. If anything throws, including no matching activity, the
	 * general settings screen opens instead.
	 */
	public static void openAutoStartSettings(Context context) {
		Intent intent = new Intent();
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int sdkInt = Build.VERSION.SDK_INT;
			Log.debug("AutoStartSettings", "******************当前手机型号为：" + getManufacturer());

			ComponentName componentName = null;
			if (getManufacturer().equalsIgnoreCase("Xiaomi")) {
				componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");

			} else if (getManufacturer().equalsIgnoreCase("Letv")) {
				intent.setAction("com.letv.android.permissionautoboot");
			} else if (getManufacturer().equalsIgnoreCase("samsung")) {
				componentName = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");

			} else if (getManufacturer().equalsIgnoreCase("HUAWEI")) { //跳转到华为手机管家
				// For this manufacturer the target depends on the API level: 28 and up, 26 to 27,
				// 23 to 25 and 21 to 22 each map to a component, and below 21 componentName stays
				// null.
				if (sdkInt >= 28) {
					componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
				} else if (sdkInt >= 26) {
					componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
				} else if (sdkInt >= 23) {
					componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
				} else if (sdkInt >= 21) {
					componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
				}
			} else if (getManufacturer().equalsIgnoreCase("vivo")) {
				componentName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
			} else if (getManufacturer().equalsIgnoreCase("Meizu")) {
				componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
			} else if (getManufacturer().equalsIgnoreCase("OPPO")) {
				componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
			} else if (getManufacturer().equalsIgnoreCase("ulong")) {
				componentName = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");

			} else {//其他手机厂家，跳转到应用详情，去设置自启
				// Unrecognised manufacturers get this package's details page; the GINGERBREAD and
				// FROYO checks choose between the action form and the explicit InstalledAppDetails
				// class.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
					intent.setAction(Intent.ACTION_VIEW);

					intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
				}
			}

			// setComponent runs for every branch; where only an action was chosen, componentName
			// is null, so the intent resolves by its action and data.
			intent.setComponent(componentName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch(Exception e){
			Log.exception(e);
			// This fallback starts from the caller's context without FLAG_ACTIVITY_NEW_TASK, and
			// any exception it raises propagates to the caller.
			Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
			context.startActivity(intent2);
		}
	}



	/**
	 * Targets the package installer's permission screen by explicit component and passes this
	 * package in EXTRA_PACKAGE_NAME; there is no try block, so any exception from startActivity
	 * reaches the caller.
	 */
	public static void openPermissionManager(Context context){
		Intent localIntent =new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.putExtra(Intent.EXTRA_PACKAGE_NAME, context.getPackageName());
		ComponentName localComponentName = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.permission.ui.ManagePermissionsActivity");
		localIntent.setComponent(localComponentName);
		context.startActivity(localIntent);
	}



	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
	 */
	public static void openLocationSettings(final Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	/**
	 * 到达ROM权限设置页
	 * @param context
	 */
	public static boolean openPermissionSettings(Context context){
		// Returns true when a ROM-specific screen was chosen and startActivity did not throw. An
		// undetected ROM type or a failed launch returns false after switching to the general
		// settings screen.
		boolean success = true;
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String packageName = context.getPackageName();
		// RomUtils picks the branch; each case either fills this intent with a component or action
		// plus the package name extra, or replaces the intent entirely.
		RomUtils.RomType type = RomUtils.getDetectedRom();
		switch (type){
			case EMUI:
				intent.putExtra("packageName",packageName);
				intent.setComponent(new ComponentName("com.huawei.systemmanager","com.huawei.permissionmanager.ui.MainActivity"));
				break;
			case MIUI:
				// The version name is compared literally: V6 and V7 share one editor class, V8 and
				// V9 another, and any other value, including null from a failed read, gets the
				// standard app details intent.
				String miuiVersion = getMiuiVersion();
				if("V6".equals(miuiVersion) || "V7".equals(miuiVersion)){
					intent.setAction("miui.intent.action.APP_PERM_EDITOR");
					intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
					intent.putExtra("extra_pkgname", packageName);
				}else if("V8".equals(miuiVersion) || "V9".equals(miuiVersion)){
					intent.setAction("miui.intent.action.APP_PERM_EDITOR");
					intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
					intent.putExtra("extra_pkgname", packageName);
				}else{
					intent = buildAppSettingsIntent(packageName);
				}

				break;
			case Flyme:
				intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("packageName", packageName);
				break;
			case EUI:
				intent.putExtra("packageName", packageName);
				intent.setComponent(new ComponentName("com.letv.android.letvsafe","com.letv.android.letvsafe.PermissionAndApps"));
				break;
			case ColorOS:
				intent.putExtra("packageName", packageName);
				intent.setComponent(new ComponentName("com.coloros.safecenter","com.coloros.safecenter.permission.PermissionManagerActivity"));
				break;
			// For these two ROM types, this app's details page is opened at once through
			// openAppDetailsSettings.
			case SamSung:
			case SmartisanOS:
				//三星及锤子跳转到应用详情
				openAppDetailsSettings(context,packageName);
				break;
			case Sony:
				intent.putExtra("packageName", packageName);
				intent.setComponent(new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"));
				break;
			case LG:
				intent.setAction("android.intent.action.MAIN");
				intent.putExtra("packageName", packageName);
				intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity"));
				break;
			default:
				// An unknown ROM type records failure but still opens the general settings screen.
				success = false;
				intent.setAction(Settings.ACTION_SETTINGS);
				Log.info(AppConfig.TAG,"没有适配该机型, 跳转普通设置界面");
				break;
		}

		try {
			// A failed launch falls back to general settings with NEW_TASK; an exception from that
			// fallback is not caught.
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			success = false;
			Log.info(AppConfig.TAG,"无法跳转权限界面, 开始跳转普通设置界面");
		}

		return success;
	}



	/**
	 * Starts from the framework flag config_showNavigationBar and lets the qemu.hw.mainkeys
	 * property override it: 1 means hardware keys and so no bar, 0 forces a bar, and any other
	 * value or null keeps the flag. Without that resource, the answer is the absence of a
	 * permanent menu key.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressWarnings("deprecation")
	public static boolean hasNavigationBar(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		// getIdentifier returns 0 when the resource name is unknown on this build.
		if (id!=0) {
			boolean hasNavBar = resources.getBoolean(id);
			String sNavBarOverride = getMainKeysProperty();
			//判断手机是否有导航栏
			if ("1".equals(sNavBarOverride)) {
				hasNavBar = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNavBar = true;
			}
			return hasNavBar;
		}

		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	/**
	 * Before M there is no battery optimization, so the result is true; a missing PowerManager
	 * gives false.
	 */
	public static boolean isIgnoringBatteryOptimizations(Context context) {
	    boolean isIgnoring = true;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        PowerManager mPowerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            if (mPowerManager!=null)
                isIgnoring = mPowerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            else
                isIgnoring = false;
	    }
	    return isIgnoring;
    }
	
	/**
	 * Pixel height from the framework navigation_bar_height dimen, read only when hasNavigationBar
	 * reports a bar; 0 otherwise, including when the dimen is missing.
	 */
	public static int getNavigationBarHeight(Activity act){
		if (hasNavigationBar(act)){
			Resources res = act.getResources();
			int ref = res.getIdentifier("navigation_bar_height","dimen","android");
			if(ref>0){
				return res.getDimensionPixelSize(ref);
			}
		}

		return 0;
	}
	
	public static boolean isScreenRotated(Context context){
		Display defaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		//Surface.ROTATION_0= 自然方向
		//Surface.ROTATION_90=自然方向顺时针旋转了90度,[已经旋转]
		//Surface.ROTATION_180=自然方向顺时针旋转了180度,[已经旋转]
		//Surface.ROTATION_270=自然方向顺时针旋转了270度,[已经旋转]
		int rotation = defaultDisplay.getRotation();

		// ROTATION_0 and ROTATION_180 keep the axes of the natural orientation, so only 90 and 270
		// count as rotated; on a device whose natural orientation is landscape, rotated therefore
		// means portrait.
		if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180)
			return false;
		else
		 	return true;
	}



	/**
	 * Only an Activity can report multi-window mode, and only from N on; any other context or
	 * older release gives false.
	 */
	public static boolean isInMultiWindowMode2(Context mContext) {
		if(mContext instanceof Activity){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				Activity act = (Activity) mContext;
				return act.isInMultiWindowMode();
			}
		}

		return false;
	}

	/**
	 * Masks the size bits out of screenLayout; LARGE (3) and XLARGE (4) pass, while NORMAL (2) and
	 * SMALL (1) fail.
	 */
	public static boolean isLargeScreen(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		return screenSize>=Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Same lookup and -1 result as the Context overload; it is chosen whenever the argument's
	 * static type is Activity.
	 */
	public static int getStatusBarHeight(Activity context) {
		int result = 0;
		// 获取状态栏高度
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			int statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			result = statusBarHeight;
		}else{
			result = -1;
		}
		return result;
	}

	/**
	 * 请求动态权限
	 */
	public static void requestDefaultPermissions() {
		// Delegates to requestAppPermissions, which requests the list in R.array.app_permissions.
		requestAppPermissions();
	}
	
	/**
	 * 拨打电话
	 */
	public static void dialPhone(Context context, String number) {
		// ACTION_DIAL opens the dialer prefilled with number without placing the call, so no
		// CALL_PHONE permission is involved.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ number));
		context.startActivity(intent);
	}
	
	

	/**
	 * Runs getprop for the ROM version property and returns the first output line; an IOException
	 * is printed and gives null, and an empty output also gives null because readLine returns null
	 * at end of stream.
	 */
	public static String getMiuiVersion() {
	    String propName = "ro.miui.ui.version.name";
	    Process p = null;
	    String line = null;
	    BufferedReader input = null;
	    try {
	        p = Runtime.getRuntime().exec("getprop " + propName);
	        input = new BufferedReader(new InputStreamReader(
	        		p.getInputStream()), 1024);
	        line = input.readLine();
	        input.close();
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        return null;
	    }finally{
	    	if (null != input) {
	    		try {
	    			input.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	    return line;
	}

	/**
	 * Raw Build.MANUFACTURER; openAutoStartSettings compares it ignoring case.
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
	
	/**
	 * Reads the system property through android.os.SystemProperties.get(String) by reflection,
	 * since that class is not part of the public SDK. Below KITKAT, or on any Throwable, null is
	 * returned; invoke passes the Class object as receiver, which a static method ignores.
	 */
	public static String getMainKeysProperty(){
		String sNavBarOverride = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(c, "qemu.hw.mainkeys");
			} catch (Throwable e) {
			}
		}
		return sNavBarOverride;
	}

	
	// 随机生成uuid
	public static String randomUuid() {
		// Returns a random version-4 UUID in its 36-character text form.
		return UUID.randomUUID().toString();
	}

	/**
	 * 麦克风是否可用
	 */
	public static boolean isMicrophoneAvailable() {
		// Probes the microphone by building a 44100 Hz mono recorder with a 44100-byte buffer and
		// starting it. The result is false if the recorder was not idle before starting or does
		// not reach the recording state. Release in finally covers the start and stop steps, and
		// an exception from construction or startRecording propagates to the caller.
		boolean isAvailable = true;
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_DEFAULT, 44100);
		try{
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
				isAvailable =  false;
			}

			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				audioRecord.stop();
				isAvailable = false;
			}
			audioRecord.stop();
		}
		finally {
			audioRecord.release();
		}
		
		return isAvailable;
	}


	/**
	 * 定位是否打开
	 *
	 * @param context
	 * @return
	 */
	public static boolean isGpsEnabled(Context context) {
		// False when there is no LocationManager; otherwise only the GPS provider's enabled switch
		// is checked, not whether a fix is available.
		LocationManager locationManager
				= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if(locationManager == null)
			return false;

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 定位是否打开
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkLocationEnabled(Context context) {
		// Same as isGpsEnabled, but for the network location provider.
		LocationManager locationManager
				= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if(locationManager == null)
			return false;

		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/*
     * 检查当前网络是否可用, 可用返回"0", 否则返回"1"
     *
     * @param context
     *
     */
	public static String getNetworkAvailableFlag(Context context) {
		// The flag is inverted from the usual boolean sense: 0 means an active network is
		// available, 1 means none, or no ConnectivityManager.
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cManager)
			return "1";

		NetworkInfo mWiFiNetworkInfo = cManager.getActiveNetworkInfo();
		if (null != mWiFiNetworkInfo && mWiFiNetworkInfo.isAvailable())
			return "0";
		else
			return "1";

	}

	/**
	 * 判断wifi是否已连接。
	 *
	 * @return 如果连接上 返回"0"，否则返回"1"
	 * @see android.content.Context#getSystemService(String)
	 * @see android.content.Context#CONNECTIVITY_SERVICE
	 * @see android.net.ConnectivityManager#getAllNetworkInfo()
	 */
	public static String isWifiConnected(Context context) {
		// 获取所有网络
		ConnectivityManager cManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns a string flag, 0 for connected and 1 otherwise. It walks getAllNetworkInfo and
		// matches the type name WIFI exactly, so the first connected entry with that name returns
		// 0.
		if (cManager == null) {
			return "1";
		}

		NetworkInfo[] tempNetworkInfoArr = cManager.getAllNetworkInfo();
		if (tempNetworkInfoArr != null) {
			for (int i = 0; i < tempNetworkInfoArr.length; i++) {
				// 名称判断
				if (tempNetworkInfoArr[i].getTypeName().equals("WIFI") && tempNetworkInfoArr[i].isConnected()) {
					return "0";
				}
			}
		}
		return "1";
	}

	/**
	 * 检查摄像头设备是否可用
	 * @return
	 */
	public static boolean isCameraAvailable() {
		// Opens the camera with the highest index, cameraNum - 1 (e.g. 1 on a device with two
		// cameras), and round-trips its parameters. True means that one camera could be opened and
		// configured, not that every camera works. Any Throwable gives false, and the camera is
		// released in finally either way.
		boolean cameraInstance = false;
		android.hardware.Camera c = null;
		try {
			int cameraNum = android.hardware.Camera.getNumberOfCameras();
			Log.log("DeviceUtils.validateCameraAvailability:cameraNum=" + cameraNum);
			if(cameraNum==0){
				return false;
			}
			c = android.hardware.Camera.open(cameraNum - 1);
			android.hardware.Camera.Parameters mParameters = c.getParameters();
			c.setParameters(mParameters);
			cameraInstance = (c != null);
		} catch (Throwable e) {
			Log.exception(e);
			cameraInstance=false;
		}finally {
			// 访问完务必要关闭资源
			if(c != null) {
				try {
					c.release();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		return cameraInstance;
	}


	/**
	 * 发送短信
	 * @param context
	 * @param strPhone
	 * @param msg
	 */
	public static void sendSms(final Context context, final String strPhone, final String msg) {
		// Once SEND_SMS is held or granted, opens the SMS compose screen for strPhone with msg
		// prefilled through the sms_body extra; on denial nothing happens.
		requestPermission(new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] res) {
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + strPhone));
				sendIntent.putExtra("sms_body", msg);
				context.startActivity(sendIntent);
			}

			@Override
			public void onDenied(String[] res) {

			}
		}, Manifest.permission.SEND_SMS);
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order; IPv6 addresses
	 * are skipped. Returns null when there is none or when the enumeration throws SocketException.
	 */
	public static String getLocalIpAddress()  {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address ) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.exception(ex);
		}
		return null;
	}

	/**
	 * 更新app，跳到应用商店
	 * @param context
	 * @param pkgName
     */
	public static void openAppStore(Context context, String pkgName) {
		try {
			Uri uri = Uri.parse("market://details?id=" + pkgName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch(Throwable e) {
			Log.exception(e);
		}
	}

	/**
	 * Direct pass-through to RTUtils.hasPermission; the request helpers use it to return early
	 * when the permission is already held.
	 */
	public static boolean hasPermission(Context mContext, String requestedPermission){
		return RTUtils.hasPermission(mContext, requestedPermission);
	}

	/**
	 * 请求应用所需的权限
	 */
	public static void requestAppPermissions() {
		// Requests every permission listed in R.array.app_permissions through RTPermission,
		// started from the application instance; both result handlers do nothing, so the outcome
		// is not reported.
		new RTPermission.Builder()
				.permissions(MyApplication.getApplicationInstance().getResources().getStringArray(R.array.app_permissions))
				.start(MyApplication.getApplicationInstance(),new OnPermissionResultListener() {
					@Override
					public void onAllGranted(String[] grantedPermissions) {
					}

					@Override
					public void onDeined(String[] permissions) {
						if (permissions != null && permissions.length == 0){

						}
					}
				});
	}

	/**
	 * Opens this app's details page; exceptions from startActivity reach the caller.
	 */
	public static void openAppDetailsSettings(Context context,String packageName){
		Intent intent = buildAppSettingsIntent(packageName);
		context.startActivity(intent);
	}

	/**
	 * The package: URI picks which app's page opens, and FLAG_ACTIVITY_NEW_TASK lets non-Activity
	 * contexts start it; openPermissionSettings reuses this intent too.
	 */
	public static Intent buildAppSettingsIntent(String packageName) {
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
				.setData(Uri.parse("package:"+packageName))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Same formatting as getWifiMacAddress, but for the given interface: empty for no hardware
	 * address, and the placeholder on any exception, a null interface included.
	 */
	public static String getMacAddress(NetworkInterface intf) {
		try {
			byte[] mac = intf.getHardwareAddress();
			if (mac==null) return "";

			StringBuilder buf = new StringBuilder();
			for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
			if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
			return buf.toString();
		} catch (Exception ex) {
			return "02:00:00:00:00:00";
		}
	}

	/**
	 * 打开短信编辑界面
	 * @param context
	 * @param strPhone
	 */
	public static void sendSmsTo(final Context context, final String strPhone) {
		// Like sendSms but with no message body; still gated on SEND_SMS.
		requestPermission(new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] res) {
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + strPhone));
				context.startActivity(sendIntent);
			}

			@Override
			public void onDenied(String[] res) {

			}
		}, Manifest.permission.SEND_SMS);
	}

	/**
	 * If the permission is already held, the callback fires synchronously with a one-element
	 * array. Otherwise RTPermission runs from the given context and the granted array goes to
	 * onPermissionGranted. onDenied is called only for a non-null, non-empty denied array, so an
	 * empty denial produces no callback. A null callback is allowed.
	 */
	public static void requestPermissionWithCallback(final Context context, final PermissionCallback callback, final String permission) {
		if (hasPermission(context, permission)) {
			if (callback != null) {
				callback.onPermissionGranted(new String[]{permission});
			}
			return;
		}
		new RTPermission.Builder()
				.permissions(permission)
				.start(context,new OnPermissionResultListener() {
					@Override
					public void onAllGranted(String[] grantedPermissions) {
						if (callback != null) {
							callback.onPermissionGranted(grantedPermissions);
						}
					}

					@Override
					public void onDeined(String[] permissions) {
						if (permissions != null && permissions.length != 0){
							StringBuffer sb = new StringBuffer();
							int count = 1;
							for (String permission:permissions) {
								if(Manifest.permission.CAMERA.equals(permission)){
									sb.append(count + "."
											+ context.getString(R.string.permission_camera) + "\n");
								}else if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)){
									sb.append(count + "."
											+ context.getString(R.string.permission_location) + "\n");
								}else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
									sb.append(count + "."
											+ context.getString(R.string.rationale_sdcard) + "\n");
								}else if(Manifest.permission.READ_PHONE_STATE.equals(permission)){
									sb.append(count + "."
											+ context.getString(R.string.rationale_phone) + "\n");
								}else if(Manifest.permission.RECORD_AUDIO.equals(permission)){
									sb.append(count + "."
											+ context.getString(R.string.permission_audio) + "\n");
								}else if(Manifest.permission.CALL_PHONE.equals(permission)){
									sb.append(count + "."
											+ context.getString(R.string.permission_phone) + "\n");
								}
								count++;
							}
							if (callback != null) {
								callback.onDenied(permissions);
							}
						}
					}
				});
	}

	/**
	 * Same flow as requestPermissionWithCallback, but both the check and the request use the
	 * application instance, so callers need no Activity.
	 */
	public static void requestPermission(final PermissionCallback callback, final String permission) {
		if (DeviceHelper.hasPermission(MyApplication.getApplicationInstance(), permission)) {
			if (callback != null) {
				callback.onPermissionGranted(new String[]{permission});
			}
			return;
		}

		new RTPermission.Builder()
				.permissions(permission)
				.start(MyApplication.getApplicationInstance(),new OnPermissionResultListener() {
					@Override
					public void onAllGranted(String[] grantedPermissions) {
						if (callback != null) {
							callback.onPermissionGranted(grantedPermissions);
						}
					}

					@Override
					public void onDeined(String[] permissions) {
						if (permissions != null && permissions.length != 0){
							StringBuffer sb = new StringBuffer();
							int count = 1;
							for (String permission:permissions) {

								if(Manifest.permission.CAMERA.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.permission_camera) + "\n");
								}else if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.permission_location) + "\n");
								}else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.rationale_sdcard) + "\n");
								}else if(Manifest.permission.READ_PHONE_STATE.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.rationale_phone) + "\n");
								}else if(Manifest.permission.RECORD_AUDIO.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.permission_audio) + "\n");
								}else if(Manifest.permission.CALL_PHONE.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.permission_phone) + "\n");
								}

								count++;
							}
							if (callback != null) {
								callback.onDenied(permissions);
							}
						}
					}
				});
	}

	/**
	 * Unlike the single-permission helpers, this does no check up front, so RTPermission starts
	 * even when every permission is already held; results are forwarded the same way, and onDenied
	 * is skipped for a null or empty array.
	 */
	public static void requestPermissions(final PermissionCallback callback, final String... permissions) {
		new RTPermission.Builder()
				.permissions(permissions)
				.start(MyApplication.getApplicationInstance(),new OnPermissionResultListener() {
					@Override
					public void onAllGranted(String[] grantedPermissions) {
						if (callback != null) {
							callback.onPermissionGranted(grantedPermissions);
						}
					}

					@Override
					public void onDeined(String[] permissions) {
						if (permissions != null && permissions.length != 0){
							StringBuffer sb = new StringBuffer();
							int count = 1;
							for (String permission:permissions){

								if(Manifest.permission.CAMERA.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.permission_camera) + "\n");
								}else if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.permission_location) + "\n");
								}else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.rationale_sdcard) + "\n");
								}else if(Manifest.permission.READ_PHONE_STATE.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.rationale_phone) + "\n");
								}else if(Manifest.permission.RECORD_AUDIO.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.permission_audio) + "\n");
								}else if(Manifest.permission.CALL_PHONE.equals(permission)){
									sb.append(count + "."
											+ MyApplication.getApplicationInstance().getString(R.string.permission_phone) + "\n");
								}

								count++;
							}

							if (callback != null) {
								callback.onDenied(permissions);
							}
						}
					}
				});
	}

	/**
	 * 外部存储 是否已经挂载
	 * @return true:已经挂载,false:未挂载
	 */
	public static boolean isExternalStorageMounted() {

		// Only MEDIA_MOUNTED returns true; read-only media and every other state return false, so
		// true means writable.
		String status = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
			return false;
		} else {
			return false;
		}

	}

	/**
	 * 申请相机权限后打开扫码界面
	 */
	public static void launchCameraCapture(final Context context,  final Intent intent) {
		// The analytics event is logged before the permission request, so denied attempts are
		// counted too.
		AnalyticsAgent.logCodeMessage(MyApplication.getApplicationInstance(), AppConstants.EVENT_CAMERA_CAPTURE, null, null);

		requestPermission(new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] res) {
				// setClass keeps the caller's extras and flags and only fixes the target to
				// CaptureActivity; on denial the intent is never started.
				intent.setClass(context, CaptureActivity.class);
				context.startActivity(intent);
			}

			@Override
			public void onDenied(String[] res) {

			}
		}, Manifest.permission.CAMERA);
	}

	/**
	 * 获取文件的Uri,用于系统媒体中的文件
	 * @param file 文件
	 * @return
     */
	public static Uri getFileUri(Context context, File file) {
        Uri contentUri = null;

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
		}else{
			contentUri = Uri.fromFile(file);
		}
        return contentUri;
    }

	/**
	 * Wraps path in a File without checking that it exists.
	 */
	public static Uri getFileUri(Context context, String path) {
		return getFileUri(context, new File(path));
	}

	public static void moveCursorToEnd(final EditText text){
		// Places the caret after the last character, e.g. at index 5 for hello.
		text.setSelection(text.getText().length());
	}

	/**
	 * Any Enter key event matches whatever its action, so both key down and key up return true.
	 */
	public static boolean isSearchKey(int actionId,KeyEvent event){
		// event can be null for IME actions, in which case only the action id is checked.
		return (actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
	}

	/**
	 * 将应用任务切换至前台
	 * @param mContext
	 * @param launcherClass
	 */
	public static void bringTaskToFront(Context mContext,Class launcherClass){
		// Looks through up to 20 running tasks for the first whose base activity belongs to this
		// package. It moves that task to the front together with home, then starts launcherClass
		// with NEW_TASK and EXCLUDE_FROM_RECENTS. Only the first match is used; with no match
		// nothing happens, and any Throwable is logged.
		try{
			ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfos = mActivityManager.getRunningTasks(20);
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
				if(taskInfo.baseActivity.getPackageName().equals(mContext.getPackageName())){
					Log.print("timerTask  pid " +  taskInfo.id);
					Log.print("timerTask  processName " +  taskInfo.topActivity.getPackageName());
					Log.print("timerTask  getPackageName " +  mContext.getPackageName());
					mActivityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
					Intent intent = new Intent(mContext, launcherClass);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					mContext.startActivity(intent);
					break;
				}
			}
		}catch(Throwable e){
			Log.exception(e);
		}
	}

	/**
	 * 请求悬浮窗权限
	 * @param context
	 * @param callback
	 */
	public static void requestPopupPermission(final Context context, final PermissionCallback callback) {
		// When DeviceUtil reports its target ROM, only its settings screen opens and the callback
		// is never invoked; otherwise the overlay request runs and reports through the callback.
		if(DeviceUtil.isTargetRom()){
			DeviceUtil.openPermissionSettings(context);
		}else{
			requestOverlayPermission(context, callback);
		}
	}

	/**
	 * 请求显示在其他App上方权限
	 */
	public static void requestOverlayPermission(final Context context, final PermissionCallback callback) {
		// Requests SYSTEM_ALERT_WINDOW through PermissionRequest and converts each result list to
		// an array before calling back; a null or empty list becomes a null array, so callbacks
		// must accept null.
		PermissionRequest
				.with(context)
				.permissions(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW})
				.request(new PermissionRequestListener() {
					@Override
					public void onDenied(List<String> permissionList, boolean isAllDenied) {
						String[] permissions = null;

						if(permissionList == null || permissionList.size() == 0){

						}else{
							permissions = new String[permissionList.size()];
						}

						if(permissions != null){
							permissions = permissionList.toArray(permissions);
						}

						if (callback != null) {
							callback.onDenied(permissions);
						}
					}

					@Override
					public void onGranted(List<String> permissionList, boolean isAllGranted) {
						String[] permissions = null;

						if(permissionList == null || permissionList.size() == 0){

						}else{
							permissions = new String[permissionList.size()];
						}

						if(permissions != null){
							permissions = permissionList.toArray(permissions);
						}

						if (callback != null) {
							callback.onPermissionGranted(permissions);
						}
					}
				});
	}

	/**
	 * DeviceUtil's check is used when its ROM matches, RomUtil's only when DeviceUtil does not
	 * match, and any other device counts as granted.
	 */
	public static boolean isBackgroundPermissionGranted(Context context) {
		boolean isGranted = true;
		if(DeviceUtil.isTargetRom()){
			isGranted = DeviceUtil.isBackgroundPermissionGranted(context);
		}else{
			if(RomUtil.isTargetRom()){
				isGranted = RomUtil.isBackgroundPermissionGranted(context);
			}
		}
		return isGranted;
	}

	/**
	 * Same priority as isBackgroundPermissionGranted: DeviceUtil first, then RomUtil, otherwise
	 * true.
	 */
	public static boolean checkLocationEnabled(Context context) {
		boolean isEnabled = true;
		if(DeviceUtil.isTargetRom()){
			isEnabled = DeviceUtil.checkLocationEnabled(context);
		}else{
			if(RomUtil.isTargetRom()){
				isEnabled = RomUtil.checkLocationEnabled(context);
			}
		}
		return isEnabled;
	}

	// ---- Names the callers use for the helpers above ----

	/** Language of the configuration as language_COUNTRY, e.g. "zh_CN". */
	public static String getLanguage(Context context) {
		// The country part may be empty, giving e.g. en_ for a locale that has only a language.
		java.util.Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public static boolean isChinese(Context context) {
		return isChineseLocale(context);
	}

	/**
	 * getDeviceId and getDeviceInfo both return getDeviceIdOrFallback, so they always agree.
	 */
	public static String getDeviceId(Context context) {
		return getDeviceIdOrFallback(context);
	}

	/** The device id reported with the user's analytics. */
	public static String getDeviceInfo(Context context) {
		return getDeviceIdOrFallback(context);
	}

	/** Reads the device identifiers once, off the main thread. */
	public static void loadDeviceInfo(Context context) {
		// Hands the context to SdkInitHelper.initialize; getSerialNumber returns empty while
		// SdkInitHelper.isSdkReady is false.
		SdkInitHelper.initialize(context);
	}

	/**
	 * This and the two aliases below forward unchanged to openAppStore, isScreenOn and
	 * isMicrophoneAvailable.
	 */
	public static void openMarket(Context context, String pkgName) {
		openAppStore(context, pkgName);
	}

	public static boolean isScreenOn2(Context context) {
		return isScreenOn(context);
	}

	public static boolean isMicAvailable() {
		return isMicrophoneAvailable();
	}
}
