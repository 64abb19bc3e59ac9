package com.ralreno.oncon.api;

public class SIXmppP2PInfo {
}
