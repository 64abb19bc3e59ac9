/*
 * Holds one AMap BitmapDescriptor, readable directly or through getIcon.
 */
package unnamed;

import com.amap.api.maps.model.BitmapDescriptor;

public final class MarkerIconHolder {
    public BitmapDescriptor icon;

    public final BitmapDescriptor getIcon() {
        return this.icon;
    }
}
