package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.data.db.NetUrlHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandIns;
import unnamed.TeamsHubApiClient;

/** The server addresses the login brings are kept and used; a web screen then closes cleanly. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    @Test
    public void loginsAddressesAreKeptAndUsedAndWebScreenCloses() {
        String server = System.getProperty("app.server", "http://localhost:8080");
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);

        Map<String, String> kept = new NetUrlHelper().findAll();
        assertTrue(kept.get("common_https").startsWith(server + "/oncon-service/"));
        assertEquals(kept.get("common_https"), TeamsHubApiClient.appCredentialUrl);
        assertEquals(kept.get("IM_HOST"), SIXmppAccout.host);
        assertTrue(FastdfsHttp.UPLOAD_URL.startsWith(server));

        AccountJobs.moreRow(main, main.getString(R.string.setting));
        SettingActivity setting = Jobs.follow(main, SettingActivity.class);
        Jobs.click(setting, R.id.setting_privacy_sx);
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        Robolectric.buildActivity(WebViewActivity.class, web).setup().pause().stop().destroy();
    }
}
