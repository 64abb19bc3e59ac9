package com.ralreno.oncon.jobs;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AppCenterNewFragment;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.data.PersonAppData;

/** The app center's steps of a job: the "My office" tab and its grid, as a user reaches them. */
final class AppCenterJobs {

    private AppCenterJobs() {
    }

    /** Signs in and clicks the "My office" tab; returns its screen once the user's apps are shown. */
    static AppCenterNewFragment myOffice(FragmentMainActivity main, int apps) {
        ViewGroup tabs = (ViewGroup) main.indicator.getChildAt(0);
        tabs.getChildAt(main.tabAdapter.indexOf(unnamed.AppConfig.MainTab.AppCentre)).performClick();
        AppCenterNewFragment[] office = new AppCenterNewFragment[1];
        Jobs.waitFor("My office with " + apps + " apps", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof AppCenterNewFragment && f.isResumed()) {
                    office[0] = (AppCenterNewFragment) f;
                }
            }
            return office[0] != null && office[0].appItems.size() >= apps;
        });
        return office[0];
    }

    /** Clicks the grid item of the app with that name. */
    static void openApp(AppCenterNewFragment office, String name) {
        android.widget.ListAdapter adapter = office.myAppGrid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PersonAppData && name.equals(((PersonAppData) item).app_name)) {
                View view = adapter.getView(i, null, office.myAppGrid);
                office.myAppGrid.performItemClick(view, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no app " + name + " in the grid of " + adapter.getCount());
    }
}
