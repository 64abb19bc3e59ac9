/*
 * Shows a post's video as a cover image with a play button, with two ways to play it. startVideo
 * plays the video inline in a muted PLVideoView. A click on the view stops inline playback and
 * hands the first entry of data.videoPaths to an external player, downloading it first when it is
 * a relative path not yet stored locally. Player callbacks, download results and cover-load
 * completion are posted to MessageHandler, which does the view work on the thread that built the
 * view. setData must run before a click or startVideo, since both read data. stopVideo restores
 * the cover and play button; it runs on completion, on error and before every start.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

import unnamed.AppLifecycleManager;
import unnamed.MediaUtil;
import unnamed.AppConfig;
import unnamed.ApiVersions;
import unnamed.ImageModelF;
import unnamed.BlogInfo;
import unnamed.FileTransfer;
import unnamed.AdvertiseImage;

public class Fc_VideoView extends FrameLayout {
	/**
	 * Message codes handled by MessageHandler; MSG_RESERVED is accepted but does nothing.
	 */
	public final static int MSG_PLAY_DOWNLOADED = 1;
	public final static int MSG_DOWNLOAD_FAILED = 2;
	public final static int MSG_HIDE_PROGRESS = 3;
	public final static int MSG_RESERVED = 4;
	public final static int MSG_BUFFERING_START = 5;
	public final static int MSG_BUFFERING_END = 6;
	public final static int MSG_PLAY_ERROR = 7;
	public final static int MSG_IMAGE_LOADED = 8;

	public ImageView coverView;
	public FrameLayout videoContainer;
	public PLVideoView videoView;
	public ImageView playButton;
	public ProgressBar loadingView;
	public BlogInfo data;

	public Fc_VideoView(@NonNull Context context) {
		super(context);
		initView();
	}

	public Fc_VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public Fc_VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public Fc_VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fc_video_view, this);
		videoContainer = findViewById(R.id.fc_videocontainer);
		videoView = findViewById(R.id.fc_videoview);

		// Inline playback is always muted on both channels.
		videoView.setVolume(0, 0);
		videoView.setOnAudioFrameListener(new PLOnAudioFrameListener() {
			@Override
			public void onAudioFrameAvailable(byte[] bytes, int size, int sampleRate, int channels, int dataWidth, long timestamp) {
			}
		});
		videoView.setOnBufferingUpdateListener(new PLOnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(int percent) {
			}
		});
		videoView.setOnCompletionListener(new PLOnCompletionListener() {
			@Override
			public void onCompletion() {
				Log.info("Fc_VideoView.onCompletion");
				stopVideo();
			}
		});
		videoView.setOnErrorListener(new PLOnErrorListener() {
			@Override
			public boolean onError(int errorCode) {
				Log.info("Fc_VideoView.onError, errorCode = " + errorCode);
				// The handler stops playback and brings back the cover; the error code itself is
				// only logged.
				handler.sendEmptyMessage(MSG_PLAY_ERROR);
				return false;
			}
		});
		videoView.setOnInfoListener(new PLOnInfoListener() {
			@Override
			public void onInfo(int what, int extra) {
				Log.info("Fc_VideoView.OnInfo, what = " + what + ", extra = " + extra);
				// Only 701 and 702 are acted on, toggling the loading indicator through the
				// handler; every other info code is just logged.
				switch (what) {
				case 701:
					// 开始缓冲
					handler.sendEmptyMessage(MSG_BUFFERING_START);
					break;
				case 702:
					// 缓冲结束
					handler.sendEmptyMessage(MSG_BUFFERING_END);
					break;
				}
			}
		});
		videoView.setOnPreparedListener(new PLOnPreparedListener() {
			@Override
			public void onPrepared(int preparedTime) {
			}
		});
		videoView.setOnVideoFrameListener(new PLOnVideoFrameListener() {
			@Override
			public void onVideoFrameAvailable(byte[] bytes, int size, int width, int height, int format, long timestamp) {
			}
		});
		videoView.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(int width, int height) {
			}
		});

		// These options are applied once at construction, so every video played in this view uses
		// the same settings.
		AVOptions options = new AVOptions();
		options.setString("dns-server", "127.0.0.1");
		options.setInteger("mediacodec", 0); // 软解
		options.setInteger("live-streaming", 0);
		options.setInteger("fast-open", 1);
		options.setInteger("open-retry-times", 5); // 打开失败重试次数
		options.setInteger("log-level", 5);
		options.setInteger("timeout", 5000);
		options.setInteger("cache-buffer-duration", 500);
		options.setInteger("max-cache-buffer-duration", 4000);
		videoView.setAVOptions(options);
		videoView.setLooping(false);
		videoView.setDisplayAspectRatio(2);

		coverView = findViewById(R.id.fc_videocover);
		videoView.setCoverView(coverView);
		playButton = findViewById(R.id.fc_videoplay);
		loadingView = findViewById(R.id.fc_loadingview);
		// loadingView serves as the player's buffering indicator and is also shown or hidden
		// directly by startVideo and the buffering messages.
		videoView.setBufferingIndicator(loadingView);

		// A click uses only videoPaths, not preferredVideoPaths, and opens it externally. A null
		// data or malformed JSON ends in the catch and is only logged, and an empty array does
		// nothing.
		this.setOnClickListener(v -> {
			try {
				stopVideo();
				JSONArray arr = new JSONArray(data.videoPaths);
				if (arr.length() > 0) {
					playVideo(arr.getString(0));
				}
			} catch (Exception e) {
				Log.exception(e);
			}
		});
	}

	private void playVideo(String videoPath) {
		Log.debug("GridViewListener.playVideo.videoPath:" + videoPath);

		Intent intent = new Intent("android.intent.action.VIEW");
		String type = "";
		// The MIME subtype comes from the extension, in any letter case: "clip.MP4" gives
		// video/mp4, and an unlisted extension leaves type empty, giving "video/".
		if (videoPath.toLowerCase().endsWith(".mp4")) {
			type = "mp4";
		} else if (videoPath.toLowerCase().endsWith(".3gp")) {
			type = "3gp";
		} else if (videoPath.toLowerCase().endsWith(".mov")) {
			type = "mov";
		} else if (videoPath.toLowerCase().endsWith(".wmv")) {
			type = "wmv";
		}

		// A path containing an http or https scheme anywhere is opened as a URL; any other path is
		// taken as relative to ApiVersions.fileDir.
		if (videoPath.indexOf("http://") != -1 || videoPath.indexOf("https://") != -1) {
			intent.setDataAndType(Uri.parse(videoPath), "video/" + type);
			getContext().startActivity(intent);
		} else {
			String localPath = ApiVersions.fileDir + videoPath;
			// The local file is played only if its canonical path stays inside the file directory
			// and it exists. Otherwise downloadVideo fetches it, and a successful download calls
			// playVideo again with the same relative path, which then finds the file.
			if (isInsideFileDir(localPath) && new File(localPath).exists()) {
				AppLifecycleManager.playVideo(getContext(), localPath, getVideoPath());
			} else {
				downloadVideo(videoPath);
			}
		}
	}

	/**
	 * Built with the view, so it runs on the thread that created the view; the download and player
	 * callbacks reach the views only through it.
	 */
	public MessageHandler handler = new MessageHandler();

	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_DOWNLOADED:
				playVideo((String) msg.obj);
				break;
			// This case and MSG_HIDE_PROGRESS cast the context to BaseActivity, so the view must
			// be hosted by one.
			case MSG_DOWNLOAD_FAILED:
				((BaseActivity) getContext()).toastToMessage(R.string.download_failed);
				break;
			case MSG_HIDE_PROGRESS:
				((BaseActivity) getContext()).hideProgressDialog();
				break;
			case MSG_RESERVED:
				break;
			case MSG_BUFFERING_START: // 缓冲开始
				loadingView.setVisibility(VISIBLE);
				break;
			case MSG_BUFFERING_END: // 缓冲结束
				loadingView.setVisibility(GONE);
				break;
			case MSG_PLAY_ERROR: // 播放出错
				stopVideo();
				break;
			case MSG_IMAGE_LOADED: // 图片加载
				// Reads the photo that loadPhoto stored under tag_photo. Width at least height
				// picks landscape: 640x480 gives landscape, 480x640 portrait, and a square counts
				// as landscape. A zero size leaves the current size.
				AdvertiseImage info = (AdvertiseImage) getTag(R.id.tag_photo);
				if (info != null && info.width > 0 && info.height > 0) {
					boolean isLR = info.width >= info.height;
					resizeForOrientation(isLR);
				}
				break;
			}
		}
	}

	/**
	 * 判断视频大小
	 */
	private void resizeForOrientation(boolean isLandscape) {
		// Sizes come only from dimension resources, so the image's real aspect ratio does not
		// affect them; only the orientation flag does.
		int videoWidth = getContext().getResources().getDimensionPixelSize(isLandscape ? R.dimen.fc_item_gv_item_iv_v_l_w : R.dimen.fc_item_gv_item_iv_v_p_w);
		int videoHeight = getContext().getResources().getDimensionPixelSize(isLandscape ? R.dimen.fc_item_gv_item_iv_v_l_h : R.dimen.fc_item_gv_item_iv_v_p_h);
		int lpWidth = videoWidth;
		int lpHeight = videoHeight;

		// The view must already have layout params, which it gets once it is added to a parent.
		getLayoutParams().width = lpWidth;
		getLayoutParams().height = lpHeight;
	}

	private void downloadVideo(String videoPath) {
		((BaseActivity) getContext()).showProgressDialog(R.string.wait, false);

		String url = "";
		String path = "";
		// The same relative path builds both the server URL and the local target: "v/a.mp4" is
		// fetched from fileServerUrl + "v/a.mp4" into fileDir + "v/a.mp4".
		url = AppConfig.fileServerUrl + videoPath;
		String parentPath = ApiVersions.fileDir + videoPath;
		path = parentPath;

		// The progress dialog is already showing, so the rejection branch also posts
		// MSG_HIDE_PROGRESS to close it.
		if (!isInsideFileDir(path)) {
			handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
			return;
		}

		// Missing parent directories are created so the download can write to a nested path.
		File parentFile = new File(parentPath).getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		FileTransfer fileTransfer = new FileTransfer();
		// MSG_HIDE_PROGRESS follows either outcome. On success the relative path, not the local
		// one, is posted, so playVideo repeats its existence check.
		fileTransfer.downloadFileAsync(url, path, (result, message) -> {
			if (result) {
				handler.obtainMessage(MSG_PLAY_DOWNLOADED, videoPath).sendToTarget();
			} else {
				handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			}
			handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		});

	}

	/**
	 * Both paths are resolved canonically, which collapses ".." and symbolic links. The target
	 * must then start with the base plus a separator: a base of /data/files accepts
	 * /data/files/v.mp4 but rejects /data/files/../x, /data/filesX/v and the base itself. Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideFileDir(String localPath) {
		try {
			String base = new File(ApiVersions.fileDir).getCanonicalPath();
			String target = new File(localPath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			Log.exception(e);
			return false;
		}
	}

	private void loadPhoto(AdvertiseImage photo) {
		RequestOptions options = new RequestOptions().fitCenter().placeholder(R.drawable.defaultpic);
		// An empty path shows the default picture at landscape size and sets no tag.
		if (TextUtils.isEmpty(photo.path)) {
			resizeForOrientation(true);
			Glide.with(MyApplication.getApplicationInstance()).load(R.drawable.defaultpic).into(coverView);
		} else {
			setTag(R.id.tag_photo, photo);

			// Unknown dimensions (zero or negative) default to landscape; only a known width
			// smaller than height gives portrait.
			boolean isLandscape = true;
			if (photo.width > 0 && photo.height > 0 && photo.width < photo.height) {
				isLandscape = false;
			}
			resizeForOrientation(isLandscape);

			ImageModelF model = new ImageModelF(photo.path);

			Glide.with(MyApplication.getApplicationInstance()).load(model).apply(options).addListener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object loadModel, Target<Drawable> target, boolean isFirstResource) {
					// On failure the size set by the earlier resizeForOrientation call stays;
					// returning false leaves failure handling to Glide.
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable drawable, Object loadModel, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					// Re-reads the tag rather than using photo, so it reflects the latest
					// loadPhoto call. Missing sizes are read from the local image under
					// ApiVersions.imageDir, and MSG_IMAGE_LOADED then resizes on the handler.
					// Returning false lets Glide still set the drawable on coverView.
					AdvertiseImage advertiseImage = (AdvertiseImage) getTag(R.id.tag_photo);
					if (advertiseImage != null && !TextUtils.isEmpty(advertiseImage.path)) {
						if (advertiseImage.width == 0 || advertiseImage.height == 0) {
							int[] size = MediaUtil.getImageSize(ApiVersions.imageDir + advertiseImage.path);
							advertiseImage.width = size[0];
							advertiseImage.height = size[1];
						}
					}
					handler.obtainMessage(MSG_IMAGE_LOADED).sendToTarget();

					return false;
				}
			}).into(coverView);
		}
	}

	public void setData(BlogInfo data) {
		this.data = data;

		// data.images must have at least one entry; only the first becomes the cover.
		loadPhoto(data.images.get(0));
		playButton.setImageResource(R.drawable.btn_play_vedio);
	}

	private String getVideoPath() {
		try {
			// preferredVideoPaths wins when it is non-empty and not the literal "null" in any
			// case, then videoPaths, else "". The choice is parsed as a JSON array: ["v/a.mp4"]
			// gives "v/a.mp4", which becomes the local file if it exists, else fileServerUrl plus
			// the path. An empty, unparsable or empty-array value returns "".
			String videoUrl = !TextUtils.isEmpty(data.preferredVideoPaths)&&!data.preferredVideoPaths.toLowerCase().equals("null")?data.preferredVideoPaths:!TextUtils.isEmpty(data.videoPaths)&&!data.videoPaths.toLowerCase().equals("null")?data.videoPaths:"";
			JSONArray arr = new JSONArray(videoUrl);
			if (arr.length() > 0) {
				videoUrl = arr.getString(0);

				if (videoUrl.indexOf("http://") == -1 && videoUrl.indexOf("https://") == -1) {
					String localPath = ApiVersions.fileDir + videoUrl;
					if (isInsideFileDir(localPath) && new File(localPath).exists()) {
						videoUrl = localPath;
					} else {
						videoUrl = AppConfig.fileServerUrl + videoUrl;
					}
				}
				return videoUrl;
			}
		} catch (Exception e) {
			Log.exception(e);
		}

		return "";
	}

	public void startVideo() {
		// Any current playback is stopped and the cover restored before the new path is set.
		stopVideo();

		String videoPath = getVideoPath();
		Log.debug("FC_VideoView.playVideo.videoPath:" + videoPath + ";" + videoView.getPlayerState());
		videoView.setVisibility(VISIBLE);

		// The surface is shown and placed on top of the window layers so the video appears over
		// the cover; stopVideo hides both again.
		videoView.getSurfaceView().setVisibility(VISIBLE);
		videoContainer.bringToFront();
		videoView.setZOrderOnTop(true);
		videoView.setZOrderMediaOverlay(true);
		playButton.setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
		try {
			// Exceptions from setting the path or starting are only logged.
			videoView.setVideoPath(videoPath);
			videoView.start();
		} catch (Exception e) {
			Log.exception(e);
		}
	}

	public void stopVideo() {
		Log.debug("FC_VideoView.stopVideo");
		try {
			// Throwable is caught so that a failure to stop still lets the visibility reset below
			// run.
			videoView.stopPlayback();
		} catch (Throwable th) {
			Log.exception(th);
		}
		videoView.setVisibility(GONE);
		videoView.getSurfaceView().setVisibility(GONE);
		coverView.setVisibility(VISIBLE);
		playButton.setVisibility(VISIBLE);
	}
}
