package com.ralreno.onloc.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.ralreno.core.util.Log;

import java.util.UUID;

import unnamed.AppConfig;
import unnamed.DeviceHelper;

public class DeviceUtils {

	public final static String PHONE_TYPE = "9300";

	/** 打电话 */
	public static void call(Context mContext, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		mContext.startActivity(intent);
	}

	/**
	 * 
	 * @param context
	 * @description: 检测GPS是否开启
	 * @return "0" :开启 "1":未开启
	 */
	public static String checkGPSIsOpen(Context context) {
		// The return codes are inverted from boolean habit: "0" means GPS is on and "1" means it
		// is off.
		final String isOpen="1";
		LocationManager alm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Throws if the location service is unavailable, since alm is not checked.
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			return "0";
		}else{
			return isOpen;
		}
	}

	/**
	 * 
	 * @param context
	 * @return: 判断网络是否连通, "0":连通 "1":未连通
	 */
	public static String checkNetworkConnected(Context context) {
		final String connected = "0";
		final String unconnected = "1";
		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cmgr != null) {
			NetworkInfo info = cmgr.getActiveNetworkInfo();
			// isAvailable is checked, not isConnected.
			if (info != null && info.isAvailable()) {
				return connected;
			}
		}
		return unconnected;
	}

	public static String checkWiFiActive(Context context) {
		String connected = "0";
		String unconnected = "1";
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Matches the type name text "WIFI" exactly. Any connected Wi-Fi network
					// returns "0".
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return connected;
					}
				}
			}
		}
		return unconnected;
	}

	/**
	 * 获取应用版本
	 */
	public static String getAppVersion(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the empty string is returned.
			Log.error(AppConfig.TAG, e.getMessage(), e);
		}

		return versionName;
	}

	/** 获取手机基站信息, 依次为 [是否获取到(1/0), mcc, mnc, cid, lac] */
	public static int[] getCellInfo(Context context) {
		// The slots are [found flag, mcc, mnc, cid, lac], all 0 unless a GSM location is read.
		int[] cids = new int[5];
		cids[0] = 0;
		cids[1] = 0;
		cids[2] = 0;
		cids[3] = 0;
		cids[4] = 0;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A non-GSM cell location makes this cast throw, which the catch turns into all zeros.
			final GsmCellLocation location = (GsmCellLocation) tm
					.getCellLocation();
			if (null != location) {
				String operator = tm.getNetworkOperator();
				// The network operator string is MCC (first 3 digits) followed by MNC (the rest).
				// A short or non-numeric value throws and gives all zeros.
				int mcc = Integer.parseInt(operator.substring(0, 3));
				int mnc = Integer.parseInt(operator.substring(3));
				int cid = location.getCid();// 获得cid信息
				int lac = location.getLac();// 获得lac信息
				cids[0] = 1;
				cids[1] = mcc;
				cids[2] = mnc;
				cids[3] = cid;
				cids[4] = lac;
			}
		} catch (Exception e) {
			// 获取失败时返回全0
		}

		return cids;
	}

	/** 手机IMEI */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// An empty ID, a run of eight zeros, or the word "unknown" is replaced by the serial
		// number from DeviceHelper.
		if (StringUtil.isNull(deviceId)
				|| deviceId.indexOf("00000000") != -1
				|| deviceId.toLowerCase().indexOf("unknown") != -1) {

			deviceId = DeviceHelper.getSerialNumber();

		}
		return deviceId;
	}

	/** 手机IMSI */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This can return null, for example when there is no SIM.
		return tm.getSubscriberId();
	}

	/** 手机信息 */
	public static String getInfo(Context mContext) {
		// The context is not used.
		return Build.MODEL;
	}

	/**
	 * 随机生成UUID
	 * 
	 * @return
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/* Checks if external storage is available to at least read */
	public static boolean isExternalStorageAvailable() {
		boolean externalStorageAvailable;
		String state = Environment.getExternalStorageState();

		// Read-only media still counts as available for reading.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			externalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			externalStorageAvailable = true;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can neither read nor write
			externalStorageAvailable = false;
		}

		return externalStorageAvailable;
	}

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageWriteable() {
		boolean externalStorageWriteable;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			externalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			externalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			externalStorageWriteable = false;
		}
		return externalStorageWriteable;
	}

	/**
	 * 检查SIM卡是否存在
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSimExist(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY gives true; every other state, including unlisted ones, gives
		// false.
		int simState = telephonyManager.getSimState();
		String result = "";
		boolean isSimReady = false;
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			result = "无卡";
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			result = "未知状态";
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			result = "需要NetworkPIN解锁";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			result = "需要PIN解锁";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			result = "需要PUN解锁";
			break;
		case TelephonyManager.SIM_STATE_READY:
			isSimReady = true;
			result = "正常";
			break;
		}
		// The result text is only printed, not returned.
		System.out.println("SIM卡".contains(result));
		return isSimReady;
	}
}
