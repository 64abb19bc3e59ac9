/*
 * Gets one photo from either the album picker or the camera, chosen by the "source" extra. The
 * path goes through GetPhotoBusinessInfo when the "from" extra equals FROM_BUSINESS, and through
 * GetPhoto otherwise. onCreate either launches FriendCicleSelectImageActivity under request code
 * 20010 or starts CameraCapture. onActivityResult turns the result into one path, compressing
 * album items not marked original and, when rate is "1", camera shots. showResult delivers that
 * path on a worker thread and finishes on the UI thread.
 */
package com.ralreno.oncon.app.getphoto;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralreno.core.util.js.GetPhoto;
import com.ralreno.core.util.js.GetPhotoBusinessInfo;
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

public class GetPhotoActivity extends BaseActivity {

    /**
     * Compared with the "from" extra in showResult to choose the business delivery route.
     */
    public static String FROM_BUSINESS = "From_Business";
    public String rate;
    /**
     * Stays null unless the "from" extra is present; null does not match "From_Business", so the
     * plain GetPhoto route is taken.
     */
    public String from;

    /**
     * Compression and delivery run on a new thread; the UI thread is used only afterwards, to hide
     * the dialog and finish.
     */
    private void showResult(final String path){
        showProgressDialog(R.string.dealing_image,false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.equals(FROM_BUSINESS,from)){
                    String businessPath = path;
                    // On the business route a non-empty path is compressed into a new
                    // picture_<millis>.jpg in the picture directory, and that copy is returned. An
                    // empty path, from no selection or from result -1004, passes through
                    // unchanged.
                    if(!TextUtils.isEmpty(path)){
                        businessPath = PathUtils.getPictureDir() + "picture_" + System.currentTimeMillis() + ".jpg";
                        File file = new File(path);
                        File businessFile = new File(businessPath);
                        ThumbnailUtils.createCompress(GetPhotoActivity.this,file,businessFile);
                    }

                    GetPhotoBusinessInfo.getInstance(GetPhotoActivity.this,null).returnPhoto(businessPath);
                }else{
                    GetPhoto.getInstance(GetPhotoActivity.this, null).returnPhoto(path);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        GetPhotoActivity.this.finish();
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

                // Success is judged by whether the file at CameraCapture.getPhotoPath() exists
                // after the camera returns.
                String path = CameraCapture.getPhotoPath();
                File f = new File(path);
                if (f.exists()) {
                    // With rate "1" the photo is compressed in place, with the same path as source
                    // and target; any other rate keeps the camera file as it is.
                    if("1".equals(rate)){
                        //压缩
                        ThumbnailUtils.createImageThumbnail(path, path,
                                1, false);
                    }
                }
                // A missing file shows the camera-failure toast and returns without calling
                // showResult, so nothing is delivered and finish is not called here.
                if (!f.exists()) {
                    toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                } else {
                    showResult(path);
                }
            } else if(requestCode == 3) {
                if (resultCode == RESULT_OK) {
                    // For request code 3 the path comes from the result Intent's "imagepath"
                    // extra.
                    showResult(data.getStringExtra("imagepath"));
                }
            }

            if(20010 == requestCode){//FriendCicleSelectImageActivity 相册
                List<MediaItem> a = AlbumSelectionHolder.getSelectedItems();
                if (a != null && a.size() > 0) {
                    // Only the first item is used, which matches the limit of 1 set in onCreate. A
                    // null item, empty path or missing file skips showResult, but the holders are
                    // still cleared.
                    MediaItem item = a.get(0);
                    if(item != null && !StringUtils2.isEmpty(item.path)){
                        File f = new File(item.path);
                        if(f.exists()){
                            if (!item.original) {//压缩
                                // A non-original pick is compressed into a new camera_<millis>.jpg
                                // in the image directory, and that path is delivered instead of
                                // the source.
                                String new_path = PathUtils.getImageDir() + "camera_" + System.currentTimeMillis() + ".jpg";
                                File targetFile =new File(new_path);
                                ThumbnailUtils.createCompress (GetPhotoActivity.this,f,targetFile );
                                showResult(new_path);
                            } else {//原图
                                showResult(item.path);
                            }
                        }
                    }
                    PickedImages.items.clear();
                    AlbumSelectionHolder.selected.clear();
                }else{//未选择图片
                    // An empty selection delivers an empty path, so the caller still receives a
                    // reply.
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
        // A missing source falls back to "0" and a missing rate to "1". A source other than "0",
        // "1" or "2" launches nothing, so no result ever arrives.
        if (TextUtils.isEmpty(source)) {
            source = "0";
        }
        if(TextUtils.isEmpty(rate)){
            rate = "1";
        }
        if (getIntent().hasExtra("from")){
            from = getIntent().getStringExtra("from");
        }
        // Sources "0" and "1" launch the same single-item picker; the only difference is that "1"
        // also passes showCamera false.
        if ("0".equalsIgnoreCase(source)) {
            // Shared selection state is reset before launching, so an earlier pick cannot leak
            // into this result.
            AlbumSelectionHolder.reset();
            AlbumSelectionHolder.selected.clear();
            AlbumSelectionHolder.tag = "";
            Intent intent = new Intent(GetPhotoActivity.this, FriendCicleSelectImageActivity.class);
            intent.putExtra("need_select", 1);
            intent.putExtra("show_limit_num", "1");
            intent.putExtra("channel", "jsapi_getphoto");
            intent.putExtra("showVideo", false);
            intent.putExtra("rate", rate);
            startActivityForResult(intent, 20010);
        } else if("1".equalsIgnoreCase(source)){
            AlbumSelectionHolder.reset();
            AlbumSelectionHolder.selected.clear();
            AlbumSelectionHolder.tag = "";
            Intent intent = new Intent(GetPhotoActivity.this, FriendCicleSelectImageActivity.class);
            intent.putExtra("need_select", 1);
            intent.putExtra("show_limit_num", "1");
            intent.putExtra("channel", "jsapi_getphoto");
            intent.putExtra("showCamera", false);
            intent.putExtra("showVideo", false);
            intent.putExtra("rate", rate);
            startActivityForResult(intent, 20010);

        }else if("2".equalsIgnoreCase(source)){//拍摄
            // The camera result comes back through onActivityResult, whose request code 1 branch
            // reads CameraCapture.getPhotoPath().
            CameraCapture.takePhoto(this, 1);

        }
    }

    @Override
    public void onDestroy() {
        // Clearing here also covers cancel and other exits that skip the clearing in
        // onActivityResult.
        super.onDestroy();
        PickedImages.items.clear();
        AlbumSelectionHolder.selected.clear();
    }
}
