package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AppCenterNewFragment;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;

/** F1: My office fetches the user's apps once, stores and shows them; a web app opens from the grid. */
@RunWith(RobolectricTestRunner.class)
public class MyOfficeJobTest {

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
    public void myOfficeShowsTheUsersAppsAndOpensOne() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterNewFragment office = AppCenterJobs.myOffice(main, 3);

        // one sync: its notice reloads the grid and starts no other sync
        long settled = System.currentTimeMillis() + 500;
        Jobs.waitFor("the notice handled", () -> System.currentTimeMillis() > settled);
        assertEquals(1, Store.requests("get_personal_applist").size());
        assertTrue(Store.requests("get_class_code").size() <= 2);
        assertEquals(2, office.categories.size());
        // the user may publish apps: the class strip shows the server's two classes
        android.view.ViewGroup classes = office.rootView.findViewById(R.id.app_class_layout);
        Jobs.waitFor("the class strip", () -> classes.isShown() && classes.getChildCount() == 3);

        AppCenterJobs.openApp(office, "Notes");
        WebViewActivity web = Jobs.follow(main, WebViewActivity.class);
        Intent started = web.getIntent();
        assertEquals(System.getProperty("app.server", "http://localhost:8080") + "/webapps/notes/index.html",
                started.getStringExtra("url"));
    }

    /**
     * F1b: with the server's ads emptied, a pull ends its spinner with the app the server added meanwhile (the pull's
     * company sync reloads the apps); pulled again, once removed, it is gone.
     */
    @Test
    public void pullShowsTheAppsTheServerChangedMeanwhile() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterNewFragment office = AppCenterJobs.myOffice(main, 3);
        JSONObject order = new JSONObject().put("mobile", "13800000000").put("app_id", "minutes");
        synchronized (Store.class) {
            Store.list("apps").put(new JSONObject(Store.find("apps", "app_id", "notes").toString())
                    .put("app_id", "minutes").put("app_name", "Minutes"));
            Store.list("appOrders").put(order);
            JSONArray ads = Store.list("ads");
            while (ads.length() > 0) {
                ads.remove(0);
            }
        }

        AppCenterJobs.pull(office);
        assertTrue(office.pullRefreshScrollView.isRefreshing());
        Jobs.waitFor("Minutes after the pull", () -> AppCenterJobs.showsApp(office, "Minutes"));
        Jobs.waitFor("the spinner to stop", () -> !office.pullRefreshScrollView.isRefreshing());
        // an answer without ads leaves the stored ones as they were
        assertEquals(2, office.allAppHelper.findAppCenterAD().size());
        assertNotEquals(main.getString(R.string.inexistent_company), ShadowToast.getTextOfLatestToast());

        synchronized (Store.class) {
            JSONArray orders = Store.list("appOrders");
            for (int i = orders.length() - 1; i >= 0; i--) {
                if (orders.get(i) == order) {
                    orders.remove(i);
                }
            }
        }
        AppCenterJobs.pull(office);
        assertTrue(office.pullRefreshScrollView.isRefreshing());
        Jobs.waitFor("Minutes gone after the pull", () -> !AppCenterJobs.showsApp(office, "Minutes"));
        Jobs.waitFor("the spinner to stop", () -> !office.pullRefreshScrollView.isRefreshing());
    }

    /** F1c: a native app of the user's (no load URL) opens the first screen of the app installed on the phone. */
    @Test
    public void nativeAppOpensTheInstalledApp() throws Exception {
        PackageInfo scanner = new PackageInfo();
        scanner.packageName = "com.example.docscanner";
        scanner.versionName = "1.0";
        scanner.applicationInfo = new ApplicationInfo();
        scanner.applicationInfo.packageName = scanner.packageName;
        ActivityInfo home = new ActivityInfo();
        home.packageName = scanner.packageName;
        home.name = "com.example.docscanner.ScanActivity";
        home.applicationInfo = scanner.applicationInfo;
        scanner.activities = new ActivityInfo[]{home};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(scanner);
        synchronized (Store.class) {
            Store.list("apps").put(new JSONObject(Store.find("apps", "app_id", "notes").toString())
                    .put("app_id", "docscanner").put("app_name", "Doc scanner").put("app_type", "native")
                    .put("packagename", scanner.packageName).put("load_url", ""));
            Store.list("appOrders").put(new JSONObject().put("mobile", "13800000000").put("app_id", "docscanner"));
        }
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterNewFragment office = AppCenterJobs.myOffice(main, 3);
        Jobs.waitFor("Doc scanner in the grid", () -> AppCenterJobs.showsApp(office, "Doc scanner"));

        AppCenterJobs.openApp(office, "Doc scanner");
        Intent[] next = new Intent[1];
        Jobs.waitFor("the installed app started", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(new ComponentName(scanner.packageName, home.name), next[0].getComponent());
    }

    @Test
    public void longPressRemovesAnAppFromTheGrid() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterNewFragment office = AppCenterJobs.myOffice(main, 3);

        AppCenterJobs.longPressApp(office, "Notes");
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        Jobs.waitFor("the removal", () -> !Store.requests("m1_apps_uninstall").isEmpty());
        assertEquals("notes", Store.requests("m1_apps_uninstall").get(0).getString("app_id"));
        Jobs.waitFor("the grid without it", () -> office.appItems.size() == 8);
        assertEquals(main.getString(R.string.delete_app_seccess), ShadowToast.getTextOfLatestToast());
        // the server lists it no more for the user, still for the other user who has it
        assertEquals("13900000001", Store.find("appOrders", "app_id", "notes").getString("mobile"));
    }

    @Test
    public void manageAppsOpensTheAppStore() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AppCenterNewFragment office = AppCenterJobs.myOffice(main, 3);

        assertTrue(office.rootView.findViewById(R.id.app_manage).performClick());
        WebViewActivity store = Jobs.follow(main, WebViewActivity.class);
        assertTrue(store.getIntent().getStringExtra("url").startsWith("http"));
    }
}
