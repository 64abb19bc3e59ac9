/*
 * Base class for resolvers that fixes each one's name and priority when constructed and orders
 * resolvers by ascending priority; subclasses supply only resolve(), and toHostAddresses turns
 * InetAddress results into text addresses.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public abstract class AbstractResolver implements Resolver {
    public static final Logger LOGGER = Logger.getLogger(AbstractResolver.class.getName());

    public final String name;

    public final int priority;

    public AbstractResolver(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public final int compareTo(Resolver other) {
        // Negative when this priority is lower, so sorting puts lower numbers first; e.g.
        // priorities 1 and 5 give -4.
        return this.getPriority() - other.getPriority();
    }


    @Override
    public final String getName() {
        return this.name;
    }


    @Override
    public final int getPriority() {
        return this.priority;
    }

    public static List<String> toHostAddresses(final Collection<? extends InetAddress> addresses) {
        // Output keeps input order, one string per address.
        List<String> hosts = new ArrayList<>(addresses.size());
        for (final InetAddress address : addresses) {
            hosts.add(address.getHostAddress());
        }
        return hosts;
    }

    @Override
    public abstract List<String> resolve();
}
