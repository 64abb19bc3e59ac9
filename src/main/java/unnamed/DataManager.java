package unnamed;

/**
 * The map flavour of this build ("MAP_TYPE_BAIDU" or "MAP_TYPE_AMAP"); the same as the location
 * service's.
 */
public class DataManager {

    public static String channel = LocationService.channel;
}
