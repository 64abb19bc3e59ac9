package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AppCenterNewFragment;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.ImageVideoShowActivity;
import com.ralreno.oncon.activity.RecordByJSActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.ralreno.oncon.widget.NetImageVideoView;
import com.ralreno.oncon.widget.photoview.PhotoView;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;

import com.lwkandroid.rtpermission.ui.PermissionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.Duration;

import standin.CalendarProvider;
import standin.StandIns;

/** F2: a web app opened from My office answers its page through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebAppJobTest {

    private WebViewActivity web;

    @Before
    public void openNotes() throws Exception {
        StandIns.start();
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterNewFragment office = AppCenterJobs.myOffice(main, 3);
        AppCenterJobs.openApp(office, "Notes");
        web = Jobs.follow(main, WebViewActivity.class);
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    @Test
    public void bridgeAnswersThePage() throws Exception {
        assertEquals("13800000000", AppCenterJobs.js(web.webView.webView, "getUserInfo", "{}").getString("mobile"));

        AppCenterJobs.js(web.webView.webView, "setSessItem", "{appid:'notes',key:'k1',value:'v1'}");
        AppCenterJobs.js(web.webView.webView, "setSessItem", "{appid:'notes',key:'k2',value:'v2'}");
        assertEquals("v1", AppCenterJobs.js(web.webView.webView, "getSessItem", "{appid:'notes',key:'k1'}").getString("value"));
        assertEquals("", AppCenterJobs.js(web.webView.webView, "getSessItem", "{appid:'notes',key:'none'}").getString("value"));

        AppCenterJobs.js(web.webView.webView, "executeSql", "{appid:'notes',sql:'create table n (a text)'}");
        AppCenterJobs.js(web.webView.webView, "executeSql", "{appid:'notes',sql:'insert into n values (?)',parameter:['x']}");
        AppCenterJobs.js(web.webView.webView, "executeSql", "{appid:'notes',sql:'insert into n values (?)',parameter:['y']}");
        JSONObject rows = AppCenterJobs.js(web.webView.webView, "executeQuerySql", "{appid:'notes',sql:'select a from n'}");
        assertEquals(2, rows.getJSONArray("result").length());
        assertEquals("0", AppCenterJobs.js(web.webView.webView, "executeSql",
                "{appid:'notes',sql:'insert into missing values (1)'}").getString("status"));

        assertEquals("1", AppCenterJobs.js(web.webView.webView, "getNetworkType", "{}").getString("status"));
        assertEquals("0", AppCenterJobs.js(web.webView.webView, "popupAlert", "{}").getString("status"));
        assertEquals("not support", AppCenterJobs.js(web.webView.webView, "noSuchFunc", "{}").getString("desc"));

        AppCenterJobs.send(web.webView.webView, "openScan", "{}");
        Jobs.follow(web, CaptureActivity.class);
    }

    @Test
    public void leavingTheRecorderAnswersThePageBeforeTheScreenCloses() throws Exception {
        AppCenterJobs.send(web.webView.webView, "saveLRecordFile", "{}");
        RecordByJSActivity recorder = Jobs.follow(web, RecordByJSActivity.class);
        recorder.onBackPressed();
        assertFalse("the recorder waits until the page has its answer", recorder.isFinishing());
        assertEquals("0", AppCenterJobs.answer(web.webView.webView).getString("status"));
        Jobs.waitFor("the recorder closed", recorder::isFinishing);
    }

    /** A calendar func of the page: it asks for the calendar permissions first (granted at sign-in). */
    private JSONObject calendar(String func, String params) throws Exception {
        AppCenterJobs.send(web.webView.webView, func, params);
        Jobs.follow(web, PermissionActivity.class);
        return AppCenterJobs.answer(web.webView.webView);
    }

    @Test
    public void calendarFuncsKeepThePagesEvents() throws Exception {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        String event = "{id:'',title:'%s',description:'',location:'Room 1',startDate:'%d',endDate:'%d',"
                + "timeZone:'UTC',hasAlarm:'1',allDay:'0'%s}";
        String first = calendar("addCalendarEvent", String.format(event, "Standup", 1700000000000L, 1700001800000L, ""))
                .getJSONArray("events").getJSONObject(0).getString("id");
        calendar("addCalendarEvent", String.format(event, "Review", 1700003600000L, 1700007200000L,
                ",reminders:[{id:'',minutes:'15',method:'1'}]"));
        JSONArray events = calendar("queryCalendarEvents", "{}").getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals("15", events.getJSONObject(1).getJSONArray("reminders").getJSONObject(0).getString("minutes"));

        assertEquals("1", calendar("deleteCalendarEvents", "{ids:['" + first + "']}").getString("status"));
        events = calendar("queryCalendarEvents", "{}").getJSONArray("events");
        assertEquals(1, events.length());
        assertEquals("Review", events.getJSONObject(0).getString("title"));
    }

    @Test
    public void jsTicketIsCheckedByTheServer() throws Exception {
        AppCenterJobs.pageLoaded(web.webView.webView);
        String ticket = "agentId:'%s',corpId:'20001',timeStamp:1700000000,nonceStr:'n1',signature:'s1',"
                + "jsApiList:['SSOTicketInfo']";
        assertEquals("0", AppCenterJobs.js(web.webView.webView, "validateJsapiTicket",
                "{" + String.format(ticket, "unknown") + "}").getString("validate"));
        assertEquals("1", AppCenterJobs.js(web.webView.webView, "validateJsapiTicket",
                "{" + String.format(ticket, "notes") + "}").getString("validate"));
    }

    @Test
    public void aPreviewedPictureZoomedInAndBackByDoubleTapsIsCentredAgain() throws Exception {
        String id = ImMediaJobTest.uploaded("preview.png", Files.readAllBytes(LocationJobs.qrPicture("preview").toPath()));
        String url = System.getProperty("app.server", "http://localhost:8080") + "/fastdfs/" + id.substring(11);
        AppCenterJobs.send(web.webView.webView, "previewImageOrVideo", "{list:[{url:'" + url + "',type:'image'}]}");
        ImageVideoShowActivity shown = Jobs.follow(web, ImageVideoShowActivity.class);
        PhotoView picture = ((NetImageVideoView) shown.views.get(0)).imageV;
        Jobs.waitFor("the picture", () -> picture.getDrawable() != null);
        RectF fitted = picture.attacher.getDisplayRect();
        doubleTap(picture, 60, 80);
        assertEquals(2 * fitted.width(), picture.attacher.getDisplayRect().width(), 0.5f);
        doubleTap(picture, 200, 240);
        assertEquals(fitted, picture.attacher.getDisplayRect());
    }

    /** Two quick taps by touch at x, y. */
    private static void doubleTap(PhotoView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aReportFromTheShareMenuGoesOverHttps() throws Exception {
        Jobs.click(web, R.id.common_title_TV_right);
        assertTrue(web.shareMenu.isShowing());
        web.shareMenu.getContentView().findViewById(R.id.Report_TV).performClick();
        WebViewActivity report = Jobs.follow(web, WebViewActivity.class);
        assertTrue(report.getIntent().getStringExtra("url").startsWith("https://"));
    }

    @Test
    public void closingTheWebScreenEndsIt() throws Exception {
        Jobs.click(web, R.id.common_title_TV_left);
        assertTrue(shadowOf(web.webView.webView).getLastEvaluatedJavascript().contains("yxAndroidBackBtnClick"));
        // the page's back handler closes it
        assertEquals("1", AppCenterJobs.js(web.webView.webView, "closePage", "{}").getString("status"));
        assertTrue(web.isFinishing());
        // the system destroys the finished screen (leaving a web app clears its notice)
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(web);
    }
}
