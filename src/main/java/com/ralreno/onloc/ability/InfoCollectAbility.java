/*
 * Builds and runs the form for one collected-information record. The form holds a title, the
 * collection time, latitude and longitude, the content, up to nine photo or video slots and any
 * template-defined extra attributes. The class also moves records between that form, database rows
 * and InfoCollect beans for local saving or upload. editData creates the entries, either blank or
 * filled from a stored row. Picture slots live in picIVs, and their local paths live in picPaths
 * in the same order; click listeners switch each slot between launching the camera and
 * preview/delete. Location arrives asynchronously from LocationService or an Android GPS listener,
 * which set flag and the coordinate strings and then post to UIHandler, which refreshes the
 * entries. initDatabase must run before any method that uses dbAdapter, and editData must run
 * before getBean4Net or getBean4Save, which read the entries it creates.
 */
package com.ralreno.onloc.ability;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.VideoViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.activity.PicPreviewActivity;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.MultiImageViewEntry;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.adapter.entry.SingleImageViewEntry;
import com.ralreno.onloc.common.constants.OnlocContants;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.InfoCollectDbAdapter;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.InfoCollPicListJsonBean;
import com.ralreno.onloc.entry.InfoCollPicUrlJsonBean;
import com.ralreno.onloc.entry.InfoCollect;
import com.ralreno.onloc.entry.InfoJsonBean;
import com.ralreno.onloc.receiver.GoogleGPSBuilder;
import com.ralreno.onloc.widget.InfoCollImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.LocationService;
import unnamed.LocationListener2;
import unnamed.LocationInfo2;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.CameraCapture;

/**
 * mActivity is inherited from BaseAbility and is used throughout for strings, dialogs, toasts and
 * starting activities.
 */
public class InfoCollectAbility extends BaseAbility {

	/**
	 * Created by editData; getBean4Net copies the displayed value of this entry as the collection
	 * time.
	 */
	public SimpleTextViewEntry aActuralTime;
	public SimpleEditTextEntry titleET;
	/**
	 * Kept as fields so that UIHandler and startLocationListener can rewrite the displayed
	 * coordinate text after the form exists; each is null-checked before use.
	 */
	public SimpleTextViewEntry aActuralLatitude;
	public SimpleTextViewEntry aActuralLongitude;
	public SimpleEditTextEntry contentET;
	// 扩展属性条目
	public ArrayList<BaseSelfControlInfoEntry> extEntry = new ArrayList<BaseSelfControlInfoEntry>();
	/**
	 * The slot container passed to MultiImageViewEntry; it wraps the nine views in picIVs.
	 */
	public SingleImageViewEntry iv;
	public MultiImageViewEntry picIV;
	/**
	 * Attribute definitions for the template, loaded by model id in editData when canEdit is
	 * false.
	 */
	public ArrayList<ExtInfoCollect> extInfoList;
	/**
	 * Exactly nine slots after initPicIVs; the slot at index i carries the tag "pic(i+1)IV".
	 */
	public ArrayList<InfoCollImageView> picIVs = new ArrayList<InfoCollImageView>();
	/**
	 * Local media paths in slot order. A video is stored as its thumbnail jpg path, and
	 * getBean4Save maps position i to the pic(i+1) column.
	 */
	public ArrayList<String> picPaths = new ArrayList<String>();
	/**
	 * Maps a slot tag such as "pic2IV" to the path shown in that slot.
	 */
	public HashMap<String, String> picPathMap = new HashMap<String, String>();

	public float screenDensity = 0f;

	public InfoCollectDbAdapter dbAdapter;

	/**
	 * Template id from the last editData call; copied into the bean by getBean4Net and
	 * getBean4Save only when it is non-null.
	 */
	public String modelID;

	public String infoModelId1 = "";

	// 定位状态：1 定位中，2 定位失败，3 定位成功
	public int flag = 1;
	/**
	 * Interrupted by stopLocationListener whenever it is non-null.
	 */
	public Thread locationOvertimeThread;
	/**
	 * handleMessage switches on the literals 6 and 8, which must stay equal to
	 * MESSAGE_LOCATION_OVERTIME and MESSAGE_LOCATION_GET.
	 */
	public static final int MESSAGE_LOCATION_OVERTIME = 6;
	public static final int MESSAGE_LOCATION_GET = 8;
	public static final int NOT_FOUND_SATELLITE = 2;
	public static final int SHOW_OPENGPS_DIALOG = 1;
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so the
	 * ability must be created on the UI thread for handleMessage to touch views.
	 */
	public UIHandler mUIHandler = new UIHandler();
	public Context context;
	public LocationManager locationManager;
	public static final int RELOC = 10;
	public static final int phone_fail = 9;

	public Bitmap tempb;

	/**
	 * Keeps the activity as the Context for new views and intents, and reads the pixel density of
	 * the default display.
	 */
	public InfoCollectAbility(BaseActivity activity) {
		super(activity);
		context = activity;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
	}

	@Override
	public void initPreferences() {

	}

