package unnamed;

/**
 * Serializer state: the writer that output goes to.
 */
public class JSONSerializer {
    public final SerializeWriter writer;

    public JSONSerializer(SerializeWriter writer) {
        this.writer = writer;
    }

    public SerializeWriter getWriter() {
        return writer;
    }
}
