/*
 * Lets a caller pick several photos. onCreate resets the static album selection and launches
 * FriendCicleSelectImageActivity under request code 20010, with a limit taken from the "maxNum"
 * extra. When the picker returns OK, onActivityResult reads the chosen items from
 * AlbumSelectionHolder and compresses each one not marked original into a new file. It then passes
 * the list of paths to returnPhotos, which delivers it through GetMultiplePhotos on a worker
 * thread and finishes on the UI thread.
 */
package com.ralreno.oncon.app.getphoto;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralreno.core.util.js.GetMultiplePhotos;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumSelectionHolder;
import unnamed.MediaItem;
import unnamed.PathUtils;
import unnamed.PickedImages;
import unnamed.StringUtils2;

public class GetMultiplePhotosActivity extends BaseActivity {
    /**
     * Taken from the "rate" extra, defaulting to "1"; this class only forwards it to the picker.
     */
    public String rate;

    /**
     * Delivery runs on a new thread while the progress dialog shows; hiding the dialog and
     * finishing are posted back to the UI thread because view work must happen there.
     */
    private void returnPhotos(final List<String> paths){
        showProgressDialog(R.string.dealing_image,false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                GetMultiplePhotos.getInstance(GetMultiplePhotosActivity.this, null).returnPhoto(paths);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        GetMultiplePhotosActivity.this.finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(RESULT_OK == resultCode){
            if(20010 == requestCode){//FriendCicleSelectImageActivity 相册
                // The selection is read from the static AlbumSelectionHolder rather than from the
                // result Intent, so the holder must not be cleared before this loop runs.
                List<MediaItem> a = AlbumSelectionHolder.getSelectedItems();


                List<String> paths = new ArrayList<>();

                if (a != null && a.size() > 0) {
                    // Null items, empty paths and files that no longer exist are skipped, so the
                    // returned list can be shorter than the selection, or empty.
                    for (MediaItem item : a) {
                        if(item == null){
                            continue;
                        }
                        if(StringUtils2.isEmpty(item.path)){
                            continue;
                        }
                        File f = new File(item.path);
                        if(!f.exists()){
                            continue;
                        }

                        if (!item.original) {//压缩
                            // The name comes from the clock: at 123456 ms this is
                            // camera_123456.jpg in the image directory, and the compressed copy's
                            // path is returned instead of the source.
                            String new_path = PathUtils.getImageDir() + "camera_" + System.currentTimeMillis() + ".jpg";
                            File targetFile =new File(new_path);
                            ThumbnailUtils.createCompress (GetMultiplePhotosActivity.this, f,targetFile );
                            paths.add(new_path);
                        } else {//原图
                            paths.add(item.path);
                        }
                    }

                    // The paths list is already built before the holders are cleared, so clearing
                    // does not change what the worker thread delivers.
                    returnPhotos(paths);
                    PickedImages.items.clear();
                    AlbumSelectionHolder.selected.clear();
                }else{//未选择图片
                    // An empty list is still delivered, so the caller gets a reply even when
                    // nothing was picked.
                    returnPhotos(paths);
                    PickedImages.items.clear();
                    AlbumSelectionHolder.selected.clear();
                }
            }
        }else if(-1004 == resultCode){
            returnPhotos(new ArrayList<String>());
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
        setContentView(R.layout.activity_get_multiple_photos);


        // With no "maxNum" extra the limit is "9", so the picker gets need_select 9. A non-numeric
        // value such as "abc" makes Integer.valueOf throw NumberFormatException.
        String maxNum = getIntent().getStringExtra("maxNum");
        rate = getIntent().getStringExtra("rate");
        if (TextUtils.isEmpty(maxNum)) {
            maxNum = "9";
        }
        if(TextUtils.isEmpty(rate)){
            rate = "1";
        }
        // Shared selection state is reset before launching, so items from an earlier pick are not
        // returned.
        AlbumSelectionHolder.reset();
        AlbumSelectionHolder.selected.clear();
        AlbumSelectionHolder.tag = "";
        Intent intent = new Intent(GetMultiplePhotosActivity.this, FriendCicleSelectImageActivity.class);
        intent.putExtra("need_select", Integer.valueOf(maxNum));
        intent.putExtra("show_limit_num", maxNum);
        intent.putExtra("channel", "jsapi_getphoto");
        intent.putExtra("showCamera", false);
        intent.putExtra("showVideo", false);
        intent.putExtra("rate", rate);
        startActivityForResult(intent, 20010);
    }

    @Override
    public void onDestroy() {
        // Clearing here also covers exits such as cancel, which skip the clearing in
        // onActivityResult.
        super.onDestroy();
        PickedImages.items.clear();
        AlbumSelectionHolder.selected.clear();
    }
}
