// Stand-in for the AMap SDK (com.amap.api.maps.model.Marker): a marker the map keeps; nothing is drawn.
package com.amap.api.maps.model;

public class Marker {

    private LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
