/*
 * Static helpers behind image picking and incoming shares: an exit dialog, image-name filtering,
 * MediaStore folder and thumbnail queries, bitmap saving and a one-second click debounce.
 * parseShareIntent sends an intent's stream and text extras to handleStreamShare and
 * handleTextShare, which fill an ExtraShareData. Stream URIs become paths through getPathFromUri,
 * which picks a strategy from the scheme and authority: the raw path, reflective FileProvider
 * resolution, a MediaStore "_data" lookup, or a copy into app files on Android Q and later. The
 * only mutable shared state is mLastClickTime.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.ExtraShareData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClickGuard2 {
    public static final String thumbDir0 = PathUtils.getAppDir() + "pic/thumb0/";

    public static final String thumbDir1 = PathUtils.getAppDir() + "pic/thumb1/";

    /** The app's temporary files, and the picture cache holding both thumbnail folders above. */
    public static final String tempDir = PathUtils.getTempDir();
    public static final String cacheDir = PathUtils.getAppDir() + "pic/";

    /**
     * Shared by every caller of isDoubleClick; it starts at 0, so the first call always returns
     * false.
     */
    public static long mLastClickTime;

    /**
     * Confirming clears the picked images, sets result -1004 and finishes the activity; the cancel
     * listener does nothing, so the dialog just closes.
     */
    public static void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity).
                setTitle(activity.getString(R.string.more_image_exit))
                .setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // PickedImages.selected is static, so it is emptied before finishing;
                        // otherwise the selection would still be there the next time the picker
                        // opens.
                        PickedImages.selected.clear();
                        activity.setResult(-1004);
                        activity.finish();
                    }
                }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * The extension is matched case-insensitively, so "A.JPG" passes, and a directory is rejected
     * whatever its name. The name is taken from the argument, not from file.
     */
    public static boolean isImageFile(File file, String name) {
        String lower = name.toLowerCase();
        return !file.isDirectory()
                && (lower.endsWith(".png") || lower.endsWith(".jpg")
                || lower.endsWith(".jpeg") || lower.endsWith(".gif"));
    }

    /**
     * Keeps the first occurrence of each element in the original order, using equals and hashCode;
     * for example [a, b, a, c] becomes [a, b, c].
     */
    public static List removeDuplicates(List list) {
        Set seen = new HashSet();
        List result = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (seen.add(next)) {
                result.add(next);
            }
        }
        return result;
    }

    /**
     * Every external image row yields its parent directory, then duplicates are removed. The
     * result is an empty list when the cursor is null or has no rows.
     */
    public static List<String> getImageFolders(Context context) {
        List list = new ArrayList();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (query != null && query.moveToFirst()) {
            do {
                File parentFile = new File(query.getString(query.getColumnIndex("_data"))).getParentFile();
                if (parentFile != null) {
                    list.add(parentFile.getPath());
                }
            } while (query.moveToNext());
            list = removeDuplicates(list);
        }
        if (query != null) {
            query.close();
        }
        return list;
    }

    /**
     * Two lookups: the image's "_id" by its "_data" path, then the thumbnail's "_data" by that
     * image_id. Only the first row of each is used, and "" comes back when path is null or empty
     * or nothing matches.
     */
    public static String getThumbnailPath(Context context, String path) {
        String thumbnailPath = "";
        if (path != null && !"".equals(path)) {
            Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, "_data=?", new String[]{path}, null);
            if (query.moveToNext()) {
                String imageId = query.getString(query.getColumnIndex("_id"));
                Cursor thumbQuery = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{"_data"}, "image_id=?", new String[]{imageId}, null);
                if (thumbQuery.moveToNext()) {
                    thumbnailPath = thumbQuery.getString(thumbQuery.getColumnIndex("_data"));
                }
                if (thumbQuery != null) {
                    thumbQuery.close();
                }
            }
            if (query != null) {
                query.close();
            }
        }
        return thumbnailPath;
    }

    /**
     * The bitmap is compressed as JPEG at quality 100 into memory and then written in one call. A
     * null bitmap still leaves an empty file, and IOExceptions are printed, not thrown. The path
     * must have a parent component, because getParentFile() is used without a check.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isDoubleClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // The stamp moves only when a click is accepted. With the last accepted click at 10000 ms,
        // a tap at 10600 returns true and leaves the stamp alone; a tap at 11100 is 1100 ms later,
        // so it returns false and stores 11100.
        if (currentTimeMillis - mLastClickTime < 1000) {
            return true;
        }
        mLastClickTime = currentTimeMillis;
        return false;
    }

    public static ExtraShareData parseShareIntent(Context context, Intent intent, boolean toFriendCircle) {
        ExtraShareData extraShareData = new ExtraShareData();
        // A missing intent or missing extras gives result -1, and nothing else is filled.
        if (intent == null) {
            extraShareData.result = -1;
        } else {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                extraShareData.result = -1;
            } else {
                String type = intent.getType();
                Log.d("分享文件类型" + type);
                if ("android.intent.action.SEND".equals(intent.getAction())) {
                    if (extras.containsKey("android.intent.extra.STREAM")) {
                        handleStreamShare(context, extras, type, extraShareData);
                    }
                    // When a SEND intent carries both extras, the text handler runs second and
                    // overwrites result and mimeType, and it also sets title.
                    if (extras.containsKey("android.intent.extra.TEXT")) {
                        handleTextShare(context, toFriendCircle, extraShareData, extras, type);
                    }
                } else if (extras.containsKey("android.intent.extra.STREAM")) {
                    handleStreamShare(context, extras, type, extraShareData);
                }
            }
        }
        return extraShareData;
    }

    public static void handleTextShare(Context context, boolean toFriendCircle, ExtraShareData extraShareData, Bundle extras, String mimeType) {
        CharSequence textExtra = extras.getCharSequence("android.intent.extra.TEXT");
        String text = textExtra != null ? textExtra.toString() : "";
        String empty = "";
        String title = extras.containsKey("summary") ? extras.getString("summary") : empty;
        String url = extras.containsKey("url") ? extras.getString("url") : empty;
        String brief = extras.containsKey("brief") ? extras.getString("brief") : empty;
        String source = extras.containsKey("source") ? extras.getString("source") : empty;
        String imageUrl = extras.containsKey("image_url") ? extras.getString("image_url") : empty;
        int indexOf = text.indexOf("http");
        if (indexOf > -1) {
            if (title.isEmpty()) {
                title = text.substring(0, indexOf);
            }
            if (title.isEmpty()) {
                title = context.getString(R.string.extra_share_deafult_text);
            }
            if (brief.isEmpty()) {
                brief = title;
            }
            if (url.isEmpty()) {
                url = text.substring(indexOf);
            }
            extraShareData.result = 13;
            ContactCache forwardMessage = new ContactCache(context);
            // The ContactCache carries the share payload, and toFriendCircle only decides its send
            // type before it is stored in sharePopupWindow.
            forwardMessage.setShareData("", title, brief, source, "", url, imageUrl, false, 13, true);
            if (toFriendCircle) {
                forwardMessage.setSendType(ContactCache.SendType.SEND_FRIEND_CIRCLE);
            } else {
                forwardMessage.setSendType(ContactCache.SendType.SEND_FRIEND);
            }
            extraShareData.title = title;
            extraShareData.brief = brief;
            extraShareData.content_url = url;
            extraShareData.image_url = imageUrl;
            extraShareData.sharePopupWindow = forwardMessage;
        } else {
            if (!title.isEmpty()) {
                text = title;
            }
            extraShareData.title = text;
            extraShareData.result = 23;
        }
        extraShareData.mimeType = mimeType;
    }

    @RequiresApi(api = 10)
    public static void handleStreamShare(Context context, Bundle extras, String mimeType, ExtraShareData extraShareData) {
        ArrayList arrayList = new ArrayList();
        Object obj = extras.get("android.intent.extra.STREAM");
        if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith("image/")) {
            if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith("video/")) {
                if (obj instanceof Uri) {
                    extraShareData.filePath = getPathFromUri((Uri) obj, context);
                }
                extraShareData.result = 23;
                extraShareData.mimeType = mimeType;
            } else {
                if (obj instanceof Uri) {
                    extraShareData.videoPath = getPathFromUri((Uri) obj, context);
                    if (extraShareData.videoPath != null) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(extraShareData.videoPath);
                        Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
                        String parent = new File(extraShareData.videoPath).getParent();
                        String fileNameWithoutExt = getFileNameWithoutExt(extraShareData.videoPath);
                        // The cover sits beside the video with a .png extension; for example
                        // "/sdcard/a/clip.mp4" gives "/sdcard/a/clip.png".
                        String coverPath = parent + File.separator + fileNameWithoutExt + ".png";
                        saveVideoFrame(coverPath, fileNameWithoutExt, frameAtTime, context);
                        // videoAlbum is set even when saveVideoFrame fails and returns null.
                        extraShareData.videoAlbum = coverPath;
                    }
                }
                extraShareData.result = 23;
                extraShareData.mimeType = mimeType;
            }
        } else {
            if (obj instanceof Uri) {
                // getPathFromUri can return null, and that entry is still added, so picUrls may
                // contain nulls.
                arrayList.add(getPathFromUri((Uri) obj, context));
            } else {
                // Any non-Uri stream value is treated as a List whose elements are Uris.
                List uris = (List) obj;
                for (int i = 0; i < uris.size(); i++) {
                    arrayList.add(getPathFromUri((Uri) uris.get(i), context));
                }
            }
            // With no collected paths, result, mimeType and picUrls are all left unchanged.
            if (arrayList.size() > 0) {
                extraShareData.picUrls = arrayList;
                extraShareData.result = 23;
                extraShareData.mimeType = mimeType;
                extraShareData.original_isSelected = extras.getBoolean("original_isSelected", false);
            }
        }
    }

    /**
     * Returns null for a null Uri and for schemes other than none, "file" and "content". A content
     * Uri is resolved in one of three ways: this app's own provider through reflection; another
     * authority containing "provider", through reflection before Q and a copy into app files from
     * Q on; or otherwise the "_data" column.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        String path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        Log.d("uri:" + uri + ";scheme:" + scheme);
        if (scheme == null) {
            path = uri.getPath();
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
            // A file URI whose path lies inside this app's data directory resolves to null.
            if (path != null && isInAppDataDir(context, path)) {
                path = null;
            }
        } else if ("content".equals(scheme)) {
            // For a package "pkg" the expected authority is "pkg.provider", compared ignoring
            // case.
            String ownAuthority = context.getPackageName() + ".provider";
            if (ownAuthority.equalsIgnoreCase(uri.getAuthority())) {
                path = getPathFromProvider(context, uri);
            } else if (uri.getAuthority().indexOf("provider") > -1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    path = getPathFromProvider(context, uri);
                } else {
                    path = FileUtils.copyUriToFile(context, uri, PathUtils.getAppFilesDir(), fileNameOf(uri.getPath()));
                }
            } else {
                // path stays null when the cursor is null, empty or lacks "_data".
                Cursor query = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (query != null) {
                    String dataPath = null;
                    if (query.moveToFirst()) {
                        int columnIndex = query.getColumnIndex("_data");
                        if (columnIndex > -1) {
                            dataPath = query.getString(columnIndex);
                        }
                    }
                    query.close();
                    path = dataPath;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Q on, the copy replaces path even when "_data" was found; the copy is
                    // named after that "_data" file, or fileNameOf yields null when it is missing.
                    path = FileUtils.copyUriToFile(context, uri, PathUtils.getAppFilesDir(), fileNameOf(path));
                }
            }
        }
        Log.d("data:" + path);
        return path;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. Requiring the separator after the
     * data dir stops a sibling such as ".../pkgX" from matching ".../pkg". An IOException counts
     * as inside.
     */
    private static boolean isInAppDataDir(Context context, String path) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Last path component, or null for null, empty, "." and ".."; "/a/b/c.jpg" gives "c.jpg", and
     * "/" gives null because its name is empty.
     */
    private static String fileNameOf(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * Returns the bitmap when BitmapUtils2.saveBitmapToFile completes and null on any Throwable,
     * so callers never see an exception.
     */
    public static Bitmap saveVideoFrame(String path, String name, Bitmap bitmap, Context context) {
        try {
            BitmapUtils2.saveBitmapToFile(bitmap, path, name);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Examples: "/a/b/clip.mp4" gives "clip". "/a.b/clip" has its last dot before the last slash,
     * so it gives "clip". "clip.mp4" gives "clip", and "clip" stays "clip". The result is always
     * trimmed.
     */
    public static String getFileNameWithoutExt(String str) {
        int lastSlash = str.lastIndexOf("/");
        int lastDot = str.lastIndexOf(".");
        if (lastSlash >= 0) {
            if (lastSlash <= lastDot) {
                return str.substring(lastSlash + 1, lastDot).trim();
            }
            return str.substring(lastSlash + 1).trim();
        } else if (lastDot < 0) {
            return str.trim();
        } else {
            return str.substring(0, lastDot).trim();
        }
    }

    /**
     * Each installed package's providers are searched for one whose authority equals the Uri's.
     * That authority's FileProvider path strategy then maps the Uri to a File. The absolute path
     * of the first File resolved is returned; failures are logged and the scan moves on to the
     * next package, ending with null.
     */
    public static String getPathFromProvider(Context context, Uri uri) {
        try {
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(8);
            if (installedPackages == null) {
                return null;
            }
            for (PackageInfo packageInfo : installedPackages) {
                if (packageInfo.providers != null) {
                    for (ProviderInfo providerInfo : packageInfo.providers) {
                        if (uri.getAuthority().equals(providerInfo.authority)) {
                            try {
                                // getPathStrategy and PathStrategy.getFileForUri are not public,
                                // so they are reached through reflection with setAccessible; if
                                // either is missing, the Throwable is logged and the scan
                                // continues.
                                Method declaredMethod = FileProvider.class.getDeclaredMethod("getPathStrategy", new Class[]{Context.class, String.class});
                                declaredMethod.setAccessible(true);
                                Object strategy = declaredMethod.invoke(null, new Object[]{context, uri.getAuthority()});
                                if (strategy != null) {
                                    Method fileMethod = Class.forName(FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod("getFileForUri", new Class[]{Uri.class});
                                    fileMethod.setAccessible(true);
                                    Object file = fileMethod.invoke(strategy, new Object[]{uri});
                                    if (file instanceof File) {
                                        return ((File) file).getAbsolutePath();
                                    }
                                }
                            } catch (Throwable th) {
                                // Only a failure while logging ends the search with null;
                                // otherwise control falls to the break below.
                                try {
                                    Log.error(th);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                            // only the first matching provider of a package is tried
                            break;
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
