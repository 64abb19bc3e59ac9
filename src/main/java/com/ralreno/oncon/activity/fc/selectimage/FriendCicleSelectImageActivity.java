package com.ralreno.oncon.activity.fc.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.AlbumSelectionHolder;
import unnamed.MediaItem;

/**
 * Album picker: a grid of the device's pictures, newest first. Up to "need_select" pictures (at
 * most MAX_SELECT_NUM) can be ticked; they are kept in AlbumSelectionHolder, and the finish
 * button returns RESULT_OK to the caller, which reads the selection there (a cover's caller gets
 * the picture as the crop output it reads).
 */
public class FriendCicleSelectImageActivity extends BaseActivity {

    public static final int MAX_SELECT_NUM = 9;
    /** The limit of the running picker (its "need_select" extra). */
    public static int maxSelectCount = MAX_SELECT_NUM;

    public String channel;
    public GridView gridView;
    public TextView countView;
    public ArrayList<MediaItem> items = new ArrayList<MediaItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_select_image);
        maxSelectCount = Math.min(MAX_SELECT_NUM, getIntent().getIntExtra("need_select", MAX_SELECT_NUM));
        channel = getIntent().getStringExtra("channel");
        gridView = (GridView) findViewById(R.id.fc_select_grid);
        countView = (TextView) findViewById(R.id.fc_select_count);
        findViewById(R.id.fc_select_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.fc_select_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cover is taken as picked: no crop screen runs, so the picture itself is the crop's output.
                if ("friend_circle_cover".equals(channel) && AlbumSelectionHolder.getSelectedCount() > 0) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri",
                            Uri.fromFile(new File(AlbumSelectionHolder.getSelectedFiles().get(0).path))));
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        loadImages();
        gridView.setAdapter(new ImageAdapter());
        updateCount();
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.path = cursor.getString(0);
                items.add(item);
            }
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateCount() {
        countView.setText(getString(R.string.fc_message_select_imagenum,
                String.valueOf(AlbumSelectionHolder.getSelectedCount()), String.valueOf(maxSelectCount)));
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(FriendCicleSelectImageActivity.this);
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : AbsListView.LayoutParams.WRAP_CONTENT;
                cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(FriendCicleSelectImageActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                CheckBox box = new CheckBox(FriendCicleSelectImageActivity.this);
                cell.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
            }
            final MediaItem item = items.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            final CheckBox box = (CheckBox) cell.getChildAt(1);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap thumb = BitmapFactory.decodeFile(item.path, options);
            image.setImageBitmap(thumb);
            box.setChecked(AlbumSelectionHolder.containsFile(item));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AlbumSelectionHolder.containsFile(item)) {
                        AlbumSelectionHolder.removeFile(item);
                    } else if (AlbumSelectionHolder.getSelectedCount() >= maxSelectCount) {
                        Toast.makeText(FriendCicleSelectImageActivity.this, getString(R.string.fc_message_limit_num,
                                String.valueOf(maxSelectCount)), Toast.LENGTH_SHORT).show();
                    } else {
                        AlbumSelectionHolder.selectFile(item);
                    }
                    box.setChecked(AlbumSelectionHolder.containsFile(item));
                    updateCount();
                }
            });
            return cell;
        }
    }
}
