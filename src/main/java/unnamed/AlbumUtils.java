/*
 * Static helpers for a photo album screen: an exit dialog that clears the shared selection,
 * case-insensitive file-type checks by extension, MediaStore lookups for image folders and
 * thumbnails, JPEG saving of bitmaps, and Glide loading. loadPic is the loading entry point: it
 * tries a local file, then a remote URL, then a default resource, and hands the remote case to
 * loadRemotePic. loadRemotePic then writes the downloaded image to the local path, so later
 * loadPic calls skip the network. All Glide requests use the application instance as context.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumUtils {
    /**
     * 退出
     *
     * @param activity 退出的Activity
     */
    public static void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.more_image_exit))
                .setPositiveButton(activity.getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Runs only on confirm; cancelling leaves both the selection and
                                // the activity untouched.
                                AlbumSelectionHolder.clearSelection();
                                activity.setResult(-1004);
                                activity.finish();
                            }
                        })
                .setNegativeButton(activity.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                //nothing
                            }
                        })
                .show();
    }

    /**
     * 是否为视频文件
     *
     * @param file     文件
     * @param fileName 文件名
     */
    public static boolean isVideoFile(File file, String fileName) {
        // Only .mp4 counts as video, and case is ignored, so "CLIP.MP4" matches; a directory is
        // rejected even if its name ends in .mp4.
        String tem = fileName.toLowerCase();
        return !file.isDirectory() && tem.endsWith(".mp4");
    }

    /**
     * Same extension test as isVideoFile, but with no directory check, so it works on bare path
     * strings.
     */
    public static boolean isMp4Path(String fileName) {
        String tem = fileName.toLowerCase();
        if (tem.endsWith(".mp4")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为图片文件
     */
    public static boolean isImageFile(File file, String fileName) {
        // Five extensions are accepted, case ignored: "a.JPEG" lowers to "a.jpeg" and matches,
        // while "a.webp" does not.
        String tem = fileName.toLowerCase();
        return !file.isDirectory() && (tem.endsWith(".png") || tem.endsWith(".jpg")
                || tem.endsWith(".jpeg") || tem.endsWith(".gif")
                || tem.endsWith(".bmp"));
    }

    /**
     * 从远程地址加载图片，加载成功后保存到本地地址
     */
    public static void loadRemotePic(final String url, final String localPath, final int defaultPicId, ImageView iv) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(defaultPicId);
            // Using the application context means the request follows the application lifecycle
            // rather than that of the screen holding iv.
            Glide.with(MyApplication.getApplicationInstance()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.logMessage("Utils.loadRemotePicByGlide.onLoadFailed:" + url + ";" + e.getMessage());
                    // Returning false leaves Glide to apply its normal failure handling to the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    //还是保存图片吧
                    if (!TextUtils.isEmpty(localPath)) {
                        // The cached file makes the next loadPic call take its local-file branch.
                        MediaUtil.saveDrawableToFile(localPath, resource);
                    }
                    return false;
                }
            }).apply(options).into(iv);
        } catch (Throwable e) {
            // Any failure is logged and swallowed, so the caller never sees an exception.
            Log.logException(e);
        }
    }

    /**
     * 判断是否为图片文件
     */
    public static boolean isImagePath(String fileName) {
        // Same five extensions as isImageFile, with no filesystem check.
        String tem = fileName.toLowerCase();
        return (tem.endsWith(".png") || tem.endsWith(".jpg")
                || tem.endsWith(".jpeg") || tem.endsWith(".gif")
                || tem.endsWith(".bmp"));
    }

    /**
     * Keeps the first occurrence of each element in original order, comparing by equals/hashCode;
     * e.g. [a, b, a, c] becomes [a, b, c]. The input list is left unchanged.
     */
    public static List removeDuplicates(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Object element : list) {
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    /**
     * 获取存储卡中包含图片的所有文件夹列表
     */
    public static List<String> getImageFolders(Context context) {
        List<String> pathList = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                null);
        // If moveToFirst fails there are no images, and an empty list is returned.
        if ((cursor != null) && (cursor.moveToFirst() != false)) {
            do {
                // DATA holds each image's file path; its parent folder is added once per image, so
                // repeats are expected.
                File imageFile = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                File parentFile = imageFile.getParentFile();
                if (parentFile != null) {
                    pathList.add(parentFile.getPath());
                }
            } while (cursor.moveToNext() != false);
            // E.g. three images in /x/a and one in /x/b give four entries, reduced to [/x/a,
            // /x/b].
            pathList = removeDuplicates(pathList);
        }
        if (cursor != null) {
            cursor.close();
        }
        return pathList;
    }

    /**
     * Two-step lookup: find the image row whose DATA equals imagePath to get its _ID, then the
     * thumbnail row with that IMAGE_ID, and return its DATA path. Returns an empty string for null
     * or empty input, or when either lookup finds no row.
     */
    public static String getThumbnailPath(Context context, String imagePath) {
        String thumbnailPath = "";
        if (imagePath == null || "".equals(imagePath)) {
            return thumbnailPath;
        }
        String[] projection = {MediaStore.Images.Media._ID};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{imagePath}, null);
        // Only the first matching row is used if several share the path.
        if (cursor.moveToNext()) {
            String photo_ID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            projection = new String[]{MediaStore.Images.Thumbnails.DATA};
            Cursor cursor2 = context.getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                    new String[]{photo_ID}, null);
            if (cursor2.moveToNext()) {
                thumbnailPath = cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return thumbnailPath;
    }

    /**
     * 把Bitmap以JPEG格式保存到文件
     */
    public static void saveBitmap(String file, Bitmap bitmap) {
        File f = new File(file);
        if (f.exists()) {
            f.delete();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The file is created even when bitmap is null, which leaves a zero-byte file at that
        // path.
        try (FileOutputStream fos = new FileOutputStream(f)) {
            if (bitmap != null) {
                // Quality 100 is the top JPEG setting; the image is compressed fully into memory
                // and then written in one call.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                fos.write(baos.toByteArray());
            }
        } catch (IOException e) {
            // The exception is printed and not rethrown; the method returns normally either way.
            e.printStackTrace();
        }
    }

    /**
     * With no usable local file, empty url and defaultPicId 0, no branch runs and iv is left as it
     * is.
     */
    public static void loadPic(String url, final String localPath, int defaultPicId, ImageView iv) {
        try {
            //如果本地存在，不需要加载网络了，用本地的吧
            if (!TextUtils.isEmpty(localPath) && new File(localPath).length() > 0) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(defaultPicId);
                Glide.with(MyApplication.getApplicationInstance()).load(new File(localPath)).apply(options).into(iv);
            } else if (!TextUtils.isEmpty(url)) {//再用远程的吧
                loadRemotePic(url, localPath, defaultPicId, iv);
            } else if (defaultPicId != 0) {//直接用默认的呗
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.defaultpic);
                Glide.with(MyApplication.getApplicationInstance()).load(defaultPicId).apply(options).into(iv);
            }

        } catch (Throwable e) {
            Log.logException(e);
        }
    }

}
