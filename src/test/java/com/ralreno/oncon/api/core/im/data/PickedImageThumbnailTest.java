package com.ralreno.oncon.api.core.im.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import unnamed.ImageSaver;
import unnamed.MediaItem;
import unnamed.PathUtils;

/**
 * A picked picture that is not sent as original is scaled down and written as the file that the
 * chat and the friend circle then read (the 20010 album branch of the get-photo screens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickedImageThumbnailTest {

    @Test
    public void pickedImageIsScaledIntoTheThumbnailFile() {
        PathUtils.setAppContext(RuntimeEnvironment.getApplication());
        Bitmap photo = Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        MediaItem item = new MediaItem();
        item.path = ImageSaver.saveBitmap(photo);
        item.original = false;
        assertTrue(new File(item.path).exists());

        String newPath = PathUtils.getImageDir() + "camera_" + System.currentTimeMillis() + ".jpg";
        ThumbnailUtils.createImageThumbnail(newPath, item.path, 1, false);

        Bitmap thumb = ThumbnailUtils.decode(newPath, new BitmapFactory.Options());
        assertEquals(1280, thumb.getWidth());
        assertEquals(853, thumb.getHeight());
        int pixel = thumb.getPixel(640, 426);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
        assertTrue(new File(newPath).length() < new File(item.path).length());
    }
}
