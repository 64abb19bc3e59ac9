package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads thumbnails and pictures in the background and hands them over on the main thread.
 */
public class AsyncImageLoader {

    /** Kind of load(): a picture file's thumbnail. */
    public static final int KIND_IMAGE = 3015;
    /** Kind of load(): an apk file's icon. */
    public static final int KIND_APK = 3024;
    private static final int THUMB_SIZE = 96;

    private static AsyncImageLoader instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    /** Gets the drawable (null when it could not be had), on the main thread. */
    public interface ImageLoadCallback {
        default void onLoaded(Drawable drawable, String imageUri) {
            onImageLoaded(drawable, imageUri);
        }

        default void onImageLoaded(Drawable drawable, String imageUri) {
        }
    }

    private void deliver(final ImageLoadCallback callback, final Drawable drawable, final String uri) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(drawable, uri);
            }
        });
    }

    private static Context context() {
        return MyApplication.getApplicationInstance();
    }

    private static Drawable decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (maxSide > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : new BitmapDrawable(context().getResources(), bitmap);
    }

    /** The thumbnail of a picture file or the icon of an apk file, by kind. */
    public void load(final String path, final ImageLoadCallback callback, final int kind) {
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = null;
                try {
                    if (kind == KIND_APK) {
                        PackageManager pm = context().getPackageManager();
                        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                        if (info != null) {
                            ApplicationInfo app = info.applicationInfo;
                            app.sourceDir = path;
                            app.publicSourceDir = path;
                            drawable = app.loadIcon(pm);
                        }
                    } else {
                        drawable = decode(path, THUMB_SIZE);
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
                deliver(callback, drawable, path);
            }
        }.start();
    }

    /** The picture at url, kept in localPath; a kept copy is used without downloading. */
    public void loadDrawable(final String url, final String localPath, final ImageLoadCallback callback) {
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = null;
                try {
                    File file = new File(localPath);
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        } catch (Exception e) {
                            file.delete();
                            throw e;
                        }
                    }
                    drawable = decode(localPath, 0);
                } catch (Exception e) {
                    Log.e(e);
                }
                deliver(callback, drawable, url);
            }
        }.start();
    }
}
