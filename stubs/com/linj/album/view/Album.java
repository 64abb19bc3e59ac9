// Stand-in for the linj album library: where the album's pictures and videos are (the folders the app
// reads, PathUtils' oncon/Photo, oncon/Video and oncon/Thumbnail, where the linj CameraContainer
// stand-in saves them, each with a thumbnail of the same name), and small thumbnails of them.
package com.linj.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Album {

    private Album() {
    }

    /** The album's folder of that name: Photo, Video or Thumbnail. */
    static File folder(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        return new File(new File(dir == null ? context.getFilesDir() : dir, "oncon"), name);
    }

    static List<String> files(File dir, String... suffixes) {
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
