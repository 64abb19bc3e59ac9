package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lwkandroid.rtpermission.ui.PermissionActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddContactActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.OrganizationFragment;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.scanidcard.CameraActivity;
import com.ralreno.oncon.app.busicard.BusiCardScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandIns;
import unnamed.BusiCardController;
import unnamed.ButtonType;

/** J8: the business card scanner, from "add" of the organisation tab; the ID card and bank card scanners of a web app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardScanJobTest {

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
    @Config(shadows = CameraJobTest.DeviceCamera.class)
    public void theCardScannerOpensFromAdd() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        OrganizationFragment org = LocationJobs.tab(main, ButtonType.ORGANIZATION, OrganizationFragment.class);
        org.getView().findViewById(R.id.yxTitle_Right_LL_RLRight).performClick();
        AddContactActivity add = Jobs.follow(main, AddContactActivity.class);
        Jobs.click(add, R.id.add_busi_card);
        Jobs.follow(add, PermissionActivity.class); // the camera permission, granted before
        BusiCardScanActivity scan = Jobs.follow(add, BusiCardScanActivity.class);
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(BusiCardController.REQUEST_SCAN, asked.requestCode);
        assertTrue(scan.cameraView.isShown());

        // a shot of the card goes to the server's recognition, which reads nothing from it
        CameraJobTest.DeviceCamera.scene = CameraJobTest.scene("Zhang San, Example Trading Co.");
        ArrayList<View> shutter = new ArrayList<>();
        scan.cameraView.findViewsWithText(shutter, "Shutter", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        shutter.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        shadowOf(add).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        AccountJobs.toast("The card was not recognised");
        assertNull(shadowOf(add).getNextStartedActivity()); // no card to show

        // the user leaves the scanner by its back button: no shot, so nothing is read or shown
        Jobs.click(add, R.id.add_busi_card);
        Jobs.follow(add, PermissionActivity.class);
        BusiCardScanActivity left = Jobs.follow(add, BusiCardScanActivity.class);
        asked = shadowOf(add).getNextStartedActivityForResult();
        ArrayList<View> back = new ArrayList<>();
        left.cameraView.findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(left.isFinishing());
        shadowOf(add).receiveResult(asked.intent, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void aWebAppsIdCardAndBankCardScannersEndAtTheOcrStandIn() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        WebViewActivity web = LocationJobs.openApp(main, "Notes", WebViewActivity.class);

        LocationJobs.jsCall(web, "1", "getIdCard", "{}");
        Jobs.follow(web, PermissionActivity.class);
        CameraActivity idCard = Jobs.follow(web, CameraActivity.class);
        assertTrue(idCard.cameraView.isShown()); // no frames on the host: no shot, so no recognition
        ArrayList<View> back = new ArrayList<>();
        idCard.cameraView.findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick(); // the user leaves: the page hears that no card was read
        assertEquals("0", LocationJobs.answer(web, "1").getString("status"));
        assertTrue(idCard.isFinishing());

        LocationJobs.jsCall(web, "2", "recognizeBankCard", "{}");
        Jobs.waitFor("the OCR answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(web.getString(R.string.licence_get_token_fail) + ":no OCR service", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getNextStartedActivity()); // the bank card camera opens only with a token
    }
}
