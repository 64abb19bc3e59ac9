package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.onloc.activity.LocationQueryActivity;
import com.ralreno.onloc.activity.SearchActivity;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.database.AnnounceDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.LocationDbAdapter;
import com.ralreno.onloc.preferences.PreferencesMan;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.receiver.OnLocService;
import com.ralreno.onloc.receiver.ScheduledLocService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;
import unnamed.LocationHelper;
import unnamed.LocationService;
import unnamed.PoiSearchResult;

/** H: background location, from the location app of "My office" to fixes uploaded on schedule and the scheduled scan's notice. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {

    @Before
    public void servers() throws Exception {
        LocationService.instance = null; // a fresh process: the location parts ask this test's device
        LocationHelper.appContext = RuntimeEnvironment.getApplication();
        PreferencesMan.instance = null;
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    @Test
    public void backgroundLocationUploadsFixesOfTheRule() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        LocationJobs.openApp(main, "Colleague location", LocationQueryActivity.class);

        LocationJobs.runService(OnLocService.class);
        LocationJobs.runService(LocFGService.class);
        LocationJobs.runService(ScheduledLocService.class);
        Jobs.waitFor("the rule", () -> !Store.requests("locationRuleGetByImei").isEmpty());
        AnnounceDbAdapter notices = (AnnounceDbAdapter) DatabaseMan.getInstance(main).getDbAdapter("AnnounceDbAdapter");
        Jobs.waitFor("the scan's notice stored", () -> {
            try (Cursor c = notices.fetchAll()) {
                return c.getCount() == 1 && "n1".equals(c.getString(0)) && "Office move".equals(c.getString(3));
            }
        });
        // the sign rule read through (its times parsed): the scan goes on to its next step
        Jobs.waitFor("the scan past the sign rule", () -> !Store.requests("customerInfoValidate").isEmpty());
        JSONArray positions = Store.list("positions");
        LocationJobs.fix(39.908692, 116.397477);
        Jobs.waitFor("a position uploaded", () -> positions.length() == 1);
        Thread.sleep(1100); // the rule's interval
        LocationJobs.fix(39.909, 116.398);
        Jobs.waitFor("a second position uploaded", () -> positions.length() == 2);
        assertEquals("13800000000", positions.getJSONObject(1).getString("mobile"));
        assertEquals(39.909, positions.getJSONObject(1).getDouble("latitude"), 0.01);

        StandIns.stop(); // the upload fails: the fix stays queued
        Thread.sleep(1100);
        LocationJobs.fix(39.9092, 116.3982);
        LocationDbAdapter queue = (LocationDbAdapter) DatabaseMan.getInstance(main).getDbAdapter("LocationDbAdapter");
        Thread.sleep(500);
        Jobs.waitFor("the failed upload", () -> !BusiDealService.deal_batch_location_running);
        assertEquals(1, queue.fetchWUPPaging(0, 10).size());
    }

    /** Taps the search field; returns the search screen it opens. */
    static SearchActivity searchScreen(LocationQueryActivity query) {
        Jobs.click(query, R.id.searchET);
        return Jobs.follow(query, SearchActivity.class);
    }

    /** Hands the search screen's result back, as it returns it; waits for the places that search finds. */
    static PoiSearchResult places(LocationQueryActivity query, SearchActivity search) {
        PoiSearchResult before = query.searchPoiResult;
        shadowOf(query).receiveResult(shadowOf(query).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Jobs.waitFor("the places found", () -> query.searchPoiResult != before);
        return query.searchPoiResult;
    }

    @Test
    public void theColleagueSearchListsNearbyPlacesAndFindsOneByName() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        LocationQueryActivity query = LocationJobs.openApp(main, "Colleague location", LocationQueryActivity.class);
        assertEquals(query.getString(R.string.w_search_nearby), query.searchET.getHint().toString());

        LocationJobs.fix(31.2397, 121.49);
        Jobs.waitFor("my position in Shanghai", () -> query.currLocation != null);
        SearchActivity search = searchScreen(query);
        Jobs.click(search, R.id.BT_search); // nothing typed
        assertEquals(search.getString(R.string.inspoinull), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        search.ET_search.setText("business");
        Jobs.click(search, R.id.BT_search);
        PoiSearchResult found = places(query, search);
        assertEquals(1, found.getPois().size());
        assertEquals("Harbour Business Centre", found.getPois().get(0).name);

        query.finish(); // opened again in Beijing
        LocationQueryActivity again = LocationJobs.openApp(main, "Colleague location", LocationQueryActivity.class);
        LocationJobs.fix(39.908692, 116.397477);
        Jobs.waitFor("my position in Beijing", () -> again.currLocation != null);
        search = searchScreen(again);
        ListView history = search.historyLV;
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        found = places(again, search);
        assertEquals(2, found.getPois().size()); // not the one in Shanghai
        Jobs.click(again, R.id.detailBT);
        assertEquals(2, again.searchdetailLV.getAdapter().getCount());

        search = searchScreen(again);
        search.ET_search.setText("square");
        Jobs.click(search, R.id.BT_search);
        found = places(again, search);
        assertEquals(1, found.getPois().size());
        assertEquals("Square Business Tower", found.getPois().get(0).name);
    }
}
