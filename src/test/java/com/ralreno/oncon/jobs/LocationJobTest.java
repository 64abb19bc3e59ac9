package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.onloc.activity.LocationQueryActivity;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.LocationDbAdapter;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.receiver.OnLocService;
import com.ralreno.onloc.receiver.ScheduledLocService;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.Store;

import unnamed.AppController;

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

    /** Opens an app of the app center as its grid does: the app as the server lists it, the user as member. */
    static <T extends Activity> T openApp(FragmentMainActivity main, Class<T> screen, String key) {
        PersonAppData app = new PersonAppData();
        app.app_id = screen.getSimpleName();
        app.app_name = screen.getSimpleName();
        app.app_type = "plugin";
        app.app_load_url = "plugin://onloc/" + screen.getName();
        app.app_transact_key = key;
        MemberData me = new MemberData();
        me.name = "Zhang San";
        me.mobile = "13800000000";
        me.enter_code = "20001";
        me.enterid = "20001";
        me.empid = "e1";
        new AppController(main).launchAppWithListener(app, me, false, null);
        return Jobs.follow(main, screen);
    }

    /** Waits for the app to start a service of that class, and runs it as the system would. */
    static <T extends Service> T runService(Class<T> cls) {
        final Intent[] next = new Intent[1];
        Context app = RuntimeEnvironment.getApplication();
        Jobs.waitFor("service " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildService(cls, next[0]).create().startCommand(0, 1).get();
    }

    static void fix(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the providers' update interval
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundLocationUploadsFixesOfTheRule() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        openApp(main, LocationQueryActivity.class, "onloc-key");

        runService(OnLocService.class);
        runService(LocFGService.class);
        runService(ScheduledLocService.class);
        Jobs.waitFor("the rule", () -> !Store.requests("locationRuleGetByImei").isEmpty());
        JSONArray positions = Store.list("positions");
        fix(39.908692, 116.397477);
        Jobs.waitFor("a position uploaded", () -> positions.length() == 1);
        Thread.sleep(1100); // the rule's interval
        fix(39.909, 116.398);
        Jobs.waitFor("a second position uploaded", () -> positions.length() == 2);
        assertEquals("13800000000", positions.getJSONObject(1).getString("mobile"));
        assertEquals(39.909, positions.getJSONObject(1).getDouble("latitude"), 0.01);

        StandIns.stop(); // the upload fails: the fix stays queued
        Thread.sleep(1100);
        fix(39.9092, 116.3982);
        LocationDbAdapter queue = (LocationDbAdapter) DatabaseMan.getInstance(main).getDbAdapter("LocationDbAdapter");
        Thread.sleep(500);
        Jobs.waitFor("the failed upload", () -> !BusiDealService.deal_batch_location_running);
        assertEquals(1, queue.fetchWUPPaging(0, 10).size());
    }
}
