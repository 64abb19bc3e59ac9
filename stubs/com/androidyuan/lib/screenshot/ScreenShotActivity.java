// Stand-in for the screenshot library (com.androidyuan.lib.screenshot.ScreenShotActivity): takes a
// screenshot into the PNG file of the "path" extra and tells the app's "LISTENER_SCREEN_SHOT" listeners
// (the ones its callers register right after starting it) whether it worked and where it is, then
// closes. The device's screen capture can't be had here, so the screenshot is a plain white picture of
// the display's size.
package com.androidyuan.lib.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.ScreenShotCallback;

public class ScreenShotActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        boolean saved = false;
        if (path != null) {
            DisplayMetrics screen = getResources().getDisplayMetrics();
            Bitmap shot = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.WHITE);
            new File(path).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(path)) {
                saved = shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                saved = false;
            }
        }
        for (Object listener : new ArrayList<Object>(MyApplication.getApplicationInstance().getListeners("LISTENER_SCREEN_SHOT"))) {
            ((ScreenShotCallback) listener).onResult(saved, path);
        }
        finish();
    }
}
