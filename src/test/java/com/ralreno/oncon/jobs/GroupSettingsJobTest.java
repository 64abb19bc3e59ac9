package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.group.announce.AnnounceEditActivity;
import com.ralreno.oncon.app.im.ui.IMGroupChangeNameActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMemDelActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupSettingActivity;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;
import unnamed.ImDataManager;
import unnamed.ImManager;

/** B15: the settings of a group made from the picker, opened from the group chat's title. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Signs in, makes the group "Team A" with Li and Wang from the picker, opens its settings from the chat's title. */
    static IMGroupSettingActivity settings() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        IMGroupMessageListActivity chat = GroupJobs.createGroup(main, "Team A");
        Jobs.click(chat, R.id.common_title_TV_right);
        return Jobs.follow(chat, IMGroupSettingActivity.class);
    }

    static JSONObject group() {
        JSONArray groups = Store.list("groups");
        return groups.optJSONObject(groups.length() - 1);
    }

    @Test
    public void renameGroup() throws Exception {
        {
            IMGroupSettingActivity settings = settings();
            Jobs.click(settings, R.id.im_group_setting_Layout_changename);
            IMGroupChangeNameActivity rename = Jobs.follow(settings, IMGroupChangeNameActivity.class);
            Jobs.click(rename, R.id.common_title_TV_right);
            assertEquals(rename.getString(R.string.im_group_name_not_change), ShadowToast.getTextOfLatestToast());
            Jobs.type(rename, R.id.name, "Sales and support");
            Jobs.click(rename, R.id.common_title_TV_right);
            shadowOf(settings).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
            Jobs.waitFor("renamed on the server", () -> "Sales and support".equals(group().optString("name")));
            assertEquals("Sales and support", ((android.widget.TextView) settings.findViewById(R.id.im_group_setting_TextView_changename)).getText().toString());
        }
    }

    @Test
    public void doNotDisturb() {
        IMGroupSettingActivity settings = settings();
        String gid = group().optString("groupid");
        Jobs.click(settings, R.id.im_group_setting_Image_msgNodisturb);
        Jobs.waitFor("do-not-disturb on", () -> ImDataManager.getInstance().isGroupNodisturb(gid));
        JSONObject sent = Store.requests("m1_set_chat_nodisturb").get(0);
        assertEquals(gid, sent.optString("chatid"));
        assertEquals("1", sent.optString("opttype"));
        assertEquals(1, Store.list("nodisturb").length());
        Jobs.click(settings, R.id.im_group_setting_Image_msgNodisturb);
        Jobs.waitFor("do-not-disturb off", () -> !ImDataManager.getInstance().isGroupNodisturb(gid));
        assertEquals("0", Store.requests("m1_set_chat_nodisturb").get(1).optString("opttype"));
        assertEquals(0, Store.list("nodisturb").length());
    }

    /** Taps the member grid's cell ("add", "remove" or a member). */
    static void cell(IMGroupSettingActivity settings, String item) {
        int position = settings.adapter.items.indexOf(item);
        settings.list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removeMember() {
        IMGroupSettingActivity settings = settings();
        cell(settings, "remove");
        IMGroupMemDelActivity remove = Jobs.follow(settings, IMGroupMemDelActivity.class);
        Jobs.click(remove, R.id.common_title_TV_right);
        assertEquals(remove.getString(R.string.message_minselect_people), ShadowToast.getTextOfLatestToast());
        ListView members = remove.findViewById(R.id.friend_LV);
        Jobs.waitFor("the members listed", () -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if ("13900000002".equals(((String[]) members.getAdapter().getItem(i))[0])) {
                members.getAdapter().getView(i, null, members).findViewById(R.id.member_row_check).performClick();
            }
        }
        Jobs.click(remove, R.id.common_title_TV_right);
        Jobs.waitFor("Wang removed on the server", () -> GroupJobs.role(group(), "13900000002") == null);
        assertEquals("member", GroupJobs.role(group(), "13900000001"));
        Jobs.waitFor("Wang gone from the grid, from the kick notice", () -> !settings.adapter.items.contains("13900000002"));
        assertFalse(IMDataDB.getInstance().getGroupById(group().optString("groupid")).members.contains("13900000002"));

    }

    /** The owner posts the group's first announcement from settings; the group chat shows it when it opens again. */
    @Test
    public void postAnnouncement() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        IMGroupMessageListActivity chat = GroupJobs.createGroup(main, "Team A");
        Jobs.click(chat, R.id.common_title_TV_right);
        IMGroupSettingActivity settings = Jobs.follow(chat, IMGroupSettingActivity.class);
        Jobs.click(settings, R.id.im_group_setting_Layout_announce);
        AnnounceEditActivity edit = Jobs.follow(settings, AnnounceEditActivity.class);
        Jobs.type(edit, R.id.content, "   ");
        Jobs.click(edit, R.id.common_title_TV_right);
        AccountJobs.clickInDialog(android.R.id.button1);
        Jobs.waitFor("refused", () -> edit.getString(R.string.app_im_group_announce_post_fail).equals(ShadowToast.getTextOfLatestToast()));
        Jobs.type(edit, R.id.content, "Standup at 9");
        Jobs.click(edit, R.id.common_title_TV_right);
        AccountJobs.clickInDialog(android.R.id.button1);
        Jobs.waitFor("posted", () -> edit.getString(R.string.app_im_group_announce_post_success).equals(ShadowToast.getTextOfLatestToast()));
        Jobs.front(chat);
        Jobs.waitFor("the chat's announcement", () -> chat.announcePop.getVisibility() == View.VISIBLE
                && "Standup at 9".equals(chat.announcePop.contentText.getText().toString()));
    }

    @Test
    public void dissolveGroup() {
        IMGroupSettingActivity settings = settings();
        String gid = group().optString("groupid");
        assertEquals(View.GONE, settings.findViewById(R.id.settingExitLayout).getVisibility());
        Jobs.click(settings, R.id.settingDestroyLayout);
        Jobs.waitFor("dissolved", () -> settings.getString(R.string.im_exit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Store.find("groups", "groupid", gid));
        assertNull(IMDataDB.getInstance().getGroupById(gid));
    }

    @Test
    public void addMembers() throws Exception {
        synchronized (Store.class) {
            JSONArray staff = Store.data().getJSONObject("enterprise").getJSONArray("members");
            staff.put(new JSONObject().put("empid", "e4").put("name", "Zhao Liu").put("mobile", "13900000004").put("deptid", "d2"));
            staff.put(new JSONObject().put("empid", "e5").put("name", "Sun Qi").put("mobile", "13900000005").put("deptid", "d2"));
        }
        IMGroupSettingActivity settings = settings();
        cell(settings, "add");
        ContactMsgCenterActivity2 picker = Jobs.follow(settings, ContactMsgCenterActivity2.class);
        GroupJobs.tapIn(picker, "Example Trading Company", R.id.choose_zz);
        GroupJobs.tap(picker, "Head Office");
        GroupJobs.tap(picker, "Sales");
        GroupJobs.tap(picker, "Zhao Liu");
        GroupJobs.tap(picker, "Sun Qi");
        Jobs.click(picker, R.id.send_btn);
        Jobs.waitFor("Zhao and Sun added on the server", () -> "member".equals(GroupJobs.role(group(), "13900000004"))
                && "member".equals(GroupJobs.role(group(), "13900000005")));
        Jobs.waitFor("shown in settings", () -> settings.adapter.items.contains("13900000004") && settings.adapter.items.contains("13900000005"));
    }

    /** Li's group, with the app's account as a plain member: it opens from Li's message in the list and is left from its settings. */
    @Test
    public void leaveGroup() throws Exception {
        synchronized (Store.class) {
            Store.list("groups").put(new JSONObject("{groupid:g900, name:'Li team', creator:'13900000001', memberlist:["
                    + "{userJID:'13900000001', role:owner}, {userJID:'13800000000', role:member}, {userJID:'13900000002', role:member}]}"));
        }
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            Message m = new Message(JidCreate.from("g900@conference." + li.connection.getXMPPServiceDomain()), "welcome");
            m.setType(Message.Type.groupchat);
            li.connection.sendStanza(m);
            Jobs.waitFor("the group's row", () -> "g900".equals(threadId(main)));
        }
        ListView list = main.findViewById(R.id.im_thread_list_DLL);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        IMGroupMessageListActivity chat = Jobs.follow(main, IMGroupMessageListActivity.class);
        Jobs.click(chat, R.id.common_title_TV_right);
        IMGroupSettingActivity settings = Jobs.follow(chat, IMGroupSettingActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.settingDestroyLayout).getVisibility());
        Jobs.click(settings, R.id.settingExitLayout);
        Jobs.waitFor("left", () -> settings.getString(R.string.im_exit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GroupJobs.role(Store.find("groups", "groupid", "g900"), "13800000000"));
        assertEquals("member", GroupJobs.role(Store.find("groups", "groupid", "g900"), "13900000002"));
        assertTrue(settings.isFinishing());
        Jobs.waitFor("the row gone", () -> threadId(main) == null);
    }

    /** The thread id of the chat list's first row, or null. */
    static String threadId(FragmentMainActivity main) {
        ListView list = main.findViewById(R.id.im_thread_list_DLL);
        return list.getAdapter() == null || list.getAdapter().getCount() < 2 ? null
                : ((unnamed.ChatSession) list.getAdapter().getItem(1)).getId();
    }
}
