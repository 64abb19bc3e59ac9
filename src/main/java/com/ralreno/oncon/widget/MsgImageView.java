/*
 * Shows an image chat message in a bubble, preferring a local file and falling back to downloading
 * a thumbnail. Either setter picks a local path and a download URL, and loadImageOrThumb chooses
 * between them. The path is the original image, then the stored thumbnail, then the file dir plus
 * thumbnailFileId. A local file goes through setWH, which sizes the bubble from the image's pixel
 * bounds, before Glide draws it. A download first shows a default picture and gives
 * ImageLoadListener the target path, which posts back through handler into the static loadImage to
 * show the saved copy.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;

import unnamed.BaseApi;
import unnamed.MessageView;
import unnamed.PathUtils;

public class MsgImageView extends LinearLayout implements MessageView {

	/**
	 * setWH compares integer quotients against this, so a side must be at least four times the
	 * other to pass. For example, 390 by 100 gives 3 and is sized normally.
	 */
	public static final int RATIO_LIMIT = 3;
	public BubbleImageView imageView;
	public TextView textView;
	public Resources resources;
	public float density;
	/**
	 * Pixel bounds for the bubble's sides, read once at class load through
	 * MyApplication.getApplicationInstance() and shared by every instance. minSizeLayoutParams and
	 * tallLayoutParams are minWidth by maxWidth, and wideLayoutParams swaps them.
	 */
	public static final int minWidth = MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.image_min_w);
	public static final int maxWidth = MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.image_max_w);
	public static final LayoutParams minSizeLayoutParams = new LayoutParams(minWidth, maxWidth);
	public static final LayoutParams tallLayoutParams = new LayoutParams(minWidth, maxWidth);
	public static final LayoutParams wideLayoutParams = new LayoutParams(maxWidth, minWidth);

	public MsgImageView(Context context) {
		super(context);
		initViews();
	}

	public MsgImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MsgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MsgImageView(Context context, @Nullable AttributeSet attrs,
	                    int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_image, this);
		imageView = (BubbleImageView) findViewById(R.id.message_image_image);

		textView = (TextView) findViewById(R.id.message_image_text);

		resources = MyApplication.getApplicationInstance().getResources();
		density = resources.getDisplayMetrics().density;
		// Handler() binds to the looper of the thread running the constructor, so
		// ImageLoadListener's refresh runs on the thread that built the view.
		handler = new Handler();
	}

	public void setMessageAndType(SIXmppMessage message, int arrow) {
		try {
			this.message = message;
			imageView.arrowLocation = arrow;
			String url = "";
			// Only ids longer than 11 characters yield a download URL; shorter or empty ids leave
			// url empty, and no download starts.
			if (!TextUtils.isEmpty(message.thumbnailFileId) && message.thumbnailFileId.length() > 11) {
				url = BaseApi.buildDownloadUrl(message.thumbnailFileId);
			}

			String path = "";
			if (!TextUtils.isEmpty(message.imagePath)) {
				path = message.imagePath;
			}else if(!TextUtils.isEmpty(message.thumbnailPath)){
				path = message.thumbnailPath;
			}

			// When neither stored path exists on disk, the thumbnail's save location is used
			// instead. This is the same path that is handed to ImageLoadListener for saving, so a
			// later bind can find the thumbnail locally.
			if(TextUtils.isEmpty(path) || !new File(path).exists()){
				if(!TextUtils.isEmpty(message.thumbnailFileId)){
					path = PathUtils.getFileDir() + message.thumbnailFileId;
				}
			}

			loadImageOrThumb(path, url);
		}catch(Exception ex){

		}
	}

	/**
	 * 加载本地原图或者缩略图
	 *
	 * @param path
	 * @param url
	 */
	private void loadImageOrThumb(String path, String url) {
		// From either setter, the download branch always gets the file dir plus thumbnailFileId as
		// path. A non-empty url needs a non-empty thumbnailFileId, and an existing file is handled
		// first. With no file and no url nothing is changed, so the view keeps what it showed
		// before.
		File file = null;
		if (!TextUtils.isEmpty(path)) {
			file = new File(path);
		}

		if (file != null && file.exists()) {
			loadImage(path);
		} else if (!TextUtils.isEmpty(url)) {
			showDefaultPic();
			// 下载缩略图
			RequestOptions options = new RequestOptions()
					.fitCenter()
					.placeholder(message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE ? R.color.color_bg_msg_incoming : R.color.color_bg_msg_outgoing);

			Glide.with(MyApplication.getApplicationInstance())
					.load(url)
					.apply(options)
					.listener(new ImageLoadListener(this, path))
					.into(imageView);
		}
	}

	/**
	 * 本地原图显示，需要自适应控件大小
	 *
	 * @param path
	 */
	private void loadImage(final String path) {
		// Sizing runs before the Glide request so the bubble already has its final layout params
		// when the image is placed.
		setWH(path);

		RequestOptions options = new RequestOptions()
				.fitCenter()
				.placeholder(message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE ? R.color.color_bg_msg_incoming : R.color.color_bg_msg_outgoing);

		Glide.with(MyApplication.getApplicationInstance())
				.load(path)
				.apply(options)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						// The loaded image is pinned to the top-left of its sized bounds,
						// replacing the FIT_CENTER left by showDefaultPic.
						imageView.setScaleType(ImageView.ScaleType.FIT_START);
						return false;
					}
				})
				.into(imageView);
	}


	private void showDefaultPic() {
		// Placeholder while a thumbnail downloads: a minWidth by maxWidth box, capped at maxWidth
		// both ways and centered.
		imageView.setLayoutParams(minSizeLayoutParams);
		imageView.setMaxWidth(maxWidth);
		imageView.setMaxHeight(maxWidth);
		imageView.setImageResource(com.ralreno.oncon.R.drawable.defaultpic);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * 计算本地原图的宽高
	 *
	 * @param path
	 */
	private void setWH(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the header is read, filling outWidth and outHeight without allocating pixels;
			// both are then scaled by screen density.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int height = (int) ((float) opts.outHeight * density);
			int width = (int) ((float) opts.outWidth * density);

			// A zero side falls back to the minimum box, which also keeps the quotients below from
			// dividing by zero. At density 2, 300 by 1200 pixels becomes 600 by 2400, and 2400 /
			// 600 = 4 > 3 selects tallLayoutParams.
			if (height == 0 || width == 0) {
				imageView.setLayoutParams(minSizeLayoutParams);
				return;
			} else if (height / width > RATIO_LIMIT) {
				imageView.setLayoutParams(tallLayoutParams);
				return;
			} else if (width / height > RATIO_LIMIT) {
				imageView.setLayoutParams(wideLayoutParams);
				return;
			}

			// 较长的一边限制在最小与最大尺寸之间，另一边按比例缩放
			int displayWidth;
			int displayHeight;
			// The longer side is clamped into minWidth..maxWidth and the other side is scaled by
			// the same factor. If maxWidth were 600, an 800 by 1200 image gets height 600 and
			// width 600 / 1200 * 800 = 400.
			if (height > width) {
				if (height > maxWidth) {
					displayHeight = maxWidth;
				} else if (height < minWidth) {
					displayHeight = minWidth;
				} else {
					displayHeight = height;
				}
				displayWidth = (int) ((double) displayHeight / height * width);
			} else {
				if (width > maxWidth) {
					displayWidth = maxWidth;
				} else if (width < minWidth) {
					displayWidth = minWidth;
				} else {
					displayWidth = width;
				}
				displayHeight = (int) ((double) displayWidth / width * height);
			}

			LayoutParams params = new LayoutParams(displayWidth, displayHeight);
			imageView.setLayoutParams(params);
		} catch (Throwable e) {
			imageView.setLayoutParams(minSizeLayoutParams);
			Log.e(e);
		}
	}


	public SIXmppMessage message;

	@Override
	public void setMessage(SIXmppMessage message) {
		try {
			this.message = message;
			// Here the arrow comes from the message direction, unlike setMessageAndType, which
			// takes it from the caller.
			imageView.arrowLocation = 0;
			if (SIXmppMessage.SourceType.SEND_MESSAGE == message.sourceType) {
				imageView.arrowLocation = 1;
			}
			String url = "";
			if (!TextUtils.isEmpty(message.thumbnailFileId) && message.thumbnailFileId.length() > 11) {
				url = BaseApi.buildDownloadUrl(message.thumbnailFileId);
			}

			String path = "";
			if (!TextUtils.isEmpty(message.imagePath)) {
				path = message.imagePath;
			}else if(!TextUtils.isEmpty(message.thumbnailPath)){
				path = message.thumbnailPath;
			}

			if(TextUtils.isEmpty(path) || !new File(path).exists()){
				if(!TextUtils.isEmpty(message.thumbnailFileId)){
					path = PathUtils.getFileDir() + message.thumbnailFileId;
				}
			}

			loadImageOrThumb(path, url);
		}catch(Exception ex){

		}
	}

	/** Shows message with the bubble arrow given (0 received, 1 sent, other values none). */
	public void showMessage(SIXmppMessage message, int arrowLocation) {
		setMessage(message);
		imageView.arrowLocation = arrowLocation;
	}

	public Handler handler;

	public static Handler getHandler(MsgImageView view) {
		return view.handler;
	}

	public static void loadImage(MsgImageView view, String path) {
		view.loadImage(path);
	}
}
