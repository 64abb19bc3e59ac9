package com.ralreno.oncon.api.core.im.listener;

/**
 * IM退出监听器
 */
public interface IMLogoutListener extends IMLoginoutListener {
}
