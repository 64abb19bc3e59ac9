/*
 * Bridges a script request for a business licence photo to a native capture screen, and turns the
 * resulting image into a JSON reply carrying the recognised licence fields. getPhotoBusinessInfo
 * requests camera permission when source is "2" or "0", then opens GetPhotoActivity with source,
 * rate and the business origin flag; on denial it answers at once through returnPhoto with an
 * empty path. returnPhoto compresses the image to JPEG, Base64-encodes it, sends it to the
 * recognition API and maps the returned fields into a BusinessLicenseData object serialised under
 * "info". The static instance holds the context and listener between the request and the later
 * returnPhoto call until clear() resets it.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.app.getphoto.GetPhotoActivity;
import com.ralreno.oncon.data.BusinessLicenseData;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppCenterApi;
import unnamed.AppConfig;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.PermissionCallback;

public class GetPhotoBusinessInfo implements Serializable {

	/**
	 * Shared instance created by getInstance; it keeps its first context and listener until
	 * clear() sets it back to null.
	 */
	public static GetPhotoBusinessInfo instance = null;
	public static final long serialVersionUID = 1L;
	public Context ctx;
	public GetPhotoListener mGetPhotoListener;

	public GetPhotoBusinessInfo(Context ctx, GetPhotoListener listener) {
		this.ctx = ctx;
		this.mGetPhotoListener = listener;
	}

	public static void clear() {
		instance = null;
	}

	/**
	 * Arguments only matter on the first call: once instance exists, later ctx and listener values
	 * are ignored, so a new listener needs clear() first.
	 */
	public static GetPhotoBusinessInfo getInstance(Context ctx, GetPhotoListener listener) {
		if (instance == null) {
			instance = new GetPhotoBusinessInfo(ctx, listener);
		}
		return instance;
	}

	/**
	 * 获取图片
	 */
	public void getPhotoBusinessInfo(String source, String rate) {
		List<String> permissions = new ArrayList<String>();
		// Sources "2" and "0" add CAMERA; any other source passes an empty permission array.
		if ("2".equals(source) || "0".equals(source)) {
			permissions.add(Manifest.permission.CAMERA);
		}
		String[] strings = new String[permissions.size()];
		permissions.toArray(strings);
		DeviceHelper.requestPermissions(new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] permissions) {
				Intent intent = new Intent(ctx, GetPhotoActivity.class);
				intent.putExtra("source", source);
				intent.putExtra("rate", rate);
				intent.putExtra("from", GetPhotoActivity.FROM_BUSINESS);
				ctx.startActivity(intent);
			}

			@Override
			public void onDenied(String[] permissions) {
				// Denial is reported like an empty selection: status "0" with empty image,
				// imagePath and imageType.
				returnPhoto("");
			}
		}, strings);
	}

	/**
	 * 返回图片 回调函数
	 *
	 * @param imagePath
	 */
	public void returnPhoto(String imagePath) {
		JSONObject obj = new JSONObject();
		try {
			if (TextUtils.isEmpty(imagePath)) {
				obj.put("status", "0");
				obj.put("image", "");
				obj.put("imagePath", "");
				obj.put("imageType", "");
			} else {
				// decodeFile returns null for a file it cannot decode; compress then throws
				// NullPointerException, which the catch below turns into status "0".
				Bitmap bm = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				byte[] bytes = baos.toByteArray();
				// Flag 2 is Base64.NO_WRAP, so the encoded image is a single line without line
				// breaks.
				String srcStr = new String(Base64.encode(bytes, 2));
				//识别营业执照

				ApiResult result = new AppCenterApi(ctx).recognizeComCertImage(srcStr);
				// The message is stored as desc whether or not recognition succeeded.
				String msg = result.getMessage();
				if (result.isSuccess()) {
					JSONObject object = (JSONObject) result.getData();
					BusinessLicenseData businessLicenseData = new BusinessLicenseData();
					// getJSONObject throws if "data" is missing; the catch then sets status "0"
					// and neither info nor desc is added.
					JSONObject data = object.getJSONObject("data");
					String code = "";
					// registrationNum is used only when uscc is absent or empty, e.g. uscc "" with
					// registrationNum "123" gives code "123".
					if (data.has("uscc")) {
						code = data.getString("uscc");
					}
					if (TextUtils.isEmpty(code)) {
						if (data.has("registrationNum")) {
							code = data.getString("registrationNum");
						}
					}
					businessLicenseData.setCode(code);
					String type = "";
					// Every remaining field defaults to an empty string when its key is absent, so
					// none of the set properties is null in the Gson output.
					if (data.has("type")) {
						type = data.getString("type");
					}
					businessLicenseData.setType(type);
					//公司名称
					String name = "";
					if (data.has("name")) {
						name = data.getString("name");
					}
					businessLicenseData.setName(name);
					String address = "";
					if (data.has("address")) {
						address = data.getString("address");
					}
					businessLicenseData.setAddress(address);
					String registeredCapital = "";
					if (data.has("registeredCapital")) {
						registeredCapital = data.getString("registeredCapital");
					}
					// registeredCapital, larName, foundationDate and operatingPeriod go to
					// setMoney, setPeople, setDate and setTime respectively.
					businessLicenseData.setMoney(registeredCapital);
					String larName = "";
					if (data.has("larName")) {
						larName = data.getString("larName");
					}
					businessLicenseData.setPeople(larName);
					String foundationDate = "";
					if (data.has("foundationDate")) {
						foundationDate = data.getString("foundationDate");
					}
					businessLicenseData.setDate(foundationDate);
					String operatingPeriod = "";
					if (data.has("operatingPeriod")) {
						operatingPeriod = data.getString("operatingPeriod");
					}
					businessLicenseData.setTime(operatingPeriod);

					Gson gson = new Gson();
					String json = gson.toJson(businessLicenseData);
					// Re-parsing the Gson string nests info as a JSON object rather than as a
					// quoted string.
					obj.put("info", new JSONObject(json));
				}
				obj.put("desc", msg);
				obj.put("status", result.isSuccess() ? "1" : "0");
			}
		} catch (Exception e) {
			try {
				obj.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		} catch (Error e) {
			try {
				obj.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		} finally {
			// finally runs on every path, so each returnPhoto call delivers exactly one reply to a
			// non-null listener, paired with the original path.
			if (mGetPhotoListener != null) {
				mGetPhotoListener.getPhoto(obj.toString(), imagePath);
			}
		}
	}

	public interface GetPhotoListener {
		public void getPhoto(String photoInfo, String photoPath);
	}

}
