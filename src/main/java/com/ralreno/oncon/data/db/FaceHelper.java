package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GifFaceData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The faces of the signed-in user, kept in the gifface table of the user's database: seeds the
 * bundled faces, stores the faces and groups fetched from the server, builds the groups for the
 * face panel, and finds a face by the text written for it ("[description]") or by its name.
 * Also loads pictures into image views (Glide).
 *
 * Face lists (asset and server) are JSON: an array of faces, or an object holding it under
 * "list"; each face has the table's fields by name.
 */
public class FaceHelper {

	public static final String TABLE = "gifface";

	private static final Map<String, FaceHelper> instances = new HashMap<String, FaceHelper>();
	/** Faces by description (both languages); filled by initFace. */
	private static final HashMap<String, GifFaceData> facesByDes = new HashMap<String, GifFaceData>();
	/** Faces by image name without extension. */
	private static final HashMap<String, GifFaceData> facesByName = new HashMap<String, GifFaceData>();

	public String username;
	public SQLiteDatabase db;

	private FaceHelper(String username) {
		this.username = username;
		this.db = DatabaseMan.getInstance().getDB(username);
	}

	public static synchronized FaceHelper getInstance(String username) {
		FaceHelper helper = instances.get(username);
		if (helper == null) {
			helper = new FaceHelper(username);
			instances.put(username, helper);
		}
		return helper;
	}

	/** Faces of the signed-in user by description, read once; null when there is no user. */
	public static synchronized HashMap<String, GifFaceData> initFace() {
		if (facesByDes.isEmpty()) {
			String username = AccountData.getInstance().getUsername();
			if (TextUtils.isEmpty(username)) {
				return null;
			}
			for (GifFaceData face : getInstance(username).queryAll()) {
				if (face.isClassImage()) {
					continue;
				}
				if (!TextUtils.isEmpty(face.image_des)) {
					facesByDes.put(face.image_des, face);
				}
				if (!TextUtils.isEmpty(face.image_des_en)) {
					facesByDes.put(face.image_des_en, face);
				}
				facesByName.put(stripExtension(face.image_name), face);
			}
		}
		return facesByDes;
	}

	/** The face whose image name (without extension) is name. */
	public static GifFaceData getByName(String name) {
		initFace();
		synchronized (FaceHelper.class) {
			return facesByName.get(stripExtension(name));
		}
	}

	/** Forgets the faces read (e.g. after a language change); the next use reads them again. */
	public void clearFace() {
		synchronized (FaceHelper.class) {
			facesByDes.clear();
			facesByName.clear();
		}
	}

	private static String stripExtension(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.indexOf('.');
		return dot >= 0 ? name.substring(0, dot) : name;
	}

	public ArrayList<GifFaceData> queryAll() {
		ArrayList<GifFaceData> list = new ArrayList<GifFaceData>();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM " + TABLE + " ORDER BY sort, _id", null);
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} catch (Exception e) {
			Log.error(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/** The face groups for the panel, each with its faces in subs; bundled groups first. */
	public ArrayList<GifFaceData> buildAll() {
		ArrayList<GifFaceData> all = queryAll();
		ArrayList<GifFaceData> groups = new ArrayList<GifFaceData>();
		HashMap<String, GifFaceData> byClass = new HashMap<String, GifFaceData>();
		for (GifFaceData face : all) {
			if (face.isClassImage()) {
				groups.add(face);
				byClass.put(face.class_name, face);
			}
		}
		for (GifFaceData face : all) {
			if (!face.isClassImage()) {
				GifFaceData group = byClass.get(face.class_name);
				if (group != null) {
					group.subs.add(face);
				}
			}
		}
		ArrayList<GifFaceData> sorted = new ArrayList<GifFaceData>();
		for (GifFaceData g : groups) {
			if (g.isDefault()) {
				sorted.add(g);
			}
		}
		for (GifFaceData g : groups) {
			if (!g.isDefault()) {
				sorted.add(g);
			}
		}
		return sorted;
	}

	private static GifFaceData fromCursor(Cursor c) {
		GifFaceData f = new GifFaceData();
		f.image_name = c.getString(c.getColumnIndex("image_name"));
		f.isdefault = c.getString(c.getColumnIndex("isdefault"));
		f.image_des = c.getString(c.getColumnIndex("image_des"));
		f.image_des_en = c.getString(c.getColumnIndex("image_des_en"));
		f.class_name = c.getString(c.getColumnIndex("class_name"));
		f.isclassImage = c.getString(c.getColumnIndex("isclassImage"));
		f.extension_name = c.getString(c.getColumnIndex("extension_name"));
		f.suburl = c.getString(c.getColumnIndex("suburl"));
		f.sort = c.getInt(c.getColumnIndex("sort"));
		f.actiontype = c.getString(c.getColumnIndex("actiontype"));
		return f;
	}

	private static GifFaceData fromJson(JSONObject o) {
		GifFaceData f = new GifFaceData();
		f.image_name = o.optString("image_name");
		f.isdefault = o.optString("isdefault", "0");
		f.image_des = o.optString("image_des");
		f.image_des_en = o.optString("image_des_en");
		f.class_name = o.optString("class_name");
		f.isclassImage = o.optString("isclassImage", "0");
		f.extension_name = o.optString("extension_name");
		f.suburl = o.optString("suburl");
		f.sort = o.optInt("sort", -1);
		f.actiontype = o.optString("actiontype", "send");
		return f;
	}

	/** The faces of a face list. */
	public static ArrayList<GifFaceData> parseFaces(String json) {
		try {
			String text = json.trim();
			JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("list");
			ArrayList<GifFaceData> list = new ArrayList<GifFaceData>();
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJson(array.getJSONObject(i)));
			}
			return list;
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException("not a face list: " + e.getMessage(), e);
		}
	}

