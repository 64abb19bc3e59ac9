package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;

/**
 * Route searches between two points (latitude, longitude). A search the route service does not
 * take is answered at once (on the main thread) as not found.
 */
public class RoutePlanSearch {

    public interface OnRoutePlanResultListener {
        void onGetDrivingRouteResult(DriveRoute result);

        void onGetTransitRouteResult(TransitRoute result);

        void onGetWalkingRouteResult(WalkingRoute result);
    }

    public com.baidu.mapapi.search.route.RoutePlanSearch search = com.baidu.mapapi.search.route.RoutePlanSearch.newInstance();
    public OnRoutePlanResultListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnRoutePlanResultListener(OnRoutePlanResultListener listener) {
        this.listener = listener;
    }

    static PlanNode node(double lat, double lon) {
        return PlanNode.withLocation(new LatLng(lat, lon));
    }

    public void driveSearch(double startLat, double startLon, double endLat, double endLon) {
        if (!search.drivingSearch(new DrivingRoutePlanOption().from(node(startLat, startLon)).to(node(endLat, endLon)))) {
            final DriveRoute route = new DriveRoute();
            route.setFound(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGetDrivingRouteResult(route);
                    }
                }
            });
        }
    }

    public void transitSearch(double startLat, double startLon, double endLat, double endLon) {
        if (!search.transitSearch(new TransitRoutePlanOption().from(node(startLat, startLon)).to(node(endLat, endLon)))) {
            final TransitRoute route = new TransitRoute();
            route.setFound(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGetTransitRouteResult(route);
                    }
                }
            });
        }
    }

    public void walkingSearch(double startLat, double startLon, double endLat, double endLon) {
        if (!search.walkingSearch(new WalkingRoutePlanOption().from(node(startLat, startLon)).to(node(endLat, endLon)))) {
            final WalkingRoute route = new WalkingRoute();
            route.setFound(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGetWalkingRouteResult(route);
                    }
                }
            });
        }
    }
}
