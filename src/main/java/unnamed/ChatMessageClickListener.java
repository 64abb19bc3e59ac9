/*
 * Routes a tap on a chat message view to the action that fits the message's content type: opening
 * a viewer activity, starting a call, playing audio or video, or building a signed web URL.
 * onClick reads the row position from the view's tag and looks the message up in the messages
 * list. It then switches on contentType. Video that is not on disk is downloaded through Fastdfs,
 * and its spinner is driven by posting codes to VideoHandler. Audio playback goes through the
 * adapter's audioPlayerView field, so a new tap can stop the player that was last used.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.SnapImageShowActivity;
import com.ralreno.oncon.activity.VideoViewActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.IMMessageRecordActivity;
import com.ralreno.oncon.app.im.ui.ImageBatchShowActivity;
import com.ralreno.oncon.app.im.ui.TalkPicImageShowActivity;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.app.loc.LocQryActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.MsgVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChatMessageClickListener implements View.OnClickListener {

	/**
	 * Created with the field, so it is bound to the Looper of the thread that builds the listener.
	 * The download callback posts through it so that spinner and toast changes run on that thread.
	 */
	public VideoHandler handler = new VideoHandler();
	/**
	 * Message codes for VideoHandler. Start and stop carry the MsgVideoView in obj; the error code
	 * is sent empty.
	 */
	public static final int MSG_START_LOADING = 0;
	public static final int MSG_STOP_LOADING = 1;
	public static final int MSG_DOWNLOAD_ERROR = 2;

	/**
	 * Indexed by the position tag on each clicked view. The list must stay in step with the views,
	 * or get() throws or returns the wrong message.
	 */
	public List<SIXmppMessage> messages;
	public Context context;
	/**
	 * Besides opening messages, its audioPlayerView field records the audio view tapped last and
	 * is read and replaced by playAudio.
	 */
	public MessageListAdapter chatAdapter;
	public CallDialer chatCallback;
	public String nickName;
	public String onconId;
	/**
	 * Null until the first public-account name card tap, when getNameCardSender creates it.
	 */
	public PublicAccountManager nameCardSender;//公众号名片

	public ChatMessageClickListener(Context context, List<SIXmppMessage> messages, MessageListAdapter chatAdapter,
									CallDialer chatCallback, String nickName, String onconId) {
		this.context = context;
		this.messages = messages;
		this.chatAdapter = chatAdapter;
		this.chatCallback = chatCallback;
		this.nickName = nickName;
		this.onconId = onconId;
	}

	/**
	 * Static accessors for the anonymous callbacks and VideoHandler, which pass
	 * ChatMessageClickListener.this.
	 */
	public static String getOnconId(ChatMessageClickListener listener) {
		return listener.onconId;
	}

	public static Context getContext(ChatMessageClickListener listener) {
		return listener.context;
	}

	public static MessageListAdapter getAdapter(ChatMessageClickListener listener) {
		return listener.chatAdapter;
	}

	@Override
	public void onClick(View view) {
		// The tag must hold an Integer; unboxing a missing tag throws NullPointerException.
		int position = (Integer) view.getTag(R.id.tag_position);
        SIXmppMessage message = messages.get(position);
		switch (message.contentType) {
			case TYPE_IMAGE:
				// The image viewer gets the conversation id and message id rather than a file
				// path.
				Intent intent = new Intent(context, ImageBatchShowActivity.class);
				intent.putExtra("onconId", onconId);
				intent.putExtra("msgId", message.id);
				context.startActivity(intent);
				break;
			case TYPE_VIDEO:
				// Order of preference: a stored video path, then a download by remote file id,
				// else a toast. playVideo also falls back to downloading when the stored path no
				// longer exists.
				if (!StringUtils2.isEmpty(message.videoPath)) {
					playVideo(message.videoPath, view, message);
				} else if (!StringUtils2.isEmpty(message.videoFileId)) {
					downloadVideo(view, message);
				} else {
					((BaseActivity) context).toastToMessage(R.string.no_camera_resource);
				}
				break;
			case TYPE_AUDIO:
				playAudio(message, view);
				break;
			case TYPE_TALK_PIC: {
				Intent intent2 = new Intent(context,
						TalkPicImageShowActivity.class);
				intent2.putExtra("filepath", message.imagePath);
				intent2.putExtra("fileid", message.imageFileId);
				intent2.putExtra("audioid", message.audioPath);
				context.startActivity(intent2);
				break;
			}
			case TYPE_SNAP_PIC:
				// Opens only when the image is already on disk. The times list is [0, snapTime],
				// and the result comes back to the hosting Activity under request code 10100 with
				// the row position.
				if (FileUtils.fileExists(message.imagePath)) {
					Intent intent2 = new Intent(context,
							SnapImageShowActivity.class);
					ArrayList<Integer> times = new ArrayList<Integer>();
					times.add(0);
					times.add(message.snapTime);
					intent2.putIntegerArrayListExtra("times", times);
					intent2.putExtra("filepath",
							message.imagePath);
					intent2.putExtra("fileid", message.imageFileId);
					intent2.putExtra("sendmessage", message.sourceType.ordinal());
					intent2.putExtra("position", position);
					((Activity)context).startActivityForResult(intent2, 10100);
				}
				break;
			case TYPE_LOC:
				String[] loc = ChatMessageUtils.parseLocation(message.textContent);
				// From the extras below, index 0 is the name, 1 the longitude, 2 the latitude and
				// 3 the address. The first three must be non-null.
				if (loc != null && loc[0] != null && loc[1] != null && loc[2] != null) {
					// Both branches build the same extras; AppConfig.LOCATION_TYPE only picks the
					// target activity. Coordinates are added only for that one map type.
					if (TextUtils.equals(AppConfig.LOCATION_TYPE, AppConfig.LOCATION_TYPE_LOC_QRY)) {
						Intent intent2 = new Intent(context,
								LocQryActivity.class);
						intent2.putExtra("MSG", message);
						if (LocationService.mapType.equals("MAP_TYPE_BAIDU")) {
							intent2.putExtra("LONGITUDE", loc[1]);
							intent2.putExtra("LATITUDE", loc[2]);
							intent2.putExtra("NAME", loc[0]);
							intent2.putExtra("ADDRESS", loc[3]);
						}
						context.startActivity(intent2);
					} else {
						Intent intent2 = new Intent(context,
								LocationQueryActivity.class);
						intent2.putExtra("MSG", message);
						if (LocationService.mapType.equals("MAP_TYPE_BAIDU")) {
							intent2.putExtra("LONGITUDE", loc[1]);
							intent2.putExtra("LATITUDE", loc[2]);
							intent2.putExtra("NAME", loc[0]);
                            intent2.putExtra("ADDRESS", loc[3]);
						}
						context.startActivity(intent2);
					}
				}
				break;
            case TYPE_FILE:
            case TYPE_108:
                // The local path, remote id (as "url") and display name go to the file viewer; any
                // exception is printed and the tap does nothing.
                try {
                    Intent intentFile = new Intent(context, FileShowActivity.class);
                    intentFile.putExtra("path", message.imagePath);
                    intentFile.putExtra("url", message.imageFileId);
                    intentFile.putExtra("name", message.imageName);
                    context.startActivity(intentFile);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
			case TYPE_TEXT:
				// Plain text acts only when it equals one of the two call placeholders, which
				// opens the voice/video chooser.
				if (ChatMessageUtils.INPUT_CALL_VOICE.equals(message.textContent)
						|| ChatMessageUtils.INPUT_CALL_VIDEO
								.equals(message.textContent)) {
					chatCallback.showCallChooser(nickName, onconId);
				}
				break;
			case TYPE_HTML_TEXT_2: {
				//for weex
				HashMap<String,String> extMap = OnconIMMessage.parseExtMsg(message.textContent);
				// A non-empty weexurl2 field is Base64-encoded JSON. The first link in its openUrl
				// HTML becomes the page to open, and andAppId picks the two-argument overload. Any
				// decode or JSON error shows parameter_error. The break inside this block means
				// the legacy path below runs only when weexurl2 is absent or empty.
				if (extMap.containsKey("weexurl2") && !TextUtils.isEmpty(extMap.get("weexurl2"))) {
					//取值顺序为 openUrl 和 andAppId
					try {
						byte[] decode = Base64.decode(extMap.get("weexurl2").getBytes(), Base64.DEFAULT);
						String json = new String(decode);
						JSONObject obj = new JSONObject(json);
						String action = "";
						if (obj.has("openUrl") && !TextUtils.isEmpty(obj.getString("openUrl"))) {
							int length = obj.getString("openUrl").length();
							URLSpan[] urlSpans = HtmlUtils.fromHtml(obj.getString("openUrl")).getSpans(0, length, URLSpan.class);
							if (urlSpans != null && urlSpans.length > 0) {  //获取weex地址
								action = urlSpans[0].getURL();
							} else {
								action = "";
							}
						}
						if (obj.has("andAppId") && !TextUtils.isEmpty(obj.getString("andAppId"))) {
							action = TextUtils.isEmpty(action) ? "" : action;
							WeexSDK.getInstance().openWeexActivity(action, obj.getString("andAppId"));
						} else {
							WeexSDK.getInstance().openWeexActivity(action);
						}
					} catch (Exception e) {
						((BaseActivity) context).toastToMessage(R.string.parameter_error);
					}
					break;
				}
				//js特制消息
				String msgJS = message.textContent.replaceAll(
						"m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "");
				String[] params = msgJS.split("\\|\\|\\|");
				String js_token = params[0].split("=", -1)[1];
				String js_html = "";
				String js_urlWithOutParams = "";
				String[] jsInfo = null;
				// 按参数个数取 weexurl、eipurl 或 mobilehtml
				if (params.length > 4) {
					jsInfo = params[4].replaceAll("weexurl=",
							"").split("\\|\\|\\|");
				} else if (params.length > 3) {
					jsInfo = params[3].replaceAll("eipurl=",
							"").split("\\|\\|\\|");
				} else if (params.length > 2) {
					jsInfo = params[1].replaceAll("mobilehtml=",
							"").split("\\|\\|\\|");
				}
				if (jsInfo != null) {
					// A bad Base64 payload becomes empty HTML instead of aborting the tap.
					try {
						js_html = new String(Base64.decode(
								jsInfo[0].getBytes(), Base64.DEFAULT));
					} catch (Exception e) {
						js_html = "";
					}
				}
				int length = js_html.length();
				URLSpan[] urlSpans = HtmlUtils.fromHtml(js_html).getSpans(0, length, URLSpan.class);
				if (urlSpans != null && urlSpans.length > 0) {  //获取h5地址
					js_urlWithOutParams = urlSpans[0].getURL();
				}

				// The token is built from the message's seed, the bound phone number and the
				// password in "{MD5}"-prefixed form. A stored password that already starts with
				// {md5}, in any case, is used as is. Otherwise it is hashed and prefixed, so both
				// storage forms feed buildToken the same shape.
				String seed = js_token;
				String userId = AccountData.getInstance()
						.getBindphonenumber();
				String password = AccountData.getInstance().getPassword();
				String key = null;
				if (password.toLowerCase().startsWith("{md5}")) {
					key = HashUtils.encode(CryptoUtils.buildToken(seed, userId,
							password, AppConfig.H5_TOKEN_KEY));
				} else {
					key = HashUtils.encode(CryptoUtils.buildToken(seed, userId,
							"{MD5}" + CryptoUtils.md5(password),
							AppConfig.H5_TOKEN_KEY));
				}

				Intent intent_h5 = new Intent(context,
						WebViewActivity.class);
				// The key is appended only for server URLs that lack the marker substring; other
				// URLs open unchanged.
				if( js_urlWithOutParams.indexOf("abcaf40ec8441ce3") >= 0 || !AppConfig.isServerUrl(js_urlWithOutParams) ) {
					intent_h5.putExtra("url", js_urlWithOutParams);
				} else {
					intent_h5.putExtra("url", js_urlWithOutParams
							+ key);
				}

					// share_content is the message HTML with its tags stripped.
					intent_h5.putExtra("share_content", HtmlUtils
							.stripHtml(js_html));
					context.startActivity(intent_h5);
				break;
			}
			case TYPE_HTML_TEXT_GENERAL: {
				//拼装URL
				String generalJSMsg = message.textContent;
				//去掉多余部分，仅保留必要字段
				generalJSMsg = generalJSMsg.replaceAll(
						"m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=26\\|\\|\\|", "");
				String generalMinaUrl = null;
				String js_key = null;
				String[] params = generalJSMsg.split("\\|\\|\\|");
				if (params.length > 0) {
					String[] jsInfo = params[0].replaceAll("mhtml=", "").split("\\|\\|\\|");
					generalJSMsg = new String(Base64.decode(jsInfo[0].getBytes(), Base64.DEFAULT));
				}

				if (params.length > 2) {
					js_key = params[2].replaceAll("key=", "");
				}

				// The first link in the decoded HTML is the page URL. With no link, generalMinaUrl
				// stays null.
				int length = generalJSMsg.length();
				URLSpan[] urlSpans = HtmlUtils.fromHtml(generalJSMsg).getSpans(0, length, URLSpan.class);
				if (urlSpans != null && urlSpans.length > 0) {  //获取h5地址
					generalMinaUrl = urlSpans[0].getURL();
				}

				// Without a key the page opens as is, with share text. With a key, "userId,compId"
				// is encrypted with it and encoded into a session token. For phone "138" and
				// company "c1" the plaintext is "138,c1". An empty or null result shows
				// msg_format_error and returns without opening anything.
				if (TextUtils.isEmpty(js_key)) {
					Intent intent_h5 = new Intent(context, WebViewActivity.class);
					intent_h5.putExtra("url", generalMinaUrl);
					intent_h5.putExtra("share_content", HtmlUtils.stripHtml(generalJSMsg));
					context.startActivity(intent_h5);
				} else {
					String token = "";
					String userId = AccountData.getInstance().getBindphonenumber();
					String compId = MyApplication.getApplicationInstance().settingsStore.getCompanyId();
					compId = StringUtils2.normalize(compId);

					byte[] result = CryptoUtils.encrypt(userId.concat(",").concat(compId), js_key);
					if (result != null && result.length > 0) {
						token = HashUtils.encode(result);
					} else {
						Toast.makeText(context, context.getString(R.string.msg_format_error), Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent_h5 = new Intent(context,
							WebViewActivity.class);
					// Both placeholder spellings are replaced by the token. A URL with neither
					// opens unchanged and the token goes unused.
					if (generalMinaUrl.contains("${sessinfo}")) {
						generalMinaUrl = generalMinaUrl.replace("${sessinfo}", token);
					}
					if (generalMinaUrl.contains("$$sessinfo$$")) {
						generalMinaUrl = generalMinaUrl.replace("$$sessinfo$$", token);
					}

					intent_h5.putExtra("url", generalMinaUrl);
					context.startActivity(intent_h5);
				}
			}
			break;
			case TYPE_PUBLICACCOUNT_NAMECARD :
				// A card without pubaccount_id opens the detail page with an empty id.
				HashMap<String, String> extMap = ChatMessageUtils.parseExtendParams(message.textContent);
				String accountId = "";
                if (extMap.containsKey("pubaccount_id")) {
                    accountId = extMap.get("pubaccount_id");
                }
                getNameCardSender().openAccountDetail(accountId);
				break;
			case TYPE_SIP_CALL :
				SipCallInfo callInfo = new SipCallInfo();
				callInfo.parse(message.textContent);
				// Only a parsed VIDEO call type redials as video; every other value redials as
				// voice.
				if (SipCallInfo.CallType.VIDEO == callInfo.callType) {
					chatCallback.startCall(nickName, onconId, CallMode.CallType.VIDEO);
				} else {
					chatCallback.startCall(nickName, onconId, CallMode.CallType.VOICE);
				}
				break;
			case TYPE_INVOKE_OFFLINE_WEBAPP:
				// Reuses the intent variable declared in the TYPE_IMAGE case, since all cases
				// share the switch's scope. The app id, path and title come from the extension
				// fields, and the app record is looked up by that id.
				intent = new Intent(context, WebAppActivity.class);
				// 获取报文中的appid1字段，即目标app的id
                HashMap<String,String> property = OnconIMMessage.parseExtMsg(message.textContent);
				String appId = property.get("appid1");
				// 从报文中获取path字段
				String path = property.get("path");
                String title = property.get("content");
				// 获取符合条件的app信息
				AppController appController = new AppController(context);
				PersonAppData app = appController.getMyAppHelper().findApp(appId);
                // 添加app标题
                intent.putExtra("title", title);
				// 拼装传入app的intent
				intent.putExtra("appid", appId);
				intent.putExtra("app", app);
				intent.putExtra("path", path);
				context.startActivity(intent);
				break;
			case TYPE_LUCKY_PACKET_SEND:
				// The packet is built from the message, then checked and opened by the same
				// manager.
				LuckyPacketManager manager = new LuckyPacketManager(context);
				manager.checkAndOpenPacket(manager.fromChatMessage(message));
				break;
			case TYPE_WEBPAGE:
            case TYPE_WEBPAGE2:
            case TYPE_POPUP:
				// These types get a handler chosen per message by the factory, which then handles
				// the same click.
				ClickHandlerFactory.create(message).onClick(view);
				break;
			case TYPE_LIVE_OP_61:
				// Pauses the live session named by the liveId extension field.
				HashMap<String,String> pDatail = OnconIMMessage.parseExtMsg(message.textContent);
				String liveId = pDatail.get("liveId");
				LiveManager.getInstance().pauseLive(liveId);
				break;
			case TYPE_GROUP_TASK:
				HashMap<String,String> pDatail1 = OnconIMMessage.parseExtMsg(message.textContent);
				try {
					// This Base64 decoder declares IOException. On failure the trace is printed
					// and no page opens.
					String taskUrl = new String(com.ralreno.onloc.common.util.Base64.decode(pDatail1.get("taskUrl")));
					Intent intent_h5 = new Intent(context, WebViewActivity.class);
					intent_h5.putExtra("url", taskUrl);
					intent_h5.putExtra("share_content", HtmlUtils.stripHtml(taskUrl));
					context.startActivity(intent_h5);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case TYPE_MESSAGE_RECORD:
				// bizId is passed raw while the title is Base64-decoded. A decode failure opens
				// nothing.
				HashMap<String,String> recordDetail = OnconIMMessage.parseExtMsg(message.textContent);
				try{
					String bizId = recordDetail.get("bizId");
					String title1 = new String(com.ralreno.onloc.common.util.Base64.decode(recordDetail.get("title")));
					Intent intent1 = new Intent(context, IMMessageRecordActivity.class);
					intent1.putExtra("bizid", bizId);
					intent1.putExtra("title", title1);
					intent1.putExtra("mNickName", nickName);
					intent1.putExtra("mOnconId", onconId);
					context.startActivity(intent1);
				}catch (IOException e){
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Static bridge so other classes can reach the private playVideo.
	 */
	public static void playVideo(ChatMessageClickListener listener, String videoPath, View videoThumb,
								 SIXmppMessage message) {
		listener.playVideo(videoPath, videoThumb, message);
	}

	public void showLoading(Context context, ImageView loading,
                            ImageView image) {
		// A linear interpolator keeps the rotation at a constant speed. The spinner replaces the
		// thumbnail until hideLoading swaps them back.
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_sync_msg);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);

		loading.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		loading.startAnimation(rotateAnimation);
	}

	/**
	 * Created on first use and then reused for the listener's lifetime.
	 */
	private PublicAccountManager getNameCardSender() {
		if (nameCardSender == null) {
			nameCardSender = new PublicAccountManager(context);
		}
		return nameCardSender;
	}

	private void playVideo(String videoPath, View videoThumb, SIXmppMessage message) {
		Intent openVideo = new Intent("android.intent.action.VIEW");
		String contentType = "";
		// The extension check ignores case. An unknown extension leaves the MIME type as "video/"
		// with no subtype.
		if (videoPath.toLowerCase().endsWith(".mp4")) {
			contentType = "mp4";
		} else if (videoPath.toLowerCase().endsWith(".3gp")) {
			contentType = "3gp";
		} else if (videoPath.toLowerCase().endsWith(".mov")) {
			contentType = "mov";
		} else if (videoPath.toLowerCase().endsWith(".wmv")) {
			contentType = "wmv";
		}
		if (videoPath.indexOf("http://") != -1) {
			openVideo.setDataAndType(Uri.parse(videoPath), "video/"
					+ contentType);
			context.startActivity(openVideo);
		} else {
			File file = new File(videoPath);
			if (file.exists()) {
				Intent intent = new Intent(context, VideoViewActivity.class);
				intent.putExtra("local_path", videoPath);
				context.startActivity(intent);
			} else {
				// A missing local file triggers a download, whose success callback calls back into
				// this method with the new path.
				downloadVideo(videoThumb, message);
			}
		}
	}

	private void downloadVideo(final View videoThumb, final SIXmppMessage videoMessage) {
		// The view must be a MsgVideoView or the cast throws. An inline spinner is used when the
		// view has both loading and thumb views, otherwise a modal progress dialog. The same check
		// on finish undoes whichever indicator was shown.
		final MsgVideoView videoView = (MsgVideoView) videoThumb;
		if (videoView != null && videoView.loadingView != null && videoView.thumbView != null) {
			Message myMessage = Message.obtain();
			myMessage.obj = videoView;
			myMessage.what = MSG_START_LOADING;
			handler.sendMessage(myMessage);
		} else {
			((BaseActivity) context).showProgressDialog(
					R.string.wait, false);
		}
		String fileName = videoMessage.videoFileId;
		if (!StringUtils2.isEmpty(fileName)) {
			Fastdfs fastdfs = FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP);
			// The local file lives under the app file directory, named by the remote id. Parent
			// directories are created first because the id can contain path separators.
			final String localPath = PathUtils.getFileDir() + fileName;
			File file = new File(localPath);
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			fastdfs.download(fileName, localPath, new Fastdfs.OnDownloadFinishLisener() {
				@Override
				public void onDownloadFinish(boolean s) {
					// On success the local path is stored on the message and persisted before
					// playback, so later taps take the local branch. On failure the handler shows
					// an error toast.
					if (s) {
						videoMessage.videoPath = localPath;
						IMDataDB.getInstance().updateMessage(onconId, videoMessage);
						playVideo(localPath, videoThumb, videoMessage);
					} else {
						handler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
					}
					if (videoView != null && videoView.loadingView != null && videoView.thumbView != null) {
						Message myMessage = Message.obtain();
						myMessage.obj = videoView;
						myMessage.what = MSG_STOP_LOADING;
						handler.sendMessage(myMessage);
					} else {
						((BaseActivity)getContext(ChatMessageClickListener.this)).hideProgressDialog();
					}

				}
			});
		}
	}

	public void hideLoading(Context context, ImageView loading,
                            ImageView image) {
		// Reverses showLoading: the thumbnail returns and the spinner's animation is cleared.
		loading.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		loading.clearAnimation();
	}

	private void playAudio(SIXmppMessage message, View view) {
		// Uses the stored audio path, or else the expected download location under the file
		// directory, named by the audio file id.
		String path = TextUtils.isEmpty(message.audioPath) ? PathUtils.getFileDir() + message.audioFileId : message.audioPath;
		MiniIlbcPlayerView currentPlayer = chatAdapter.audioPlayerView;
		// A different player that is still playing is stopped. Then the adapter's shared field
		// points at the tapped view, which must be a MiniIlbcPlayerView.
		if (currentPlayer != null && currentPlayer != view && currentPlayer.isPlaying()) {
			chatAdapter.audioPlayerView.stopPlayback();
		}
		chatAdapter.audioPlayerView = (MiniIlbcPlayerView)view;
		// If the file is missing it is downloaded with a progress indicator but not played; the
		// user taps again. The callback restores the image on whatever view the adapter holds when
		// the download finishes.
		if (!FileUtils.fileExists(path)) {
			chatAdapter.audioPlayerView.showProgress();
			message.downloadFile(MyApplication.getApplicationInstance(), SIXmppMessage.DownloadType.TYPE_AUDIO, new SIXmppMessage.OnDownloadFileFinishListener() {
				@Override
				public void onDownloadFinish(SIXmppMessage m, boolean isSuccess) {
					getAdapter(ChatMessageClickListener.this).audioPlayerView.showImage();
				}
			});
		} else {
			// A received message whose clicked flag is "1" is treated as unplayed. The database is
			// updated first, then the mark is hidden through the holder stored in the view's tag.
			chatAdapter.audioPlayerView.togglePlayback();
			//点击听过后，将“未播放的音频”标记取消
			if((message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE)
					&& "1".equals(message.clicked)) {
				//修改数据库
				IMDataDB.getInstance().updateMessageClicked(onconId, message.id);
				//隐藏"未播放的音频"标记
				MessageListAdapter.StatusMessageHolder holder = (MessageListAdapter.StatusMessageHolder)chatAdapter.audioPlayerView.getTag(R.id.tag_holder);
				if (holder != null) {
					if (holder.clickedMark != null && holder.clickedMark.getVisibility() == View.VISIBLE) {
						holder.clickedMark.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Turns the codes from downloadVideo into UI work on the handler's thread: start and stop
	 * toggle the spinner of the MsgVideoView carried in obj, and the error code shows a toast.
	 */
	public class VideoHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_START_LOADING: {
					MsgVideoView videoView = (MsgVideoView) msg.obj;
					showLoading(getContext(ChatMessageClickListener.this), videoView.loadingView, videoView.thumbView);
				}
				break;
				case MSG_STOP_LOADING: {
					MsgVideoView videoView = (MsgVideoView) msg.obj;
					hideLoading(getContext(ChatMessageClickListener.this), videoView.loadingView, videoView.thumbView);
				}
				break;
				case MSG_DOWNLOAD_ERROR:
					((BaseActivity)getContext(ChatMessageClickListener.this)).toastToMessage(R.string.no_camera_resource);
					break;
				default:
					break;
			}
		}

	}

}
