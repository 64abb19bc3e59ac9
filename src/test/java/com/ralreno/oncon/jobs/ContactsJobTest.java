package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.activity.DepartmentActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.MemberActivity;
import com.ralreno.oncon.activity.OrganizationFragment2;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MemberHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralreno.oncon.application.MyApplication;

import standin.StandIns;
import standin.Store;
import unnamed.ButtonType;
import unnamed.ClickGuard;
import com.ralreno.oncon.widget.SearchBar;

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

    static OrganizationFragment2 fragment(FragmentMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrganizationFragment2) {
                return (OrganizationFragment2) f;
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
        assertTrue(texts(deptList), texts(deptList).contains("|Sales|2|"));
        clickItem(departments, deptList, deptList.getAdapter().getCount() - 1);
        MemberActivity members = Jobs.follow(departments, MemberActivity.class);
        ListView memList = members.findViewById(R.id.mem_listview);
        assertEquals(2, memList.getAdapter().getCount());
        assertTrue(texts(memList), texts(memList).startsWith("|Li Si|||Wang Wu|"));

        clickItem(members, memList, 0);
        ContactDetailActivity detail = followAction(members, ContactDetailActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Li Si|") && shown.contains("E1002|Sales|") && shown.contains("li@example.com"));
    }

    /** Waits for the directory that the sign-in's sync stores. */
    static void directorySynced() {
        Jobs.waitFor("the directory stored", () -> new MemberHelper(AccountData.getInstance().getUsername())
                .selectMemberCountByEntAndDep("20001", "d2") == 2);
    }

    /** C4: the tab's search bar finds members by name and mobile; an empty or unknown word finds none. */
    @Test
    public void searchFromTabFindsMembers() {
        FragmentMainActivity main = organizationTab();
        directorySynced();
        assertTrue(row(main, R.id.search_bar).performClick());
        ContactSearchActivity search = Jobs.follow(main, ContactSearchActivity.class);
        SearchBar bar = search.findViewById(R.id.search_bar);
        ListView list = search.findViewById(R.id.im_thread_list_DLL);

        bar.input.setText("an");
        Jobs.waitFor("the results of an", () -> search.results.size() == 2);
        assertTrue(shown(list), shown(list).contains("Zhang San|") && shown(list).contains("Wang Wu|"));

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
}
