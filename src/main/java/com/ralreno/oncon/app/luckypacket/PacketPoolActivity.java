/*
 * Lists the red packets in the pool of one chat, picked by the intent extras "onconId" and "type"
 * ("1" for a group, any other value for P2P), starting from the list passed in "couponBaseInfos".
 * Pull-to-refresh calls loadPackets, whose manager callback posts MSG_LIST_LOADED or
 * MSG_LOAD_FAILED to the handler. The activity registers as a lucky-packet listener in initViews
 * and unregisters in onDestroy, and it forwards send and disburse events to the same handler.
 * Because every change to couponInfos and every adapter notification goes through the handler,
 * they all run on one thread.
 */
package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

import java.util.List;

import unnamed.ChatSession;
import unnamed.LuckyPacketManager;
import unnamed.RedPacket;

public class PacketPoolActivity extends BaseActivity implements SIXmppLuckyPacketListener {

    /**
     * Message codes for the handler below; each constant has its own value so the switch can tell
     * them apart.
     */
    public static final int MSG_SEND = 1002;
    public static final int MSG_DISBURSE = 1003;
    public static final int MSG_LIST_LOADED = 1004;
    public static final int MSG_LOAD_FAILED = 1005;

    public LuckyPacketManager packetManager;
    public String onconId;
    public String type;

    /**
     * The same list object the adapter reads, so loads and events change its contents but never
     * reassign the field.
     */
    public List<RedPacket> couponInfos;

    public PacketListView packetList;
    public PacketPoolAdapter adapter;

    /**
     * Built with the no-argument constructor while the activity is being created, so messages run
     * on that thread's looper, the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LIST_LOADED:
                    // Cleared before it is refilled, so a successful load with a null list empties
                    // the pool instead of keeping old entries.
                    couponInfos.clear();
                    List<RedPacket> list = (List<RedPacket>) msg.obj;
                    if (list != null) {
                        couponInfos.addAll(list);
                    }
                    adapter.notifyDataSetChanged();

                    packetList.setRefreshing(false);

                    break;

                case MSG_SEND:
                    // A type of "1" maps to GROUP, and every other value maps to P2P.
                    ChatSession.ChatType chatType = "1".equals(type) ? ChatSession.ChatType.GROUP : ChatSession.ChatType.P2P;
                    LuckyPackeSendMessage message = (LuckyPackeSendMessage) msg.obj;

                    // The adapter is redrawn only when addIncomingPacket returns true to report
                    // that it changed couponInfos.
                    if (packetManager.addIncomingPacket(chatType,
                            onconId,
                            couponInfos,
                            message)) {
                        adapter.notifyDataSetChanged();
                    }

                    break;

                case MSG_DISBURSE:
                    LuckyPackeDisburseMessage disburseMessage = (LuckyPackeDisburseMessage) msg.obj;

                    // As with sends, the adapter redraws only when markDisbursed returns true.
                    if (packetManager.markDisbursed(couponInfos, disburseMessage)) {
                        adapter.notifyDataSetChanged();
                    }

                    break;

                case MSG_LOAD_FAILED:
                    packetList.setRefreshing(false);
                    break;
            }
        }
    };

    private void loadPackets() {
        // The swipe gesture has already turned refreshing on, so this only sets it when the load
        // was started some other way.
        if (!packetList.isRefreshing()) {
            packetList.setRefreshing(true);
        }
        // The callback does no view work itself; it only posts a message, so the result is applied
        // on the handler's thread.
        packetManager.loadPacketList(type, onconId, new LuckyPacketManager.PacketListCallback() {
            @Override
            public void onResult(boolean success, List<RedPacket> redPackets) {
                if (success) {
                    handler.obtainMessage(MSG_LIST_LOADED, redPackets).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onconId = getIntent().getStringExtra("onconId");
        type = getIntent().getStringExtra("type");

        // A missing chat id or type closes the screen at once, and the return skips setContentView
        // and initViews, so the views are never bound.
        if (TextUtils.isEmpty(onconId) || TextUtils.isEmpty(type)) {
            finish();
            return;
        }

        // This list goes to the adapter in initViews and is the one later loads and events change.
        couponInfos = (List<RedPacket>) getIntent().getSerializableExtra("couponBaseInfos");

        setContentView(R.layout.app_luckypacket_pool_activity);

        // Must exist before initViews, because the adapter is built with it.
        packetManager = new LuckyPacketManager(this);

        initViews();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }

    private void initViews() {
        packetList = findViewById(R.id.listV);

        // This cast only holds because PacketListView always installs a LinearLayoutManager.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, ((LinearLayoutManager) packetList.recyclerView.getLayoutManager()).getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.app_luckypacket_pool_item_divider));

        packetList.recyclerView.addItemDecoration(itemDecoration);

        adapter = new PacketPoolAdapter(this, packetManager, couponInfos);
        packetList.recyclerView.setAdapter(adapter);

        packetList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPackets();
            }
        });

        // Paired with the removal in onDestroy, which keeps the listener from outliving the
        // activity.
        ListenerManager.getInstance().addLuckyPacketListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ListenerManager.getInstance().removeLuckyPacketListener(this);
    }

    @Override
    public void luckyPacketMessageSend(LuckyPackeSendMessage message) {
        // Listener callbacks never touch the list directly; they post to the handler so the change
        // happens on its thread.
        handler.obtainMessage(MSG_SEND, message).sendToTarget();
    }

    /**
     * Enter-account and overtime events are left unhandled on this screen.
     */
    @Override
    public void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage message) {

    }

    @Override
    public void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage message) {

    }

    @Override
    public void luckyPacketMessageDisburse(LuckyPackeDisburseMessage message) {
        handler.obtainMessage(MSG_DISBURSE, message).sendToTarget();
    }
}
