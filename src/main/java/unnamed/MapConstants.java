/*
 * Shared map settings, SDK version tags and a volatile instance slot visible across threads.
 */
package unnamed;

public final class MapConstants {
	public static  float zoomScale = 0.9f;
	public static  String emptyText = "";
	public static volatile MapInstance instance;
	public static final String sdkVersionTag = "AMAP_SDK_Android_Map_"+ "8.0.1";
	public static final String sdkVersionName = "AMAP_SDK_Android_Map_"+ "8.0.1";
}
