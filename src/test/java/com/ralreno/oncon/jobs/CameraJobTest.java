package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.lwkandroid.rtpermission.ui.PermissionActivity;
import com.androidyuan.lib.screenshot.ScreenShotActivity;
import com.ralreno.camera.CameraIMActivity;
import com.ralreno.oncon.R;
import com.ralreno.photoedit.activity.PhotoEditActivity;
import com.ralreno.photoedit.activity.PhotoEdit_ImageCropActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.getphoto.GetPhotoActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import standin.StandIns;
import unnamed.BitmapBarcodeDecoder;
import unnamed.PathUtils;
import unnamed.ShareHelper;

/** J5-J7 and B6's video: the camera of a 1:1 chat's "+" panel and of a web app takes photos and records videos; a web page's screenshot is cropped and doodled on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraJobTest.DeviceCamera.class, CameraJobTest.DeviceRecorder.class})
public class CameraJobTest {

    /** The device's camera: a shot gives the JPEG of the scene in front of it. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static byte[] scene;

        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(scene, camera);
        }
    }

    /** The device's recorder: a stopped recording leaves its file, each frame of it the scene. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        long started;

        @Implementation
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            String path = getOutputPath();
            try {
                Files.write(new File(path).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            long ms = System.currentTimeMillis() - started;
            android.graphics.Bitmap frame = BitmapFactory.decodeByteArray(DeviceCamera.scene, 0, DeviceCamera.scene.length);
            ShadowMediaMetadataRetriever.addFrame(path, 0, frame); // the first frame and the middle one
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000 / 2, frame);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + frame.getWidth());
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + frame.getHeight());
        }
    }

    @Before
    public void servers() throws Exception {
        PathUtils.externalFilesRootDir = null; // each test is a new app, with its own files folder
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** A JPEG of the QR code of text, the scene the camera sees. */
    static byte[] scene(String text) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(ImageIO.read(LocationJobs.qrPicture(text)), "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** Opens the camera from the chat's "+" panel ("Video") and returns its shutter. */
    static View shutter(IMMessageListActivity chat, CameraIMActivity[] camera) {
        ImMediaJobTest.plugin(chat, "Video");
        Jobs.follow(chat, PermissionActivity.class); // camera and microphone, granted before
        camera[0] = Jobs.follow(chat, CameraIMActivity.class);
        ArrayList<View> found = new ArrayList<>();
        camera[0].cameraView.findViewsWithText(found, "Shutter", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** Holds the shutter down, then lets it go: a recording. */
    static void record(View shutter) {
        assertTrue(shutter.performLongClick());
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the camera's result to the chat, as the device does when the camera closes. */
    static void back(IMMessageListActivity chat, CameraIMActivity camera) {
        assertTrue(camera.isFinishing());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    static String qr(byte[] picture) {
        return BitmapBarcodeDecoder.decodeBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length)).getText();
    }

    @Test
    public void aPhotoAndAVideoFromTheChatsCameraReachThePeer() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = ImMediaJobTest.chatWith(li);
            CameraIMActivity[] camera = new CameraIMActivity[1];

            DeviceCamera.scene = scene("photo taken");
            shutter(chat, camera).performClick(); // a tap takes a photo
            back(chat, camera[0]);
            assertEquals("photo taken", qr(ImMediaJobTest.fetched(li, "filetype=pic")));

            DeviceCamera.scene = scene("video recorded");
            record(shutter(chat, camera));
            back(chat, camera[0]);
            byte[] video = ImMediaJobTest.fetched(li, "filetype=video");
            assertEquals("ftypmp42", new String(video, 4, 8));
            String thumb = ImMediaJobTest.field(ImMediaJobTest.body(li, "filetype=video"), "smallfileid");
            try (InputStream in = new URL(System.getProperty("app.server", "http://localhost:8080") + "/fastdfs/"
                    + thumb.substring(11)).openStream()) {
                assertEquals("video recorded", qr(in.readAllBytes())); // its first frame
            }

            int shown = chat.messageList.getAdapter().getCount();
            shutter(chat, camera);
            ArrayList<View> leave = new ArrayList<>();
            camera[0].cameraView.findViewsWithText(leave, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            leave.get(0).performClick(); // the user leaves the camera: nothing is sent
            back(chat, camera[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown, chat.messageList.getAdapter().getCount());
        }
    }

    @Test
    public void aWebAppTakesAPhotoAndRecordsAVideoWithTheCamera() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        WebViewActivity web = LocationJobs.openApp(main, "Notes", WebViewActivity.class);

        LocationJobs.jsCall(web, "0", "getPhoto", "{\"source\":\"2\"}"); // the device's camera app
        Jobs.follow(web, PermissionActivity.class);
        GetPhotoActivity get = Jobs.follow(web, GetPhotoActivity.class);
        Intent capture = shadowOf(get).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = get.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(scene("web photo"));
        }
        shadowOf(get).receiveResult(capture, Activity.RESULT_OK, null);
        JSONObject photo = LocationJobs.answer(web, "0");
        assertEquals("1", photo.getString("status"));
        assertEquals("web photo", qr(Base64.decode(photo.getString("image"), Base64.DEFAULT)));

        DeviceCamera.scene = scene("web video");

        LocationJobs.jsCall(web, "1", "saveLVideofile", "{\"source\":\"2\"}"); // record, no album
        Jobs.follow(web, PermissionActivity.class);
        CameraIMActivity camera = Jobs.follow(web, CameraIMActivity.class);
        ArrayList<View> found = new ArrayList<>();
        camera.cameraView.findViewsWithText(found, "Shutter", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        record(found.get(0));
        JSONObject video = LocationJobs.answer(web, "1");
        assertEquals("1", video.getString("status"));
        assertEquals("mp4", video.getString("format"));
        assertTrue(new File(PathUtils.getVideoDir(), video.getString("filepath")).length() > 0);
        assertTrue(camera.isFinishing());
    }

    /** The width and height of a picture (unbounded while it is being written). */
    static int[] size(String path) {
        android.graphics.Bitmap b = BitmapFactory.decodeFile(path);
        return b == null ? new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE} : new int[]{b.getWidth(), b.getHeight()};
    }

    /** The dark points of a picture, every second pixel. */
    static int dark(String path) {
        android.graphics.Bitmap b = BitmapFactory.decodeFile(path);
        int dark = 0;
        for (int x = 0; b != null && x < b.getWidth(); x += 2) {
            for (int y = 0; y < b.getHeight(); y += 2) {
                dark += (b.getPixel(x, y) & 0xFF) < 128 ? 1 : 0;
            }
        }
        return dark;
    }

    /** Signed in, the Notes app asks for a screenshot: the photo editor, once the screenshot is loaded. */
    static PhotoEditActivity screenshotEdit() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        WebViewActivity web = LocationJobs.openApp(main, "Notes", WebViewActivity.class);
        LocationJobs.jsCall(web, "1", "startScreenshotPage", "{}");
        Jobs.follow(web, ScreenShotActivity.class);
        PhotoEditActivity edit = Jobs.follow(web, PhotoEditActivity.class);
        Jobs.waitFor("the screenshot loaded", () -> edit.editedFile.exists());
        return edit;
    }

    @Test
    public void aWebPagesScreenshotIsCroppedDoodledOnAndShared() throws Exception {
        PhotoEditActivity edit = screenshotEdit();
        assertEquals(0, dark(edit.editedPath)); // the host's screen is blank
        int[] size = size(edit.editedPath);

        edit.funcBar.items.getChildAt(0).performClick(); // Crop
        PhotoEdit_ImageCropActivity crop = Jobs.follow(edit, PhotoEdit_ImageCropActivity.class);
        assertEquals(crop.getString(R.string.crop_save), AccountJobs.text(crop, R.id.common_title_TV_right));
        Jobs.click(crop, R.id.common_title_TV_right);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Jobs.waitFor("the cropped picture kept", () -> size(edit.editedPath)[0] < size[0] && size(edit.editedPath)[1] < size[1]);

        edit.funcBar.items.getChildAt(2).performClick(); // Doodle
        shadowOf(Looper.getMainLooper()).idle();
        View pad = edit.doodleView;
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 50 + 15 * i, 50 + 15 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 200, 200, 0));
        Jobs.click(edit, R.id.common_title_TV_right); // the doodle is kept
        Jobs.waitFor("the doodle saved into the picture", () -> edit.doodleView == null && dark(edit.editedPath) > 100);

        Jobs.click(edit, R.id.common_title_TV_right); // done: the share menu offers the edited picture
        assertTrue(ShareHelper.getInstance(edit).popup.isShowing());
    }

    @Test
    public void theSizeBarOfTheTextToolIsDraggedBeforeAnyDoodle() throws Exception {
        PhotoEditActivity edit = screenshotEdit();

        edit.funcBar.items.getChildAt(1).performClick(); // Text: its tool bar shows the size bar
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.SeekBar bar = edit.drawToolBar.sizeBar;
        assertTrue(bar.isShown() && bar.getWidth() > 0);
        int before = bar.getProgress();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.8f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getProgress() > before);
        assertTrue(edit.addTextButton.isShown()); // still in the text tool
    }
}
