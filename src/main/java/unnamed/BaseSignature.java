package unnamed;

/**
 * A signature: its modifiers, name and declaring type.
 */
public interface BaseSignature {
    int getModifiers();

    String getName();

    Class getDeclaringClass();

    String getDeclaringClassName();
}
