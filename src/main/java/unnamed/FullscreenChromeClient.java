package unnamed;

public class FullscreenChromeClient {

    public interface ToggledFullscreenCallback {
    }
}
