package unnamed;

/**
 * Result codes of the POI and route searches.
 */
public class PoiErrorCode {

    public enum ErrorCode {
        NO_ERROR, RESULT_NOT_FOUND
    }
}
