package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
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

/** H1: the location picker of the chat's "+" panel: no place near my position, so Send needs one; a typed name finds one (place and tip); Back closes. */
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
    public void farFromThePlacesThePickerSendsNothingAndATypedNameFindsOne() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        PersonAppData location = new PersonAppData();
        location.app_type = "plugin";
        location.app_load_url = "plugin://default_location";
        new AppController(main).openSpecialPlugin(location, "");
        LocInfoActivity picker = Jobs.follow(main, LocInfoActivity.class);

        LocationJobs.fix(22.543, 114.057); // no place of the map cloud within 2 km
        Jobs.waitFor("my position", () -> picker.currentLatitude != 0);
        assertEquals(114.057, picker.currentLongitude, 0.01);
        Jobs.waitFor("the nearby search answered", () -> picker.progressLayout.getVisibility() == View.GONE);
        assertEquals(0, picker.addrList.getCount());
        Jobs.click(picker, R.id.common_title_TV_right);
        assertEquals(picker.getString(R.string.search_no_result), ShadowToast.getTextOfLatestToast());

        picker.searchBar.searchEdit.setText("harbour");
        Jobs.waitFor("the place of that name, and its tip", () -> picker.addrList.getCount() == 2);
        assertEquals("Harbour Business Centre", ((PoiItem) picker.addrList.getAdapter().getItem(0)).getTitle());
        assertEquals("Shanghai", ((Tip) picker.addrList.getAdapter().getItem(1)).getDistrict());
        Jobs.click(picker, R.id.common_title_TV_left);
        assertTrue(picker.isFinishing());
    }
}
