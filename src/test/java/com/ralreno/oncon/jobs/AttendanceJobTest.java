package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.attence.SignOutActivity;
import com.ralreno.oncon.app.attence.SignResultActivity;
import com.ralreno.onloc.activity.AttendanceQueryActivity;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.widget.Cell;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import standin.StandIns;
import standin.Store;

/** H8: check-out from the attendance app of the "My office" grid: at the office it is signed, far away refused; the query's calendar reads each back. */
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

    /** Taps today's cell of the query's calendar by touch; returns it. */
    static Cell tapToday(AttendanceQueryActivity query) {
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        Cell cell = Arrays.stream(query.mCalendarView.getMCells()).flatMap(Arrays::stream)
                .filter(c -> !c.isGray() && today.equals(c.getDayOfMonth())).findFirst().get();
        float x = cell.getBound().exactCenterX();
        float y = cell.getBound().exactCenterY();
        long t = SystemClock.uptimeMillis();
        query.mCalendarView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        query.mCalendarView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return cell;
    }

    /** The query's words for the sign: schedule; status; area; time. */
    static String line(JSONObject sign, String status, String area) throws Exception {
        return "1 Main Street;" + StringUtil.repSignStatus(status) + "; \n" + StringUtil.repIsArea(area) + ";" + sign.getString("signTime") + "\n";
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
        assertTrue(signOut(main, 39.9095, 116.3985).getIntent().getBooleanExtra("isSuccess", false));

        AttendanceQueryActivity query = LocationJobs.openApp(main, "Attendance query", AttendanceQueryActivity.class);
        Jobs.waitFor("my signs of the month", () -> query.results != null && query.results.size() == 2);
        assertFalse(tapToday(query).isError()); // a yellow day: both signed out inside the area
        JSONArray signs = Store.list("signs");
        String shown = query.attq_command_tx.getText().toString();
        String inside = line(signs.getJSONObject(0), "2", "0") + line(signs.getJSONObject(1), "2", "0");
        assertEquals(inside.length(), shown.length());
        assertTrue(shown, shown.contains(line(signs.getJSONObject(0), "2", "0")) && shown.contains(line(signs.getJSONObject(1), "2", "0")));

        SignResultActivity far = signOut(main, 31.2304, 121.4737);
        assertEquals(false, far.getIntent().getBooleanExtra("isSuccess", true));
        assertEquals("0", signs.getJSONObject(2).getString("isLocValid"));
        query.finish();
        AttendanceQueryActivity again = LocationJobs.openApp(main, "Attendance query", AttendanceQueryActivity.class);
        Jobs.waitFor("my signs of the month", () -> again.results != null && again.results.size() == 3);
        assertTrue(tapToday(again).isError()); // a red day: one sign outside the area
        shown = again.attq_command_tx.getText().toString();
        String outside = line(signs.getJSONObject(2), "0", "1"); // not signed out; outside the area
        assertEquals(inside.length() + outside.length(), shown.length());
        assertTrue(shown, shown.contains(outside) && shown.contains(line(signs.getJSONObject(0), "2", "0"))
                && shown.contains(line(signs.getJSONObject(1), "2", "0")));
    }
}
