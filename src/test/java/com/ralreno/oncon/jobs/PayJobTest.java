package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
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

import standin.AppCenterRequests;
import standin.StandIns;
import standin.Store;
import unnamed.OrderRefundPopup;
import unnamed.PaymentDialog;
import unnamed.PaymentPopWindow;
import unnamed.PaymentPasswordPopup;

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
        AppCenterRequests.setPaying(false);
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
        // closing it with the back key tells the page the same
        AppCenterJobs.send(page, "openPayView", order);
        Jobs.waitFor("the pay sheet again", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != sheet);
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("2", AppCenterJobs.answer(page).getString("status"));

        // a user without cards gets no sheet
        synchronized (Store.class) {
            Store.find("payAccounts", "mobile", "13800000000").put("cards", new org.json.JSONArray());
        }
        assertEquals("0", AppCenterJobs.js(page, "openPayView", order).getString("status"));
    }

    /** Opens the pay sheet for the order, pays with the password, and returns the page's answer. */
    private org.json.JSONObject payByCard(String order, String password) throws Exception {
        return pay("openPayView", PaymentDialog.class, order, password);
    }

    /** Calls the page's pay func, pays on its sheet with the password, and returns the page's answer. */
    private org.json.JSONObject pay(String func, Class<? extends PopupWindow> sheetClass, String order, String password)
            throws Exception {
        AppCenterJobs.send(page, func, order);
        Jobs.waitFor("the pay sheet", () -> sheetClass.isInstance(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.getContentView().findViewById(R.id.pay_btn).performClick());
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pad instanceof PaymentPasswordPopup);
        View digits = pad.getContentView().findViewById(R.id.password_view);
        for (char c : password.toCharArray()) {
            digits.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        }
        return AppCenterJobs.answer(page);
    }

    @Test
    public void paysByCardOnlyWhenBillingIsOn() throws Exception {
        String order = "{opType:'0',payType:'0',payAmount:'12.50',payInfo:'Lunch',payeeName:'Li Si',"
                + "payeeID:'13900000001',appId:'notes',appParam:'n1'}";
        assertEquals("0", payByCard(order, "123456").getString("status"));
        org.json.JSONObject sent = Store.requests("pay:9914").get(0);
        assertEquals("card-1", sent.getString("bankCardToken"));
        assertEquals("12.50", sent.getString("amount"));
        assertEquals("notes", sent.getString("appId"));

        AppCenterRequests.setPaying(true);
        assertEquals("1", payByCard(order, "123456").getString("status"));
        assertEquals("87.50", Store.find("payAccounts", "mobile", "13800000000").getString("balance"));
    }

    @Test
    public void paysWithTheMainCardTheSheetShows() throws Exception {
        synchronized (Store.class) {
            org.json.JSONArray cards = Store.find("payAccounts", "mobile", "13800000000").getJSONArray("cards");
            cards.getJSONObject(0).put("mainFlag", "0");
            cards.getJSONObject(1).put("mainFlag", "1");
        }
        payByCard("{opType:'0',payType:'0',payAmount:'12.50',payInfo:'Lunch',payeeName:'Li Si',payeeID:'13900000001'}",
                "123456");
        assertEquals("card-2", Store.requests("pay:9914").get(0).getString("bankCardToken"));
    }

    @Test
    public void confirmsAnOrderOnlyWhenBillingIsOn() throws Exception {
        String order = "{amount:'20.00',account:'Company',optType:'0',paymentId:'seq-1',cardToken:'card-1'}";
        assertEquals("0", pay("startOrderRefund", OrderRefundPopup.class, order, "123456").getString("status"));
        org.json.JSONObject sent = Store.requests("pay:9926").get(0);
        assertEquals("seq-1", sent.getString("fundSeqId"));
        assertEquals("card-1", sent.getString("bankCardToken"));
        assertEquals("100.00", Store.find("payAccounts", "mobile", "13800000000").getString("balance"));

        AppCenterRequests.setPaying(true);
        assertEquals("1", pay("startOrderRefund", OrderRefundPopup.class, order, "123456").getString("status"));
        assertEquals("80.00", Store.find("payAccounts", "mobile", "13800000000").getString("balance"));
        // an order paid from the balance (bank code B000) is submitted without a card
        assertEquals("1", pay("startOrderPayment", PaymentPopWindow.class,
                "{amount:'30.00',payAccount:'Company',optType:'0',bankCode:'B000'}", "123456").getString("status"));
        assertTrue(Store.requests("pay:9900").get(0).isNull("cardNo"));
        assertEquals("50.00", Store.find("payAccounts", "mobile", "13800000000").getString("balance"));
        // an order without an amount opens no sheet
        assertEquals("0", AppCenterJobs.js(page, "startOrderRefund", "{paymentId:'seq-2'}").getString("status"));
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
