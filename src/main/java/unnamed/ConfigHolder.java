/*
 * Mutable holder for a code, a level and a label. The fields are public, so they can also be set
 * directly, and they default to 0, 0 and null.
 */
package unnamed;

public class ConfigHolder {
    public int code;
    public int level;

    public String label;


    public int getCode() {
        return code;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
