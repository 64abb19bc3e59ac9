/*
 * Shows a grid of captured media from which the user picks entries, then hands the choice back
 * either to the calling activity or, when opened by the web front end, to GetVideo. Selections
 * arrive through onSelectionChanged and are kept in the shared static
 * CameraResultHolder.selectedPaths, which the confirm button reads and which back, or a front-end
 * confirm, resets to null. In front-end mode the chosen thumbnail path is mapped to its video path
 * and then either returned as a local path or uploaded on a background thread by uploadFile, whose
 * listener reports the URL stored in videoPath. Tapping a grid cell without a tag requests
 * permissions and opens the capture screen; a tagged cell opens the item viewer for that path.
 */
package com.ralreno.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.linj.album.view.AlbumGridView;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetVideo;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.api.core.util.fastdfs.FastData;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.CameraResultHolder;
import unnamed.Constants;
import unnamed.DeviceHelper;
import unnamed.FileUtils;
import unnamed.HeaderLayout;
import unnamed.PermissionCallback;
import unnamed.StringUtils2;

public class AlbumAty extends BaseActivity implements View.OnClickListener,
        AlbumGridView.OnSelectCallback {

    public AlbumGridView albumGrid;
    public TextView selectionEntry;
    public TextView leaveSelection;
    public TextView selectAllText;
    public TextView selectCounter;
    public Button deleteButton;
    public Button moveButton;
    public ImageView backButton;
    /**
     * Maximum number of entries the grid lets the user select; it is handed to the grid in
     * onResume and shown in the limit toast, and this class never changes it from 1.
     */
    public int selectLimit = 1;
    public boolean jsMode;// 从前端跳转过来
    public boolean willUpload;// 从前端跳转过来并且是否上传至文件服务器
    /**
     * Download URL of the uploaded video, written by the upload thread in uploadFile and read
     * there to decide success; it stays null or empty until a video upload returns an id longer
     * than 12 characters.
     */
    public String videoPath;
    public static final int MSG_LIMIT_NUM = 0;
    /**
     * Capture type forwarded to CameraIMActivity; 257 asks only for the camera permission, any
     * other value also for audio. onCreate replaces it with the intent's "type" extra, defaulting
     * to 259.
     */
    public int mediaType = 259;

    /**
     * Built while the activity is constructed, so it handles messages on that thread's looper;
     * MSG_LIMIT_NUM fills the limit string's format with selectLimit, e.g. a limit of 1 puts 1
     * into the text.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息

            if (msg.what == MSG_LIMIT_NUM) {
                String message = String.format(getResources().getString(
                        R.string.fc_message_limit_num_video), selectLimit);
                toastToMessage(message);
            }
        }
    };

    // 进入选择模式
    private void enterSelectionMode() {
        // Turns the grid editable, swaps the navigation header for the selection header, shows the
        // bottom bar and starts with delete and move disabled.
        albumGrid.setEditable(true, this);
        selectAllText.setText(getResources().getString(
                R.string.album_phoot_select_all));
        deleteButton.setEnabled(false);
        moveButton.setEnabled(false);
        findViewById(R.id.header_bar_navi).setVisibility(View.GONE);
        findViewById(R.id.header_bar_select).setVisibility(View.VISIBLE);
        findViewById(R.id.album_bottom_bar).setVisibility(View.VISIBLE);
    }

    /**
     * Asks before deleting; on confirm every selected path is removed through FileUtils, a failed
     * deletion is only logged, and the grid then reloads its .jpg entries so removed cells
     * disappear.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要要删除?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        Set<String> files = albumGrid.getSelectedItems();
                        for (String file : files) {
                            if (!FileUtils.deleteFile(file, AlbumAty.this)) {
                                Log.error(Constants.EMPTY, file);
                            }
                        }
                        albumGrid.loadAlbum(".jpg");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shown when confirm is pressed with nothing selected; confirming still ends the activity with
     * RESULT_OK, while cancelling keeps the user on the grid.
     */
    private void showSelectVideoInfo() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.memo)
                .setMessage(R.string.select_video_info)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called once DeviceHelper has the requested permissions; it opens CameraIMActivity with the
     * current media type and front-end flag under request code 20102, and a denial does nothing.
     */
    private class OpenCameraListener implements PermissionCallback {

        @Override
        public void onPermissionGranted(String[] permissions) {
            // 已获得权限，打开相机
            Intent intent = new Intent(AlbumAty.this, CameraIMActivity.class);
            intent.putExtra("type", mediaType);
            intent.putExtra("isJS", jsMode);
            startActivityForResult(intent, 20102);
        }

        @Override
        public void onDenied(String[] permissions) {
        }

    }

    /**
     * 返回或取消时的监听
     */
    @Override
    public void onBackPressed() {
        // In front-end mode back answers the caller with an empty string through the same channel
        // a confirm would use, upload or local depending on willUpload.
        if (jsMode) {// 如果是前端要求选择
            if (willUpload) {// 如果上传到文件服务器
                GetVideo.getInstance(this, null).returnVideo("");
            } else {
                // 返回本地媒体路径
                GetVideo.getInstance(this, null).returnVideoLocal("");
            }
        }
        // Clears the shared selection so a later confirm or reader of the holder does not see
        // stale paths.
        CameraResultHolder.selectedPaths = null;
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        final int itemId = v.getId();
        // Confirm: an empty or null selection only shows the info dialog; otherwise the path goes
        // to the front end or the activity returns RESULT_OK.
        if (itemId == R.id.header_bar_enter_selection) {// 选择视频
            Set<String> set = CameraResultHolder.selectedPaths;
            if (set == null || set.size() == 0) {// 如果没有选择视频
                showSelectVideoInfo();
            } else {
                if (jsMode) {// 如果是js调用

                    // Walks the whole set but keeps only the last path iterated; the set is logged
                    // entry by entry.
                    Iterator<String> iterator = CameraResultHolder.selectedPaths.iterator();
                    String path = "";
                    while (iterator.hasNext()) {
                        path = iterator.next();
                        Log.debug(Constants.EMPTY, "set--" + path);
                    }
                    // Cleared before the upload starts because path already holds the value
                    // needed.
                    CameraResultHolder.selectedPaths = null;
                    if (willUpload) {
                        showProgressDialog(R.string.wait, false);

                        // The listener is invoked from the thread started in uploadFile. A failed
                        // upload answers the front end with an empty string.
                        uploadFile(path, new SIXmppMessage.OnSendFileFinishListener() {

                            @Override
                            public void onSendFileFinish(boolean isSuccess, String code, String msg) {
                                if (isSuccess) {
                                    GetVideo.getInstance(AlbumAty.this, null).returnVideo(videoPath);
                                    hideProgressDialog();
                                    finish();
                                } else {
                                    GetVideo.getInstance(AlbumAty.this, null).returnVideo("");
                                    hideProgressDialog();
                                    finish();
                                }

                            }
                        });


                    } else {

                        // Selections are thumbnail paths; a path containing both "Thumbnail" and
                        // ".jpg" is mapped to its video, e.g. /x/Thumbnail/a.jpg becomes
                        // /x/Video/a.mp4, and any other path is returned unchanged. replace
                        // changes every occurrence, not just the first.
                        if (!StringUtils2.isEmpty(path)) {
                            if (path.indexOf("Thumbnail") != -1
                                    && path.indexOf(".jpg") != -1) {
                                path = path.replace("Thumbnail", "Video");
                                path = path.replace(".jpg", ".mp4");
                            }
                        }
                        GetVideo.getInstance(this, null).returnVideoLocal(path);
                        finish();
                    }

                } else {
                    // Outside front-end mode the selection is left in
                    // CameraResultHolder.selectedPaths when the activity ends.
                    setResult(Activity.RESULT_OK);
                    finish();
                }


            }

            return;
        } else if (itemId == R.id.header_bar_leave_selection
                || itemId == R.id.select_all) {
            // Leave-selection and select-all clicks, like move and unknown ids, are ignored.
            return;
        } else if (itemId == R.id.delete) {
            showDeleteConfirm();
        } else if (itemId == R.id.move) {
            return;
        } else if (itemId == R.id.header_bar_back) {
            // 返回
            onBackPressed();
            return;
        } else {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.album);
        // Missing extras give the plain picker: not front-end, upload on, type 259.
        jsMode = getIntent().getBooleanExtra("isJs", false);
        willUpload = getIntent().getBooleanExtra("willUpload", true);
        mediaType = getIntent().getIntExtra("type", 259);
        albumGrid = (AlbumGridView) findViewById(R.id.albumview);
        selectionEntry = (TextView) findViewById(R.id.header_bar_enter_selection);
        leaveSelection = (TextView) findViewById(R.id.header_bar_leave_selection);
        selectAllText = (TextView) findViewById(R.id.select_all);
        selectCounter = (TextView) findViewById(R.id.header_bar_select_counter);
        deleteButton = (Button) findViewById(R.id.delete);
        moveButton = (Button) findViewById(R.id.move);
        backButton = (ImageView) findViewById(R.id.header_bar_back);
        selectCounter.setText("0");
        selectionEntry.setOnClickListener(this);
        leaveSelection.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (view == null) {
                    return;
                }// 拍照按钮
                // A cell with no tag, or one whose tag string is empty, is the capture cell; every
                // other cell's tag carries the media path.
                if (view.getTag() == null
                        || StringUtils2.isEmpty(view.getTag().toString())) {

                    if (257 == mediaType) {
                        // 照相权限
                        DeviceHelper.requestPermissions(new OpenCameraListener(), Manifest.permission.CAMERA);
                    } else {
                        // 照相、录音权限
                        DeviceHelper.requestPermissions(new OpenCameraListener(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                    }

                    return;
                }
                Intent intent = new Intent(AlbumAty.this, AlbumItemAty.class);
                // AlbumItemAty strips the directory and extension from this path before loading
                // its pager.
                intent.putExtra("path", view.getTag().toString());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onResume() {
        // Reloaded on each resume so files captured or deleted elsewhere show up, with the grid
        // kept editable and capped at selectLimit.
        albumGrid.loadAlbum(".jpg");
        albumGrid.setEditable(true, this);
        albumGrid.setNeed_select(selectLimit);
        super.onResume();
    }

    @Override
    public void onSelectLimitReached() {
        // Posts to the handler rather than showing the toast directly.
        messageHandler.obtainMessage(MSG_LIMIT_NUM).sendToTarget();
    }

    /**
     * Stores the grid's current set in the shared holder, replacing any earlier one; a null set
     * clears it, and the loop only logs each path with the set size.
     */
    @Override
    public void onSelectionChanged(Set<String> set) {
        // 已选部分
        if (null != set) {
            for (String s : set) {
                Log.debug(Constants.EMPTY, null == set ? "" : set.size() + "  set.get(0)--" + s);
            }
        }
        CameraResultHolder.selectedPaths = set;
    }

    /**
     * Uploads one local file on a new thread and calls listener from that thread. A thumbnail path
     * is mapped to its .mp4 video and sent as a video; any other path is sent as an image. Success
     * is judged only by videoPath being non-empty, not by the upload result code.
     */
    public void uploadFile(final String imgPath,
                           final SIXmppMessage.OnSendFileFinishListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                FastData fastData = null;
                List<FastData> filePaths = new ArrayList<FastData>();
                if (!StringUtils2.isEmpty(imgPath)) {
                    String localPath = imgPath;
                    if (!StringUtils2.isEmpty(localPath)) {
                        if (localPath.indexOf("Thumbnail") != -1
                                && localPath.indexOf(".jpg") != -1) {

                            fastData = new FastData();
                            localPath = localPath.replace("Thumbnail", "Video");
                            localPath = localPath.replace(".jpg", ".mp4");
                            fastData.localfilePath = localPath;
                            fastData.fileType = FastData.VODIO_TYPE;
                        } else {
                            fastData = new FastData();
                            fastData.localfilePath = imgPath;
                            fastData.fileType = FastData.IMAGE_TYPE;
                        }
                    }

                }
                filePaths.add(fastData);
                ApiResult res = new ApiResult();
                // Starts with code "1" so that a file skipped for an empty path still reports a
                // result code.
                res.setCode("1");
                if (filePaths.size() > 0) {

                    for (int i = 0; i < filePaths.size(); i++) {
                        // Entries without a local path are skipped and res keeps its previous
                        // value.
                        if (StringUtils2.isEmpty(filePaths.get(i).localfilePath)) {
                            continue;
                        }


                        FastData fastdata = filePaths.get(i);
                        Fastdfs fastdfs = FastdfsFactory.create(AlbumAty.this, FastdfsFactory.NetworkType.HTTP);
                        String filePath = null;
                        File imgFile = null;
                        // Images are uploaded as a shrunken copy whose name is mini_ plus the
                        // source path with each slash replaced by @@@, e.g. /sdcard/a.jpg gives
                        // mini_@@@sdcard@@@a.jpg in TEMP_FILE_PATH2; an existing copy is reused
                        // rather than rebuilt.
                        if (fastdata.fileType == FastData.SCAN_TYPE
                                || fastdata.fileType == FastData.IMAGE_TYPE) {
                            // 图片先生成缩略图再上传
                            String temp = HeaderLayout.TEMP_FILE_PATH2 + "mini_" + fastdata.localfilePath.replace("/", "@@@");
                            imgFile = new File(temp);
                            if (!imgFile.exists()) {
                                ThumbnailUtils.createImageThumbnail(temp, fastdata.localfilePath, 1, false);
                            }
                            imgFile = new File(temp);
                            // If the copy could not be made, the original image is uploaded
                            // instead.
                            if (!imgFile.exists()) {
                                filePath = fastdata.localfilePath;
                            } else {
                                filePath = temp;
                                fastdata.localfilePath = filePath;
                            }

                        } else {
                            filePath = fastdata.localfilePath;
                        }
                        res = fastdfs.uploadFile(filePath);


                        String url = (String) res.getData();
                        if (!StringUtils2.isEmpty(url)) {
                            // Only a returned id longer than 12 characters counts as uploaded;
                            // then a video's id becomes videoPath through buildDownloadUrl and any
                            // temporary image copy is removed.
                            if (url.length() > 12) {
                                if (fastdata.fileType == FastData.VODIO_TYPE) {
                                    videoPath = ApiClient.buildDownloadUrl(url);
                                }
                                if (imgFile != null && imgFile.exists()) {
                                    imgFile.delete();
                                }

                            }
                        }
                    }

                }


                if (null != listener) {// 上传到服务器之后
                    boolean isSuccess = false;
                    // 上传到服务器的视频地址存在
                    if (!TextUtils.isEmpty(videoPath)) {
                        isSuccess = true;
                    }
                    // The code falls back to "1" or "0" by videoPath only when res is null, and
                    // the message falls back to an empty string.
                    listener.onSendFileFinish(
                            isSuccess,
                            null == res ? (TextUtils.isEmpty(videoPath) ? "1" : "0") : res
                                    .getCode(),
                            null == res ? "" : StringUtils2
                                    .nullToEmpty(res.getMsg()));
                }
            }
        }).start();
    }

}
