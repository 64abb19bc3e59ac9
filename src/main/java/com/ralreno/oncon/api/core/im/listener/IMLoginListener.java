package com.ralreno.oncon.api.core.im.listener;

/**
 * IM登录监听器
 */
public interface IMLoginListener extends IMLoginoutListener {
}
