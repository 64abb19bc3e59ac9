/*
 * Builds and caches a gallery of local images and videos from the Android MediaStore. A
 * process-wide instance, once given a Context through init, scans image and video rows into a
 * static map of Bucket objects keyed by bucket id. Thumbnail paths found in a separate thumbnail
 * query are attached to the items. getBuckets rescans images only, loadBuckets rescans both kinds,
 * and two flags decide whether a call reuses the map or clears and rebuilds it. getAllMedia and
 * getCameraMedia flatten a bucket list into one list sorted newest first by date string.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaGallery {

	/**
	 * Created on the first getInstance call; init must follow before any query, since the queries
	 * use context and resolver.
	 */
	public static MediaGallery instance;
	/**
	 * Bucket names that getCameraMedia keeps, compared ignoring case.
	 */
	public static final String ONCON_DIR = "OnconImages";
	public static final String CAMERA_DIR = "Camera";
	public static final String SCREENSHOTS_DIR = "Screenshots";

	public ContentResolver resolver;
	public Context context;

	/**
	 * Shared by getBuckets and loadBuckets. After getBuckets has built the list,
	 * loadBuckets(false) still scans videos once, tracked by videosDone.
	 */
	public boolean buildDone = false;

	/**
	 * Set only by loadBuckets; getBuckets resets it after its image-only rescan, so the next
	 * loadBuckets call also scans videos.
	 */
	private boolean videosDone = false;

	// 所有的文件夹，按 bucketId 存放
	public static HashMap<String, Bucket> buckets = new HashMap<String, Bucket>();

	/**
	 * 获取实例
	 */
	public static MediaGallery getInstance() {
		if (instance == null) {
			instance = new MediaGallery();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		// Only the first Context is kept; later calls are ignored.
		if (this.context == null) {
			this.context = context;
			// 得到一个内容解析者对象
			this.resolver = this.context.getContentResolver();
		}
	}

	/**
	 * 获取图片文件夹列表
	 */
	public List<Bucket> getBuckets(boolean isCanceled) {
		// Same as isCanceled || !buildDone. A true flag forces a rescan; otherwise the cached map
		// is reused. The map is cleared before a rescan.
		if ((isCanceled) || (!isCanceled && !buildDone)) {
			MediaGallery.buckets.clear();
			buildImagesBucketList();
			buildDone = true;
			// Clearing the map dropped any video items, so videos are marked unscanned.
			videosDone = false;
		}

		// A fresh list is built on each call, but it holds the same Bucket objects as the static
		// map, and its order follows HashMap iteration.
		List<Bucket> buckets = new ArrayList<Bucket>(
				MediaGallery.buckets.size());
		if (MediaGallery.buckets != null) {
			for (Map.Entry<String, Bucket> entry : MediaGallery.buckets.entrySet()) {
				Bucket bucket = entry.getValue();
				// Buckets with no items are skipped. A bucket is created for every row's bucket id
				// before the row's file is checked, so folders whose files were all rejected end
				// up empty.
				if (bucket != null) {
					List<MediaItem> bucketlist = bucket.items;
					if (bucketlist != null && bucketlist.size() > 0) {
						buckets.add(bucket);
					}
				}
			}
		}

		return buckets;
	}

	/**
	 * 获取图片缩略图列表
	 */
	public Map<String, String> queryImageThumbnails() {
		final Map<String, String> thumbnailMap = new HashMap<String, String>();
		ContentResolver resolver = context.getContentResolver();
		Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
		String[] columns = { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		// Rows are sorted by _data descending; when one image id has several rows, the later put
		// wins, keeping the path that comes last in that order.
		String order = "_data desc ";

		Cursor cursor = null;
		try {
			cursor = resolver.query(thumbnailUri, columns, null, null, order);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					cursor.getInt(0);
					int origId = cursor.getInt(1);
					String path = cursor.getString(2);
					// Keys are the image id as decimal text, the same form item.id takes in
					// buildImagesBucketList, so the two can be matched.
					thumbnailMap.put("" + origId, path);
				}
			}
		} catch (final Throwable e) {
			// Any failure is logged and the map gathered so far is returned, possibly empty; the
			// cursor is closed in every case.
			Log.e(e);
		} finally {
			AppLifecycleManager.closeCursor(cursor);
		}

		return thumbnailMap;
	}

	/**
	 * 获取视频缩略图列表
	 */
	public Map<String, String> queryVideoThumbnails() {
		final Map<String, String> thumbnailMap = new HashMap<String, String>();
		Uri thumbnailUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		String[] columns = { MediaStore.Video.Thumbnails._ID,
				MediaStore.Video.Thumbnails.VIDEO_ID,
				MediaStore.Video.Thumbnails.DATA };

		Cursor cursor = null;
		try {
			cursor = MediaStore.Images.Media.query(context.getContentResolver(),
					thumbnailUri, columns, null, null,
					MediaStore.Video.Thumbnails._ID + " ASC");

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					cursor.getInt(0);
					int origId = cursor.getInt(1);
					String path = cursor.getString(2);
					// Keyed by video id as text, matching item.id in buildVideosBucketList.
					thumbnailMap.put("" + origId, path);
				}
			}
		} catch (final Throwable e) {
			Log.e(e);
		} finally {
			AppLifecycleManager.closeCursor(cursor);
		}

		return thumbnailMap;
	}

	/**
	 * 查询所有图片和文件夹
	 */
	public void buildImagesBucketList() {
		Log.d("buildImagesBucketList-------------1");

		// each folder's image
		final Map<String, String> thumbnailList = queryImageThumbnails();
		Log.d("buildImagesBucketList-------------2");
		String columns[] = new String[] { Media._ID, Media.DATA,
				Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID, Media.DATE_ADDED,
				Media.WIDTH, Media.HEIGHT };
		// Reads all external images, with no filter and no sort order.
		Cursor cur = resolver.query(Media.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		if (cur != null && cur.moveToFirst()) {

			// the index
			int idIdx = cur.getColumnIndexOrThrow(Media._ID);
			// pathIdx points at the _ID column too, so imageId is the row id as a string, which
			// matches the thumbnail map's keys.
			int pathIdx = cur.getColumnIndexOrThrow(Media._ID);
			int fileIdx = cur.getColumnIndexOrThrow(Media.DATA);
			int bucketIdx = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			int bucketIdIdx = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
			int dateIdx = cur.getColumnIndexOrThrow(Media.DATE_ADDED);
			int widthIdx = cur.getColumnIndexOrThrow(Media.WIDTH);
			int heightIdx = cur.getColumnIndexOrThrow(Media.HEIGHT);

			do {
				// get the field values
				long id = cur.getLong(idIdx);
				String imageId = cur.getString(pathIdx);
				String filePath = cur.getString(fileIdx);
				String bucketName = cur.getString(bucketIdx);
				bucketName = StringUtils2.nullToEmpty(bucketName);
				String bucketId = cur.getString(bucketIdIdx);
				String date = cur.getString(dateIdx);

				// find out if we already have this bucket
				Bucket bucket = buckets.get(bucketId);
				// Buckets are found by id across calls, so images and videos from the same folder
				// share one Bucket; its name is taken from the first row seen.
				if (bucket == null) {
					// build a new bucket
					bucket = new Bucket();
					buckets.put(bucketId, bucket);
					bucket.items = new ArrayList<MediaItem>();
					bucket.name = bucketName;
				}

				if (StringUtils2.isEmpty(filePath)) {
					continue;
				}

				File mediaFile = new File(filePath);
				// length() returns 0 for a missing file, so the fileSize check below drops rows
				// whose file is gone as well as empty files.
				long fileSize = mediaFile.length();

				if (AlbumUtils.isImagePath(mediaFile.getName()) && fileSize > 0) {
					MediaItem item = new MediaItem();

					item.id = imageId;

					// The content URI is built from the numeric _ID, while item.id holds the same
					// value as text.
					item.imageUri = ContentUris.withAppendedId(
							Media.EXTERNAL_CONTENT_URI, id);

					item.imagePath = filePath;
					item.size = fileSize;

					if (thumbnailList != null) {
						item.thumbnailPath = thumbnailList.get(item.id);
					}

					item.date = date;
					item.selected = false;
					item.checked = false;
					// Width and height come straight from the MediaStore row, with no check
					// against the file.
					item.width = cur.getInt(widthIdx);
					item.height = cur.getInt(heightIdx);

					bucket.items.add(item);
				}

			} while (cur.moveToNext());
		}
		// close
		AppLifecycleManager.closeCursor(cur);

		Log.d("buildImagesBucketList-------------3");

	}

	/**
	 * 获取所有的文件，按添加时间倒序
	 */
	public List<MediaItem> getAllMedia(List<Bucket> buckets) {
		List<MediaItem> allMedias = new ArrayList<MediaItem>();

		if (buckets != null) {
			for (int i = 0; i < buckets.size(); i++) {
				Bucket bucket = buckets.get(i);
				if (bucket != null) {
					List<MediaItem> blist = bucket.items;
					if (blist != null && blist.size() > 0) {
						// Items are added by reference, so the result shares MediaItem objects
						// with the cached buckets.
						allMedias.addAll(bucket.items);
					}
				}
			}
		}

		// 排序
		Collections.sort(allMedias, new Comparator<MediaItem>() {
			// 降序
			@Override
			public int compare(MediaItem first, MediaItem second) {
				// 以添加时间倒序
				return StringUtils2.nullToEmpty(second.date).compareTo(
						StringUtils2.nullToEmpty(first.date));
			}
		});

		// Dates are compared as strings, second against first, which gives descending order;
		// Collections.sort is stable, so equal dates keep bucket order.
		return allMedias;
	}

	/**
	 * 查询视频文件夹
	 */
	public void buildVideosBucketList() {
		Log.d("buildVideosBucketList-------------1");
		// each folder's video
		final Map<String, String> thumbnailList = queryVideoThumbnails();
		Log.d("buildVideosBucketList-------------2");
		String columns[] = new String[] { Video.Media._ID, Video.Media.DATA,
				Video.Media.BUCKET_DISPLAY_NAME, Video.Media.BUCKET_ID,
				Video.Media.DATE_ADDED, Video.Media.DURATION, };

		Cursor cur = resolver.query(Video.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, null);
		if (cur != null && cur.moveToFirst()) {
			// the index
			int pathIdx = cur.getColumnIndexOrThrow(Video.Media._ID);
			// idIdx and pathIdx both resolve to _ID, giving the numeric id for the URI and its
			// text form for item.id.
			int idIdx = cur.getColumnIndexOrThrow(Video.Media._ID);
			int fileIdx = cur.getColumnIndexOrThrow(Video.Media.DATA);
			int bucketIdx = cur
					.getColumnIndexOrThrow(Video.Media.BUCKET_DISPLAY_NAME);
			int bucketIdIdx = cur.getColumnIndexOrThrow(Video.Media.BUCKET_ID);
			int dateIdx = cur.getColumnIndexOrThrow(Video.Media.DATE_ADDED);
			int durationIdx = cur.getColumnIndexOrThrow(Video.Media.DURATION);

			do {
				// get the field values
				long id = cur.getLong(idIdx);
				String mediaId = cur.getString(pathIdx);
				String filePath = cur.getString(fileIdx);
				String bucketName = cur.getString(bucketIdx);
				bucketName = StringUtils2.nullToEmpty(bucketName);
				String bucketId = cur.getString(bucketIdIdx);
				String date = cur.getString(dateIdx);
				long duration = cur.getLong(durationIdx);

				// find out if we already have this bucket
				Bucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					// build a new bucket
					bucket = new Bucket();
					buckets.put(bucketId, bucket);
					bucket.items = new ArrayList<MediaItem>();
					bucket.name = bucketName;
				}

				if (TextUtils.isEmpty(filePath)) {
					continue;
				}

				File mediaFile = new File(filePath);
				long fileSize = mediaFile.length();

				// Only names passing AlbumUtils.isMp4Path with a non-zero length become items;
				// other video rows still leave their bucket in the map.
				if (AlbumUtils.isMp4Path(mediaFile.getName())
						&& fileSize > 0) {
					MediaItem item = new MediaItem();
					item.id = mediaId;
					item.videoUri = ContentUris.withAppendedId(
							Video.Media.EXTERNAL_CONTENT_URI, id);

					item.videoPath = filePath;
					item.size = fileSize;
					if (thumbnailList != null) {
						item.thumbnailPath = thumbnailList.get(item.id);
					}
					// 没有缩略图的视频文件
					if (TextUtils.isEmpty(item.thumbnailPath)) {
						// A video with no thumbnail row gets a path from
						// ImageSaver.createVideoThumbPath instead; whether a file exists there is
						// not checked here.
						item.thumbnailPath = ImageSaver.createVideoThumbPath();
					}
					item.date = date;
					item.duration = duration;
					item.selected = false;
					item.checked = false;
					bucket.items.add(item);
				}
			} while (cur.moveToNext());
		}
		// close
		AppLifecycleManager.closeCursor(cur);
		Log.d("buildVideosBucketList-------------3");
	}

	/**
	 * 相机、截图和 OnconImages 文件夹中的文件，按添加时间倒序
	 */
	public List<MediaItem> getCameraMedia(List<Bucket> buckets) {
		List<MediaItem> allMedias = new ArrayList<MediaItem>();
		if (buckets != null) {
			for (int i = 0; i < buckets.size(); i++) {
				Bucket bucket = buckets.get(i);
				if (bucket != null) {
					List<MediaItem> blist = bucket.items;
					// Only buckets whose display name equals one of the three folder constants,
					// ignoring case, contribute; the items are then sorted as in getAllMedia.
					if (blist != null && blist.size() > 0
							&& (CAMERA_DIR.equalsIgnoreCase(bucket.name)
									|| SCREENSHOTS_DIR.equalsIgnoreCase(bucket.name)
									|| ONCON_DIR.equalsIgnoreCase(bucket.name))) {
						allMedias.addAll(bucket.items);
					}
				}
			}
		}

		// 排序
		Collections.sort(allMedias, new Comparator<MediaItem>() {
			// 降序
			@Override
			public int compare(MediaItem first, MediaItem second) {
				// 以添加时间倒序
				return StringUtils2.nullToEmpty(second.date).compareTo(
						StringUtils2.nullToEmpty(first.date));
			}
		});
		return allMedias;
	}

	/**
	 * 获取所有图片（包括视频）文件夹列表
	 */
	public List<Bucket> loadBuckets(boolean requestCancel) {
		// Rebuilds both images and videos on request or on first use. Every rebuild clears the
		// existing buckets first.
		if ((requestCancel) || (!requestCancel && !buildDone) || !videosDone) {
			// Also reached when videosDone is false, as after getBuckets has rescanned images
			// only.
			MediaGallery.buckets.clear();
			buildImagesBucketList();
			buildVideosBucketList();
			buildDone = true;
			videosDone = true;
		}

		// Same filtering as getBuckets: only buckets holding at least one item are returned.
		List<Bucket> buckets = new ArrayList<Bucket>(
				MediaGallery.buckets.size());
		if (MediaGallery.buckets != null) {
			for (Map.Entry<String, Bucket> entry : MediaGallery.buckets.entrySet()) {
				Bucket bucket = entry.getValue();
				if (bucket != null) {
					List<MediaItem> bucketlist = bucket.items;
					if (bucketlist != null && bucketlist.size() > 0) {
						buckets.add(bucket);
					}
				}
			}
		}

		return buckets;
	}
}
