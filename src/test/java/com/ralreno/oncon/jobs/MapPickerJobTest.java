package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.baidu.mapapi.model.LatLng;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.loc.LocInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import unnamed.CoordinateConverter2;

/** H1: the location picker of the chat's "+" panel: no place near my position, so Send needs one; a typed name finds one (place and tip); Back closes; the places sent go out in BD-09, where the map shows them. */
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

    /** Taps "Send" on the picker and hands its result to the chat, as the picker returns it; returns what Li Si receives. */
    static String send(IMMessageListActivity chat, LocInfoActivity picker, ImPeer li, String name) {
        Jobs.click(picker, R.id.common_title_TV_right);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Jobs.waitFor("li receives " + name, () -> ImMediaJobTest.body(li, name) != null);
        return ImMediaJobTest.body(li, name);
    }

    @Test
    public void farFromThePlacesThePickerSendsNothingAndTwoPlacesGoOutInBd09() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = ImMediaJobTest.chatWith(li);
            ImMediaJobTest.plugin(chat, "Location");
            LocInfoActivity picker = Jobs.follow(chat, LocInfoActivity.class);

            LocationJobs.fix(22.543, 114.057); // no place of the map cloud within 2 km
            Jobs.waitFor("my position", () -> picker.currentLatitude != 0);
            assertEquals(114.057, picker.currentLongitude, 0.01);
            // The fix starts a nearby search and so does the camera's move to it: both answers are in before the typing,
            // or the later one would replace the typed search's places.
            Jobs.waitFor("the nearby searches answered", () -> picker.progressLayout.getVisibility() == View.GONE
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "PoiSearch".equals(t.getName())));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, picker.addrList.getCount());
            Jobs.click(picker, R.id.common_title_TV_right);
            assertEquals(picker.getString(R.string.search_no_result), ShadowToast.getTextOfLatestToast());

            picker.searchBar.searchEdit.setText("harbour");
            Jobs.waitFor("the place of that name, and its tip", () -> picker.addrList.getCount() == 2);
            assertEquals("Harbour Business Centre", ((PoiItem) picker.addrList.getAdapter().getItem(0)).getTitle());
            assertEquals("Shanghai", ((Tip) picker.addrList.getAdapter().getItem(1)).getDistrict());
            picker.addrList.performItemClick(picker.addrList.getAdapter().getView(0, null, picker.addrList), 0, 0);
            String harbour = send(chat, picker, li, "Harbour Business Centre");
            double[] bd09 = CoordinateConverter2.gcj02ToBd09(31.2397, 121.49); // the place's GCJ-02 in the map cloud
            assertEquals(bd09[0], Double.parseDouble(ImMediaJobTest.field(harbour, "lat")), 0.00001);
            assertEquals(bd09[1], Double.parseDouble(ImMediaJobTest.field(harbour, "long")), 0.00001);

            ImMediaJobTest.plugin(chat, "Location");
            LocInfoActivity back = Jobs.follow(chat, LocInfoActivity.class);
            Jobs.click(back, R.id.common_title_TV_left);
            assertTrue(back.isFinishing());

            ImMediaJobTest.plugin(chat, "Location");
            LocInfoActivity near = Jobs.follow(chat, LocInfoActivity.class);
            LocationJobs.fix(39.908692, 116.397477);
            Jobs.waitFor("the places near me", () -> near.addrList.getCount() == 2); // the nearest picked in advance
            String square = send(chat, near, li, "Square Business Tower");
            bd09 = CoordinateConverter2.gcj02ToBd09(39.9095, 116.3985);
            assertEquals(bd09[0], Double.parseDouble(ImMediaJobTest.field(square, "lat")), 0.00001);
            ImChatJobTest.longClickable(ImChatJobTest.shown(chat, square)).performClick();
            LocationQueryActivity map = Jobs.follow(chat, LocationQueryActivity.class);
            LatLng shown = map.mapView.mapHelper.markers.get(0).getPosition();
            assertEquals(bd09[0], shown.latitude, 0.00001);
            assertEquals(bd09[1], shown.longitude, 0.00001);
        }
    }
}
