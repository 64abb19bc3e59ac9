package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.Fc_SetActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleSendTxtActivity;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;
import standin.Store;

import unnamed.ActionPopup;

/** E4 with pictures: a post of text and two album pictures, uploaded through the file proxy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CirclePostJobTest {

    /** The device's album as the media store lists it: the pictures' paths, newest first. */
    public static class Album extends ContentProvider {
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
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

    @Before
    public void servers() throws Exception {
        StandIns.start();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        Album.paths.clear();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File f = new File(dir, "pic" + Album.paths.size() + ".jpg");
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Album.paths.add(f.getAbsolutePath());
        }
        Robolectric.setupContentProvider(Album.class, "media");
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** A finger's tap on the grid cell at index. */
    static void tap(RecyclerView grid, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(index);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postTextWithTwoAlbumPicturesShowsInFeedEmptyPostRefused() throws Exception {
        FriendCircleActivity feed = CircleJobTest.openFeed();
        Jobs.click(feed, R.id.common_title_left_TV_right);
        ActivityController<FriendCircleNewSendImgTxtActivity> screen = Robolectric.buildActivity(
                FriendCircleNewSendImgTxtActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
        FriendCircleNewSendImgTxtActivity send = screen.get();
        try {
            Jobs.click(send, R.id.common_title_TV_right);
            Jobs.waitFor("the empty post refused", () -> "Could not publish the post".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, Store.list("circle_posts").length());

            RecyclerView grid = send.findViewById(R.id.friendcircle_sendtxt_gridview);
            tap(grid, 0);
            ActionPopup popup = (ActionPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.buttonLayout.getChildAt(0).findViewById(R.id.btn_layout).performClick();
            FriendCicleSelectImageActivity album = Jobs.follow(send, FriendCicleSelectImageActivity.class);
            GridView pictures = album.findViewById(R.id.fc_select_grid);
            shadowOf(pictures).populateItems();
            for (int i = 0; i < 2; i++) {
                ((ViewGroup) pictures.getChildAt(i)).getChildAt(1).performClick();
            }
            Jobs.click(album, R.id.fc_select_finish);
            assertTrue(album.isFinishing());
            screen.pause().resume();
            assertEquals(3, grid.getAdapter().getItemCount());

            Jobs.type(send, R.id.friendcircle_sendtxt_content, "two pictures");
            Jobs.click(send, R.id.common_title_TV_right);
            Jobs.waitFor("the post sent", send::isFinishing);
            Jobs.waitFor("the feed with the post", () -> feed.items.size() == 3);
        } finally {
            screen.pause().stop().destroy();
        }
        JSONObject stored = Store.list("circle_posts").getJSONObject(2);
        assertEquals("two pictures", stored.getString("content"));
        JSONArray photos = stored.getJSONArray("photoList");
        assertEquals(2, photos.length());
        assertTrue(photos.toString(), photos.getJSONObject(0).getString("src").startsWith("group1/M00/"));
        assertEquals("two pictures", feed.items.get(0).content);
        GridView shown = CircleJobTest.row(feed, 0).findViewById(R.id.fc_item_gridview);
        assertEquals(2, shown.getAdapter().getCount());
    }

    /** A picture post carries the visibility chosen on its screen: "Visible to followers", then "Public". */
    @Test
    public void picturePostsCarryTheChosenVisibility() throws Exception {
        FriendCircleActivity feed = CircleJobTest.openFeed();
        int[] rows = {R.id.fc_set_attentionpub_rl, R.id.fc_set_allpub_rl};
        String[] scopes = {"2", "0"};
        for (int i = 0; i < rows.length; i++) {
            Jobs.click(feed, R.id.common_title_left_TV_right);
            FriendCircleNewSendImgTxtActivity send = Jobs.follow(feed, FriendCircleNewSendImgTxtActivity.class);
            Jobs.click(send, R.id.frientcircle_set_ll);
            Fc_SetActivity visibility = Jobs.follow(send, Fc_SetActivity.class);
            Jobs.click(visibility, rows[i]);
            Jobs.click(visibility, R.id.common_title_left_TV_right);
            assertTrue(visibility.isFinishing());
            Jobs.type(send, R.id.friendcircle_sendtxt_content, "scope " + scopes[i]);
            Jobs.click(send, R.id.common_title_TV_right);
            Jobs.waitFor("the post sent", send::isFinishing);
            assertEquals(scopes[i], Store.find("circle_posts", "content", "scope " + scopes[i]).getString("authorityBlog"));
        }
    }

    /** Opens the screen that intent starts as the device resolves it (the detail screens are started by action). */
    static android.app.Activity openResolved(android.app.Activity from, android.content.Intent intent) throws Exception {
        android.content.pm.ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
        return Jobs.open(Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class), intent);
    }

    @Test
    public void myCircleFromOwnAvatarListsMyPostAndTakesNewCover() throws Exception {
        FriendCircleActivity feed = CircleJobTest.openFeed();
        Jobs.click(feed, R.id.common_title_TV_right);
        FriendCircleSendTxtActivity post = Jobs.follow(feed, FriendCircleSendTxtActivity.class);
        Jobs.type(post, R.id.friendcircle_sendimgtxt_content, "my own post");
        Jobs.click(post, R.id.common_title_TV_right);
        Jobs.waitFor("the post sent", post::isFinishing);
        // no visibility chosen: sent as public, as before
        assertEquals("0", Store.find("circle_posts", "content", "my own post").getString("authorityBlog"));

        feed.listView.headerView.findViewById(R.id.headerview_avatar).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        Jobs.waitFor("the detail started", () -> (next[0] = shadowOf(feed).getNextStartedActivity()) != null);
        android.app.Activity detail = openResolved(feed, next[0]);
        Jobs.click(detail, R.id.person_domain);
        UI_MyDomainActivity domain = Jobs.follow(detail, UI_MyDomainActivity.class);
        Jobs.waitFor("my posts listed", () -> domain.items.size() == 1);
        assertEquals("my own post", domain.items.get(0).getBlogs().get(0).content);

        domain.listView.backgroundView.performClick();
        ActionPopup popup = (ActionPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.buttonLayout.getChildAt(0).findViewById(R.id.btn_layout).performClick();
        android.content.Intent pick = shadowOf(domain).peekNextStartedActivityForResult().intent;
        FriendCicleSelectImageActivity album = Jobs.follow(domain, FriendCicleSelectImageActivity.class);
        GridView pictures = album.findViewById(R.id.fc_select_grid);
        shadowOf(pictures).populateItems();
        ((ViewGroup) pictures.getChildAt(1)).getChildAt(1).performClick();
        Jobs.click(album, R.id.fc_select_finish);
        shadowOf(domain).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Jobs.waitFor("the cover saved", () -> Store.find("circle_covers", "phone", "13800000000") != null);
        String cover = Store.find("circle_covers", "phone", "13800000000").getString("cover");
        assertTrue(cover, cover.contains("group1/M00/"));
    }
}
