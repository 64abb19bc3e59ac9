/*
 * Mutable result of a point-of-interest lookup, holding a name, value, address and type. Its two
 * error fields start at RESULT_NOT_FOUND and have no setters here.
 */
package unnamed;

public class PoiDetailResult {
    public PoiData.Type type;

    public String name;
    public String value;
    public String address;
    public SearchResultBase.PoiErrorCode error = SearchResultBase.PoiErrorCode.RESULT_NOT_FOUND;
    public PoiErrorCode.ErrorCode errorCode = PoiErrorCode.ErrorCode.RESULT_NOT_FOUND;

    public String getAddress() {
        return address;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }
}
