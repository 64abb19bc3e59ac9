/*
 * Records a voice clip by press-and-hold over an image whose path comes in the intent. It then
 * shows a preview where the clip can be replayed with a per-second seek bar, and the image can be
 * shared to Sina or Tencent before both paths go back to the caller. Touch events start and stop
 * the recorder, and its completion callback posts to messageHandler. That handler checks the
 * duration, switches to the preview layout, and moves tempAudioPath into audioPath or deletes it.
 * Playback runs through playHandler, fed by a Timer. The flags recording, recordConfirmed,
 * dataReady and playing are shared by touch handling, both handlers and onResume, and decide which
 * layout shows.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.fenravia.IlbcPlayer;
import com.googlecode.fenravia.IlbcRecorder;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.audio.CancelSendAudioView;
import com.ralreno.oncon.app.im.ui.audio.IlbcAmplitudeView;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.widget.HorizontialListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.FaceListAdapter;
import unnamed.PathUtils;
import unnamed.StringUtils2;

/**
 * 多媒体-分享页面
 *
 */
public class SpeakImageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener {
	public FrameLayout recordButtonLayout;// 拍摄按钮所在的layout
	public TextView recordText;// 拍摄按钮文字
	public CancelSendAudioView cancelSendView;// 取消发送界面
	public IlbcAmplitudeView amplitudeView;// 录制进度界面
	public RelativeLayout speakLayout;// 拍摄界面
	public RelativeLayout photoDetailLayout;// 预览界面
	public ImageView speakImageView;// 拍摄界面上的图片
	public TextView replayText;// 播放
	public ImageView dragView;// 拖拽界面
	public HorizontialListView typeBar;// 滤镜界面
	public ImageView photoImageView;// 预览界面的图片
	public SeekBar previewSeekBar;// 播放进度条
	public ImageView cancelIcon;// 取消按钮
	public ImageView okIcon;// 确认按钮
	public ImageView sinaIcon;// 新浪图标
	public ImageView tencentIcon;// 腾讯图标
	public FrameLayout sinaCircle;// 新浪选中标记
	public FrameLayout tencentCircle;// 腾讯选中标记
	public static final String ONCON_ID_KEY = "oncon_id";// 传递onconid的key
	public EditText shareTextEdit;// 编辑框
	/**
	 * Intent extra read in onCreate for the image path; when it is absent, imagePath keeps its
	 * empty default.
	 */
	public static final String FILE_PATH_KEY = "filePath";
	public static final String TYPE_KEY = "type";
	public File imageFile;// 图片文件
	public GifFaceData faceData;// 取滤镜图跟文字
	public Timer progressTimer;// 进度条定时器
	public String imagePath = "";// 图片路径
	/**
	 * Whole seconds of the last accepted recording: the duration in milliseconds divided by 1000
	 * and truncated, so 4600 ms gives 4. It is also the seek bar maximum.
	 */
	public long recordSeconds = 0;// 录制时间
	/**
	 * Counts down by one per progress tick and is reset to recordSeconds when playback stops or
	 * the countdown runs out.
	 */
	public long remainingSeconds = 0;// 播放剩余时间
	/**
	 * buildFaceList uses each id as both the image and the text resource of one filter entry, so
	 * the list gets twelve entries.
	 */
	public Integer[] filterTextIds = { R.string.filter_thumb_1_text_normal, R.string.filter_thumb_2_text_normal,
			R.string.filter_thumb_3_text_normal, R.string.filter_thumb_4_text_normal,
			R.string.filter_thumb_5_text_normal, R.string.filter_thumb_6_text_normal,
			R.string.filter_thumb_7_text_normal, R.string.filter_thumb_8_text_normal,
			R.string.filter_thumb_9_text_normal, R.string.filter_thumb_10_text_normal,
			R.string.filter_thumb_11_text_normal, R.string.filter_thumb_12_text_normal };// 滤镜名字

