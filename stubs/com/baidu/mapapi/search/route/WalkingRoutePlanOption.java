// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.WalkingRoutePlanOption): from and to of a route search.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

    public PlanNode from;
    public PlanNode to;

    public WalkingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
