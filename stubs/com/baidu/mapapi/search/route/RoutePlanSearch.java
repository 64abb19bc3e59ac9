// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.RoutePlanSearch): there is no route
// service, so a search is not sent (false) and no result ever comes.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    /** No search is sent, so the listener is never called. */
    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        return false;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return false;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        return false;
    }
}
