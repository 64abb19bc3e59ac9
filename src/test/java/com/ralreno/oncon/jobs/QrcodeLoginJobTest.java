package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.user.QrcodeLoginConfirmActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.Store;

/**
 * A14: the sign-in QR code that a computer shows (fetched from the stand-in as its browser would), scanned
 * from the album by the scanner of "My office", is confirmed once and cancelled once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeLoginJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    /** The computer's new sign-in code, scanned; returns the confirm screen it opens. */
    private static QrcodeLoginConfirmActivity scanned(FragmentMainActivity main) throws Exception {
        String code;
        try (InputStream in = new URL(System.getProperty("app.server", "http://localhost:8080") + "/qrcodelogin").openStream()) {
            code = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Jobs.follow(ScanJobTest.scan(main, LocationJobs.qrPicture(code)), QrcodeLoginConfirmActivity.class);
    }

    @Test
    public void confirmSignsTheComputerInAndCancelDoesNot() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);

        QrcodeLoginConfirmActivity confirm = scanned(main);
        assertEquals("SCANED", Store.find("qrcodeLogins", "qrcodeID", "QR-PC-1").optString("state"));
        Jobs.click(confirm, R.id.confirm);
        Jobs.waitFor("the confirm screen to close", confirm::isFinishing);
        AccountJobs.toast(confirm.getString(R.string.success));
        assertEquals("CONFIRMED", Store.find("qrcodeLogins", "qrcodeID", "QR-PC-1").optString("state"));
        assertEquals("uuid-13800000000", Store.find("qrcodeLogins", "qrcodeID", "QR-PC-1").optString("onconUUID"));

        QrcodeLoginConfirmActivity cancel = scanned(main);
        Jobs.click(cancel, R.id.cancel);
        Jobs.waitFor("the cancel screen to close", cancel::isFinishing);
        assertEquals("CANCELED", Store.find("qrcodeLogins", "qrcodeID", "QR-PC-2").optString("state"));
        assertEquals("2", Store.requests("qrcodelogin_opt").get(1).optString("optType"));
    }
}
