package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ralreno.core.util.js.cmcc.SXCmccPay;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.Store;
import unnamed.PaymentDialog;

/** K6/K7: a web app's payments: the bank-card pay sheet from the payment API, and the carrier payment. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    private WebView page;

    @Before
    public void openNotes() throws Exception {
        StandIns.start();
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterJobs.openApp(AppCenterJobs.myOffice(main, 3), "Notes");
        page = Jobs.follow(main, WebViewActivity.class).webView.webView;
    }

    @After
    public void close() {
        SXCmccPay.setPaying(false);
        Jobs.closeAll();
        StandIns.stop();
    }

    @Test
    public void paySheetShowsTheUsersCards() throws Exception {
        String order = "{opType:'0',payType:'0',payAmount:'12.50',payInfo:'Lunch',payeeName:'Li Si',payeeID:'13900000001'}";
        AppCenterJobs.send(page, "openPayView", order);
        Jobs.waitFor("the pay sheet", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PaymentDialog sheet = (PaymentDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertEquals(2, sheet.paymentlist.size());
        assertEquals("card-1", sheet.paymentlist.get(0).bankCardToken);
        assertEquals("uuid-13800000000", Store.requests("pay:9534").get(0).getString("userId"));

        // the user closes the sheet: the page hears it was not paid
        assertTrue(sheet.getContentView().findViewById(R.id.pay_title_close).performClick());
        assertEquals("2", AppCenterJobs.answer(page).getString("status"));

        // a user without cards gets no sheet
        synchronized (Store.class) {
            Store.find("payAccounts", "mobile", "13800000000").put("cards", new org.json.JSONArray());
        }
        assertEquals("0", AppCenterJobs.js(page, "openPayView", order).getString("status"));
    }

    @Test
    public void carrierPaymentStaysUnpaidUnlessBillingIsOn() throws Exception {
        String order = "{orderId:'o-1',amount:'5.00'}";
        assertEquals("0", AppCenterJobs.js(page, "pay_cmccpay", order).getString("status"));
        SXCmccPay.setPaying(true);
        assertEquals("1", AppCenterJobs.js(page, "pay_cmccpay", order).getString("status"));
        assertEquals("0", AppCenterJobs.js(page, "pay_cmccpay", "{orderId:'o-2'}").getString("status"));
    }
}
