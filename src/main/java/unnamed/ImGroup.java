package unnamed;

/**
 * An IM group as seen by calls: who belongs to it.
 */
public interface ImGroup {
    boolean hasMember(String jid);
}
