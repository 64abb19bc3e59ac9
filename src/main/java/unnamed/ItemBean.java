package unnamed;

/**
 * Base of the beans a BaseRecyclerAdapter shows.
 */
public class ItemBean {
}
