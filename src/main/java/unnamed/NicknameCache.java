/*
 * Caches contact nicknames per member ID in a local database and refreshes them from a network API
 * on a pool of five worker threads. getNickname serves a stored row of comma-joined "alias_name"
 * entries if it is under a day old. Otherwise it falls back to fetchNickname. Async fetches share
 * one NicknameLoader per member ID in the loaders map, reached only through accessLoader, so
 * repeat requests just add listeners. The loader queries the server, which also saves the result,
 * notifies listeners and removes itself from the map.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyNcikNameHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NicknameCache {

    public final static Object LOCK = new Object();

    public static NicknameCache instance = null;

    /**
     * The second null check inside the lock stops two racing callers from both constructing an
     * instance.
     */
    public static NicknameCache getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new NicknameCache();
                }
            }
        }
        return instance;
    }

    public final static int POOL_SIZE = 5;//线程池大小
    public ExecutorService executor;

    /**
     * The helper is bound to the account logged in at construction. When the stored nickname
     * version is "2.0", the helper's del() runs and the version becomes "3.0", so this happens
     * once rather than on every start.
     */
    public NicknameCache() {
        loaders = new HashMap<String, NicknameLoader>();
        nicknameHelper = new MyNcikNameHelper(AccountData.getInstance().getUsername());
        executor = Executors.newFixedThreadPool(POOL_SIZE);
        String preVersionNum = MyApplication.getApplicationInstance().settingsStore.getNicknameVersion();
        if (TextUtils.equals(preVersionNum, "2.0")) {
            nicknameHelper.del();
            MyApplication.getApplicationInstance().settingsStore.setNicknameVersion("3.0");
        }
    }

    /**
     * Blocking API call, run from NicknameLoader on the pool. Returns a single space when the call
     * fails or yields no entries; otherwise the first entry's name, which is also saved under
     * accuntName.
     */
    public String queryNickname(String memberIds, String accuntName) {
        ApiResult ars = new CustomerApi(MyApplication.getApplicationInstance().getApplicationContext()).queryNicknameByMember(accuntName, memberIds);
        String nickname = " ";
        Log.d("cccccccc" + ars.getData());
        if (ars.isSuccess()) {
            if (null != ars.getData() && ars.getData() instanceof List
                    && ((List<NicknameInfo>) ars.getData()).size() > 0) {
                List<NicknameInfo> nicknames = (List<NicknameInfo>) ars.getData();
                nickname = nicknames.get(0).name;
                saveNickname(nicknames.get(0), accuntName);
            } else {
                nickname = " ";
            }
        }
        return nickname;
    }

    public MyNcikNameHelper nicknameHelper;

    public HashMap<String, NicknameLoader> loaders;

    /**
     * Returns the cached name only for a fresh row holding an entry for accountAlias; every other
     * path, including an unparsable time, starts an async fetch and returns "", with the name
     * delivered later to listener.
     */
    public String getNickname(String memberIds, String accountAlias, NicknameListener listener) {
        try {
            //查库
            String[] results = nicknameHelper.find(memberIds);
            if (StringUtils2.isEmpty(results[0])) {
                Log.d("查询数据库失败");
                //没查到，异步获取
                return fetchNickname(memberIds, accountAlias, true, listener);
            } else {
                //判断时间是否过期，SimpleDateFormat格式"yyyy-MM-dd HH:mm:ss"
                String time = results[1];
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(time);
                // One day is 86,400,000 ms, so a row saved 25 hours ago is refetched.
                if (System.currentTimeMillis() - date.getTime() > 1000l * 3600 * 24) {
                    //1天过期
                    return fetchNickname(memberIds, accountAlias, true, listener);
                } else {
                    //查到，返回
                    String nicknames = results[0];
                    String[] sp = nicknames.split(",");
                    for (String str : sp) {
                        // With alias "carol", "alice_Bob,carol_Dan" yields "Dan"; the test is a
                        // substring match, so the first entry containing the alias anywhere wins.
                        if (str.contains(accountAlias)) {
                            return str.replace(accountAlias + "_", "");
                        }
                    }
                }
            }
        } catch (ParseException e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return fetchNickname(memberIds, accountAlias, true, listener);
    }

    /**
     * 获取昵称，async为true时从网络异步加载
     */
    public String fetchNickname(String memberId, String accountAlias,
                                boolean async, NicknameListener listener) {
        if (null == memberId || memberId.equals("")) {//成员ID为空时直接返回
            return "";
        }
        String nickname = "";

        // Async mode returns "" at once. The loader is mapped before the listener is attached and
        // only then queued, so a request for a member already loading just joins that load.
        if (async) {
            NicknameLoader loader = accessLoader(memberId, ACTION_GET, null);
            boolean isNewLoader = null == loader;
            if (isNewLoader) {
                loader = new NicknameLoader(memberId, accountAlias);
                accessLoader(memberId, ACTION_PUT, loader);
            }
            if (null != listener) {
                loader.addListener(listener);
            }
            if (isNewLoader) {
                accessLoader(memberId, ACTION_RUN, null);
            }
        } else {
            // Sync mode reads the database with no age check and calls the listener on the
            // caller's thread.
            nickname = findCachedNickname(memberId, accountAlias);
            if (null != listener) {
                listener.onNicknameLoaded(accountAlias, memberId, nickname);
            }
        }
        return nickname;
    }

    /**
     * 昵称loader
     */
    public class NicknameLoader extends Thread {

        public String memberId = null;
        public String accountAlias = null;
        public ArrayList<NicknameListener> listeners = null;

        public NicknameLoader(String memberId, String accountAlias) {
            super();
            this.memberId = memberId;
            this.accountAlias = accountAlias;

            listeners = new ArrayList<NicknameListener>();
        }

        public void addListener(NicknameListener listener) {
            this.listeners.add(listener);
        }

        /**
         * Run by the executor as a plain Runnable, not started as its own thread. Failures in the
         * app-wide "LISTENER_LoadNickname" pass are only logged; removing the loader last lets the
         * next request for this member start a new load.
         */
        @Override
        public void run() {
            String nickname = queryNickname(memberId, accountAlias);
            Iterator<NicknameListener> itr = listeners.iterator();
            while (itr.hasNext()) {
                NicknameListener listener = itr.next();
                listener.onNicknameLoaded(
                        accountAlias, memberId, nickname);
            }
            try {
                Iterator<?> globalItr = MyApplication.getApplicationInstance().getListeners("LISTENER_LoadNickname").iterator();
                while (globalItr.hasNext()) {
                    NicknameListener listener = (NicknameListener) globalItr.next();
                    listener.onNicknameLoaded(accountAlias, memberId, nickname);
                }
            } catch (Throwable t) {
                Log.e(t);
            }

            accessLoader(memberId, ACTION_REMOVE, null);
        }
    }

    public final int ACTION_GET = 0;
    public final int ACTION_PUT = 1;
    public final int ACTION_REMOVE = 2;
    public final int ACTION_RUN = 3;

    /**
     * 访问下载Loader
     */
    public synchronized NicknameLoader accessLoader(String memberId, int action,
                                               NicknameLoader loader) {
        // Synchronized on the cache, so map reads and writes from callers and loader threads never
        // overlap. PUT returns the replaced loader; RUN queues a loader only if one is still
        // mapped.
        switch (action) {
            case ACTION_GET: {
                return loaders.get(memberId);
            }
            case ACTION_PUT: {
                return loaders.put(memberId, loader);
            }
            case ACTION_REMOVE: {
                return loaders.remove(memberId);
            }
            case ACTION_RUN: {
                if (loaders.containsKey(memberId)) {
                    Thread loadThread = loaders.get(memberId);
                    executor.execute(loadThread);
                }
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * Same entry lookup as getNickname without the age check; returns a single space when nothing
     * matches.
     */
    public String findCachedNickname(String memberId, String accountAlias) {
        String nickname = " ";
        String[] results = nicknameHelper.find(memberId);
        String nicknames = results[0];
        String[] sp = nicknames.split(",");
        for (String str : sp) {
            if (str.contains(accountAlias)) {
                String reStr = str.replace(accountAlias + "_", "");
                nickname = reStr;
                return nickname;
            }
        }

        return nickname;
    }

    public void saveNickname(NicknameInfo info,
                             String accountAlias) {
        Log.i("昵称数据库", "调用了添加到数据库" + info.mobile + " " + info.name + " " + accountAlias + " ");
        nicknameHelper.add(info, accountAlias);
    }
}
