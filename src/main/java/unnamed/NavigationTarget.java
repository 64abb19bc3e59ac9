/*
 * Enum of navigation events, each with a fixed integer code returned by getCode.
 */
package unnamed;

public enum  NavigationTarget {
    PAGE_START(1001),
    PAGE_END(1002),
    ONCLICK(1003),
    ONLOC(4),;



    public int code;

    NavigationTarget(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
