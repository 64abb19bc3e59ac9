package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open activities (added in onCreate, removed in onDestroy), so that a change
 * of language or account can finish or refresh them.
 */
public class LocaleManager {

    public static LocaleManager instance;

    public final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes and forgets every open activity of the class. */
    public synchronized void removeActivity(Class<?> cls) {
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (a.getClass().equals(cls)) {
                activities.remove(a);
                a.finish();
            }
        }
    }

    public synchronized void finishActivity(Class<?> cls) {
        removeActivity(cls);
    }

    /** Finishes the older activities of the class, keeping the newest one. */
    public synchronized void finishActivities(Class<?> cls) {
        Activity newest = null;
        for (Activity a : activities) {
            if (a.getClass().equals(cls)) {
                newest = a;
            }
        }
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (a.getClass().equals(cls) && a != newest) {
                activities.remove(a);
                a.finish();
            }
        }
    }

    public synchronized void finishAll() {
        for (Activity a : new ArrayList<Activity>(activities)) {
            a.finish();
        }
        activities.clear();
    }

    /** Finishes every open activity of the class. */
    public synchronized void finishAll(Class<?> cls) {
        removeActivity(cls);
    }

    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (!a.getClass().equals(cls)) {
                activities.remove(a);
                a.finish();
            }
        }
    }

    /** Re-creates the open activities of the class, so they show the new settings. */
    public synchronized void refresh(Class<?> cls) {
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (a.getClass().equals(cls) && !a.isFinishing()) {
                a.recreate();
            }
        }
    }

    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** The top activity, or the application when none is open. */
    public Context getCurrentContext() {
        Activity a = getTopActivity();
        return a != null ? a : MyApplication.getApplicationInstance();
    }

    /** The context to work in now: the top activity, or the application. */
    public Context getLocale() {
        return getCurrentContext();
    }

    /** The class of the login screen, kept after a sign-in. */
    public String loginClassName;

    public void setLoginClassName(String className) {
        loginClassName = className;
    }
}
