package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralreno.oncon.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片滤镜: shows the picture given as "image_path" with a colour filter chosen by the user and
 * returns the filtered copy as "imagepath". Without a change the original path comes back.
 */
public class ImageFilterActivity extends Activity implements View.OnClickListener {

    private String imagePath;
    private Bitmap original;
    private ColorMatrix matrix;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_filter);
        imagePath = getIntent().getStringExtra("image_path");
        original = BitmapFactory.decodeFile(imagePath);
        imageView = (ImageView) findViewById(R.id.image_filter_image);
        imageView.setImageBitmap(original);
        ((Button) findViewById(R.id.image_filter_original)).setText("Original");
        ((Button) findViewById(R.id.image_filter_gray)).setText("Gray");
        ((Button) findViewById(R.id.image_filter_sepia)).setText("Sepia");
        ((Button) findViewById(R.id.image_filter_ok)).setText(android.R.string.ok);
        findViewById(R.id.image_filter_original).setOnClickListener(this);
        findViewById(R.id.image_filter_gray).setOnClickListener(this);
        findViewById(R.id.image_filter_sepia).setOnClickListener(this);
        findViewById(R.id.image_filter_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_filter_original) {
            matrix = null;
        } else if (id == R.id.image_filter_gray) {
            matrix = new ColorMatrix();
            matrix.setSaturation(0);
        } else if (id == R.id.image_filter_sepia) {
            matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1f, 0.95f, 0.82f, 1f);
            matrix.postConcat(tint);
        } else if (id == R.id.image_filter_ok) {
            finishWithResult();
            return;
        }
        imageView.setColorFilter(matrix == null ? null : new ColorMatrixColorFilter(matrix));
    }

    private void finishWithResult() {
        String path = imagePath;
        if (matrix != null && original != null) {
            Bitmap filtered = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(filtered).drawBitmap(original, 0, 0, paint);
            File out = new File(getCacheDir(), "filter_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                filtered.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                path = out.getAbsolutePath();
            } catch (Exception e) {
                com.ralreno.core.util.Log.e(e);
            }
        }
        Intent result = new Intent();
        result.putExtra("imagepath", path);
        result.putExtras(getIntent());
        setResult(RESULT_OK, result);
        finish();
    }
}
