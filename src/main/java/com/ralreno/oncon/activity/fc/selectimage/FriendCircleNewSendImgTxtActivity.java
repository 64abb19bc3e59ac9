/*
 * Builds the screen for posting to the friend circle. The user types text, adds images or one
 * video from an album-or-camera popup, reorders tiles or drags them onto a delete strip, and can
 * attach a location. The selection is held in the static AlbumSelectionHolder.selectedList, which
 * other screens also fill; onResume calls refreshImageList to merge new picks and keep a trailing
 * add-button entry. Sending uses background threads: uploadImages uploads the files and passes the
 * server paths to a callback, which calls publishBlog. publishBlog posts the blog and reports
 * through mHandler; on success it notifies registered item-add listeners and closes the screen.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocInfoActivity;
import com.ralreno.oncon.activity.friendcircle.Fc_SetPermissionView;
import com.ralreno.oncon.activity.friendcircle.FriendCircleAddImgAdapter;
import com.ralreno.oncon.activity.friendcircle.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

import unnamed.CircleBlogRequest;
import unnamed.AlbumSelectionHolder;
import unnamed.MediaUtil;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.MediaItem;
import unnamed.PathUtils;
import unnamed.ApiVersions;
import unnamed.ActionPopup;
import unnamed.FcItemAddListener;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.PermissionCallback;
import unnamed.BlogInfo;
import unnamed.NetworkUtils2;
import unnamed.FileTransfer;
import unnamed.VideoUploader;
import unnamed.FileUtils;
import unnamed.AdvertiseImage;
import unnamed.CameraCapture;

/**
 * 描述：朋友圈---发文本（包含图片）界面（新样式）
 */
public class FriendCircleNewSendImgTxtActivity extends BaseActivity {

    /**
     * Message codes handled by mHandler. The background threads in uploadImages and publishBlog
     * post them, so UI updates and finish() run on the thread that created the handler.
     */
    private final static int MSG_SEND_SUCCESS = 0; // 发送，返回成功
    private final static int MSG_SEND_FAILED = 1; // 发送，返回失败
    private final static int MSG_EMPTY_CONTENT = 2; // 发送--内容为空
    private final static int MSG_NETWORK_ERROR = 3; // 网络异常 无法连接
    private final static int MSG_SERVER_ERROR = 4; // 服务器异常
    private static final int MSG_REFRESH_ADAPTER = 5; // 刷新界面


    /**
     * Request code for LocInfoActivity; onActivityResult takes its extras only when the result
     * code is also 10087.
     */
    private static final int REQUEST_LOCATION = 1001;

    private TitleView titleView;// 自定义标题
    private EditText contentEdit; // 说点什么？...
    private RecyclerView recyclerView; // 图片展示
    private FriendCircleAddImgAdapter imgAdapter; // 图片Adapter
    private ItemTouchHelper itemTouchHelper;
    private ActionPopup popupMenu;                                     //图片添加按钮弹出的选择拍照 还是本地相册
    private TextView deleteButton;                                     // 拖动时滑出的删除块

    private LinearLayout otherLayout;// 包含 permissionView位置信息
    private TextView locationText;
    private ImageView locationClearIcon;
    private ImageView locationIcon;
    private Fc_SetPermissionView permissionView; // 朋友圈发送显示控制
    private RelativeLayout contentLayout;//发文本界面的主layout

    /**
     * Server paths collected by the upload callbacks, in the order the callbacks add them.
     * uploadImages compares the list's size with the number of uploads it started. The failure,
     * network-error and server-error messages clear it, so a later send starts empty.
     */
    ArrayList<String> uploadedPaths = new ArrayList<>(); // 记录已上传的图片路径
    /**
     * These stay null or empty until LocInfoActivity returns; publishBlog treats an empty
     * longitude as no location.
     */
    private String longitude, latitude, locationAddr, city, locationName; // 记录位置信息

    /**
     * Recomputed by refreshImageList from AlbumSelectionHolder.isVideoSelected(). When true, no
     * add-button entry is appended, and uploadImages reads the single video from index 0.
     */
    private boolean isVideoMode = false; // 是否处于视频模式

    private NetworkUtils2 sendChecker; // 是否能发送的网络判断
    private CompanyListHelper companyDbHelper;
    private CompanyData primaryCompany;// 主企业

