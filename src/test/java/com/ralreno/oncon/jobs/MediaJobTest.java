package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lwkandroid.rtpermission.ui.PermissionActivity;
import com.ralreno.camera.AlbumAty;
import com.ralreno.camera.AlbumItemAty;
import com.ralreno.camera.CameraAty;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.app.getphoto.GetMultiplePhotosActivity;
import com.ralreno.oncon.app.getphoto.GetPhotoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;

import java.io.File;
import java.nio.file.Files;

import standin.StandIns;
import unnamed.BitmapBarcodeDecoder;

/** J4, J6, J7: a web app of "My office" asks for a photo or a video through its JS bridge; they come from the album pickers and the album's camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraJobTest.DeviceCamera.class, CameraJobTest.DeviceRecorder.class})
public class MediaJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** The page calls func, the user picks the album's pictures at those places. */
    static JSONObject call(WebViewActivity web, String id, String func, String params, int... picks) throws Exception {
        LocationJobs.jsCall(web, id, func, params);
        Class<? extends Activity> screen = GetMultiplePhotosActivity.class;
        if ("getPhoto".equals(func)) { // asks for the permissions first
            Jobs.follow(web, PermissionActivity.class);
            screen = GetPhotoActivity.class;
        }
        Activity get = Jobs.follow(web, screen);
        FriendCicleSelectImageActivity picker = Jobs.follow(get, FriendCicleSelectImageActivity.class);
        assertEquals(2, picker.items.size());
        for (int pick : picks) {
            ((FrameLayout) picker.gridView.getAdapter().getView(pick, null, picker.gridView)).getChildAt(1).performClick();
        }
        Jobs.click(picker, R.id.fc_select_finish);
        shadowOf(get).receiveResult(shadowOf(get).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return LocationJobs.answer(web, id);
    }

    /** The text of the QR code in a Base64 picture. */
    static String qr(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        return BitmapBarcodeDecoder.decodeBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)).getText();
    }

    @Test
    public void aWebAppGetsPhotosFromTheAlbum() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        WebViewActivity web = LocationJobs.openApp(main, "Notes", WebViewActivity.class);
        MyCardJobTest.Album.pictures = new String[]{LocationJobs.qrPicture("picked").getPath(), LocationJobs.qrPicture("other").getPath()};
        Robolectric.setupContentProvider(MyCardJobTest.Album.class, MediaStore.AUTHORITY);

        JSONObject photo = call(web, "1", "getPhoto", "{\"source\":\"1\"}", 0);
        assertEquals("1", photo.getString("status"));
        assertEquals("image/jpeg", photo.getString("imageType"));
        assertEquals("picked", qr(photo.getString("image")));

        JSONObject none = call(web, "2", "getPhoto", "{\"source\":\"1\"}"); // Done with nothing picked
        assertEquals("0", none.getString("status"));

        JSONObject both = call(web, "3", "getMultiplePhotos", "{\"maxNum\":\"2\"}", 0, 1);
        assertEquals("1", both.getString("status"));
        assertEquals("picked", qr(both.getJSONArray("images").getJSONObject(0).getString("image")));
        assertEquals("other", qr(both.getJSONArray("images").getJSONObject(1).getString("image")));
    }

    /** A video the camera recorded: the video in the album's Video folder, its thumbnail in Thumbnail. */
    static void recorded(String name, String picture) throws Exception {
        File oncon = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "oncon");
        new File(oncon, "Video").mkdirs();
        new File(oncon, "Thumbnail").mkdirs();
        Files.write(new File(oncon, "Video/" + name + ".mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.copy(LocationJobs.qrPicture(picture).toPath(), new File(oncon, "Thumbnail/" + name + ".jpg").toPath());
    }

    @Test
    public void aWebAppGetsARecordedVideoFromTheVideoAlbum() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        WebViewActivity web = LocationJobs.openApp(main, "Notes", WebViewActivity.class);
        recorded("video_1", "first");
        recorded("video_2", "second");

        LocationJobs.jsCall(web, "1", "saveLVideofile", "{\"source\":\"1\"}");
        AlbumAty album = Jobs.follow(web, AlbumAty.class);
        assertEquals(3, album.albumGrid.getAdapter().getCount()); // the camera, then the two videos
        Jobs.click(album, R.id.header_bar_enter_selection); // nothing ticked yet: the album asks for a video
        assertEquals(web.getString(R.string.select_video_info),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        FrameLayout second = cell(album, "video_2");
        album.albumGrid.performItemClick(second, 1, 1); // the viewer, and from it the camera
        AlbumItemAty viewer = Jobs.follow(album, AlbumItemAty.class);
        assertTrue(viewer.photoCount.getText().toString().endsWith("/2")); // the two videos
        Jobs.click(viewer, R.id.header_bar_photo_to_camera);
        CameraAty camera = Jobs.follow(viewer, CameraAty.class);
        CameraJobTest.DeviceCamera.scene = CameraJobTest.scene("third");
        SurfaceView preview = (SurfaceView) camera.cameraContainer.getChildAt(0);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder()); // the screen shows the preview
        }
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                1600000, 30, 320, 300, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1)); // the device's camera records so
        Jobs.click(camera, R.id.btn_shutter_record); // record
        assertTrue(camera.recording);
        Jobs.click(camera, R.id.btn_shutter_record); // stop: the camera closes
        assertTrue(camera.isFinishing());
        viewer.finish();

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(album); // back in the album: the new video is there
        File recorded = newest(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "oncon/Video"));
        FrameLayout third = cell(album, recorded.getName().replace(".mp4", ""));
        third.getChildAt(1).performClick();
        Jobs.click(album, R.id.header_bar_enter_selection);
        JSONObject video = LocationJobs.answer(web, "1");
        assertEquals("1", video.getString("status"));
        assertEquals(recorded.getName(), video.getString("filepath")); // the video recorded
        assertEquals("mp4", video.getString("format"));
    }

    static File newest(File dir) {
        File newest = null;
        for (File f : dir.listFiles()) {
            newest = newest == null || f.lastModified() > newest.lastModified() ? f : newest;
        }
        return newest;
    }

    static FrameLayout cell(AlbumAty album, String name) {
        for (int i = 0; i < album.albumGrid.getAdapter().getCount(); i++) {
            if (album.albumGrid.getAdapter().getItem(i).toString().endsWith(name + ".jpg")) {
                return (FrameLayout) album.albumGrid.getAdapter().getView(i, null, album.albumGrid);
            }
        }
        throw new AssertionError("no " + name);
    }
}
