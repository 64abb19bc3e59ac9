package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.oncon.api.SIXmppMessage;

/**
 * 第三方推送点击回调
 */
public interface ThirdPushListener {
    void onThirdPushClicked(SIXmppMessage message);
}
