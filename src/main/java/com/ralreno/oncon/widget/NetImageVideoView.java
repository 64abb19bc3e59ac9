/*
 * Shows one image or video in a viewer screen, copying a remote source into the cache directory
 * before showing it. The order of calls is bindMedia, then loadMedia, then optionally
 * releaseMedia. bindMedia records the source and type, works out localPath and wires the touch
 * listeners. loadImage and loadVideo either find a non-empty file at localPath or download one
 * asynchronously. Each outcome is posted as a message to MessageHandler, which decodes a
 * downsampled bitmap, starts playback or shows a failure toast. A long press on an image opens a
 * popup that saves the file or scans it for a QR code, and the host context must be an
 * ImageVideoShowActivity.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.Result;
import com.linj.video.view.VideoPlayerContainer;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageVideoShowActivity;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;

import unnamed.ActionPopup;
import unnamed.AppConfig;
import unnamed.BitmapHelper;
import unnamed.FileTransfer;
import unnamed.MediaUtil;
import unnamed.PathUtils;
import unnamed.PhotoAttacher;
import unnamed.QrCodeEncoder;
import unnamed.QrcodeResultHandler;

public class NetImageVideoView extends AbsoluteLayout {
	
	/**
	 * These are the message codes handled in MessageHandler.handleMessage; the load methods and
	 * their download callbacks post them.
	 */
	public static final int MSG_IMAGE_READY = 1;
	public static final int MSG_DOWNLOAD_FAILED = 2;
	public static final int MSG_VIDEO_READY = 3;
	public static final int MSG_OPEN_FAILED = 6;
	@BindView(R.id.imageV)
	public PhotoView imageV;
	@BindView(R.id.videoV)
	public VideoPlayerContainer videoV;
	@BindView(R.id.progress)
	public LinearLayout progressL;
	@BindView(R.id.videoLayout)
	public LinearLayout videoL;

	/**
	 * The source exactly as passed to bindMedia; any source whose lowercase form contains "http"
	 * is treated as remote.
	 */
	public String sourceUrl;
	public String mediaType;
	/**
	 * The file actually read: the cache path plus a guessed file name for remote sources,
	 * otherwise the source path itself.
	 */
	public String localPath;

	/**
	 * The decoded image shown in imageV; while it is non-null and not recycled, loadImage and
	 * loadVideo return at once.
	 */
	public Bitmap bitmap = null;
	/**
	 * Built during field initialisation, so it is tied to the looper of the thread that constructs
	 * the view.
	 */
	public MessageHandler messageHandler = new MessageHandler();
	/**
	 * Set by the QR decode popup action; hasQrCode records whether that decode found anything.
	 */
	public Result qrResult;
	public boolean hasQrCode;
	public QrCodeEncoder fileHelper;
	public ActionPopup popupMenu;
	
	/**
	 * handler is created only when a video is bound; hideTask is the pending auto-hide runnable,
	 * or null when none is queued.
	 */
	public Handler handler;
	public Runnable hideTask;
	
	public NetImageVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public NetImageVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public NetImageVideoView(Context context) {
		super(context);
		initView();
	}
	
	public void bindMedia(String path, String type) {
		sourceUrl = path;
		Log.d("ppath", sourceUrl);
		mediaType = type;

		String lower = sourceUrl.toLowerCase();
		if (lower.contains("http")) {
			localPath = PathUtils.getCachePath();
		} else {
			localPath = sourceUrl;
		}

		if ("image".equalsIgnoreCase(mediaType)) {
			//image 图片的处理
			if (lower.contains("http")) {
				String filename = URLUtil.guessFileName(sourceUrl, null, "image/*");
				localPath = localPath + filename;
			}
			// Only the child for the bound media type is made visible.
			imageV.setVisibility(View.VISIBLE);
			//长按监听
			imageV.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					Toast.makeText(getContext(),"当前图片的地址为:"+localPath,0).show();
					showPopupMenu();
					return true;
				}
			});
			//点击监听
			imageV.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					((ImageVideoShowActivity) getContext()).finish();
				}
			});

		} else if ("video".equalsIgnoreCase(mediaType)) {
			//视频的处理
			if (lower.contains("http")) {
				String filename = URLUtil.guessFileName(sourceUrl, null, "video/*");
				localPath = localPath + filename;
			}
			videoL.setVisibility(View.VISIBLE);
			// The handler is created here, so toggleVideoControls only works after a video has
			// been bound.
			handler = new Handler();
			videoV.videoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleVideoControls();
				}
			});
		}
	}

	/**
	 * Showing the controls queues a hide 3000 ms later. Hiding them by hand cancels any queued
	 * hide, so no stale runnable can fire afterwards.
	 */
	private void toggleVideoControls() {
		if(videoV.controlLayout.getVisibility() == View.GONE) {
			videoV.controlLayout.setVisibility(View.VISIBLE);
			hideTask = new Runnable() {

				@Override
				public void run() {
					videoV.controlLayout.setVisibility(View.GONE);
					hideTask = null;
				}
			};
			handler.postDelayed(hideTask, 3000);
		} else {
			if(hideTask != null) {
				handler.removeCallbacks(hideTask);
			}
			videoV.controlLayout.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// The layout must be inflated before ButterKnife.bind, or the required child ids would not
		// be found.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_net_imagevideo, this);
		ButterKnife.bind(this);
		fileHelper = new QrCodeEncoder();
	}
	
	/**
	 * Builds a fresh popup with two actions, save and decode QR. Each action clears popupMenu once
	 * it has run.
	 */
	private void showPopupMenu() {
		popupMenu = new ActionPopup((ImageVideoShowActivity) getContext());
		popupMenu.addAction(R.string.save_qrcode, new OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaUtil.saveImageFile((ImageVideoShowActivity) getContext(), localPath);
				popupMenu = null;
			}
		}, false);
		popupMenu.addAction(R.string.decode_pic_qrcode, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap bp = null;
				// getSizeLevel returns only 0, 2 or 4, so the switch covers every case. A sample
				// size of 0 decodes at full size, while 4 turns a 1000x800 image into 250x200.
				int level = getSizeLevel(localPath);
				switch (level) {
				case 0:
					bp = BitmapFactory.decodeFile(localPath,createOptions(0));
					break;
				case 2:
					bp = BitmapFactory.decodeFile(localPath,createOptions(2));
					break;
				case 4:
					bp = BitmapFactory.decodeFile(localPath,createOptions(4));
					break;
				}
				// A null result means no QR code was found in the decoded bitmap.
				qrResult = BitmapHelper.prepareBitmap(bp);
				if (qrResult != null) {
					hasQrCode = true;
					Toast.makeText(getContext(), "当前图片含有二维码!", Toast.LENGTH_SHORT).show();
					QrcodeResultHandler qh = new QrcodeResultHandler((ImageVideoShowActivity) getContext());
					qh.handleScanWithAppId(qrResult, true, AppConfig.APP_ID);
				} else {
					hasQrCode = false;
					Toast.makeText(getContext(), "当前图片不含有二维码!", Toast.LENGTH_SHORT).show();
				}
				
				popupMenu = null;
			}
		}, false);
		popupMenu.showAtLocation((View) ((ImageVideoShowActivity) getContext()).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Any exception raised while hiding the spinner is logged and swallowed.
	 */
	private void hideProgress() {
		try {
			progressL.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);;
		}
	}
	
	/**
	 * A type other than image or video loads nothing.
	 */
	public void loadMedia() {
		if ("image".equalsIgnoreCase(mediaType)) {
			// 加载图片
			loadImage();
		} else if ("video".equalsIgnoreCase(mediaType)) {
			// 加载视频
			loadVideo();
		}
	}
	
	/**
	 * A cached non-empty file skips the download. A source containing neither "http" nor "storage"
	 * posts no message at all.
	 */
	public void loadImage() {
		// 如果已加载，则忽略
		if (bitmap != null && !bitmap.isRecycled()) {
			return;
		}
		String lower = sourceUrl.toLowerCase();
		if(lower.contains("http")){
			//从网络加载
			File file = new File(localPath);
			if (file.exists() && file.length() > 0) {
				messageHandler.sendEmptyMessage(MSG_IMAGE_READY);
				return;
			} else {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
			}
			FileTransfer ft = new FileTransfer();
			// The spinner is shown before the download starts and is hidden again when
			// MessageHandler handles the result.
			progressL.setVisibility(View.VISIBLE);
			// The callback only posts a message, so all view updates happen on messageHandler's
			// thread.
			ft.downloadFileAsync(sourceUrl, localPath, new FileTransfer.DownloadFinishListener() {
				@Override
				public void onDownloadFinish(boolean isSuccess, String msg) {
					if(isSuccess) {
						messageHandler.sendEmptyMessage(MSG_IMAGE_READY);
					} else {
						messageHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
					}
				}
			});
		} else if(lower.contains("storage")){
			//从本地加载
			File file = new File(localPath);
			Log.d("ffile", file.exists() + "        " + file.length());
			if (file.exists() && file.length() > 0) {
				messageHandler.sendEmptyMessage(MSG_IMAGE_READY);
				return;
			} else {
				messageHandler.sendEmptyMessage(MSG_OPEN_FAILED);
			}
		}
	}
	
	/**
	 * Follows the same flow as loadImage, but signals MSG_VIDEO_READY instead.
	 */
	public void loadVideo() {
		Log.d("ppath", localPath);
		if (bitmap != null && !bitmap.isRecycled()) {
			return;
		}
		//视频两种加载 一:从网络加载
		//从标准url 从网络加载
		String lower = sourceUrl.toLowerCase();
		if (lower.contains("http")) {
			File file = new File(localPath);
			if (file.exists() && file.length() > 0) {
				messageHandler.sendEmptyMessage(MSG_VIDEO_READY);
			} else {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				FileTransfer ft = new FileTransfer();
				progressL.setVisibility(View.VISIBLE);
				ft.downloadFileAsync(sourceUrl, localPath, new FileTransfer.DownloadFinishListener() {
					@Override
					public void onDownloadFinish(boolean isSuccess, String msg) {
						if (isSuccess) {
							messageHandler.sendEmptyMessage(MSG_VIDEO_READY);
						} else {
							messageHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
						}
					}
				});
			}
		} else if (lower.contains("storage")){
			//从本地加载
			File file = new File(localPath);
			Log.d("ffile", file.exists() + "        " + file.length());
			if (file.exists() && file.length() > 0) {
				messageHandler.sendEmptyMessage(MSG_VIDEO_READY);
			} else {
				messageHandler.sendEmptyMessage(MSG_OPEN_FAILED);
			}
		}
	}

	public void playVideo() {
		try {
			progressL.setVisibility(View.GONE);
			// When playback ends, the player stays visible and is marked completed.
			videoV.play(localPath, new VideoPlayerContainer.OnCompletionListener() {
				@Override
				public void onCompletion() {
					videoV.setVisibility(View.VISIBLE);
					videoV.completed = true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only images release anything here; for video this method does nothing.
	 */
	public void releaseMedia() {
		if ("image".equalsIgnoreCase(mediaType)) {
			// 释放图片
			recycleBitmap();
		} else if ("video".equalsIgnoreCase(mediaType)) {
		}
	}
	
	/**
	 * The field still points at the recycled bitmap, and the isRecycled checks treat that as not
	 * loaded.
	 */
	public void recycleBitmap() {
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on the looper of the thread that created messageHandler. Every case except an unknown
	 * code ends with the spinner hidden.
	 */
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_IMAGE_READY:
				// 更新Bitmap
				if (imageV != null) {
					// Any previous bitmap is recycled before it is replaced, so the old pixels are
					// freed.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();
					}

					try {
						// The first pass reads only the dimensions. The sample size is then chosen
						// against a limit of 4 << 20 = 4,194,304, and the second pass decodes the
						// image with that sample size.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(localPath, options);
						options.inSampleSize = MediaUtil.roundSampleSize(options, -1, 4 << 20);
						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeFile(localPath, options);
					} catch (Throwable e) {
						bitmap = null;
						e.printStackTrace();

					}
					imageV.setImageBitmap(bitmap);
					hideProgress();
					imageV.invalidate();
				}
				break;
			case MSG_VIDEO_READY:
				if (videoV != null) {
					playVideo();
					videoV.invalidate();
				}
				break;
			case MSG_DOWNLOAD_FAILED:
				((BaseActivity) getContext()).toastToMessage(R.string.moreapp_download_fail);
				progressL.setVisibility(View.GONE);
				;
				break;
			case MSG_OPEN_FAILED:
				((BaseActivity) getContext()).toastToMessage(R.string.moreapp_open_fail);
				progressL.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * The scale is passed straight through as inSampleSize.
	 */
	private BitmapFactory.Options createOptions(int scale) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return options;
	}

	/**
	 * Reads the dimensions without decoding pixels. If both sides are under 150 the level is 0; if
	 * both lie in [150, 700) it is 2; otherwise it is 4. So 100x400 gives 4. An unreadable file
	 * reports -1 for both sides and gives 0.
	 */
	private int getSizeLevel(String localPath2) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath2, options);
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		Log.d(AppConfig.LOG_TAG, "outHeight --- " + outHeight + ", outWidth --- " + outWidth);
		int level = 4;
		if (outHeight < 150 && outWidth < 150) {
			level = 0;
			return level;
		} else if (outHeight >= 150 && outHeight < 700 && outWidth >= 150 && outWidth < 700) {
			level = 2;
			return level;
		} else {
			return level;
		}

	}

}
