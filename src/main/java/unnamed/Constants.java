package unnamed;

/**
 * Constants of the album, adapter and request code.
 */
public class Constants {
    public static final String LOG_TAG = "com.ralreno.rhtx";
    public static final String EMPTY = "";
    /** The code type sent with requestByCode; getCodeValue maps it to its stored value. */
    public static final String CODE_TYPE = "0";
    public static final String APP_ADAPTER_TAG = "AppGridAdapter";
}
