package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.ui.IMGroupChangeNameActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupSettingActivity;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;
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
}
