package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An analytics event recorded by the app is stored (in the session and the on-disk cache) and the
 * next flush puts all stored events into one upload request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsBatchTest {

    @Test
    public void recordedEventsAreStoredThenBatchedIntoOneUploadRequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsAgent.appContext = context;
        AnalyticsConfig.enabled = true;
        AnalyticsConfig.uploadEnabled = true;
        ReportWorker.pending.clear();

        AnalyticsAgent.setCurrentPage("login");
        AnalyticsAgent.trackEvent(context, "login_click", "button", null);
        AnalyticsAgent.logEventWithParams(context, "country_selected", null, "86");

        // Stored: both events are in the cache file.
        JSONArray cached = new JSONObject(new CacheStore(context).read()).getJSONArray("events");
        assertEquals(2, cached.length());
        assertTrue(ReportWorker.pending.isEmpty());

        AnalyticsAgent.flush();

        // Batched: one upload request carrying both events, in order; the cache is emptied.
        assertEquals(1, ReportWorker.pending.size());
        JSONArray events = new JSONObject(ReportWorker.pending.poll()).getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals("login_click", events.getJSONObject(0).getString("eventId"));
        assertEquals("login", events.getJSONObject(0).getString("page"));
        assertEquals("86", events.getJSONObject(1).getString("value"));
        assertEquals(0, new JSONObject(new CacheStore(context).read()).getJSONArray("events").length());

        // Nothing left to send: another flush makes no request.
        AnalyticsAgent.flush();
        assertFalse(ReportWorker.pending.size() > 0);
    }
}
