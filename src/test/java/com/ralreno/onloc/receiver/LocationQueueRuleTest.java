package com.ralreno.onloc.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.database.LocationDbAdapter;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.entry.LocationRule;
import com.ralreno.onloc.preferences.PreferencesMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import unnamed.LocationHelper;
import unnamed.LocationService;

/**
 * A device fix (WGS-84, set on the host's LocationManager) reaches the collector in GCJ-02, is
 * turned back into WGS-84 by Mars2Wgs and queued for upload, once per rule interval, and only on
 * a day the stored location rule collects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationQueueRuleTest {

    private Application app;
    private LocationDbAdapter queue;
    private int uploads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationService.instance = null;
        LocationHelper.appContext = null;
        PreferencesMan.instance = null;
        SQLiteDatabase db = SQLiteDatabase.create(null);
        queue = new LocationDbAdapter();
        queue.onCreate(db);
        queue.init(db);
    }

    private LocationMan collector(List<LinkedHashMap<String, String>> week) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        LocationRule rule = new LocationRule();
        rule.setRuleName("field");
        rule.setRuleStartTime(day.format(c.getTime()));
        c.add(Calendar.DAY_OF_MONTH, 2);
        rule.setRuleEndTime(day.format(c.getTime()));
        rule.setWeekPurchase(week);
        LocationHelper settings = new LocationHelper(app);
        settings.setLocationRule(rule);

        LocationMan man = new LocationMan(app, queue, new LocationMan.Uploader() {
            @Override
            public boolean isDrift(String longitude, String latitude, String locTime) {
                return false;
            }

            @Override
            public void uploadQueue() {
                uploads++;
            }
        });
        man.init();
        return man;
    }

    private static LinkedHashMap<String, String> weekday(String weekday) {
        LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
        m.put("weekday", weekday);
        m.put("dayStartTime", "00:00");
        m.put("dayEndTime", "23:59");
        m.put("interval", "300");
        return m;
    }

    private void deviceFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFixOnACollectionDayIsConvertedBackToWgs84AndQueuedOncePerInterval() {
        List<LinkedHashMap<String, String>> week = new ArrayList<LinkedHashMap<String, String>>();
        week.add(weekday(DateUtil.getLocalWeekDay()));
        LocationMan man = collector(week);
        assertTrue(man.isStart());

        deviceFix(39.908692, 116.397477);
        deviceFix(39.910000, 116.400000); // inside the 300 s interval: not queued

        List<LocationInfo> queued = queue.fetchWUPPaging(0, 10);
        assertEquals(1, queued.size());
        LocationInfo point = queued.get(0);
        assertEquals(39.908692, Double.parseDouble(point.getLatitude()), 1e-5);
        assertEquals(116.397477, Double.parseDouble(point.getLongitude()), 1e-5);
        assertEquals(LocationInfo.TYPE_GPS, point.getType());
        assertEquals(1, uploads);

        // The batch upload removes what the server took.
        queue.deleteBatchWUP(point.get_id());
        assertEquals(0, queue.fetchWUPPaging(0, 10).size());
    }

    @Test
    public void aFixOnADayTheRuleDoesNotCollectIsNotQueued() {
        String today = DateUtil.getLocalWeekDay();
        String otherDay = String.valueOf(Integer.parseInt(today) % 7 + 1);
        List<LinkedHashMap<String, String>> week = new ArrayList<LinkedHashMap<String, String>>();
        week.add(weekday(otherDay));
        collector(week);

        deviceFix(39.908692, 116.397477);

        assertEquals(0, queue.fetchWUPPaging(0, 10).size());
        assertEquals(0, uploads);
    }
}
