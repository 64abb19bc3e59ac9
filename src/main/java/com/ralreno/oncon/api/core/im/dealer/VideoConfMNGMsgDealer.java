/*
 * Handles video-conference group messages whose fields arrive already parsed into a map. A member
 * change (opt "0") decodes the Base64 JSON member list to set the new-message flag, then goes
 * through the shared group path keyed by the conference number. Any other opt sends feedback and
 * notifies listeners directly.
 */
package com.ralreno.oncon.api.core.im.dealer;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgManager;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Base64Codec;

/**
* 
*   视频会议群消息处理器
*/
public class VideoConfMNGMsgDealer extends BaseMsgDealer{
	

	/** 
	 * 	视频会议群消息
	 *  	opt		--{0:成员变更}
	 *  	confno	--{会议群号}
	 *  	memberlist --{成员列表：组员｛mobile手机号 ...｝组成的JSON串，base64编码}
	 */
	public void handleVideoConfMessage(Message message, HashMap<String, String> map) {
		// The message is converted before the branch so both paths deliver the same object.
		SIXmppMessage sixMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(message,SIXmppMessage.SourceType.RECEIVE_MESSAGE);
		if ("0".equals(map.get("opt"))) {
			String memberlistStr = map.get("memberlist");
			if (!TextUtils.isEmpty(memberlistStr)) {
				try {
					// A decode or JSON failure, including an entry without "mobile", is caught
					// below and only logged, so the message is still delivered, just possibly
					// without the flag.
					String memberlist = new String(Base64Codec.decode(memberlistStr));
					JSONArray memArr = new JSONArray(memberlist);
					for (int j = 0; j < memArr.length(); j++) {
						JSONObject memObj = memArr.getJSONObject(j);
						// Example: list [{"mobile":"A"},{"mobile":"B"}] with username "A" sets the
						// flag because of B; a list holding only "A" leaves it unset.
						if(!ConnectionManager.getInstance().getUsername().equals(memObj.getString("mobile"))){
							//成员列表中有当前用户以外的成员时，标记为新消息
							sixMessage.newMsgFlag = "1";
						}
					}
				} catch (Throwable e) {
					Log.e(e);
				}
			}
			// The conference number is passed as both of the first two arguments, and the thread
			// type is GROUP.
			handleReceivedMessage(map.get("confno"), map.get("confno"), sixMessage, message,true,SIXmppThreadInfo.Type.GROUP,true);
		} else {
			sendFeedbackMessage(message);
			MsgManager.notifyReceiveMessage(sixMessage.from, sixMessage);
		}
	}
}
