/*
 * Loads and caches contact avatar bitmaps, and checks a server for newer ones. Callers reach one
 * shared object through getInstance(). loadHeadBitmap and loadAndCallbackWhenUpd either read the
 * soft-reference memory cache and the local PNG under Epath, or register one
 * HeadBitmapUpdateThread per key in mThreads and run it on the fixed pool. Each such task calls
 * checkHeadBitmapUpdate, which asks the server, records the result through PerInfoHelper and
 * downloads the small avatar file. The task then decodes that file into the cache, unregisters
 * itself and fires the callbacks. Cache and registry live in synchronized maps, and registry
 * changes and cache inserts happen under this object's monitor.
 */
package com.ralreno.oncon.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.PerInfoHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.Base64Codec;
import unnamed.BitmapCache;
import unnamed.DateUtils2;
import unnamed.DownloadTask;
import unnamed.HeadUpdateMarker;
import unnamed.ImDataManager;
import unnamed.MediaUtil;
import unnamed.PathUtils;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

public class HeadBitmapData {

    /**
     * 实例
     */
    public static HeadBitmapData instance;
    /**
     * 联系人头像 相对地址
     */
    public final static String SubDpath = "head" + File.separator;
    /**
     * Relative folder for large avatars, used through EBpath by getBigBitmapLocalPath; a
     * successful update deletes the large file there.
     */
    public final static String SubBigDpath = "bighead" + File.separator;
    /**
     * 联系人头像缓存地址
     */
    public static final String Epath = PathUtils.getRootDir() + SubDpath;
    /**
     * 联系人头像缓存地址(大)
     */
    public static final String EBpath = PathUtils.getRootDir() + SubBigDpath;
    /**
     * 缓存容量
     */
    public static final int MAP_CAPACITY = 50;
    /**
     * 线程池容量，并发下载3个
     */
    public static final int POOL_CAPACITY = 3;
    /**
     * 同步锁
     */
    public static final Object obj = new Object();

    /**
     * 默认头像
     */
    public Bitmap defaultBM = BitmapFactory.decodeResource(MyApplication.getApplicationInstance().getResources(), R.drawable.im_online);

    /**
     * 时间间隔-4小时，14400*1000
     */
    public static long CHECK_timestamp_Interval = 4 * 60 * 60 * 1000;

    /**
     * 头像检测更新方式
     * none 不检测更新,upd 强制检测更新,interval 4小时检测
     */
    public enum CHECK_timestamp {
        /**
         * none only changes loadAndCallbackWhenUpd, where it skips the server and reads cache or
         * file; checkHeadBitmapUpdate treats none like upd, because only interval adds the
         * four-hour gate.
         */
        none, upd, interval
    }

    /**
     * Returns a rounded avatar for a chat id. Ids with group info get the composite group head,
     * and other ids get the cached or file avatar with no server check. The result is rounded with
     * the headimageview_round_width dimension. If a step throws, whatever bitmap was obtained so
     * far is kept, and a null result falls back to defaultBM.
     */
    public Bitmap getBitmap4Noti(String mobile) {
        Bitmap headBM = null;
        try {
            SIXmppGroupInfo group = ImDataManager.getInstance().getGroupInfo(mobile);
            if (group != null) {//如果group不为空,则必为群
                headBM = GroupHeadBitmapData.getInstance().loadHeadBitmap(mobile, group.getMembers4Head());
            } else {
                HeadBitmapData headBitmapData = HeadBitmapData.getInstance();
                headBM = headBitmapData.loadHeadBitmapWithoutCheckUpdate(mobile);
            }
            headBM = MediaUtil.toRoundedCorners(headBM, MyApplication.getApplicationInstance()
                    .getResources().getDimensionPixelSize((R.dimen.headimageview_round_width)));
        } catch (Exception e) {
        }
        if (headBM == null) {
            headBM = defaultBM;
        }
        return headBM;
    }

    /**
     * pool 线程池
     */
    public ExecutorService pool;

