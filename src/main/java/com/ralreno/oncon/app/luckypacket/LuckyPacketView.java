package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ralreno.oncon.R;

import unnamed.RedPacket;

/** A lucky packet for a group: the total is split at random among count people. */
public class LuckyPacketView extends PacketView {

    public LuckyPacketView(Context context) {
        super(context);
    }

    public LuckyPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_send_view, this);
        pageIndicator = RedPacket.PERSON_GROUP;
        imageList = RedPacket.MODE_LUCKY;
        initViews();
        initListeners();
        initData();
        refresh(null);
    }
}
