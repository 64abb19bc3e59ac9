package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

/**
 * Shows a downloaded face: the cached file at path when it is there, else the picture at url.
 */
public class FaceImageLoader {

	private static FaceImageLoader instance;

	public static synchronized FaceImageLoader getInstance() {
		if (instance == null) {
			instance = new FaceImageLoader();
		}
		return instance;
	}

	/** asGif plays the face; name is the face file name, for the log. */
	public void load(String url, String path, ImageView view, boolean asGif, String name) {
		Object source = path != null && new File(path).exists() ? new File(path) : url;
		RequestBuilder<?> builder = asGif ? Glide.with(view).asGif().load(source) : Glide.with(view).load(source);
		builder.into(view);
	}
}
