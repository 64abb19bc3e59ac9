package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages held in memory per thread while the chat is not on screen.
 */
public class BackgroundChatCache {

    private final Map<String, List<SIXmppMessage>> threads = new ConcurrentHashMap<String, List<SIXmppMessage>>();

    /** Forgets the thread's messages but keeps the thread. */
    public void clearMessages(String threadId) {
        List<SIXmppMessage> list = threads.get(threadId);
        if (list != null) {
            synchronized (list) {
                list.clear();
            }
        }
    }

    public void removeThread(String threadId) {
        threads.remove(threadId);
    }

    /** Drops messages older than the time given in milliseconds. */
    public void deleteByTime(String time) {
        long limit = Long.parseLong(time);
        for (List<SIXmppMessage> list : threads.values()) {
            synchronized (list) {
                Iterator<SIXmppMessage> it = list.iterator();
                while (it.hasNext()) {
                    if (it.next().time < limit) {
                        it.remove();
                    }
                }
            }
        }
    }

    public void clear() {
        threads.clear();
    }

    public void release() {
        threads.clear();
    }
}
