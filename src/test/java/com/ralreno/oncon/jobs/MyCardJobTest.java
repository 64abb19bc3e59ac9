package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralreno.core.util.corpimage.CropImage;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.MoreFragment;
import com.ralreno.oncon.activity.MyQRCodeActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import standin.StandIns;
import standin.Store;
import unnamed.AppConfig;
import unnamed.BitmapBarcodeDecoder;
import unnamed.ButtonType;
import unnamed.CryptoUtil;

/** J2, J3: my QR card and the head picture changed three times, from the More tab → my info. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCardJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** The device's media store: the pictures of its album. */
    public static class Album extends ContentProvider {
        static String[] pictures;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor album = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : pictures) {
                album.addRow(new Object[]{p});
            }
            return album;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static SelfInfoActivity myInfo(FragmentMainActivity main) {
        MoreFragment more = LocationJobs.tab(main, ButtonType.MORE, MoreFragment.class);
        more.getView().findViewById(R.id.more_personInfo).performClick();
        return Jobs.follow(main, SelfInfoActivity.class);
    }

    @Test
    public void myCardIsMadeAndANewHeadPictureCroppedAndUploaded() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        SelfInfoActivity info = myInfo(main);

        Jobs.click(info, R.id.more_qrcode);
        MyQRCodeActivity card = Jobs.follow(info, MyQRCodeActivity.class);
        String text = BitmapBarcodeDecoder.decodeBitmap(card.qrBitmap).getText();
        assertTrue(text.startsWith(AppConfig.CONTACT_QRCODE_PREFIX));
        String plain = CryptoUtil.decrypt(text.substring(AppConfig.CONTACT_QRCODE_PREFIX.length()), AppConfig.CONTACT_QRCODE_KEY);
        assertTrue(plain, plain.startsWith("13800000000,"));

        Album.pictures = new String[]{picture(Color.RED), picture(Color.BLUE)};
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        FriendCicleSelectImageActivity picker = picker(info);
        assertEquals(2, picker.items.size());
        tick(picker, 0);
        changeHead(info, picker);
        Jobs.waitFor("the red head kept", () -> middle(kept("13800000000")) == Color.RED);

        picker = picker(info);
        assertEquals("1/1", picker.countView.getText().toString());
        tick(picker, 1);
        AccountJobs.toast(picker.getString(R.string.fc_message_limit_num, "1"));
        tick(picker, 0);
        tick(picker, 1);
        changeHead(info, picker);
        Jobs.waitFor("the blue head kept", () -> middle(kept("13800000000")) == Color.BLUE);
        info = myInfo(main);
        ImageView head = info.headImage;
        Jobs.waitFor("the blue head shown again", () -> head.getDrawable() instanceof BitmapDrawable
                && middle(((BitmapDrawable) head.getDrawable()).getBitmap()) == Color.BLUE);

        // The crop frame (x 128-512) loses a quarter of its height and of its width: its middle moves left of x 300.
        Album.pictures = new String[]{Album.pictures[0], Album.pictures[1], picture(Color.RED, Color.BLUE)};
        picker = picker(info);
        tick(picker, 1);
        tick(picker, 2);
        changeHead(info, picker, 0.25f);
        Jobs.waitFor("the red left part kept", () -> middle(kept("13800000000")) == Color.RED);
    }

    /** An album picture of one colour. */
    static String picture(int color) throws Exception {
        return picture(color, color);
    }

    /** An album picture of one colour left of x 300 and another from there. */
    static String picture(int color, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(300, 0, 640, 480);
        canvas.drawColor(right);
        File file = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static int middle(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The head picture that the server keeps for mobile. */
    static Bitmap kept(String mobile) {
        byte[] png = Base64.getMimeDecoder().decode(Store.account(mobile).optString("photo"));
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    static FriendCicleSelectImageActivity picker(SelfInfoActivity info) {
        Jobs.click(info, R.id.head_layout);
        return Jobs.follow(info, FriendCicleSelectImageActivity.class);
    }

    static void tick(FriendCicleSelectImageActivity picker, int cell) {
        ((FrameLayout) picker.gridView.getAdapter().getView(cell, null, picker.gridView)).getChildAt(1).performClick();
    }

    /** Done on the picker, then the square crop of the pick saved; both results as their screens return them. */
    static void changeHead(SelfInfoActivity info, FriendCicleSelectImageActivity picker) {
        changeHead(info, picker, 0);
    }

    /** As above, the crop frame's top edge first dragged down by that part of the frame's height. */
    static void changeHead(SelfInfoActivity info, FriendCicleSelectImageActivity picker, float dragTop) {
        Jobs.click(picker, R.id.fc_select_finish);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        CropImage crop = Jobs.follow(info, CropImage.class);
        assertEquals(crop.getString(R.string.crop_save), AccountJobs.text(crop, R.id.save));
        if (dragTop > 0) {
            Jobs.waitFor("the crop frame", () -> crop.highlightView != null);
            RectF frame = crop.highlightView.getDrawRect();
            float x = frame.centerX();
            float y = frame.top + frame.height() * dragTop;
            long t = SystemClock.uptimeMillis();
            crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, frame.top, 0));
            crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
            crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        }
        Jobs.click(crop, R.id.save);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
