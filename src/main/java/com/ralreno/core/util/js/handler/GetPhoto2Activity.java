/*
 * Gets one photo for a page call, through either the capture screen or the album picker, and hands
 * a result object to a static listener before finishing. onCreate adds a hidden watermark layout,
 * starts the picker for a result and, if location is wanted, subscribes to location updates that
 * refresh the watermark text. onActivityResult takes the chosen path from shared static holders
 * and runs GetPhoto2Task. The task renders the watermark on the UI thread, then loads, stamps,
 * saves and compresses the image in the background, and reports back on the UI thread.
 */
package com.ralreno.core.util.js.handler;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.WaterMarkLayout;
import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlbumSelectionHolder;
import unnamed.CameraRequest;
import unnamed.CameraResultHolder;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;
import unnamed.MediaItem;
import unnamed.MediaUtil;
import unnamed.PathUtils;
import unnamed.PickedImages;
import unnamed.StringUtils2;

/**
 * 拍摄或从相册中选择照片
 */
public class GetPhoto2Activity extends BaseActivity {

    /**
     * Static so the activity, which is started through an Intent, can reach the caller; each
     * startActivity call replaces it, so only the latest caller is answered.
     */
    public static JSHandlerListener jsHandlerListener;

    public CameraRequest callCameraReq;//页面传过的参数

    /**
     * Kept invisible in the layout; it serves only as the watermark source that is rendered to a
     * bitmap.
     */
    public WaterMarkLayout waterMarkLayout;
    public LocationListener2 locListener;

    /**
     * The listener is stored before launch, so it is in place when the task finishes. onCreate
     * reads the request back with getSerializableExtra.
     */
    public static void startActivity(Context context, CameraRequest callCameraReq, JSHandlerListener listener) {
        jsHandlerListener = listener;
        Intent intent = new Intent(context, GetPhoto2Activity.class);
        intent.putExtra("callCameraReq", callCameraReq);
        context.startActivity(intent);
    }

