package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

import unnamed.LuckyPacketManager;
import unnamed.RedPacket;

/** My lucky packets: the usable packets of the signed-in user; pull down to reload. */
public class MyPacketActivity extends BaseActivity {

    public PacketListView packetList;
    public PacketPoolAdapter adapter;
    public LuckyPacketManager packetManager;
    public List<RedPacket> packets = new ArrayList<RedPacket>();
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_luckypacket_pool_activity);
        packetManager = new LuckyPacketManager(this);
        packetList = (PacketListView) findViewById(R.id.listV);
        adapter = new PacketPoolAdapter(this, packetManager, packets);
        packetList.recyclerView.setAdapter(adapter);
        packetList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        load();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }

    private void load() {
        packetList.setRefreshing(true);
        packetManager.loadPacketList(RedPacket.PERSON_SINGLE, AccountData.getInstance().getBindphonenumber(),
                new LuckyPacketManager.PacketListCallback() {
                    @Override
                    public void onResult(final boolean success, final List<RedPacket> result) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                packetList.setRefreshing(false);
                                if (success) {
                                    packets.clear();
                                    if (result != null) {
                                        packets.addAll(result);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(MyPacketActivity.this, R.string.fc_getdata_fails, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }
}
