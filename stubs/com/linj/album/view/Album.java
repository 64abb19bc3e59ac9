// Stand-in for the linj album library: where the album's pictures and videos are (the app's pictures
// folder, where the linj CameraContainer stand-in saves them), and small thumbnails of them.
package com.linj.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Album {

    private Album() {
    }

    static List<String> files(Context context, String... suffixes) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        List<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            for (String suffix : suffixes) {
                if (file.getName().toLowerCase().endsWith(suffix)) {
                    paths.add(file.getPath());
                    break;
                }
            }
        }
        return paths;
    }

    static boolean isVideo(String path) {
        return path.toLowerCase().endsWith(".mp4");
    }

    static Bitmap load(String path, int maxSize) {
        if (isVideo(path)) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
