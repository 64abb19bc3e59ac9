package com.ralreno.oncon.api.core.im.dealer;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;

/**
* 
*   红包通知消息处理器 (extension type 1001): subtype 8 payment result, 9 packet sent, 10 packet
*   received, 11 entered into the account, 12 expired and returned. The notice names its real
*   receiver (ntfy_recv) and sender (ntfy_sender); ntfy_recv_type "1" means a group.
*/
public class LuckyPacketMsgDealer extends BaseMsgDealer {

	/** Copies each value of the notice into the public String field of the same name. */
	private static <T> T fill(T target, HashMap<String, String> map) {
		for (Field field : target.getClass().getFields()) {
			if (field.getType() == String.class && map.containsKey(field.getName())) {
				try {
					field.set(target, map.get(field.getName()));
				} catch (IllegalAccessException e) {
					Log.e(e);
				}
			}
		}
		return target;
	}

	public String getOnconId(HashMap<String, String> map) {
		return map.get("ntfy_recv");
	}

	public String getSender(HashMap<String, String> map) {
		return map.get("ntfy_sender");
	}

	public LuckyPackeSendMessage parseSendMessage(HashMap<String, String> map) {
		return fill(new LuckyPackeSendMessage(), map);
	}

	public LuckyPackeSendMessage parseSendMessage(String body) {
		return parseSendMessage(OnconIMMessage.parseExtMsg(body));
	}

	public LuckyPackeDisburseMessage parseDisburseMessage(String body) {
		return fill(new LuckyPackeDisburseMessage(), OnconIMMessage.parseExtMsg(body));
	}

	public LuckyPackeOvertimeMessage parseOvertimeMessage(String body) {
		return fill(new LuckyPackeOvertimeMessage(), OnconIMMessage.parseExtMsg(body));
	}

	/**
	 * Stores the notice in the receiver's thread and tells the lucky-packet listeners.
	 */
	public void handleMessage(Message xmppMessage, HashMap<String, String> map) {
		SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(xmppMessage, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
		if (message == null) {
			sendFeedbackMessage(xmppMessage);
			return;
		}
		String threadId = getOnconId(map);
		if (TextUtils.isEmpty(threadId)) {
			threadId = message.from;
		}
		if (!TextUtils.isEmpty(getSender(map))) {
			message.from = getSender(map);
		}
		SIXmppThreadInfo.Type type = "1".equals(map.get("ntfy_recv_type")) ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P;
		setNewMsgFlag(message);
		handleReceivedMessage(threadId, threadId, message, xmppMessage, true, type, true);

		String subtype = map.get("subtype");
		ArrayList<SIXmppLuckyPacketListener> listeners = new ArrayList<SIXmppLuckyPacketListener>(ListenerManager.getInstance().getLuckyPacketListener());
		for (SIXmppLuckyPacketListener listener : listeners) {
			if ("9".equals(subtype)) {
				listener.luckyPacketMessageSend(parseSendMessage(map));
			} else if ("10".equals(subtype)) {
				listener.luckyPacketMessageDisburse(fill(new LuckyPackeDisburseMessage(), map));
			} else if ("11".equals(subtype)) {
				listener.luckyPacketMessageEnterAccount(fill(new LuckyPackeEnterAccountMessage(), map));
			} else if ("12".equals(subtype)) {
				listener.luckyPacketMessageOvertime(fill(new LuckyPackeOvertimeMessage(), map));
			}
		}
	}
}
