package com.ralreno.oncon.api.core.im.listener;

/**
* 
*   IQ结果包监听(服务端对发出IQ的应答，包括PING应答)
*/
public class SendIQPacketListener extends IQPacketListener {
}
