// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.DrivingRouteResult): the answer to a route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<RouteLine> routeLines = new ArrayList<>();

    public List<RouteLine> getRouteLines() {
        return routeLines;
    }
}
