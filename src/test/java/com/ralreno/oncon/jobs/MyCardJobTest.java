package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;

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

import standin.StandIns;
import standin.Store;
import unnamed.AppConfig;
import unnamed.BitmapBarcodeDecoder;
import unnamed.ButtonType;
import unnamed.CryptoUtil;

/** J2, J3: my QR card and a new head picture, from the More tab → my info. */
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

        Album.pictures = new String[]{LocationJobs.qrPicture("first").getPath(), LocationJobs.qrPicture(null).getPath()};
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        Jobs.click(info, R.id.head_layout);
        FriendCicleSelectImageActivity picker = Jobs.follow(info, FriendCicleSelectImageActivity.class);
        assertEquals(2, picker.items.size());
        FrameLayout cell = (FrameLayout) picker.gridView.getAdapter().getView(1, null, picker.gridView);
        cell.getChildAt(1).performClick();
        Jobs.click(picker, R.id.fc_select_finish);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        CropImage crop = Jobs.follow(info, CropImage.class);
        Jobs.click(crop, R.id.save);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Jobs.waitFor("the head picture uploaded", () -> !Store.requests("m1_contact_photo_upload").isEmpty());
        assertFalse(Store.requests("m1_contact_photo_upload").get(0).optString("photo_content").isEmpty());
    }
}
