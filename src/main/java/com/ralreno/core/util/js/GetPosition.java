/*
 * Gets one location fix for a script caller and delivers it as a JSON string through
 * PositionListener. The constructor logs cell-tower details when the active network has extra info
 * and location permission is held, then builds a timeout thread, a location listener and a
 * UIHandler. getCurrentPosition registers the listener, starts the timeout thread and posts a
 * permission check; each outcome reaches the handler as a message, which unregisters the listener
 * and replies with a status "1" object or {"status":"0"}. mLocation and isFirstLoc are shared
 * between the listener callback and the timeout thread.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralreno.core.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;
import unnamed.PermissionCallback;
import unnamed.PoiInfo;

public class GetPosition {

	/**
	 * Latest fix from locFinish; the timeout thread reads it to choose between a late success and
	 * a timeout.
	 */
	public LocationInfo2 mLocation = null;
	public Thread locationOvertimeThread; //定位超时线程
	public LocationListener2 locListener;
	public UIHandler mUIHandler;
	public PositionListener mPositionListener;
	public static final int MESSAGE_LOCATION_OVERTIME = 4;
	public static final int MESSAGE_LOCED = 6;
	public static final int MESSAGE_CHECK_PERMISSION = 7;
	public static final int MESSAGE_PERMISSION_DENIED = 8;
	/**
	 * Stays true until the first GPS or network fix arrives; that first fix is only logged, never
	 * returned.
	 */
	public boolean isFirstLoc = true;

	public GetPosition(Context mActivity, PositionListener listener) {

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// A null network or empty extra info skips the cell logging below.
			String netType = activeNetInfo == null ? "" : activeNetInfo.getExtraInfo();
			if (!TextUtils.isEmpty(netType) && netType.trim().length() > 0) {
				Log.e(AppConfig.LOG_TAG, "extraInfo ------- " + netType);
				TelephonyManager tm = (TelephonyManager) mActivity
						.getSystemService(Context.TELEPHONY_SERVICE);
				//没有定位权限时只跳过基站信息日志
				if ((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)==0
						||ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)==0)
						&& tm.getCellLocation() != null) {
					if (tm.getCellLocation() instanceof CdmaCellLocation) {
						CdmaCellLocation cl = (CdmaCellLocation) tm.getCellLocation();
						int baseStationId = cl.getBaseStationId(); //基站编号
						int baseStationLatitude = cl.getBaseStationLatitude(); //基站纬度
						int baseStationLongitude = cl.getBaseStationLongitude(); //基站经度
						int networkId = cl.getNetworkId();//网络编号
						int systemId = cl.getSystemId();//系统编号
						Log.e(AppConfig.LOG_TAG, "baseStationId ------- " + baseStationId
								+ "baseStationLatitude ------- " + baseStationLatitude
								+ "baseStationLongitude ------ " + baseStationLongitude
								+ "networkId ------- " + networkId + "systemId ------- "
								+ systemId);

					} else if (tm.getCellLocation() instanceof GsmCellLocation) {
						GsmCellLocation cl = (GsmCellLocation) tm.getCellLocation();
						int cid = cl.getCid();//基站编号
						int lac = cl.getLac();//位置区域码
						int mnc = cl.getPsc();//小区分配主扰码
						Log.e(AppConfig.LOG_TAG, "基站编号 -- cid ------- " + cid
								+ "位置区域码 -- lac ------- " + lac + "小区分配主扰码 -- psc ------- "
								+ mnc);
					}
				}
			}
		} catch (Exception e) {
			// Failures while logging cell data are only logged, so construction continues.
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}

		//定位超时操作
		locationOvertimeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// For the compared map type the thread waits 30 seconds (30 * 1000 ms);
					// otherwise it reports at once, sending MESSAGE_LOCED if a fix is already
					// stored, else MESSAGE_LOCATION_OVERTIME.
					if(LocationService.mapType.equals("MAP_TYPE_BAIDU")) {
						// An interrupt during this sleep jumps to the empty catch, so a thread
						// stopped by the handler sends nothing.
						Thread.sleep(30 * 1000);
					}
					if(mLocation != null){
						mUIHandler.obtainMessage(MESSAGE_LOCED, mLocation).sendToTarget();
					}else {
						mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
					}
				} catch (InterruptedException e) {
				}
			}
		});
		locListener = new LocationListener2() {
			@Override
			public void locFinish(LocationInfo2 loc) {
				mLocation = loc;
				// Fixes are forwarded only for the compared map type; for other types loc is just
				// stored in mLocation for the timeout thread.
				if(LocationService.mapType.equals("MAP_TYPE_BAIDU")) {
					if (isFirstLoc) {
						//首次定位结果只记录日志，不返回
						try {

							// A null first fix, or one neither GPS nor network, leaves isFirstLoc
							// true, so the next fix is again treated as the first.
							if (loc != null && (LocationService.isGpsLocation(loc) || LocationService.isNetworkLocation(loc))) {

								Log.e(AppConfig.LOG_TAG, "第一次获取到的位置 纬度 ------- " + loc.getLatitude()
										+ loc.getLongitude() + loc.getRadius()
										+ loc.getTime());
								isFirstLoc = false;
							}


						} catch (Exception e) {
							Log.i(AppConfig.LOG_TAG, e.getMessage());
						}
					} else {
						// Later callbacks forward loc, even null, and the handler validates it.
						mUIHandler.obtainMessage(MESSAGE_LOCED, loc).sendToTarget();
					}
				}
			}
		};
		// Handler's no-argument constructor binds to the constructing thread's Looper, so messages
		// are handled on that thread.
		mUIHandler = new UIHandler(this);
		mPositionListener = listener;
	}

	public void getCurrentPosition() {
		try {
			LocationService.getInstance().registerListener(null, locListener);
			// A Thread can start only once, so a second call on the same object throws here and
			// goes on to the permission check.
			locationOvertimeThread.start();
		} catch (Exception e) {
		}
		mUIHandler.sendEmptyMessage(MESSAGE_CHECK_PERMISSION);
	}

	private void returnCurrentPosition(String position) {
		if (mPositionListener != null) {
			mPositionListener.getCurrentPosition(position);
		}
	}

	private void stopLoc() {

		try {
			LocationService.getInstance().unregisterListener(locListener);
		} catch (Exception e) {
		}
	}

	public interface PositionListener {
		public void getCurrentPosition(String position);
	}

	public static class UIHandler extends Handler {
		/**
		 * Weak reference lets GetPosition be collected while messages are still queued.
		 */
		public WeakReference<GetPosition> mObj;

		public UIHandler(GetPosition obj) {
			mObj = new WeakReference<GetPosition>(obj);
		}

		@Override
		public void handleMessage(Message msg) {
			final GetPosition p = mObj.get();
			switch (msg.what) {
				case MESSAGE_LOCATION_OVERTIME: {
					p.stopLoc();
					p.returnCurrentPosition("{\"status\":\"0\"}");
				}
				break;
				case MESSAGE_LOCED: {
					// Interrupting first keeps a sleeping timeout thread from sending a second
					// reply.
					p.locationOvertimeThread.interrupt();
					p.stopLoc();
					try {

						final LocationInfo2 loc = (LocationInfo2) msg.obj;
						if (loc == null) {
							p.returnCurrentPosition("{\"status\":\"0\"}");
							return;
						}

						// Only GPS or network fixes count; any other fix type gets status "0".
						if (!LocationService.isGpsLocation(loc) && !LocationService.isNetworkLocation(loc)) {
							p.returnCurrentPosition("{\"status\":\"0\"}");
							return;
						}
						try {
							List<PoiInfo> poilist = loc.getPoiList();
							JSONArray locAddrList = new JSONArray();
							// A null POI list still yields an empty locAddrList array rather than
							// a missing key.
							if (poilist != null) {
								for (PoiInfo poii : poilist) {
									locAddrList.put(poii.toJson());
								}
							}
							JSONObject locObj = new JSONObject();
							locObj.put("status", "1");
							locObj.put("latitude", loc.latitude); //纬度
							// Longitude is sent under the key "lontitude".
							locObj.put("lontitude", loc.longitude); //经度
							locObj.put("locAddrStr", loc.getAddress()); //地名
							locObj.put("locAddrList", locAddrList);
							locObj.put("locTime", loc.getTime()); //定位时间
							Log.e(AppConfig.LOG_TAG, "receive getRadius():"
									+ loc.getRadius()
									+ ", receive getTime():" + loc.getTime()
									+ "receive location:" + locObj.toString());
							p.returnCurrentPosition(locObj.toString());
						} catch (Exception e) {
							Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
						}


					} catch (Exception e) {
					}
				}
				break;
				case MESSAGE_CHECK_PERMISSION:
					// Permission is requested after the listener is already registered; granting
					// does nothing more, and the fix or the timeout still decides the reply.
					DeviceHelper.requestPermission(new PermissionCallback() {
					@Override
					public void onPermissionGranted(String[] permissions) {

					}

					@Override
					public void onDenied(String[] permissions) {
						// Denial is routed back through the handler as MESSAGE_PERMISSION_DENIED
						// rather than replying inside the callback.
						mObj.get().mUIHandler.sendEmptyMessage(MESSAGE_PERMISSION_DENIED);
					}
				}, Manifest.permission.ACCESS_FINE_LOCATION);

				break;
				case MESSAGE_PERMISSION_DENIED:
					// Stops updates and replies status "0", then interrupts the timeout thread so
					// a pending sleep ends without another reply.
					p.stopLoc();
					p.returnCurrentPosition("{\"status\":\"0\"}");
					try {
						p.locationOvertimeThread.interrupt();
					} catch (Throwable t) {
						Log.e(t);
					}
					break;
			}
		}
	}
}
