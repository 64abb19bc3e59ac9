package com.ralreno.oncon.app.luckypacket;

public class MyPacketActivity extends com.ralreno.oncon.activity.BaseActivity {
}
