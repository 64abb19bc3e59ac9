package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.attence.SignOutActivity;
import com.ralreno.oncon.app.attence.SignResultActivity;
import com.ralreno.onloc.activity.AttendanceQueryActivity;
import com.ralreno.onloc.entry.AttendanceResultSearch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.Store;

/** H8: check-out from the attendance app of the "My office" grid: at the office it is signed, far away refused; both read back. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    static SignResultActivity signOut(FragmentMainActivity main, double lat, double lon) {
        SignOutActivity sign = LocationJobs.openApp(main, "Attendance", SignOutActivity.class);
        assertEquals("Zhang San", AccountJobs.text(sign, R.id.signout_TV_name));
        LocationJobs.fix(lat, lon);
        Jobs.waitFor("a fix", () -> sign.findViewById(R.id.signout_TV_signout).isEnabled());
        Jobs.click(sign, R.id.signout_TV_signout);
        return Jobs.follow(sign, SignResultActivity.class);
    }

    @Test
    public void checkOutIsSignedAtTheOfficeAndRefusedFarAway() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);

        SignResultActivity done = signOut(main, 39.908692, 116.397477);
        assertTrue(done.getIntent().getBooleanExtra("isSuccess", false));
        assertEquals("1 Main Street", done.getIntent().getStringExtra("signLoc"));
        JSONObject sent = Store.requests("attendance").get(0);
        assertEquals("20001", sent.getString("corpID"));
        assertEquals("13800000000", sent.getString("notesID"));
        assertEquals("2", sent.getString("signFlag"));

        SignResultActivity far = signOut(main, 31.2304, 121.4737);
        assertEquals(false, far.getIntent().getBooleanExtra("isSuccess", true));
        JSONArray signs = Store.list("signs");
        assertEquals(2, signs.length());
        assertEquals("0", signs.getJSONObject(1).getString("isLocValid"));

        AttendanceQueryActivity query = LocationJobs.openApp(main, "Attendance query", AttendanceQueryActivity.class);
        Jobs.waitFor("my signs of the month", () -> query.results != null && query.results.size() == 2);
        for (AttendanceResultSearch r : query.results.values()) {
            assertEquals("2", r.getSignType());
        }
    }
}
