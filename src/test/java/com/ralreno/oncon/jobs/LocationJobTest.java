package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.onloc.activity.LocationQueryActivity;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.LocationDbAdapter;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.receiver.OnLocService;
import com.ralreno.onloc.receiver.ScheduledLocService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.Store;

/** H: background location, from the location app of "My office" to fixes uploaded on schedule. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {

    @Before
    public void servers() throws Exception {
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
}
