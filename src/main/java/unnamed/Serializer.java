package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Writes one kind of object as JSON.
 */
public interface Serializer {
    void write(JSONSerializer out, Object object, Object fieldName, Type fieldType) throws IOException;
}
