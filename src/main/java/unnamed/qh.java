package unnamed;

/**
 * Serializer state: the writer that output goes to.
 */
public class qh {
    public final SerializeWriter writer;

    public qh(SerializeWriter writer) {
        this.writer = writer;
    }

    public SerializeWriter getWriter() {
        return writer;
    }
}
