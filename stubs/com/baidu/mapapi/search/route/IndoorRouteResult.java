// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.IndoorRouteResult): the answer to a route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
