/*
 * An invisible-work activity that runs one picker for a Weex module and hands the result back. The
 * "method" extra chooses the album, camera or file picker, each launched for a result under its
 * own request code. onActivityResult gathers the pick from static holders or the result intent. It
 * passes the pick to the WeexIFInstance singleton, then hides the progress dialog and finishes on
 * the UI thread. When the user cancels, each of the three pickers reports an empty result. If no
 * WeexIFInstance exists, results are dropped, but the activity still finishes.
 */
package com.ralreno.oncon.weex.module;

import android.content.Intent;
import android.os.Bundle;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.AlbumSelectionHolder;
import unnamed.CameraCapture;
import unnamed.CameraResultHolder;
import unnamed.MediaItem;
import unnamed.PickedImages;

public class WeexIFActivity extends BaseActivity {

    /**
     * Only the value "1" makes a captured photo get rewritten through createImageThumbnail.
     */
    public String rate;  //定义是否压缩
    /**
     * Taken from the "type" extra in showCameraView and sent back with camera results.
     */
    public String type;

    @Override
    public void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("wtf", requestCode + "         " + resultCode + "          " + data);

        if (resultCode == RESULT_OK) {
            //是否需要对图片进行切图压缩
            String uritempFile = null;
            // For request codes 1 and 1001, a missing capture file shows a toast and returns
            // before the filter step, without calling finish.
            if (requestCode == 1 || requestCode == 1001) { //拍照
                uritempFile = CameraCapture.getCapturePath();
                File file = new File(uritempFile);
                if (file.exists()) {
                    if ("1".equals(rate)) {
                        // Source and destination are the same path, so the captured file is
                        // replaced in place.
                        ThumbnailUtils.createImageThumbnail(uritempFile, uritempFile, 1, false);
                    }
                } else {
                    this.toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                }
            } else if (requestCode == 3) {

            } else if (20010 == requestCode) {

                List<MediaItem> selectedItems = AlbumSelectionHolder.getSelectedItems();
                if (selectedItems != null && selectedItems.size() > 0) {
                    // The selection is copied before the holders are cleared, because the worker
                    // thread in showAlbumViewResult reads the list after this method has returned.
                    final List<MediaItem> albumMediaItemList = new ArrayList<MediaItem>();
                    albumMediaItemList.addAll(selectedItems);
                    showAlbumViewResult(albumMediaItemList);
                    PickedImages.items.clear();
                    AlbumSelectionHolder.selectedItems.clear();
                }
            } else if (10007 == requestCode) { //相机返回值
                Set<String> selectedFiles = CameraResultHolder.resultPaths;
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    Set<String> result = CameraResultHolder.resultPaths;
                    String file = "";
                    // Only the first path the set yields is returned; a null or empty set reports
                    // "".
                    for (String item : result) {
                        file = item;
                        break;
                    }
                    showCameraViewResult(file);
                } else {
                    showCameraViewResult("");
                }
                // Cleared so a later capture can't pick up this result.
                CameraResultHolder.resultPaths = null;
            } else if (10008 == requestCode) {
                showSelectFileViewResult(data.getStringExtra("oncon_file_path"));
            }
            // photo results go on to the image filter screen
            if (requestCode == 1 || requestCode == 2) {
                Intent filterIntent = new Intent(this, ImageFilterActivity.class);
                filterIntent.putExtra("image_path", uritempFile);
                startActivityForResult(filterIntent, 3);
            }
        } else {
            // On any non-OK result the three picker codes report an empty answer, and the activity
            // then finishes whatever the code was.
            if (10007 == requestCode) {
                showCameraViewResult("");
            } else if (20010 == requestCode) {
                // The two-argument overload calls back on the current thread with a null list, not
                // a worker thread.
                showAlbumViewResult(null, "");
            } else if (10008 == requestCode) {
                showSelectFileViewResult("");
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_getphoto);

        Intent intent = getIntent();
        String function = intent.getStringExtra("method");
        // Names match regardless of case. A missing or unknown method launches nothing and leaves
        // this layout showing.
        if ("showAlbumView".equalsIgnoreCase(function)) {
            showAlbumView();
        } else if ("showCameraView".equalsIgnoreCase(function)) {
            showCameraView();
        } else if ("showSelectFileView".equalsIgnoreCase(function)) {
            showSelectFileView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showAlbumView() {
        // At most 9 items by default. Videos are hidden only when isSupportVideo is "no" in any
        // case; a missing extra shows them.
        int maxNum = getIntent().getIntExtra("maxNum", 9);
        String type = getIntent().getStringExtra("isSupportVideo");
        // The shared selection state is reset before launching, so selections from an earlier pick
        // are not returned.
        AlbumSelectionHolder.prepare();
        AlbumSelectionHolder.selectedItems.clear();
        AlbumSelectionHolder.selectionTag = "";
        Intent i = new Intent(this,
                FriendCicleSelectImageActivity.class);
        i.putExtra("need_select", maxNum);
        i.putExtra("channel", "jsapi_getphotofile");
        i.putExtra("showCamera", false);
        i.putExtra("showVideo", !"no".equalsIgnoreCase(type));
        startActivityForResult(i, 20010);
    }

    public void showCameraView() {
        Intent i = new Intent(this, CameraIMActivity.class);
        i.putExtra("willUpload", false);
        type = getIntent().getStringExtra("type");
        // "image" maps to 257 and "video" to 258. Any other value, including a missing extra, maps
        // to 259.
        if ("image".equalsIgnoreCase(type)) {
            i.putExtra("type", 257);
        } else if ("video".equalsIgnoreCase(type)) {
            i.putExtra("type", 258);
        } else {
            i.putExtra("type", 259);
        }

        startActivityForResult(i, 10007);
    }

    public void showSelectFileView() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        startActivityForResult(intent, 10008);
    }


    /**
     * Unlike the one-argument overload, this calls returnShowAlbumView on the caller's thread. The
     * oritask argument is not read.
     */
    private void showAlbumViewResult(List<MediaItem> mediaItems, String oritask) {
        showProgressDialog(R.string.dealing_image, false);
        if (WeexIFInstance.getInstance() != null) {
            WeexIFInstance.getInstance().returnShowAlbumView(mediaItems);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The hide is wrapped so a failure there still lets finish run.
                try {
                    hideProgressDialog();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    /**
     * The hand-off runs on a new thread while the dialog shows. Hiding the dialog and finishing
     * are then posted back to the UI thread.
     */
    private void showAlbumViewResult(List<MediaItem> mediaItems) {
        showProgressDialog(R.string.dealing_image, false);
        final List<MediaItem> fmediaItems = mediaItems;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (WeexIFInstance.getInstance() != null) {
                    WeexIFInstance.getInstance().returnShowAlbumView(fmediaItems);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideProgressDialog();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
            }
        }).start();

    }

    private void showCameraViewResult(String path, String oritask) {
        showProgressDialog(R.string.dealing_image, false);
        if (WeexIFInstance.getInstance() != null) {
            // Same synchronous pattern as the two-argument album overload, passing the stored
            // type.
            WeexIFInstance.getInstance().returnShowCameraView(path, this.type);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    hideProgressDialog();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    /**
     * Same worker-thread pattern as the album result, passing the chosen path or "".
     */
    private void showSelectFileViewResult(String path) {
        showProgressDialog(R.string.dealing_image, false);
        final String fpath = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (WeexIFInstance.getInstance() != null) {
                    WeexIFInstance.getInstance().returnShowSelectFileView(fpath);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideProgressDialog();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private void showCameraViewResult(String path) {
        showProgressDialog(R.string.dealing_image, false);
        final String fpath = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (WeexIFInstance.getInstance() != null) {
                    // type is read when the thread runs, and holds the value set by
                    // showCameraView.
                    WeexIFInstance.getInstance().returnShowCameraView(fpath, type);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideProgressDialog();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

}
