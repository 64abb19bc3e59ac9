/*
 * Shows customer positions passed in the launching intent as markers on a Baidu map, tracks the
 * device's own location, and plans a walking or driving route from there to a tapped marker.
 * setValues reads the "LOCATIONS" extra, then initBaiduMap registers a location listener that
 * stores currLocation, and drawCustMarker adds one marker per usable entry and fits the view to
 * their bounding box. Tapping a marker opens a popup whose buttons call routePlanSearch, and the
 * route callbacks clear the map and draw the first returned route. The listener added in
 * initBaiduMap is removed in onDestroy.
 */
package com.ralreno.onloc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.widget.TitleView;

import unnamed.AppConfig;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;

/**
 * 客户信息
 */
public class CustInfolocActivity extends BaseActivity implements OnMarkerClickListener, OnGetRoutePlanResultListener {
	/** 标题 */
	public TitleView lq_tv;
	/** 地图 */
	public MapView lq_mv;
	/** 百度地图 */
	public BaiduMap baiduMap;
	/** 定位监听器 */
	public LocationListener2 locListener;
	/** 定位模式 */
	public LocationMode locationMode;

	/** 客户位置列表，每项格式为 经度,纬度,名称 */
	public String locations[] = null;
	/** 地图范围 */
	public double minLat;
	public double minLng;
	/**
	 * A value of 0 in any of these four bounds means not yet set; setValues resets them to 0
	 * before drawCustMarker widens them.
	 */
	public double maxLat = 0;
	public double maxLng = 0;
	/** mark */
	public BitmapDescriptor icon_marker;

	/** 当前位置信息 */
	public LocationInfo2 currLocation;

	/** 点弹出层 */
	public View mPopView;
	/**
	 * Popup controls, looked up again by findViewById each time showPopupView runs.
	 */
	public Button popView_walkBT;
	public Button popView_driverBT;
	public ImageView popView_turnoffIV;
	/** 弹出层布局参数 */
	public MapViewLayoutParams layoutParams;
	/** 路径规划 */
	public RoutePlanSearch mRoutePlanSearch;
	/** 进度条 */
	public ProgressDialog progressDialog;

	@Override
	public void initAbility() {

	}

	@Override
	public void initContentView() {
		setContentView(R.layout.w_cust_info_loc);
	}

	@Override
	public void initViews() {
		lq_tv = (TitleView) findViewById(R.id.lq_tv);
		lq_mv = (MapView) findViewById(R.id.lq_mv);

		// Inflated once with no parent and reused; showPopupView detaches it and adds it back to
		// the map view on every marker tap.
		mPopView = getLayoutInflater().inflate(R.layout.w_popview, null);

		icon_marker = BitmapDescriptorFactory.fromResource(R.drawable.w_icon_mark);

		// 初始化路径规划
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		// Route results arrive asynchronously through this activity's onGet...RouteResult
		// callbacks.
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
		progressDialog = new ProgressDialog(context);
	}

	@Override
	public void setListeners() {

	}

