// Stand-in for the AMap SDK (com.amap.api.services.cloud.CloudItemDetail): one item of AMap's cloud data.
package com.amap.api.services.cloud;

import com.amap.api.services.core.LatLonPoint;

import java.util.HashMap;

public class CloudItemDetail {
    private final String id;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String createtime;
    private String updatetime;
    private int distance;
    private HashMap<String, String> customfield;

    public CloudItemDetail(String id, LatLonPoint latLonPoint, String title, String snippet) {
        this.id = id;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setCustomfield(HashMap<String, String> customfield) {
        this.customfield = customfield;
    }
}
