package unnamed;

import java.util.List;

/**
 * Gives host addresses; resolvers are tried by priority.
 */
public interface Resolver extends Comparable<Resolver> {
    String getName();

    int getPriority();

    List<String> resolve();
}
