package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddContactActivity;
import com.ralreno.oncon.activity.AddLinkmanActivity;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.activity.DepartmentActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.FriendDetailActivity;
import com.ralreno.oncon.activity.LinkManActivity;
import com.ralreno.oncon.activity.MemberActivity;
import com.ralreno.oncon.activity.OrganizationFragment;
import com.ralreno.oncon.activity.SearchAddLinkmanActivity;
import com.ralreno.oncon.app.busicard.BusiCardActivity;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.PublicAccountHelper;
import com.ralreno.oncon.widget.SearchBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIns;
import standin.Store;
import unnamed.ButtonType;
import unnamed.ClickGuard;
import unnamed.FriendManager;

/** C jobs: the Organization tab, the directory sync, browsing and the contact screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Signs in and shows the Organization tab by a tap on it; returns the main screen. */
    static FragmentMainActivity organizationTab() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the sign-in's enterprise", () -> "20001".equals(
                MyApplication.getApplicationInstance().settingsStore.getEnterCode()) && !ClickGuard.isBlocked());
        View tab = main.findViewById(R.id.indicator).findViewWithTag(ButtonType.ORGANIZATION);
        assertTrue(tab.performClick());
        return main;
    }

    static OrganizationFragment fragment(FragmentMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrganizationFragment) {
                return (OrganizationFragment) f;
            }
        }
        throw new AssertionError("no Organization tab");
    }

    /** The shown row view with that id in the tab's list, once the list shows it. */
    static View row(FragmentMainActivity main, int id) {
        RecyclerView list = fragment(main).getView().findViewById(R.id.cyclayout);
        View[] found = new View[1];
        Jobs.waitFor("a row " + main.getResources().getResourceEntryName(id), () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
            return (found[0] = list.findViewById(id)) != null;
        });
        return found[0];
    }

    /** Waits for from to start a screen by an action, resolves it through the manifest and opens it. */
    static <T extends Activity> T followAction(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        Jobs.waitFor("a screen started by " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        ResolveInfo info = from.getPackageManager().resolveActivity(next[0], 0);
        assertNotNull("nothing handles " + next[0], info);
        assertEquals(expected.getName(), info.activityInfo.name);
        return Jobs.open(expected, next[0]);
    }

    static void clickItem(Activity screen, ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts of a list's rows, laid out as on a screen. */
    static String shown(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return texts(list);
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** C2 then C1/C3: the sign-in syncs the directory; the tab shows it down to a member's detail. */
    @Test
    public void signInSyncsDirectoryAndBrowsesToMemberDetail() {
        FragmentMainActivity main = organizationTab();
        Jobs.waitFor("the directory stored",
                () -> new MemberHelper(AccountData.getInstance().getUsername()).selectMemberCountByEntAndDep("20001", "d2") == 2);
        View org = row(main, R.id.zzjg);
        assertEquals("Example Trading Company", ((TextView) org.findViewById(R.id.qy_name)).getText().toString());
        assertEquals(1, Store.requests("get_contacts_update").size());

        assertTrue(org.performClick());
        DepartmentActivity departments = Jobs.follow(main, DepartmentActivity.class);
        ListView deptList = departments.findViewById(R.id.dep_listview);
        assertEquals("|Head Office|3|", texts(deptList));
        clickItem(departments, deptList, 0);
        assertEquals("|Direct members|1||Sales|2|", texts(deptList));
        clickItem(departments, deptList, deptList.getAdapter().getCount() - 1);
        MemberActivity members = Jobs.follow(departments, MemberActivity.class);
        ListView memList = members.findViewById(R.id.mem_listview);
        assertEquals(2, memList.getAdapter().getCount());
        assertTrue(texts(memList), texts(memList).startsWith("|Li Si|||Wang Wu|"));

        clickItem(members, memList, 1);
        ContactDetailActivity detail = followAction(members, ContactDetailActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Wang Wu|") && shown.contains("E1003|Sales|") && shown.contains("wang@example.com"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_empid_title).getVisibility());
        Jobs.click(detail, R.id.per_detail_add_Top_contact);
        Jobs.waitFor("Wang Wu added as a friend", () -> friendOf("13900000002") != null);
        Jobs.click(detail, R.id.per_detail_TV_ChatOrInvite);
        assertEquals(IMMessageListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Directory members with no employee number open from the department list and from search, without the number's title. */
    @Test
    public void membersWithoutEmployeeNumberOpen() throws Exception {
        synchronized (Store.class) {
            Store.data().optJSONObject("enterprise").optJSONArray("members").put(new JSONObject()
                    .put("empid", "e9").put("name", "Zhou Jiu").put("mobile", "13900000009").put("deptid", "d1").put("position", "Driver"))
                    .put(new JSONObject().put("empid", "e10").put("name", "Sun Yi").put("mobile", "13900000010").put("deptid", "d2"));
        }
        FragmentMainActivity main = organizationTab();
        MemberHelper stored = new MemberHelper(AccountData.getInstance().getUsername());
        Jobs.waitFor("the directory stored", () -> stored.selectMemberCountByEntAndDep("20001", "d1") == 2
                && stored.selectMemberCountByEntAndDep("20001", "d2") == 3);
        assertTrue(row(main, R.id.zzjg).performClick());
        DepartmentActivity departments = Jobs.follow(main, DepartmentActivity.class);
        ListView deptList = departments.findViewById(R.id.dep_listview);
        clickItem(departments, deptList, 0);
        assertEquals("|Direct members|2||Sales|3|", texts(deptList));
        clickItem(departments, deptList, 0);
        MemberActivity members = Jobs.follow(departments, MemberActivity.class);
        ListView memList = members.findViewById(R.id.mem_listview);
        assertTrue(texts(memList), texts(memList).startsWith("|Zhang San|||Zhou Jiu|"));
        clickItem(members, memList, 1);
        ContactDetailActivity detail = followAction(members, ContactDetailActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Zhou Jiu|") && shown.contains("Driver|"));
        assertEquals(View.GONE, detail.findViewById(R.id.detail_empid_title).getVisibility());

        assertTrue(row(main, R.id.search_bar).performClick());
        ContactSearchActivity search = Jobs.follow(main, ContactSearchActivity.class);
        ((SearchBar) search.findViewById(R.id.search_bar)).input.setText("Sun Yi");
        Jobs.waitFor("the results of Sun Yi", () -> search.results.size() == 1);
        clickItem(search, search.findViewById(R.id.im_thread_list_DLL), 0);
        detail = followAction(search, ContactDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Sun Yi|"));
        assertEquals(View.GONE, detail.findViewById(R.id.detail_empid_title).getVisibility());
    }

    /** Waits for the directory that the sign-in's sync stores. */
    static void directorySynced() {
        Jobs.waitFor("the directory stored", () -> new MemberHelper(AccountData.getInstance().getUsername())
                .selectMemberCountByEntAndDep("20001", "d2") == 2);
    }

    /** C4: the tab's search bar finds members (by name and mobile) and public accounts; an empty or unknown word finds none. */
    @Test
    public void searchFromTabFindsMembers() {
        FragmentMainActivity main = organizationTab();
        directorySynced();
        assertTrue(row(main, R.id.search_bar).performClick());
        ContactSearchActivity search = Jobs.follow(main, ContactSearchActivity.class);
        SearchBar bar = search.findViewById(R.id.search_bar);
        ListView list = search.findViewById(R.id.im_thread_list_DLL);

        bar.input.setText("an");
        Jobs.waitFor("the results of an", () -> search.results.size() == 3);
        String shown = shown(list);
        assertTrue(shown, shown.contains("Zhang San|") && shown.contains("Wang Wu|") && shown.contains("Company News|"));

        bar.input.setText("1390000000");
        Jobs.waitFor("the results of the mobile", () -> search.results.size() == 2 && shown(list).contains("Li Si|"));

        bar.input.setText("");
        Jobs.waitFor("the list hidden", () -> list.getVisibility() == View.GONE);
        bar.input.setText("zzz");
        Jobs.waitFor("nothing found", () -> "Nothing found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        bar.input.setText("Wang");
        Jobs.waitFor("the results of Wang", () -> search.results.size() == 1);
        clickItem(search, list, 0);
        ContactDetailActivity detail = followAction(search, ContactDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Wang Wu|"));
    }

    /** The tab's shortcut row showing that text. */
    static View shortcut(FragmentMainActivity main, int text) {
        String name = main.getString(text);
        RecyclerView list = fragment(main).getView().findViewById(R.id.cyclayout);
        View[] found = new View[1];
        Jobs.waitFor("the row " + name, () -> {
            row(main, R.id.search_bar);
            for (int i = 0; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i).findViewById(R.id.itemalyout);
                if (r != null && name.equals(((TextView) r.findViewById(R.id.nametv)).getText().toString())) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
    }

    static JSONObject friendOf(String mobile) {
        synchronized (Store.class) {
            return Store.find("friends", "friendMobile", mobile);
        }
    }

    /** C5/C6: add a friend found by mobile (an unknown mobile finds none), list, friend detail, remark and delete. */
    @Test
    public void friendsAddByMobileListRemarkDelete() {
        FragmentMainActivity main = organizationTab();
        directorySynced();
        assertTrue(fragment(main).getView().findViewById(R.id.yxTitle_Right_LL_RLRight).performClick());
        AddContactActivity add = Jobs.follow(main, AddContactActivity.class);
        Jobs.click(add, R.id.search_friend);
        SearchAddLinkmanActivity search = Jobs.follow(add, SearchAddLinkmanActivity.class);
        EditText box = search.findViewById(R.id.lm_search_box);
        RecyclerView found = search.findViewById(R.id.linkman_Search_Result);

        box.setText("13900000099");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.waitFor("nothing found", () -> found.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.lm_empty_view).getVisibility());
        assertFalse(search.progressDialog.isShowing()); // the wait dialog goes with the reply

        box.setText("13900000002");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.waitFor("Wang Wu found", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 1);
        layOut(found);
        assertEquals("Wang Wu", ((TextView) found.getChildAt(0).findViewById(R.id.lm_Search_Name)).getText().toString());
        assertTrue(found.getChildAt(0).findViewById(R.id.lm_Search_Add).performClick());
        AddLinkmanActivity confirm = Jobs.follow(search, AddLinkmanActivity.class);
        Jobs.click(confirm, R.id.lm_Add);
        Jobs.waitFor("the friend added", confirm::isFinishing);
        assertEquals("Wang Wu", friendOf("13900000002").optString("friendRemark"));
        layOut(found);
        assertEquals(View.VISIBLE, found.getChildAt(0).findViewById(R.id.lm_Search_Added).getVisibility());

        assertTrue(shortcut(main, R.string.top_contact).performClick());
        LinkManActivity friends = Jobs.follow(main, LinkManActivity.class);
        RecyclerView list = friends.findViewById(R.id.lm_link_man_recyclerview);
        Jobs.waitFor("the friends listed", () -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        assertEquals("Chen Qi|Li Si|Wang Wu|", texts(list));

        assertTrue(list.getChildAt(0).performClick());
        FriendDetailActivity outsider = followAction(friends, FriendDetailActivity.class);
        Jobs.waitFor("the user's details asked", () -> !Store.requests("get_userdetail_info").isEmpty());
        assertEquals("13700000001", Store.requests("get_userdetail_info").get(0).optString("mobile"));
        assertTrue(texts(outsider.getWindow().getDecorView()).contains("13700000001|"));

        assertTrue(list.getChildAt(2).performClick());
        ContactDetailActivity detail = followAction(friends, ContactDetailActivity.class);
        Jobs.click(detail, R.id.detail_remark_edit);
        AddLinkmanActivity remark = Jobs.follow(detail, AddLinkmanActivity.class);
        Jobs.type(remark, R.id.lm_mask, "Wang of Sales");
        Jobs.click(remark, R.id.lm_Add);
        Jobs.waitFor("the remark saved", remark::isFinishing);
        assertEquals("Wang of Sales", friendOf("13900000002").optString("friendRemark"));

        Jobs.click(detail, R.id.per_detail_add_Top_contact);
        Jobs.waitFor("the friend deleted", () -> friendOf("13900000002") == null);
        Jobs.waitFor("the list without the friend", () -> list.getAdapter().getItemCount() == 2);
    }

    /** C6: on a friend's detail the contact button deletes the friend, and its next tap adds the mobile again. */
    @Test
    public void friendDetailButtonDeletesThenAdds() {
        FragmentMainActivity main = organizationTab();
        directorySynced();
        assertTrue(shortcut(main, R.string.top_contact).performClick());
        LinkManActivity friends = Jobs.follow(main, LinkManActivity.class);
        RecyclerView list = friends.findViewById(R.id.lm_link_man_recyclerview);
        Jobs.waitFor("the friends listed", () -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        assertTrue(list.getChildAt(0).performClick());
        FriendDetailActivity detail = followAction(friends, FriendDetailActivity.class);

        Jobs.click(detail, R.id.friend_detail_add_Top_contact);
        Jobs.waitFor("the friend deleted", () -> friendOf("13700000001") == null
                && detail.findViewById(R.id.detail_remark_edit).getVisibility() == View.GONE);
        Jobs.click(detail, R.id.friend_detail_add_Top_contact);
        Jobs.waitFor("the mobile added again", () -> !Store.requests("add_user_friend").isEmpty());
        assertEquals("13700000001", Store.requests("add_user_friend").get(0).optString("friendMobile"));
    }

    /** C10: the tab's card holder lists the account's business cards from the server. */
    @Test
    public void cardHolderListsBusinessCards() {
        FragmentMainActivity main = organizationTab();
        assertTrue(shortcut(main, R.string.card_holder).performClick());
        BusiCardActivity cards = Jobs.follow(main, BusiCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv);
        Jobs.waitFor("both cards", () -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Chen Qi|Buyer|Purchasing|Harbour Shipping|") && shown.contains("Liu Ba|"));
        assertEquals("uuid-13800000000", Store.requests("list_busicard").get(0).optString("onconUUID"));
    }

    /** The sign-in's follow-on syncs: the followed public accounts and the friends are stored. */
    @Test
    public void signInStoresPublicAccountsAndFriends() {
        Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        String user = AccountData.getInstance().getUsername();
        Jobs.waitFor("the public accounts stored", () -> new PublicAccountHelper(user).findAll().size() == 2);
        List<String> names = new ArrayList<>();
        for (PublicAccountData p : new PublicAccountHelper(user).findAll()) {
            names.add(p.name);
        }
        Collections.sort(names);
        assertEquals("[City Weather, Company News]", names.toString());
        Jobs.waitFor("the friends stored", () -> new FriendManager(RuntimeEnvironment.getApplication()).getAllFriends().size() == 2);
    }
}
