package com.ralreno.oncon.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ralreno.core.util.js.JSApi;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AppCenterNewFragment;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.data.PersonAppData;

import org.json.JSONObject;

import java.time.Duration;

/** The app center's steps of a job: the "My office" tab and its grid, as a user reaches them. */
final class AppCenterJobs {

    private AppCenterJobs() {
    }

    /** Signs in and clicks the "My office" tab; returns its screen once the user's apps are shown. */
    static AppCenterNewFragment myOffice(FragmentMainActivity main, int apps) {
        ViewGroup tabs = (ViewGroup) main.indicator.getChildAt(0);
        tabs.getChildAt(main.tabAdapter.indexOf(unnamed.AppConfig.MainTab.AppCentre)).performClick();
        AppCenterNewFragment[] office = new AppCenterNewFragment[1];
        Jobs.waitFor("My office with " + apps + " apps", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof AppCenterNewFragment && f.isResumed()) {
                    office[0] = (AppCenterNewFragment) f;
                }
            }
            return office[0] != null && office[0].appItems.size() >= apps;
        });
        return office[0];
    }

    /** Clicks the grid item of the app with that name. */
    static void openApp(AppCenterNewFragment office, String name) {
        int i = appIndex(office, name);
        android.widget.ListAdapter adapter = office.myAppGrid.getAdapter();
        office.myAppGrid.performItemClick(adapter.getView(i, null, office.myAppGrid), i, adapter.getItemId(i));
    }

    /** Long-presses the grid item of the app with that name by touch: down on its cell, held past the long-press timeout, up. */
    static void longPressApp(AppCenterNewFragment office, String name) {
        int i = appIndex(office, name);
        View cell = office.myAppGrid.getChildAt(i - office.myAppGrid.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        office.myAppGrid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        office.myAppGrid.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls My office down by touch: down at its top, dragged down half a screen, up. */
    static void pull(AppCenterNewFragment office) {
        View page = office.pullRefreshScrollView;
        ContactsJobTest.layOut(page);
        float x = page.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 960; y += 100) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 960, 0));
    }

    /** Whether the grid shows the app with that name. */
    static boolean showsApp(AppCenterNewFragment office, String name) {
        android.widget.ListAdapter adapter = office.myAppGrid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PersonAppData && name.equals(((PersonAppData) item).app_name)) {
                return true;
            }
        }
        return false;
    }

    private static int appIndex(AppCenterNewFragment office, String name) {
        android.widget.ListAdapter adapter = office.myAppGrid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PersonAppData && name.equals(((PersonAppData) item).app_name)) {
                return i;
            }
        }
        throw new AssertionError("no app " + name + " in the grid of " + adapter.getCount());
    }

    /** Clicks the top app at index (the built-in calendar, to-do and tasks). */
    static void openTopApp(AppCenterNewFragment office, int index) {
        androidx.recyclerview.widget.RecyclerView list = office.topAppList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private static int callbacks;
    private static String lastId;

    /** Calls the page's bridge as the page's script does (window.JSApi.deal), not waiting for the answer. */
    static void send(WebView web, String func, String params) throws Exception {
        lastId = "cb" + (++callbacks);
        JSONObject call = new JSONObject().put("__msg_type", "call").put("__callback_id", lastId).put("func", func)
                .put("params", new JSONObject(params));
        ((JSApi) shadowOf(web).getJavascriptInterface("JSApi")).deal(call.toString());
    }

    /**
     * What the app hands back to the page's callback of the last call: its __params, with err_msg
     * read as JSON when it is.
     */
    static JSONObject answer(WebView web) throws Exception {
        String id = lastId;
        String[] answer = new String[1];
        Jobs.waitFor("the answer to " + id, () -> {
            for (String js : new String[]{shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastEvaluatedJavascript()}) {
                if (js != null && js.contains("\"" + id + "\"")) {
                    answer[0] = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
                }
            }
            return answer[0] != null;
        });
        JSONObject result = new JSONObject(answer[0]).optJSONObject("__params");
        Object message = result == null ? null : result.opt("err_msg");
        if (message instanceof String && ((String) message).startsWith("{")) {
            return new JSONObject((String) message);
        }
        return message instanceof JSONObject ? (JSONObject) message : result;
    }

    /** Calls the page's bridge and returns the answer to the page's callback. */
    static JSONObject js(WebView web, String func, String params) throws Exception {
        send(web, func, params);
        return answer(web);
    }

    /** The page of the web screen finishes loading, as the WebView reports it to its client. */
    static void pageLoaded(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Jobs.waitFor("the page", () -> true);
    }
}
