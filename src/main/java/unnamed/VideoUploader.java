package unnamed;

public class VideoUploader{

    public interface UploadListener {
    }
}
