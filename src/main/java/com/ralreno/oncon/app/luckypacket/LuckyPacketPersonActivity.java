/*
 * Screen for sending a red packet to a single person: the layout's PersonPacketView takes its
 * target from the "data" extra, the title's left button closes the screen and its right button
 * opens help through LuckyPacketManager.
 */
package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import unnamed.LuckyPacketManager;

/**
 * 个人红包发送主页面
 */
public class LuckyPacketPersonActivity extends BaseActivity {

    private TitleView titleView = null;
    private PersonPacketView packetView = null;
    private LuckyPacketManager packetHelper = null;
    private String personId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = false;
        setContentView(R.layout.app_luckypacket_send_person);
        packetHelper = new LuckyPacketManager(this);
        initViews();
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);
        packetView = (PersonPacketView) findViewById(R.id.packet);
        // The target id is read from the "data" extra, the same key the group screen uses for its
        // group id.
        packetView.targetId = getIntent().getStringExtra("data");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.common_title_TV_left) {
            finish();
        } else if (i == R.id.common_title_TV_right) {
            packetHelper.openHelp();
        }
    }
}
