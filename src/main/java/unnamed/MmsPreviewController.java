package unnamed;

public class MmsPreviewController {

    public static interface SendResultListener {
    }
}
