package unnamed;

/**
 * A source of work items (see the four kinds the {@link WorkItemDispatcher} reads).
 */
public interface WorkSource {
}
