/*
 * Loads images for Weex ImageView components on the main thread. URLs starting with a jpg or png
 * base64 data prefix are decoded inline into a Bitmap. Any other non-empty URL is loaded by Glide
 * with a default placeholder. Callers on the main thread run the work at once, while others have
 * it posted through WeexManager.
 */
package com.ralreno.oncon.weex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import unnamed.WeexInstance;
import unnamed.WeexManager;

public class ImageAdapter implements IWXImgLoaderAdapter {


    public static final String TAG = "ImageAdapter";

    public ImageAdapter() {
    }

    @Override
    public void setImage(final String url, final ImageView view,
                         WXImageQuality quality, WXImageStrategy strategy) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // Loading happens only when both layout dimensions are positive pixel sizes.
                // MATCH_PARENT and WRAP_CONTENT are negative, so views sized that way, or with
                // zero size, are left untouched.
                if(view.getLayoutParams().width>0&&view.getLayoutParams().height>0) {
                    if(url.startsWith("data:image/jpg;base64,")) {
                        // Only the payload after the prefix is passed to the decoder. Other data
                        // types, such as gif or svg, fall through to Glide.
                        String base64Str = url.replace("data:image/jpg;base64,", "");
                        Bitmap bitmap = base64ToBitmap(base64Str);
                        view.setImageBitmap(bitmap);

                    }else if (url.startsWith("data:image/png;base64,")) {
                        String base64Str = url.replace("data:image/png;base64,", "");
                        Bitmap bitmap = base64ToBitmap(base64Str);
                        view.setImageBitmap(bitmap);

                    } else  {

                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.defaultpic);


                        Glide.with(view.getContext()).load(url).apply(options).into(view);
                    }
                }
            }
        };

        // The runnable touches the view, so it runs directly only on the main looper's thread.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            runnable.run();
        }else{
            WeexManager.getInstance().postOnUiThread(runnable, 0);
        }

    }



    //将 base64解码为Bitmap
    private Bitmap base64ToBitmap(String string) {
        // If the decoded bytes are not an image, decodeByteArray returns null and
        // setImageBitmap(null) clears the view; malformed base64 makes Base64.decode throw.
        byte[] arr = Base64.decode(string, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(arr, 0, arr.length);
    }


    private void recordImgLoadAction(String instanceid){
        // Both record methods look up the Weex instance by id and report to its APM only if it
        // exists and is not destroyed.
        WeexInstance weexInstance = WeexManager.getInstance().getInstanceMap().get(instanceid);
        if(weexInstance!=null&&!weexInstance.isDestroyed()){
            weexInstance.getApm().onImageLoadStart();
        }
    }

    private void recordImgLoadResult(String instanceid, boolean success, String errInfo){
        WeexInstance weexInstance = WeexManager.getInstance().getInstanceMap().get(instanceid);
        if(weexInstance!=null&&!weexInstance.isDestroyed()){
            weexInstance.getApm().onImageLoadResult(success, errInfo);
        }
    }

}
