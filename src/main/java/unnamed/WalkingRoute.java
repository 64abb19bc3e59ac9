package unnamed;

import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * Route result that also carries the walking search response.
 */
public class WalkingRoute extends BaseRouteResult {
    public WalkingRouteResult walkingResult;
}
