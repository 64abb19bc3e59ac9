package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.luckypacket.MyPacketActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.Store;
import unnamed.PacketDetailPopup;

/** E lucky packets: the packets waiting for the user, from the More tab's row: open one, its detail. */
@RunWith(RobolectricTestRunner.class)
public class LuckyPacketJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** The list's row at index, laid out as the screen shows it. */
    private static View row(MyPacketActivity screen, int index) {
        RecyclerView list = screen.packetList.recyclerView;
        ContactsJobTest.layOut(list);
        return list.getChildAt(index);
    }

    /** Taps "Open now" on the row at index; returns the packet's popup once it shows. */
    static PacketDetailPopup openNow(MyPacketActivity screen, int index) {
        TextView open = row(screen, index).findViewById(R.id.btn);
        assertEquals(screen.getString(R.string.luckypacket_pool_item_btn_imme_receive), open.getText().toString());
        open.performClick();
        Jobs.waitFor("the packet's popup", () ->
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PacketDetailPopup);
        return (PacketDetailPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aWaitingPacketIsOpenedOnceThenShowsItsDetail() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AccountJobs.serverRow(main, "Lucky packets");
        MyPacketActivity mine = Jobs.follow(main, MyPacketActivity.class);
        Jobs.waitFor("the packets waiting", () -> mine.packets.size() == 2);
        assertEquals("lp2", mine.packets.get(1).code);

        PacketDetailPopup popup = openNow(mine, 1);
        assertEquals("￥8.80", popup.amountText.getText().toString());
        popup.getContentView().performClick();
        PacketDetailActivity detail = Jobs.follow(mine, PacketDetailActivity.class);
        assertEquals("8.8" + mine.getString(R.string.luckypacket_yuan), ((TextView) detail.findViewById(R.id.money)).getText().toString());
        assertEquals("13800000000", detail.receiverList.get(0).userId);
        JSONArray taken = Store.find("luckyPackets", "couponid", "lp2").getJSONArray("payto");
        assertEquals("8.80", taken.getJSONObject(0).getString("amount"));

        // a packet opened already: tapped again, its detail opens without a second share
        row(mine, 1).findViewById(R.id.btn).performClick();
        Jobs.follow(mine, PacketDetailActivity.class);
        assertEquals(1, Store.find("luckyPackets", "couponid", "lp2").getJSONArray("payto").length());
    }
}
