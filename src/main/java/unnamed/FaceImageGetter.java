/*
 * Supplies drawables for images in HTML shown in a TextView, resolving each source string one of
 * three ways. A remote source, cut at its first '$', is fetched by LocalCacheLoadTask. A
 * digits-only source is a resource id. Any other source is a key into the face table from
 * FaceHelper.initFace, served from ImageLoader's cache or fetched by ImageLoadTask. The async
 * paths return a placeholder at once; after loading, they put the real drawable into it and set
 * the TextView's own text again so it redraws. Both tasks read textView in onPostExecute, and only
 * the three-argument constructor sets textView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class FaceImageGetter implements Html.ImageGetter{
	public TextView textView;
	public boolean useSmallSize;

	public Context context;
	public FaceImageGetter(Context context) {
		super();
		this.context = context;
	}

	public FaceImageGetter(Context context, TextView textView, boolean useSmallSize) {
		super();
		this.context = context;
		this.textView = textView;
		this.useSmallSize = useSmallSize;
	}

	@Override
	public Drawable getDrawable(String source) {
		if (TextUtils.isEmpty(source)) {
			return null;
		}
		if (StringUtils2.isRemoteImageSource(source)){
			LoadingDrawable holder = new LoadingDrawable(context);
			AsyncTask<String, Void, Drawable> asyncTask = new LocalCacheLoadTask(holder);

			// Only the part before the first '$' is used, as both the URL and the cache name:
			// "abc$123" gives "abc", and "$123" gives "", which the task turns into the default
			// image.
			String resultUrl = source.split("\\$")[0];
			if (TextUtils.isEmpty(resultUrl)) {
				resultUrl = "";
			} else {
				resultUrl = BaseApi.buildDownloadUrl(resultUrl);
			}
			asyncTask.execute(resultUrl,  source.split("\\$")[0]);
			return holder;
		}
		else if (TextUtils.isDigitsOnly(source)) {
			// A digits-only string beyond int range, such as ten nines, makes parseInt throw
			// NumberFormatException here.
			int id = Integer.parseInt(source);
			Drawable drawable = context.getResources().getDrawable(id);
			if(useSmallSize) {
				drawable.setBounds(0, 0, GifFaceData.faceInputSmallW, GifFaceData.faceInputSmallW);
			} else {
				drawable.setBounds(0, 0, GifFaceData.faceInputBigW, GifFaceData.faceInputBigW);
			}

			return drawable;
		} else {
			HashMap<String, GifFaceData> face_map = FaceHelper.initFace();
			GifFaceData faceData = face_map.get(source);
			if (faceData != null) {
				String fileName = faceData.image_name + "." + faceData.extension_name;
				String filePath = AppPaths.faceImageDir.concat(fileName);
				String url = faceData.suburl.concat(fileName);

				Bitmap bitmap = ImageLoader.getInstance().getBitmap(url);
				// A cache hit is returned directly; a miss returns a FaceDrawable placeholder and
				// downloads the image in the background.
				if (bitmap == null) {
					com.ralreno.core.util.Log.d("bitmap is null");
					FaceDrawable holder = new FaceDrawable(context, useSmallSize);
					ImageLoadTask asyncTask = new ImageLoadTask(holder);
					asyncTask.execute(url, filePath, fileName);
					return holder;
				} else {
					Log.d("bitmap is not null");
					Drawable drawable = new BitmapDrawable(bitmap);
					if(useSmallSize) {
						drawable.setBounds(0, 0, GifFaceData.faceInputSmallW, GifFaceData.faceInputSmallW);
					} else {
						drawable.setBounds(0, 0, GifFaceData.faceInputBigW, GifFaceData.faceInputBigW);
					}
					return drawable;
				}
			} else {
				return null;
			}
		}
	}


	public class ImageLoadTask extends AsyncTask<String, Void, Drawable> {
		public FaceDrawable holder;
		public String url, filePath, fileName;
	  public ImageLoadTask(FaceDrawable holder) {
	      this.holder = holder;
	  }
	  @Override
	  public Drawable doInBackground(String... param) {
		  url = param[0];
		  filePath = param[1];
		  fileName = param[2];
	      Drawable drawable = null;
	      try {
	      	File file = new File(filePath);
	      	// A file saved by an earlier download is reused; otherwise the face is fetched from
	      	// the URL and saved to filePath for the next time.
	      	if (file.exists()) {
						drawable = Drawable.createFromPath(filePath);
					} else {
						URL url1 = new URL(url);
						InputStream urlInputStream = url1.openStream();
						drawable = Drawable.createFromStream(urlInputStream, fileName);
						MediaUtil.saveDrawableToFile(filePath, drawable);
					}
	      } catch (Exception e) {
					// Any failure is only logged and leaves drawable null.
					com.ralreno.core.util.Log.logException(e);
	      }
				FaceDrawable.applySize(drawable, holder.useSmallSize);
	      Log.d("drawable");
	      return drawable;
	  }

	  @Override
	  public void onPostExecute(Drawable result) {
	      if (result != null) {
	          holder.drawable = result;
	          holder.setBounds(result.getBounds());
	          // Setting the same text again makes the TextView lay out anew, so it picks up the
	          // filled placeholder's new bounds.
	          textView.setText(textView.getText());
	      }
	  }
	}

	public class LocalCacheLoadTask extends AsyncTask<String, Void, Drawable> {
		public LoadingDrawable target;

		public LocalCacheLoadTask(LoadingDrawable holder) {
			this.target = holder;
		}

		@Override
		public Drawable doInBackground(String... param) {
			String url = param[0];
			String name = param[1];

			// An empty name comes from a source that starts with '$'; it yields the default image,
			// passed through LoadingDrawable.applyDensity.
			if (TextUtils.isEmpty(name)) {
				Drawable defaultDrawable = ContextCompat.getDrawable(context, R.drawable.default_image);
				LoadingDrawable.applyDensity(defaultDrawable, context);
				return defaultDrawable;
			}
			return loadImage(url, name);
		}

		public Drawable loadImage(String resultUrl, String name) {
			String fileBasePath = AppConfig.skipFileBasePath ? "" : ServerApiClient.fileBasePath;
			String tempDir = PathUtils.getTempDir();
			// The cache path is the temp dir, then the configured base path unless
			// AppConfig.skipFileBasePath is set, then the name with the download URL prefix
			// removed.
			String localPath = tempDir + fileBasePath + name.replace(FastdfsHttp.DOWNLOAD_URL, "");
            Drawable drawable;
			try {
				File file = new File(localPath);
				// Canonical paths resolve any ".." in the name, so a name that climbs out of the
				// temp dir gets null and no file is read or written.
				if (!isInsideDir(file, tempDir)) {
					return null;
				}
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(localPath);
					drawable = new BitmapDrawable(bitmap);
				} else {
					URL url = new URL(resultUrl);
					InputStream urlInputStream = url.openStream();
					drawable = Drawable.createFromStream(urlInputStream, "");
					saveDrawable(drawable, localPath);
				}
			} catch (Exception e) {
				// Any failure returns null, and the placeholder stays as it was returned.
				return null;
			}
			LoadingDrawable.applyDensity(drawable, context);
			return drawable;
		}

		private boolean isInsideDir(File file, String dir) throws IOException {
			// The trailing separator stops a sibling such as "temp2" from matching a base of
			// "temp".
			String base = new File(dir).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}

		public void saveDrawable(Drawable drawable, String savePath) {
			File file = new File(savePath);
			FileUtils.ensureDir(file.getParent());
			// Any other kind of drawable throws ClassCastException here, which loadImage's catch
			// turns into null; the bitmap is always stored as JPEG at quality 100.
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] array = baos.toByteArray();
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(file);
				fout.write(array);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onPostExecute(Drawable result) {
			if (result != null) {
				target.drawable = result;
				target.setBounds(result.getBounds());
				textView.setText(textView.getText());
			}
		}
	}
}
