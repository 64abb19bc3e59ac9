package com.ralreno.oncon.app.luckypacket;

public class PersonPacketView extends PacketView {
}
