/*
 * Base type that passes either a code, name and type or one value to ParameterFormatter.
 */
package unnamed;

public abstract class AbstractTypedName extends ParameterFormatter implements TypedName{
    public AbstractTypedName(int code, String name, Class type) {
        super(code, name, type);
    }

    public AbstractTypedName(String value) {
        super(value);
    }
}
