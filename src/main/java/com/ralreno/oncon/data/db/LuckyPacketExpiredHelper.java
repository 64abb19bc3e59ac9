package com.ralreno.oncon.data.db;

/**
 * The lucky packets whose expiry this user has already been told of (table lucky_packet_expired in the user's database), keyed by the packet code.
 */
public class LuckyPacketExpiredHelper extends LuckyPacketHelper {

    public LuckyPacketExpiredHelper(String share_key) {
        super(share_key, "lucky_packet_expired");
    }
}
