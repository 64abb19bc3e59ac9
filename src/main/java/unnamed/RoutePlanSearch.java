package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * Route searches between two points (latitude, longitude). A search the route service takes is
 * answered with its result; one it does not take is answered at once (on the main thread) as not
 * found.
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

    public RoutePlanSearch() {
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                WalkingRoute route = new WalkingRoute();
                route.walkingResult = result;
                route.setFound(result != null && result.error == SearchResult.ERRORNO.NO_ERROR);
                if (listener != null) {
                    listener.onGetWalkingRouteResult(route);
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                TransitRoute route = new TransitRoute();
                route.transitResult = result;
                route.setFound(result != null && result.error == SearchResult.ERRORNO.NO_ERROR);
                if (listener != null) {
                    listener.onGetTransitRouteResult(route);
                }
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                DriveRoute route = new DriveRoute();
                route.drivingResult = result;
                route.setFound(result != null && result.error == SearchResult.ERRORNO.NO_ERROR);
                if (listener != null) {
                    listener.onGetDrivingRouteResult(route);
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult result) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {
            }
        });
    }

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
