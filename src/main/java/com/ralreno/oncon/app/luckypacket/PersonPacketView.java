package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ralreno.oncon.R;

import unnamed.RedPacket;

/** A lucky packet for one person. */
public class PersonPacketView extends PacketView {

    public PersonPacketView(Context context) {
        super(context);
    }

    public PersonPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_send_view, this);
        pageIndicator = RedPacket.PERSON_SINGLE;
        imageList = RedPacket.MODE_ORDINARY;
        initViews();
        initListeners();
        initData();
        refresh(null);
    }
}
