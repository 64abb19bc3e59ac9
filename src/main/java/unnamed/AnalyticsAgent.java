/*
 * Static analytics entry point: events become string maps that are appended to the shared
 * SessionStore, and after each one the store's whole text is written to a CacheStore. Uploads are
 * wrapped as request objects and queued on one ChangeListener dispatcher, which is started lazily.
 * initialize should run first, because it stores the context that recording, caching, report
 * checks and error filtering read. It also starts the dispatcher and a fresh ReportWorker.
 * AnalyticsConfig.enabled gates most reporting paths, while the local enabled flag only gates
 * event tracking. Page tracking keeps a current and a previous page name in AnalyticsConfig.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.analytics.R;
import com.ralreno.core.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class AnalyticsAgent {

    /**
     * Tag for the debug lines that shouldRecord writes when it drops an expected disconnect.
     */
    public static final String TAG = "AnalyticsAgent";
    /**
     * 添加内存缓存记录列表
     * @param logContent 添加的内存缓存记录列表
     */
    public static void recordEvent(Map<String, String> logContent) {
        // Until initialize stores a context, the event is dropped entirely, not even kept in the
        // session store; after that the record is added first, so the cache write includes it.
        if (appContext != null) {
            //保存使用记录
            SessionStore.getInstance().addRecord(logContent);

            //更新缓存
            new CacheStore(appContext).write(SessionStore.getInstance().toString());
        }
    }

    public static void flush() {
        // Both switches must be on, otherwise flushing does nothing.
        if (AnalyticsConfig.enabled && AnalyticsConfig.uploadEnabled) {
            SessionStore.flush();
        }
    }

    /**
     * 保存事件
     * @param cb
     */
    public static void saveEvent(EventRecord cb) {
        // Dropped without a stored context; the event's text goes to the same kind of cache store
        // that recordEvent writes session text to.
        if (appContext != null) {
            //更新缓存
            new CacheStore(appContext).write(cb.toString());
        }
    }

    /**
     *
     * @param context 应用上下文
     * @param map 参数与值
     */
    public static void reportEvent(Context context, Map<String, String> map) {
        if (!AnalyticsConfig.enabled) {
            return;
        }

        if (!AnalyticsConfig.uploadEnabled) {
            return;
        }

        // Starts the dispatcher if initialize never ran; it is still checked afterwards before
        // use.
        if (dispatcher == null) {
            initDispatcher();
        }

        if (dispatcher != null) {
            // The appId, appVersion and platform entries decide whether the message concerns this
            // app; limitTime is parsed into the window of the resulting request.
            if (EventRecord.shouldReport(map.get("appId"), map.get("appVersion"), map.get("platform"))) {
                EventRequest exceptionRequest = new EventRequest(context, true, EventRecord.parseLimit(map.get("limitTime")));
                dispatcher.enqueue(exceptionRequest);
            }
        }
    }


    /**
     * Current background report thread; restartWorker stops it and starts a replacement.
     */
    public static ReportWorker worker;
    /**
     * Cleared only by disable and read only by trackEvent and the timed onEvent, independently of
     * AnalyticsConfig.enabled.
     */
    public static boolean enabled = true;
    /**
     * When null, setUserInfo only stores the values and forwardLog drops its text.
     */
    public static UserInfoListener listener;

    /** Receives the user name and the texts the agent forwards. */
    public interface UserInfoListener {
        void setUserName(String userName);

        void send(String text);
    }

    public CacheStore storage;
    /**
     * Null until initialize; most methods check it and silently skip their work while it is null.
     */
    public static Context appContext;
    /**
     * Monitor for the double-checked creation of the dispatcher.
     */
    public final static Object lock = new Object();
    public static ChangeListener dispatcher;

    /**
     * 15 * 60 * 1000 = 900000 ms, the starting report interval.
     */
    public static long defaultInterval = 15 * 60 * 1000L;
    public static long sessionStart;
    public static long reportInterval = defaultInterval;	// 默认为15分钟
    /**
     * Zero until the first report pass, so the first checkReport call always clears the interval
     * test.
     */
    public static long lastReportTime;	// 上次报告时间

    /**
     * The context is stored before the enabled check, so caching and recording still work with
     * analytics switched off. Then the session store, dispatcher, start time, config and worker
     * are set up in that order.
     */
    public static void initialize(Context contest) {
        appContext = contest;

        if (!AnalyticsConfig.enabled) {
            return;
        }

        SessionStore.init(appContext);

        initDispatcher();
        AnalyticsConfig.startTime = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss SSS");

        AnalyticsConfig.init(contest);

        restartWorker();
    }

    /**
     * 判断并初始化 事件上报接口类
     */
    public static void initDispatcher() {
        // The outer check skips locking once a dispatcher exists; the inner one stops two racing
        // threads from each creating and starting one.
        if (dispatcher == null) {
            synchronized (lock) {
                if (dispatcher == null) {//已经有了就跳过
                    dispatcher = new ChangeListener(appContext);
                    dispatcher.start();
                }
            }
        }
    }

    /**
     * 间隔足够且网络可用时上报事件
     */
    public static void checkReport() {
        if (AnalyticsConfig.enabled) {
            Context context = appContext;
            if (context != null && NetworkUtil.isAvailable(context)) {
                long currentTimeMillis = System.currentTimeMillis();
                // Throttles with one second of slack: with the default 900000 ms interval, a call
                // 899000 ms after the last report proceeds, and one at 898999 ms returns.
                if (currentTimeMillis - lastReportTime < reportInterval - 1000L) {
                    return;
                }
                initDispatcher();
                if (dispatcher != null) {
                    // Only report modes 1 and 2 queue an upload. For any other mode lastReportTime
                    // still advances, so the next attempt waits a full interval; when offline it
                    // does not advance, so the next call retries.
                    int mode = PrefUtil.getReportMode(appContext);
                    if (mode == 1 || mode == 2) {
                        EventRequest request = new EventRequest(appContext);
                        dispatcher.enqueue(request);
                    }
                }
                lastReportTime = currentTimeMillis;
            }
        }
    }

    /**
     * 重启上报线程
     */
    public static synchronized void restartWorker() {
        // A live worker is asked to stop through its flag and an interrupt, and any throwable is
        // ignored so that a replacement is always started; a terminated worker is simply replaced.
        if ((worker != null) && (worker.getState() != Thread.State.TERMINATED)) {
            try {
                worker.stopped = true;
                worker.interrupt();
            } catch (Throwable t) {
            }
        }

        worker = new ReportWorker();
        worker.start();
        // Receives appContext, which is still null if this runs before initialize.
        ReportScheduler.start(appContext);
    }

    /**
     * @param userid 用户唯一标识
     * @param username 用户名称
     * @param contact 联系方式
     */
    public static void setUserInfo(String userid, String username, String contact) {
        // The values are stored even without a listener; a listener gets the name and then the
        // contact text through send.
        AnalyticsConfig.userId = userid;
        AnalyticsConfig.userName = username;
        if (listener != null) {
            listener.setUserName(username);
            listener.send(contact);
        }
    }

    /**
     * 读取缓存数据
     */
    public static String getCachedData() {
        if (appContext != null) {
            return new CacheStore(appContext).read();
        }
        // Without a context an empty JSON object is returned instead of cached data.
        return "{}";
    }

    public static void disable(Context context) {
        // Only event tracking stops; AnalyticsConfig.enabled is untouched, so error and exception
        // reports still go out.
        enabled = false;
    }

    /**
     * 设置渠道
     * @param strChannel 渠道
     */
    public static void setChannel(String strChannel) {
        AnalyticsConfig.channel = strChannel;
    }

    /**
     * 记录新页面，之前的页面变为上一页面
     */
    public static void onPageStart(String page) {
        // For example, onPageStart("A") then onPageStart("B") leaves previous "A" and current "B".
        AnalyticsConfig.previousPage = AnalyticsConfig.currentPage;
        AnalyticsConfig.currentPage = page;
    }

    public static void onPause(Context context) {
        String page = AnalyticsConfig.currentPage;
        // With no current page set, the pausing context's class name becomes the previous page.
        if (page != null && !"".equals(page)) {
            AnalyticsConfig.previousPage = AnalyticsConfig.currentPage;
        } else {
            AnalyticsConfig.previousPage = context.getClass().getName();
        }
    }

    public static void onResume(Context context) {
        String page = AnalyticsConfig.currentPage;
        // An explicit page from onPageStart is kept; the class name is only a fallback for an
        // empty or null page.
        if (page == null || "".equals(page)) {
            AnalyticsConfig.currentPage = context.getClass().getName();
        }
    }

    public static void onExit() {
    }

    public static void forwardLog(String sipSdk) {
        if (listener != null) {
            listener.send(sipSdk);
        }
    }


    public static void logEvent(Context context, String eventName) {
    }

    public static void logTimedEvent(Context context, String eventId, String timeName, String clipdata, long millis) {
    }

    public static void logCustomEvent(Context context, EventType type, CachedEvent event) {
    }

    public static void logCode(Context context, int code, String codekey) {
    }

    public static void logCodeMessage(Context context, int category, String key, String message) {
    }

    public static void logError(Context context, Throwable e) {
    }


    /**
     * 错误记录
     * @param mContext
     * @param e
     */
    public static void reportException(Context mContext, Throwable e) {
        if (!AnalyticsConfig.enabled) {
            return;
        }

        // Renders the full stack trace into a string through a PrintWriter over a StringWriter.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String log = sw.toString();
        pw.close();

        if (dispatcher == null) {
            initDispatcher();
        }
        //记录错误日志
        if (dispatcher != null) {
            // Unlike reportEvent, the trace is rendered and the dispatcher started before
            // uploadEnabled is checked.
            if (AnalyticsConfig.uploadEnabled) {
                ExceptionInfo exceptionRequest = new ExceptionInfo(SessionStore.deviceId, log);
                dispatcher.enqueue(new ExceptionRequest(mContext, exceptionRequest));
            }
        }
    }

    /**
     * 错误记录
     * @param requestLog
     */
    public static void reportError(RequestLog requestLog) {
        if (!AnalyticsConfig.enabled) {
            return;
        }

        if (requestLog != null) {
            // Errors that shouldRecord treats as expected disconnects are never queued.
            if (AnalyticsConfig.uploadEnabled && shouldRecord(requestLog)) {//上报
                initDispatcher();
                if (dispatcher != null) {
                    dispatcher.enqueue(new ErrorLogRequest(appContext, requestLog));
                }
            }
        }
    }

    /**
     * Returns false only for expected disconnects: an http or https error whose text contains
     * "Software caused connection abort" or the localized network_disconnection string, or a sip
     * error containing "network down". Any other protocol, or a null log, returns true. The http
     * and https case reads a resource through appContext, so it needs initialize to have run.
     */
    public static boolean shouldRecord(RequestLog requestLog) {
        if (requestLog != null) {
            //日志记录条件 不是正常断开的http或者https异常情况
            if (TextUtils.equals(requestLog.protocol, "http")
                    || TextUtils.equals(requestLog.protocol, "https")) {
                if (TextUtils.indexOf(requestLog.errorInfo, "Software caused connection abort") > -1
                        || TextUtils.indexOf(requestLog.errorInfo, appContext.getString(R.string.network_disconnection)) > -1) {
                    Log.debug(TAG, "needRecord.1.protocol:" + requestLog.protocol
                            + ";errorInfo:" + requestLog.errorInfo);
                    return false;
                }
            } else if (TextUtils.equals(requestLog.protocol, "sip")) {
                //sip协议
                if (TextUtils.indexOf(requestLog.errorInfo, "network down") > -1) {
                    Log.debug(TAG,"needRecord.2.protocol:" + requestLog.protocol +
                            ";errorInfo:" + requestLog.errorInfo);
                    return false;
                }
            }
        }
        return true;
    }



    /**
     * Records one event of the app: its id, label and value with the current page and the time.
     */
    public static void trackEvent(Context context, String eventId, String label, String value) {
        // Both the config switch and the local flag must be on.
        if (!AnalyticsConfig.enabled || !enabled) {
            return;
        }
        // Null label and value become empty strings, so the map holds no null values; page and a
        // millisecond timestamp are added.
        Map<String, String> event = new java.util.HashMap<String, String>();
        event.put("eventId", eventId);
        event.put("label", label == null ? "" : label);
        event.put("value", value == null ? "" : value);
        event.put("page", AnalyticsConfig.currentPage == null ? "" : AnalyticsConfig.currentPage);
        event.put("time", TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss SSS"));
        recordEvent(event);
    }

    /**
     * Alias of trackEvent.
     */
    public static void logEventWithParams(Context context, String eventId, String label, String value) {
        trackEvent(context, eventId, label, value);
    }

    public static void onEvent(Context context, String eventId, String label, String value) {
        trackEvent(context, eventId, label, value);
    }

    /** An event with no label or value. */
    public static void onEvent(String eventId) {
        // Uses the context stored by initialize.
        trackEvent(appContext, eventId, null, null);
    }

    /** An event named by its numeric code (AppConstants.EVENT_*). */
    public static void onEvent(Context context, int eventId, String label, String value) {
        // The code is turned into text, so 12 is recorded as "12".
        trackEvent(context, String.valueOf(eventId), label, value);
    }

    /** An event that lasted durationMillis (a page load, an app opened): the duration is recorded with it. */
    public static void onEvent(Context context, String eventId, String label, String value, long durationMillis) {
        // Builds the same map as trackEvent under the same two switches, plus a duration entry in
        // decimal text, so 1500 is stored as "1500".
        if (!AnalyticsConfig.enabled || !enabled) {
            return;
        }
        Map<String, String> event = new java.util.HashMap<String, String>();
        event.put("eventId", eventId);
        event.put("label", label == null ? "" : label);
        event.put("value", value == null ? "" : value);
        event.put("duration", String.valueOf(durationMillis));
        event.put("page", AnalyticsConfig.currentPage == null ? "" : AnalyticsConfig.currentPage);
        event.put("time", TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss SSS"));
        recordEvent(event);
    }

    public static void trackSimpleEvent(Context context, String eventId, String label) {
        trackEvent(context, eventId, label, null);
    }

    /**
     * Alias of onPageStart, as are trackPage and onPageResume.
     */
    public static void setCurrentPage(String page) {
        onPageStart(page);
    }

    public static void trackPage(String page) {
        onPageStart(page);
    }

    public static void onPageResume(String page) {
        onPageStart(page);
    }

    public static void sendPeriodicReport() {
        // Subject to the same interval throttle as checkReport.
        checkReport();
    }

    /** A server message of report type 1: report the recorded events if it concerns this app. */
    public static void handleReportRequest(Map<String, String> map) {
        // Passes the stored context, not one from the caller.
        reportEvent(appContext, map);
    }

    /** A server message of report type 2: upload the log files once, with the window it gives. */
    public static void handleUploadRequest(Context context, Map<String, String> map) {
        // Only AnalyticsConfig.enabled is checked here, not uploadEnabled.
        if (!AnalyticsConfig.enabled || context == null) {
            return;
        }
        // Matching uses UploadConfig.matchesApp rather than EventRecord.shouldReport.
        if (!UploadConfig.matchesApp(map.get("appId"), map.get("appVersion"), map.get("platform"))) {
            return;
        }
        initDispatcher();
        if (dispatcher != null) {
            dispatcher.enqueue(new ScheduledUpdateTask(context, true, EventRecord.parseLimit(map.get("limitTime"))));
        }
    }

    /** Uploads the log files of the category now, on a background thread, and tells the callback. */
    public static void uploadLog(final Context context, final String category, final UploadCallback callback) {
        // Starts a new thread named "uploadLog" on each call; the callback runs on that thread
        // with code -1 when no files were uploaded and 0 otherwise.
        new Thread(new Runnable() {
            @Override
            public void run() {
                java.util.List<String> files = LogLimits.uploadCategory(context, category);
                if (callback != null) {
                    callback.afterUpload(files.isEmpty() ? -1 : 0, files);
                }
            }
        }, "uploadLog").start();
    }

}
