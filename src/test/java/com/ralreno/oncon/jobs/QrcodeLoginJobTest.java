package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.app.user.QrcodeLoginConfirmActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;
import unnamed.ScanResultHandler;

/**
 * A14: a computer's sign-in QR code, handed on by the scanner (ScanResultHandler's QrLoginTask, as
 * after a scan of a "qrcode_login" code), is confirmed on one screen and cancelled on another.
 */
@RunWith(RobolectricTestRunner.class)
public class QrcodeLoginJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    private static QrcodeLoginConfirmActivity scanned(SettingActivity from, String qrcodeId) {
        new ScanResultHandler(from).new QrLoginTask().execute(qrcodeId);
        return Jobs.follow(from, QrcodeLoginConfirmActivity.class);
    }

    @Test
    public void confirmSignsTheComputerInAndCancelDoesNot() {
        SettingActivity screen = AccountJobs.settings("13800000000", "secret1");

        QrcodeLoginConfirmActivity confirm = scanned(screen, "QR-PC-1");
        Jobs.click(confirm, R.id.confirm);
        Jobs.waitFor("the confirm screen to close", confirm::isFinishing);
        AccountJobs.toast(confirm.getString(R.string.success));
        assertEquals("CONFIRMED", Store.find("qrcodeLogins", "qrcodeID", "QR-PC-1").optString("state"));
        assertEquals("uuid-13800000000", Store.find("qrcodeLogins", "qrcodeID", "QR-PC-1").optString("onconUUID"));

        QrcodeLoginConfirmActivity cancel = scanned(screen, "QR-PC-2");
        Jobs.click(cancel, R.id.cancel);
        Jobs.waitFor("the cancel screen to close", cancel::isFinishing);
        assertEquals("CANCELED", Store.find("qrcodeLogins", "qrcodeID", "QR-PC-2").optString("state"));
        assertEquals("2", Store.requests("qrcodelogin_opt").get(1).optString("optType"));
    }
}
