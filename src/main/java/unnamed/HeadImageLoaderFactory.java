package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ralreno.oncon.data.HeadBitmapData;

import java.io.File;
import java.io.InputStream;

/**
 * Glide loader for HeadImageModel: the head picture cached on disk for the mobile number. With no
 * cached file there is nothing to load, and the view keeps its placeholder.
 */
public class HeadImageLoaderFactory implements ModelLoader<HeadImageModel, InputStream> {

    private final ModelLoader<File, InputStream> fileLoader;

    public HeadImageLoaderFactory(ModelLoader<File, InputStream> fileLoader) {
        this.fileLoader = fileLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(HeadImageModel model, int width, int height, Options options) {
        File file = new File(HeadBitmapData.getBitmapLocalPath(model.mobile));
        if (!file.exists()) {
            return null;
        }
        return fileLoader.buildLoadData(file, width, height, options);
    }

    @Override
    public boolean handles(HeadImageModel model) {
        return model.mobile != null && model.mobile.length() > 0;
    }

    public static class Factory implements ModelLoaderFactory<HeadImageModel, InputStream> {

        @Override
        public ModelLoader<HeadImageModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HeadImageLoaderFactory(multiFactory.build(File.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
