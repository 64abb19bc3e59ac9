/*
 * Describes a constructor, or a static initializer when the modifiers include static, as method
 * info with no parameters or exceptions. It formats itself as modifiers, declaring class, a dot
 * and the name, and looks up the matching reflective Constructor on demand.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public class ReflectedConstructor extends AbstractMethodInfo implements ConstructorSource {
    public Constructor cachedConstructor;

    public ReflectedConstructor(int modifiers, Class parentClass) {
        super(modifiers, Modifier.isStatic(modifiers) ? "<clinit>" : "<init>", parentClass,
                SignatureConstants.EMPTY_TYPES, SignatureConstants.EMPTY_EXCEPTIONS, SignatureConstants.EMPTY_TYPES);
    }

    @Override
    public String format(FormatOptions options) {
        // The modifier and class text come from FormatOptions, and the name comes from getName, so
        // static members print as <clinit>.
        StringBuffer constructorText = new StringBuffer();
        constructorText.append(options.formatModifiers(getModifiers()));
        constructorText.append(options.formatSignature(getDeclaringClass(), getDeclaringClassName()));
        constructorText.append(".");
        constructorText.append(getName());
        return constructorText.toString();
    }

    @Override
    public String getName() {
        return Modifier.isStatic(getModifiers()) ? "<clinit>" : "<init>";
    }

    @Override
    public Constructor getConstructor() {
        // The lookup result is cached. A failed lookup leaves the field null, so the next call
        // tries again.
        if (this.cachedConstructor == null) {
            try {
                this.cachedConstructor = getDeclaringClass().getDeclaredConstructor(getParameterTypes());
            } catch (Exception e) {
                // stays null when the constructor cannot be looked up
            }
        }
        return this.cachedConstructor;
    }

    /**
     * Built from a signature string. The name is still derived from the modifiers in getName.
     */
    public ReflectedConstructor(String signature) {
        super(signature);
    }
}
