package unnamed;

/**
 * Uploads a post's video file the way FileTransfer uploads pictures; the listener
 * (VideoUploader.UploadListener) gets the file id of the uploaded video.
 */
public class VideoUploader extends FileTransfer {
}
