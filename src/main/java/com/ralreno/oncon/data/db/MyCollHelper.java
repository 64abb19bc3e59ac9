/*
 * Stores and reads a user's collected chat messages in the "mycoll" table of the per-account
 * database opened in the constructor. insertMessage turns a SIXmppMessage into one row, filling
 * only the columns its content supplies and stamping the collection time. queryAllMessageOfThread
 * reads every row back, newest collection first, and converts each one through cursor2Message into
 * a MyCollData. The delete methods remove the rows with one onconid or the whole table. Each
 * public database method is synchronized on the helper instance and logs and swallows its
 * exceptions; the table itself is not created here.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.MyCollData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConfig;
import unnamed.ChatMessageUtils;
import unnamed.ChatMessageUtils2;
import unnamed.GroupInfo;
import unnamed.ImDataManager;

public class MyCollHelper {
	public Context mContext = MyApplication.getApplicationInstance()
			.getApplicationContext();
	/**
	 * Every method uses this handle without a null check, so a null from getDB shows up as an
	 * exception that the method's catch logs.
	 */
	public SQLiteDatabase db;

	public MyCollHelper(String accountID) {
		db = DatabaseMan.getInstance().getDB(accountID);
	}

	/**
	 * Column names of the mycoll table. cursor2Message reads by these names and insertMessage
	 * writes by them, so each must match the schema exactly.
	 */
	public static final String MESSAGE_ONCON_ID_STRING = "onconid";// 消息的onconId
	public static final String MESSAGE_MSG_FROM_STRING = "msg_from";// 是来自群组还是个人
	public static final String MESSAGE_GROUPNAME_STRING = "groupname";// 群组名称
	public static final String MESSAGE_MSG_TYPE_STRING = "msg_type";// 消息类型
	public static final String MESSAGE_FROM_STRING = "who";// 是谁发来的消息
	public static final String MESSAGE_RECEIVETIME_STRING = "receivetime";// 消息接收时间
	public static final String MESSAGE_MSG_TEXTTITLE_STRING = "msg_texttitle";// 文本消息的抬头
	public static final String MESSAGE_MSG_TEXTDETAIL_STRING = "msg_textdetail";// 文本消息的详情

	public static final String MESSAGE_MSG_IMAGETHUMBNAIL_STRING = "msg_imagethumbnail";// 图片消息缩略图
	public static final String MESSAGE_MSG_IMAGE_PATH_STRING = "msg_image_path";// 图片消息的路径
	public static final String MESSAGE_MSG_IMAGE_FILE_STRING = "msg_image_file";// 图片消息的文件ID

	public static final String MESSAGE_MSG_LOC_LONG_STRING = "msg_loc_long";// 定位消息的经度
	public static final String MESSAGE_MSG_LOC_LAN_STRING = "msg_loc_lan";// 定位消息的纬度
	public static final String MESSAGE_MSG_LOCINFO_STRING = "msg_locinfo";// 定位消息的地点

	public static final String MESSAGE_MSG_VOICEDETAIL_PATH_STRING = "msg_voicedetail_path";// 语音消息的路径
	public static final String MESSAGE_MSG_VOICEDETAIL_FILE_STRING = "msg_voicedetail_file";// 语音消息的文件ID
	public static final String MESSAGE_MSG_VOICETIME_STRING = "msg_voicetime";// 语音消息的时长
	public static final String MESSAGE_MSG_COLLTIME_STRING = "msg_colltime";// 消息收藏时间
	public static final String MESSAGE_TABLE_NAME_STRING = "mycoll";// 收藏表名

	/* 将cursor对象转换成Message对象 */
	private MyCollData cursor2Message(final Cursor cursor) {
		// Reads the row the cursor currently points at; the caller positions and closes the
		// cursor. Every column is read as a string, so numeric values such as msg_type, msg_from
		// and msg_colltime come back in text form.
		MyCollData message = new MyCollData();
		message.id = cursor.getString(cursor
				.getColumnIndex(MESSAGE_ONCON_ID_STRING));
		message.msg_from = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_FROM_STRING));
		message.contentType = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_TYPE_STRING));
		message.from = cursor.getString(cursor
				.getColumnIndex(MESSAGE_FROM_STRING));
		message.groupName = cursor.getString(cursor
				.getColumnIndex(MESSAGE_GROUPNAME_STRING));
		message.time = cursor.getString(cursor
				.getColumnIndex(MESSAGE_RECEIVETIME_STRING));

		message.title = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_TEXTTITLE_STRING));
		message.textContent = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_TEXTDETAIL_STRING));

		message.thumbnailPath = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_IMAGETHUMBNAIL_STRING));
		message.imagePath = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_IMAGE_PATH_STRING));
		message.imageFileId = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_IMAGE_FILE_STRING));

		message.locLong = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_LOC_LONG_STRING));
		message.locLan = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_LOC_LAN_STRING));
		message.locInfo = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_LOCINFO_STRING));

		message.voicePath = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_VOICEDETAIL_PATH_STRING));
		message.voiceFileId = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_VOICEDETAIL_FILE_STRING));
		message.voiceTime = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_VOICETIME_STRING));
		message.collTime = cursor.getString(cursor
				.getColumnIndex(MESSAGE_MSG_COLLTIME_STRING));
		return message;
	}

	/* 清除数据库中的所有记录 */
	public synchronized void deleteAllMessage() {
		try {
			// Removes every row but keeps the table.
			db.execSQL("DELETE FROM " + MESSAGE_TABLE_NAME_STRING);
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}

	/*
	 * 删除相应的消息记录。
	 * 
	 * @param id 要删除的消息的ID。
	 */

	public synchronized void deleteMessage(final String id) {
		try {
			// The id is passed as a bound parameter, so it needs no quoting; no matching row is
			// not an error.
			db.delete(MESSAGE_TABLE_NAME_STRING,
					MESSAGE_ONCON_ID_STRING + "=?", new String[] { id });
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}

	/*
	 * 将收藏的消息记录插入数据库。
	 * 
	 * @param groupId 群组ID，msg_from为true时用于查询群组名称。
	 */
	public synchronized void insertMessage(String groupId, boolean msg_from, SIXmppMessage message) {
		try {
			ContentValues values = new ContentValues();
			// A message without an id gets a NULL onconid.
			if (message.id != null) {
				values.put(MESSAGE_ONCON_ID_STRING, message.id);
			}
			values.put(MESSAGE_MSG_FROM_STRING, msg_from);// true来自群组

			if (msg_from) {
				// The group name is looked up when the message is collected and stored as a
				// snapshot. If no group info is found, groupname stays NULL.
				GroupInfo groupInfo = ImDataManager.getInstance().getGroupInfo(groupId);
				if (groupInfo != null) {
					values.put(MESSAGE_GROUPNAME_STRING, groupInfo.getName());// 群组名称
				}
			}

			if (message.contentType.ordinal() + "" != null) {
				// Stores the enum ordinal, so reordering the SIXmppMessage.ContentType constants
				// would change how existing rows are read.
				values.put(MESSAGE_MSG_TYPE_STRING, message.contentType.ordinal());// 消息类型
			}
			if (message.from != null) {
				values.put(MESSAGE_FROM_STRING, message.from);// 谁发来了这条消息
			}
			if (message.time + "" != null) {
				// Stored in the form ChatMessageUtils2.formatTime returns, not as the raw time
				// value.
				values.put(MESSAGE_RECEIVETIME_STRING,
						ChatMessageUtils2.formatTime(message.time));// 消息接收时间
			}

			if (message.textContent != null) {
				values.put(MESSAGE_MSG_TEXTTITLE_STRING, message.nickname);// 文本消息的抬头
			}

			if (message.textContent != null) {
				values.put(MESSAGE_MSG_TEXTDETAIL_STRING,
						message.textContent);// 文本消息的详情
			}

			if (message.thumbnailPath != null) {
				values.put(MESSAGE_MSG_IMAGETHUMBNAIL_STRING,
						message.thumbnailPath);// 图片消息缩略图
			}
			if (message.imagePath != null) {
				values.put(MESSAGE_MSG_IMAGE_PATH_STRING, message.imagePath);// 图片消息的路径
			}
			if (message.imageFileId != null) {
				values.put(MESSAGE_MSG_IMAGE_FILE_STRING,
						message.imageFileId);// 图片消息的文件ID
			}

			// parseLocation's result is spread by index: 0 is the place text, 1 is longitude and 2
			// is latitude. An array shorter than three throws, which aborts the whole insert and
			// is logged.
			if (SIXmppMessage.ContentType.TYPE_LOC == message.contentType
					&& message.textContent != null) {
				String[] add = ChatMessageUtils.parseLocation(message.textContent);
				values.put(MESSAGE_MSG_LOC_LONG_STRING, add[1]);// 定位消息的经度
				values.put(MESSAGE_MSG_LOC_LAN_STRING, add[2]);// 定位消息的纬度
				values.put(MESSAGE_MSG_LOCINFO_STRING, add[0]);// 定位消息的位置信息
			}

			// The voice duration is computed from the local audio file when the message is
			// collected. With no audioPath, neither the path nor the duration is stored, even if
			// audioFileId is present.
			if (message.audioPath != null) {
				values.put(MESSAGE_MSG_VOICEDETAIL_PATH_STRING,
						message.audioPath);// 语音消息的路径
				values.put(
						MESSAGE_MSG_VOICETIME_STRING,
						ChatMessageUtils2.getVoiceDuration(message.audioPath));// 语音消息的时长
			}
			if (message.audioFileId != null) {
				values.put(MESSAGE_MSG_VOICEDETAIL_FILE_STRING,
						message.audioFileId);// 语音消息的文件ID
			}
			// Collection time in epoch milliseconds. queryAllMessageOfThread sorts on this column,
			// so the most recently collected item comes first.
			values.put(MESSAGE_MSG_COLLTIME_STRING,
					System.currentTimeMillis());// 收藏时间

			db.insert(MESSAGE_TABLE_NAME_STRING, null, values);
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}

	/*
	 * 读取数据表中的消息记录。
	 */

	public synchronized ArrayList<MyCollData> queryAllMessageOfThread() {
		try {
			ArrayList<MyCollData> groupList = new ArrayList<MyCollData>();

			String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING
					+ " order by msg_colltime DESC";
			Cursor cursor = db.rawQuery(sql, null);
			// An empty table yields an empty list, not null.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						groupList.add(cursor2Message(cursor));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			return groupList;
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
			// Any failure returns null instead of a list, so callers must tell null apart from an
			// empty result.
			return null;
		}
	}

}
