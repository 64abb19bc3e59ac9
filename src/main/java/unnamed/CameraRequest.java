package unnamed;

import java.io.Serializable;

/**
 * Serializable settings bean. By default authentication is off, the cipher is on and
 * auto-reconnect is on.
 */
public class CameraRequest implements Serializable {

    public static final String AUTH_ON = "1";
    public static final String AUTH_OFF = "0";
    public static final String AUTH_EXTENDED = "2";

    public static final String CIPHER_ON = "1";
    public static final String CIPHER_OFF = "0";

    public static final int ERROR_CODE_THIRD = 259;
    public static final int ERROR_CODE_SECOND = 258;
    public static final int ERROR_CODE_FIRST = 257;

    public String serverUri;
    public String authMode = AUTH_OFF;
    public String cipherMode = CIPHER_ON;
    public boolean debug = false;
    public boolean verbose = false;
    public boolean cleanSession = false;
    /**
     * protocolVersion starts at the value of ERROR_CODE_THIRD, which is 259.
     */
    public int protocolVersion = ERROR_CODE_THIRD;
    public boolean retained = false;
    public boolean autoReconnect = true;
    public boolean ssl = false;
    public boolean secureMode = false;
    public String clientIdPrefix = "";

    // ---- Options of a photo request from a web page ----

    /** "0" back camera, otherwise front. */
    public String cameraFacing;
    /** "1" album only, "2" camera only, otherwise both. */
    public String sourceType;
    /** Watermark parts on the photo. */
    public boolean showTime;
    public boolean showName;
    public boolean showLocation;
}
