/*
 * Converts latitude/longitude pairs between the WGS-84, GCJ-02 and BD-09 systems described below,
 * and reverse-geocodes a point to an Address. The hand-written helpers apply a fixed
 * offset-and-rotation formula and pass the remaining steps to Mars2Wgs and Wgs2Mars.
 * convertFromCommon and convertBaiduToAmap call the Baidu and AMap SDK converters instead. Each
 * conversion returns a new two-element array ordered {latitude, longitude}, and the formula-based
 * ones round each value to five decimals.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralreno.core.util.Log;
import com.ralreno.onloc.receiver.Mars2Wgs;
import com.ralreno.onloc.receiver.Wgs2Mars;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 *
 * 坐标系和地址转换类
 */

/*常用的坐标系：
地球坐标系（WGS84）
    是地球空间中的坐标系统，在全球范围内是统一的。现如今民用GPS，北斗所标准的坐标都是基于这一地球坐标系定义统一的标准，常常用于经纬度定位。
火星坐标系（GCJ-02）
    在我国经纬度在使用中我们经常使用到的坐标经过了国测局加密后的坐标。为了保护位置隐私，中国规定，所有国内的公开地图都必须采用GCJ-02 及以上的坐标系统。在国内不能使用WGS-84系统。
百度坐标系（BD-09）
    只在百度自己的地图使用，原理是在GCJ-02坐标系基础上再次加密了一般处理。
------------------------------------------------
总结：
    1.在GPS地图上的坐标与国内经过加密后的地图坐标存在一定的误差
    2.同一个位置，百度地图坐标系统与谷歌，腾讯等不同
 */
public class CoordinateConverter2 {
    public static final double X_PI = 52.35987755982988;//圆周率转换
    /**
     * Pattern 0.00000 with US symbols always prints '.' as the separator, so Double.parseDouble
     * reads it back under any default locale; 31.1234567 becomes "31.12346".
     */
    public static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));

    /** 将 BD-09 坐标转换成 WGS-84 坐标
     * @param gcj_lat
     *            * 纬度 31.xx
     * @param gcj_lon
     *            * 经度 121.xx
     */
    public static double[] gcj02ToWgs84(double gcj_lat, double gcj_lon) {
        // First removes the 0.0065/0.006 offset and rotation that gcj02ToBd09 adds, then passes
        // that {lat, lon} result to Mars2Wgs.reversal in (lon, lat) order.
        double[] gcj02 = wgs84ToGcj02(gcj_lat,gcj_lon);
        double[] lonlat = Mars2Wgs.reversal(gcj02[1],gcj02[0]);
        // The reversal's array is read as [0] longitude and [1] latitude, swapped back into {lat,
        // lon}, and each value is rounded to five decimals.
        return new double[]{Double.parseDouble(DECIMAL_FORMAT.format(lonlat[1])),Double.parseDouble(DECIMAL_FORMAT.format(lonlat[0]))};
    }

    /**
     * 将 BD-09 坐标转换成 GCJ-02 坐标
     * @param wgs_lat
     *            * 纬度 31.xx
     * @param wgs_lon
     *            * 经度 121.xx
     * @return
     */
    public static double[] wgs84ToGcj02(double wgs_lat, double wgs_lon) {
        // Mirror of gcj02ToBd09: subtract the fixed offset, then shrink the radius and turn the
        // angle by the small sine and cosine terms that method adds.
        double x = wgs_lon - 0.0065, y = wgs_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // z·sinθ is the latitude and z·cosθ the longitude, matching the y = lat, x = lon roles
        // above.
        return new double[]{Double.parseDouble(DECIMAL_FORMAT.format(z * Math.sin(theta))),Double.parseDouble(DECIMAL_FORMAT.format(z * Math.cos(theta)))};
    }

    /**
     * BD-09 to GCJ-02, {lat, lon} (the location service gives BD-09).
     */
    public static double[] convert(double lat, double lon) {
        // convert, toGcj02 and convertToGcj02 all delegate here, so the three give identical
        // results.
        return wgs84ToGcj02(lat, lon);
    }

    public static double[] toGcj02(double lat, double lon) {
        return wgs84ToGcj02(lat, lon);
    }

    public static double[] convertToGcj02(double lat, double lon) {
        return wgs84ToGcj02(lat, lon);
    }

    /**
     * BD-09 to the AMap map's coordinates, {lat, lon}.
     */
    public static double[] convert(Context context, double lat, double lon) {
        // Unlike the two-argument convert, this overload goes through the AMap SDK and needs a
        // Context.
        return convertBaiduToAmap(context, lat, lon);
    }

    /**
     * 使用百度坐标转换器转换COMMON类型的坐标
     */
    public static double[] convertFromCommon(double lat, double lng) {
        CoordinateConverter converter = new CoordinateConverter();
        LatLng gcjLatLng = converter.from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(lat, lng))
                .convert();
        return new double[]{gcjLatLng.latitude,gcjLatLng.longitude};
    }



    /** 火星坐标系(GCJ-02)与百度坐标系(BD-09)的转换算法
     * 将 GCJ-02 坐标转换成 BD-09 坐标
     *  * 将gcj02的坐标转成百度的坐标
     * @param gg_lat
     *            *纬度 30.xx
     * @param gg_lon
     *            *经度 120.xx
     */
    public static double[] gcj02ToBd09(double gg_lat, double gg_lon){
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        // Longitude is rounded here and latitude at the return, so both come out with five
        // decimals.
        double bd_lon = Double.parseDouble(DECIMAL_FORMAT.format(z * Math.cos(theta) + 0.0065));
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{Double.parseDouble(DECIMAL_FORMAT.format(bd_lat)),bd_lon};
    }


    /**
     * 将 WGS-84 坐标转换成 BD-09 坐标
     * @param lat
     *            * 纬度 31.xx
     * @param lon
     *            * 经度 121.xx
     * @return
     */
    public static double[] wgs84ToBd09(double lat, double lon) {
        //将GPS设备采集的原始GPS坐标转换成mars加密坐标系
        double[] lonlat = Wgs2Mars.convert(lon,lat);
        // Wgs2Mars.convert takes (lon, lat), and its result is read as [0] longitude and [1]
        // latitude before the offset step.
        double[] geofence = gcj02ToBd09(lonlat[1],lonlat[0]);
        return new double[]{geofence[0],geofence[1]};
    }

    /**
     * 将百度坐标系转换成高德地图坐标系
     * @param context
     * @param lat
     * @param lng
     * @return
     */
    public static double[] convertBaiduToAmap(Context context, double lat, double lng){
        com.amap.api.maps.CoordinateConverter amapConverter = new com.amap.api.maps.CoordinateConverter(context);
        com.amap.api.maps.model.LatLng amapLatLng = amapConverter.from(com.amap.api.maps.CoordinateConverter.CoordType.BAIDU)
                .coord(new com.amap.api.maps.model.LatLng(lat, lng))
                .convert();
        return new double[]{amapLatLng.latitude,amapLatLng.longitude};
    }


    /**
     * Asks the platform Geocoder, with the default locale, for at most one address. It returns
     * null when the list is null or empty, or when an IOException is thrown; that exception is
     * only printed, and any other exception reaches the caller.
     */
    public static Address reverseGeocode(Context mContext, double latitude, double longitude){
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        Address address = null;
        try {
            // 参数的第一项表示纬度，第二项表示经度，第三项表示反向地理编码后最多返回几条地址信息
            List<Address> addrList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addrList == null) return null;
            Log.e("emm", "地址大小" + addrList.size());
            if (addrList.size() > 0) {
                address = addrList.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }
}
