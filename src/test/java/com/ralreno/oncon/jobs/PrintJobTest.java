package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import standin.StandIns;

/** L3: a web app prints a file over Wi-Fi: the file is downloaded and handed to the printer app. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {

    private WebViewActivity web;

    @Before
    public void openNotes() throws Exception {
        StandIns.start();
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterJobs.openApp(AppCenterJobs.myOffice(main, 3), "Notes");
        web = Jobs.follow(main, WebViewActivity.class);
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    @Test
    public void downloadedFileGoesToThePrinterApp() throws Exception {
        // As on a device, the shared Download folder lies in the external storage (Robolectric
        // keeps the two apart).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        String file = System.getProperty("app.server", "http://localhost:8080") + "/webapps/notes/index.html";
        assertEquals("0", AppCenterJobs.js(web.webView.webView, "wifiPrint", "{appid:'com.example.print'}")
                .getString("status"));
        assertEquals("1", AppCenterJobs.js(web.webView.webView, "wifiPrint",
                "{url:'" + file + "',appid:'com.example.print'}").getString("status"));

        Intent print = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, print.getAction());
        assertEquals("com.example.print", print.getPackage());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(print.getData())) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Notes</h1>"));
        }
    }
}
