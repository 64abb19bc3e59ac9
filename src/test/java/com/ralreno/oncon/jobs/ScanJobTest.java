package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddFriendActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.ImageVideoShowActivity;
import com.ralreno.oncon.activity.MyQRCodeActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.widget.NetImageVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandIns;
import unnamed.AppConfig;
import unnamed.CryptoUtil;

/** J1: codes scanned from the album, from the scanner of "My office". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Opens the scanner and picks the picture from the album; returns the scanner. */
    static CaptureActivity scan(FragmentMainActivity main, File picture) {
        CaptureActivity capture = LocationJobs.scanner(main);
        TextView album = capture.findViewById(R.id.common_title_TV_right);
        assertEquals("Album", album.getText().toString());
        Jobs.click(capture, R.id.common_title_TV_right);
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(capture).getNextStartedActivity(); // the album app
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return capture;
    }

    static String dialogText() {
        Jobs.waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(d).getMessage().toString();
        d.dismiss();
        ShadowAlertDialog.reset();
        return text;
    }

    @Test
    public void codesFromTheAlbumAreRecognisedAndHandedOn() throws Exception {
        // Wang Wu's card as his app shows it on "My QR code", kept as a picture
        SelfInfoActivity info = MyCardJobTest.myInfo(Jobs.login("13900000002", "secret3", FragmentMainActivity.class));
        Jobs.click(info, R.id.more_qrcode);
        MyQRCodeActivity myCard = Jobs.follow(info, MyQRCodeActivity.class);
        File wangWu = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(wangWu)) {
            myCard.qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Jobs.closeAll();
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);

        // A colleague's card opens the member's detail, anyone else's the add-friend screen.
        CaptureActivity capture = scan(main, wangWu);
        Jobs.waitFor("the member's detail", () -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent detail = shadowOf(capture).getNextStartedActivity();
        assertEquals("com.ralreno.oncon.contactdetail", detail.getAction());
        assertEquals("13900000002", ((MemberData) detail.getSerializableExtra("memberToDetail")).mobile);
        String card = AppConfig.QRCODE_PREFIX + CryptoUtil.encrypt("13600000001,Sun Qi", AppConfig.QRCODE_KEY);
        AddFriendActivity add = Jobs.follow(scan(main, LocationJobs.qrPicture(card)), AddFriendActivity.class);
        assertEquals("13600000001", add.getIntent().getStringExtra("qrcode_mobile"));
        assertEquals("Sun Qi", add.getIntent().getStringExtra("qrcode_name"));

        scan(main, LocationJobs.qrPicture("https://example.com/page"));
        assertTrue(dialogText().contains("https://example.com/page"));

        scan(main, LocationJobs.qrPicture(null));
        assertEquals(main.getString(R.string.barcode_msg_fail), dialogText());
    }

    @Test
    public void aTextCodeInAWebAppsPictureIsShownByItsViewer() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterJobs.openApp(AppCenterJobs.myOffice(main, 3), "Notes");
        WebViewActivity web = Jobs.follow(main, WebViewActivity.class);
        File picture = new File(Files.createTempDirectory("storage").toFile(), "code.png");
        Files.copy(LocationJobs.qrPicture("Room 3 at ten").toPath(), picture.toPath());
        assertEquals("1", AppCenterJobs.js(web.webView.webView, "previewImageOrVideo",
                "{list:[{type:'image',url:'" + picture.getPath() + "'}]}").getString("status"));
        ImageVideoShowActivity viewer = Jobs.follow(web, ImageVideoShowActivity.class);

        // held on the picture past the long-press timeout, then "decode" in its menu
        NetImageVideoView page = (NetImageVideoView) viewer.views.get(0);
        long t = SystemClock.uptimeMillis();
        page.imageV.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        page.imageV.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        CallJobs.popupButton(viewer.getString(R.string.decode_pic_qrcode));
        assertEquals("QR_CODE:Room 3 at ten", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }
}