	/**
	 * Set when a new press arrives while a recording is still running; the release of that press
	 * then leaves the recorder running.
	 */
	public boolean cancelPending = false;// 录制是否取消
	public boolean recording = false;// 是否录制中
	/**
	 * File the recorder writes to; MSG_PREVIEW_READY either moves it into audioPath or deletes it,
	 * and clears this field either way.
	 */
	public String tempAudioPath = null;// 临时音频地址
	/**
	 * Set only after the file is confirmed to exist; while null, togglePlayback does nothing and
	 * the result extra carries null.
	 */
	public String audioPath = null;// 音频地址
	public TimerTask progressTask;// 进度条定时器
	/**
	 * Filled with the amplitude view's on-screen bounds while recording, then compared with the
	 * vertical drag offset on move and release.
	 */
	public Rect recordRect = new Rect();
	public IlbcRecorder recorder = null;// 录制工具
	/**
	 * When true at release, MSG_PREVIEW_READY deletes the recording instead of keeping it and does
	 * not show the preview.
	 */
	public boolean recordConfirmed;// 松手时是否在取消区域内
	public float pressX;// 点击的x坐标
	public float pressY;// 点击的y坐标
	public int offsetX;// 偏移X
	public int offsetY;// 偏移Y
	public long pressStartTime;// 长按开始时间
	public long pressEndTime;// 长按结束时间
	public boolean sinaShared = false;// 分享到新浪 默认为false
	public boolean tencentShared = false;// 分享到腾讯 默认为false
	public String sinaAtText = "";// 新浪@的人
	public String tencentAtText = "";// 腾讯@的人
	public String shareContent = "";// 默认分享内容
	public String finalContent = "";// 编辑后最终内容
	public final static int REQUEST_AT_FRIENDS = 21;// @好友 requestCode
	public final static int REQUEST_THEME = 22;// 分享主题
	public final static int REQUEST_EDIT_TEXT = 23;// 编辑内容
	public final static int MSG_RECORD_FINISHED = 1;// 录制完毕
	public static final int MSG_PREVIEW_READY = 203;// 显示预览
	public static final int MSG_PROGRESS = 204;// 进度条
	public static final int MSG_HIDE_PROGRESS = 205;// 隐藏进度条
	public static final int MSG_SINA_OAUTH = 9001;// 新浪授权
	public static final int MSG_TENCENT_OAUTH = 9002;// 腾讯授权
	/**
	 * onResume uses this to restore the preview instead of rebuilding the record screen.
	 */
	public boolean dataReady = false;// 资源就绪
	public boolean contentEdited = false;// 编辑过内容
	/**
	 * Static, so one player is shared by every instance of this activity, and stopping it in one
	 * instance affects them all.
	 */
	public static IlbcPlayer player = new IlbcPlayer();
	public RecordCompleteListener recordListener = new RecordCompleteListener();

	public MessageHandler messageHandler = new MessageHandler();// 处理录制与授权消息

	public boolean playing = false;// 是否播放中 默认为false
	public PlayHandler playHandler = new PlayHandler();// 播放时发送消息

	/**
	 * 初始化数据
	 */
	private void initViewState() {
		// imagePath may be empty when no extra was given; the exists and length checks then leave
		// the image view as laid out.
		imageFile = new File(imagePath);// 建立一个File
		if (imageFile.exists() && imageFile.length() > 0) {// 如果图片存在 并且大小大于0
			speakImageView.setImageURI(Uri.fromFile(imageFile));// 设置显示一个URI路径的图片文件
		}
		// A new recorder is made on every call, onResume included, and the amplitude view is bound
		// to that same instance.
		recorder = new IlbcRecorder();
		amplitudeView.setIlbcRecorder(recorder);
		// Captures the edit box's starting text, which becomes the share text whenever the user
		// never edits the content.
		shareContent = shareTextEdit.getText().toString();// 取出编辑框的内容
	}

