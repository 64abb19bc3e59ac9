package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.fc.selectimage.Fc_SetActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleSendTxtActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;
import unnamed.BottomGridPopup;
import unnamed.ImManager;
import unnamed.ShareDialog;

/** E1-E4: the friend circle from the Messages tab: the feed, likes, comments and a text post. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    static FriendCircleActivity openFeed() {
        return openFeed(Jobs.login("13800000000", "secret1", FragmentMainActivity.class), 2);
    }

    /** Opens the feed from the Messages tab's circle bar and waits for its posts. */
    static FriendCircleActivity openFeed(FragmentMainActivity main, int posts) {
        Jobs.click(main, R.id.friendcircle_bar_root);
        // the bar starts the feed from the application context
        Intent[] next = new Intent[1];
        Jobs.waitFor("the feed started", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(FriendCircleActivity.class.getName(), next[0].getComponent().getClassName());
        FriendCircleActivity feed = Jobs.open(FriendCircleActivity.class, next[0]);
        Jobs.waitFor("the feed", () -> feed.items.size() == posts);
        return feed;
    }

    /** The feed's row of the post at index, laid out as the list shows it. */
    static View row(FriendCircleActivity feed, int index) {
        shadowOf(feed.listView).populateItems();
        return feed.listView.getChildAt(index + feed.listView.getHeaderViewsCount()
                - feed.listView.getFirstVisiblePosition());
    }

    /** Taps the post's comment/like menu and then the menu's item (0 like, 1 comment). */
    static void menu(FriendCircleActivity feed, int index, int item) {
        row(feed, index).findViewById(R.id.fc_item_commentANDup_popup).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) popup.getContentView()).getChildAt(item).performClick();
    }

    static JSONObject post(String id) {
        return Store.find("circle_posts", "id", id);
    }

    @Test
    public void feedLikeUnlikeCommentAndDeleteComment() throws Exception {
        FriendCircleActivity feed = openFeed();
        assertEquals("second post", feed.items.get(0).content);
        assertEquals("p1", feed.items.get(1).id);

        menu(feed, 1, 0);
        Jobs.waitFor("the like", () -> feed.items.get(1).likes != null && feed.items.get(1).likes.size() == 1);
        assertEquals("1", post("p1").getString("likeNum"));
        menu(feed, 1, 0);
        Jobs.waitFor("the like taken back", () -> feed.items.get(1).likes.isEmpty());
        assertEquals("0", post("p1").getString("likeNum"));

        menu(feed, 1, 1);
        assertTrue(feed.inputBar.isShown());
        Jobs.click(feed, R.id.fc_comment_send);
        assertEquals("The comment cannot be empty", ShadowToast.getTextOfLatestToast());
        Jobs.type(feed, R.id.fc_comment_input, "nice one");
        Jobs.click(feed, R.id.fc_comment_send);
        Jobs.waitFor("the comment", () -> feed.items.get(1).comments != null && feed.items.get(1).comments.size() == 1);
        assertEquals("nice one", post("p1").getJSONArray("commentList").getJSONObject(0).getString("content"));

        View comment = row(feed, 1).findViewById(R.id.com_TV);
        comment.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Jobs.waitFor("the comment deleted", () -> feed.items.get(1).comments.isEmpty());
        assertEquals(0, post("p1").getJSONArray("commentList").length());
    }

    @Test
    public void postImagesOpenInTheViewer() {
        FriendCircleActivity feed = openFeed();
        GridView grid = row(feed, 0).findViewById(R.id.fc_item_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Fc_ImageBatchShowActivity viewer = Jobs.follow(feed, Fc_ImageBatchShowActivity.class);
        ViewPager pager = viewer.findViewById(R.id.content);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void postVisibleToFollowersPinRefusedToNonAdmin() throws Exception {
        FriendCircleActivity feed = openFeed();
        Jobs.click(feed, R.id.common_title_TV_right);
        // kept as a controller, so the post screen can resume when the visibility screen closes
        ActivityController<FriendCircleSendTxtActivity> screen =
                Robolectric.buildActivity(FriendCircleSendTxtActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
        FriendCircleSendTxtActivity send = screen.get();
        try {
            Jobs.click(send, R.id.frientcircle_set_ll);
            Fc_SetActivity visibility = Jobs.follow(send, Fc_SetActivity.class);
            Jobs.click(visibility, R.id.fc_set_attentionpub_rl);
            Jobs.click(visibility, R.id.common_title_left_TV_right);
            assertTrue(visibility.isFinishing());
            screen.pause().resume();
            assertEquals("Visible to followers", ((TextView) send.findViewById(R.id.fc_set_des_tv)).getText().toString());

            Jobs.click(send, R.id.fc_set_top_ll);
            assertEquals("Only the company administrator can pin posts", ShadowToast.getTextOfLatestToast());
            assertEquals("Not pinned", ((TextView) send.findViewById(R.id.fc_set_top_des_tv)).getText().toString());

            Jobs.type(send, R.id.friendcircle_sendimgtxt_content, "for followers");
            Jobs.click(send, R.id.common_title_TV_right);
            Jobs.waitFor("the post sent", send::isFinishing);
            assertEquals("for followers", Store.list("circle_posts").getJSONObject(2).getString("content"));
            assertEquals("2", Store.list("circle_posts").getJSONObject(2).getString("authorityBlog"));

            // the next post, set back to "Public", is sent as public
            Jobs.click(feed, R.id.common_title_TV_right);
            FriendCircleSendTxtActivity next = Jobs.follow(feed, FriendCircleSendTxtActivity.class);
            Jobs.click(next, R.id.frientcircle_set_ll);
            Fc_SetActivity everyone = Jobs.follow(next, Fc_SetActivity.class);
            Jobs.click(everyone, R.id.fc_set_allpub_rl);
            Jobs.click(everyone, R.id.common_title_left_TV_right);
            Jobs.type(next, R.id.friendcircle_sendimgtxt_content, "for everyone");
            Jobs.click(next, R.id.common_title_TV_right);
            Jobs.waitFor("the public post sent", next::isFinishing);
            assertEquals("0", Store.find("circle_posts", "content", "for everyone").getString("authorityBlog"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** Right after signing in, "Visible to my organisation" lists the user's company; the post for it carries it. */
    @Test
    public void postVisibleToMyOrganisationRightAfterSignIn() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the user's companies stored", () ->
                new CompanyListHelper(AccountData.getInstance().getUsername()).findAll().size() == 1);
        FriendCircleActivity feed = openFeed(main, 2);
        Jobs.click(feed, R.id.common_title_TV_right);
        FriendCircleSendTxtActivity send = Jobs.follow(feed, FriendCircleSendTxtActivity.class);
        Jobs.click(send, R.id.frientcircle_set_ll);
        Fc_SetActivity visibility = Jobs.follow(send, Fc_SetActivity.class);
        Jobs.click(visibility, R.id.fc_set_orgpub_rl);
        assertEquals(1, visibility.orgListView.getAdapter().getCount());
        assertEquals("Example Trading Co.", ((CompanyData) visibility.orgListView.getAdapter().getItem(0)).enterName);
        assertTrue(visibility.orgListView.isItemChecked(0));
        Jobs.click(visibility, R.id.common_title_left_TV_right);
        assertTrue(visibility.isFinishing());

        Jobs.type(send, R.id.friendcircle_sendimgtxt_content, "for my company");
        Jobs.click(send, R.id.common_title_TV_right);
        Jobs.waitFor("the post sent", send::isFinishing);
        assertEquals("1", Store.find("circle_posts", "content", "for my company").getString("authorityBlog"));
        JSONObject sent = Store.requests("put_user_blog").get(0);
        assertEquals("[\"20001\"]", sent.getString("companylist"));
    }

    @Test
    public void postTextShowsInFeedThenDeleteItBlankPostIsRefused() throws Exception {
        FriendCircleActivity feed = openFeed();
        Jobs.click(feed, R.id.common_title_TV_right);
        FriendCircleSendTxtActivity send = Jobs.follow(feed, FriendCircleSendTxtActivity.class);
        Jobs.type(send, R.id.friendcircle_sendimgtxt_content, "   ");
        Jobs.click(send, R.id.common_title_TV_right);
        assertEquals("Please add text or pictures", ShadowToast.getTextOfLatestToast());

        Jobs.type(send, R.id.friendcircle_sendimgtxt_content, "hello circle");
        // the back key over typed text asks first; "Cancel" keeps the screen and the text
        send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shownDialog("Notice").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(send.isFinishing());
        Jobs.click(send, R.id.common_title_TV_right);
        Jobs.waitFor("the post sent", send::isFinishing);
        Jobs.waitFor("the feed with the post", () -> feed.items.size() == 3);
        assertEquals("hello circle", feed.items.get(0).content);
        assertEquals("13800000000", Store.list("circle_posts").getJSONObject(2).getString("mobile"));

        row(feed, 0).findViewById(R.id.fc_item_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("the post deleted", () -> feed.items.size() == 2);
        assertEquals(2, Store.list("circle_posts").length());
        assertEquals("second post", feed.items.get(0).content);
    }

    /** The showing dialog of that title, or null (other dialogs may show after the sign-in). */
    static AlertDialog shownDialog(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The share menu's target named name (its position in the menu's grid). */
    static void shareTo(String name) {
        GridView targets = ((BottomGridPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getButtonGrid();
        int i = 0;
        while (!name.equals(targets.getAdapter().getItem(i))) {
            i++;
        }
        targets.performItemClick(null, i, i);
    }

    /**
     * E share: a web app's page shared to the circle (share menu → Friend circle → confirm) is a card in the feed
     * that opens the page; the post is shared on from there (the page's menu → Share → Contacts) to Wang Wu's chat.
     */
    @Test
    public void pageSharedFromAWebAppIsACardInTheFeedThatOpensItAndSharesItToAChat() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterJobs.openApp(AppCenterJobs.myOffice(main, 3), "Notes");
        WebViewActivity web = Jobs.follow(main, WebViewActivity.class);
        AppCenterJobs.js(web.webView.webView, "shareToFriend",
                "{title:'Notes',desc:'My notes',link:'http://localhost/webapps/notes/index.html',img_url:'',source:'Notes'}");
        shareTo("Friend circle");
        Jobs.waitFor("the confirm dialog", () -> shownDialog("Notes") != null);
        shownDialog("Notes").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("the page shared", () -> Store.list("circle_posts").length() == 3);

        FriendCircleActivity feed = openFeed(main, 3);
        assertEquals("2", feed.items.get(0).type);
        View card = row(feed, 0).findViewById(R.id.fc_share_layout);
        assertTrue(card.isShown());
        assertEquals("Notes", ((TextView) card.findViewById(R.id.share_content)).getText().toString());
        card.findViewById(R.id.share_rl).performClick();
        Intent opened = shadowOf(feed).getNextStartedActivity();
        String page = opened.getStringExtra("url");
        assertTrue(page, page.contains("/share?type=5"));
        assertEquals(page, Store.list("circle_posts").getJSONObject(2).getString("shareUrl"));

        try (ImPeer wang = new ImPeer("13900000002", "im-secret3")) {
            WebViewActivity shown = Jobs.open(WebViewActivity.class, opened);
            Jobs.click(shown, R.id.common_title_TV_right);
            ShareDialog menu = (ShareDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.share_TV).performClick();
            assertEquals("a page still loading has no link to share", shown.getString(R.string.url_null), ShadowToast.getTextOfLatestToast());
            AppCenterJobs.pageLoaded(shown.webView.webView);
            Jobs.click(shown, R.id.common_title_TV_right);
            menu.getContentView().findViewById(R.id.share_TV).performClick();
            shareTo("Contacts");
            ContactMsgCenterActivity2 picker = Jobs.follow(shown, ContactMsgCenterActivity2.class);
            GroupJobs.tapIn(picker, "Example Trading Company", R.id.choose_zz);
            GroupJobs.tap(picker, "Head Office");
            GroupJobs.tap(picker, "Sales");
            GroupJobs.tap(picker, "Wang Wu");
            Jobs.waitFor("the IM login", ImManager::isImReady);
            Jobs.click(picker, R.id.send_btn);
            View confirm = ((android.app.DialogFragment) picker.getFragmentManager().findFragmentByTag("zf")).getView();
            confirm.findViewById(R.id.ok).performClick();
            // a link card (type 27) with the post's text, its link leading to the page
            String text = "|||desc=Notes|||link=";
            String target = java.net.URLEncoder.encode(page, "UTF-8");
            Jobs.waitFor("wang receives the post", () -> wang.received.stream().anyMatch(m ->
                    m.getBody() != null && m.getBody().contains("type=27") && m.getBody().contains(text) && m.getBody().contains(target)));
        }
    }
}
