package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import unnamed.DeviceHelper;

/**
 * Takes a photo of a bank card for a web page (recognizeBankCard) and hands the result to the
 * listener set before: the photo's path, or null when the user gave none.
 */
public class RecognizeBankCardActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;

    private static JSHandlerListener jsHandlerListener;

    private File photo;

    public static void setJsHandlerListener(JSHandlerListener listener) {
        jsHandlerListener = listener;
    }

    public static void start(Activity from) {
        from.startActivity(new Intent(from, RecognizeBankCardActivity.class));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo", photo.getAbsolutePath());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
            photo = new File(savedInstanceState.getString("photo"));
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        photo = new File(dir, "bankcard_" + System.currentTimeMillis() + ".jpg");
        Uri uri = DeviceHelper.getFileUri(this, photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            startActivityForResult(camera, REQUEST_CAMERA);
        } catch (Exception e) {
            deliver(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject res = null;
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo.exists()) {
            try {
                res = new JSONObject();
                res.put("status", BaseJSHandler.Status_Success);
                res.put("imagePath", photo.getAbsolutePath());
            } catch (JSONException e) {
                res = null;
            }
        }
        deliver(res);
    }

    private void deliver(JSONObject res) {
        JSHandlerListener l = jsHandlerListener;
        jsHandlerListener = null;
        if (l != null) {
            l.dealed(res);
        }
        finish();
    }
}
