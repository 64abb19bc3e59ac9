package unnamed;

/**
 * Told when the user's own head picture has been uploaded.
 */
public interface PhotoUploadListener extends ContactPhotoListener {
    void onPhotoUploaded();
}
