/*
 * Shows chat messages as rows of a message-record list. getItemViewType sorts each message into a
 * row type, first by its text (call notices, video-conference and conference text, live-stream
 * states) and otherwise by its ContentType ordinal. On first use, getView inflates a layout and a
 * holder for that type; on reuse it takes the holder back from the view's tag. It then fills the
 * shared header with bindHeader and passes type-specific binding to MessageViewBinder. Rows of
 * most content types share one click listener built over the same message list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.widget.GifStaticImageView;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.MsgHtmlTextView;
import com.ralreno.oncon.widget.MsgImageView;
import com.ralreno.oncon.widget.MsgTextView;
import com.ralreno.oncon.widget.MsgVideoView;

import java.util.List;

public class MessageRecordAdapter extends BaseAdapter {
	/**
	 * The same list instance is handed to MessageClickListener, so the adapter and the listener
	 * always see the same items.
	 */
	public List<SIXmppMessage> messages;
	public Context context;
	public MessageViewBinder viewBinder;
	/**
	 * Shared with viewBinder in the constructor, so both resolve sender names through the same
	 * resolver.
	 */
	public ContactNameResolver contactStore;
	public LayoutInflater inflater;
	public View.OnClickListener clickListener;
	public String chatId;
	public String chatName;

	public MessageRecordAdapter(List<SIXmppMessage> messages, Context context, String chatId, String chatName) {
		this.messages = messages;
		this.context = context;
		this.viewBinder = new MessageViewBinder();
		this.contactStore = AppCore.getInstance().getContactNameResolver();
		viewBinder.contactStore = contactStore;
		inflater = LayoutInflater.from(context);
		clickListener = new MessageClickListener(messages, context, chatId, chatName);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested; getItemViewType and getView read
		// the list without this check.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Leaves room for one type per ContentType ordinal plus five more.
		return SIXmppMessage.ContentType.values().length + 5;
	}

	/**
	 * Checks run in a fixed order and the first match wins. Null gives -1, call or missed-call
	 * notice text gives -2, and video-conference text gives -3. A live start/end message whose
	 * liveState is "0" gives -4, a live operation whose subtype is "1" gives -5, and conference
	 * text gives -6. Anything else gets its ContentType ordinal. For example, a TYPE_TEXT message
	 * whose text equals sipMsgInfo is typed -2, not as text.
	 */
	@Override
	public int getItemViewType(int position) {
		SIXmppMessage msg = messages.get(position);
		if (msg == null) {
			return -1;
		}
		boolean isSipMsg = ChatMessageUtils.sipMsgInfo.equals(msg.textContent);
		boolean isMissedCall = ChatMessageUtils.missedSipMsgInfo.equals(msg.textContent);
		if (isSipMsg || isMissedCall) {
			return -2;
		}
		if (TextChecker.isVideoConfText(msg.textContent)) {
			return -3;
		}

		if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END.ordinal() == msg.contentType.ordinal()) {
			// Only a liveState of "0" gets its own type; other live start/end messages fall
			// through to the conference check and then to their ordinal.
			if ("0".equals(OnconIMMessage.parseExtMsg(msg.textContent).get("liveState"))) {
				return -4;
			}
		}
		if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61.ordinal() == msg.contentType.ordinal()) {
			if ("1".equals(OnconIMMessage.parseExtMsg(msg.textContent).get("subtype"))) {
				return -5;
			}
		}
		if (ConfInfoLoader.isConfMessage(msg.textContent)) {
			return -6;
		}
		return msg.contentType.ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SIXmppMessage msg = messages.get(position);
		BaseHolder holder = null;
		int viewType = getItemViewType(position);
		View view = null;
		// A null message returns convertView as passed, which is null when no recycled view
		// exists.
		if (msg == null) {
			return convertView;
		}
		if (convertView == null) {
			// 创建
			if (SIXmppMessage.ContentType.TYPE_TEXT.ordinal() == viewType) {
				// 文本消息
				holder = new TextHolder();
				view = inflater.inflate(R.layout.im_message_record_item_txt, null);
				viewBinder.bindTextViews((TextHolder) holder, view);
			} else if (SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() == viewType) {
				// 语音消息
				holder = new AudioHolder();
				view = inflater.inflate(R.layout.im_message_record_item_audio, null);
				viewBinder.bindAudioViews((AudioHolder) holder, view);
			} else if (SIXmppMessage.ContentType.TYPE_VIDEO.ordinal() == viewType) {
				// 视频消息
				holder = new VideoHolder();
				view = inflater.inflate(R.layout.im_message_record_item_video, null);
				viewBinder.bindVideoViews((VideoHolder) holder, view);
			} else if (SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD.ordinal() == viewType) {
				// 消息记录消息
				holder = new MsgRecordHolder();
				view = inflater.inflate(R.layout.im_message_record_item_msgrecord, null);
				viewBinder.bindGroupViews((MsgRecordHolder) holder, view);
			} else if (SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() == viewType) {
				// 图片消息
				holder = new ImageHolder();
				view = inflater.inflate(R.layout.im_message_record_item_img, null);
				viewBinder.bindImageViews((ImageHolder) holder, view);
			} else if (SIXmppMessage.ContentType.TYPE_HTML_TEXT_2.ordinal() == viewType
					|| SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == viewType
					|| SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() == viewType
					|| SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() == viewType
					|| SIXmppMessage.ContentType.TYPE_POPUP.ordinal() == viewType) {
				// 带样式的文本信息、网页转发
				holder = new PostsHolder();
				view = inflater.inflate(R.layout.im_message_record_item_posts, null);
				viewBinder.bindHtmlViews((PostsHolder) holder, view);
			} else if (SIXmppMessage.ContentType.TYPE_FILE.ordinal() == viewType ||
					SIXmppMessage.ContentType.TYPE_108.ordinal() == viewType) {
				// 文件消息
				holder = new FileHolder();
				view = inflater.inflate(R.layout.im_message_record_item_file, null);
				viewBinder.bindFileViews((FileHolder) holder, view);
			} else {
				// Types -3, -6 and TYPE_CONF_65 inflate the same video-conference layout but use
				// separate holder classes.
				if (viewType == -3) {
					holder = new LiveStateHolder();
					view = inflater.inflate(R.layout.im_message_record_item_video_conf, null);
					viewBinder.bindLiveStateViews((LiveStateHolder) holder, view);
				} else if (viewType == -6) {
					holder = new LiveHolder();
					view = inflater.inflate(R.layout.im_message_record_item_video_conf, null);
					viewBinder.bindLiveViews((LiveHolder) holder, view);
				} else if (viewType == SIXmppMessage.ContentType.TYPE_CONF_65.ordinal()) {
					holder = new ConfHolder();
					view = inflater.inflate(R.layout.im_message_record_item_video_conf, null);
					viewBinder.bindConfViews((ConfHolder) holder, view);
				} else if (SIXmppMessage.ContentType.TYPE_DYN_EXP.ordinal() == viewType) {
					holder = new GifHolder();
					view = inflater.inflate(R.layout.im_message_record_item_video_gifimg, null);
					viewBinder.bindGifViews((GifHolder) holder, view);
				} else {
					// Every type not matched above, including -2, -4, -5 and any unlisted ordinal,
					// gets the plain text layout.
					holder = new WzTextHolder();
					view = inflater.inflate(R.layout.im_message_record_item_txt_wz, null);
					viewBinder.bindPlainViews((WzTextHolder) holder, view);
				}
			}

		} else {
			// 复用
			view = convertView;
			// Reuse relies on the recycled view's tag holding a holder of the same row type,
			// because the casts below depend on it.
			holder = (BaseHolder) convertView.getTag();
		}
		// 更新数据
		if (position == 0) {
			// Row 0 has no previous message, so its avatar is always shown.
			bindHeader(holder, msg, null, position);
		} else {
			bindHeader(holder, msg, messages.get(position - 1), position);
		}

		// These branches mirror the creation branches above, so each cast matches the holder built
		// for that type; a type added there needs a matching branch here.
		if (SIXmppMessage.ContentType.TYPE_TEXT.ordinal() == viewType) {
			TextHolder textHolder = (TextHolder) holder;
			textHolder.contentLayout.setOnClickListener(clickListener);
			viewBinder.bindTextMessage(msg, textHolder);
		} else if (SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() == viewType) {
			AudioHolder audioHolder = (AudioHolder) holder;
			audioHolder.contentLayout.setOnClickListener(clickListener);
			viewBinder.bindAudioMessage(msg, audioHolder);
		} else if (viewType == -3) {
			// Row types -3, -6, TYPE_CONF_65 and the plain-text fallback get only the header and
			// no click listener.
			LiveStateHolder liveStateHolder = (LiveStateHolder) holder;
		} else if (viewType == -6) {
			LiveHolder liveHolder = (LiveHolder) holder;
		} else if (viewType == SIXmppMessage.ContentType.TYPE_CONF_65.ordinal()) {
			ConfHolder confHolder = (ConfHolder) holder;
		} else if (SIXmppMessage.ContentType.TYPE_VIDEO.ordinal() == viewType) {
			VideoHolder videoHolder = (VideoHolder) holder;
			videoHolder.contentLayout.setOnClickListener(clickListener);
			viewBinder.bindVideoMessage(msg, videoHolder);
		} else if (SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD.ordinal() == viewType) {
			MsgRecordHolder msgRecordHolder = (MsgRecordHolder) holder;
			msgRecordHolder.contentLayout.setOnClickListener(clickListener);
			viewBinder.bindGroupMessage(msg, msgRecordHolder);
		} else if (SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() == viewType) {
			ImageHolder imageHolder = (ImageHolder) holder;
			imageHolder.contentLayout.setOnClickListener(clickListener);
			viewBinder.bindImageMessage(msg, imageHolder);
		} else if (SIXmppMessage.ContentType.TYPE_HTML_TEXT_2.ordinal() == viewType
				|| SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == viewType
				|| SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() == viewType
				|| SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() == viewType
				|| SIXmppMessage.ContentType.TYPE_POPUP.ordinal() == viewType) {

			PostsHolder postsHolder = (PostsHolder) holder;
			postsHolder.contentLayout.setOnClickListener(clickListener);
			viewBinder.bindHtmlMessage(msg, postsHolder);
		} else if (SIXmppMessage.ContentType.TYPE_FILE.ordinal() == viewType ||
				SIXmppMessage.ContentType.TYPE_108.ordinal() == viewType) {
			FileHolder fileHolder = (FileHolder) holder;
			fileHolder.contentLayout.setOnClickListener(clickListener);
			viewBinder.bindFileMessage(msg, fileHolder);
		} else {
			if (SIXmppMessage.ContentType.TYPE_DYN_EXP.ordinal() == viewType) {
				GifHolder gifHolder = (GifHolder) holder;
				gifHolder.contentLayout.setOnClickListener(clickListener);
				viewBinder.bindGifMessage(msg, gifHolder);
			} else {
				WzTextHolder wzTextHolder = (WzTextHolder) holder;
			}
		}
		// 返回
		return view;
	}

	private void bindHeader(BaseHolder holder, SIXmppMessage msg, SIXmppMessage preMsg, int position) {
		// The position is stored on contentLayout under tag_position, replacing the value from
		// whatever row this view showed before.
		holder.contentLayout.setTag(R.id.tag_position, position);
		holder.nameView.setText(contactStore.getDisplayName(msg.from));
		holder.timeView.setText(ChatMessageUtils2.formatChatDateTime(msg.time));

		// The avatar is hidden when the previous message has the same sender
		if (preMsg == null) {
			holder.avatarView.setVisibility(View.VISIBLE);
			holder.avatarView.setMobile(msg.from);
		} else {
			// TextUtils.equals treats two null senders as the same sender. For example, senders A,
			// A, B give avatars shown, invisible, shown. INVISIBLE keeps the avatar's space, so
			// the rows stay aligned.
			if (TextUtils.equals(msg.from, preMsg.from)) {
				holder.avatarView.setVisibility(View.INVISIBLE);
			} else {
				holder.avatarView.setVisibility(View.VISIBLE);
				holder.avatarView.setMobile(msg.from);
			}
		}
	}

	/**
	 * Header views common to every row type. bindHeader dereferences all four, so each holder must
	 * have them set when it is created.
	 */
	public static class BaseHolder {
		public HeadImageView avatarView;
		public TextView nameView;
		public TextView timeView;
		public LinearLayout contentLayout;
	}

	public static class TextHolder extends BaseHolder {
		public MsgTextView textView;
	}

	public static class AudioHolder extends BaseHolder {
	}

	public static class GifHolder extends BaseHolder {
		public GifStaticImageView gifView;
	}

	public static class VideoHolder extends BaseHolder {
		public MsgVideoView videoView;
		public TextView durationView;
	}

	public static class FileHolder extends BaseHolder {
		public ImageView fileIcon;
		public TextView fileNameView;
		public TextView fileSizeView;
	}

	public static class LiveStateHolder extends BaseHolder {

	}

	public static class LiveHolder extends BaseHolder {

	}

	public static class ConfHolder extends BaseHolder {

	}

	public static class PostsHolder extends BaseHolder {
		public MsgHtmlTextView contentView;
	}

	public static class MsgRecordHolder extends BaseHolder {
		public TextView titleView;
		public TextView descView;
		public TextView linkView;
	}

	public static class WzTextHolder extends BaseHolder {
	}

	public static class ImageHolder extends BaseHolder {
		public MsgImageView imageView;
	}

	public static class EmptyHolder extends BaseHolder {
	}
}
