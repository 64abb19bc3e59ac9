package unnamed;

import com.baidu.mapapi.search.route.DrivingRouteResult;

/**
 * Route result that also carries the driving search response.
 */
public class DriveRoute extends BaseRouteResult {
    public DrivingRouteResult drivingResult;
}