    public class GetPhoto2Task extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Made on the UI thread in onPreExecute, read in the background, and recycled in
         * onPostExecute.
         */
        public Bitmap watermarkb = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.wait, true);
            // A watermark is captured only if time, name or location is requested; otherwise the
            // photo is saved unmarked.
            if (callCameraReq.showLocation || callCameraReq.showName || callCameraReq.showTime) {
                watermarkb = convertViewToBitmap(waterMarkLayout);
            }
        }

        @Override
        public JSONObject doInBackground(String... params) {
            JSONObject data = new JSONObject();
            Bitmap photodirob = null;
            Bitmap bitmapWithBug = null;
            try {
                String path = params[0];

                // An empty path, as after a cancelled picker, yields a failure with all three
                // image fields empty.
                if (TextUtils.isEmpty(path)) {
                    data.put("status", BaseJSHandler.Status_Fail);
                    data.put("imageType", "");
                    data.put("imagePath", "");
                    data.put("image", "");
                } else {
                    //获取类型
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    String mime = options.outMimeType;

                    boolean back = "0".equals(callCameraReq.cameraFacing);

                    //获取图片
                    photodirob = MediaUtil.loadBitmapWithRotation(path, back);
                    // Keeps the unmarked bitmap, because addWatermark returns a new one, so that
                    // finally can recycle both.
                    bitmapWithBug = photodirob;
                    //加水印
                    if (watermarkb != null) {
                        photodirob = addWatermark(photodirob, watermarkb);
                    }


                    //缩略图
                    String newPath = PathUtils.getBasePath() + "img_" + File.separator + System.currentTimeMillis() + ".png";
                    MediaUtil.saveBitmapToFile(newPath, photodirob);
                    File file = new File(newPath);
                    String miniPath = PathUtils.getBasePath() + "mini_" + File.separator + System.currentTimeMillis() + ".png";
                    File output = new File(miniPath);
                    ThumbnailUtils.createCompress(GetPhoto2Activity.this, file, output);
                    String image = "";
                    InputStream is = null;
                    try {
                        is = new FileInputStream(miniPath);
                        // Reads the whole thumbnail into one buffer sized by the file length. A
                        // read failure is logged and leaves image empty, while status still
                        // reports success.
                        byte[] buffer = new byte[(int) new File(miniPath).length()];
                        is.read(buffer);
                        is.close();
                        image = new String(Base64.encode(buffer, Base64.NO_WRAP));
                    } catch (Throwable e) {
                        Log.e(e);
                    } finally {
                        try {
                            if (is != null) is.close();
                        } catch (Throwable e) {
                            Log.e(e);
                        }
                    }

                    data.put("status", BaseJSHandler.Status_Success);
                    // Keeps the part of the MIME type after the slash, so image/jpeg gives jpeg.
                    // imagePath is the picked file, not the saved copy.
                    data.put("imageType", mime.substring(mime.indexOf("/") + 1));
                    data.put("imagePath", path);
                    data.put("image", image);
                }

            } catch (Throwable e) {
                try {
                    data.put("status", BaseJSHandler.Status_Fail);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Log.e(e);
            } finally {
                if (bitmapWithBug != null)
                    bitmapWithBug.recycle();
                if (photodirob != null && photodirob != bitmapWithBug)
                    photodirob.recycle();
            }

            return data;
        }

        /**
         * Copies the photo onto a new ARGB_8888 bitmap and draws the watermark as a full-width
         * band at the top, keeping its aspect ratio. For example, a 1080-wide photo and a 540x100
         * watermark give a 1080x200 band. A null photo returns null.
         */
        private Bitmap addWatermark(Bitmap bitmap, Bitmap waterMarkBmp) {
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
            Canvas cv = new Canvas(newb);
            cv.drawBitmap(bitmap, 0, 0, null);// 在0，0坐标开始画入原始图片
            Rect src = new Rect(0, 0, waterMarkBmp.getWidth(), waterMarkBmp.getHeight());
            float scale = (float) w * waterMarkBmp.getHeight() / waterMarkBmp.getWidth();
            Rect dest = new Rect(0, 0, w, (int) (scale));
            cv.drawBitmap(waterMarkBmp, src, dest, null);
            cv.save();
            cv.restore();
            return newb;
        }

        private Bitmap convertViewToBitmap(View view) {
            view.setDrawingCacheEnabled(true);
            // 调用这个方法了,该view下的cache就是该view的bitmap显示
            view.buildDrawingCache(true);
            return view.getDrawingCache();
        }


        @Override
        public void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsHandlerListener != null) {
                jsHandlerListener.dealed(jsonObject);
            }
            if (watermarkb != null) {
                watermarkb.recycle();
                watermarkb = null;
            }
            hideProgressDialog();
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_getphoto);

        //初始化水印
        waterMarkLayout = new WaterMarkLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        waterMarkLayout.setLayoutParams(layoutParams);
        waterMarkLayout.setVisibility(View.INVISIBLE);
        ViewGroup topLayout = (ViewGroup) findViewById(R.id.topLayout);
        topLayout.addView(waterMarkLayout);
        callCameraReq = (CameraRequest) getIntent().getSerializableExtra("callCameraReq");

        if ("2".equals(callCameraReq.sourceType)) {//仅拍摄
            Intent intent = new Intent(this, CameraIMActivity.class);
            intent.putExtra("callCameraReq", callCameraReq);
            // This request code selects the capture branch in onActivityResult, which reads
            // CameraResultHolder.
            startActivityForResult(intent, 20102);
        } else {
            //跳转选择相册
            AlbumSelectionHolder.init();
            AlbumSelectionHolder.selection.clear();
            AlbumSelectionHolder.albumName = "";
            Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
            intent.putExtra("need_select", 1);
            intent.putExtra("show_limit_num", "1");
            intent.putExtra("channel", "jsapi_getphoto");
            intent.putExtra("showCamera", !"1".equals(callCameraReq.sourceType));//"1"仅相册（去掉拍摄功能）
            intent.putExtra("showVideo", false);
            intent.putExtra("callCameraReq", callCameraReq);
            startActivityForResult(intent, 20010);
        }

        if (callCameraReq.showLocation) {
            locListener = new LocationListener2() {
                @Override
                public void locFinish(LocationInfo2 locationInfo) {
                    String location = StringUtils2.toSafeString(locationInfo.getAddress());
                    if (!location.equals(StringUtils2.toSafeString(waterMarkLayout.getLocation()))) {
                        waterMarkLayout.setLocation(location);
                    }
                }
            };
            // The subscription lasts until onDestroy removes the same listener, under the same
            // showLocation test.
            LocationService.getInstance().addListener(null, locListener);
        }
        //设置参数
        waterMarkLayout.a(callCameraReq.showTime, callCameraReq.showName, callCameraReq.showLocation);
        //设置logo
        waterMarkLayout.setWatermark(R.drawable.ic_camera_watermark);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        waterMarkLayout.a();
        if (callCameraReq.showLocation) {
            LocationService.getInstance().removeListener(locListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A result that is not OK, or an unknown request code, leaves path empty, and the task then
     * reports failure, so the listener still gets an answer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        if (resultCode == RESULT_OK) {
            if (20010 == requestCode) {//相册
                List<MediaItem> netAlbums = AlbumSelectionHolder.getSelectedList();
                if (netAlbums != null && netAlbums.size() > 0) {
                    MediaItem itemSuccess = netAlbums.get(0);
                    if (itemSuccess != null
                            && !TextUtils.isEmpty(itemSuccess.path)
                            && new File(itemSuccess.path).exists()) {
                        path = itemSuccess.path;
                    }
                }
                // Shared picker state is cleared after reading, so the next launch starts empty.
                PickedImages.items.clear();
                AlbumSelectionHolder.selection.clear();
            } else if (20102 == requestCode) {//拍摄
                Set<String> set = CameraResultHolder.paths;
                if (null != set && set.size() > 0) {
                    Iterator<String> iterator = CameraResultHolder.paths.iterator();
                    if (iterator.hasNext()) {
                        path = iterator.next();
                    }
                }
                // Only the first path the set's iterator gives is used. The shared set is then
                // nulled, so a later launch cannot see it.
                CameraResultHolder.paths = null;
            }
        }
        showResult(path);

    }

    private void showResult(String data) {
        new GetPhoto2Task().execute(data);
    }
}
