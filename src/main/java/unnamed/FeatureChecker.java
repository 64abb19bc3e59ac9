/*
 * Gates Baidu map setup on the location channel: both methods act only when
 * LocationService.channel equals "MAP_TYPE_BAIDU". hasBaiduApiKey reads the app's manifest
 * meta-data and reports whether a non-empty Baidu API key is declared. initBaiduMap initializes
 * the Baidu map SDK, turns HTTPS off and sets BD09LL coordinates.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.ralreno.core.util.Log;

public class FeatureChecker
{
	public static final String TAG = "LocSDK";

	/**
	 * 检测清单文件中是否填写了百度地图的API Key
	 *
	 * @return 是否通过检测
	 */
	public static boolean hasBaiduApiKey(Context context)
	{

		// On any other channel the result is false without reading the manifest.
		if (LocationService.channel.equals("MAP_TYPE_BAIDU"))
		{
			ApplicationInfo appInfo = null;

			try
			{
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);

			} catch (PackageManager.NameNotFoundException e)
			{
				Log.error(TAG, e.getMessage());

				return false;
			}

			Bundle data = appInfo.metaData;

			// metaData is null when the manifest declares no meta-data for the application.
			if (data == null)
			{
				Log.error(TAG, "请确认meta属性写在清单文件里的application节点以内");

				return false;
			}

			try
			{
				String key = data.getString("com.baidu.lbsapi.API_KEY");

				return !TextUtils.isEmpty(key);

			} catch (Throwable throwable)
			{
				Log.printStackTrace(throwable);

				return false;
			}
		}

		return false;
	}

	public static void initBaiduMap(Context context)
	{
		if (LocationService.channel.equals("MAP_TYPE_BAIDU"))
		{
			SDKInitializer.initialize(context);      //百度地图sdk初始化
			SDKInitializer.setHttpsEnable(false);   //设置百度地图是否使用https访问
			SDKInitializer.setCoordType(CoordType.BD09LL);
		}
	}

}
