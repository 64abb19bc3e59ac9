package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.OrganizationFragment;
import com.ralreno.oncon.activity.SynEnterContactActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MemberHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.Store;
import unnamed.AccountController;

/**
 * C2 from the tab: the resync runs the account sync again, whose app sync needs the app center's
 * ONCON_MYAPP_CHANGEED broadcast to end (G3, mended on the app center's side).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsResyncJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** C2: a long tap on the tab's title resyncs the whole directory with what changed on the server. */
    @Test
    public void longTapOnTitleResyncsChangedDirectory() throws Exception {
        FragmentMainActivity main = ContactsJobTest.organizationTab();
        ContactsJobTest.directorySynced();
        MemberHelper members = new MemberHelper(AccountData.getInstance().getUsername());
        synchronized (Store.class) {
            Store.data().getJSONObject("enterprise").getJSONArray("members").put(new JSONObject()
                    .put("empid", "e4").put("name", "Zhao Liu").put("mobile", "13900000004").put("deptid", "d2"));
        }

        assertTrue(ContactsJobTest.fragment(main).getView().findViewById(R.id.yxTitle_Left_LL_RL).performLongClick());
        Jobs.waitFor("the resync", () -> members.selectMemberCountByEntAndDep("20001", "d2") == 3);
        assertEquals("0", Store.requests("get_contacts_update").get(1).optString("lasttime"));
        assertEquals(1, members.selectMemberCountByEntAndDep("20001", "d1"));
    }

    /**
     * A full sync clears the org table before it writes it again: a refresh of the tab in that
     * window, with the previous refresh's company check still queued, leaves the tab standing.
     */
    @Test
    public void refreshWhileFullSyncClearedOrgsKeepsTheTab() throws Exception {
        FragmentMainActivity main = ContactsJobTest.organizationTab();
        ContactsJobTest.directorySynced();
        OrganizationFragment tab = ContactsJobTest.fragment(main);

        OrganizationFragment.reloadOrgs(tab);
        AccountController.clearLocalData();
        OrganizationFragment.reloadOrgs(tab);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OrganizationFragment.getOrgList(tab).isEmpty());
    }

    /** C2 from the sync screen (More → "Sync company contacts"): its first row syncs what changed since the last sync, its second the whole directory again. */
    @Test
    public void syncScreenRowsRunTheirSyncs() throws Exception {
        FragmentMainActivity main = ContactsJobTest.organizationTab();
        ContactsJobTest.directorySynced();
        AccountJobs.serverRow(main, "Sync company contacts");
        SynEnterContactActivity sync = Jobs.follow(main, SynEnterContactActivity.class);
        MemberHelper members = new MemberHelper(AccountData.getInstance().getUsername());
        synchronized (Store.class) {
            Store.data().getJSONObject("enterprise").getJSONArray("members").put(new JSONObject()
                    .put("empid", "e4").put("name", "Zhao Liu").put("mobile", "13900000004").put("deptid", "d2"));
        }
        String done = sync.getString(R.string.enterprise_sync_resulttip, sync.getString(R.string.success));

        Jobs.click(sync, R.id.syn_enter_contact_RL);
        Jobs.waitFor("the sync", () -> members.selectMemberCountByEntAndDep("20001", "d2") == 3
                && sync.progressBar.getVisibility() == View.GONE);
        AccountJobs.toast(done);
        assertNotEquals("0", Store.requests("get_contacts_update").get(1).optString("lasttime"));

        Jobs.click(sync, R.id.syn_enter_contact_full_RL);
        Jobs.waitFor("the full sync", () -> Store.requests("get_contacts_update").size() == 3
                && sync.fullProgressBar.getVisibility() == View.GONE);
        assertEquals("0", Store.requests("get_contacts_update").get(2).optString("lasttime"));
        assertEquals(3, members.selectMemberCountByEntAndDep("20001", "d2"));
    }
}
