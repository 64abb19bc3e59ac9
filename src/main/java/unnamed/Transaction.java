package unnamed;

/** A message that reads itself from a session channel. */
public interface Transaction {
    void execute(SessionChannel channel) throws SessionException;
}
