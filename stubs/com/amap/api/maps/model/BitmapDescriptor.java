// Stand-in for the AMap SDK (com.amap.api.maps.model.BitmapDescriptor): a marker image, kept as its resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
