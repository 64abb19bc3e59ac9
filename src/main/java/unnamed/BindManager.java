package unnamed;

/**
 * Binding of the push client to its service.
 */
public class BindManager {

    /** Where the binding stands. */
    public enum BindState {
        unbind,
        binding,
        binded
    }

    public BindState state = BindState.unbind;
}
