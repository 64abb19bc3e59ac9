package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.onloc.activity.LocationManActivity;
import com.ralreno.onloc.activity.LocationRuleActivity;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.Store;

/** H9: the location manager app of "My office": the device is opened, then its location rule shown. */
@RunWith(RobolectricTestRunner.class)
public class LocationRuleJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    static LocationRuleActivity rule(LocationManActivity man) {
        Jobs.click(man, R.id.lm_location_rule_rl);
        return Jobs.follow(man, LocationRuleActivity.class);
    }

    @Test
    public void theDeviceIsOpenedAndItsRuleShown() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        LocationManActivity man = LocationJobs.openApp(main, "Location manager", LocationManActivity.class);
        assertEquals(man.getString(R.string.w_device_status), ((TextView) man.deviceStatusRl.getChildAt(0)).getText().toString());
        assertEquals(man.getString(R.string.w_location_rule), ((TextView) man.locationRuleRl.getChildAt(0)).getText().toString());

        rule(man); // a device not yet opened: opened for the account's number
        Jobs.waitFor("the device opened", () -> Store.list("onlocDevices").length() == 1);
        assertEquals("13800000000", Store.list("onlocDevices").getJSONObject(0).getString("mobile"));

        LocationRuleActivity shown = rule(man);
        Jobs.waitFor("the rule", () -> shown.entryList != null
                && "2026-01-01".equals(((SimpleTextViewEntry) shown.entryList.get(0)).value));
        assertEquals("2030-12-31", ((SimpleTextViewEntry) shown.entryList.get(1)).value);
        assertEquals("00:00", ((SimpleTextViewEntry) shown.entryList.get(3)).value);
    }
}
