package com.ralreno.oncon.api.core.im.listener;

public interface ThirdPushListener {
}
