/*
 * Loads a nine-patch PNG from assets at runtime. The raw image still carries its one-pixel marker
 * border. decodeNinePatch decodes the stream, and buildChunk turns the top and left border markers
 * into a chunk byte array. applyPadding fills in padding from the bottom and right borders. The
 * border is then cropped off, and the chunk is attached to the cropped bitmap by reflection.
 * loadNinePatchDrawable wraps the result in a NinePatchDrawable, or in a plain BitmapDrawable when
 * no chunk is attached.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 以代码方式动态加载九宫格文件 五个步奏走起<br/>
 * 1:获取资源文件的输入流<br/>
 * 2:Bitmap decodeStream解码图片<br/>
 * 3:通过二进制数组代码构建块<br/>
 * 4:填充bitmap的填充区域<br/>
 * 5.构造Drawable<br/>
 *
 */
public final class NinePatchUtils
{
    /**
     * 加载九宫格图片drawable
     */
    public static Drawable loadNinePatchDrawable(Context con, String res)
        throws Exception
    {
        Bitmap bitmap = loadBitmap(con, res);
        // 判别图片是不是NinePatch类型图片
        if (bitmap.getNinePatchChunk() == null)
        {
            return new BitmapDrawable(con.getResources(), bitmap);
        }
        else
        {
            Rect padding = new Rect();
            // 读取NinePatch的页边距
            readPadding(bitmap.getNinePatchChunk(), padding);
            // 构造成NinePatchDrawable
            return new NinePatchDrawable(con.getResources(), bitmap,
                    bitmap.getNinePatchChunk(), padding, null);
        }
    }

    public static Bitmap loadBitmap(Context con, String res) throws Exception
    {
        // 如果傳入的是圖片名稱，則獲取圖片文件的輸入流來解碼圖片
        InputStream ins = AssetHelper.getAssets(con)
            .open(res);
        Bitmap bitmap = decodeNinePatch(ins);
        ins.close();
        return bitmap;
    }