	/***
	 * 取效果图数据
	 */
	private FaceListAdapter buildFaceList() {
		// Builds one entry per filterTextIds element in array order; the faceData field ends up
		// holding the last entry.
		ArrayList<GifFaceData> list = new ArrayList<GifFaceData>();// 建立一个集合装效果图数据
		for (int i = 0; i < filterTextIds.length; i++) {// 遍历效果集合
			faceData = new GifFaceData();// 建立一个对象
			faceData.image_ResourceID = filterTextIds[i];// 取出资源的id
			faceData.text_ResourceID = filterTextIds[i];// 取出资源的id
			list.add(faceData);// 增加一个取出的数据
		}
		return new FaceListAdapter(this, list);// 建立一个适配器
	}

	private void showCancelHint() {
		recordText.setText(R.string.publisher_record_text_cancel);
	}

	private void showDownHint() {
		recordText.setText(R.string.publisher_record_text_down);
	}

	private void showRecordHint() {
		recordText.setText(R.string.publisher_record_text);
	}

	/**
	 * Clears the drag image and drops the reference, so the next drag has updateDragView create a
	 * fresh one.
	 */
	private void clearDragView() {
		if (dragView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			dragView.setImageDrawable(null);
			dragView = null;
		}
	}

	/**
	 * Created during activity construction, so every case here runs on the main thread and may
	 * touch views directly.
	 */
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECORD_FINISHED: {// 录制完成
				// Durations under 1000 ms become 0 after integer division (800 ms gives 0) and are
				// rejected with a toast, leaving the record screen showing.
				if (recorder != null && recorder.getRecordDuration() / 1000 < 1) {
					amplitudeView.stop();
					recording = false;
					Toast.makeText(SpeakImageActivity.this, getString(R.string.record_time_short), Toast.LENGTH_SHORT)
							.show();
				} else {
					// For example 4600 ms gives 4, which feeds the "4s" label, the countdown and
					// the seek bar maximum.
					recordSeconds = recorder.getRecordDuration() / 1000;
					remainingSeconds = recordSeconds;// 录制时间赋给剩余时间
					previewSeekBar.setMax((int) recordSeconds);
					// The preview step is posted as its own message, carrying the label text in
					// obj.
					Message msgg = Message.obtain();// 取出消息
					msgg.obj = recordSeconds + "s";// 设置内容
					msgg.what = SpeakImageActivity.MSG_PREVIEW_READY;// 设置预览界面
					messageHandler.sendMessage(msgg);// 向主界面发送消息
				}
				break;
			}
			case MSG_PREVIEW_READY: {
				// Set before the cancel check; the cancel branch below clears it again so onResume
				// does not restore a deleted preview.
				dataReady = true;
				if (!recordConfirmed) {// 未取消时显示预览界面
					speakLayout.setVisibility(View.GONE);
					photoDetailLayout.setVisibility(View.VISIBLE);
				}
				replayText.setText((String) msg.obj);
				File file = new File(imagePath);
				if (file.exists() && file.length() > 0) {
					// Decoding failures are swallowed, so a bad image only leaves the preview
					// without a picture.
					try {
						photoImageView.setImageURI(Uri.fromFile(file));
					} catch (Throwable e) {
					}
				}
				// recording is still true for a normal release, so the temp file is handed over
				// here exactly once.
				if (recording) {
					amplitudeView.stop();
					if (recordConfirmed) {// 在取消区域松手则删除录音文件
						audioPath = tempAudioPath;
						tempAudioPath = null;
						if (audioPath != null) {
							File tmpFile = new File(audioPath);
							// A missing file leaves audioPath null and skips the delete.
							if (!tmpFile.exists()) {
								audioPath = null;
							}
							if (audioPath != null) {
								tmpFile.delete();
								audioPath = null;
							}
						}
						recording = false;
						recordConfirmed = false;
						dataReady = false;
					} else {
						audioPath = tempAudioPath;
						tempAudioPath = null;
						// Keeps the path only when the recorder actually produced the file;
						// otherwise playback and the result extra see null.
						if (audioPath != null && !new File(audioPath).exists()) {
							audioPath = null;
						}
						recording = false;
					}
				}
				break;
			}
			case MSG_PROGRESS: {
				int currentProgress = (Integer) msg.obj;
				previewSeekBar.setProgress(currentProgress);
				break;
			}
			case MSG_HIDE_PROGRESS: {
				previewSeekBar.setVisibility(View.GONE);
				break;
			}
			// 处理腾讯和新浪微博授权返回的数据
			case MSG_SINA_OAUTH: // 新浪授权
				// Reached after authorization succeeds; marks Sina selected just as a click does
				// when the platform is already authorized.
				Toast.makeText(SpeakImageActivity.this, getString(R.string.oauth_success), Toast.LENGTH_LONG).show();
				sinaIcon.setImageResource(R.drawable.sina_light);
				sinaCircle.setVisibility(View.VISIBLE);
				sinaShared = true;
				break;
			case MSG_TENCENT_OAUTH: // 腾讯授权
				Toast.makeText(SpeakImageActivity.this, getString(R.string.oauth_success), Toast.LENGTH_LONG).show();
				tencentIcon.setImageResource(R.drawable.tencent_light);
				tencentCircle.setVisibility(View.VISIBLE);
				tencentShared = true;
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Turns the recorder's completion callback into MSG_RECORD_FINISHED, so the duration check and
	 * view changes run on the handler's thread whatever thread calls complete().
	 */
	public class RecordCompleteListener implements IlbcRecorder.OnRecordCompleteListener {