	/** Stores a face, replacing the stored one of the same name and class. */
	public static void save(SQLiteDatabase db, GifFaceData f) {
		db.delete(TABLE, "image_name = ? AND class_name = ?", new String[]{f.image_name, f.class_name});
		ContentValues v = new ContentValues();
		v.put("image_name", f.image_name);
		v.put("isdefault", f.isdefault);
		v.put("image_des", f.image_des);
		v.put("image_des_en", f.image_des_en);
		v.put("class_name", f.class_name);
		v.put("isclassImage", f.isclassImage);
		v.put("extension_name", f.extension_name);
		v.put("suburl", f.suburl);
		v.put("sort", f.sort);
		v.put("actiontype", f.actiontype);
		db.insert(TABLE, null, v);
	}

	private static void saveAll(SQLiteDatabase db, List<GifFaceData> faces) {
		db.beginTransaction();
		try {
			for (GifFaceData f : faces) {
				save(db, f);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		synchronized (FaceHelper.class) {
			facesByDes.clear();
			facesByName.clear();
		}
	}

	/** Seeds the table with the face list content; isDefault marks them as bundled faces. */
	public static void getAllDefaultFace(String content, SQLiteDatabase db, boolean isDefault) throws Exception {
		ArrayList<GifFaceData> faces = parseFaces(content);
		if (isDefault) {
			for (GifFaceData f : faces) {
				f.isdefault = "1";
			}
		}
		saveAll(db, faces);
	}

	/** Stores the faces fetched for the group actorMoodId and returns them. */
	public static ArrayList<GifFaceData> parseFaceJsonFromNet(String body, SQLiteDatabase db, String actorMoodId) {
		ArrayList<GifFaceData> faces = parseFaces(body);
		for (GifFaceData f : faces) {
			if (TextUtils.isEmpty(f.class_name)) {
				f.class_name = actorMoodId;
			}
		}
		saveAll(db, faces);
		return faces;
	}

	/** Stores newly fetched groups (with their faces) and returns the group rows. */
	public static ArrayList<GifFaceData> parseFaceJsonAddNewClass(String body, SQLiteDatabase db) {
		ArrayList<GifFaceData> faces = parseFaces(body);
		saveAll(db, faces);
		ArrayList<GifFaceData> groups = new ArrayList<GifFaceData>();
		for (GifFaceData f : faces) {
			if (f.isClassImage()) {
				groups.add(f);
			}
		}
		return groups;
	}

	/** Stores the fetched face info and returns the face named imageName (null if not in it). */
	public static GifFaceData parseFaceJsonFromNetToimage_name(String body, SQLiteDatabase db, String imageName) {
		ArrayList<GifFaceData> faces = parseFaces(body);
		saveAll(db, faces);
		for (GifFaceData f : faces) {
			if (stripExtension(f.image_name).equals(stripExtension(imageName))) {
				return f;
			}
		}
		return null;
	}

	/** Shows the local file when it is there, else the picture at url; placeholder meanwhile. */
	public static void loadPicByGlide(Context context, String url, String localPath, int placeholder, ImageView view) {
		loadPicByGlide(context, url, localPath, placeholder, view, placeholder);
	}

	public static void loadPicByGlide(Context context, String url, String localPath, int placeholder, ImageView view, int errorRes) {
		Object source = url;
		RequestOptions options = new RequestOptions().placeholder(placeholder).error(errorRes);
		if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
			source = new File(localPath);
			// A file written anew at the same path (a new head picture) is a new picture to Glide's caches.
			options = options.signature(new ObjectKey(new File(localPath).lastModified()));
		}
		Glide.with(context).load(source).apply(options).into(view);
	}

	/** Plays a face: the bundled drawable resId when given, else the gif at url. */
	public static void loadGifByGlide(Context context, String url, int resId, ImageView view, GifFaceData face) {
		Glide.with(context).asGif().load(resId != 0 ? (Object) Integer.valueOf(resId) : url).into(view);
	}
}