	@Override
	public void setKeyCodeBackAnim() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the addListener call in initBaiduMap.
		LocationService.getInstance().removeListener(locListener);
	}

	/************************************************************************************************
	 * 以下是百度地图相关的方法
	 */
	@Override
	public void setValues() {
		// This mode is passed to every MyLocationConfiguration built in the location callback.
		locationMode = LocationMode.NORMAL;
		Intent intent = getIntent();
		// May be null when the extra is absent, in which case drawCustMarker draws nothing.
		locations = intent.getStringArrayExtra("LOCATIONS");
		progressDialog .setMessage(getResources().getString(R.string.loading));
		// The bounds must start at 0, the not-yet-set value that drawCustMarker checks for.
		minLat = 0;
		minLng = 0;
		maxLat = 0;
		maxLng = 0;

		// Order matters: drawCustMarker adds overlays to baiduMap, which initBaiduMap assigns.
		initBaiduMap();
		drawCustMarker();
	}

	/**
	 * 初始化BaiduMap
	 */
	public void initBaiduMap() {
		baiduMap = lq_mv.getMap();
		// Marker taps open the popup until a route result replaces this listener with the route
		// overlay.
		baiduMap.setOnMarkerClickListener(this);
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);

		locListener = new LocationListener2() {
			@Override
			public void locFinish(LocationInfo2 info) {
				// A null fix is ignored, so currLocation keeps the last non-null one.
				if (info == null) {
					return;
				}
				// Stored for the popup buttons, which start a route search only once a fix exists.
				currLocation = info;

				// 设置MyLocation data
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(info.getAccuracy())
						.direction(info.getDirection())
						.latitude(info.getLatitude())
						.longitude(info.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				/* 设置MyLocation config */
				MyLocationConfiguration config = new MyLocationConfiguration(locationMode,
						true,
						null);
				// true turns on direction display, and no custom marker icon is given.
				baiduMap.setMyLocationConfigeration(config);
			}
		};

		LocationService.getInstance().addListener(null, locListener);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		showPopupView(marker.getPosition());
		// Returning true marks the click as handled here.
		return true;
	}

	/**
	 * 画客户位置
	 */
	public void drawCustMarker() {
		if (locations != null) {
			for (String location : locations) {
				// Each entry is split as longitude,latitude,title; for example "116.40,39.91,Shop"
				// gives lon 116.40, lat 39.91 and title Shop, while an entry without a third part
				// leaves the title empty.
				String locationArr[] = location.split(",");
				String lon = locationArr.length > 0 ? locationArr[0] : "";
				String lat = locationArr.length > 1 ? locationArr[1] : "";
				String title = locationArr.length > 2 ? locationArr[2] : "";
				// Entries lacking either coordinate are skipped and do not affect the bounds.
				if (lon == null || "".equals(lon.trim()) || lat == null || "".equals(lat.trim())) {
					continue;
				}
				lon = lon.trim();
				// Non-numeric text makes parseDouble throw NumberFormatException, which this
				// method does not catch.
				double locationLat = Double.parseDouble(lat.trim());
				double locationLon = Double.parseDouble(lon);
				// Each bound takes the first value while still 0, then widens; for latitudes 39.9
				// then 39.5, minLat goes 39.9 then 39.5 while maxLat stays 39.9.
				if (minLat == 0 || locationLat < minLat) {
					minLat = locationLat;
				}
				if (maxLat == 0 || locationLat > maxLat) {
					maxLat = locationLat;
				}
				if (minLng == 0 || locationLon < minLng) {
					minLng = locationLon;
				}
				if (maxLng == 0 || locationLon > maxLng) {
					maxLng = locationLon;
				}
				LatLng locationLatLng = new LatLng(locationLat, locationLon);
				// 将GPS设备采集的原始GPS坐标转换成百度坐标
				CoordinateConverter converter = new
						CoordinateConverter();
				// The parsed point is treated as a raw GPS coordinate and converted to Baidu's
				// coordinate system, so the marker sits at desLatLng rather than at the parsed
				// values.
				converter.from(CoordinateConverter.CoordType.GPS);
				// 待转换坐标
				converter.coord(locationLatLng);
				LatLng desLatLng = converter.convert();
				OverlayOptions maker = new
						MarkerOptions().position(desLatLng).icon(icon_marker);
				baiduMap.addOverlay(maker);
				// A text overlay at the same converted point is added only for a non-blank title,
				// trimmed first.
				if (title != null && !"".equals(title.trim())) {
					title = title.trim();
					OverlayOptions text = new
							TextOptions()
							.fontSize(24).text(title).position(desLatLng);
					baiduMap.addOverlay(text);
				}
			}
			// The view is fitted only when all four bounds are non-zero; the box is built from the
			// parsed values, not the converted ones.
			if (minLat != 0 && minLng != 0 && maxLat != 0 && maxLng != 0) {
				// 范围的最小角
				LatLng cenpt1 = new LatLng(minLat, minLng);
				// 范围的最大角
				LatLng cenpt2 = new LatLng(maxLat, maxLng);

				MapStatusUpdate mMapStatusUpdate =
						MapStatusUpdateFactory.newLatLngBounds(new
								LatLngBounds.Builder().include(cenpt2).include(cenpt1).build());
				baiduMap.setMapStatus(mMapStatusUpdate);
			}
		}
	}

	/**
	 * 隐藏弹出层
	 */
	public void hidePopupView() {
		mPopView.setVisibility(View.GONE);
		// Removing the view lets showPopupView add the same instance again without it already
		// having a parent.
		lq_mv.removeView(mPopView);
	}

	/**
	 * 显示弹出层
	 *
	 * @param latLng
	 */
	public void showPopupView(final LatLng latLng) {
		// Clears any popup left from an earlier tap before attaching it at the new point.
		hidePopupView();
		layoutParams = new MapViewLayoutParams.Builder()
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
				.position(latLng).yOffset(-50).build();
		lq_mv.addView(mPopView, layoutParams);
		mPopView.setVisibility(View.VISIBLE);

		// Listeners are attached again on every show, each capturing this call's latLng as the
		// route end.
		popView_walkBT = (Button) findViewById(R.id.walkBT);
		popView_walkBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePopupView();
				// The matching dismiss happens in the route result callbacks.
				progressDialog.show();
				if (currLocation != null) {
					// Type 1 selects a walking search from the current fix to the tapped marker.
					routePlanSearch(1, new LatLng(currLocation.getLatitude(), currLocation.getLongitude()), latLng);
				}
			}
		});

		popView_driverBT = (Button) findViewById(R.id.driverBT);
		popView_driverBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePopupView();
				progressDialog.show();
				if (currLocation != null) {
					// Type 2 selects a driving search over the same two points.
					routePlanSearch(2, new LatLng(currLocation.getLatitude(), currLocation.getLongitude()), latLng);
				}
			}
		});

		popView_turnoffIV = (ImageView) findViewById(R.id.turnoffIV);
		popView_turnoffIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePopupView();
			}
		});
	}

	/**
	 * 路径规划
	 *
	 * @param type 1 步行，2 驾车，3 公交
	 * @param start
	 * @param end
	 */
	public void routePlanSearch(int type, LatLng start, LatLng end) {
		PlanNode stNode = PlanNode.withLocation(start);
		PlanNode enNode = PlanNode.withLocation(end);

		// Any type other than 1, 2 or 3 starts no search, so no result callback follows.
		switch (type) {
			case 1:
				mRoutePlanSearch.walkingSearch((new WalkingRoutePlanOption())
						.from(stNode).to(enNode));
				break;
			case 2:
				mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption()
						.from(stNode)
						.to(enNode));
				break;
			case 3:
				mRoutePlanSearch.transitSearch((new TransitRoutePlanOption())
						.from(stNode).to(enNode));
				break;
			default:
				break;
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		progressDialog.dismiss();
		// A null result or any error code logs a fixed message and leaves the customer markers in
		// place.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.log(AppConfig.TAG, "\u3010\u7ebf\u8def\u89c4\u5212\u3011\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing removes the customer markers and titles before the route is drawn; only the
			// first route line is shown.
			baiduMap.clear();
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
			overlay.setData(result.getRouteLines().get(0));
			// From here marker taps go to the route overlay, so the customer popup no longer
			// opens.
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.addToMap();
			// zoomToSpan fits the view to the drawn route.
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		progressDialog.dismiss();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.log(AppConfig.TAG, "\u3010\u7ebf\u8def\u89c4\u5212\u3011\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c");
			return;
		}
		// Same flow as the walking result, with a transit overlay.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			baiduMap.clear();
			TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);
			overlay.setData(result.getRouteLines().get(0));
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.addToMap();
			overlay.zoomToSpan();

		}
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		progressDialog.dismiss();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.log(AppConfig.TAG, "\u3010\u7ebf\u8def\u89c4\u5212\u3011\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Same flow as the walking result, with a driving overlay.
			baiduMap.clear();
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
			overlay.setData(result.getRouteLines().get(0));
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult result) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {

	}
}
