package unnamed;

/**
 * Told when the user's own head image has been uploaded.
 */
public interface ContactPhotoListener {
    void onPhotoUploaded();
}
