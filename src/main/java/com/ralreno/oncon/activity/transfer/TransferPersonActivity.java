/*
 * Hosts the person transfer screen. onCreate sets the layout, creates the presenter and then looks
 * up the title bar and the packet view, handing the packet view the string passed in the launching
 * intent. Taps on the title bar close the screen or open help through the presenter.
 */
package com.ralreno.oncon.activity.transfer;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import unnamed.LuckyPacketManager;

public class TransferPersonActivity extends BaseActivity {
    public TitleView titleView;
    public PersonTransferView packetView;
    public LuckyPacketManager presenter;
    public String transferData;

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);

        packetView = (PersonTransferView) findViewById(R.id.packet);

        // Null when the launching intent carries no "data" extra.
        packetView.data = getIntent().getStringExtra("data");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();

        } else if (id == R.id.common_title_TV_right) {
            // The presenter is created in onCreate, so it exists before any click can arrive.
            presenter.openHelp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = false;
        setContentView(R.layout.app_transfer_send_person);

        presenter = new LuckyPacketManager(this);

        initViews();
    }
}
