package unnamed;

import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.OnLocUtils;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.receiver.LocationMan;

/**
 * Switches location tracking of the signed-in user on (the location foreground service) and off.
 */
public class LocationTracker {

    public static LocationTracker instance;

    public boolean active;

    public static synchronized LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    public void activate() {
        active = true;
        OnLocUtils.startLocFGService();
    }

    public void shutdown() {
        active = false;
        LocationMan man = LocFGService.getLocationMan();
        if (man != null) {
            man.stop();
        }
        MyApplication app = MyApplication.getApplicationInstance();
        app.stopService(new Intent(app, LocFGService.class));
    }
}