	@Override
	public void initDatabase() {
		// Fetches the shared adapter by its registered name; every database method below goes
		// through dbAdapter.
		dbAdapter = (InfoCollectDbAdapter) DatabaseMan.getInstance(mActivity)
				.getDbAdapter("InfoCollectDbAdapter");
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * The 100dp resource in pixels, resolved when the class loads, so the application instance
	 * must exist before this class is first used.
	 */
	public static final int w = MyApplication
			.getApplicationInstance().getResources()
			.getDimensionPixelSize(R.dimen.dp100);
	public static final int paddingIV = MyApplication
			.getApplicationInstance().getResources()
			.getDimensionPixelSize(R.dimen.dp5);

	/**
	 * A shared w by w layout shared by every image view that setPicIVWH sizes.
	 */
	public static final ViewGroup.LayoutParams defaultLP = new ViewGroup.LayoutParams(
			w, w);

	/**
	 * Once getVideoCount reaches this value, the camera is started with the other type extra.
	 */
	public static int VIDEO_COUNT_MAX = 1;

	/**
	 * A parentId of 0 builds a blank form; any other value loads the row rowId. When canEdit is
	 * false, the extension attributes are added as edit entries. The returned list is in display
	 * order, and the method also sets the entry fields and picture state that later calls rely on.
	 */
	public ArrayList<BaseSelfControlInfoEntry> editData(long parentId,
			String modelId, boolean canEdit, long rowId,String stringUserId) {
		ArrayList<BaseSelfControlInfoEntry> list = new ArrayList<BaseSelfControlInfoEntry>();
		modelID = modelId;
		if (parentId == 0) { // 无父id就重新生成
			titleET = new SimpleEditTextEntry(mActivity.getString(R.string.info_title),null, "0", mActivity,null,300);
			list.add(titleET);

			// 采集时间直接从系统获取时间，采集时间不可修改

			String collTime = mActivity.getString(R.string.info_coll_time);
			// The collection time is always the current time, and the entry shows it read-only.
			String value = DateUtil.getFullDateTimeString("-", ":");
			aActuralTime = new SimpleTextViewEntry(collTime,
					value, mActivity);
			list.add(aActuralTime);

			String acturalLatitude;
			// flag picks the displayed text: 1 shows the "getting location" text, 2 shows the
			// error text, and any other value shows the coordinates. For example, if bdListener
			// has already set flag to 3, the stored latitude string appears directly.
			if (flag == 1) {
				acturalLatitude = mActivity.getString(R.string.tip_location_geting);
			} else if (flag == 2) {
				acturalLatitude = mActivity.getString(R.string.tip_location_err);
			}else {
				acturalLatitude = latitude;
			}
			aActuralLatitude = new SimpleTextViewEntry(mActivity.getString(R.string.actural_Latitude), acturalLatitude,mActivity);
			
			String acturalLongitude;
			if (flag == 1) {
				acturalLongitude = mActivity.getString(R.string.tip_location_geting);
			} else if (flag == 2) {
				acturalLongitude = mActivity.getString(R.string.tip_location_err);
			}else {
				acturalLongitude = longitude;
			}
			aActuralLongitude = new SimpleTextViewEntry(mActivity.getString(R.string.actural_longitude),acturalLongitude, mActivity);

			contentET = new SimpleEditTextEntry(mActivity.getString(R.string.info_content), null, "0", mActivity,"1",300);
			contentET.setLines(6);
			list.add(contentET);

			// Replaces any earlier slots with nine fresh ones, of which only the first is visible
			// as the add button.
			initPicIVs();

			picIV = new MultiImageViewEntry(mActivity.getString(R.string.info_pic),picIVs, mActivity);
			list.add(picIV);

			if (!canEdit) {
				// Each template attribute becomes one empty edit entry whose tag id is the
				// attribute id; getBean4Save later sends that id back.
				extInfoList = dbAdapter.findInfoCollAttrSpecInfo(modelId);

				if (null != extInfoList && extInfoList.size() > 0) {
					for (int i = 0; i < extInfoList.size(); i++) {
						SimpleEditTextEntry cusEntry = new SimpleEditTextEntry(
								extInfoList.get(i).getKey(), "", extInfoList
										.get(i).getId(), mActivity,null,null);
						extEntry.add(cusEntry);
						list.add(cusEntry);
					}
				}
			}
		} else {
			Cursor cursor = dbAdapter.fetchData(rowId);
			// With no matching row, the caller gets an empty list and none of the entry fields are
			// reassigned.
			if (cursor.getCount() == 0) {
				return list;
			}

			// Column 1 holds the title and column 2 the content, the same layout that getAllData
			// reads.
			titleET = new SimpleEditTextEntry(mActivity.getString(R.string.info_title),cursor.getString(1) , "0", mActivity,null,null);
			list.add(titleET);

			String collTime = mActivity.getString(R.string.info_coll_time);
			// This shows the current time, not the stored time in column 3.
			String value = DateUtil.getDateTimeString("-", ":");
			aActuralTime = new SimpleTextViewEntry(collTime,
					value, mActivity);
			list.add(aActuralTime);
			
			String acturalLatitude;
			if (flag == 1) {
				acturalLatitude = mActivity.getString(R.string.tip_location_geting);
			} else if (flag == 2) {
				acturalLatitude = mActivity.getString(R.string.tip_location_err);
			}else {
				acturalLatitude = latitude;
			}
			aActuralLatitude = new SimpleTextViewEntry(mActivity.getString(R.string.actural_Latitude),acturalLatitude ,mActivity);
			
			String acturalLongitude;
			if (flag == 1) {
				acturalLongitude = mActivity.getString(R.string.tip_location_geting);
			} else if (flag == 2) {
				acturalLongitude = mActivity.getString(R.string.tip_location_err);
			}else {
				acturalLongitude = longitude;
			}
			aActuralLongitude = new SimpleTextViewEntry(mActivity.getString(R.string.actural_longitude),acturalLongitude, mActivity);

			contentET = new SimpleEditTextEntry(mActivity.getString(R.string.info_content), cursor.getString(2), "0", mActivity,"1",null);
			list.add(contentET);


			// Columns 4 to 12 are the nine picture columns, and empty ones are skipped, so the
			// paths end up packed. For example, if pic1 and pic3 are set and pic2 is empty,
			// picPaths becomes [pic1, pic3], shown in slots 1 and 2.
			for (int i = 4; i < 13; i++) {
				if (!TextUtils.isEmpty(cursor.getString(i))) {
					picPaths.add(cursor.getString(i));
				}
			}

			// The slots must be rebuilt before initPicIVsWithPath, which indexes into picIVs by
			// path position.
			initPicIVs();
			initPicIVsWithPath();

			picIV = new MultiImageViewEntry(mActivity.getString(R.string.info_pic),picIVs, mActivity);
			list.add(picIV);

			if (!canEdit) {
				extInfoList = dbAdapter.findInfoCollAttrSpecInfo(modelId);
				ArrayList<ExtInfoCollect> customInfoList = dbAdapter
						.findCustomDataFromId(Long.valueOf(stringUserId));
				if (null != customInfoList && customInfoList.size() > 0) {
					for (int i = 0; i < customInfoList.size(); i++) {
						// Only attributes with a non-empty stored value get an entry. Their label
						// comes from a lookup by the value's id, and their tag id comes from
						// extInfoList at the same position i.
						if (customInfoList.get(i).getValue() != null
								&& customInfoList.get(i).getValue().length() > 0) {
							String key = dbAdapter
									.findInfoCustomDataFromID(Long
											.valueOf(customInfoList.get(i)
													.getId()));

							SimpleEditTextEntry cusEntry = new SimpleEditTextEntry(
									key, StringUtil.repNull(customInfoList
											.get(i).getValue()), extInfoList
											.get(i).getId(), mActivity,null,null);
							extEntry.add(cusEntry);
							list.add(cusEntry);
						}
					}
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	// 已采集的所有信息
	public ArrayList<InfoCollect> getAllData() {
		Cursor mCursor = dbAdapter.fetchAllData();
		ArrayList<InfoCollect> list = new ArrayList<InfoCollect>();
		int count = mCursor.getCount();
		for (int i = 0; i < count; i++) {
			mCursor.moveToPosition(i);
			InfoCollect g = new InfoCollect();
			g.setNid(mCursor.getInt(0) + "");
			g.setTitle(mCursor.getString(1));
			g.setContent(mCursor.getString(2));
			String getTime = mCursor.getString(3);
			if (!StringUtil.isNull(getTime)) {
				// Keeps the first 16 characters, so a value shaped yyyy-MM-dd HH:mm:ss becomes
				// yyyy-MM-dd HH:mm. A value that StringUtil.isNull rejects becomes "".
				getTime = getTime.substring(0, 16);
			} else {
				getTime = "";
			}
			g.setGetTime(getTime);

			g.setPic1(mCursor.getString(4));
			g.setPic2(mCursor.getString(5));
			g.setPic3(mCursor.getString(6));
			g.setPic4(mCursor.getString(7));
			g.setPic5(mCursor.getString(8));
			g.setPic6(mCursor.getString(9));
			g.setPic7(mCursor.getString(10));
			g.setPic8(mCursor.getString(11));
			g.setPic9(mCursor.getString(12));

			String id = mCursor.getString(13);
			String states = mCursor.getString(14);
			String modelId = mCursor.getString(15);
			String longitude = mCursor.getString(16);
			String latitude = mCursor.getString(17);

			g.setLongitude(longitude);
			g.setLatitude(latitude);
			g.setTemplateId(modelId);
			g.setStates(states);
			// Rows with a server id also carry their custom attribute values, loaded by that id
			// and wrapped in an InfoJsonBean.
			if (!StringUtil.isNull(id)) {
				g.setId(id);
				ArrayList<ExtInfoCollect> customInfoList = dbAdapter
						.findCustomDataFromId(Long.valueOf(id));
				InfoJsonBean jsonBean = new InfoJsonBean();
				jsonBean.setInfoTemplateList(customInfoList);
				g.setInfoTemplateList(jsonBean);

			}

			list.add(g);
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return list;
	}

	/**
	 * A nid of "0", or one that StringUtil.isNull rejects, means a new record and is inserted; any
	 * other nid is parsed as a row id and updated. The local flag is the success result and is
	 * unrelated to the location flag field.
	 */
	public boolean save(InfoCollect bean, String stringUserId) {
		boolean flag = false;
		if (("0").equals(bean.getNid()) || StringUtil.isNull(bean.getNid())) {

			long rowId = dbAdapter.insertData(bean, stringUserId);
			// A returned row id of 0 counts as failure. On success, the new id is written back so
			// that a later save of the same bean updates instead of inserting again.
			if (rowId != 0) {
				bean.setNid(rowId + "");
				flag = true;
			}

		} else {
			if (!StringUtil.isNull(bean.getNid())) {
				flag = dbAdapter.updateData(Long.parseLong(bean.getNid()),
						bean, stringUserId);
			}
		}
		return flag;
	}

	/**
	 * 按模板id获取已采集的信息
	 */
	public ArrayList<InfoCollect> getDataToModelId(String stringUserId) {
		Cursor mCursor = dbAdapter.getDataToModelId(stringUserId);
		ArrayList<InfoCollect> list = new ArrayList<InfoCollect>();
		int count = mCursor.getCount();
		for (int i = 0; i < count; i++) {
			mCursor.moveToPosition(i);
			InfoCollect g = new InfoCollect();
			g.setNid(mCursor.getInt(0) + "");
			g.setTitle(mCursor.getString(1));
			g.setContent(mCursor.getString(2));
			String getTime = mCursor.getString(3).substring(0, 16);
			g.setGetTime(getTime);

			g.setPic1(mCursor.getString(4));
			g.setPic2(mCursor.getString(5));
			g.setPic3(mCursor.getString(6));
			g.setPic4(mCursor.getString(7));
			g.setPic5(mCursor.getString(8));
			g.setPic6(mCursor.getString(9));
			g.setPic7(mCursor.getString(10));
			g.setPic8(mCursor.getString(11));
			g.setPic9(mCursor.getString(12));

			String id = mCursor.getString(13);
			String states = mCursor.getString(14);
			String modelId = mCursor.getString(15);
			String longitude = mCursor.getString(16);
			String latitude = mCursor.getString(17);

			g.setLongitude(longitude);
			g.setLatitude(latitude);
			g.setTemplateId(modelId);
			g.setStates(states);

			// Custom attributes are loaded whenever column 13 is non-null; the value must then
			// parse as a long.
			if (null != id) {
				g.setId(id);
				ArrayList<ExtInfoCollect> customInfoList = dbAdapter
						.findCustomDataFromId(Long.valueOf(id));
				InfoJsonBean jsonBean = new InfoJsonBean();
				jsonBean.setInfoTemplateList(customInfoList);
				g.setInfoTemplateList(jsonBean);

			}

			list.add(g);
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return list;
	}

	/**
	 * Returns true when the adapter reports a non-zero id for the stored attribute value.
	 */
	public boolean saveCustomInfo(String infoCollId, ExtInfoCollect cus) {
		long newId = dbAdapter.saveInfoCollAttrCustomInfo(infoCollId, cus);
		return (newId != 0);
	}

	public boolean deleteData(long rowId) {
		return dbAdapter.deleteData(rowId);
	}

	/**
	 * Returns null when the row does not exist; otherwise it fills the bean with the same column
	 * layout as getAllData.
	 */
	public InfoCollect getData(long rowId) {
		Cursor cursor = dbAdapter.fetchData(rowId);
		if (cursor.getCount() == 0) {
			return null;
		}
		InfoCollect g = new InfoCollect();
		g.setNid(cursor.getInt(0) + "");

		g.setTitle(cursor.getString(1));
		g.setContent(cursor.getString(2));
		String timeString = cursor.getString(3);
		// The stored time must be at least 16 characters long, or substring throws.
		String getTime = timeString.substring(0, 16);
		g.setGetTime(getTime);

		g.setPic1(cursor.getString(4));
		g.setPic2(cursor.getString(5));
		g.setPic3(cursor.getString(6));
		g.setPic4(cursor.getString(7));
		g.setPic5(cursor.getString(8));
		g.setPic6(cursor.getString(9));
		g.setPic7(cursor.getString(10));
		g.setPic8(cursor.getString(11));
		g.setPic9(cursor.getString(12));

		String id = cursor.getString(13);
		String states = cursor.getString(14);
		String modelId = cursor.getString(15);
		String longitude = cursor.getString(16);
		String latitude = cursor.getString(17);
		g.setLongitude(longitude);
		g.setLatitude(latitude);
		g.setTemplateId(modelId);
		g.setStates(states);
		g.setId(id);

		if (null != id) {
			g.setId(id);
			ArrayList<ExtInfoCollect> customInfoList = dbAdapter
					.findCustomDataFromId(Long.valueOf(id));
			InfoJsonBean jsonBean = new InfoJsonBean();
			jsonBean.setInfoTemplateList(customInfoList);
			g.setInfoTemplateList(jsonBean);
		}
		if (cursor != null) {
			cursor.close();
		}
		return g;
	}

	/**
	 * 初始化9个图片控件，只显示第一个
	 */
	private void initPicIVs() {
		picIVs.clear();
		for (int i = 0; i < 9; i++) {
			InfoCollImageView ivc = new InfoCollImageView(context);
			ivc.setIsEdit(true);
			ivc.setTag(R.id.name, "pic" + (i + 1) + "IV");
			ivc.iv.setTag(R.id.name, "pic" + (i + 1) + "IV");
			ivc.del.setTag(R.id.name, "pic" + (i + 1) + "IV");
			ivc.play.setTag(R.id.name, "pic" + (i + 1) + "IV");

			// Gives the nine slots the fixed ids iv1 to iv9 in order.
			switch (i) {
			case 0:
				ivc.setId(R.id.iv1);
				break;
			case 1:
				ivc.setId(R.id.iv2);
				break;
			case 2:
				ivc.setId(R.id.iv3);
				break;
			case 3:
				ivc.setId(R.id.iv4);
				break;
			case 4:
				ivc.setId(R.id.iv5);
				break;
			case 5:
				ivc.setId(R.id.iv6);
				break;
			case 6:
				ivc.setId(R.id.iv7);
				break;
			case 7:
				ivc.setId(R.id.iv8);
				break;
			case 8:
				ivc.setId(R.id.iv9);
				break;
			}
			if (i == 0) {
				ivc.setVisibility(View.VISIBLE);
				setCameraListener(ivc);
			} else {
				ivc.setVisibility(View.GONE);
			}
			picIVs.add(ivc);
		}
	}

	/**
	 * Requires nine slots in picIVs and at most nine paths. The first N slots show the paths with
	 * preview and delete listeners, and slot N becomes the add button. With three paths, slots 0
	 * to 2 preview, slot 3 opens the camera, and slots 4 to 8 keep their current visibility.
	 */
	private void initPicIVsWithPath() {

		// 根据图片路径名称显示图片
		for (int i = 0; i < picPaths.size(); i++) {
			InfoCollImageView iv = picIVs.get(i);
			String localPath = picPaths.get(i);
			iv.setLocalPath(localPath);
			iv.setVisibility(View.VISIBLE);
			picPathMap.put((String) iv.getTag(R.id.name), localPath);
			setPreviewListener(iv);
		}
		// With nine paths there is no free slot, so no add button is shown.
		if (picPaths.size() < 9) {
			InfoCollImageView iv = picIVs.get(picPaths.size());
			picIVs.get(picPaths.size()).setVisibility(View.VISIBLE);
			setCameraListener(iv);
		}
	}

	/**
	 * 更新图片
	 * 
	 * @param localPath
	 *            照片路径
	 * @param tag
	 *            imagview ID、第几张图片
	 */
	public void readPhotoInfo(String localPath, String tag) {
		try {
			int index = Integer.parseInt(tag.substring(3, 4));
			picPaths.add(index - 1, localPath);
			// An empty path is still inserted into picPaths, but the slot image and map are left
			// unchanged.
			if (!StringUtil.isNull(localPath)) {
				InfoCollImageView iv = picIVs.get(index - 1);
				iv.setLocalPath(localPath);
				picPathMap.put(tag, localPath);
				setPreviewListener(iv);
			}
			// Slot 9 is the last one, so after it nothing further is revealed.
			if (index < 9) {
				// 显示下一个添加图片的控件
				picIVs.get(index).setVisibility(View.VISIBLE);
				setCameraListener(picIVs.get(index));
			}
			CameraCapture.reset();
		} catch (Throwable e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
			Toast.makeText(mActivity,
					mActivity.getString(R.string.w_read_photo_fail),
					Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Turns a slot into an add button that opens CameraIMActivity with the slot tag and request
	 * code 20102; the result is expected to come back through readPhotoInfo. The delete and play
	 * icons are hidden because the slot has no media yet.
	 */
	private void setCameraListener(InfoCollImageView ivc) {
		ivc.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				String viewName = (String) clickedView.getTag(R.id.name);
				Intent in = new Intent(mActivity, CameraIMActivity.class);
				in.putExtra("fromViewName", viewName);
				in.putExtra("use720p", true);
				
				// Once the number of videos reaches VIDEO_COUNT_MAX, the camera is opened with the
				// other type value.
				if(getVideoCount()>=VIDEO_COUNT_MAX){
					in.putExtra("type", 257);
				}else{
					in.putExtra("type", 259);
				}
				
				mActivity.startActivityForResult(in, 20102);
			}
		});
		ivc.del.setVisibility(View.GONE);
		ivc.play.setVisibility(View.GONE);

	}
	
	// 视频以缩略图(Thumbnail...jpg)的形式保存在路径列表中
	private int getVideoCount(){
		// Counts only paths that contain both "Thumbnail" and ".jpg".
		int count = 0;
		for(String imgPath:picPaths){
			if(imgPath.indexOf("Thumbnail")!=-1&&imgPath.indexOf(".jpg")!=-1){
				count += 1;
			}
		}
		return count;
	}

	/**
	 * Turns a filled slot into a preview and delete control. A click on the image opens the
	 * picture or its video, and a click on delete removes the media and redraws every slot.
	 */
	private void setPreviewListener(InfoCollImageView ivc) {
		ivc.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				String tag = (String) clickedView.getTag(R.id.name);
				int index = Integer.parseInt(tag.substring(3, 4));
				// Handles the click only when the slot number maps to an existing entry in
				// picPaths.
				if(index-1>=0&&index<=picPaths.size()){
					String path = picPaths.get(index-1);
					String videoPath = null;
					if(StringUtils2.isEmpty(path)){
					}else{
						if(path.indexOf("Thumbnail")!=-1&&path.indexOf(".jpg")!=-1){
							// Derives the video file from the thumbnail name by replacing every
							// occurrence. For example, "/x/Thumbnail_1.jpg" becomes
							// "/x/Video_1.mp4".
							videoPath = path.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
						}
					}
					if(!TextUtils.isEmpty(path)){
						if(TextUtils.isEmpty(videoPath)){
							Intent intent = new Intent(context, PicPreviewActivity.class);
							intent.putExtra("localPath", StringUtils2.formatPath(path));
							context.startActivity(intent);
						}else{
							// When the derived video file does not exist, a failure toast is shown
							// instead of opening the player.
							if(new File(videoPath).exists()){
								Intent intent = new Intent(context, VideoViewActivity.class);
								intent.putExtra("local_path", videoPath);
								context.startActivity(intent);
							}else{
								Toast.makeText(mActivity,
										mActivity.getString(R.string.w_read_video_fail),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			
			}
		});
		ivc.del.setVisibility(View.VISIBLE);
		ivc.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// Removing a path shifts the later paths down, so every slot is reset to a hidden,
				// empty add icon and rebuilt from the remaining paths. For example, with A, B and
				// C, deleting slot 2 leaves A and C in slots 1 and 2, with slot 3 as the add
				// button.
				String tag = (String) clickedView.getTag(R.id.name);
				int index = Integer.parseInt(tag.substring(3, 4));
				if(index-1>=0&&index<=picPaths.size()){
					picPaths.remove(index-1);
					
					for(int i=0;i<picIVs.size();i++){
						InfoCollImageView iv = picIVs.get(i);
						
						iv.setVisibility(View.GONE);
						iv.iv.setImageResource(R.drawable.w_common_add_photo_a);
						iv.setLocalPath("");
						
					}
					
					initPicIVsWithPath();

				}
			}
		});
		
		
	}





	/**
	 * Fixes an image view at w by w pixels with paddingIV on its right and bottom edges.
	 */
	private void setPicIVWH(ImageView iv) {
		iv.setAdjustViewBounds(true);
		iv.setMinimumHeight(w);
		iv.setMinimumWidth(w);
		iv.setMaxHeight(w);
		iv.setMaxWidth(w);
		iv.setLayoutParams(defaultLP);
		iv.setPadding(0, 0, paddingIV, paddingIV);
	}

	/**
	 * Builds the upload bean from the current form values and the given media URLs, which are
	 * passed as a list of typed URLs rather than in the pic columns. Each extension attribute is
	 * sent as key equal to its tag id, holding the typed value.
	 */
	public InfoCollect getBean4Net(ArrayList<String> mediaPaths) {

		InfoCollect bean = new InfoCollect();
		ArrayList<ExtInfoCollect> customInfos = new ArrayList<ExtInfoCollect>();
		ArrayList<InfoCollPicUrlJsonBean> mediaPics = new ArrayList<>();

		bean.setTitle(titleET.getValueEt().getText().toString());
		bean.setContent(contentET.getValueEt().getText().toString());
		// Uses the time shown in the form, whereas getBean4Save stamps the time anew.
		bean.setGetTime(aActuralTime.getValue());
		bean.setLongitude(longitude);
		bean.setLatitude(latitude);

		if (modelID != null) {
			bean.setTemplateId(modelID);
		}

		// Only pic1 to pic3 are set, to empty strings; the other pic fields keep whatever a new
		// InfoCollect holds.
		bean.setPic1("");
		bean.setPic2("");
		bean.setPic3("");
		
		// The picture list is attached only when at least one media path is given.
		if (null != mediaPaths && mediaPaths.size() > 0) {
			for(int i=0;i<mediaPaths.size();i++){
				InfoCollPicUrlJsonBean infoCollPicUrlJsonBean = new InfoCollPicUrlJsonBean();
				String url = mediaPaths.get(i);
				infoCollPicUrlJsonBean.setUrl(mediaPaths.get(i));
				// A URL ending in ".mp4" gets type "2"; anything else, such as ".jpg", gets type
				// "1".
				infoCollPicUrlJsonBean.setType(url.endsWith(".mp4")?"2":"1");
				mediaPics.add(infoCollPicUrlJsonBean);
			}
			InfoCollPicListJsonBean infoCollPicListJsonBean = new InfoCollPicListJsonBean();
			infoCollPicListJsonBean.setPicList(mediaPics);
			bean.setPicList(infoCollPicListJsonBean);
		}

		if (null != extEntry) {
			for (int i = 0; i < extEntry.size(); i++) {
				ExtInfoCollect info = new ExtInfoCollect();
				// The cast holds because editData adds only SimpleEditTextEntry instances to
				// extEntry.
				SimpleEditTextEntry entry = (SimpleEditTextEntry) extEntry
						.get(i);
				if (null != entry) {
					String tagId = entry.getTagId();
					String value = entry.getValueEt().getText().toString();
					info.setKey(tagId);
					info.setValue(value);
					customInfos.add(info);
				}
			}
		}

		InfoJsonBean jsonBean = new InfoJsonBean();
		jsonBean.setInfoTemplateList(customInfos);
		bean.setInfoTemplateList(jsonBean);
		
		return bean;
	}

	/**
	 * Builds the bean for local storage. The nine pic fields come from picPaths by position, and
	 * each extension attribute keeps its id, label and value.
	 */
	public InfoCollect getBean4Save() {
		InfoCollect bean = new InfoCollect();
		ArrayList<ExtInfoCollect> customInfos = new ArrayList<ExtInfoCollect>();

		bean.setTitle(titleET.getValueEt().getText().toString());
		bean.setContent(contentET.getValueEt().getText().toString());
		// The save time is taken at the moment of the call, not from the displayed entry.
		bean.setGetTime(DateUtil.getFullDateTimeString("-", ":"));
		bean.setLongitude(longitude);
		bean.setLatitude(latitude);

		int pathSize = picPaths.size();
		// Positions past the end become "". For example, with two paths, pic1 and pic2 are set and
		// pic3 to pic9 are "".
		bean.setPic1(pathSize > 0 ? picPaths.get(0) : "");
		bean.setPic2(pathSize > 1 ? picPaths.get(1) : "");
		bean.setPic3(pathSize > 2 ? picPaths.get(2) : "");
		bean.setPic4(pathSize > 3 ? picPaths.get(3) : "");
		bean.setPic5(pathSize > 4 ? picPaths.get(4) : "");
		bean.setPic6(pathSize > 5 ? picPaths.get(5) : "");
		bean.setPic7(pathSize > 6 ? picPaths.get(6) : "");
		bean.setPic8(pathSize > 7 ? picPaths.get(7) : "");
		bean.setPic9(pathSize > 8 ? picPaths.get(8) : "");

		if (modelID != null) {
			bean.setTemplateId(modelID);
		}

		for (int i = 0; i < extEntry.size(); i++) {
			SimpleEditTextEntry entry = (SimpleEditTextEntry) extEntry.get(i);
			if (null != entry) {
				ExtInfoCollect info = new ExtInfoCollect();
				String title = entry.getTitleTv().getText().toString();
				String value = entry.getValueEt().getText().toString();
				info.setId(entry.getTagId());
				info.setKey(title);
				info.setValue(value);
				customInfos.add(info);
			}
		}

		InfoJsonBean jsonBean = new InfoJsonBean();
		jsonBean.setInfoTemplateList(customInfos);
		bean.setInfoTemplateList(jsonBean);
	
		return bean;
	}

	// 获取经纬度
	public String latitude = "";
	public String longitude = "";

	/**
	 * A null result, or one that LocationService classes as neither GPS nor network, counts as a
	 * failure. Otherwise flag and the coordinates are set before the success message is posted, so
	 * the handler already sees them.
	 */
	public LocationListener2 bdListener = new LocationListener2() {
		@Override
		public void locFinish(LocationInfo2 loc) {
			if(loc == null){
				Log.debug(AppConfig.LOG_TAG, "定位失败原因location = null");
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				return;
			}
			if(!LocationService.isGpsLocation(loc) && !LocationService.isNetworkLocation(loc)){
				Log.debug(AppConfig.LOG_TAG, "定位失败原因=" + loc.getErrorCode());
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				return;
			}
			
			// The details are assembled only for the debug log: GPS fixes add speed and satellite
			// count, and network fixes add the address.
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(loc.getTime());
			sb.append("\\error code : ");
			sb.append(loc.getErrorCode());
			sb.append("\\latitude : ");
			sb.append(loc.getLatitude());
			sb.append("\\lontitude : ");
			sb.append(loc.getLongitude());
			sb.append("\\radius : ");
			sb.append(loc.getRadius());
			if(LocationService.isGpsLocation(loc)){
				sb.append("\\speed : ");
				sb.append(loc.getSpeed());            
				sb.append("\\satellite : ");
				sb.append(loc.getSatelliteNumber());    
			} else if (LocationService.isNetworkLocation(loc)) {
				sb.append("\\addr : ");
				sb.append(loc.getAddress());
			}
			Log.debug(AppConfig.LOG_TAG, "sb.toString()=" + sb.toString());
			// 获取纬度信息
			flag = 3;
			latitude = loc.latitude + "";
			// 获取经度信息
			longitude = loc.longitude + "";
			
			mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
			// Stops both location sources as soon as one fix is accepted.
			stopLocationListener();
			
		}
	};
	
	/**
	 * Android listener used when GPS is requested directly. Each update goes through getLoc and
	 * then unregisters this listener, so only the first fix is used. The provider callbacks do
	 * nothing.
	 */
	public LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			getLoc(location);
			Log.debug(AppConfig.LOG_TAG, "通过GPS获取");
			//关闭谷歌地图的监听
			GoogleGPSBuilder.removeLocationListener(context, locationListener);
		}

		/**
		 * Provider被enable是调用此函数
		 */
		public void onProviderEnabled(String provider) {
		}

		/**
		 * Provider被disable时调用此函数
		 */
		public void onProviderDisabled(String provider) {
		}

		/**
		 * Provider的状态改变时调用此函数,比如暂时不可用或从不可用状态改变回可用状态
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	/**
	 * A null location posts the failure message and then RELOC, which registers the GPS listener
	 * again. A valid location sets flag to 3, formats both coordinates and posts success; the
	 * listeners are stopped only when the handler processes that message.
	 */
	private void getLoc(Location location) {
		if (location == null) {
			Log.debug(AppConfig.LOG_TAG, "google定位失败原因location = null");
			mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
			mUIHandler.sendEmptyMessage(RELOC);
			return;
		}
		flag = 3;
		// 获取纬度信息
		latitude= StringUtil.parseStringFromDouble(location.getLatitude());
		// 获取经度信息
		longitude = StringUtil.parseStringFromDouble(location.getLongitude()) ;
		Log.debug(AppConfig.LOG_TAG, "google 定位成功 latitude="+latitude+" longitude="+longitude+"时间:"+StringUtil.getNowTime(new Date()));
		mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
		
	}

	/**
	 * Runs on the looper it was created on, so every change to the displayed entries happens here
	 * instead of in the location callbacks.
	 */
	public class UIHandler extends Handler {
		private UIHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure: stops listening, sets flag to 2 so that a later editData shows the error
			// text, and shows the error text in any existing coordinate entries.
			case 6:
				// 定位失败
				stopLocationListener();
				flag = 2;
				if (null != aActuralLongitude) {
					aActuralLongitude.setValue(mActivity
							.getString(R.string.tip_location_err));
				}
				if (null != aActuralLatitude) {
					aActuralLatitude.setValue(mActivity
							.getString(R.string.tip_location_err));
				}
				break;
			// Success: flag was already set to 3 by the callback, so only the listeners are
			// stopped and the displayed coordinates refreshed.
			case 8:// 获取经纬度成功
				stopLocationListener();
				if (null != aActuralLongitude) {
					aActuralLongitude.setValue(longitude);
				}
				if (null != aActuralLatitude) {
					aActuralLatitude.setValue(latitude);
				}
				break;
			// Registers locationListener for GPS updates with a minimum interval of 100000 ms and
			// a minimum distance of 500 m.
			case RELOC:// 使用GPS重新定位
				locationManager = (LocationManager) mActivity
						.getSystemService(Context.LOCATION_SERVICE);
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 100000, 500,
						locationListener);
				break;
			// Shows a non-cancelable notice with a single button that dismisses it.
			case NOT_FOUND_SATELLITE:
				new AlertDialog.Builder(mActivity)
						.setCancelable(false)
						.setTitle("提示")
						.setMessage("GPS信号太差,没有搜到卫星,请在室外或者信号好的地方重试.")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
				break;
			// Shows a non-cancelable dialog. "Settings" opens the location source settings and
			// falls back to the general settings screen; a failure there too is ignored. "Cancel"
			// only dismisses it.
			case SHOW_OPENGPS_DIALOG:
				new AlertDialog.Builder(mActivity)
						.setCancelable(false)
						.setTitle("提示")
						.setMessage("没有打开GPS,请点击设置打开GPS,然后重新定位")
						.setNegativeButton("设置",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										// The new-task flag is set before starting the settings
										// screen.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										try {
											mActivity.startActivity(intent);
										} catch (ActivityNotFoundException e) {
											// 无法打开定位设置时改为打开系统设置
											intent.setAction(Settings.ACTION_SETTINGS);
											try {
												mActivity.startActivity(intent);
											} catch (Exception e2) {
											}
										}
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
				break;
			}
		}

	}

	/**
	 * 
	 * 开始获取定位的监听
	 */
	public void startLocationListener() {
		flag = 1;
		// 获取纬度信息
		if (null != longitude && longitude.length() > 0) {
			if (null != aActuralLatitude) {
			aActuralLatitude.setValue(latitude);
			}
		}
				
		else {
			if (null != aActuralLatitude) {
				aActuralLatitude.setValue(mActivity
						.getString(R.string.tip_location_geting));
			}
		}
		// 获取经度信息
		if (null != longitude && longitude.length() > 0) {
			if (null != aActuralLongitude) {
			aActuralLongitude.setValue(longitude);
			}
		}else {
			if (null != aActuralLongitude) {
				aActuralLongitude.setValue(mActivity
						.getString(R.string.tip_location_geting));
			}
		}
		if (OnlocContants.ONLY_GPS_LOC){
			// Fresh fixes arrive in locationListener, and a cached fix arrives in offlineLocation;
			// both paths go through getLoc.
			if (GoogleGPSBuilder.isGPSOpen(mActivity))
				GoogleGPSBuilder.getLocation1(mActivity, locationListener, new GoogleGPSBuilder.OfflineLocationListener() {
					
					@Override
					public void offlineLocation(Location location) {
						getLoc(location);
						Log.debug(AppConfig.LOG_TAG, "通过缓存获取");
						
					}
				});
			else {
				Message message = new Message();
				message.what = SHOW_OPENGPS_DIALOG;
				mUIHandler.sendMessage(message);
			}
			
		}else {
			initLoc();
		}
	}

	/**
	 * 关闭定位的监听
	 */
	public void stopLocationListener() {
		if (null != locationOvertimeThread) {
			locationOvertimeThread.interrupt();
		}
		LocationService.getInstance().stopLocation(bdListener);
		GoogleGPSBuilder.removeLocationListener(context, locationListener);
	}

	/**
	 * Starts LocationService with bdListener as the callback, passing null as the first argument.
	 */
	private void initLoc() {
    	 LocationService.getInstance().startLocation(null, bdListener);
	}
}
