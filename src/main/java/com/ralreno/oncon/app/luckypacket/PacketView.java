package com.ralreno.oncon.app.luckypacket;

public abstract class PacketView extends android.widget.LinearLayout {
}
