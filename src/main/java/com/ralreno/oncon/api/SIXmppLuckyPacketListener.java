package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

/**
 * 红包消息回调
 */
public interface SIXmppLuckyPacketListener {
    void luckyPacketMessageSend(LuckyPackeSendMessage sendMsg);

    void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage overtimeMsg);

    void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage enterMsg);

    void luckyPacketMessageDisburse(LuckyPackeDisburseMessage disburseMsg);
}