    /**
     * Runs UI work for messages sent from the background threads. Every case except
     * MSG_REFRESH_ADAPTER first calls stopPro to end the progress that onClick started with
     * startPro.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SEND_SUCCESS:
                    stopPro(1);
                    Intent intent = new Intent();

                    // publishBlog fills sentBlog before it sends MSG_SEND_SUCCESS. Every branch
                    // passes sentBlog to the item-add listeners; only the image-mode branch with
                    // the WEIXIN or SINA platform configured also opens Fc_ShareActivity.
                    if (AlbumSelectionHolder.sentBlog != null) {
                        if (isVideoMode) {// 视频模式-跳转至首页
                            dispatchItemAddListeners(AlbumSelectionHolder.sentBlog);
                        } else if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN)
                                .isConfigured() || PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {// 在以下情况跳转到分享界面 -1 服务器配置了微信或微博分享
                            intent.setClass(FriendCircleNewSendImgTxtActivity.this, Fc_ShareActivity.class);
                            // Passes the local path of the first entry in selectedList as the
                            // image to share.
                            intent.putExtra("imagePath", AlbumSelectionHolder.selectedList.get(0).path);
                            intent.putExtra("source_Dynamic", AlbumSelectionHolder.sentBlog);
                            startActivity(intent);
                            dispatchItemAddListeners(AlbumSelectionHolder.sentBlog);
                        } else {// 其他-跳转至首页
                            dispatchItemAddListeners(AlbumSelectionHolder.sentBlog);
                        }
                    }
                    // Empties the shared selection before finishing, so the next time this screen
                    // opens it starts with no items.
                    AlbumSelectionHolder.selectedList.clear();
                    AlbumSelectionHolder.updateState();
                    finish();
                    break;
                case MSG_SEND_FAILED:
                    stopPro(1);
                    // Dropping the collected paths means a retry counts its uploads from zero.
                    uploadedPaths.clear();
                    Object msgObj = msg.obj;
                    if (msgObj != null && msgObj instanceof ApiResult) {
                        ApiResult apiResult = (ApiResult) msgObj;
                        // Shows the server's message when it has one, otherwise the generic
                        // send-failure text.
                        toastToMessage(TextUtils.isEmpty(apiResult.getMessage()) ?
                                getString(R.string.fc_imgtxt_send_fails) : apiResult.getMessage());
                    } else {
                        toastToMessage(R.string.fc_imgtxt_send_fails);
                    }
                    break;

                case MSG_EMPTY_CONTENT:
                    stopPro(1);
                    toastToMessage(R.string.fc_imgtxt_content_cannotnull);
                    break;
                case MSG_NETWORK_ERROR:
                    stopPro(1);
                    uploadedPaths.clear();
                    toastToMessage(R.string.fc_check_network);
                    break;
                case MSG_SERVER_ERROR:
                    stopPro(1);
                    uploadedPaths.clear();
                    toastToMessage(R.string.fc_server_is_bug);
                    break;
                case MSG_REFRESH_ADAPTER:
                    if (null != imgAdapter) {
                        imgAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 从分享活动获取图片数据
     */
    private ArrayList<MediaItem> parseSharedImages() {
        // Returns a list only when the intent carries an ExtraShareData whose result is 23 and
        // whose mime type starts with image/. Each picUrl becomes one MediaItem that carries the
        // shared original flag. Every other case returns null, which setValues treats as nothing
        // shared.
        Intent intent = getIntent();
        ArrayList<MediaItem> mediaItemList = new ArrayList<>();
        ExtraShareData extraShareData = (ExtraShareData) intent.getSerializableExtra("extraShareData");
        if (extraShareData != null) {
            if (extraShareData.result == 23 && !TextUtils.isEmpty(extraShareData.mimeType)) {
                if (extraShareData.mimeType != null && extraShareData.mimeType.startsWith("image/")) {
                    for (String picUrl : extraShareData.picUrls) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.path = picUrl;
                        mediaItem.original = extraShareData.original_isSelected;
                        mediaItemList.add(mediaItem);
                    }
                } else {
                    return null;
                }
                return mediaItemList;
            }
        }
        return null;
    }

    /**
     * 根据图片行数设置下方布局的顶部间距
     */
    private void updateAddImgPadding() {
        // Row count is the item count divided by spanCount, rounded up. For a span count of 4, 10
        // items give 2 with remainder 2, so 3 rows; a result of 4 rows is then capped to 3.
        int ximgNum = imgAdapter.getItemCount() / FriendCircleAddImgAdapter.spanCount;
        ximgNum = (0 == (imgAdapter.getItemCount() % FriendCircleAddImgAdapter.spanCount)) ? ximgNum : ximgNum + 1;
        if (4 == ximgNum) {
            ximgNum = 3;
        }
        // Top padding is the edit box height plus its two margins, plus itemSize for each row and
        // spaceSize between rows, plus the other layout's top margin. This pushes the location and
        // permission block below the grid.
        int tempph = getResources().getDimensionPixelSize(R.dimen.fc_addimg_edit_height)
                + getResources().getDimensionPixelSize(R.dimen.fc_addimg_edit_marginTop)
                + getResources().getDimensionPixelSize(R.dimen.fc_addimg_edit_marginBottom)
                + imgAdapter.itemSize * ximgNum + imgAdapter.spaceSize * (ximgNum - 1)
                + getResources().getDimensionPixelSize(R.dimen.fc_addimg_other_marginTop);
        otherLayout.setPadding(0, tempph, 0, 0);

    }

    /**
     * 刷新
     */
    private void refreshImageList() {
        // 移除末尾的添加按钮条目
        if (AlbumSelectionHolder.selectedList.size() > 0 && AlbumSelectionHolder.selectedList.get(AlbumSelectionHolder.selectedList.size() - 1) != null) {
            // Removes the trailing add-button entry first, so new picks are appended after the
            // real items and the add button can be added back at the end.
            if (MediaItem.ADD_BUTTON_PATH.equals(AlbumSelectionHolder.selectedList.get(AlbumSelectionHolder.selectedList.size() - 1).path)) {
                AlbumSelectionHolder.selectedList.remove(AlbumSelectionHolder.selectedList.size() - 1);
            }
        }
        // Moves the picks made in the album or camera screens into selectedList.
        if (AlbumSelectionHolder.getSelectionCount() > 0) {
            AlbumSelectionHolder.addSelectionTo(AlbumSelectionHolder.selectedList);
        }
        // In video mode no add tile is appended, so the grid offers no way to add more items.
        isVideoMode = AlbumSelectionHolder.isVideoSelected();
        if (!isVideoMode) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.path = MediaItem.ADD_BUTTON_PATH;
            mediaItem.isAddButton = true;
            AlbumSelectionHolder.selectedList.add(mediaItem);
        }
        // State is updated after the list is rebuilt, then the adapter redraws and the padding is
        // fitted to the new row count.
        AlbumSelectionHolder.updateState();
        if (null != imgAdapter) {
            imgAdapter.notifyDataSetChanged();
        }
        updateAddImgPadding();
    }

    /**
     * 放弃发文本消息返回
     */
    public void discardAndExit() {
        // Clears the selection and closes the screen; the draft text in
        // AlbumSelectionHolder.draftContent is not changed here.
        AlbumSelectionHolder.updateState();
        AlbumSelectionHolder.selectedList.clear();
        finish();
    }

    public void initController() {
        sendChecker = new NetworkUtils2(this);

        // The company database is tied to the current account's username. setValues reads the
        // primary company through this helper, so initController must run before setValues.
        companyDbHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
    }

    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        // The grid is as tall as the whole area below the title bar, so it lies under the text box
        // and the other layout; setDragActive brings it to the front only while a tile is being
        // dragged.
        int contentHeight = screenHeight - titleView.getTitleViewHeight();

        contentEdit = (EditText) findViewById(R.id.friendcircle_sendtxt_content);
        recyclerView = (RecyclerView) findViewById(R.id.friendcircle_sendtxt_gridview);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                FriendCircleAddImgAdapter.spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.getLayoutParams().height = contentHeight;
        locationText = findViewById(R.id.fc_set_location_tv);
        locationClearIcon = findViewById(R.id.fc_set_location_clear_iv);
        locationIcon = findViewById(R.id.fc_set_location_iv);
        deleteButton = (TextView) findViewById(R.id.fc_send_del_btn);
        otherLayout = (LinearLayout) findViewById(R.id.fc_sendtxt_other_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);

        popupMenu = new ActionPopup(this);
        popupMenu.addItem(R.string.publish_image, new View.OnClickListener() { //选择图片
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                // The popup is opened only from the add tile, so selectedList ends with that entry
                // here and size minus one is the number of real items. The picker is allowed
                // MAX_SELECT_NUM minus that number; with a limit of 9 and 3 images, 6 more may be
                // picked.
                int needSelectedNumConfig = AlbumSelectionHolder.selectedList.size() - 1;
                Intent intenttoselectmultipleimage = new Intent(FriendCircleNewSendImgTxtActivity.this, FriendCicleSelectImageActivity.class);
                intenttoselectmultipleimage.putExtra("need_select", FriendCicleSelectImageActivity.MAX_SELECT_NUM - needSelectedNumConfig);
                intenttoselectmultipleimage.putExtra("showCamera", false);
                intenttoselectmultipleimage.putExtra("channel", "fc_send");
                // Keeps the typed text in the holder so setValues can put it back when this screen
                // is created again.
                if (null != contentEdit && !StringUtils2.isEmpty(contentEdit.getText().toString())) {
                    AlbumSelectionHolder.draftContent = contentEdit.getText().toString();
                }


                startActivity(intenttoselectmultipleimage);

            }
        }, false);
        popupMenu.addItem(R.string.im_camera, new View.OnClickListener() {  //摄像头
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                // The camera screen opens only after CAMERA permission is granted; if permission
                // is denied, nothing happens.
                DeviceHelper.requestPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String[] grantedPermissions) {
                        Intent intentCamera = new Intent(FriendCircleNewSendImgTxtActivity.this, CameraIMActivity.class);
                        intentCamera.putExtra("isFC", true);
                        // Type 257 is added only when the holder allows a video to be picked.
                        if (AlbumSelectionHolder.allowVideo()) {
                            intentCamera.putExtra("type", 257);
                        }
                        intentCamera.putExtra("channel", "fc_send");
                        if (null != contentEdit && !StringUtils2.isEmpty(contentEdit.getText().toString())) {
                            AlbumSelectionHolder.draftContent = contentEdit.getText().toString();
                        }
                        startActivity(intentCamera);

                    }

                    @Override
                    public void onDenied(String[] deniedPermissions) {

                    }
                }, Manifest.permission.CAMERA);

            }
        }, false);

        // A build-time flag decides whether the location row is shown at all.
        if (AppConfig.SHOW_FC_LOCATION) { // 需要显示地理位置
            findViewById(R.id.fc_set_location_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fc_set_location_ll).setVisibility(View.GONE);
        }

        permissionView = (Fc_SetPermissionView) findViewById(R.id.fc_setpermission);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // For request code 1, the photo at CameraCapture.getPhotoPath() is rewritten in place
            // by createImageThumbnail and appended to selectedList. A missing file shows a
            // camera-failure toast and returns before anything is added.
            if (requestCode == 1) {
                String imagePath = CameraCapture.getPhotoPath();
                File file = new File(imagePath);
                if (file.exists()) {
                    ThumbnailUtils.createImageThumbnail(imagePath, imagePath, 1, false);
                }
                if (!file.exists()) {
                    toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                }
                MediaItem mediaItem = new MediaItem();
                mediaItem.isTakePhoto = true;
                mediaItem.path = imagePath;

                AlbumSelectionHolder.selectedList.add(mediaItem);
                mHandler.sendEmptyMessage(MSG_REFRESH_ADAPTER);
            }

            // Request code 20010 only redraws the grid.
            if (requestCode == 20010) {
                imgAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessage(MSG_REFRESH_ADAPTER);
            }
        }
        // The label joins city and name with a middle dot; city A and name B give A·B, and
        // publishBlog sends the same text as the location content.
        if (resultCode == 10087 && requestCode == REQUEST_LOCATION) {
            longitude = data.getStringExtra("longitude");
            latitude = data.getStringExtra("latitude");
            locationAddr = data.getStringExtra("addr");
            city = data.getStringExtra("city");
            locationName = data.getStringExtra("name");
            updateLocationText(city + "·" + locationName);
        }

        // 接收设置朋友圈可看范围 处理结果
        permissionView.handleTopResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                discardAndExit();
                break;
            case R.id.common_title_TV_right:
                // If canEnterTop() returns false, the send stops here without any message and
                // before progress is shown.
                if (!permissionView.canEnterTop()) {
                    return;
                }
                // Shows progress over the root view; each send outcome that mHandler handles calls
                // stopPro to end it.
                startPro(R.id.friendcircle_sendtxt_root);
                // In image mode the list always holds at least the add-button entry, so even a
                // text-only post takes this branch. uploadImages skips that entry, starts zero
                // uploads and reports success.
                if (AlbumSelectionHolder.selectedList.size() > 0) {
                    uploadImages(new UploadCallback() {
                        @Override
                        public void onUploadResult(ArrayList<String> serverList, boolean isSucess) {
                            if (isSucess) {
                                // Video mode expects the thumbnail URL at index 0 and the video
                                // URL at index 1, in the order the upload callbacks added them.
                                // Index 1 is then removed, so only the thumbnail path is passed as
                                // the image path list.
                                if (isVideoMode) {// 视频模式
                                    JSONArray videoPicJsonArray = new JSONArray();// 视频缩略图url JSON数组
                                    videoPicJsonArray.put(serverList.get(0));// 添加服务器返回的缩略图url
                                    JSONArray videoNameJsonArray = new JSONArray();// 视频文件url JSON数组
                                    videoNameJsonArray.put(serverList.get(1));// 添加服务器返回的视频文件url
                                    serverList.remove(1);
                                    publishBlog(serverList, videoPicJsonArray.toString(), videoNameJsonArray.toString());
                                } else {// 图片模式
                                    // Image mode sends every server path as a JSON array string,
                                    // with an empty video list.
                                    JSONArray picJsonArray = new JSONArray();
                                    for (int i = 0; i < serverList.size(); i++) {
                                        picJsonArray.put(serverList.get(i));
                                        Log.d("imagepath(" + i + ")=" + serverList.get(i));
                                    }
                                    publishBlog(serverList, picJsonArray.toString(), "");
                                }
                            } else {
                                mHandler.sendEmptyMessage(MSG_SEND_FAILED);
                            }

                        }
                    });
                } else {
                    // With no entries at all, publishes text only, with no image or video lists.
                    publishBlog(null, "", "");
                }
                break;
            case R.id.fc_set_location_ll:
                startActivityForResult(new Intent(this, LocInfoActivity.class), REQUEST_LOCATION);
                break;
            case R.id.fc_set_location_clear_iv:
                // Resets the label and every location field; with an empty longitude, publishBlog
                // then sends no location.
                updateLocationText("");
                longitude = "";
                latitude = "";
                locationAddr = "";
                city = "";
                locationName = "";
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once, before any layout is set, when the friend circle is disabled in
        // settings.
        if (!MyApplication.getApplicationInstance().settingsStore.isFriendCircleEnabled()) {
            finish();
            return;
        }
        setContentView(R.layout.fc_activity_friendcircle_sendimgtxt);
        // The order of these calls matters. initController creates companyDbHelper, which
        // setValues reads. initViews finds the views that setValues and setListeners use.
        // setValues creates imgAdapter, which setListeners passes to the touch callback.
        initController();
        initViews();
        setValues();
        setListeners();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the selection and finishes the screen, then still passes the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            discardAndExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after each return from the picker, camera or preview screens, so their picks are
        // merged into the list before the grid is shown.
        refreshImageList();
        permissionView.updateOrgPubText();
    }

    /**
     * 监听注册
     */
    public void setListeners() {
        recyclerView.addOnItemTouchListener(new Fc_SendImg_OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                // A tap on the last position while it holds the add-button entry hides the
                // keyboard and shows the album/camera popup, unless the popup is already showing.
                if (position == AlbumSelectionHolder.selectedList.size() - 1
                        && MediaItem.ADD_BUTTON_PATH.equals(AlbumSelectionHolder.selectedList.get(AlbumSelectionHolder.selectedList.size() - 1).path)) {
                    // 刚开始添加没有打开系统相册选择图片的时候，点的是“选择一张图片”响应
                    hideKeyboard(FriendCircleNewSendImgTxtActivity.this, contentEdit);
                    if (!popupMenu.isShowing()) {
                        popupMenu.showAtLocation((View) findViewById(R.id.friendcircle_sendtxt_root),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return;
                }
                // Any other valid position opens the preview/delete screen. The trailing add
                // button is removed first, so the list and position that are passed cover only
                // real items; onResume adds the button back afterwards.
                if ((AlbumSelectionHolder.selectedList.size()) >= 1 && position < AlbumSelectionHolder.selectedList.size()
                        && AlbumSelectionHolder.selectedList.get(position) != null) {
                    Intent intent = new Intent(getApplicationContext(), Fc_PicPreviewOrDeleteActivity.class);
                    intent.putExtra("position", position);
                    if (AlbumSelectionHolder.selectedList.size() > 1 && AlbumSelectionHolder.selectedList.get(AlbumSelectionHolder.selectedList.size() - 1) != null) {
                        if (MediaItem.ADD_BUTTON_PATH.equals((AlbumSelectionHolder.selectedList.get(AlbumSelectionHolder.selectedList.size() - 1).path))) {
                            AlbumSelectionHolder.selectedList.remove(AlbumSelectionHolder.selectedList.size() - 1);
                        }
                    }
                    intent.putExtra("imagelist", AlbumSelectionHolder.selectedList);
                    intent.putExtra("channel", "preview");
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // The add-button tile cannot be dragged; any other tile starts a drag through
                // itemTouchHelper.
                int position = vh.getAdapterPosition();
                // 添加按钮不能拖动
                if (position == AlbumSelectionHolder.selectedList.size() - 1
                        && MediaItem.ADD_BUTTON_PATH.equals(AlbumSelectionHolder.selectedList.get(AlbumSelectionHolder.selectedList.size() - 1).path)) {
                    return;
                }
                itemTouchHelper.startDrag(vh);
            }
        });

        // The callback works on imgAdapter, which setValues must already have created.
        FC_SendImg_ItemTouchCallBack touchCallBack = new FC_SendImg_ItemTouchCallBack(imgAdapter);

        itemTouchHelper = new ItemTouchHelper(touchCallBack);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        touchCallBack.setListener(new FC_SendImg_ItemTouchCallBack.DragStateListener() {
            @Override
            public void setDeleteZoneActive(boolean isActive) {
                if (isActive) {
                    deleteButton.setBackgroundResource(R.color.fc_addimg_del_s);
                    deleteButton.setText(getResources().getString(R.string.fc_send_delete_tv_s));

                } else {
                    deleteButton.setText(getResources().getString(R.string.fc_send_delete_tv_d));
                    deleteButton.setBackgroundResource(R.color.fc_addimg_del_d);

                }
            }

            @Override
            public void setDragActive(boolean isActive) {

                // During a drag, the delete strip is shown and the grid is raised above the text
                // box. When the drag ends, the text box and the other layout are brought back to
                // the front.
                if (isActive) {
                    deleteButton.setVisibility(View.VISIBLE);
                    recyclerView.bringToFront();
                } else {
                    deleteButton.setVisibility(View.GONE);
                    contentEdit.bringToFront();
                    otherLayout.bringToFront();
                }
            }

            @Override
            public void clearView() {
                // After a drag ends, rebuilds the list so the add button is last again and the
                // padding matches the new row count.
                refreshImageList();
            }
        });
    }

    /**
     * 数据填充和赋值
     */
    public void setValues() {
        // The primary company, if there is one, is the only entry put into companyMap, which
        // publishBlog sends with the post.
        primaryCompany = companyDbHelper.findPrimaryCompany();
        AlbumSelectionHolder.companyMap.clear();
        if (primaryCompany != null) {
            AlbumSelectionHolder.companyMap.put(primaryCompany.enterCode, primaryCompany);
        }

        // Restores text saved by the album or camera handlers.
        String chatContent = AlbumSelectionHolder.draftContent;
        if (!StringUtils2.isEmpty(chatContent)) {
            contentEdit.setText(chatContent);
        }

        ArrayList<MediaItem> sharedImages = parseSharedImages();
        if (sharedImages != null) {
            // Fewer than 9 shared images are all added; otherwise only the first MAX_SELECT_NUM
            // are taken.
            if (sharedImages.size() < 9) {
                AlbumSelectionHolder.selectedList.addAll(sharedImages);
            } else {
                for (int i = 0; i < FriendCicleSelectImageActivity.MAX_SELECT_NUM; i++) {
                    AlbumSelectionHolder.selectedList.add(sharedImages.get(i));
                }
            }
        }
        // The adapter wraps the shared selectedList itself, so changes made through the holder
        // appear after notifyDataSetChanged.
        imgAdapter = new FriendCircleAddImgAdapter(this, AlbumSelectionHolder.selectedList);
        recyclerView.setAdapter(imgAdapter);
    }

    /**
     * 通知注册的监听器，朋友圈数据有新增，刷新首页
     */
    private void dispatchItemAddListeners(BlogInfo blogInfo) {
        try {
            // Calls onItemAdd on each listener registered under LISTENER_FC_ITEM_ADD. Any
            // throwable, including a failed cast for a listener of another type, is logged and
            // stops the remaining calls.
            Iterator iterator = MyApplication.getApplicationInstance().getListeners("LISTENER_FC_ITEM_ADD").iterator();
            while (iterator.hasNext()) {
                ((FcItemAddListener) iterator.next()).onItemAdd(blogInfo);
            }
        } catch (Throwable e) {
            Log.printException(e);
        }
    }

    private void updateLocationText(String locationText) {
        // Empty text restores the default prompt, deselects the label and icon, and hides the
        // clear icon; any other text is shown with both selected and the clear icon visible.
        if (TextUtils.isEmpty(locationText)) {
            this.locationText.setText(R.string.fc_set_location);
            this.locationText.setSelected(false);
            this.locationIcon.setSelected(false);
            locationClearIcon.setVisibility(View.GONE);
        } else {
            this.locationText.setText(locationText);
            this.locationText.setSelected(true);
            this.locationIcon.setSelected(true);
            locationClearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传图片
     */
    public void uploadImages(UploadCallback callback) {

        // The work runs on a new thread, and the callback is invoked on that same thread. That is
        // why the callback's path ends in publishBlog, which reports through mHandler, or in a
        // direct MSG_SEND_FAILED message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // uploadTotal counts the uploads started. Success means uploadedPaths has reached
                // that count by the time the callback is made; for example, three images with two
                // successful uploads give 3 against 2, so the send fails.
                int uploadTotal = 0;
                if (AlbumSelectionHolder.selectedList.size() > 0) {
                    if (isVideoMode) {// 视频
                        // A video counts as two uploads: its thumbnail and the video file.
                        uploadTotal = 2;
                        final boolean original = AlbumSelectionHolder.selectedList.get(0).original;
                        final String thumbnailFilePath = AlbumSelectionHolder.selectedList.get(0).thumbnailPath;
                        // Without a recorded videoPath, the video path is made from the thumbnail
                        // path by replacing Thumbnail with Video and .jpg with .mp4; for example,
                        // /x/Thumbnail/a.jpg becomes /x/Video/a.mp4.
                        final String originalVideoSavePath = TextUtils.isEmpty(AlbumSelectionHolder.selectedList.get(0).videoPath) ? (AlbumSelectionHolder.selectedList.get(0).thumbnailPath.replace("Thumbnail", "Video").replace(".jpg", ".mp4")) : AlbumSelectionHolder.selectedList.get(0).videoPath;

                        // 本地不存在视频缩略图时，从视频中生成
                        if (!new File(thumbnailFilePath).exists()) {
                            // If the thumbnail file is missing, a frame is taken from the video
                            // first so there is something to upload.
                            MediaUtil.extractVideoFrame(originalVideoSavePath, thumbnailFilePath);
                        }

                        new FileTransfer().upload(thumbnailFilePath, original, new FileTransfer.UploadListener() {
                            @Override
                            public void onUploadFinish(boolean result, String serverFilePath) {

                                if (result) {
                                    // Each successful upload also copies the local file into the
                                    // local directory, under a name formed from the server path.
                                    uploadedPaths.add(serverFilePath);
                                    FileUtils.copyFile(thumbnailFilePath, ApiVersions.FC_IMAGE_DIR + serverFilePath, true);
                                }
                            }
                        }, "");
                        final String filePathToUpload;// 待上传的文件

                        // When the original flag is off, the video is first compressed into the
                        // compress-video directory and the compressed file is uploaded instead.
                        if (!original) {// 视频压缩上传
                            filePathToUpload = ThumbnailUtils.createCompressVideo(FriendCircleNewSendImgTxtActivity.this,
                                    originalVideoSavePath, PathUtils.getCompressVideoDir());
                        } else {// 原视频上传
                            filePathToUpload = originalVideoSavePath;

                        }

                        new VideoUploader().upload(filePathToUpload, original, new VideoUploader.UploadListener() {
                            @Override
                            public void onUploadFinish(boolean uploadResult, String url) {
                                if (uploadResult) {
                                    uploadedPaths.add(url);
                                    FileUtils.copyFile(filePathToUpload, ApiVersions.FC_VIDEO_DIR + url, true);
                                }
                            }
                        }, "");

                    } else { // 图片
                        // Every entry is uploaded with its own original flag, except null entries,
                        // entries with a null path and the add-button entry.
                        for (int i = 0; i < AlbumSelectionHolder.selectedList.size(); i++) {
                            if (AlbumSelectionHolder.selectedList.get(i) != null && AlbumSelectionHolder.selectedList.get(i).path != null
                                    && !MediaItem.ADD_BUTTON_PATH.equals(AlbumSelectionHolder.selectedList.get(i).path)) {
                                uploadTotal++;
                                final boolean original = AlbumSelectionHolder.selectedList.get(i).original;
                                final String sourceFilePath = AlbumSelectionHolder.selectedList.get(i).path;
                                new FileTransfer().upload(AlbumSelectionHolder.selectedList.get(i).path, original, new FileTransfer.UploadListener() {
                                    @Override
                                    public void onUploadFinish(boolean result, String serverFilePath) {
                                        if (result) {
                                            uploadedPaths.add(serverFilePath);
                                            FileUtils.copyFile(sourceFilePath, ApiVersions.FC_IMAGE_DIR + serverFilePath, true);
                                        }
                                    }
                                }, "");
                            }
                        }
                    }

                    // The callback receives the uploadedPaths field itself, so changes the
                    // callback makes, such as the video-mode remove, also change this field.
                    callback.onUploadResult(uploadedPaths, uploadTotal == uploadedPaths.size());
                }
            }
        }).start();
    }

    /**
     * 上传结果回调
     */
    public interface UploadCallback {
        /**
         * uploadAllSucess is true when the number of returned paths equals the number of uploads
         * started.
         */
        void onUploadResult(ArrayList<String> chatImagePath, boolean uploadAllSucess);
    }

    /**
     * 发布朋友圈
     */
    public void publishBlog(final ArrayList<String> xjpegReturnPath, final String imagelist, final String videolist) {

        // Runs on a new thread. It checks the network, builds AlbumSelectionHolder.sentBlog from
        // the text, uploaded paths, video list, location and top hours, calls the server, and
        // sends each outcome to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (sendChecker.isNetworkAvailable()) {
                    ApiResult loginUrlResult = null;

                    // 得到编辑框内容
                    String content = contentEdit.getText().toString();

                    // Content counts as empty only when the trimmed text is blank and selectedList
                    // has no entries at all; in image mode the add-button entry keeps the list
                    // from being empty.
                    if (TextUtils.isEmpty(content.trim()) && AlbumSelectionHolder.selectedList.size() <= 0) {
                        mHandler.sendEmptyMessage(MSG_EMPTY_CONTENT);
                    } else {
                        // Each send starts from a fresh BlogInfo, so no fields carry over from an
                        // earlier attempt.
                        AlbumSelectionHolder.sentBlog = null;

                        if (AlbumSelectionHolder.sentBlog == null) {
                            AlbumSelectionHolder.sentBlog = new BlogInfo();
                        }
                        AlbumSelectionHolder.sentBlog.setTopHour(permissionView.topHour);
                        AlbumSelectionHolder.sentBlog.mobile = AccountData.getInstance().getBindphonenumber();
                        AlbumSelectionHolder.sentBlog.content = content.trim();
                        AlbumSelectionHolder.sentBlog.time = String.valueOf(System.currentTimeMillis());

                        // Each non-empty server path becomes one image, using the same value for
                        // its url, thumbnail url and big url.
                        if (xjpegReturnPath != null && xjpegReturnPath.size() > 0) {
                            ArrayList<AdvertiseImage> dyimages = new ArrayList<>();
                            for (int i = 0; i < xjpegReturnPath.size(); i++) {
                                System.out.println("photo_up_suc_list.get(" + i + ")=" + xjpegReturnPath.get(i));
                                AdvertiseImage itemImage = new AdvertiseImage();
                                if (!StringUtils2.isEmpty(xjpegReturnPath.get(i))) {
                                    itemImage.url = xjpegReturnPath.get(i);
                                    itemImage.thumbUrl = xjpegReturnPath.get(i);
                                    itemImage.bigUrl = xjpegReturnPath.get(i);
                                    dyimages.add(itemImage);
                                }
                            }
                            AlbumSelectionHolder.sentBlog.images = dyimages;
                        }

                        if (!TextUtils.isEmpty(videolist)) { // 视频模式
                            AlbumSelectionHolder.sentBlog.videos = videolist;
                        }

                        // An empty longitude means no location was chosen or it was cleared.
                        if (TextUtils.isEmpty(longitude)) {
                            AlbumSelectionHolder.sentBlog.locationInfo = null;
                        } else {
                            AlbumSelectionHolder.sentBlog.locationInfo = new UI_ActivityLocationInfo();
                            AlbumSelectionHolder.sentBlog.locationInfo.latitude = latitude;
                            AlbumSelectionHolder.sentBlog.locationInfo.longitude = longitude;
                            AlbumSelectionHolder.sentBlog.locationInfo.locationContent = city + "·" + locationName;
                            AlbumSelectionHolder.sentBlog.locationInfo.locationImg = "";
                        }

                        // The publish scope comes from the settings store, and the blog type is
                        // fixed to blog.
                        int publishScope = MyApplication.getApplicationInstance().settingsStore.getFcPublishScope();
                        CircleBlogRequest request = new CircleBlogRequest(FriendCircleNewSendImgTxtActivity.this);
                        loginUrlResult = request.publishBlogByVersion(AccountData.getInstance().getBindphonenumber(),
                                content.trim(),
                                StringUtils2.format(imagelist),
                                StringUtils2.format(videolist),
                                publishScope, "blog", "", AlbumSelectionHolder.companyMap, AlbumSelectionHolder.sentBlog.locationInfo,
                                AlbumSelectionHolder.sentBlog.topHour);

                        // A null result or a missing status counts as a server error. A
                        // non-success status passes the result to MSG_SEND_FAILED so its message
                        // can be shown. On success, the returned data, when present, becomes the
                        // blog id.
                        if (loginUrlResult != null && loginUrlResult.getStatus() != null) {
                            if (loginUrlResult.isSuccess()) {
                                if (loginUrlResult.getData() != null) {
                                    AlbumSelectionHolder.sentBlog.id = (String) loginUrlResult.getData();
                                }
                                mHandler.sendEmptyMessage(MSG_SEND_SUCCESS);
                            } else {
                                mHandler.obtainMessage(MSG_SEND_FAILED, loginUrlResult).sendToTarget();
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_SERVER_ERROR);
                        }
                    }
                } else {
                    // Without a network, nothing is sent and the network-error toast is shown.
                    mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        }).start();
    }

}
