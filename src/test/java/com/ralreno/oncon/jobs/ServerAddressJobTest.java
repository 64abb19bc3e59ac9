package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.data.db.NetUrlHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import unnamed.TeamsHubApiClient;

/** The server addresses the login brings are kept and used; a web screen then closes cleanly. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void loginsAddressesAreKeptAndUsedAndWebScreenCloses() {
        String server = System.getProperty("app.server", "http://localhost:8080");
        SettingActivity setting = AccountJobs.settings("13800000000", "secret1");

        Map<String, String> kept = new NetUrlHelper().findAll();
        assertTrue(kept.get("common_https").startsWith(server + "/oncon-service/"));
        assertEquals(kept.get("common_https"), TeamsHubApiClient.appCredentialUrl);
        assertEquals(kept.get("IM_HOST"), SIXmppAccout.host);
        assertTrue(FastdfsHttp.UPLOAD_URL.startsWith(server));

        Jobs.click(setting, R.id.setting_privacy_sx);
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        Robolectric.buildActivity(WebViewActivity.class, web).setup().pause().stop().destroy();
    }
}
