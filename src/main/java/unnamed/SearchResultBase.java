package unnamed;

/**
 * Base of the POI and route search answers; a search not answered by the service counts as not
 * found. error and errorCode always tell the same.
 */
public class SearchResultBase {

    public enum PoiErrorCode {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public PoiErrorCode error = PoiErrorCode.RESULT_NOT_FOUND;
    public unnamed.PoiErrorCode.ErrorCode errorCode = unnamed.PoiErrorCode.ErrorCode.RESULT_NOT_FOUND;

    public void setFound(boolean found) {
        error = found ? PoiErrorCode.NO_ERROR : PoiErrorCode.RESULT_NOT_FOUND;
        errorCode = found ? unnamed.PoiErrorCode.ErrorCode.NO_ERROR : unnamed.PoiErrorCode.ErrorCode.RESULT_NOT_FOUND;
    }
}
