package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LuckyPacketManager;
import unnamed.MoneyFormatter;
import unnamed.RedPacket;

/**
 * The form that sends a lucky packet or a transfer: amount, count (for group packets) and wishes,
 * the total, and the send button. Subclasses inflate their layout (with the ids used here), set
 * the person type (pageIndicator: RedPacket.PERSON_*) and the packet type (imageList:
 * RedPacket.TYPE_* or MODE_*), and the receiver (targetId, or data for transfers).
 */
public abstract class PacketView extends LinearLayout {

    public String targetId;
    public String data;
    /** Person type of the packet (RedPacket.PERSON_SINGLE / PERSON_GROUP). */
    public String pageIndicator = RedPacket.PERSON_GROUP;
    /** Packet type (RedPacket.MODE_LUCKY, TYPE_SPECIAL, TYPE_TRANSFER...). */
    public String imageList = RedPacket.MODE_LUCKY;
    public String memberCount;

    public EditText amountEdit;
    public EditText countEdit;
    public EditText wishingEdit;
    public TextView totalText;
    public TextView sendButton;
    public LuckyPacketManager packetManager;

    public PacketView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflateLayout();
    }

    public PacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflateLayout();
    }

    public PacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflateLayout();
    }

    public PacketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);
        inflateLayout();
    }

    /** Inflates the form into this view and sets it up (initViews, initListeners, initData, refresh). */
    public abstract void inflateLayout();

    public void initViews() {
        amountEdit = (EditText) findViewById(com.ralreno.oncon.R.id.packet_amount);
        countEdit = (EditText) findViewById(com.ralreno.oncon.R.id.packet_count);
        wishingEdit = (EditText) findViewById(com.ralreno.oncon.R.id.packet_wishing);
        totalText = (TextView) findViewById(com.ralreno.oncon.R.id.packet_total);
        sendButton = (TextView) findViewById(com.ralreno.oncon.R.id.packet_send);
        if (countEdit != null) {
            countEdit.setVisibility(RedPacket.PERSON_SINGLE.equals(pageIndicator) ? View.GONE : View.VISIBLE);
        }
    }

    public void initListeners() {
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                refresh(s);
            }
        };
        amountEdit.addTextChangedListener(watcher);
        if (countEdit != null) {
            countEdit.addTextChangedListener(watcher);
        }
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void initData() {
        packetManager = new LuckyPacketManager(getContext());
    }

    private static double number(EditText edit) {
        try {
            return edit == null || TextUtils.isEmpty(edit.getText()) ? 0 : Double.parseDouble(edit.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int count() {
        return RedPacket.PERSON_SINGLE.equals(pageIndicator) ? 1 : (int) number(countEdit);
    }

    /** Shows the total of the form and lets it be sent only with an amount and a count. */
    public void refresh(Object changed) {
        double amount = number(amountEdit);
        totalText.setText(MoneyFormatter.format(amount));
        sendButton.setEnabled(amount > 0 && count() > 0);
    }

    /** The number of people in the group, offered as the hint of the count field. */
    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
        if (countEdit != null && memberCount != null) {
            countEdit.setHint(memberCount);
        }
    }

    /** Results of screens the form opened (member pickers); the plain form opens none. */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** The packet described by the form. */
    public RedPacket buildPacket() {
        RedPacket packet = new RedPacket();
        packet.amount = MoneyFormatter.format(number(amountEdit));
        packet.count = String.valueOf(count());
        packet.blessing = wishingEdit == null ? "" : wishingEdit.getText().toString();
        packet.wishes = packet.blessing;
        packet.type = imageList;
        packet.personType = pageIndicator;
        packet.targetPhone = TextUtils.isEmpty(targetId) ? data : targetId;
        // The order (CouponApi.createOrder) reads the receiver, count and wishing under these
        // names, and the receiver lists the wallet's (ZLPAY) packets.
        packet.bindStatus = packet.targetPhone;
        packet.receiverId = packet.count;
        packet.cover = packet.blessing;
        packet.channel = RedPacket.CHANNEL_ZLPAY;
        return packet;
    }

    public void send() {
        RedPacket packet = buildPacket();
        if (RedPacket.TYPE_TRANSFER.equals(imageList)) {
            packetManager.submitPacketTransfer(packet, packet.targetPhone, "", packet.blessing);
        } else {
            packetManager.submitPacketTo(packet, packet.targetPhone, "");
        }
    }
}
