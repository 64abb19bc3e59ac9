package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.transfer.TransferPersonActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketPersonActivity;
import com.ralreno.oncon.app.luckypacket.MyPacketActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppCenterRequests;
import standin.StandIns;
import standin.Store;

/** K: a transfer and a lucky packet sent from a 1:1 chat's "+" panel, paid through the payment API (9915). */
@RunWith(RobolectricTestRunner.class)
public class ChatPayJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        AppCenterRequests.setPaying(false);
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Types the amount on the open form, taps send, and returns the toast the user sees once 9915 was sent. */
    private static String send(BaseActivity screen, String amount) throws Exception {
        int before = Store.requests("pay:9915").size();
        ShadowToast.reset();
        Jobs.type(screen, R.id.packet_amount, amount);
        Jobs.click(screen, R.id.packet_send);
        Jobs.waitFor("the payment request 9915", () -> Store.requests("pay:9915").size() > before);
        Jobs.waitFor("the result toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(amount, Store.requests("pay:9915").get(before).getString("amount"));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String balance() throws Exception {
        return Store.find("payAccounts", "mobile", "13800000000").getString("balance");
    }

    @Test
    public void aTransferFromTheChatIsPaidOnlyWhenBillingIsOn() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = ImMediaJobTest.chatWith(li);
            ImMediaJobTest.plugin(chat, "Transfer");
            TransferPersonActivity screen = Jobs.follow(chat, TransferPersonActivity.class);
            assertTrue(send(screen, "10.00").startsWith("unpaid"));
            assertFalse(screen.isFinishing());
            assertEquals("100.00", balance());

            AppCenterRequests.setPaying(true);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success), send(screen, "10.00"));
            assertTrue(screen.isFinishing());
            assertEquals("90.00", balance());
        }
    }

    @Test
    public void aLuckyPacketFromTheChatIsOrderedThenSentOnlyWhenPaid() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = ImMediaJobTest.chatWith(li, main);
            ImMediaJobTest.plugin(chat, "Lucky packet");
            LuckyPacketPersonActivity screen = Jobs.follow(chat, LuckyPacketPersonActivity.class);
            assertTrue(send(screen, "5.00").startsWith("unpaid"));
            JSONArray packets = Store.list("luckyPackets");
            assertEquals("unpaid", packets.getJSONObject(packets.length() - 1).getString("status"));
            assertFalse(screen.isFinishing());

            AppCenterRequests.setPaying(true);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success), send(screen, "5.00"));
            packets = Store.list("luckyPackets");
            assertEquals("sent", packets.getJSONObject(packets.length() - 1).getString("status"));
            assertTrue(screen.isFinishing());
            assertEquals("95.00", balance());
        }
        String packet = Store.list("luckyPackets").getJSONObject(Store.list("luckyPackets").length() - 1).getString("couponid");
        synchronized (Store.class) {
            // the recipient's wallet has a card bound, which the app asks before opening a wallet packet
            Store.find("payAccounts", "mobile", "13900000001").getJSONArray("cards").put(new JSONObject()
                    .put("bankNo", "0102").put("bankAccount", "6222000000004321").put("bankCardToken", "card-li")
                    .put("holderName", "Li Si").put("mainFlag", "1").put("mobileTel", "13900000001"));
        }

        // the recipient signs in on this phone (Settings, exit, switch account) and opens it from the More tab
        AccountJobs.moreRow(main, main.getString(R.string.setting));
        SettingActivity setting = Jobs.follow(main, SettingActivity.class);
        Jobs.click(setting, R.id.setting_exit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AccountJobs.clickInDialog(R.id.confirm2_positive);
        Jobs.follow(setting, LoginActivity.class);
        FragmentMainActivity liSi = Jobs.login("13900000001", "secret2", FragmentMainActivity.class);
        AccountJobs.serverRow(liSi, "Lucky packets");
        MyPacketActivity mine = Jobs.follow(liSi, MyPacketActivity.class);
        int[] row = {-1};
        Jobs.waitFor("the packet from the chat", () -> {
            for (int i = 0; i < mine.packets.size(); i++) {
                row[0] = packet.equals(mine.packets.get(i).code) ? i : row[0];
            }
            return row[0] >= 0;
        });
        LuckyPacketJobTest.openNow(mine, row[0]).getContentView().performClick();
        PacketDetailActivity detail = Jobs.follow(mine, PacketDetailActivity.class);
        assertEquals("13900000001", detail.receiverList.get(0).userId);
        assertEquals("5.00", Store.find("luckyPackets", "couponid", packet).getJSONArray("payto").getJSONObject(0).getString("amount"));
    }
}
