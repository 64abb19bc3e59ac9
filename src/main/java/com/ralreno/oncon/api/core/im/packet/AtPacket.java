package com.ralreno.oncon.api.core.im.packet;

public class AtPacket {
}
