/*
 * Shows one user's friend-circle timeline: cached pages are posted at start-up, then network pages
 * replace them, with top posts merged ahead of normal ones and more pages loaded when the list is
 * scrolled to its footer. Worker threads fetch blogs, cover info and follow results and send
 * numbered messages to `handler`, which alone updates `items`, the adapter, the footer and the
 * list header. `page`, `requestTime`, `footerShown` and `loadingMore` are shared between the
 * loaders and the handler and set which page is requested next. The owner can change the cover by
 * picking and cropping an image, which is saved, shown, uploaded and then registered with the
 * server. Visitors can follow or unfollow the user from the header.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.corpimage.CropImage;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionPopup;
import unnamed.ActionSheetDialog;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppController;
import unnamed.AppLifecycleManager;
import unnamed.BlogData;
import unnamed.BlogInfo;
import unnamed.BlogDataComparator;
import unnamed.BlogGroup;
import unnamed.BlogGroupComparator;
import unnamed.BlogListResult;
import unnamed.BlogSender;
import unnamed.CoverInfo;
import unnamed.DeviceInfoProvider;
import unnamed.DomainAdapter;
import unnamed.FileCopier;
import unnamed.FileDownloader;
import unnamed.FriendCircleBase;
import unnamed.FriendCircleClient;
import unnamed.FriendCircleDataProvider;
import unnamed.ClickGuard2;
import unnamed.ImageSaver;
import unnamed.ImageUploader;
import unnamed.PathConfig;
import unnamed.ServiceRegistry;
import unnamed.StringUtils2;
import unnamed.TempPhotoPath;

/**
 * Acts as the list's own scroll listener, so idle scrolls onto the footer drive next-page loading.
 */
public class UI_MyDomainActivity extends BaseActivity implements android.widget.AbsListView.OnScrollListener {

    /**
     * Codes 1 to 9 and 10 to 20 are the `what` values that worker threads send to `handler`; each
     * is handled in `handleMessage`.
     */
    public static final int GET_DATA_OK = 1;
    public static final int GET_DATA_FAILS = 2;
    public static final int RESET_LIST_STATE = 3;
    public static final int GET_DATA_GETMORE_OK = 4;
    public static final int GET_DATA_GETMORE_FAILS = 5;
    public static final int GET_DATA_GETMORE_NOMORE = 6;
    public static final int GET_COVER_OK = 7;
    public static final int GET_COVER_FAIL = 8;
    public static final int GET_COVER_EXCEPTION = 9;
    public TitleView titleView;

    public DomainAdapter adapter;
    public ActionPopup messagePopup;
    public LayoutInflater inflater;
    public View footerView;
    /**
     * Custom list whose header holds the avatar, name, cover background, follow button and
     * follower count; most handler cases update it.
     */
    public DomianListView listView;
    /**
     * Sent as `arg1` by `setValues`; the value 1 stops `GET_DATA_OK` from advancing `page`, so
     * cached data does not move paging on.
     */
    public int loadMode = 1;
    /**
     * True while `footerView` is attached; `onScrollStateChanged` only asks for another page when
     * it is true, so the footer doubles as the "more may exist" flag.
     */
    public boolean footerShown = false;
    /**
     * Keeps a second next-page thread from starting while one is running; the GETMORE_OK,
     * GETMORE_FAILS and GETMORE_NOMORE cases clear it.
     */
    private boolean loadingMore = false;
    /**
     * The adapter is built on this exact list in `setValues`, so it is cleared and refilled in
     * place rather than replaced.
     */
    public ArrayList<BlogGroup> items = new ArrayList<BlogGroup>();
    /**
     * Holds the last batch of groups delivered by `GET_DATA_GETMORE_OK`.
     */
    public ArrayList<BlogGroup> extraItems = new ArrayList<BlogGroup>();
    public DeviceInfoProvider controller;
    /**
     * Set at the start of each first-page load and reused by `loadNextPage`, so every later page
     * is requested with the same timestamp.
     */
    public String requestTime;
    public String domainMobile = "";
    public String domainName = "";
    public String avatarUrl = "";
    public String largeAvatarUrl = "";
    public ActionPopup coverPopup;
    public Bitmap bitmap;
    /**
     * Local file for the new cover; `applyCropResult` and `applyPickedImage` set it,
     * `onActivityResult` saves the bitmap there and `uploadCover` uploads it.
     */
    public String coverPath = "";
    /**
     * URL returned by the upload, which `saveCoverUrl` sends to the server.
     */
    public String coverUrl;
    public static final int GET_COVER = 10;
    public static final int SHOW_COVER = 11;
    public static final int CHANGE_COVER = 12;
    public static final int GET_ATTENTION_STATE = 13;
    public static final int ATTENTION_OK = 14;
    public static final int ATTENTION_FAIL = 15;
    public static final int CANCELATTENTION_OK = 16;
    public static final int CANCELATTENTION_FAIL = 17;
    public static final int MSG_CANCELATTENTION_ERROR = 18;
    public static final int Attention_YET = 19;
    public static final int Attention_ERROR = 20;

