package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 会话: one conversation (person, group or batch) with the messages loaded for it.
 */
public class ChatSession extends ChatConstants implements Serializable {

    private String id;
    private String nickname;
    private ArrayList<SIXmppMessage> messages;
    private ChatType type;
    private int intercomCount;
    private ArrayList<String> intercomMembers = new ArrayList<String>();

    /** 未读消息数; newMsgCount is the same counter as stored in the thread row */
    public AtomicInteger unreadCount = new AtomicInteger(0);
    public AtomicInteger newMsgCount = unreadCount;
    /** 有人@我 */
    public AtomicBoolean atFlag = new AtomicBoolean(false);
    public transient GroupAnnounce announce;
    public transient AnnounceData announceData;
    public transient TopMessage topMessage;

    public ChatSession(String id, String nickname, ArrayList<SIXmppMessage> messages, ChatType type) {
        this.id = id;
        this.nickname = nickname;
        this.messages = messages == null ? new ArrayList<SIXmppMessage>() : messages;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return id;
    }

    public String getThreadId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return nickname;
    }

    public String getThreadName() {
        return nickname;
    }

    /** The nickname, or the id when there is none. */
    public String getDisplayName() {
        return nickname == null || nickname.length() == 0 ? id : nickname;
    }

    public ChatType getType() {
        return type;
    }

    public ChatType getChatType() {
        return type;
    }

    public void setType(ChatType type) {
        this.type = type;
    }

    public ArrayList<SIXmppMessage> getMessages() {
        return messages;
    }

    public void addMessage(SIXmppMessage message) {
        messages.add(message);
    }

    public SIXmppMessage getFirstMessage() {
        return messages.isEmpty() ? null : messages.get(0);
    }

    public SIXmppMessage getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The message a search hit stands for: the first one held. */
    public SIXmppMessage getMessage() {
        return getFirstMessage();
    }

    /** Makes message the latest one of the session. */
    public void setLastMessage(SIXmppMessage message) {
        messages.remove(message);
        messages.add(message);
    }

    public int getIntercomCount() {
        return intercomCount;
    }

    public void setIntercomCount(int intercomCount) {
        this.intercomCount = intercomCount;
    }

    public ArrayList<String> getIntercomMembers() {
        return intercomMembers;
    }

    public ArrayList<String> getMembers() {
        return intercomMembers;
    }

    public int getMemberCount() {
        return intercomMembers.size();
    }
}
