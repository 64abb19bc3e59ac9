/*
 * Keeps one shared manager that maps request keys to download sessions in insertion order and
 * hands them to a CacheStore. openSession creates a DownloadSession for an unknown key and passes
 * that key's session to the store on every call. releaseSession cancels and removes one session,
 * while detachSession clears its extras and removes it without cancelling. destroy cancels every
 * session, releases the store and drops the shared instance, so the next getInstance builds a new
 * manager.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Singleton that maps request keys to DownloadSession sessions in insertion order and feeds them to
 * a CacheStore.
 */
public final class TaskSessionManager {

    public static TaskSessionManager instance;
    public LinkedHashMap<String, BaseTask> sessions;
    public CacheStore store;
    public boolean active;

    public TaskSessionManager() {
        active = true;
        sessions = new LinkedHashMap<>();
        // If CacheStore.create throws, the error is printed and store stays null;
        // getOrCreateInstance retries the creation on a later call.
        try {
            store = CacheStore.create();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static TaskSessionManager getInstance() {
        return getOrCreateInstance();
    }

    /**
     * The class lock keeps concurrent first calls through this method from building two instances.
     */
    public static synchronized TaskSessionManager getOrCreateInstance() {
        try {
            if (instance == null) {
                instance = new TaskSessionManager();
            } else if (instance.store==null){
                instance.store = CacheStore.create();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return instance;
    }
    
    private void closeAllSessions() {
        synchronized (sessions) {
            if(sessions.size()<=0){
                return;
            }
            // Every value must be a DownloadSession, or the cast fails partway through. All sessions
            // are cancelled before the map is cleared.
            for (Map.Entry<String, BaseTask> entry : sessions.entrySet()) {
                String key = entry.getKey();
                DownloadSession session = (DownloadSession) entry.getValue();
                session.cancel();
            }
            sessions.clear();
        }
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * 取消并移除某个会话
     */
    public final void releaseSession(CacheRequest cacheRequest) {
        synchronized (sessions) {
            DownloadSession session = (DownloadSession) sessions.get(cacheRequest.getKey());
            if (session == null)
                return;
            session.cancel();
            sessions.remove(cacheRequest.getKey()); //断开session与cacheRequest绑定
        }
    }

    /**
     * 移除某个会话，不调用 cancel
     */
    public final void detachSession(CacheRequest cacheRequest) {
        DownloadSession session = (DownloadSession) sessions.get(cacheRequest.getKey());
        if (session != null)  {
            synchronized (sessions) {
                session.clearExtras();
                sessions.remove(cacheRequest.getKey()); //断开session与cacheRequest绑定
            }
        }
    }

    /**
     * 添加，并建立 session 与 cacheRequest 的连接.
     */
    public final void openSession(CacheRequest cacheRequest, Context context) throws CheckedException {

        if (!sessions.containsKey(cacheRequest.getKey())) {
            // Sessions are built with the application context, and the request must be a
            // DownloadRequest for the cast to succeed.
            DownloadSession sessionHolder = new DownloadSession((DownloadRequest) cacheRequest, context.getApplicationContext());
            synchronized (sessions) {
                sessions.put(cacheRequest.getKey(), sessionHolder);
            }
        }
        // Runs even when the key already had a session, so repeated calls pass the same session to
        // the store again.
        store.add(sessions.get(cacheRequest.getKey()));
    }

    public final void destroy() {
        closeAllSessions();
        // Sessions are cancelled before the store is released; once store is nulled and the
        // instance reset, getInstance no longer returns this object.
        store.release();
        store = null;
        resetInstance();
    }
}
