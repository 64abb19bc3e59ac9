/*
 * A code carried by BaseToken, plus a label and a second code. Only the three-argument constructor
 * sets enabled to true, so enabled tells whether code2 was given; otherwise code2 is 0.
 */
package unnamed;

public final class BaseResponse extends BaseToken {
    public final String label;
    public final boolean enabled;

    public final int code2;

    public BaseResponse(int code, String label) {
        super(code);
        this.label = label;
        this.enabled = false;
        this.code2 = 0;
    }

    public String getLabel() {
        return label;
    }

    public int getCode2() {
        return code2;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public BaseResponse(int code, String label, int code2) {
        super(code);
        this.enabled = true;
        this.code2 = code2;
        this.label = label;
    }

}
