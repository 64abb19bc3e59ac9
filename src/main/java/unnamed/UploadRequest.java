package unnamed;

/** An upload of collected cache data: the bytes, and the key the server files them under. */
public class UploadRequest {
    public final byte[] content;
    public final String key;

    public UploadRequest(byte[] content, String key) {
        this.content = content;
        this.key = key;
    }
}
