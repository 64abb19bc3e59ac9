package unnamed;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppMessage;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Chat message helpers. The helpers live in IMUtil (the same class under another name); this
 * adds the few that callers ask of ChatMessageUtils2 only.
 */
public class ChatMessageUtils2 extends IMUtil {

	public static final String CHATROOM_PREFIX = "m1_chatroom_msg@@@ralreno-oncon@@@v1.0";

	/**
	 * The resource this client logs in with, the same tag login-state notices carry as "res".
	 */
	public static String getResource(Context context) {
		return getClientTagWithAppKey(context);
	}

	/** Full date and time, as stored with a collected message. */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	public static void sort(List list, Comparator comparator) {
		sortSafely(list, comparator);
	}

	/** Voice length in seconds, see getAudioDuration. */
	public static int getVoiceDuration(String filePath) {
		return getAudioDuration(filePath);
	}

	/**
	 * A chatroom message that only tells something (e.g. a request was agreed to): neither an
	 * invite nor a kick, which change the member list and go into the thread.
	 */
	public static boolean isChatroomNotice(SIXmppMessage message) {
		if (message == null || message.textContent == null || !message.textContent.startsWith(CHATROOM_PREFIX)) {
			return false;
		}
		HashMap<String, String> map = ChatMessageUtils.parseParams(message.textContent);
		String opt = map == null ? null : map.get("opt");
		return opt != null && !"invite".equalsIgnoreCase(opt) && !"kick".equalsIgnoreCase(opt);
	}

	public static String parseChatroomNotice(SIXmppMessage message, ContactNameResolver nameResolver) {
		return getMemberChangeText(message, nameResolver);
	}

	public static String parseGroupNotice(SIXmppMessage message, ContactNameResolver nameResolver) {
		return getGroupNoticeText(message, nameResolver);
	}
}
