/*
 * Shows an image full screen from the path in the launching Intent's "bundle" extra and lets the
 * user upload it or confirm it. onCreate binds the views, then loadImageFromIntent reads the path
 * and hands off to displayImage. displayImage keeps the decoded bitmap in a field so that right
 * can encode it as Base64 and upload it on a background thread. When the upload finishes, a
 * success or failure task is posted back to the UI thread. res returns RESULT_OK and sends a
 * "Face_RegisterSuccess" broadcast before closing.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.io.File;

import unnamed.ApiResult;
import unnamed.MediaUtil;
import unnamed.QrcodeLoginService;
import unnamed.UploadFailedTask;
import unnamed.UploadSuccessTask;

public class ShowImgActivity extends BaseActivity {
    public LinearLayout res_layout;

    public ImageView showImageView;
    public RelativeLayout rela;

    public String imagePath;

    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_img);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        res_layout = (LinearLayout) findViewById(R.id.res_layout);
        rela = (RelativeLayout) findViewById(R.id.rela);
        showImageView = (ImageView) findViewById(R.id.showImg);

        loadImageFromIntent();
    }

    /**
     * 从Intent获取到图片路径，并显示
     */
    private void loadImageFromIntent() {
        if(getIntent() != null){
            Bundle bundle = getIntent().getBundleExtra("bundle");
            // A missing "path" key yields "", which displayImage treats as no image and leaves the
            // view untouched.
            imagePath = bundle.getString("path", "");
            Log.debug("ShowImgActivity", imagePath);
        }
        displayImage();
    }

    /**
     * 将文件代表的图片显示在屏幕上
     */
    private void displayImage(){
        if(!TextUtils.isEmpty(imagePath)){
            File file = new File(imagePath);
            // decodeFile returns null for an unreadable or non-image file, and the byte-count log
            // below is then skipped.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if(bitmap != null){
                Log.logValues("ShowImgActivity", bitmap.getByteCount());
            }
            // If decoding failed, bitmap is null here and the ImageView is left showing nothing.
            showImageView.setImageBitmap(bitmap);
        }
    }

    public void left(View view){
        finish();
    }

    /**
     * Uploads the decoded bitmap; it relies on displayImage having stored a non-null bitmap in the
     * field.
     */
    public void right(View view){ //上传图片

        if(bitmap != null){
            showProgressDialog(R.string.wait, false);
            // Encoding and the network call run off the main thread, so every view change must go
            // back through runOnUiThread.
            new Thread(()->{
                QrcodeLoginService service = new QrcodeLoginService(ShowImgActivity.this);
                String  base64 = MediaUtil.bitmapToBase64(bitmap);
                ApiResult apiResult = service.uploadBase64(base64);
                // Only a non-null result with code "0" counts as success; a null result goes to
                // the failure task together with that null.
                if(apiResult != null && apiResult.getResultCode().equals("0")){
                    runOnUiThread(new UploadSuccessTask(ShowImgActivity.this));
                } else {
                    runOnUiThread(new UploadFailedTask(ShowImgActivity.this, apiResult));
                }
            }).start();
        } else {
            // No progress dialog is shown on this path.
            Toast.makeText(ShowImgActivity.this,"图片错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Confirms the shot: the caller gets RESULT_OK and any receiver registered for this action
     * string is notified.
     */
    public void res(View view){
        //拍摄成功
        setResult(RESULT_OK);
        sendBroadcast(new Intent("Face_RegisterSuccess"));
        finish();
    }

}
