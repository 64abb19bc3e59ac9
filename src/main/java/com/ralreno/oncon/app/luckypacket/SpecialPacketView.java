package com.ralreno.oncon.app.luckypacket;

public class SpecialPacketView extends PacketView {
}
