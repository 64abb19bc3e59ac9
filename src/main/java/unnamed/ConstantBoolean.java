/*
 * BaseGate whose getValue returns the boolean supplied at construction.
 */
package unnamed;

public final class ConstantBoolean extends BaseGate {


    public boolean value;

    public ConstantBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean getValue() {
        return value;
    }
}
