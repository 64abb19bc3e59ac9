package com.ralreno.oncon.app.luckypacket;

public class PacketDetailActivity extends com.ralreno.oncon.activity.BaseActivity {
}
