package unnamed;

/**
 * Black and white from the source after its luminance is stretched to full contrast, for
 * pictures too dim or too flat for the plain stage.
 */
public class ContrastStage extends GrayscaleStage {

    public ContrastStage(BitmapSource source) {
        super(new BitmapSource(new LuminanceGrayFilter().filter(source.luminances,
                source.getWidth(), source.getHeight()), source.getWidth(), source.getHeight()));
    }
}
