package unnamed;

/**
 * The answer to signing out (attendance): the sign time and planned time as sent by the
 * server ("yyyy-MM-dd HH:mm..."), the place, and "1" flags for a location error or another error
 * with its code.
 */
public class SignOutResult {

    public String signTime;
    public String planTime;
    public String signLoc;
    public String locError;
    public String errorCode;
}
