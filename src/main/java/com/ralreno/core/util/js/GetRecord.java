/*
 * Bridges a script request for an audio recording to RecordByJSActivity and returns the recorded
 * file to the listener as JSON with its Base64 content, extension, formatted duration and path.
 * getRecord asks for RECORD_AUDIO first and on denial answers through returnRecord with an empty
 * path. The static instance keeps the context and listener between the request and the later
 * returnRecord call until clear() resets it.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.oncon.activity.RecordByJSActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

import unnamed.ChatMessageUtils2;
import unnamed.DeviceHelper;
import unnamed.PermissionCallback;
import unnamed.StringUtils2;

public class GetRecord implements Serializable {

	public static GetRecord instance = null;
	public static final long serialVersionUID = 1L;
	public Context ctx;
	public GetRecordListener mGetRecordListener;

	public GetRecord(Context ctx, GetRecordListener listener) {
		this.ctx = ctx;
		this.mGetRecordListener = listener;
	}

	public static void clear() {
		instance = null;
	}

	/**
	 * Later calls return the existing instance and ignore their arguments.
	 */
	public static GetRecord getInstance(Context ctx, GetRecordListener listener) {
		if (instance == null) {
			instance = new GetRecord(ctx, listener);
		}
		return instance;
	}

	/**
	 * 获取音频
	 */
	public void getRecord() {
		DeviceHelper.requestPermission(new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] permissions) {
				Intent intent = new Intent(ctx, RecordByJSActivity.class);
				ctx.startActivity(intent);
			}

			@Override
			public void onDenied(String[] permissions) {
				// Denial is reported through the same path as an empty recording, giving
				// {"status":"0"}.
				returnRecord("");
			}
		}, Manifest.permission.RECORD_AUDIO);

	}

	/**
	 * 返回音频 回调函数
	 *
	 * @param record
	 */
	public void returnRecord(String record) {
		try {
			JSONObject obj = new JSONObject();
			// An empty path gives {"status":"0"}; a non-empty path to a missing file gives {} with
			// no status key.
			if (TextUtils.isEmpty(record)) {
				obj.put("status", "0");
			} else {
				File audioFile = new File(record);
				String suffix = "";
				if (!StringUtils2.isBlank(record)) {
					// Suffix is the text after the last dot, e.g. "/a/b/rec.amr" gives "amr"; a
					// path without a dot leaves it empty.
					if (record.lastIndexOf(".") != -1)
						suffix = record.substring(record.lastIndexOf(".") + 1);
				}
				if (audioFile.exists()) {
					byte[] bytes = getBytesFromFile(audioFile);
					String time = StringUtils2.formatDuration(ChatMessageUtils2.getAudioDuration(record));

					// Flag 2 is Base64.NO_WRAP. If getBytesFromFile returned null after a read
					// error, encode throws and control goes to the catch.
					obj.put("content", new String(Base64.encode(bytes, 2)));
					obj.put("fileType", suffix);
					obj.put("time", time);
					obj.put("filePath", record);
					obj.put("status", "1");
				}
			}
			// The listener call sits inside the try, so any exception or Error thrown earlier is
			// swallowed and no reply is sent.
			if (mGetRecordListener != null) {
				mGetRecordListener.getRecord(obj.toString(), record);
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	/**
	 * Reads the whole file into memory in 1000-byte chunks; returns null for a null file or after
	 * any IOException.
	 */
	public static byte[] getBytesFromFile(File f) {
		byte[] result = null;
		if (f == null) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(f);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] cache = new byte[1000];
			int nRead = 0;
			while ((nRead = fis.read(cache)) != -1) {
				bos.write(cache, 0, nRead);
			}
			fis.close();
			bos.close();
			result = bos.toByteArray();
		} catch (IOException e) {
		}
		return result;

	}

	public interface GetRecordListener {
		public void getRecord(String content, String filePath);
	}
}
