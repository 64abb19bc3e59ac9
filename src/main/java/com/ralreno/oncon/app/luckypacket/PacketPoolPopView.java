/*
 * Shows a banner with the number of red packets waiting in one chat's pool, and hides it when
 * there are none or when loading fails. The host calls loadPackets with the chat type and onconId,
 * and the resulting count reaches the handler as MSG_COUNT, which sets the text. Every constructor
 * creates the LuckyPacketManager and then calls initViews, which inflates the layout and registers
 * this view as a lucky-packet listener, so the host has to call unregisterListener when done. Send
 * and disburse events update packets through the manager on the handler's thread, and tapping the
 * banner opens the pool with the current list.
 */
package com.ralreno.oncon.app.luckypacket;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatSession;
import unnamed.LuckyPacketManager;
import unnamed.RedPacket;

public class PacketPoolPopView extends LinearLayout implements SIXmppLuckyPacketListener {

    /**
     * MSG_REFRESH reloads with the stored chatType and onconId, so it only makes sense after
     * loadPackets has set them once.
     */
    public static final int MSG_REFRESH = 1001;
    public static final int MSG_SEND = 1002;
    public static final int MSG_DISBURSE = 1003;
    public static final int MSG_COUNT = 1004;
    public static final int MSG_LOAD_FAILED = 1005;

    public String onconId;
    public ChatSession.ChatType chatType;

    /**
     * The same list object is handed to the manager for event updates and to openPacketPool when
     * the banner is tapped.
     */
    public List<RedPacket> packets;

    public LuckyPacketManager packetManager;

    public TextView contentView;
    public View closeButton;
    public View popView;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REFRESH:
                    loadPackets(chatType, onconId);
                    break;

                case MSG_COUNT:
                    // The count travels boxed as an Integer in obj and is unboxed here.
                    int count = (int) msg.obj;
                    setPacketCount(count);
                    break;

                case MSG_SEND:
                    LuckyPackeSendMessage message = (LuckyPackeSendMessage) msg.obj;

                    if (packetManager.addIncomingPacket(chatType,
                            onconId,
                            packets,
                            message)) {
                        setPacketCount(packets != null ? packets.size() : 0);
                    }

                    break;

                case MSG_DISBURSE:
                    LuckyPackeDisburseMessage disburseMessage = (LuckyPackeDisburseMessage) msg.obj;

                    if (packetManager.markDisbursed(packets, disburseMessage)) {
                        setPacketCount(packets != null ? packets.size() : 0);
                    }

                    break;

                case MSG_LOAD_FAILED:
                    // A failed load hides the banner rather than keeping a stale count.
                    hide();
                    break;
            }
        }
    };

    private void hide() {
        setVisibility(View.GONE);
    }

    private void show() {
        setVisibility(View.VISIBLE);
    }

    private void setPacketCount(int count) {
        try {
            // Zero or a negative count hides the banner; a count of 3 shows it with "3" put into
            // the content string.
            if (count <= 0) {
                hide();
            } else {
                show();
                contentView.setText(getResources().getString(R.string.luckypacket_pool_pop_content, String.valueOf(count)));
            }
        } catch (Throwable t) {
            hide();
            Log.e(t);
        }
    }

    public void initManager() {
        // Every constructor runs this before initViews, so packetManager exists by the time the
        // listener is registered and events can arrive.
        packetManager = new LuckyPacketManager(getContext());
    }

    public void unregisterListener() {
        // initViews registers this view and nothing here removes it, so the host has to call this
        // when the view is no longer used.
        ListenerManager.getInstance().removeLuckyPacketListener(this);
    }

    @Override
    public void luckyPacketMessageSend(LuckyPackeSendMessage message) {
        // Posted so the manager changes packets on the handler's thread, not on the caller's.
        handler.obtainMessage(MSG_SEND, message).sendToTarget();
    }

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

    public PacketPoolPopView(Context context) {
        super(context);

        initManager();
        initViews();
    }

    public PacketPoolPopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initManager();
        initViews();
    }

    public PacketPoolPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initManager();
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PacketPoolPopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initManager();
        initViews();
    }

    public void initViews() {
        // A fresh empty list, so the counts in the handler never see null after construction.
        packets = new ArrayList<>();

        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_pool_pop, this);
        contentView = findViewById(R.id.content);
        closeButton = findViewById(R.id.close);
        popView = findViewById(R.id.pool_pop);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GROUP maps to "1" and anything else, including a null chatType, maps to "0", the
                // same type strings that loadPackets uses.
                packetManager.openPacketPool(chatType == ChatSession.ChatType.GROUP ? "1" : "0", onconId, packets);
            }
        });

        ListenerManager.getInstance().addLuckyPacketListener(this);
    }

    /**
     * 加载红包列表
     *
     * @param onconId
     */
    public void loadPackets(ChatSession.ChatType chatType, String onconId) {
        // Stored so that MSG_REFRESH, incoming events and the banner tap all refer to this same
        // chat.
        this.onconId = onconId;
        this.chatType = chatType;

        packetManager.loadPacketList(this.chatType == ChatSession.ChatType.GROUP ? "1" : "0", onconId, new LuckyPacketManager.PacketListCallback() {
            @Override
            public void onResult(boolean success, List<RedPacket> redPackets) {
                if (success) {
                    // On success the list is replaced right here in the callback and only the
                    // count goes through the handler; on failure packets keeps its old contents
                    // and the banner is hidden.
                    packets.clear();

                    if (redPackets != null) {
                        packets.addAll(redPackets);
                    }

                    // A null result counts as 0, so setPacketCount hides the banner.
                    handler.obtainMessage(MSG_COUNT, (redPackets == null) ? 0 : redPackets.size()).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        });
    }
}
