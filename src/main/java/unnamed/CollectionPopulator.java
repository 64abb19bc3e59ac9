/*
 * ObjectSetter that ignores the target instance and adds each value straight to the wrapped
 * collection; populate does nothing, and the constructor's context is not stored.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

public final class CollectionPopulator extends ObjectSetter {

    public final Collection collection;

    public CollectionPopulator(final DeserializerContext context, final Collection collection) {
        super(null, null);
        this.collection = collection;
    }

    @Override
    public void addValue(final Object instance, final Object valueToAdd) {
        collection.add(valueToAdd);
    }

    @Override
    public void populate(final DeserializerContext context, final Object value, final Type objectType, Map<String, Object> values) {
    }

}
