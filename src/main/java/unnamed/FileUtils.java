package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * File helpers. None of them throws: a failure gives false, null or "" as each one says.
 */
public class FileUtils {

    public static boolean fileExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** Makes the folder (and its parents) when missing; true when it exists afterwards. */
    public static boolean ensureDir(String dir) {
        if (dir == null) {
            return false;
        }
        File f = new File(dir);
        return f.isDirectory() || f.mkdirs();
    }

    /** Copies src to dest, making dest's folder; an existing dest is kept unless overwrite. */
    public static boolean copyFile(String src, String dest, boolean overwrite) {
        if (!fileExists(src) || dest == null) {
            return false;
        }
        File to = new File(dest);
        if (to.exists() && !overwrite) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return copy(in, to);
        } catch (Exception e) {
            return false;
        } finally {
            close(in);
        }
    }

    private static boolean copy(InputStream in, File to) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the file and removes it from the media store, so galleries forget it too. */
    public static boolean deleteFile(String path, Context context) {
        boolean deleted = deleteFile(path);
        if (deleted && context != null) {
            try {
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{path});
            } catch (Exception ignored) {
                // no media store entry to remove
            }
        }
        return deleted;
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Deletes the files under dir (in its subfolders too) last changed before time (ms). */
    public static void deleteOlderThan(File dir, long time) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteOlderThan(child, time);
            } else if (child.lastModified() < time) {
                child.delete();
            }
        }
    }

    public static boolean deleteDirectory(File dir) {
        return deleteRecursively(dir);
    }

    public static byte[] readFileBytes(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readAll(in);
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Writes (or appends) the bytes to path, making its folder; true when written. */
    public static boolean writeBytes(byte[] data, String path, boolean append) {
        if (data == null || path == null) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(f, append);
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    /** A text file of the app's assets (UTF-8); "" when missing. */
    public static String readAssetText(String name) {
        InputStream in = null;
        try {
            in = android.app.ActivityThread.currentApplication().getAssets().open(name);
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }

    /** The part of the name after its last dot, "" when there is none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash && dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** The image type of the file from its first bytes (jpg, png, gif, bmp, webp), "" when none. */
    public static String getImageExtension(String path) {
        byte[] head = new byte[12];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int n = in.read(head);
            if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
                return "jpg";
            }
            if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                return "png";
            }
            if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
                return "gif";
            }
            if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
                return "bmp";
            }
            if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                    && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
                return "webp";
            }
            return "";
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }

    /** A size in bytes as text: "512 B", "1.5 KB", "2.3 MB", "1.1 GB". */
    public static String formatSize(Long size) {
        long s = size == null ? 0 : size;
        if (s < 1024) {
            return s + " B";
        }
        if (s < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", s / 1024.0);
        }
        if (s < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", s / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1f GB", s / (1024.0 * 1024 * 1024));
    }

    /** The files in dir whose names end with suffix, newest first. */
    public static List<File> listFilesWithSuffix(String dir, final String suffix) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        List<File> list = new ArrayList<File>();
        if (files == null) {
            return list;
        }
        for (File f : files) {
            if (f.isFile() && (suffix == null || f.getName().toLowerCase(Locale.US).endsWith(suffix.toLowerCase(Locale.US)))) {
                list.add(f);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }

    /** The content picked in a result intent: its data uri, or each item of its clip data. */
    public static List<Uri> getUrisFromIntent(Intent intent) {
        List<Uri> uris = new ArrayList<Uri>();
        if (intent == null) {
            return uris;
        }
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && intent.getData() != null) {
            uris.add(intent.getData());
        }
        return uris;
    }

    /** Copies the uri's content to dir/name; the copy's path, or null when it fails. */
    public static String copyUriToFile(Context context, Uri uri, String dir, String name) {
        ensureDir(dir);
        File to = new File(dir, name == null || name.length() == 0 ? "file_" + System.currentTimeMillis() : name);
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in != null && copy(in, to) ? to.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Copies each uri's content into dir under its display name; the paths of the copies made. */
    public static List<String> copyUrisToFiles(Context context, List<Uri> uris, String dir) {
        List<String> paths = new ArrayList<String>();
        if (uris == null) {
            return paths;
        }
        ensureDir(dir);
        for (Uri uri : uris) {
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            String name = null;
            Cursor c = null;
            try {
                c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    name = c.getString(0);
                }
            } catch (Exception ignored) {
                // no name; one is made below
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            if (name != null) {
                name = new File(name).getName();
            }
            if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
                name = "file_" + System.currentTimeMillis();
            }
            File to = new File(dir, name);
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                if (in != null && copy(in, to)) {
                    paths.add(to.getAbsolutePath());
                }
            } catch (Exception ignored) {
                // this uri is skipped
            } finally {
                close(in);
            }
        }
        return paths;
    }

    /** Makes a downloaded file known to the media store, so the system's download lists show it. */
    public static void saveToDownloads(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
