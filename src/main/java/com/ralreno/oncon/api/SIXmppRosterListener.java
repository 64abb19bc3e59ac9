package com.ralreno.oncon.api;

public interface SIXmppRosterListener {
}
