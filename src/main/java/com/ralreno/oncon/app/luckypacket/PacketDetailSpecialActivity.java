/*
 * Shows the details of one special red packet passed in through the intent extra "data": its
 * sender, an optional congratulation for the bound phone, the recipient names, the cover text, the
 * amount and a sorted list of receivers. onCreate must wire the views first, then set up the name
 * resolver and read the packet, and only then call setValues, because setValues uses all three. A
 * pull-to-refresh runs DetailLoadTask, which queries the coupon detail in the background and runs
 * setValues again when the result code is "0", or shows a failure toast otherwise. The view button
 * opens MyPacketActivity.
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppConfig;
import unnamed.ContactNameResolver;
import unnamed.CouponApi;
import unnamed.ImDataManager;
import unnamed.LuckyPacketManager;
import unnamed.ReceivedPacket;
import unnamed.ReceiverAdapter;
import unnamed.ReceiverComparator;
import unnamed.RedPacket;

public class PacketDetailSpecialActivity extends BaseActivity {
    public ImageView awardImage;
    public TitleView titleView;
    public TextView senderView;
    public TextView msgView;
    public TextView wishingView;
    public TextView moneyView;
    public TextView receiversView;
    public ListView receiverListView;
    public ReceiverAdapter receiverAdapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView viewButton;

    public RedPacket packet;
    public ContactNameResolver contactFormatter;

    public LuckyPacketManager packetManager;

    /**
     * Backing list shared with receiverAdapter, so setValues clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<ReceivedPacket> receiverList = new ArrayList<>();
    /**
     * Created on the first refresh, on the background thread of DetailLoadTask, then reused by
     * later refreshes.
     */
    public CouponApi detailLoader;

    /************************* initialize Start ****************************/
    private void initViews() {
        awardImage = (ImageView) findViewById(R.id.award);

        titleView = (TitleView) findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);

        senderView = (TextView) findViewById(R.id.sender);
        msgView = (TextView) findViewById(R.id.msg);
        wishingView = (TextView) findViewById(R.id.wishing);
        moneyView = (TextView) findViewById(R.id.money);
        receiversView = (TextView) findViewById(R.id.receivers);

        receiverListView = (ListView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.scrollView);
        // Each pull starts a new DetailLoadTask, and the spinner stays on until its onPostExecute
        // turns it off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new DetailLoadTask().execute();
            }
        });
        receiverAdapter = new ReceiverAdapter(this, receiverList);
        receiverListView.setAdapter(receiverAdapter);

        viewButton = (TextView) findViewById(R.id.view);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PacketDetailSpecialActivity.this, MyPacketActivity.class);
                startActivity(intent);
            }
        });

    }

    private void setValues() {
        // These views are only ever made visible here, never hidden again, so a second setValues
        // call keeps them shown.
        if (packet.containsBindPhone()) {
            awardImage.setVisibility(View.VISIBLE);
            msgView.setVisibility(View.VISIBLE);
            // The congratulation names the current account's bound phone number, turned into a
            // display name by the contact resolver.
            msgView.setText(getString(R.string.luckypacket_congratulation, contactFormatter.getDisplayName(AccountData.getInstance().getBindphonenumber())));
        }
        senderView.setText(getString(R.string.luckypacket_sender, contactFormatter.getDisplayName(packet.targetPhone)));

        // With null or empty recipients, receiversView keeps whatever visibility the layout gives
        // it.
        if (packet.recipients != null && packet.recipients.size() > 0) {
            StringBuffer to = new StringBuffer();
            for (int i = 0; i < packet.recipients.size(); i++) {
                String member = packet.recipients.get(i);
                to.append(contactFormatter.getDisplayName(member));
                // A comma goes between names but not after the last, so recipients [a, b, c] give
                // "A,B,C" with 3 as the count argument.
                if (i != packet.recipients.size() - 1) {
                    to.append(",");
                }
            }
            receiversView.setVisibility(View.VISIBLE);
            receiversView.setText(getString(R.string.luckypacket_special_receivers, to.toString(), packet.recipients.size()));
        }

        wishingView.setText(packet.cover);

        try {
            // receiverId is parsed as the share count and amount as the total; count 4 and amount
            // "10" give "2.50" plus the per-person suffix, while count 1 and amount "8.8" give
            // "8.8" plus the plain unit, without the two-decimal format.
            float count = Float.parseFloat(packet.receiverId);
            float amount = Float.parseFloat(packet.amount);
            if (count == 1) {
                moneyView.setText(amount + getString(R.string.luckypacket_yuan));
            } else {
                DecimalFormat format = new DecimalFormat("0.00");
                String avg = format.format(amount / count);
                moneyView.setText(avg + getString(R.string.luckypacket_yuan_person));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Rebuilt from packet.memberList on every call and sorted by ReceiverComparator before the
        // adapter is told to redraw.
        receiverList.clear();
        receiverList.addAll(packet.memberList);
        Collections.sort(receiverList, new ReceiverComparator());
        receiverAdapter.notifyDataSetChanged();
    }

    /************************* initialize End ****************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.isLightMode = false;
        setContentView(R.layout.app_luckypacket_detail_special);

        initViews();
        contactFormatter = ImDataManager.getInstance().getContactNameResolver();
        packetManager = new LuckyPacketManager(this);
        // setValues dereferences packet right away, so the "data" extra has to be present when the
        // activity starts.
        packet = (RedPacket) getIntent().getSerializableExtra("data");
        setValues();
    }

    /**
     * Listener for View.OnClickListener
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewID = view.getId();

        // The left title button closes the screen, and the right one opens the help page through
        // packetManager.
        if (viewID == R.id.common_title_TV_left) {

            finish();
        } else if (viewID == R.id.common_title_TV_right) {

            packetManager.openHelp();
        }
    }

    /**
     * Its String result is the result code of the detail query, with an empty string meaning the
     * query threw.
     */
    public class DetailLoadTask extends AsyncTask<RedPacket, Integer, String> {

        @Override
        public String doInBackground(RedPacket... packets) {
            try {
                if (detailLoader == null) {
                    detailLoader = new CouponApi(PacketDetailSpecialActivity.this);
                }

                // The varargs argument is not used, since execute() is called without one; the
                // query always uses the activity's packet field.
                return PacketDetailSpecialActivity.this.detailLoader.queryCouponDetail(packet).getResultCode();
            } catch (Exception e) {
                // The exception is logged and the method falls through to return "".
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }

            return "";
        }


        @Override
        public void onPostExecute(String result) {
            // The spinner stops whatever the outcome, so a failed load never leaves it running.
            refreshLayout.setRefreshing(false);

            // Only the exact code "0" counts as success; "" from an exception, or any other code,
            // shows R.string.fail.
            if ("0".equals(result)) {
                setValues();
            } else {
                toastToMessage(R.string.fail);
            }
        }


        @Override
        public void onProgressUpdate(Integer... progress) {
        }
    }
}