    /**
     * Posted first by `loadFirstPage` so the loading state starts on the UI thread before any
     * network work.
     */
    public static final int GET_DATA_FIRST = 0;

    /**
     * Fetches page `page` on a background thread: optional top posts first, then normal posts,
     * combined into one list for `GET_DATA_OK`. Callers set `page` to 1 first.
     */
    private void loadFirstPage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(GET_DATA_FIRST);
                // New timestamp per first-page load; next pages reuse it.
                requestTime = String.valueOf(System.currentTimeMillis());
                ArrayList<BlogGroup> sourceDomainLists = new ArrayList<>();
                // Top groups go in first; final order is set later by the sort in `mergeItems`. A
                // failed or empty top request is ignored and normal posts still load.
                if (AppConstants.showTopBlogs) {
                    //首先获取置顶的朋友圈
                    ApiResult siteDomainResults = loadBlogs(domainMobile, page, requestTime, true, "blog-top");//这个地方返回置顶微博
                    if (siteDomainResults != null && siteDomainResults.isSuccess()) {
                        BlogListResult blogListResult = (BlogListResult) siteDomainResults.getData();
                        sourceDomainLists.addAll(blogListResult.getGroups());
                        Log.d("sourceDomainLists.size()=" + sourceDomainLists.size());
                    }
                }
                //在获取普通朋友圈
                ApiResult apiResult = loadBlogs(domainMobile, page, requestTime, true, "blog");
                // A null result or status sends NOMORE, which only ends loading; a non-success
                // status sends the status string for `GET_DATA_FAILS`.
                if (apiResult != null && apiResult.getStatus() != null) {
                    if (apiResult.isSuccess()) {
                        BlogListResult blogListResult = (BlogListResult) apiResult.getData();
                        sourceDomainLists.addAll(blogListResult.getGroups());
                        Log.d("sourceDomainLists.size()=" + sourceDomainLists.size());
                        Message msg = new Message();
                        msg.what = GET_DATA_OK;
                        // Counts only the normal blogs of this response, not top posts; the
                        // handler adds the footer when this equals `pageSize`, e.g. 30 normal
                        // blogs adds it and 29 does not.
                        msg.arg2 = countItems(blogListResult);
                        msg.obj = sourceDomainLists;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = GET_DATA_FAILS;
                        msg.obj = apiResult.getStatus();
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendEmptyMessage(GET_DATA_GETMORE_NOMORE);
                }
            }
        }).start();

    }

    /**
     * Totals the blogs in every group; a null result gives 0 and groups with null blog lists add
     * nothing.
     */
    private int countItems(BlogListResult blogListResult) {
        int count = 0;
        if (blogListResult != null) {
            for (BlogGroup group : blogListResult.getGroups()) {
                if (group.getBlogs() != null) {
                    count += group.getBlogs().size();
                }
            }
        }
        return count;
    }

    /**
     * 将source中的blogs合并到dest中
     */
    private void mergeItems(List<BlogGroup> dest, ArrayList<BlogGroup> source) {
        if (dest != null && source != null) {
            for (BlogGroup domain : source) {
                BlogGroup localOld = null;
                // Groups with an empty key are dropped along with their blogs, since they cannot
                // be matched.
                if (TextUtils.isEmpty(domain.getGroupKey())) {
                    continue;
                }
                // Linear search for a group in `dest` with the same key; groups in `dest` without
                // a key never match.
                for (BlogGroup domainOld : dest) {
                    if (!TextUtils.isEmpty(domainOld.getGroupKey())) {
                        if (domain.getGroupKey().equals(domainOld.getGroupKey())) {
                            localOld = domainOld;
                            break;
                        }
                    }
                }
                // A new key adds the group itself. A known key appends its blogs and re-sorts
                // them, e.g. "A" with 2 blogs plus "A" with 3 gives one group of 5. A key repeated
                // within `source` merges into the group added earlier.
                if (localOld == null) {
                    dest.add(domain);
                } else {
                    localOld.getBlogs().addAll(domain.getBlogs());
                    Collections.sort(localOld.getBlogs(), new BlogDataComparator());
                }
            }
            // The whole list is re-sorted after every merge, so the order of input groups does not
            // decide display order.
            Collections.sort(dest, new BlogGroupComparator());
        }
    }

    /**
     * Next page to request; reset to 1 on resume and on pull-to-refresh, and raised by the handler
     * after a full page arrives.
     */
    public int page = 1;

    /**
     * Requests the next normal page only when the list already holds at least one full page of
     * blogs and no request is running.
     */
    private void loadNextPage() {
        //判断items里面的blogs个数是否够一页的数量
        int count = 0;
        // This count includes blogs from top groups, since they sit in `items` too.
        for (int i = 0; i < items.size(); i++) {
            BlogGroup blogGroup = items.get(i);
            if (blogGroup != null && blogGroup.getBlogs() != null) {
                count += blogGroup.getBlogs().size();
            }
        }
        if (count >= pageSize && !loadingMore) {
            loadingMore = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // `page` was already advanced by the handler after the previous full page, so
                    // this fetches the following one.
                    ApiResult apiResult = loadBlogs(domainMobile, page, requestTime, true, "blog");
                    if (apiResult != null && apiResult.getStatus() != null) {
                        if (apiResult.isSuccess()) {
                            BlogListResult blogListResult = (BlogListResult) apiResult.getData();
                            Message msg = new Message();
                            msg.what = GET_DATA_GETMORE_OK;
                            // These groups are later appended as they are, without `mergeItems` or
                            // re-sorting.
                            msg.obj = blogListResult.getGroups();
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = GET_DATA_GETMORE_FAILS;
                            msg.obj = apiResult.getStatus();
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(GET_DATA_GETMORE_NOMORE);
                    }
                }
            }).start();
        }
    }

    /**
     * 请求回调
     */
    public Handler handler = new Handler() {
        // Runs on the thread that built the activity, the main thread, so all list, adapter and
        // dialog changes happen here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_FIRST:
                    startLoadingAnim();
                    break;
                case GET_DATA_OK:
                    ArrayList<BlogGroup> blogGroups = (ArrayList<BlogGroup>) msg.obj;
                    if (blogGroups != null) {
                        // The footer is removed before refilling so that `addFooter` below does
                        // not attach it a second time.
                        if (footerShown) {
                            removeFooter(listView);
                        }
                        items.clear();
                        mergeItems(items, blogGroups);
                        refreshAdapter();
                        // Network loads leave `arg1` at 0, so `page` goes 1→2; the cached post
                        // from `setValues` sets `arg1` to 1, so `page` stays 1 and the network
                        // load requests page 1.
                        if (msg.arg2 == pageSize) {
                            addFooter(listView);
                            if (msg.arg1 != 1) {
                                page++;
                            }
                        }
                    } else {
                        // A null list from the message leaves `items` unchanged and only shows the
                        // toast.
                        toastToMessage(R.string.fc_getdata_nothing);
                    }
                    endLoadingAnim();
                    break;
                case GET_DATA_FAILS:
                    endLoadingAnim();
                    // Only the loading state is ended; the status is read but not shown.
                    String msgString = (String) msg.obj;
                    break;
                case GET_DATA_GETMORE_OK:
                    loadingMore = false;
                    extraItems = (ArrayList<BlogGroup>) msg.obj;//设置extraItems
                    // The footer comes off on every next-page result and goes back only after a
                    // full page. For example, 30 blogs re-add it and raise `page`, while 12 leave
                    // it off, so scrolling stops loading more.
                    removeFooter(listView);
                    if (extraItems != null) {
                        items.addAll(extraItems);
                        refreshAdapter();
                        int count = 0;
                        for (int j = 0; j < extraItems.size(); j++) {
                            BlogGroup blogGroup = extraItems.get(j);
                            if (blogGroup != null && blogGroup.getBlogs() != null) {
                                count += blogGroup.getBlogs().size();
                            }
                        }
                        if (count == pageSize) {
                            addFooter(listView);
                            page++;
                        }
                    } else {
                        toastToMessage(R.string.fc_getdata_nomore);
                    }
                    break;

                case GET_DATA_GETMORE_FAILS:
                    loadingMore = false;
                    String str = (String) msg.obj;
                    if (!TextUtils.isEmpty(str)) {
                        // A non-empty status is appended to the message after the error-code text.
                        String stringCode = getString(R.string.fc_getdata_fails_ec);
                        toastToMessage(stringCode + str);
                    } else {
                        toastToMessage(R.string.fc_getdata_fails);
                    }
                    break;

                case GET_DATA_GETMORE_NOMORE:
                    // Also reached when a first-page load gets no usable result, which is why it
                    // ends the loading state.
                    loadingMore = false;
                    endLoadingAnim();
                    break;

                case RESET_LIST_STATE:
                    // Sent by `saveCoverUrl` when offline, to return the list header to its normal
                    // state.
                    listView.setRefreshState(DomianListView.RefreshState.LV_NORMAL);
                    break;
                case GET_COVER:
                    CoverInfo backgroundRes = (CoverInfo) msg.obj;
                    if (backgroundRes != null) {
                        // The file name must be non-empty and resolve inside both the cover and
                        // download folders, so names with path parts that step out of either
                        // folder are skipped.
                        if (!TextUtils.isEmpty(backgroundRes.fileName)
                                && isWithinDir(PathConfig.COVER_DIR, backgroundRes.fileName)
                                && isWithinDir(PathConfig.DOWNLOAD_DIR, backgroundRes.fileName)) {
                            // A cover already in the cover folder is shown at once. Otherwise it
                            // is downloaded, copied into the cover folder and then shown; a failed
                            // download shows nothing.
                            if (!new File(PathConfig.COVER_DIR + backgroundRes.fileName).exists()) {
                                new ImageUploader().download(AppConstants.FILE_DOWNLOAD_URL + backgroundRes.fileName, PathConfig.DOWNLOAD_DIR + backgroundRes.fileName, new ImageUploader.DownloadFinishListener() {

                                    @Override
                                    public void onDownloadFinish(boolean result, String path) {
                                        if (result) {
                                            FileDownloader.copyFile(UI_MyDomainActivity.this, PathConfig.DOWNLOAD_DIR + backgroundRes.fileName,
                                                    PathConfig.COVER_DIR + backgroundRes.fileName);
                                            // Goes back through the handler so `setBackgroud` runs
                                            // in `handleMessage`, whatever thread the listener was
                                            // called on.
                                            handler.obtainMessage(SHOW_COVER, PathConfig.COVER_DIR + backgroundRes.fileName).sendToTarget();
                                        }
                                    }
                                });
                            } else {
                                handler.obtainMessage(SHOW_COVER, PathConfig.COVER_DIR + backgroundRes.fileName).sendToTarget();
                            }
                        }
                    }
                    break;
                case SHOW_COVER:
                    String path = (String) msg.obj;
                    listView.setBackgroud(path);
                    break;
                // Results of `saveCoverUrl` need no UI change, since the new cover was already
                // shown locally.
                case GET_COVER_OK:
                    break;
                case GET_COVER_FAIL:
                    break;
                case GET_COVER_EXCEPTION:
                    break;

                case GET_ATTENTION_STATE: // 获取是否关注
                    ApiResult apirslt = (ApiResult) msg.obj;
                    try {
                        // Only a status of "0" reveals the follow button; the data "0" means not
                        // following, any other value means following. Bad casts or a null result
                        // are caught and logged.
                        if ("0".equals(apirslt.getStatus())) {
                            listView.attentionView.setVisibility(View.VISIBLE);
                            if ("0".equals((String) apirslt.getData())) {
                                listView.setAttention(false);
                            } else {
                                listView.setAttention(true);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(e);
                    }
                    break;
                case ATTENTION_OK:
                    listView.setAttention(true);
                    // Reloads the follower count after the change and closes the progress dialog
                    // opened by the follow click.
                    listView.followNumView.loadFollowNum(domainMobile);
                    hideProgressDialog();
                    break;
                case ATTENTION_FAIL:
                    toastToMessage(R.string.attention_add_fail);
                    break;
                case CANCELATTENTION_OK:
                    listView.setAttention(false);
                    listView.followNumView.loadFollowNum(domainMobile);
                    hideProgressDialog();
                    break;
                case CANCELATTENTION_FAIL:
                    hideProgressDialog();
                    toastToMessage(getString(R.string.cancel_attention) + getString(R.string.fail));
                    break;

                case MSG_CANCELATTENTION_ERROR:
                    hideProgressDialog();
                    String errorCode = (String) msg.obj;
                    // Appends the server's result code to the message when one was returned.
                    if (!StringUtils2.isEmpty(errorCode)) {
                        toastToMessage(getString(R.string.cancel_attention)
                                + getString(R.string.fail) + " 错误码：" + errorCode);
                    } else {
                        toastToMessage(getString(R.string.cancel_attention)
                                + getString(R.string.fail));
                    }
                    break;
                case Attention_YET:
                    // The "14001" result of a follow request lands here and is shown as followed,
                    // plus a toast.
                    listView.setAttention(true);
                    listView.followNumView.loadFollowNum(domainMobile);
                    hideProgressDialog();
                    toastToMessage(R.string.attentioned_suc);
                    break;
                case Attention_ERROR:
                    String errorids = (String) msg.obj;
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(errorids)) {
                        toastToMessage(getString(R.string.attention_add_fail) + " 错误码：" + errorids);
                    } else {
                        toastToMessage(R.string.attention_add_fail);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Page size for normal blogs; `topPageSize` applies to every other type.
     */
    public int pageSize = 30;
    public int topPageSize = 100;

    private int pageSizeFor(String blogType) {
        // "blog" gives 30; any other type, such as "blog-top", gives 100.
        return "blog".equals(blogType) ? pageSize : topPageSize;
    }

    /**
     * Returns a result for one page and one type, falling back to the local cache. When
     * controller.isNetworkAvailable() is true and either there is no cache or download is
     * requested, the network is tried. A fresh result is written to the cache under cacheKey. A
     * missing or failed response falls back to the cache instead. Cache-only paths report status
     * "0" if a cached entry exists and "1" otherwise.
     */
    public ApiResult loadBlogs(String userId, int page, String requestTime, boolean download, String blogType) {
        // The key is built from the `domainMobile` field while the request uses `userId`; every
        // caller here passes `domainMobile` as both.
        String cacheKey = buildCacheKey(domainMobile, page, blogType);
        ApiResult apiResult = new ApiResult();
        if (controller.isNetworkAvailable()) {
            // Every caller in this file passes `download` true, so with a network the server is
            // always tried first.
            if (!ServiceRegistry.hasCached(cacheKey, MyApplication.getApplicationInstance()) || download) {
                try {
                    int groupCount = pageSizeFor(blogType);
                    apiResult = new BlogSender(UI_MyDomainActivity.this)
                            .getMyBlogs(userId, String.valueOf(page), requestTime, groupCount, blogType);
                    // Only a non-null result is cached, replacing any earlier entry under the key.
                    BlogListResult myBlogsResult = (BlogListResult) apiResult.getData();
                    if (null != myBlogsResult) {
                        myBlogsResult.setCacheKey(cacheKey);
                        ServiceRegistry.putCached(myBlogsResult, cacheKey, MyApplication.getApplicationInstance());
                    } else {
                        // An empty response is replaced with the cached page, and the status is
                        // rewritten so callers treat cached data as success.
                        BlogListResult oldResult = (BlogListResult) ServiceRegistry.getCached(cacheKey, MyApplication.getApplicationInstance());
                        // Fallback data is stored as the result object, like the network path.
                        // Callers cast getData() to BlogListResult.
                        apiResult.setData(oldResult);
                        if (oldResult != null) {
                            apiResult.setStatus("0");
                        } else {
                            apiResult.setStatus("1");
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the request gets the same cache fallback as an empty
                    // response.
                    BlogListResult oldResult = (BlogListResult) ServiceRegistry.getCached(cacheKey, MyApplication.getApplicationInstance());
                    apiResult.setData(oldResult);
                    if (oldResult != null) {
                        apiResult.setStatus("0");
                    } else {
                        apiResult.setStatus("1");
                    }
                }
            } else {
                // Cache-only branch: the entry is returned as it is, and status "1" marks a cache
                // miss.
                BlogListResult myBlogsResult = (BlogListResult) ServiceRegistry.getCached(cacheKey, MyApplication.getApplicationInstance());
                apiResult.setData(myBlogsResult);
                if (myBlogsResult != null) {
                    apiResult.setStatus("0");
                } else {
                    apiResult.setStatus("1");
                }
            }
        } else {
            // Offline also reads only the cache, so a page cached earlier is still shown without a
            // network.
            BlogListResult myBlogsResult = (BlogListResult) ServiceRegistry.getCached(cacheKey, MyApplication.getApplicationInstance());
            apiResult.setData(myBlogsResult);
            if (myBlogsResult != null) {
                apiResult.setStatus("0");
            } else {
                apiResult.setStatus("1");
            }
        }
        return apiResult;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. For example, dir "/a/covers/" with
     * name "../x.jpg" gives "/a/x.jpg", which fails. The length check rejects names that resolve
     * to the folder itself, and IO errors count as outside.
     */
    private static boolean isWithinDir(String dir, String name) {
        try {
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(dir + name).getCanonicalPath();
            String prefix = basePath;
            // Adds the trailing separator so "/a/covers2/x" is not accepted for "/a/covers/".
            if ((dir.endsWith(File.separator) || dir.endsWith("/")) && !basePath.endsWith(File.separator)) {
                prefix = basePath + File.separator;
            }
            return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    private String buildCacheKey(String userId, int page, String blogType) {
        // For user "u1", page 2: type "blog" gives "u1_2_domain", and "blog-top" gives
        // "blog-top_u1_2_domain".
        String prefiex = "blog".equals(blogType) ? "" : blogType + "_";
        return prefiex + userId + "_" + page + "_domain";
    }

    private void refreshAdapter() {
        // The adapter is null until `setValues` runs.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void initFooterView() {
        // 给listview准备底部视图
        inflater = LayoutInflater.from(this);
        // Inflated once and reused, because `addFooter` and `removeFooter` attach and detach this
        // same view.
        footerView = inflater.inflate(R.layout.friendcircle_footerview, null);

    }

    /**
     * Put into effect by `GET_DATA_FIRST`; the OK, FAILS and NOMORE first-load paths call
     * `endLoadingAnim`.
     */
    public void startLoadingAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_sync_msg);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        listView.setRefreshState(DomianListView.RefreshState.LV_LOADING);
    }

    public void endLoadingAnim() {
        listView.setRefreshState(DomianListView.RefreshState.LV_NORMAL);
    }

    public void initContentView() {
        setContentView(R.layout.fc_activity_friendcircle_domain);
    }

    /**
     * Registers `coverUrl` as the signed-in user's cover, keyed by the bound phone number rather
     * than `domainMobile`. Offline, it only resets the list state.
     */
    public void saveCoverUrl() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 修改后台的封面地址
                if (controller.isNetworkAvailable()) {
                    ApiResult apiResult = new FriendCircleClient(UI_MyDomainActivity.this, new FriendCircleBase.Callback() {

                        @Override
                        public void onError() {
                            Log.e("friendcircle", "every exception for network or server");
                        }
                    }).upsertCover(AccountData.getInstance().getBindphonenumber(), coverUrl);
                    if (apiResult != null && apiResult.getStatus() != null) {
                        if (apiResult.isSuccess()) {
                            handler.obtainMessage(GET_COVER_OK, coverPath).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(GET_COVER_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(GET_COVER_EXCEPTION);
                    }
                } else {
                    handler.sendEmptyMessage(RESET_LIST_STATE);
                }
            }
        }).start();

    }

    /**
     * Asks the server for the shown user's cover on a background thread; only a successful result
     * reaches the handler as `GET_COVER`, and failures are silent.
     */
    public void loadBackgroundInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (controller.isNetworkAvailable()) {
                    ApiResult apiResult = new FriendCircleClient(UI_MyDomainActivity.this, new FriendCircleBase.Callback() {

                        @Override
                        public void onError() {
                            Log.e("friendcircle", "every exception for network or server");
                        }
                    }).getCover(domainMobile);
                    if (apiResult != null) {
                        if (apiResult.getStatus() != null) {
                            if (apiResult.isSuccess()) {
                                Message msg = new Message();
                                msg.what = GET_COVER;
                                msg.obj = apiResult.getData();
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * `loadBackgroundInfo` and `loadBlogs` use `controller`, so `onCreate` creates it before
     * `setValues` starts any loading.
     */
    public void initController() {
        controller = new DeviceInfoProvider(this);
    }

    /**
     * Reads the user from the launch extras, where each missing key becomes "", so the `equals`
     * checks later do not see an unset field.
     */
    public void initViews() {
        listView = findViewById(R.id.domian_listview);
        titleView = findViewById(R.id.title);
        initFooterView();
        // 获取传递过来的用户信息
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            domainMobile = bundle.containsKey("domain_mobile") ? bundle.getString("domain_mobile")
                    : "";
            domainName = bundle.containsKey("domain_name") ? bundle.getString("domain_name") : "";
            avatarUrl = bundle.containsKey("avatar_url") ? bundle.getString("avatar_url") : "";
            largeAvatarUrl = bundle.containsKey("large_avatar_url") ? bundle.getString("large_avatar_url") : "";
        }
        // 设置头像
        listView.setupHeader(this, domainMobile, domainName, avatarUrl);
        listView.largeAvatarUrl = largeAvatarUrl;
        // 判断是否是自己
        if (domainMobile.equals(AccountData.getInstance().getBindphonenumber())) {
            titleView.setRightImg(R.drawable.ic_scan);
        }
        //添加 右菜单
        messagePopup = new ActionPopup(this);
        messagePopup.addItem(R.string.msg_list, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showProgressDialog(R.string.wait, true);
                // The work runs off the UI thread; the dialog is closed via `runOnUiThread` in
                // `finally`, whether the launch succeeds or fails.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            FriendCircleDataProvider.setController(new AppController(UI_MyDomainActivity.this));
                            Intent intentMessage = new Intent(UI_MyDomainActivity.this,
                                    FriendCircleMessageActivity.class);
                            intentMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentMessage.putExtra("showFoot", false);// 不需要显示底部tab的标识
                            intentMessage.putExtra("FROM", "FROM_MYDOMAIN");// 传递来源
                            // Passes the ids of blogs marked `selected` in `items`.
                            intentMessage.putExtra("TOPIDS", collectSelectedIds());
                            startActivity(intentMessage);
                        } catch (Exception e) {
                            Log.e(e);
                        } finally {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                }
                            });
                        }
                    }
                }.start();
                messagePopup.dismiss();
            }
        }, false);
        coverPopup = new ActionPopup(this);
        coverPopup.addItem(R.string.fc_change_cover, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(
                        UI_MyDomainActivity.this,
                        FriendCicleSelectImageActivity.class);
                in.putExtra("channel", "friend_circle_cover");
                in.putExtra("need_select", 1);
                // 20010 is the request code `onActivityResult` checks for the selected cover
                // image.
                startActivityForResult(in, 20010);

                coverPopup.dismiss();
            }
        }, false);
    }

    /**
     * With data, request 20010 decodes the crop, saves it to `coverPath`, shows it and uploads it,
     * then `saveCoverUrl` registers the URL. Without data, the camera capture is decoded and sent
     * to cropping, unless `CropImage.discarded` is set, which is then cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (intent != null) {
                switch (requestCode) {
                    case 20010:
                        applyCropResult(intent);//处理图片
                        // 保存封面到本地
                        ClickGuard2.saveBitmap(coverPath, bitmap);
                        if (new File(coverPath).exists()) {
                            // 显示新的封面
                            listView.setBackgroud(coverPath);
                            // The bitmap is recycled once its file is shown, since the cover now
                            // loads from `coverPath`.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                        uploadCover(new UploadCallback() {

                            @Override
                            public void onUploadResult(String result) {
                                if (!TextUtils.isEmpty(result)) {
                                    coverUrl = result;
                                    saveCoverUrl();
                                }
                            }
                        });
                    default:
                        break;
                }
            } else {

                // This branch runs for any request code that returns no intent.
                if (!CropImage.discarded) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = BitmapFactory.decodeFile(ActionSheetDialog.getCapturePath());
                    TempPhotoPath.cropBitmap(UI_MyDomainActivity.this, bitmap, 5, 3, 500, 300);
                } else {
                    CropImage.discarded = false;
                }

            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Order matters: views must exist before `setValues` fills them and before `setListeners`
     * attaches to them.
     */
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initContentView();
        initController();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 from the network, replacing the cached page that `setValues`
        // posted.
        page = 1;
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the decoded cover bitmap if one is still held.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void setListeners() {

        listView.setOnScrollListener(this);
        //点击背景换图
        listView.setBackgroundListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是不是自己的动态
                if (domainMobile.equals(AccountData.getInstance().getBindphonenumber())) {
                    if (null != coverPopup) {
                        coverPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                0, 0);
                    }
                }
            }
        });

        //处理下拉刷新
        listView.setOnRefreshListener(new DomianListView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, as `onResume` does.
                page = 1;
                loadFirstPage();

            }
        });
        titleView.setLeftImageOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        //点击标题栏右侧图标
        titleView.setRightImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null != messagePopup) {
                    messagePopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0, 0);
                }

            }
        });
        // 点击关注
        listView.attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current follow state picks both the dialog text and, on the worker thread,
                // whether to unfollow or follow.
                if (listView.attention) {//已关注，执行取消关注
                    showProgressDialog(R.string.attention_canceling, true);
                } else {
                    showProgressDialog(R.string.attention_adding, true);
                }
                new Thread(new Runnable() {
                    public void run() {
                        JSONObject json = null;
                        try {
                            if (listView.attention) {//已关注，执行取消关注

                                json = new FriendCircleClient(UI_MyDomainActivity.this, new FriendCircleBase.Callback() {

                                    @Override
                                    public void onError() {
                                        Log.e("friendcircle", "every exception for network or server");
                                    }
                                }).cancelFollowRaw(AccountData.getInstance().getBindphonenumber(), domainMobile);
                                if (json != null) {
                                    // The outcome comes from `response.result`; "0" is success and
                                    // also sends a local broadcast so other screens can refresh
                                    // their follow lists.
                                    String result = json.getJSONObject("response").getString("result");
                                    if ("0".equals(result)) {
                                        // 发送广播说明关注发生变化
                                        Intent broadcast = new Intent("ONCON_MYATTENTION_CHANGEED");
                                        AppLifecycleManager.sendLocalBroadcast(MyApplication.getApplicationInstance(), broadcast);
                                        handler.sendEmptyMessage(CANCELATTENTION_OK);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = MSG_CANCELATTENTION_ERROR;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    handler.sendEmptyMessage(CANCELATTENTION_FAIL);
                                }
                            } else {//加关注
                                json = new FriendCircleClient(UI_MyDomainActivity.this, new FriendCircleBase.Callback() {

                                    @Override
                                    public void onError() {
                                        Log.e("friendcircle", "every exception for network or server");
                                    }
                                }).followUserRaw(AccountData.getInstance().getBindphonenumber(), domainMobile);
                                if (json != null) {
                                    String result = json.getJSONObject("response").getString("result");
                                    if ("0".equals(result)) {
                                        // 发送广播说明关注发生变化
                                        Intent broadcast = new Intent("ONCON_MYATTENTION_CHANGEED");
                                        AppLifecycleManager.sendLocalBroadcast(
                                                MyApplication.getApplicationInstance(), broadcast);
                                        handler.sendEmptyMessage(ATTENTION_OK);
                                    } else if ("14001".equals(result)) {//已经关注
                                        handler.sendEmptyMessage(Attention_YET);
                                    } else {// 其他错误码
                                        Message msg = new Message();
                                        msg.what = Attention_ERROR;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    handler.sendEmptyMessage(ATTENTION_FAIL);
                                }
                            }
                        } catch (Exception e) {
                            // JSON errors and thrown network errors are caught and printed here,
                            // and no handler message is sent for them.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detaches the shared footer and clears `footerShown`, which stops further next-page requests
     * until it is added again.
     */
    @Override

    public void removeFooter(ListView listView) {
        if (listView != null) {
            listView.removeFooterView(footerView);
            footerShown = false;
        }
    }

    @Override
    public void addFooter(ListView listView) {
        if (listView != null) {
            listView.addFooterView(footerView);
            footerShown = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Passes the first visible position to the list on every scroll.
        listView.setFirstItemIndex(firstVisibleItem);

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // `getCount` includes header and footer views, so this holds when the footer is the last
        // visible row and scrolling has stopped.
        if (footerShown && view.getLastVisiblePosition() == view.getCount() - 1
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadNextPage();
        }
    }

    /**
     * Titles the screen, binds the adapter to `items` and, when a user is set, posts cached page-1
     * data at once as `GET_DATA_OK` with `arg1` = `loadMode` before network data arrives.
     */
    public void setValues() {
        if (domainMobile.equals(AccountData.getInstance().getBindphonenumber())) {
            titleView.setTitle(getString(R.string.fc_myowndomain));
        } else {
            // Uses the name shown in the list header, which `initViews` filled from the extras.
            titleView.setTitle(listView.userNameView.getText()
                    .toString());
        }
        adapter = new DomainAdapter(this, this.items);
        adapter.avatarUrl = avatarUrl;
        listView.setAdapter(adapter);
        if (!StringUtils2.isEmpty(domainMobile)) {
            List<BlogGroup> cacheGroups = new ArrayList<>();
            if (AppConstants.showTopBlogs) {
                //首先获取置顶的朋友圈
                BlogListResult topBlogsCache = (BlogListResult) ServiceRegistry.getCached(buildCacheKey(domainMobile, page, "blog-top"), MyApplication.getApplicationInstance());
                if (topBlogsCache != null) {
                    cacheGroups.addAll(topBlogsCache.getGroups());
                }
            }
            //在获取普通朋友圈
            BlogListResult blogsCache = (BlogListResult) ServiceRegistry.getCached(buildCacheKey(domainMobile, page, "blog"), MyApplication.getApplicationInstance());
            if (blogsCache != null) {
                cacheGroups.addAll(blogsCache.getGroups());
            }
            Message msg = new Message();
            msg.what = GET_DATA_OK;
            msg.arg1 = loadMode;
            // The footer test uses only the cached normal blogs, so 30 cached blogs show the
            // footer before any network result.
            msg.arg2 = countItems(blogsCache);
            msg.obj = cacheGroups;
            handler.sendMessage(msg);
        }
        loadBackgroundInfo();

    }

    private void showSoftInput(View view) {
        ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
    }

    private void hideSoftInput(View view) {
        ((InputMethodManager) view.getContext().getSystemService("input_method"))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Uploads `coverPath` on a background thread; the callback runs only for a successful upload
     * with a non-empty URL, and a failure is silent.
     */
    public void uploadCover(final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageUploader uploader = new ImageUploader();
                uploader.uploadFileWithCallback(coverPath, true, new ImageUploader.UploadFinishListener() {
                    @Override
                    public void onUploadFinish(boolean result, String url) {
                        if (result && !TextUtils.isEmpty(url)) {
                            callback.onUploadResult(url);
                        }
                    }
                }, "");
            }
        }).start();
    }

    public interface UploadCallback {
        void onUploadResult(String url);
    }

    /**
     * Recycles the previous bitmap, then decodes the cropped file from the result's output Uri.
     * `coverPath` becomes the base path plus the current millisecond time and the crop's
     * extension. With no Uri, `bitmap` is null and `coverPath` is unchanged.
     */
    public void applyCropResult(Intent intent) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Uri resultUri = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            if (resultUri == null) {
                bitmap = null;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                File cropImageFile = new File(resultUri.getPath());
                String extensionName = FileCopier.getExtension(cropImageFile.getName());
                coverPath = AppConfig.getBasePath() + System.currentTimeMillis() + "." + extensionName;
                bitmap = BitmapFactory.decodeFile(cropImageFile.getAbsolutePath(), options);
            }
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
            toastToMessage(R.string.read_photo_fail);
        }

    }

    /**
     * Without a data Uri, the bitmap comes from the "data" extra. Otherwise it is decoded from the
     * content stream and `coverPath` gets the fixed name "temp_currentCover" with the source
     * extension, so repeated picks overwrite the same file.
     */
    public void applyPickedImage(Intent intent) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Uri uri = intent.getData();
            if (uri == null) {
                Bundle extras = intent.getExtras();
                bitmap = (Bitmap) extras.get("data");
            } else {
                ContentResolver cr = getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                File f = new File(uri.getPath());
                String extension = FileCopier.getExtension(f.getName());
                coverPath = AppConfig.getBasePath() + "temp_currentCover." + extension;
                bitmap = BitmapFactory.decodeStream(
                        cr.openInputStream(uri), null, options);
            }
        } catch (Exception e) {
            Log.e(e);
            toastToMessage(R.string.read_photo_fail);
        }
    }

    public interface ItemActionListener {
        void onItemAction(BlogData item);
    }

    /**
     * Gathers the ids of blogs marked `selected` across every group, in list order, for the
     * message screen's "TOPIDS" extra.
     */
    private ArrayList<String> collectSelectedIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (BlogGroup domain : items) {
            for (BlogInfo data : domain.getBlogs()) {
                if (data.selected) {
                    ids.add(data.id);
                }
            }
        }
        return ids;
    }

}