    /**
     * 第二个线程池
     */
    public ExecutorService pool2;

    /**
     * 缓存map
     */
    public Map<String, SoftReference<Bitmap>> mBitmapMap;
    /**
     * 线程map
     */
    public Map<String, HeadBitmapUpdateThread> mThreads;

    /**
     * 缓存数据添加时间list
     */
    public ArrayList<String> keys = new ArrayList<String>();

    /**
     * Creates the shared instance on the first call; the second null check inside the lock keeps
     * two racing first callers from each building one with its own pools and caches.
     */
    public static HeadBitmapData getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new HeadBitmapData();
                }
            }
        }
        return instance;
    }

    /**
     * Both maps are synchronized wrappers because pool workers and UI callers both use them; each
     * pool runs at most POOL_CAPACITY (3) tasks at once and queues the rest.
     */
    public HeadBitmapData() {
        mBitmapMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        mThreads = Collections.synchronizedMap(new HashMap<String, HeadBitmapUpdateThread>());
        pool = Executors.newFixedThreadPool(POOL_CAPACITY);
        pool2 = Executors.newFixedThreadPool(POOL_CAPACITY);
    }

    /**
     * 检测头像是否需要更新
     *
     * @param mobile
     */
    public boolean checkHeadBitmapUpdate(String mobile) {
        // Always uses upd, so the server is asked on every call whatever the last refresh time
        // was.
        return checkHeadBitmapUpdate(mobile, CHECK_timestamp.upd);
    }

    /**
     * 检测头像是否有更新，有更新时下载新头像
     *
     * @param mobile
     * @param check_timestamp
     * @return 头像是否已更新
     */
    public boolean checkHeadBitmapUpdate(String mobile, CHECK_timestamp check_timestamp) {

        // With avatar sync turned off in AppConfig, no request is made and the method reports no
        // update.
        if (AppConfig.enableHeadSync) {

            PerInfoHelper helper = new PerInfoHelper(AccountData.getInstance().getUsername());
            PersonInfoData perinfo = helper.mobileFindPerson(mobile);

            TeamsHubApiClient client = new TeamsHubApiClient(MyApplication.getApplicationInstance().getApplicationContext());
            // localTimestamp stays empty unless a record exists, its timestamp is non-null and the
            // small avatar file is on disk; this is the value sent to the server.
            String localTimestamp = "";
            if (perinfo != null) {
                localTimestamp = perinfo.timestamp;
                if (localTimestamp != null) {
                    String path = getBitmapLocalPath(mobile);
                    if (!new File(path).exists()) {
                        localTimestamp = "";
                    }
                } else {
                    localTimestamp = "";
                }
                // In interval mode, a known contact refreshed less than CHECK_timestamp_Interval
                // ago returns at once with no request; a contact with no record is always checked.
                if (CHECK_timestamp.interval == check_timestamp) {
                    if (!needCheckByLocalRefreshTime(perinfo.bigHeadTimestamp)) {
                        return false;
                    }
                }
            }
            // A null reply, a status other than "0", an empty imglist or any exception while
            // parsing all end in the final return false.
            JSONObject object = client.checkContactPhotoUploaded("1", mobile, localTimestamp, AccountData.getInstance().getSessionId());
            if (null != object) {
                try {
                    String rcode = object.getString("status");
                    String flag = object.getString("flag");
                    if ("0".equals(rcode)) {
                        String now = DateUtils2.now("-", ":");
                        // Flag "0" leads to fetching the photo list; any other flag only stamps
                        // the record with the current refresh time and keeps the timestamp already
                        // held.
                        if ("0".equals(flag)) {
                            JSONObject jobject = client.queryContactPhoto(mobile, "1", AccountData.getInstance().getSessionId());
                            if (null != jobject && "0".equals(jobject.getString("status"))) {
                                if (jobject.has("imglist") && jobject.getJSONArray("imglist").length() > 0) {
                                    JSONArray jobjectArray = jobject.getJSONArray("imglist");
                                    String timestamp = jobject.getString("timestamp");
                                    String photocontent = "";
                                    String big_photocontent = "";
                                    // sizetype "1" supplies the small photo content and "2" the
                                    // large one; a repeated size keeps the last entry, and a
                                    // missing size stays an empty string.
                                    for (int i = 0; i < jobjectArray.length(); i++) {
                                        JSONObject js = jobjectArray.getJSONObject(i);
                                        String sizetype = js.getString("sizetype");
                                        if ("1".equals(sizetype)) {
                                            photocontent = js.getString("photo_content");
                                        } else if ("2".equals(sizetype)) {
                                            big_photocontent = js.getString("photo_content");
                                        }
                                    }

                                    // Stores the small and large content, the server timestamp and
                                    // now as the refresh time, updating the existing record or
                                    // adding one.
                                    if (perinfo != null) {
                                        helper.updateAvatar(mobile, photocontent, timestamp, big_photocontent, now);
                                    } else {
                                        helper.add(mobile, "", photocontent, timestamp, big_photocontent, now);
                                    }
                                    // Only the small avatar is downloaded here; the large file is
                                    // deleted below so no earlier large picture stays on disk.
                                    this.downloadAvatar(mobile, photocontent);

                                    HeadUpdateMarker.getInstance().markUpdated(mobile);
                                    String large = getBigBitmapLocalPath(mobile);
                                    File largLocalFile = new File(large);
                                    if (largLocalFile.exists()) {
                                        largLocalFile.delete();
                                    }
                                    // True means the server reported a newer photo; the outcome of
                                    // downloadAvatar does not change it.
                                    return true;
                                }
                            }
                        } else {

                            // localTimestamp may be empty here when the file was missing, and that
                            // empty value is what gets stored.
                            if (perinfo != null) {
                                helper.updateTime(localTimestamp, mobile, now);
                            } else {
                                helper.add(mobile, "", localTimestamp, now);
                            }
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }
        return false;
    }

    /**
     * Decides whether the four-hour gate is open. An empty or unparsable time opens it, and so
     * does an elapsed time of at least CHECK_timestamp_Interval. Example: a refresh 3 hours ago
     * gives 10,800,000 ms, under 14,400,000, so false; 5 hours gives 18,000,000, so true. A time
     * in the future gives a negative gap and also false.
     */
    private boolean needCheckByLocalRefreshTime(String localTimestamp) {
        if (TextUtils.isEmpty(localTimestamp)) {
            return true;
        }
        try {
            Date lastTimestampDate = DateUtils2.parse(localTimestamp, "-", ":");
            if (System.currentTimeMillis() - lastTimestampDate.getTime() < CHECK_timestamp_Interval) {
                return false;
            }
        } catch (Throwable e) {
            Log.exception(e);
            return true;
        }

        return true;
    }

    /**
     * Replaces the small avatar file with what photocontent points to as a download URL. The old
     * file is deleted first, and a reported failure removes any partial file, so afterwards the
     * file is either the new download or absent. An empty id or URL only logs and leaves the old
     * file in place.
     */
    private void downloadAvatar(String mobile, String photocontent) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(photocontent)) {
            Log.info("HeadBitmapData.downloadAvatar.mobile:" + mobile + ";avatarUrl:" + photocontent + ";");
            return;
        }
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.filePath = getBitmapLocalPath(mobile);
        downloadTask.url = photocontent;
        File localFile = new File(downloadTask.filePath);
        if (localFile.exists()) {
            localFile.delete();
        }
        if (!downloadTask.download()) {
            if (localFile.exists()) {
                localFile.delete();
            }
        }
    }

    /**
     * 回调接口
     *
     * @ClassName: LoadHeadBitmapCallback
     * @Description: 回调接口
     */
    public static interface LoadHeadBitmapCallback {
        /**
         * Receives the id or key the load ran under, and a bitmap that may be null when nothing
         * could be decoded; from update tasks it runs on a pool worker thread.
         */
        void headBitmapLoaded(String mobile, Bitmap bitmap);
    }

    /**
     * 加载头像，可支持接口回调
     *
     * @param mobile
     * @param checkUpdate true 需要检测更新,false 直接从缓存或文件加载
     * @param callback
     * @return
     */
    public synchronized Bitmap loadHeadBitmap(String mobile, boolean checkUpdate, LoadHeadBitmapCallback callback) {
        // A null or empty id returns null without calling the callback.
        if (mobile == null || mobile.equals("")) {
            return null;
        }
        //checkUpdate 为true 表示需要检测更新
        if (checkUpdate) {
            // These two ids skip the server check and resolve synchronously to the bundled team
            // drawable through loadHeadBitmapFromFile.
            if ("800".equals(mobile)) {
                Bitmap bm = this.loadHeadBitmapFromFile(mobile);
                if (callback != null)
                    callback.headBitmapLoaded(mobile, bm);
                return bm;
            }

            if (mobile.equals(AppConfig.T6)) {
                Bitmap bm = this.loadHeadBitmapFromFile(mobile);
                if (callback != null)
                    callback.headBitmapLoaded(mobile, bm);
                return bm;
            }

            // One task per key: if a task is registered, only the callback is appended; otherwise
            // a new upd-mode task is registered and started. Because this method and
            // threadDataOper share this object's monitor, two callers for one key cannot both
            // start a task. The bitmap arrives only through the callback, and the method returns
            // null.
            String key = StringUtils2.toKey(mobile);
            boolean isLoading = true;
            HeadBitmapUpdateThread updateThread = threadDataOper(key, THREAD_DATA_OPER_GET, null);
            if (updateThread == null) {
                isLoading = false;
                updateThread = new HeadBitmapUpdateThread(StringUtils2.toKey(mobile));
                //添加缓存
                threadDataOper(StringUtils2.toKey(mobile), THREAD_DATA_OPER_PUT, updateThread);
            }
            if (callback != null)
                updateThread.addCallback(callback);
            if (!isLoading) {
                threadDataOper(StringUtils2.toKey(mobile), THREAD_DATA_OPER_START, null);
            }
        } else {
            // Without an update check, the answer comes at once from cache or file, and the
            // callback gets the normalized key rather than the raw id.
            Bitmap bm = this.loadHeadBitmapFromFile(StringUtils2.toKey(mobile));
            if (callback != null)
                callback.headBitmapLoaded(StringUtils2.toKey(mobile), bm);
            return bm;
        }

        return null;
    }

    /**
     * 异步检测头像更新，仅在头像有更新时回调
     *
     * @param mobile
     * @param check_timestamp
     * @param callback
     * @return
     */
    public synchronized Bitmap loadAndCallbackWhenUpd(String mobile, CHECK_timestamp check_timestamp, LoadHeadBitmapCallback callback) {
        // Works like loadHeadBitmap, but the new task gets callBackUpd, so its callbacks fire only
        // when checkHeadBitmapUpdate returns true. With none, the method returns the cache or file
        // bitmap and never calls the callback.
        if (mobile == null || mobile.equals("")) {
            return null;
        }
        String key = StringUtils2.toKey(mobile);
        if (CHECK_timestamp.upd == check_timestamp || CHECK_timestamp.interval == check_timestamp) {
            if ("800".equals(mobile)) {
                return this.loadHeadBitmapFromFile(mobile);
            }
            if (mobile.equals(AppConfig.T6)) {
                return this.loadHeadBitmapFromFile(mobile);
            }
            boolean isLoading = true;
            HeadBitmapUpdateThread updateThread = threadDataOper(key, THREAD_DATA_OPER_GET, null);
            if (updateThread == null) {
                isLoading = false;
                updateThread = new HeadBitmapUpdateThread(key, check_timestamp);
                updateThread.callBackUpd = true;
                //添加缓存
                threadDataOper(key, THREAD_DATA_OPER_PUT, updateThread);
            }

            // When a task for the key already exists, the callback joins it and follows that
            // task's flag; a task started by loadHeadBitmap calls it even when nothing changed.
            if (callback != null)
                updateThread.addCallback(callback);
            if (!isLoading) {
                threadDataOper(key, THREAD_DATA_OPER_START, null);
            }
            // Null here means any answer comes later through the callback.
            return null;
        } else {
            return loadHeadBitmapFromFile(key);
        }
    }

    /**
     * 要用于线程等待与唤醒
     */
    public void pause() {
        // Sets the flag exposed by getPause(); it blocks nothing by itself.
        paused.set(true);
    }

    /**
     * The flag is cleared before notifying, so a thread woken from pauseLock that rechecks it sees
     * false; notifyAll must hold pauseLock, hence the block.
     */
    public void resume() {
        paused.set(false);
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    public AtomicBoolean getPause() {
        return paused;
    }

    public Object getPauseLock() {
        return pauseLock;
    }

    /**
     * Synchronous load with no server call, looked up by the normalized key.
     */
    public Bitmap loadHeadBitmapWithoutCheckUpdate(String mobile) {
        return loadHeadBitmap(mobile, false, null);
    }

    /**
     * 从缓存或本地文件加载头像
     *
     * @param mobile
     * @return
     */
    public Bitmap loadHeadBitmapFromFile(String mobile) {
        //判断缓存中是否存在mobile
        SoftReference<Bitmap> ref = mBitmapMap.get(mobile);
        // A soft reference the collector has cleared counts as a miss, and the bitmap is loaded
        // again below.
        if (ref != null) {
            Bitmap bitmap = ref.get();
            if (bitmap != null)
                return bitmap;
        }

        // Fixed ids map to bundled drawables instead of files: "800" and T6 share the team
        // drawable, and "901" has its own.
        if (mobile.equals("800")) {
            Drawable drawable = MyApplication.getApplicationInstance().getResources()
                    .getDrawable(R.drawable.oncon_team);
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                putBitmapIntoMap(mobile, bitmap);
                return bitmap;
            }
        } else if (mobile.equals(AppConfig.T6)) {
            Drawable drawable = MyApplication.getApplicationInstance().getResources()
                    .getDrawable(R.drawable.oncon_team);
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                putBitmapIntoMap(mobile, bitmap);
                return bitmap;
            }
        } else if (mobile.equals("901")) {
            Drawable drawable = MyApplication.getApplicationInstance().getResources()
                    .getDrawable(R.drawable.head_901);
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                putBitmapIntoMap(mobile, bitmap);
                return bitmap;
            }
        } else {
            //如果群 免打扰则显示 免打扰默认图标
            if (ImDataManager.getInstance().getGroupManager().isGroupNodisturb(mobile)) {
                Drawable drawable = MyApplication.getApplicationInstance().getResources()
                        .getDrawable(R.drawable.enter_noti);
                if (drawable != null) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    putBitmapIntoMap(mobile, bitmap);
                    return bitmap;
                }
            }

            //得到bitmap的本地地址
            String localPath = getBitmapLocalPath(mobile);
            File file = new File(localPath);
            if (file.exists()) {
                // Errors such as OutOfMemoryError while decoding are logged and give null instead
                // of propagating; a missing or undecodable file also gives null.
                try {
                    //由bitmap的本地地址取得bitmap
                    Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                    //当bitmap不等于null时，向缓存中添加键值对
                    if (bitmap != null) {
                        putBitmapIntoMap(mobile, bitmap);
                        return bitmap;
                    }
                } catch (Exception exception) {
                    Log.exception(exception);
                } catch (Error error) {
                    Log.exception(error);
                }
            }
        }

        return null;
    }

    /**
     * 从文件加载头像
     *
     * @param bitmapPath
     * @return
     */
    public static Bitmap loadRoundBitmapFromFile(String bitmapPath) {
        // Decodes at full size with no rounding or sampling; returns null for a null path or a
        // failed decode.
        if (bitmapPath == null) {
            return null;
        }
        Bitmap bm = BitmapFactory.decodeFile(bitmapPath);
        if (bm != null) {
            return bm;
        }
        return null;
    }

    /**
     * @param mobile
     * @param avatar
     */
    private Bitmap saveBitmapToLocal(String mobile, String avatar) {
        // Decodes a Base64 avatar, stores it as the small avatar file and returns the stored
        // bitmap, or null on failure.
        byte[] avatarBytes = Base64Codec.decode(avatar);
        String localPath = getBitmapLocalPath(mobile);

        // The old file is removed before decoding, so a bad payload or a failed save leaves no
        // avatar file at all.
        File file = new File(localPath);
        if (file.exists()) {
            file.delete();
        }

        // Two-pass decode: the bounds pass reads only the size, roundSampleSize picks a sample
        // size against a 180*180 pixel budget, and the second pass decodes at that reduced size to
        // limit memory.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length, opts);
        opts.inSampleSize = MediaUtil.roundSampleSize(opts, -1, 180 * 180);
        opts.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length, opts);
        if (bm == null) {
            return null;
        }

        try {
            BitmapCache.getInstance().save(localPath, bm);
        } catch (IOException e) {
            return null;
        }
        // The id is marked as updated only after a completed save.
        HeadUpdateMarker.getInstance().markUpdated(mobile);
        return bm;
    }


    /**
     * 向缓存中添加键值对
     *
     * @param key
     * @param bitmap
     */
    public synchronized void putBitmapIntoMap(String key, Bitmap bitmap) {
        //向缓存中添加数据的时候，进行处理，缓存池达到 50 ，删除最早的一个数据
        try {
            // Removing the key first moves a re-inserted key to the end and keeps keys free of
            // duplicates. keys holds insertion order, and eviction takes the front. Example: with
            // 50 entries cached, a new key evicts keys[0], the size drops to 49, and the new entry
            // brings it back to 50.
            keys.remove(key);
            // The loop stops when there is room or when keys runs out, so it ends even if the map
            // and list disagree.
            while (mBitmapMap.size() >= MAP_CAPACITY && !keys.isEmpty()) {
                String delKey = keys.get(0);
                // Only the cache's reference is dropped: the bitmap may still be shown by a view or
                // be a shared resource bitmap (the team icon), so it is not recycled here.
                mBitmapMap.remove(delKey);
                keys.remove(0);
            }
            keys.add(key);
            mBitmapMap.put(key, new SoftReference<Bitmap>(bitmap));
        } catch (Exception e) {
        }
    }

    /**
     * 头像更新线程
     */
    public class HeadBitmapUpdateThread extends Thread {
        /**
         * A task defaults to upd mode, and its callbacks fire whatever the result. threadDataOper
         * submits it to pool as a Runnable, so run executes on a pool worker thread.
         */
        public HeadBitmapUpdateThread(String mobile) {
            this(mobile, CHECK_timestamp.upd);
        }

        public HeadBitmapUpdateThread(String mobile, CHECK_timestamp check_timestamp) {
            this.mobile = mobile;
            this.checkTimestamp = check_timestamp;
            this.mCallbacks = new ArrayList<LoadHeadBitmapCallback>();
        }

        /**
         * 添加回调
         *
         * @param callback
         */
        public void addCallback(LoadHeadBitmapCallback callback) {
            this.mCallbacks.add(callback);
        }

        @Override
        public void run() {
            this.setPriority(2);
            //检测头像是否需要更新
            boolean upd = HeadBitmapData.this.checkHeadBitmapUpdate(mobile, checkTimestamp);
            Bitmap bitmap = null;
            String localPath = getBitmapLocalPath(mobile);
            File file = new File(localPath);
            if (file.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(localPath);
                } catch (Error e) {
                    Log.exception(e);
                }
            }

            // A successful decode refreshes the cache; a missing or undecodable file drops the
            // cached entry so lookups stop returning the old picture.
            if (bitmap != null) {
                HeadBitmapData.this.putBitmapIntoMap(mobile, bitmap);
            } else {
                HeadBitmapData.this.mBitmapMap.remove(mobile);
            }
            // Removed before the callbacks run, so no caller can join this thread while the list
            // is iterated.
            HeadBitmapData.this.threadDataOper(mobile, HeadBitmapData.this.THREAD_DATA_OPER_REMOVE, null);
            // With callBackUpd set, callbacks fire only on a reported update; otherwise every
            // callback gets the result, which may be null.
            if (callBackUpd) {
                if (upd) {
                    for (LoadHeadBitmapCallback callback : mCallbacks)
                        callback.headBitmapLoaded(mobile, bitmap);
                }
            } else {
                for (LoadHeadBitmapCallback callback : mCallbacks)
                    callback.headBitmapLoaded(mobile, bitmap);
            }
        }

        /**
         * Filled through addCallback by every caller that asked for this key while the task was
         * registered.
         */
        public ArrayList<LoadHeadBitmapCallback> mCallbacks;
        public String mobile = null;
        /**
         * Set only by loadAndCallbackWhenUpd.
         */
        public boolean callBackUpd = false;
        public CHECK_timestamp checkTimestamp;
    }

    /**
     * 获取头像本地地址
     *
     * @param mobile
     * @return
     */
    public static String getBitmapLocalPath(String mobile) {
        // Ensures the folder exists; the name is the id plus ".png", so "abc" becomes Epath +
        // "abc.png".
        return getBitmapLocalPath(mobile, true);
    }

    /**
     * 获取头像本地地址
     *
     * @param mobile
     * @param assumeExist 为true时，目录不存在则创建
     * @return
     */
    public static String getBitmapLocalPath(String mobile, boolean assumeExist) {

        String path = Epath;
        // With assumeExist false, the path is only built and nothing is created on disk.
        if (assumeExist) {
            File localDir = new File(path);
            if (!localDir.exists()) {
                localDir.mkdirs();
            }
        }
        return path + mobile + ".png";
    }


    /**
     * 获取大头像本地地址
     *
     * @param mobile
     * @return
     */
    public static String getBigBitmapLocalPath(String mobile) {
        //用EBpath生成一个File对象，如果该File对象不存在，创建该目录
        String path = EBpath;
        // Same naming as small avatars but under EBpath, and the folder is always created.
        File localDir = new File(path);
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
        return path + mobile + ".png";
    }

    /**
     * 线程map的操作类型
     */
    public final int THREAD_DATA_OPER_GET = 0;
    public final int THREAD_DATA_OPER_PUT = 1;
    public final int THREAD_DATA_OPER_REMOVE = 2;
    public final int THREAD_DATA_OPER_START = 3;

    /**
     * Single entry point for the task registry, run under this object's monitor so that UI callers
     * and pool workers do not interleave. GET, PUT and REMOVE return the map's result, and PUT and
     * REMOVE give the previous task. START submits the registered task to pool and returns null;
     * it does nothing if the key was removed meanwhile. Unknown codes return null.
     */
    public synchronized HeadBitmapUpdateThread threadDataOper(String mobile, int oper, HeadBitmapUpdateThread updateThread) {
        switch (oper) {
            case THREAD_DATA_OPER_GET:
                return mThreads.get(mobile);
            case THREAD_DATA_OPER_PUT:
                return mThreads.put(mobile, updateThread);
            case THREAD_DATA_OPER_REMOVE:
                return mThreads.remove(mobile);
            case THREAD_DATA_OPER_START:
                if (mThreads.containsKey(mobile)) {
                    HeadBitmapUpdateThread task = mThreads.get(mobile);
                    pool.execute(task);
                }
                break;
        }
        return null;
    }

    /**
     * 线程等待 唤醒对象
     */
    public final Object pauseLock = new Object();
    /**
     * 线程是否暂停
     */
    public final AtomicBoolean paused = new AtomicBoolean(false);
}
