package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;

/** K1-K3: a web app shares its page to a friend, to the friend circle and to a platform. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private WebViewActivity web;

    @Before
    public void openNotes() throws Exception {
        StandIns.start();
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterJobs.openApp(AppCenterJobs.myOffice(main, 3), "Notes");
        web = Jobs.follow(main, WebViewActivity.class);
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    private Intent started() {
        Intent[] next = new Intent[1];
        Jobs.waitFor("a screen started", () -> (next[0] = shadowOf(web).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void pageIsSharedToFriendCircleAndPlatforms() throws Exception {
        String page = "title:'Notes',desc:'My notes',link:'http://localhost/webapps/notes/index.html',img_url:''";
        assertEquals("1", AppCenterJobs.js(web.webView.webView, "shareToFriend", "{" + page + ",source:'Notes'}")
                .getString("status"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("0", AppCenterJobs.js(web.webView.webView, "shareToQuan", "{" + page + "}").getString("status"));

        assertEquals("1", AppCenterJobs.js(web.webView.webView, "shareToSpecPlat", "{" + page + ",share_type:'9'}")
                .getString("status"));
        Intent chat = started();
        assertEquals("launch 18 to a contact", 18, chat.getIntExtra("launch", 0));
        assertTrue(chat.getStringExtra("detail_url").contains("/share?type=9"));
        assertEquals("http://localhost/webapps/notes/index.html",
                Store.requests("get_share_url_convert").get(0).getString("url"));
        // to a named friend: the confirm dialog shows, and its ok opens the chat with that friend
        AppCenterJobs.js(web.webView.webView, "shareToSpecPlat", "{" + page + ",share_type:'9',username:'13900000001'}");
        Jobs.waitFor("the confirm dialog", () -> web.getFragmentManager().findFragmentByTag("zf") != null);
        assertTrue(((android.app.DialogFragment) web.getFragmentManager().findFragmentByTag("zf")).getDialog()
                .findViewById(com.ralreno.oncon.R.id.ok).performClick());
        assertEquals("13900000001", started().getStringExtra("data"));

        AppCenterJobs.js(web.webView.webView, "shareToSpecPlat", "{" + page + ",share_type:'5'}");
        assertTrue(started().getStringExtra("url").contains("/share?type=5"));

        AppCenterJobs.js(web.webView.webView, "shareToSpecPlat", "{" + page + ",share_type:'2'}");
        Jobs.waitFor("the share SDK's answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("wechat not config", ShadowToast.getTextOfLatestToast());
    }
}
