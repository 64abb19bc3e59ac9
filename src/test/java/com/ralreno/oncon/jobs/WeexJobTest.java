package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.ralreno.oncon.activity.AppCenterNewFragment;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.weex.WeexFragment;
import com.ralreno.oncon.weex.WeexFragmentActivity;
import com.ralreno.oncon.weex.module.YXSession;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import unnamed.WeexManager;

/** F3: a Weex app opened from My office opens its screen through the Weex action (rendering is a stand-in). */
@RunWith(RobolectricTestRunner.class)
public class WeexJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** The screen the app starts for a Weex action, resolved by the manifest's intent filters. */
    private static WeexFragmentActivity followWeexAction() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        Jobs.waitFor("the Weex action", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.taobao.android.intent.action.WEEX", started[0].getAction());
        ResolveInfo info = app.getPackageManager().resolveActivity(started[0], 0);
        assertEquals(WeexFragmentActivity.class.getName(), info.activityInfo.name);
        return Jobs.open(WeexFragmentActivity.class, started[0]);
    }

    @Test
    public void weexAppsOpenFromMyOffice() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterNewFragment office = AppCenterJobs.myOffice(main, 3);

        AppCenterJobs.openApp(office, "Check-in");
        WeexFragmentActivity checkin = followWeexAction();
        assertEquals(System.getProperty("app.server", "http://localhost:8080") + "/weexapps/checkin/index.js",
                ((WeexFragment) checkin.fragment).url);
        // each render replaces the page's view (the stand-in fails every render, which retries)
        assertEquals(1, ((WeexFragment) checkin.fragment).mContainer.getChildCount());

        // the page's modules, called by name as the page script does (the stand-in runs no script)
        YXSession session = (YXSession) WXSDKEngine.getModuleClass("YXSession").newInstance();
        session.mWXSDKInstance = ((WeexFragment) checkin.fragment).mWXSDKInstance;
        assertEquals("1", session.setSessItemForParams("{\"appid\":\"checkin\",\"key\":\"k\",\"value\":\"v\"}")
                .getString("status"));
        assertEquals("v", session.getSessItemForParams("{\"appid\":\"checkin\",\"key\":\"k\"}").getString("value"));
        assertEquals("0", session.getSessItemForParams("not json").getString("status"));

        AppCenterJobs.openTopApp(office, 1);
        WeexFragmentActivity todo = followWeexAction();
        assertEquals(office.builtinApps.get(1).app_load_url, ((WeexFragment) todo.fragment).url);

        // closing the screens lets go of their pages' render instances
        String todoPage = ((WeexFragment) todo.fragment).mWXSDKInstance.getInstanceId();
        Jobs.closeAll();
        assertFalse(WeexManager.getInstance().getInstanceMap().containsKey(todoPage));
    }
}
