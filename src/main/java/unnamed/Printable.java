package unnamed;

import java.lang.reflect.Field;

/**
 * A field signature that can be written out.
 */
public interface Printable extends TypedName {
    String formatWith(FormatOptions formatter);

    Class getCallerClass();

    Field getField();
}
