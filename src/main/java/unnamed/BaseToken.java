package unnamed;

/**
 * Holds a status code fixed at construction.
 */
public abstract class BaseToken {
    public final int code;
    /**
     * 构造
     *
     * @param code code
     */
    public BaseToken(int code) {
        this.code = code;
    }

    /**
     * 获取状态码
     *
     * @return the code
     */
    public final int getCode() {
        return this.code;
    }


}
