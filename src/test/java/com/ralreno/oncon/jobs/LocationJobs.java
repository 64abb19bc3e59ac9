package com.ralreno.oncon.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralreno.core.util.js.JSApi;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AppCenterNewFragment;
import com.ralreno.oncon.barcode.core.CaptureActivity;

import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.AppConfig;
import unnamed.ClickGuard2;

/** The location area's steps: an app of "My office" opened, the services the app starts, device fixes. */
final class LocationJobs {

    private LocationJobs() {
    }

    /** Clicks the "My office" grid cell of the app named name (after the grid's one-second double-click guard); returns its screen. */
    static <T extends Activity> T openApp(FragmentMainActivity main, String name, Class<T> screen) {
        AppCenterNewFragment office = AppCenterJobs.myOffice(main, 1);
        Jobs.waitFor("the app " + name + " in the grid", () -> AppCenterJobs.showsApp(office, name));
        Jobs.waitFor("the grid's click guard", () -> System.currentTimeMillis() - ClickGuard2.mLastClickTime > 1000);
        AppCenterJobs.openApp(office, name);
        return Jobs.follow(main, screen);
    }

    /** The web app's page calls func through its JS bridge, as its script would. */
    static void jsCall(WebViewActivity web, String id, String func, String params) {
        ((JSApi) shadowOf(web.webView.webView).getJavascriptInterface("JSApi")).deal("{\"__msg_type\":\"call\",\"__callback_id\":\""
                + id + "\",\"func\":\"" + func + "\",\"params\":" + params + "}");
    }

    /** The answer the page's callback id gets. */
    static JSONObject answer(WebViewActivity web, String id) throws JSONException {
        WebView page = web.webView.webView;
        String prefix = "javascript:YixinJSBridge._handleMessageFromYixin(";
        Jobs.waitFor("the answer to " + id, () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("\"__callback_id\":\"" + id + "\""));
        String url = shadowOf(page).getLastLoadedUrl();
        JSONObject answer = new JSONObject(url.substring(prefix.length(), url.length() - 2));
        return new JSONObject(answer.getJSONObject("__params").getString("err_msg"));
    }

    /** Waits for the app to start a service of that class, and runs it as the system would. */
    static <T extends Service> T runService(Class<T> cls) {
        final Intent[] next = new Intent[1];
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


    /** Clicks the main screen's tab with that tag; returns its fragment once resumed. */
    static <T extends Fragment> T tab(FragmentMainActivity main, String tag, Class<T> cls) {
        ViewGroup tabs = (ViewGroup) main.indicator.getChildAt(0);
        tabs.getChildAt(main.tabAdapter.indexOf(tag)).performClick();
        List<T> shown = new ArrayList<>();
        Jobs.waitFor("the tab " + tag, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.isResumed()) {
                    shown.add(cls.cast(f));
                }
            }
            return !shown.isEmpty();
        });
        return shown.get(0);
    }

    /** Clicks the "My office" tab, its scan icon and "Scan"; returns the scanner it opens. */
    static CaptureActivity scanner(FragmentMainActivity main) {
        AppCenterNewFragment office = tab(main, AppConfig.MainTab.AppCentre, AppCenterNewFragment.class);
        office.getView().findViewById(R.id.yxTitle_Right_LL_RLRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        office.nfcDialog.getContentView().findViewById(R.id.scan_TV).performClick();
        return Jobs.follow(main, CaptureActivity.class);
    }

    /** A PNG of the QR code of text in the album (a blank picture when text is null). */
    static File qrPicture(String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
        }
        File file = File.createTempFile("album", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
