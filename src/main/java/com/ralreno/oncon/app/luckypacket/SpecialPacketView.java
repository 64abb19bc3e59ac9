package com.ralreno.oncon.app.luckypacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;

import com.ralreno.oncon.data.GroupMemberData;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.RedPacket;

/**
 * A lucky packet for chosen members of a group: the members are picked in GroupMemberListActivity
 * and only they can open it.
 */
public class SpecialPacketView extends PacketView {

    public static final int REQUEST_MEMBERS = 3001;

    public ArrayList<String> recipients = new ArrayList<String>();
    /** The picked members by id, handed back to the picker when it opens again. */
    public HashMap<String, GroupMemberData> selected = new HashMap<String, GroupMemberData>();
    public TextView membersText;

    public SpecialPacketView(Context context) {
        super(context);
    }

    public SpecialPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_send_view, this);
        pageIndicator = RedPacket.PERSON_GROUP;
        imageList = RedPacket.TYPE_SPECIAL;
        initViews();
        membersText = (TextView) findViewById(R.id.packet_members);
        membersText.setVisibility(View.VISIBLE);
        membersText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GroupMemberListActivity.class);
                intent.putExtra("data", targetId);
                intent.putExtra("selected", selected);
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_MEMBERS);
            }
        });
        initListeners();
        initData();
        refresh(null);
    }

    /** Takes the numbers of the picked members (the "selected" map) as the receivers. */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_MEMBERS && resultCode == Activity.RESULT_OK && intent != null) {
            Object picked = intent.getSerializableExtra("selected");
            recipients = new ArrayList<String>();
            if (picked instanceof HashMap) {
                selected = (HashMap<String, GroupMemberData>) picked;
                for (Object member : selected.values()) {
                    if (member instanceof GroupMemberData) {
                        recipients.add(((GroupMemberData) member).getMobile());
                    }
                }
            }
            membersText.setText(String.valueOf(recipients.size()));
            if (countEdit != null) {
                countEdit.setText(String.valueOf(recipients.size()));
            }
            refresh(null);
        }
    }

    @Override
    public RedPacket buildPacket() {
        RedPacket packet = super.buildPacket();
        packet.recipients = new ArrayList<String>(recipients);
        return packet;
    }
}
