/*
 * Gets one photo path for GetPhotoFile, from the album picker or the camera as chosen by the
 * "source" extra. onCreate launches FriendCicleSelectImageActivity under request code 20010 with
 * channel "jsapi_getphotofile", or starts CameraCapture. onActivityResult turns the result into a
 * path, using ThumbnailUtils.createImageThumbnail for album items not marked original and for
 * camera shots when rate is "1". showResult delivers the path on a worker thread, then hides the
 * dialog and finishes on the UI thread.
 */
package com.ralreno.oncon.app.getphoto;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralreno.core.util.js.GetPhotoFile;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;

import java.io.File;
import java.util.List;

import unnamed.AlbumSelectionHolder;
import unnamed.CameraCapture;
import unnamed.MediaItem;
import unnamed.PathUtils;
import unnamed.PickedImages;
import unnamed.StringUtils2;

public class GetPhotoFileActivity extends BaseActivity {
    /**
     * From the "rate" extra, defaulting to "1". The value "1" turns on in-place compression of
     * camera photos, and the value is also forwarded to the picker.
     */
    public String rate;

    /**
     * GetPhotoFile.returnPhoto runs off the main thread; hiding the dialog and finishing are
     * posted back to the UI thread afterwards.
     */
    private void showResult(final String path){
        showProgressDialog(R.string.dealing_image,false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                GetPhotoFile.getInstance(GetPhotoFileActivity.this, null).returnPhoto(path);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        GetPhotoFileActivity.this.finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(RESULT_OK == resultCode) {
            if ((1 == requestCode) || 1001 == requestCode) {//直接打开相机

                // The camera counts as successful only if the file at CameraCapture.getPhotoPath()
                // exists.
                String path = CameraCapture.getPhotoPath();
                File f = new File(path);
                if (f.exists()) {
                    // Compression overwrites the camera file itself, because source and target are
                    // the same path.
                    if("1".equals(rate)){
                        //压缩
                        ThumbnailUtils.createImageThumbnail(path, path,
                                1, false);
                    }
                }
                // On a missing file only a failure toast is shown; showResult is not called, so
                // nothing is delivered and finish is not called here.
                if (!f.exists()) {
                    toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                } else {
                    showResult(path);
                }
            } else if(requestCode == 3) {
                if (resultCode == RESULT_OK) {
                    // Request code 3 supplies its path in the result Intent's "imagepath" extra.
                    showResult(data.getStringExtra("imagepath"));
                }
            }

            if(20010 == requestCode){//FriendCicleSelectImageActivity 相册
                List<MediaItem> a = AlbumSelectionHolder.getSelectedItems();
                if (a != null && a.size() > 0) {
                    // Only the first item counts. A null item, empty path or missing file skips
                    // delivery but still falls through to clearing the holders.
                    MediaItem item = a.get(0);
                    if(item != null && !StringUtils2.isEmpty(item.path) && new File(item.path).exists()){
                        if (!item.original) {//压缩
                            // The output name comes from the clock, so 123456 ms gives
                            // camera_123456.jpg in the image directory; this new path is what gets
                            // delivered.
                            String new_path = PathUtils.getImageDir() + "camera_" + System.currentTimeMillis() + ".jpg";
                            ThumbnailUtils.createImageThumbnail(new_path, item.path,
                                    1, false);
                            showResult(new_path);
                        } else {//原图
                            showResult(item.path);
                        }
                    }
                    PickedImages.items.clear();
                    AlbumSelectionHolder.selected.clear();
                }else{//未选择图片
                    // An empty selection still answers the caller, with an empty path.
                    showResult("");
                    PickedImages.items.clear();
                    AlbumSelectionHolder.selected.clear();
                }
            }
        }else if(-1004 == resultCode){
            showResult("");
            finish();

        }else{//取消
            finish();
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_getphoto);
        String source = getIntent().getStringExtra("source");// 0-相册（可拍照） 1-仅相册 2-相机
        rate = getIntent().getStringExtra("rate");
        // A missing source falls back to "0"; values other than "0", "1" or "2" launch nothing.
        if (TextUtils.isEmpty(source)) {
            source = "0";
        }
        if(TextUtils.isEmpty(rate)){
            rate = "1";
        }
        if ("0".equalsIgnoreCase(source)) {
            // Shared selection state is reset before launching, so a previous pick cannot be
            // returned here.
            AlbumSelectionHolder.reset();
            AlbumSelectionHolder.selected.clear();
            AlbumSelectionHolder.tag = "";
            Intent intent = new Intent(GetPhotoFileActivity.this, FriendCicleSelectImageActivity.class);
            intent.putExtra("need_select", 1);
            intent.putExtra("show_limit_num", "1");
            intent.putExtra("channel", "jsapi_getphotofile");
            intent.putExtra("showVideo", false);
            intent.putExtra("rate", rate);
            startActivityForResult(intent, 20010);
        } else if("1".equalsIgnoreCase(source)){
            AlbumSelectionHolder.reset();
            AlbumSelectionHolder.selected.clear();
            AlbumSelectionHolder.tag = "";
            Intent intent = new Intent(GetPhotoFileActivity.this, FriendCicleSelectImageActivity.class);
            intent.putExtra("need_select", 1);
            intent.putExtra("show_limit_num", "1");
            intent.putExtra("channel", "jsapi_getphotofile");
            intent.putExtra("showCamera", false);
            intent.putExtra("showVideo", false);
            intent.putExtra("rate", rate);
            startActivityForResult(intent, 20010);

        }else if("2".equalsIgnoreCase(source)){//拍摄
            // The camera result returns through onActivityResult's request code 1 branch.
            CameraCapture.takePhoto(this, 1);

        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared picker state, which also covers cancel paths that skip the clearing in
        // onActivityResult.
        super.onDestroy();
        PickedImages.items.clear();
        AlbumSelectionHolder.selected.clear();
    }
}
