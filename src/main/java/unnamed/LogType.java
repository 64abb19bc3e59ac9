/*
 * Kinds of log entry, each carrying a fixed integer code from 1 to 6 that getCode returns.
 */
package unnamed;

public enum LogType {

    EVENT(1),

    EXCEPTION(2),

    ERROR(3),

    IMPORTANT(4),

    ONLOC(5),

    LOGAN(6);
    // type = 1时，则为事件日志；根据需求type可设成不同值，对应不同类型日志

    // type = 6时，则为输出logan类型日志
    public int code;

    LogType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }



}
