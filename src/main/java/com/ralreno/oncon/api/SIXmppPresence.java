package com.ralreno.oncon.api;

public class SIXmppPresence {
    public enum Status {
    }
}