		@Override
		public void complete() {
			messageHandler.sendEmptyMessage(MSG_RECORD_FINISHED);
		}

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Inflates the layout and rebinds every view field. When onResume calls this again, the
		// earlier views are replaced and the screen starts over on the record layout.
		setContentView(R.layout.speak_image);
		recordButtonLayout = (FrameLayout) findViewById(R.id.btnCameraOptBarRecord);
		recordButtonLayout.setOnClickListener(this);
		recordText = (TextView) findViewById(R.id.btnCameraOptBarRecordText);
		typeBar = (HorizontialListView) findViewById(R.id.speak_typeBar);
		speakImageView = (ImageView) findViewById(R.id.speak_image);
		speakLayout = (RelativeLayout) findViewById(R.id.speak_relative);
		photoDetailLayout = (RelativeLayout) findViewById(R.id.photo_detail);
		// The record button has both click and touch listeners; onTouch consumes down, up, cancel
		// and move by returning true.
		recordButtonLayout.setOnTouchListener(this);// 设置按钮监听
		cancelSendView = (CancelSendAudioView) findViewById(R.id.cancel_send_mic);
		amplitudeView = (IlbcAmplitudeView) findViewById(R.id.im_message__mic);
		photoImageView = (ImageView) findViewById(R.id.photo_image);
		replayText = (TextView) findViewById(R.id.replay_icon);
		replayText.setOnClickListener(this);
		previewSeekBar = (SeekBar) findViewById(R.id.preview_seekbar);
		previewSeekBar.setOnSeekBarChangeListener(this);
		cancelIcon = (ImageView) findViewById(R.id.speak_cancel);
		cancelIcon.setOnClickListener(this);
		okIcon = (ImageView) findViewById(R.id.speak_ok);
		okIcon.setOnClickListener(this);
		speakLayout.setVisibility(View.VISIBLE);
		photoDetailLayout.setVisibility(View.GONE);
		// 分享组件
		sinaIcon = (ImageView) findViewById(R.id.share_sina_iv);// 新浪ICON
		tencentIcon = (ImageView) findViewById(R.id.share_tencent_iv);// 腾讯ICON
		sinaCircle = (FrameLayout) findViewById(R.id.circle_right_sina);// 新浪Circle
		tencentCircle = (FrameLayout) findViewById(R.id.circle_right_tencent);// 腾讯Circle
		shareTextEdit = (EditText) findViewById(R.id.share_show_text_et);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only FILE_PATH_KEY is read here.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imagePath = bundle.getString(FILE_PATH_KEY);
		}
		initView();
		initViewState();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnCameraOptBarRecord) {

		} else if (id == R.id.btnCameraOptBarback) {
			finish();
		} else if (id == R.id.replay_icon) {
			// The bar is shown and zeroed on every tap, including the tap that stops playback.
			previewSeekBar.setVisibility(View.VISIBLE);
			previewSeekBar.setProgress(0);
			togglePlayback();
		} else if (id == R.id.speak_cancel) {
			finish();
		} else if (id == R.id.speak_ok) {
			// Share requests are started before the result is set and the activity finishes; their
			// callbacks only show toasts.
			shareToPlatforms();
			Intent intent = new Intent();// 返回图片与音频路径
			intent.putExtra("imagepath", imagePath);
			// Null when no recording was kept.
			intent.putExtra("audiopath", audioPath);
			this.setResult(RESULT_OK, intent);
			finish();
		} else if (id == R.id.share_sina_iv) {// 设置是否分享（新浪）
			// The circle's visibility is the selection state, so tapping a selected platform
			// deselects it.
			if (sinaCircle.getVisibility() == View.VISIBLE) {// 如果新浪图标是可见
				sinaIcon.setImageResource(R.drawable.sina_black);
				sinaCircle.setVisibility(View.GONE);
				sinaShared = false;
			} else {
				// When the platform is not yet authorized, selection waits for the authorization
				// callback, which posts MSG_SINA_OAUTH.
				if (UMShareAPI.get(this).isAuthorize(SpeakImageActivity.this, SHARE_MEDIA.SINA)) {// 判断是否授权
					sinaIcon.setImageResource(R.drawable.sina_light);
					sinaCircle.setVisibility(View.VISIBLE);
					sinaShared = true;
				} else {
					authorizePlatform(SHARE_MEDIA.SINA);
				}
			}
		} else if (id == R.id.share_tencent_iv) {// 设置是否分享（腾讯）
			if (tencentCircle.getVisibility() == View.VISIBLE) {// 如果腾讯图标可见
				tencentIcon.setImageResource(R.drawable.tencent_black);
				tencentCircle.setVisibility(View.GONE);
				tencentShared = false;
			} else {
				if (UMShareAPI.get(this).isAuthorize(SpeakImageActivity.this, SHARE_MEDIA.TENCENT)) {// 判断是否授权
					tencentIcon.setImageResource(R.drawable.tencent_light);
					tencentCircle.setVisibility(View.VISIBLE);
					tencentShared = true;
				} else {
					authorizePlatform(SHARE_MEDIA.TENCENT);
				}
			}
		} else if (id == R.id.share_at_add_ll) {// @好友
			if (!sinaShared && !tencentShared) {// 标记
				Toast.makeText(this, getString(R.string.share_choose_one_playform), Toast.LENGTH_LONG).show();
				return;
			}
		} else if (id == R.id.share_theme_picture_iv) {// 图片主题
			Intent intent = new Intent(this, ShareAddThemeActivity.class);
			startActivityForResult(intent, REQUEST_THEME);
		} else if (id == R.id.share_add_text_iv) {// 编辑分享内容
			if (!sinaShared && !tencentShared) {// 标记
				Toast.makeText(this, getString(R.string.share_choose_one_playform), Toast.LENGTH_LONG).show();
				return;
			}
			// Sum of both platforms' mention lengths, passed as "sum" to the editor; for example 6
			// and 4 characters give 10.
			int numTmp = 0;
			if (sinaAtText != null && !"".equals(sinaAtText)) {
				numTmp += sinaAtText.length();
			}
			if (tencentAtText != null && !"".equals(tencentAtText)) {
				numTmp += tencentAtText.length();
			}
			Intent intent = new Intent(this, ShareEditContentActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("imagepath", imagePath);
			mBundle.putInt("sum", numTmp);
			// shareContent is the text captured at startup, not a later edit.
			mBundle.putString("content", shareContent);

			intent.putExtras(mBundle);
			startActivityForResult(intent, REQUEST_EDIT_TEXT);// 编辑文字
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * 声音播放
	 */
	public class PlayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Message 0 starts audio and message 1 advances the seek bar by one second.
			switch (msg.what) {
			case 0: {
				if (audioPath == null) {// 播放点击的音频
					return;
				}
				playing = true;
				// The completion callback calls stopPlayback, which resets the bar and the
				// countdown.
				player.play(audioPath, new IlbcPlayer.OnPlayCompleteListener() {
					@Override
					public void onComplete() {
						stopPlayback();
					}
				});
				break;
			}
			case 1: {
				// Once the countdown is spent, the timer is cancelled and the countdown reset, so
				// a later tick starts the bar from zero again.
				if (remainingSeconds <= 0) {
					if (progressTimer != null) {
						progressTimer.cancel();
						progressTimer = null;
					}
					if (progressTask != null) {
						progressTask = null;
					}
					previewSeekBar.setProgress(0);
					remainingSeconds = recordSeconds;
				}
				// With recordSeconds 3, remaining 3 gives progress 0, remaining 2 gives 2 and
				// remaining 1 gives 3, and each tick then decrements remaining.
				if (recordSeconds - remainingSeconds == 0) {
					previewSeekBar.setProgress((int) (recordSeconds - remainingSeconds));
				} else {
					previewSeekBar.setProgress((int) (recordSeconds - remainingSeconds + 1));
				}
				remainingSeconds--;
				break;
			}
			}

		}
	};

	/**
	 * Posts one progress tick directly and schedules a Timer with zero delay and a 1000 ms period
	 * that posts more ticks from its own thread. It then posts message 0, so the direct tick is
	 * queued ahead of audio start.
	 */
	public void startPlayback() {
		playHandler.sendEmptyMessage(1);
		progressTask = new TimerTask() {
			@Override
			public void run() {
				playHandler.sendEmptyMessage(1);
			}
		};
		progressTimer = new Timer();
		progressTimer.schedule(progressTask, 0, 1000);
		playHandler.sendEmptyMessage(0);// 点击播放
	}

	public void togglePlayback() {
		// With nothing playing and no audio kept, this does nothing.
		if (isPlaying()) {
			stopPlayback();
		} else if (audioPath != null) {
			startPlayback();
		}
	}

	/**
	 * 分享到选中的平台
	 * 
	 */
	public void shareToPlatforms() {
		// Decodes the image once and reuses the bitmap for each selected platform; imageFile must
		// already be set by initViewState.
		String textSina = "";
		String textTencent = "";
		Uri imgUri = Uri.fromFile(imageFile);// 得到图片地址
		Bitmap imageData = null;// 图片流
		try {
			// On IOException imageData stays null and sharing proceeds with it.
			imageData = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgUri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (sinaShared) {// 如果新浪分享
			// A null here can come from an @-friends result that lacked the key.
			if (sinaAtText == null) {
				sinaAtText = "";
			}
			if (contentEdited) {// 选择编辑过内容
				// Only edited text is limited: while StringUtils2.getTextLength reports over 140,
				// each pass drops the first and last character.
				textSina = sinaAtText + finalContent;
				// 经过编辑后的内容长度依旧超过140个字
				int length = StringUtils2.getTextLength(textSina);
				while (length > 140) {
					textSina = textSina.substring(1, textSina.length() - 1);// 截取字符串
					length = StringUtils2.getTextLength(textSina);
				}
			} else {
				// Unedited text is sent without the length check.
				textSina = sinaAtText + shareContent;
			}
			// Only success gives feedback, a toast; start, cancel and error callbacks do nothing.
			new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(SpeakImageActivity.this, getString(R.string.share_sina_s), Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {

				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {

				}

				@Override
				public void onStart(SHARE_MEDIA platform) {

				}
			}).withText(textSina).withMedia(new UMImage(this, imageData)).share();
		}

		if (tencentShared) {// 如果腾讯分享
			// Same steps as the Sina branch, using the Tencent mention text and platform.
			if (tencentAtText == null) {
				tencentAtText = "";
			}
			if (contentEdited) {// 选择编辑过内容
				textTencent = tencentAtText + finalContent;
				// 经过编辑后的内容长度依旧超过140个字
				int length = StringUtils2.getTextLength(textTencent);
				while (length > 140) {
					textTencent = textTencent.substring(1, textTencent.length() - 1);// 截取字符串
					length = StringUtils2.getTextLength(textTencent);
				}
			} else {
				textTencent = tencentAtText + shareContent;
			}
			new ShareAction(this).setPlatform(SHARE_MEDIA.TENCENT).setCallback(new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(SpeakImageActivity.this, getString(R.string.share_tencent_s), Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {

				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {

				}

				@Override
				public void onStart(SHARE_MEDIA platform) {

				}
			}).withText(textTencent).withMedia(new UMImage(this, imageData)).share();
		}
	}

	public void stopPlayback() {
		// Guarded by playing, so calling it while idle, as onDestroy may, changes nothing.
		// Otherwise it stops the shared player, cancels the timer and resets the bar and
		// countdown.
		if (playing) {
			playing = false;
			remainingSeconds = recordSeconds;
			player.stop();
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			if (progressTask != null) {
				progressTask = null;
			}
			previewSeekBar.setProgress(0);
		}
	}

	/*
	 * 返回时的处理
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are read, and REQUEST_THEME results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			Bundle mBundle = null;
			switch (requestCode) {
			case REQUEST_AT_FRIENDS:
				mBundle = data.getExtras();
				if (mBundle != null) {
					// Either value may come back null; shareToPlatforms replaces null with an
					// empty string before use.
					sinaAtText = mBundle.getString("at_sina");
					tencentAtText = mBundle.getString("at_tencent");
				}
				break;
			case REQUEST_EDIT_TEXT:
				mBundle = data.getExtras();
				if (mBundle != null) {
					finalContent = mBundle.getString("content_finally");
					// From now on shareToPlatforms sends finalContent, length-limited, instead of
					// shareContent.
					contentEdited = true;
					shareTextEdit.setText(finalContent);
				}
				break;
			default:
				break;

			}

		}
	}

	/**
	 * 授权平台
	 *
	 * @param platform
	 */
	public void authorizePlatform(final SHARE_MEDIA platform) {
		// Error and cancel show toasts. Success posts the platform's OAUTH message, so the
		// selection change happens in messageHandler on the main thread.
		mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable t) {
				Toast.makeText(SpeakImageActivity.this, "Authorize fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				if (platform == SHARE_MEDIA.SINA) {
					messageHandler.sendEmptyMessage(MSG_SINA_OAUTH);
				}
				if (platform == SHARE_MEDIA.TENCENT) {
					messageHandler.sendEmptyMessage(MSG_TENCENT_OAUTH);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				Toast.makeText(SpeakImageActivity.this, "Authorize cancel", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart(SHARE_MEDIA media) {

			}
		});
	}

	@Override
	public void onDestroy() {
		// Stops audio and drops pending play and progress messages so no queued tick touches the
		// views after destruction.
		stopPlayback();
		playHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// dataReady is false until a recording reaches the preview step. Until then every resume
		// outside a running recording rebuilds the views and creates a new recorder; on first launch this happens right after
		// onCreate has already done it once.
		if (dataReady) {// 录音是否就绪
			if (!recordConfirmed) {// 是否显示预览界面
				speakLayout.setVisibility(View.GONE);
				photoDetailLayout.setVisibility(View.VISIBLE);
			}
			replayText.setText(recordSeconds + "s");
			File file = new File(imagePath);
			if (file.exists() && file.length() > 0) {
				photoImageView.setImageURI(Uri.fromFile(file));
			}
			// Runs the same audio hand-over as MSG_PREVIEW_READY when recording is still set on
			// resume; here the cancel branch leaves dataReady set.
			if (recording) {
				amplitudeView.stop();
				if (recordConfirmed) {
					audioPath = tempAudioPath;
					tempAudioPath = null;
					if (audioPath != null) {
						File tmpFile = new File(audioPath);
						if (!tmpFile.exists()) {
							audioPath = null;
						}
						if (audioPath != null) {
							tmpFile.delete();
						}
					}
					recording = false;
					recordConfirmed = false;
				} else {
					audioPath = tempAudioPath;
					tempAudioPath = null;
					if (audioPath != null && !new File(audioPath).exists()) {
						audioPath = null;
					}
					recording = false;
				}
			}
		} else if (!recording) {
			initView();
			initViewState();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Handles only the record button; other views get false so their events pass on.
		if (v.getId() == R.id.btnCameraOptBarRecord) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				recordButtonLayout.setBackgroundResource(R.drawable.publisher_record_text_layout_pressed);
				// Every press resets the cancel state and drag offsets before checking whether a
				// recording is already running.
				recordConfirmed = false;
				pressX = event.getX();
				pressY = event.getY();
				offsetX = 0;
				offsetY = 0;
				showDownHint();
				pressStartTime = System.currentTimeMillis();
				if (recording == false) {
					cancelPending = false;
					recording = true;
					amplitudeView.start();
					// Temp file named after the current time in milliseconds under the audio
					// directory, with parent directories created on first use.
					tempAudioPath = PathUtils.getAudioDir() + System.currentTimeMillis() + ".caf";
					File savePathDir = new File(tempAudioPath).getParentFile();
					if (!savePathDir.exists()) {
						savePathDir.mkdirs();
					}
					try {
						recorder.setSavePath(tempAudioPath);
						recorder.setOnRecordCompleteListener(recordListener);
						recorder.startRecord();
					} catch (Exception e) {
						recording = false;
						amplitudeView.stop();
						toastToMessage(R.string.im_mic_inuse);
						Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
					}
				} else {
					cancelPending = true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				try {
					recordButtonLayout.setBackgroundResource(R.drawable.publisher_opt_bar_bg_normal);
					pressEndTime = System.currentTimeMillis();
					// Bounds are refreshed only while recording; otherwise the previous values, or
					// the empty initial rect, are used.
					if (recording) {
						amplitudeView.getGlobalVisibleRect(recordRect);
					}
					// offsetY is 0 when no move event came after the press, so such a release
					// counts as inside the zone only when 0 lies between the rect's top and
					// bottom.
					if (offsetY <= recordRect.bottom && offsetY >= recordRect.top) {
						recordConfirmed = true;
					} else {
						recordConfirmed = false;
					}
					clearDragView();
					cancelSendView.setVisibility(View.GONE);
					// stopRecord ends the recording started on press, and when the recorder
					// reports completion, RecordCompleteListener posts MSG_RECORD_FINISHED. A
					// press that only set cancelPending leaves the running recording alone.
					if (recording && !cancelPending) {
						try {
							recorder.stopRecord();
						} catch (Exception e) {
							recording = false;
							amplitudeView.stop();
						}
					}

					showRecordHint();
				} catch (Throwable t) {
					Toast.makeText(this, getString(R.string.inner_error), Toast.LENGTH_LONG).show();
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				recordButtonLayout.setBackgroundResource(R.drawable.publisher_record_text_layout_pressed);
				if (recording) {
					amplitudeView.getGlobalVisibleRect(recordRect);
				}

				// Raw screen coordinates minus the press position taken in view coordinates.
				offsetX = (int) (event.getRawX() - pressX);
				offsetY = (int) (event.getRawY() - pressY);
				if (recording) {
					updateDragView(offsetX, offsetY);
				}
				break;
			}
			default:
				return false;
			}

			return true;
		}
		return false;
	}

	private void updateDragView(float cursorX, float cursorY) {
		// The first move only creates the drag image. Later moves apply the same offsetY test as
		// release: inside the zone, the cancel view replaces the amplitude view and the cancel
		// hint shows, otherwise the normal state returns.
		if (dragView == null) {
			dragView = new ImageView(this);
			dragView.setImageResource(R.drawable.record_drag_bg);
		} else {
			if (offsetY <= recordRect.bottom && offsetY >= recordRect.top) {
				dragView.setImageResource(R.drawable.record_drag_delbg);
				amplitudeView.setVisibility(View.GONE);
				cancelSendView.setVisibility(View.VISIBLE);
				showCancelHint();
			} else {
				dragView.setImageResource(R.drawable.record_drag_bg);
				amplitudeView.setVisibility(View.VISIBLE);
				cancelSendView.setVisibility(View.GONE);
				showDownHint();
			}
		}
	}
}
