package com.ralreno.oncon.data.db;

public class LuckyPacketExpiredHelper{
}