    public static Bitmap decodeNinePatch(InputStream ins) throws Exception
    {
        Bitmap bitmap = BitmapFactory.decodeStream(ins);
        // 获取图片对象的二进制块
        byte[] chunk = buildChunk(bitmap);
        // isNinePatchChunk checks the assembled bytes; if it rejects them, the bitmap is returned
        // uncropped and without a chunk.
        if (NinePatch.isNinePatchChunk(chunk))
        {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // 去掉1像素的黑色边框
            Bitmap ninebp = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
            BitmapHelper.release(bitmap);
            // From Android P onward the chunk is set through a setNinePatchChunk method looked up
            // by reflection; earlier versions write the mNinePatchChunk field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                Method reflectNpc = ninebp.getClass()
                    .getDeclaredMethod("setNinePatchChunk", byte[].class);
                reflectNpc.setAccessible(true);
                reflectNpc.invoke(ninebp, chunk);
            }
            else
            {
                Field fieldNpc = ninebp.getClass()
                    .getDeclaredField("mNinePatchChunk");
                fieldNpc.setAccessible(true);
                fieldNpc.set(ninebp, chunk);
            }
            return ninebp;
        }
        return bitmap;
    }

    /**
     * chunk中的内边距以小端序保存: 12 左, 16 右, 20 上, 24 下
     */

    @SuppressWarnings("deprecation")
    public static void readPadding(byte[] chunk, Rect padding) {
        int offset = 12;
        padding.left = readIntAt(chunk, offset);
        padding.right = readIntAt(chunk, offset + 4);
        padding.top = readIntAt(chunk, offset + 4 + 4);
        padding.bottom = readIntAt(chunk, offset + 4 + 4 + 4);
    }

    /**
     * 构建Bitmap中的chunk
     */
    public static byte[] buildChunk(Bitmap bitmap) throws IOException
    {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int w_div = 0;
        int h_div = 0;

        int div = 0;
        int[] buff = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 预留32字节的头部
        for (int i = 0; i < 32; i++)
        {
            baos.write(0);
        }

        // 检查上边缘
        buff = new int[w - 2];
        // Reads row 0, columns 1 to w-2: the top marker strip without its corner pixels.
        bitmap.getPixels(buff, 0, w, 1, 0, w - 2, 1);
        int prevColor = 0;
        boolean firstBlackPixel = buff[0] == 0xFF000000;
        boolean lastBlackPixel = buff[buff.length - 1] == 0xFF000000;
        int i = 0;
        // Writes the index of every colour change, starting from transparent; for a 6-pixel strip
        // of transparent, transparent, black, black, transparent, transparent it writes 2 and 4,
        // the start and end of the stretch run.
        for (int x : buff)
        {
            if (prevColor != x)
            {
                div++;
                writeInt(baos, i);
                prevColor = x;
            }
            i++;
        }
        // A run that reaches the end of the strip gets its closing offset here; for black, black,
        // transparent, transparent, black, black the offsets become 0, 2, 4, 6.
        if (lastBlackPixel)
        {
            div++;
            writeInt(baos, i);
        }
        int xDivCount = div;
        // w_div is the offset count minus one for each black end; in the first example above it
        // stays 2, and in the second it becomes 4-1-1 = 2.
        w_div = firstBlackPixel ? div - 1 : div;
        w_div = lastBlackPixel ? w_div - 1 : w_div;

        // 检查左边缘
        div = 0;
        buff = new int[h - 2];
        // Reads column 0, rows 1 to h-2, with stride 1 so each pixel lands in consecutive slots.
        bitmap.getPixels(buff, 0, 1, 0, 1, 1, h - 2);

        prevColor = 0;
        firstBlackPixel = buff[0] == 0xFF000000;
        lastBlackPixel = buff[buff.length - 1] == 0xFF000000;

        i = 0;
        for (int x : buff)
        {
            if (prevColor != x)
            {
                div++;
                writeInt(baos, i);
                prevColor = x;
            }
            i++;
        }
        if (lastBlackPixel)
        {
            div++;
            writeInt(baos, i);
        }
        int yDivCount = div;
        h_div = firstBlackPixel ? div - 1 : div;
        h_div = lastBlackPixel ? h_div - 1 : h_div;

        // 每个分区的颜色值
        int w_all_color = (w_div + 1) * (h_div + 1);
        for (int k = 0; k < w_all_color; k++)
        {
            writeInt(baos, 1);
        }

        byte[] chunk = baos.toByteArray();
        byte wasDiv = 1;
        byte wd = (byte)xDivCount;
        byte hd = (byte)yDivCount;
        byte divisions = (byte)(w_all_color);

        // Header layout: byte 0 is a flag set to 1, bytes 1 and 2 hold the x and y offset counts,
        // byte 3 holds the colour-entry count, and bytes 12 to 27 receive padding in applyPadding;
        // the counts keep only their low eight bits.
        chunk[0] = wasDiv;
        chunk[1] = wd;
        chunk[2] = hd;
        chunk[3] = divisions;
        applyPadding(bitmap, chunk);
        return chunk;
    }

    /**
     * 填充bitmap的填充区域<br/>
     * 根据底边和右边的黑色像素写入chunk中的内边距
     */
    public static void applyPadding(Bitmap bitmap, byte[] chunk)
    {
        // 底部边缘
        int[] buff = new int[bitmap.getWidth() - 2];
        // Scans the bottom row for the first and last black pixels; their distances from the left
        // and right ends become the left and right padding.
        bitmap.getPixels(buff, 0, buff.length, 1, bitmap.getHeight() - 1,
            buff.length, 1);
        // If the strip has no black pixel, the padding bytes keep their zero header value.
        for (int i = 0; i < buff.length; i++)
        {
            if (0xFF000000 == buff[i])
            {
                writeIntAt(chunk, 12, i);
                break;
            }
        }
        for (int i = buff.length - 1; i >= 0; i--)
        {
            if (0xFF000000 == buff[i])
            {
                // Distance from the right end: in a 6-pixel strip whose last black pixel is at
                // index 3, the right padding is 6-3-1 = 2.
                writeIntAt(chunk, 16, buff.length - i - 1);
                break;
            }
        }

        // 右边缘
        buff = new int[bitmap.getHeight() - 2];
        // The right column gives the top and bottom padding in the same way.
        bitmap.getPixels(buff, 0, 1, bitmap.getWidth() - 1, 1, 1, buff.length);
        for (int i = 0; i < buff.length; i++)
        {
            if (0xFF000000 == buff[i])
            {
                writeIntAt(chunk, 20, i);
                break;
            }
        }
        for (int i = buff.length - 1; i >= 0; i--)
        {
            if (0xFF000000 == buff[i])
            {
                writeIntAt(chunk, 24, buff.length - i - 1);
                break;
            }
        }
    }

    public static void writeInt(OutputStream os, int n) throws IOException
    {
        // Little-endian, lowest byte first, the same order as writeIntAt and readIntAt.
        os.write(n >> 0 & 0xff);
        os.write(n >> 8 & 0xff);
        os.write(n >> 16 & 0xff);
        os.write(n >> 24 & 0xff);
    }

    public static void writeIntAt(byte[] array, int offset, int value)
    {
        array[offset + 0] = (byte)(value >> 0);
        array[offset + 1] = (byte)(value >> 8);
        array[offset + 2] = (byte)(value >> 16);
        array[offset + 3] = (byte)(value >> 24);
    }

    public static int readIntAt(byte[] array, int offset)
    {
        int b0 = array[offset + 0] & 0xFF;
        int b1 = array[offset + 1];
        int b2 = array[offset + 2];
        int b3 = array[offset + 3];
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

}
