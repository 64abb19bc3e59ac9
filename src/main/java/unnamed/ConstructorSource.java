package unnamed;

import java.lang.reflect.Constructor;

public interface ConstructorSource extends Invocation {
    Constructor getConstructor();
}
