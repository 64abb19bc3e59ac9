package com.ralreno.oncon.app.luckypacket;

public class LuckyPacketView extends PacketView {
}
