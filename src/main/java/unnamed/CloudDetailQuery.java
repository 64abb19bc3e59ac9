package unnamed;

/**
 * Which cloud map item to fetch: its layer (table) and its id.
 */
public class CloudDetailQuery {
    public final String layerId;
    public final String id;

    public CloudDetailQuery(String layerId, String id) {
        this.layerId = layerId;
        this.id = id;
    }
}
