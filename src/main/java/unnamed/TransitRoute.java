/*
 * Route result holding one Baidu map TransitRouteResult in a public field.
 */
package unnamed;

import com.baidu.mapapi.search.route.TransitRouteResult;

public class TransitRoute extends BaseRouteResult {
    public TransitRouteResult transitResult;
}
