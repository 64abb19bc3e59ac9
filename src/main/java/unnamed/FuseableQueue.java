package unnamed;

/**
 * Something that can agree with its consumer on a fusion mode.
 */
public interface FuseableQueue {
    int requestFusion(int mode);
}
