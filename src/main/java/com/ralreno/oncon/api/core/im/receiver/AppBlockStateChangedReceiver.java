package com.ralreno.oncon.api.core.im.receiver;

public class AppBlockStateChangedReceiver {
}
