/*
 * Lists the four input modes a caller can choose from.
 */
package unnamed;

public enum InputMode {
    /**
     * 自动识别
     */
    AUTO,

    /**
     * 文本输入
     */
    TEXT,

    BYTE,

    /**
     * 纯数字
     */
    NUMERIC
}
