package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.weex.WeexFragment;
import com.ralreno.oncon.weex.WeexFragmentActivity;
import com.ralreno.oncon.weex.module.YXPay;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppCenterRequests;
import standin.StandIns;
import standin.Store;
import unnamed.PaymentPasswordPopup;

/** K: a Weex wallet page withdraws to a bank card and submits a card payment through YXPay and the pay popups. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    private YXPay pay;

    @Before
    public void openWeexApp() throws Exception {
        StandIns.start();
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterJobs.openApp(AppCenterJobs.myOffice(main, 3), "Check-in");
        Intent[] started = new Intent[1];
        Jobs.waitFor("the Weex action", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        WeexFragmentActivity screen = Jobs.open(WeexFragmentActivity.class, started[0]);
        // the page's module, called by name as the page script does (the Weex stand-in runs no script)
        pay = (YXPay) WXSDKEngine.getModuleClass("YXPay").newInstance();
        pay.mWXSDKInstance = ((WeexFragment) screen.fragment).mWXSDKInstance;
    }

    @After
    public void close() {
        AppCenterRequests.setPaying(false);
        Jobs.closeAll();
        StandIns.stop();
    }

    private final Object[] answer = new Object[1];

    /** What the page script gets back from a module call. */
    private final JSCallback page = new JSCallback() {
        public void invoke(Object data) {
            answer[0] = data;
        }

        public void invokeAndKeepAlive(Object data) {
            answer[0] = data;
        }
    };

    /** Types the password on the pay-password popup once it shows. */
    private void type(String password) {
        Jobs.waitFor("the pay-password popup", () -> shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow() instanceof PaymentPasswordPopup
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View digits = pad.getContentView().findViewById(R.id.password_view);
        for (char c : password.toCharArray()) {
            digits.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        }
    }

    /** Types the password on the pay-password popup and returns what the page hears, once the request was sent. */
    private JSONObject typePassword(String type, String password) throws Exception {
        int before = Store.requests(type).size();
        answer[0] = null;
        ShadowToast.reset();
        type(password);
        Jobs.waitFor("the request " + type, () -> Store.requests(type).size() > before);
        Jobs.waitFor("the answer", () -> answer[0] != null || ShadowToast.getLatestToast() != null);
        return answer[0] == null ? null : new JSONObject(answer[0].toString());
    }

    /** The page asks for a 20.00 card payment to Li Si; returns the pay sheet once it shows, other than before. */
    private PopupWindow openPaySheet(PopupWindow before) {
        pay.openPayView("{\"opType\":\"0\",\"payType\":\"2\",\"payAmount\":\"20.00\",\"payInfo\":\"Top-up\","
                + "\"payeeName\":\"Li Si\",\"payeeID\":\"13900000001\"}", page);
        Jobs.waitFor("the pay sheet", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The page asks to withdraw the amount to card-1. */
    private void askToWithdraw(String amount) {
        pay.startTransferToBank("{\"opt_type\":\"1\",\"amount\":\"" + amount + "\",\"withdrawType\":\"0\","
                + "\"bankCode\":\"0102\",\"cardNo\":\"6222000000001234\"}", page);
    }

    /** Asks to withdraw the amount to card-1, types the password, and returns what the page hears. */
    private JSONObject withdraw(String amount, String password) throws Exception {
        askToWithdraw(amount);
        return typePassword("pay:9901", password);
    }

    @Test
    public void withdrawsToTheCardOnlyWhenBillingIsOn() throws Exception {
        // the page hears the server's answer (resData) and the user sees its message
        assertEquals(2001, withdraw("30.00", "123456").getJSONObject("resData").getInt("errorNo"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("unpaid"));
        JSONObject sent = Store.requests("pay:9901").get(0);
        assertEquals("30.00", sent.getString("amount"));
        assertEquals("6222000000001234", sent.getString("cardNo"));
        assertEquals("100.00", Store.find("payAccounts", "mobile", "13800000000").getString("balance"));

        AppCenterRequests.setPaying(true);
        assertEquals(0, withdraw("30.00", "123456").getJSONObject("resData").getInt("errorNo"));
        assertEquals("70.00", Store.find("payAccounts", "mobile", "13800000000").getString("balance"));
    }

    @Test
    public void aWrongPasswordOrTooLargeAmountMovesNothing() throws Exception {
        AppCenterRequests.setPaying(true);
        withdraw("30.00", "654321");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_wrong_password),
                ShadowToast.getTextOfLatestToast());
        assertEquals("balance too low", withdraw("500.00", "123456").getJSONObject("resData").getString("errorInfo"));
        assertEquals("100.00", Store.find("payAccounts", "mobile", "13800000000").getString("balance"));
    }

    @Test
    public void aPaymentWithoutNetworkTellsThePageItFailed() throws Exception {
        PopupWindow sheet = openPaySheet(null);
        // the phone loses its network before the password is typed: no answer comes from the server
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(sheet.getContentView().findViewById(R.id.pay_btn).performClick());
        answer[0] = null;
        type("123456");
        Jobs.waitFor("the answer", () -> answer[0] != null);
        assertEquals("0", new JSONObject(answer[0].toString()).getString("status"));
        assertFalse(new JSONObject(answer[0].toString()).has("resData"));

        // a withdrawal, too
        askToWithdraw("30.00");
        answer[0] = null;
        ShadowToast.reset();
        type("123456");
        Jobs.waitFor("the answer", () -> answer[0] != null);
        assertFalse(new JSONObject(answer[0].toString()).has("resData"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.transaction_fail),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitsACardPaymentFromThePaySheet() throws Exception {
        PopupWindow sheet = openPaySheet(null);
        assertTrue(sheet.getContentView().findViewById(R.id.pay_btn).performClick());
        assertEquals("0", typePassword("pay:9900", "123456").getString("status"));
        JSONObject sent = Store.requests("pay:9900").get(0);
        assertEquals("card-1", sent.getString("bankCardToken"));
        assertEquals("20.00", sent.getString("amount"));

        AppCenterRequests.setPaying(true);
        assertTrue(openPaySheet(sheet).getContentView().findViewById(R.id.pay_btn).performClick());
        assertEquals("1", typePassword("pay:9900", "123456").getString("status"));
        assertEquals("80.00", Store.find("payAccounts", "mobile", "13800000000").getString("balance"));
    }
}
