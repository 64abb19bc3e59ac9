/*
 * Bitmap helpers: one center-crops a bitmap into a fixed-size canvas without scaling, and two
 * write a bitmap as a JPEG under a directory from PathUtils, returning the file path or an empty
 * string when writing throws IOException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ralreno.core.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * Returns null for a null input. Each axis either trims the source or pads the target, never
     * both. For a 400x300 source into 200x200, dx=100 and dy=50, so src becomes (100,50,300,250)
     * and dst stays whole. For a 100x100 source, dx=-50, so src stays whole and dst shrinks to
     * (50,50,150,150), leaving the border of the output as created.
     */
    public static Bitmap centerCrop(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) return null;
        Bitmap ret = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(ret);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, newWidth, newHeight);

        // 不拉伸
        int dx = (src.width() - dst.width()) / 2;
        // Integer division truncates, so an odd size difference shifts the crop by half a pixel
        // toward the top left.
        int dy = (src.height() - dst.height()) / 2;
        src.inset(Math.max(0, dx), Math.max(0, dy));
        dst.inset(Math.max(0, -dx), Math.max(0, -dy));
        canvas.drawBitmap(bitmap, src, dst, null);
        return ret;
    }

    public static String saveBitmap(Bitmap bitmap) {
        String path = PathUtils.getPictureDir();
        // The directory string is joined without adding a separator, so it must already end in
        // one; two saves within the same millisecond write to the same file name.
        String pSrc = path + "picture_" + System.currentTimeMillis() + ".jpg";
        try {
            FileHashUtil.makeDirs(path);
            FileOutputStream out = new FileOutputStream(pSrc);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return pSrc;
        } catch (IOException e) {
            Log.e(e);
            return "";
        }
    }

    //视频截图路径
    public static String createVideoThumbPath() {
        // Builds a time-stamped name only; it neither creates the directory nor writes a file.
        return PathUtils.getVideoThumbDir()+"video"+ System.currentTimeMillis()+".jpg";
    }

    //视频缩略图
    public static String saveVideoThumbnail(String videopath, Bitmap bitmap) {
        String path = PathUtils.getVideoThumbDir();
        // Every "mp4" in the given name is replaced, so "clip.mp4" becomes the thumbnail directory
        // plus "clip.jpg".
        String pSrc =path + videopath.replace("mp4", "jpg");
        try {
            FileHashUtil.makeDirs(path);
            FileOutputStream out = new FileOutputStream(pSrc);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return pSrc;
        } catch (IOException e) {
            Log.e(e);
            return "";
        }
    }
}
