package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddContactActivity;
import com.ralreno.oncon.app.cnf.ui.CreateMeetingActivity;
import com.ralreno.oncon.app.cnf.ui.InstantMeetingActivity;
import com.ralreno.oncon.activity.publicaccount.MyPublicAccountListActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccountListActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccUnAttentionActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.activity.BlackListActivity;
import com.ralreno.oncon.activity.ConsummationInfoActivity;
import com.ralreno.oncon.activity.AddTagActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.FriendActivity;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.activity.PrivacyActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.ShowTagActivity;
import com.ralreno.oncon.activity.TopContactActivity;
import com.ralreno.oncon.app.contact.customer.CustomerAddActivity;
import com.ralreno.oncon.app.contact.customer.CustomerDetailActivity;
import com.ralreno.oncon.app.contact.customer.OrgActivity;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.CancleableTextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Store;
import unnamed.AppConfig;
import unnamed.FriendCircleStorage;
import unnamed.ImManager;

/** C job 5: blacklist, tags, phone contacts and public accounts, from the main screen by use. */
@RunWith(RobolectricTestRunner.class)
public class ContactsMoreJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    /** Blacklist: More → Settings → Privacy → blacklist lists the blocked numbers; an unknown number's row opens nothing, a member's opens the detail. */
    @Test
    public void privacyBlacklistListsBlockedNumbers() {
        SettingActivity setting = AccountJobs.settings("13800000000", "secret1");
        Jobs.click(setting, R.id.setting_privacy);
        PrivacyActivity privacy = Jobs.follow(setting, PrivacyActivity.class);
        Jobs.click(privacy, R.id.privacy_blacklist);
        BlackListActivity black = Jobs.follow(privacy, BlackListActivity.class);
        ListView list = black.findViewById(R.id.black_list);
        Jobs.waitFor("the blocked numbers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("|13700000009|13900000002|", ContactsJobTest.shown(list).replaceAll("\\|+", "|"));
        assertEquals("13800000000", Store.requests("query_blacklist").get(0).optString("username"));

        ContactsJobTest.clickItem(black, list, 0);
        assertNull("an unknown number opens nothing", shadowOf(black).getNextStartedActivity());
        ContactsJobTest.clickItem(black, list, 1);
        ContactsJobTest.followAction(black, ContactDetailActivity.class);
    }

    /** Tags: More → my info → complete info → personal tags: an empty tag is refused, two are added, one deleted. */
    @Test
    public void personalTagsAddAndDelete() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AccountJobs.moreTab(main);
        Jobs.click(main, R.id.more_personInfo);
        SelfInfoActivity info = Jobs.follow(main, SelfInfoActivity.class);
        Jobs.click(info, R.id.more_Consummation_Info);
        ConsummationInfoActivity complete = Jobs.follow(info, ConsummationInfoActivity.class);
        Jobs.click(complete, R.id.info_personal_label);
        ShowTagActivity tags = Jobs.follow(complete, ShowTagActivity.class);

        for (String tag : new String[] {"", "Golf", "Chess"}) {
            assertTrue(tags.addTagView.performClick());
            AddTagActivity add = Jobs.follow(tags, AddTagActivity.class);
            Jobs.type(add, R.id.addtag_ET_tag, tag);
            Jobs.click(add, R.id.common_title_TV_right);
            if (tag.isEmpty()) {
                AccountJobs.toast(add.getString(R.string.please_enter) + add.getString(R.string.tag));
                assertTrue(Store.requests("m1_contact_label").isEmpty());
                add.finish();
            } else {
                Jobs.waitFor("the tag " + tag + " saved", add::isFinishing);
            }
        }
        assertEquals("Golf\nChess", Store.account("13800000000").optString("labels"));

        tags.finish();
        Jobs.click(complete, R.id.info_personal_label);
        ShowTagActivity again = Jobs.follow(complete, ShowTagActivity.class);
        CancleableTextView golf = (CancleableTextView) again.tagContainer.getChildAt(0);
        assertEquals("Golf", golf.getCancleable_textview_TV().getText().toString());
        assertTrue(golf.getCancleable_textview_TV().performClick());
        assertEquals(View.VISIBLE, golf.getCancleable_textview_IV().getVisibility());
        assertTrue(golf.getCancleable_textview_IV().performClick());
        Jobs.waitFor("the tag deleted", () -> "Chess".equals(Store.account("13800000000").optString("labels")));
        Jobs.waitFor("one tag shown", () -> again.tagContainer.getChildCount() == 2);
    }

    /** The phone's address book (the device's contacts provider): name and number rows. */
    public static class PhoneBook extends ContentProvider {
        static final String[][] ROWS = {{"1", "Li Si", "13900000001"}, {"2", "Plumber", "13700000055"},
                {"3", "Wang Wu", "139 0000 0002"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? row[0]
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? row[1]
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? row[2] : null;
                }
                c.addRow(values);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    /** Phone contacts: the tab's Friend row lists the phone's contacts that have accounts, then all of them; the title matches them again. */
    @Test
    public void phoneContactsShowRegisteredUsersAndAll() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        FragmentMainActivity main = ContactsJobTest.organizationTab();
        Jobs.waitFor("the phone contacts matched", () -> FriendCircleStorage.readCache(AppConfig.CONTACT_CACHE_PREFIX + "_"
                + AccountData.getInstance().getLastUsername(), RuntimeEnvironment.getApplication()) != null);
        assertTrue(ContactsJobTest.shortcut(main, R.string.friend).performClick());
        FriendActivity friends = Jobs.follow(main, FriendActivity.class);
        ListView list = friends.findViewById(R.id.friend_LV);
        Jobs.waitFor("the registered users", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String shown = ContactsJobTest.shown(list);
        assertTrue(shown, shown.contains("Li Si") && shown.contains("Wang Wu") && !shown.contains("Plumber"));

        Jobs.click(friends, R.id.common_title_Tex_2);
        Jobs.waitFor("all phone contacts", () -> list.getAdapter().getCount() == 3);
        assertTrue(ContactsJobTest.shown(list), ContactsJobTest.shown(list).contains("Plumber"));

        Jobs.click(friends, R.id.common_title_TV_right);
        Jobs.waitFor("matched again", () -> Store.requests("m1_contact_imregstatus").size() == 2);
        assertEquals(3, Store.requests("m1_contact_imregstatus").get(1).getJSONArray("userlist").length());
    }

    /** Customers: the contact picker of a new meeting (tab "+" → add conference → a member slot) lists the user's two customers; both are called in. */
    @Test
    public void meetingPickerListsAndPicksCustomers() throws Exception {
        FragmentMainActivity main = ContactsJobTest.organizationTab();
        assertTrue(ContactsJobTest.fragment(main).getView().findViewById(R.id.yxTitle_Right_LL_RLRight).performClick());
        AddContactActivity add = Jobs.follow(main, AddContactActivity.class);
        Jobs.click(add, R.id.add_conf);
        CreateMeetingActivity create = Jobs.follow(add, CreateMeetingActivity.class);
        GridView grid = create.findViewById(R.id.meeting_members);
        ContactsJobTest.layOut(grid);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ContactMsgCenterActivity picker = Jobs.follow(create, ContactMsgCenterActivity.class);
        Jobs.waitFor("the customers loaded", () -> picker.customers != null);
        assertEquals("13800000000", Store.requests("QueryClientCustomers").get(0).optString("mobile"));

        ListView kinds = picker.findViewById(R.id.org_listview);
        int row = 0;
        while (!(kinds.getAdapter().getItem(row) instanceof String[])
                || !picker.getString(R.string.customer).equals(((String[]) kinds.getAdapter().getItem(row))[0])) {
            row++;
        }
        ContactsJobTest.clickItem(picker, kinds, row);
        ListView customers = picker.findViewById(R.id.customer_listview);
        assertEquals("|Sun Jiu|Harbour Shipping||Zhou Shi|Green Farms|", ContactsJobTest.shown(customers));
        for (int i = 0; i < 2; i++) {
            assertTrue(customers.getChildAt(i).performClick());
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Jobs.click(picker, R.id.selectedlist_Button_ok);
        InstantMeetingActivity meeting = Jobs.follow(picker, InstantMeetingActivity.class);
        ListView members = meeting.findViewById(R.id.app_meeting_list);
        Jobs.waitFor("both customers in the meeting", () -> {
            String shown = ContactsJobTest.shown(members);
            return shown.contains("Sun Jiu") && shown.contains("Zhou Shi");
        });
    }

    /** Public accounts: a card of an account that a friend sends in a chat opens the account's page; Follow follows it. */
    @Test
    public void publicAccountCardInChatFollowsTheAccount() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        String card = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=19|||pubaccount_id=gz1003|||pubaccount_name=Trade Fair";
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            li.send("13800000000", "card-0001", card);
            Jobs.waitFor("the chat row", () -> "1".equals(ImChatJobTest.row(main, R.id.thread_item_unread)));
        }
        ListView threads = main.findViewById(R.id.im_thread_list_DLL);
        threads.performItemClick(threads.getAdapter().getView(1, null, threads), 1, 1);
        IMMessageListActivity chat = Jobs.follow(main, IMMessageListActivity.class);
        View shown = ImChatJobTest.shown(chat, card);
        assertEquals("Trade Fair", ((android.widget.TextView) shown.findViewById(R.id.name)).getText().toString());
        assertTrue(shown.findViewById(R.id.publicaccount_namecard_LL).performClick());
        PublicAccUnAttentionActivity page = Jobs.follow(chat, PublicAccUnAttentionActivity.class);
        assertEquals("gz1003", Store.requests("public_account_getdetail").get(0).optString("pubaccount_id"));
        assertTrue(ContactsJobTest.texts(page.getWindow().getDecorView()).contains("Trade Fair|"));

        Jobs.click(page, R.id.add_attention);
        Jobs.follow(page, PublicAccAttentionActivity.class);
        assertEquals("[\"13800000000\"]", Store.find("publicAccounts", "pubaccount_id", "gz1003").getJSONArray("followers").toString());
    }

    /**
     * My public accounts: More → Official accounts shows the two followed; one opened and unfollowed (Cancel first keeps
     * it); "+" queries the industries and the Business tab lists its two accounts; the unfollowed one is followed again.
     */
    @Test
    public void myPublicAccountsUnfollowAndIndustryQuery() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AccountJobs.serverRow(main, "Official accounts");
        MyPublicAccountListActivity mine = Jobs.follow(main, MyPublicAccountListActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        Jobs.waitFor("the followed accounts", () -> mine.gridViews.size() == 1 && mine.gridViews.get(0).getAdapter() != null
                && mine.gridViews.get(0).getAdapter().getCount() == 2);
        GridView grid = mine.gridViews.get(0);
        ContactsJobTest.layOut(grid);
        assertEquals("|Company News|City Weather|", ContactsJobTest.texts(grid).replaceAll("\\|+", "|"));

        assertTrue(grid.getChildAt(0).performClick());
        PublicAccAttentionActivity page = Jobs.follow(mine, PublicAccAttentionActivity.class);
        assertEquals("gz1001", page.account.id);
        Jobs.click(page, R.id.cancle_attention);
        AccountJobs.clickInDialog(android.R.id.button2);
        assertTrue("Cancel sends nothing", Store.requests("public_account_subscrible").isEmpty());
        Jobs.click(page, R.id.cancle_attention);
        AccountJobs.clickInDialog(android.R.id.button1);
        Jobs.waitFor("unfollowed", page::isFinishing);
        assertEquals("[]", Store.find("publicAccounts", "pubaccount_id", "gz1001").getJSONArray("followers").toString());
        Jobs.waitFor("one account left", () -> mine.gridViews.get(0).getAdapter() != null && mine.gridViews.get(0).getAdapter().getCount() == 1);

        Jobs.click(mine, R.id.common_title_TV_right);
        PublicAccountListActivity all = Jobs.follow(mine, PublicAccountListActivity.class);
        Jobs.waitFor("the industries", () -> all.indicatorView.getChildCount() == 2);
        assertEquals("", Store.requests("public_account_industryquery").get(0).optString("industry_code"));
        assertEquals("Business|Life|", ContactsJobTest.texts(all.indicatorView));
        assertTrue(all.indicatorView.getChildAt(0).performClick());
        ListView list = all.findViewById(R.id.detail_list);
        Jobs.waitFor("the Business accounts shown", () -> ContactsJobTest.texts(list).replaceAll("\\|+", "|")
                .equals("|Company News|News of Example Trading|Trade Fair|Fair dates and halls|"));
        // a tap on the footer row below the two accounts opens nothing
        ContactsJobTest.clickItem(all, list, 2);
        assertNull(shadowOf(all).peekNextStartedActivity());

        ContactsJobTest.clickItem(all, list, 0);
        PublicAccUnAttentionActivity follow = Jobs.follow(all, PublicAccUnAttentionActivity.class);
        assertEquals("gz1001", follow.account.id);
        Jobs.click(follow, R.id.add_attention);
        Jobs.follow(follow, PublicAccAttentionActivity.class);
        assertEquals("[\"13800000000\"]", Store.find("publicAccounts", "pubaccount_id", "gz1001").getJSONArray("followers").toString());
        Jobs.waitFor("both accounts again", () -> mine.gridViews.get(0).getAdapter().getCount() == 2);
    }

    /** Frequent contacts: More → "Frequent contacts" (a plugin row of the server's list) lists the user's two from the server, and keeps them. */
    @Test
    public void moreRowListsFrequentContacts() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AccountJobs.serverRow(main, "Frequent contacts");
        TopContactActivity top = Jobs.follow(main, TopContactActivity.class);
        ListView list = top.findViewById(R.id.top_contact_listview);
        Jobs.waitFor("the frequent contacts", () -> list.getAdapter() != null && ContactsJobTest.shown(list).contains("Wang Wu"));
        String shown = ContactsJobTest.shown(list);
        assertTrue(shown, shown.contains("Li Si|13900000001|") && shown.contains("Wang Wu|13900000002|"));
        assertEquals("13800000000", Store.requests("get_frequent_contact").get(0).optString("mobile"));

        top.finish();
        AccountJobs.serverRow(main, "Frequent contacts");
        TopContactActivity again = Jobs.follow(main, TopContactActivity.class);
        ListView stored = again.findViewById(R.id.top_contact_listview);
        Jobs.waitFor("the stored contacts", () -> stored.getAdapter() != null && ContactsJobTest.shown(stored).contains("Li Si"));
        assertEquals(1, Store.requests("get_frequent_contact").size());
    }

    /** Customers: More → "My customers" shows the customer directory's root (three customers, a sub-node); its add icon adds one, an empty name refused first; a customer opens. */
    @Test
    public void customerDirectoryListsAndAddsCustomers() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AccountJobs.serverRow(main, "My customers");
        OrgActivity tree = Jobs.follow(main, OrgActivity.class);
        ListView list = tree.findViewById(R.id.list);
        Jobs.waitFor("the root node", () -> ContactsJobTest.shown(list).equals("Sun Jiu|Zhou Shi|Wu Yi|Key accounts|"));
        TitleView title = tree.findViewById(R.id.title);
        Jobs.waitFor("the add icon", () -> title.rightText.getVisibility() == View.VISIBLE);

        Jobs.click(tree, R.id.common_title_TV_right);
        CustomerAddActivity add = Jobs.follow(tree, CustomerAddActivity.class);
        Jobs.click(add, R.id.common_title_TV_right);
        AccountJobs.toast(add.getString(R.string.empty_enter_name));
        Jobs.type(add, R.id.name, "Qian Er");
        Jobs.type(add, R.id.mphone, "13700000024");
        Jobs.type(add, R.id.nickname, "Qian");
        add.findViewById(R.id.radioFemale).performClick();
        Jobs.click(add, R.id.common_title_TV_right);
        Jobs.waitFor("the customer saved", add::isFinishing);
        JSONObject added = Store.find("customers", "customerName", "Qian Er");
        assertEquals("n1|13700000024|Female|13800000000", added.optString("node_id") + "|" + added.optString("phone")
                + "|" + added.optString("sex") + "|" + added.optString("manager"));

        shadowOf(tree).receiveResult(shadowOf(tree).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), null);
        Jobs.waitFor("the new customer listed", () -> ContactsJobTest.shown(list).contains("Qian Er|"));
        ContactsJobTest.clickItem(tree, list, 0);
        CustomerDetailActivity detail = Jobs.follow(tree, CustomerDetailActivity.class);
        assertTrue(ContactsJobTest.texts(detail.getWindow().getDecorView()).contains("Sun Jiu|"));
    }
}
