package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.loc.LocInfoActivity;
import com.ralreno.oncon.data.PersonAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import unnamed.AppController;

/** H1: the location picker of the chat's "+" panel: my position on the map; Send needs a place; Back closes. */
@RunWith(RobolectricTestRunner.class)
public class MapPickerJobTest {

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
    public void thePickerShowsMyPositionAndSendsOnlyAPlace() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        PersonAppData location = new PersonAppData();
        location.app_type = "plugin";
        location.app_load_url = "plugin://default_location";
        new AppController(main).openSpecialPlugin(location, "");
        LocInfoActivity picker = Jobs.follow(main, LocInfoActivity.class);

        LocationJobs.fix(39.908692, 116.397477);
        Jobs.waitFor("my position", () -> picker.currentLatitude != 0);
        assertEquals(116.397477, picker.currentLongitude, 0.01);

        Jobs.click(picker, R.id.common_title_TV_right); // no place chosen (the map cloud lists none)
        assertEquals(picker.getString(R.string.search_no_result), ShadowToast.getTextOfLatestToast());
        Jobs.click(picker, R.id.common_title_TV_left);
        assertTrue(picker.isFinishing());
    }
}
