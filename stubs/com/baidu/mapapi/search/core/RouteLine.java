// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core.RouteLine): one planned route, as its points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {

    public final List<LatLng> points = new ArrayList<>();
}
