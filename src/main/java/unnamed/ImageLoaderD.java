package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Glide loader for AppLogoModel (an app logo): a local path is read from its file, anything else is fetched as
 * a web address.
 */
public class ImageLoaderD implements ModelLoader<AppLogoModel, InputStream> {

    private final ModelLoader<GlideUrl, InputStream> urlLoader;
    private final ModelLoader<File, InputStream> fileLoader;

    public ImageLoaderD(ModelLoader<GlideUrl, InputStream> urlLoader, ModelLoader<File, InputStream> fileLoader) {
        this.urlLoader = urlLoader;
        this.fileLoader = fileLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(AppLogoModel model, int width, int height, Options options) {
        if (model.url.startsWith("/")) {
            return fileLoader.buildLoadData(new File(model.url), width, height, options);
        }
        return urlLoader.buildLoadData(new GlideUrl(model.url), width, height, options);
    }

    @Override
    public boolean handles(AppLogoModel model) {
        return model.url != null && model.url.length() > 0;
    }

    public static class Factory implements ModelLoaderFactory<AppLogoModel, InputStream> {

        @Override
        public ModelLoader<AppLogoModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ImageLoaderD(multiFactory.build(GlideUrl.class, InputStream.class), multiFactory.build(File.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
