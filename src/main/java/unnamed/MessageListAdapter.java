/*
 * Feeds a chat screen's list view. Each SIXmppMessage in the shared messages list is sorted into a
 * view type and given a holder subclass that inflates its own layout. The row is then bound with
 * its time, selection checkbox, shared listeners and per-type content. The constructor builds the
 * long-click, resend and item-click listeners over the same list and thread id, so they act on the
 * same data the adapter draws. Holders form a chain: MessageViewHolder sets side, avatar and
 * bubble, StatusMessageHolder adds send and receive indicators, and PlainMessageHolder drops the
 * bubble background.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.widget.MsgCreateGroupView;
import com.ralreno.oncon.widget.MsgDeviceView;
import com.ralreno.oncon.widget.MsgLiveCommentView;
import com.ralreno.oncon.widget.MsgLuckyPacketNotiView;
import com.ralreno.oncon.widget.MsgRepealView;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;
import com.ralreno.oncon.widget.MsgSendStatusView;
import com.ralreno.oncon.widget.MsgTextView;
import com.ralreno.oncon.widget.MsgTipView;
import com.ralreno.oncon.widget.MsgUrgeStatusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatConstants.ChatType;

/**
 * Also receives MessageUpdateListener callbacks, which copy a translation into the listed message
 * and redraw the list.
 */
public class MessageListAdapter extends BaseAdapter implements MessageUpdateListener {
	
	/**
	 * Static, so it is shared by every adapter instance; within this class only updateMessage
	 * synchronizes on it.
	 */
	public static final Object LOCK = new Object();
	
	public Context								context;
	/**
	 * Starts as "" until the constructor assigns it; every holder gets this value as its userId on
	 * each bind.
	 */
	public String								threadId		= "";
	/**
	 * Assigned only for non-group chats; in group chats it stays null and is passed as null to the
	 * item-click listener and to holders as contactName.
	 */
	public String								targetId;
	public ChatType								chatType;
	public CallDialer							ownerInfo;
	public FaceResourceUtil						textHelper;
	/**
	 * The caller's list, held by reference and shared with the three listeners; after changing it
	 * the caller must call notifyDataSetChanged for rows to follow.
	 */
	public List<SIXmppMessage>					messages;
	public View.OnClickListener					clickHandler;
	public View.OnClickListener					resendClickListener;
	public boolean								selectionMode		= false;
	/**
	 * Keyed by message id, so two messages with the same id occupy one entry; survives leaving
	 * selection mode.
	 */
	public Map<String, SIXmppMessage>			selectedMessages	= new HashMap<String, SIXmppMessage>();
	/**
	 * Id of the row to flash; reset to "" when the flash animation ends, so it plays for one
	 * appearance of that row.
	 */
	public String								highlightMessageId	= "";
	public MiniIlbcPlayerView					audioPlayerView;
	public SIXmppGroupInfo						groupInfo;
	public MessageLongClickListener2			messageLongClickListener;
	
	public MessageListAdapter(Context context, CallDialer owner, String iddd, String userId, List<SIXmppMessage> messages, ChatType type) {
		super();
		this.context = context;
		threadId = iddd;
		chatType = type;
		// Compares ordinals rather than the enum constants; the effect is the same as an equality
		// test on ChatType.
		if (type.ordinal() != ChatType.GROUP.ordinal()) {
			this.targetId = userId;
			this.ownerInfo = owner;
		}
		try {
			// If construction fails the error is only logged, textHelper stays null, and holders
			// such as CreateGroupHolder receive null.
			textHelper = new FaceResourceUtil(context, "string");
		} catch (Exception e) {
			Log.error(e);
		}
		this.messages = messages;
		// The cast makes it a precondition that the Context passed in also implements
		// MessageMenuCallback; otherwise construction throws ClassCastException.
		messageLongClickListener = new MessageLongClickListener2(context, messages, threadId, type, this, ((MessageMenuCallback) context));
		// Picks the thread type handed to the resend listener: GROUP, BATCH, and P2P for every
		// other chat type.
		if (type.ordinal() == ChatType.GROUP.ordinal()) {
			resendClickListener = new MessageResendListener(context, messages, threadId, SIXmppThreadInfo.Type.GROUP);
			// Group info is only loaded for group chats; elsewhere groupInfo stays null and
			// holders get an empty roomType.
			groupInfo = ImDataManager.getInstance().getGroupInfo(iddd);
		} else if (type.ordinal() == ChatType.BATCH.ordinal()) {
			resendClickListener = new MessageResendListener(context, messages, threadId, SIXmppThreadInfo.Type.BATCH);
		} else {
			resendClickListener = new MessageResendListener(context, messages, threadId, SIXmppThreadInfo.Type.P2P);
		}
		// Built last so it receives ownerInfo and targetId as set above, which are null in group
		// chats.
		clickHandler = new ChatMessageClickListener(context, messages, this, ownerInfo, targetId, threadId);
	}
	
	/**
	 * Returns the live map, not a copy, so changes made by callers alter what the checkboxes show.
	 */
	public Map getSelectedMessages() {
		return selectedMessages;
	}
	
	/**
	 * True only when a long-click listener exists and its menu is currently showing.
	 */
	public boolean isVoicePlaying() {
		return messageLongClickListener!=null&&messageLongClickListener.isMenuShowing();
	}
	
	public void stopVoicePlaying() {
		if (messageLongClickListener != null) {
			messageLongClickListener.dismissMenu();
		}
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never called in that state.
		return messages == null ? 0 : messages.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Only null is guarded; an out-of-range position throws from List.get.
		return messages == null ? null : messages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when messages are inserted above a row.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return ContentType.values().length+6;// 另加自定义的负数类型
	}
	
	/**
	 * The checks run in order and the first match wins. Text matches are tested before content
	 * type, so a message whose text equals sipMsgInfo gets -2 whatever its contentType. Example: a
	 * TYPE_LIVE_START_AND_END message whose extension has liveState "0" returns -4 and becomes a
	 * LiveEndHolder; with any other liveState it falls through to its ordinal and becomes a
	 * LiveStartHolder.
	 */
	@Override
	public int getItemViewType(int position) {
		SIXmppMessage msg = messages.get(position);
		// A null entry gets -1; getView returns the recycled view unchanged for such rows.
		if (msg == null) {
			return -1;
		}
		boolean sipMsg = ChatMessageUtils.sipMsgInfo.equals(msg.textContent);
		boolean sipMissedMsg = ChatMessageUtils.missedSipMsgInfo.equals(msg.textContent);
		if (sipMsg || sipMissedMsg) {
			return -2; 
		} else if (TextChecker.isVideoConfMessage(msg.textContent)) {
			return -3; 
		} else if (ContentType.TYPE_LIVE_START_AND_END.ordinal() == msg.contentType.ordinal()
				&& "0".equals(OnconIMMessage.parseExtMsg(msg.textContent).get("liveState"))) {
			return -4; 
		} else if (ContentType.TYPE_LIVE_OP_61.ordinal() == msg.contentType.ordinal()
				&& "1".equals(OnconIMMessage.parseExtMsg(msg.textContent).get("subtype"))) {
			return -5; 
		} else if (ConfInfoLoader.isConfInviteMessage(msg.textContent)) {
			return -6; 
		} else if (ContentType.TYPE_SYSTEM == msg.contentType) {
			// Only type "15" with subtype "1" becomes -7 (group-creation row); other system
			// messages fall through to their ordinal and get a SysHolder.
			HashMap<String,String> tempMap=OnconIMMessage.parseExtMsg(msg.textContent);
			if ("15".equals(tempMap.get("type")) && "1".equals(tempMap.get("subtype"))) {
				return -7; 
			}
			
		}
		// Every message not caught above uses its ContentType ordinal as its view type.
		return msg.contentType.ordinal();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SIXmppMessage msg = messages.get(position);
		// A null message binds nothing; the recycled view, possibly null, is handed back as-is.
		if (msg == null) {
			return convertView;
		}
		int msgCode = getItemViewType(position);
		MessageViewHolder holder = null;
		// A recycled row keeps its holder, read back from the tag set in inflateView. Only the
		// repeal case is checked here: a repeal message on a non-repeal holder forces a fresh
		// inflation. Other pairings rely on the list recycling rows by view type.
		if (convertView != null) {
			holder = (MessageViewHolder) convertView.getTag();
			if (msgCode == ContentType.TYPE_REPEAL.ordinal() && !(holder instanceof RepealHolder)) {// 差别处理撤回消息
				convertView = null;
			}
		}
		// Maps the code to a holder class; anything not listed, including TYPE_TEXT, ends in
		// TextHolder.
		if (convertView == null) {
			if (msgCode==-2) {
				holder = new SipHolder();
			} else if (msgCode==-3) {
				holder = new VideoConfHolder();
			} else if (msgCode==-6) {
				holder = new ConfInviteHolder();
			} else if (msgCode==-7) {
				holder = new CreateGroupHolder();
			} else if (SIXmppMessage.ContentType.TYPE_SYSTEM.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_VIDEO_CONF.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_INTERCOM.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_TEAM.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_50_MIDDLE_TIP.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_150_MIDDLE_TIP.ordinal() == msgCode) {
				holder = new SysHolder();
			} else if (SIXmppMessage.ContentType.TYPE_SIP_CALL.ordinal() == msgCode) {
				holder = new SipCallHolder();
			} else if (SIXmppMessage.ContentType.TYPE_LOC.ordinal() == msgCode) {
				holder = new LocHolder();
			} else if (SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() == msgCode) {
				holder = new ImageHolder();
			} else if (SIXmppMessage.ContentType.TYPE_DYN_EXP.ordinal() == msgCode) {
				holder = new DynExpHolder();
			} else if (SIXmppMessage.ContentType.TYPE_FILE.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_108.ordinal() == msgCode) {
				holder = new FileHolder();
			} else if (SIXmppMessage.ContentType.TYPE_HTML_TEXT_2.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_POPUP.ordinal() == msgCode) {// 格式化HTML文本消息
				holder = new HtmlTextHolder();
			} else if (SIXmppMessage.ContentType.TYPE_LINK_MSG.ordinal() == msgCode) {
				holder = new LinkHolder();
			} else if (SIXmppMessage.ContentType.TYPE_VIDEO.ordinal() == msgCode) {
				holder = new VideoHolder();
			} else if (SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() == msgCode) {// 语音消息
				holder = new AudioHolder();
			} else if (SIXmppMessage.ContentType.TYPE_NEWS.ordinal() == msgCode) {
				holder = new NewsHolder();
			} else if (SIXmppMessage.ContentType.TYPE_TALK_PIC.ordinal() == msgCode) {
				holder = new TalkPicHolder();
			} else if (SIXmppMessage.ContentType.TYPE_SNAP_PIC.ordinal() == msgCode) {
				holder = new SnapPicHolder();
			} else if (SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_NAMECARD.ordinal() == msgCode) {
				holder = new NameCardHolder();
			} else if (SIXmppMessage.ContentType.TYPE_IMAGE_TEXT.ordinal() == msgCode) {
				holder = new ImageTextHolder();
			} else if (SIXmppMessage.ContentType.TYPE_INVOKE_OFFLINE_WEBAPP.ordinal() == msgCode) {// IOWA
				holder = new IowaHolder();
			} else if (SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_SEND.ordinal() == msgCode) {// 红包发送消息
				holder = new LuckyMsgHolder();
			} else if (SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_EXPIRE.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_RECEIVE.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_ENTRY_RESULT.ordinal() == msgCode) {// 红包到期IM消息
				holder = new LuckyNotiHolder();
			} else if (SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_REFUND.ordinal() == msgCode) {// 红包退款IM消息
				holder = new LuckyRefundHolder();
			} else if (-4 == msgCode) {// 直播结束消息
				holder = new LiveEndHolder();
			} else if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END.ordinal() == msgCode) {// 直播开始消息
				holder = new LiveStartHolder();
			} else if (-5 == msgCode) {// 直播评论、点赞消息
				holder = new LiveCommentHolder();
			} else if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61.ordinal() == msgCode) {// 直播分享消息(订阅)
				holder = new LiveShareHolder();
			} else if (SIXmppMessage.ContentType.TYPE_GROUP_TASK.ordinal() == msgCode) {// 群任务消息
				holder = new GroupTaskHolder();
			} else if (SIXmppMessage.ContentType.TYPE_GROUP_TASK_OTHER.ordinal() == msgCode) {// 群任务
				holder = new GroupTaskOtherHolder();
			} else if (SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD.ordinal() == msgCode) {// 聊天记录
				holder = new MessageRecordHolder();
			} else if (SIXmppMessage.ContentType.TYPE_CONF_65.ordinal() == msgCode) {
				holder = new Conf65Holder();
			} else if (SIXmppMessage.ContentType.TYPE_REPEAL.ordinal() == msgCode) {// 撤回消息
				holder = new RepealHolder();
			}else if (SIXmppMessage.ContentType.TYPE_50_WINDOW_TOP_RIGHT.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_50_dialogbox.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_150_WINDOW_TOP_RIGHT.ordinal() == msgCode
					|| SIXmppMessage.ContentType.TYPE_150_dialogbox.ordinal() == msgCode
					) {
				holder = new Top50Holder();
			} else if (msgCode==SIXmppMessage.ContentType.TYPE_176.ordinal()) {
				holder = new Listitem176Holder();
			} else {
				holder = new TextHolder();
			}
			// inflateView records the context, inflates the holder's layout and tags the view with
			// the holder, so the recycling branch above can find it later.
			convertView = holder.inflateView(context);
		}
		// An empty formatted time hides the time view, so a reused row never shows another
		// message's time.
		bindTime(holder, ChatMessageUtils2.formatChatDateTime(msg.time4show));
		bindCheckBox(holder, position);
		if(holder.chooser!=null){
			final MessageViewHolder checkHolder = holder;
			// The listener is rebuilt on every bind so it captures this row's msg; a recycled
			// checkbox therefore toggles the message now shown. It flips the icon directly and
			// adds or removes the id without redrawing the list.
			holder.chooser.setOnClickListener(v -> {
				if(selectedMessages.containsKey(msg.id)){
					checkHolder.chooser.setImageResource(R.drawable.btn_check_off_new);
					selectedMessages.remove(msg.id);
				} else {
					checkHolder.chooser.setImageResource(R.drawable.btn_check_on_new);
					selectedMessages.put(msg.id, msg);
				}
			});
		}
		// These fields are reset on every bind because a recycled holder may carry values from its
		// previous row. userId receives the thread id, which for group chats is the group id.
		holder.userId = threadId;
		holder.contactName = targetId;
		holder.isGroupChat = chatType.ordinal() == ChatType.GROUP.ordinal();
		holder.textHelper = textHelper;
		holder.roomType = groupInfo == null ? "" : groupInfo.roomtype;
		// Position and holder are stored on the content view so the shared click listeners can
		// recover the row from the clicked view.
		holder.setTagAt(R.id.tag_position, position);
		holder.setTagAt(R.id.tag_holder, holder);
		holder.setItemClickListener(clickHandler);
		holder.setItemLongClickListener(messageLongClickListener);
		// Must come before bindMessage, which attaches errorClickListener to the error icon of
		// failed sent messages.
		holder.setErrorClickListener(resendClickListener);
		holder.bindMessage(position, msg);
		// Runs after binding so the highlight or the reset to transparent is the last background
		// applied.
		playHighlightAnimation(holder, msg);
		return convertView;
	}

	/**
	 * Linear search returning the first message with a matching id, or null. Any throwable, such
	 * as from the list changing during iteration, is logged and also yields null.
	 */
	private SIXmppMessage findMessageById(String msgId) {
		try {
			for (SIXmppMessage msg : this.messages) {
				if (TextUtils.equals(msg.id, msgId)) {
					return msg;
				}
			}
		} catch (Throwable e) {
			Log.error(e);
		}
		return null;
	}

	/**
	 * Without a chooser view nothing happens. Outside selection mode the box is hidden; inside it,
	 * the icon reflects whether this row's id is in selectedMessages.
	 */
	private void bindCheckBox(MessageViewHolder holder, int position) {
		if (holder.chooser != null) {
			if (selectionMode) {
				holder.chooser.setVisibility(View.VISIBLE);
				if (selectedMessages.containsKey(messages.get(position).id)) {
					holder.chooser.setImageResource(R.drawable.btn_check_on_new);
				} else {
					holder.chooser.setImageResource(R.drawable.btn_check_off_new);
				}
			} else {
				holder.chooser.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Enabling selects the row at position, which is only read in that case. Disabling leaves
	 * earlier picks in selectedMessages. Example: setSelectionMode(true, 3) adds row 3's message
	 * and redraws every row with its checkbox.
	 */
	public void setSelectionMode(boolean mode, int position) {
		selectionMode = mode;
		if (mode) {
			selectedMessages.put(messages.get(position).id, messages.get(position));
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clearing the text as well as hiding the view keeps a stale time off rows that are reused.
	 */
	private void bindTime(MessageViewHolder holder, String altTime) {
		if (StringUtils2.isEmpty(altTime)) {
			holder.timeView.setText("");
			holder.timeView.setVisibility(View.GONE);
		} else {
			holder.timeView.setText(altTime);
			holder.timeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true as soon as one selected message is a video-conference text or has a content
	 * type outside the twelve listed, and false for an empty selection. The video-conference test
	 * comes first, so such a message counts even when its type is TYPE_TEXT. Example: a text plus
	 * an image gives false; adding one TYPE_LOC message gives true.
	 */
	public boolean hasNonForwardableSelected(){
		for(SIXmppMessage m : this.selectedMessages.values()){
			if(TextChecker.isVideoConfMessage(m.textContent)) return true;
			if(m.contentType == ContentType.TYPE_AUDIO 
					|| m.contentType == ContentType.TYPE_VIDEO 
					|| m.contentType == ContentType.TYPE_TEXT 
					|| m.contentType == ContentType.TYPE_DYN_EXP 
					|| m.contentType == ContentType.TYPE_MESSAGE_RECORD
					|| m.contentType == ContentType.TYPE_IMAGE 
					|| m.contentType == ContentType.TYPE_FILE 
					|| m.contentType == ContentType.TYPE_108 
					|| m.contentType == ContentType.TYPE_HTML_TEXT_2 
					|| m.contentType == ContentType.TYPE_HTML_TEXT_GENERAL
					|| m.contentType == ContentType.TYPE_WEBPAGE
					|| m.contentType == ContentType.TYPE_WEBPAGE2){
				continue;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void updateMessage(SIXmppMessage wrapMessage) {
		if(wrapMessage != null){
			SIXmppMessage mm = findMessageById(wrapMessage.id);
			if(mm != null){
				mm.textTranslation = wrapMessage.textTranslation;
			}
			synchronized (LOCK) {
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Only the adapter's field changes; the listeners built in the constructor keep the id they
	 * were given.
	 */
	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
	
	/**
	 * The flash animates the container's background from opaque light grey to transparent over
	 * 1000 ms, repeated 3 times in reverse mode. That makes four passes, about four seconds,
	 * ending back on grey. The end listener therefore clears highlightMessageId and redraws, so
	 * the rebind takes the else branch and resets the background to transparent.
	 */
	private void playHighlightAnimation(MessageViewHolder vo, SIXmppMessage msg){
		// Layouts without an outMsg container cannot be flashed.
		if(vo.messageContainer == null){
			return;
		}
		try {
			if(!TextUtils.isEmpty(highlightMessageId) && highlightMessageId.equals(msg.id)){
		        ValueAnimator anim = ObjectAnimator.ofInt(vo.messageContainer, "backgroundColor", 
		        		new int[]{0xffcccccc, 0x00000000});
				anim.setDuration(1000);
				// ArgbEvaluator interpolates each colour channel separately; plain integer
				// interpolation would pass through unrelated colours.
				anim.setEvaluator(new ArgbEvaluator());
				anim.setRepeatCount(3);
				anim.setRepeatMode(ValueAnimator.REVERSE);
				anim.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						highlightMessageId = "";
						notifyDataSetChanged();
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
				anim.start();
			} else {
				// Other rows are reset to transparent because a recycled view may still hold a
				// colour from an earlier flash.
				vo.messageContainer.setBackgroundColor(0x00000000);
			}
		} catch (Throwable e) {
			Log.error(e);
		}
	}

	/**
	 * On the plain chain: no bubble background, but side, avatar and status indicators are still
	 * bound.
	 */
	public static class ImageHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_imgmsg;
		}

	}

	/**
	 * On the status chain with a bubble; MessageViewHolder picks the no-border bubble drawables
	 * for this class on both sides.
	 */
	public static class LocHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_locmsg;
		}

	}

	public static class DynExpHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_dynexpmsg;
		}

	}

	public static class FileHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_filemsg;
		}

	}

	/**
	 * Extends the base holder directly and its bindMessage never calls super, so there is no side,
	 * avatar, bubble or status handling; the row is a centred text whose content is derived here.
	 */
	public static class SysHolder extends MessageViewHolder {
		
		public TextView sysText;

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_sysmsg;
		}
		
		@Override
		public void bindViews(View layoutView) {
			super.bindViews(layoutView);
			// The text view replaces the default contentView, so tags and click listeners attach
			// to it; its width is capped by the chat message width limit.
			sysText = (TextView)layoutView.findViewById(R.id.MV);
			sysText.setMaxWidth(ChatMessageUtils.getMsgMaxWidth(context));
			contentView = sysText;
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			// Middle-tip messages get a click handler bound onto the text view; no text is set
			// here for them.
			if(vo.contentType == ContentType.TYPE_50_MIDDLE_TIP
				|| vo.contentType == ContentType.TYPE_150_MIDDLE_TIP){
				ClickHandlerFactory.create(vo)
						.bind(sysText);
			} else {
				String text = vo.textContent;
				// A null body is treated as empty, so the prefix checks below cannot throw.
				text = (text == null) ? "" : text;
				// Intercom rows name the sender for received messages and show a fixed string for
				// messages sent by this user.
				if (vo.contentType == SIXmppMessage.ContentType.TYPE_INTERCOM) {
					if (vo.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
						String memberName = ImDataManager.getInstance().getContactHelper().getDisplayName(vo.from);
						text = memberName + MyApplication.getApplicationInstance().getString(R.string.im_intercom_msg);
					} else {
						text = MyApplication.getApplicationInstance().getString(R.string.im_intercom_init_msg);
					}
				} else if (vo.contentType == SIXmppMessage.ContentType.TYPE_TEAM) {
					// Team rows are recognised by exact text prefixes; any other team text is
					// shown unchanged.
					if (text.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=32|||subtype=1")) {
						String from = ImDataManager.getInstance().getContactHelper().getContactName(vo.from);
						text = from + MyApplication.getApplicationInstance().getString(R.string.create_team);
					} else if (text.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=32|||subtype=2")) {
						String from = ImDataManager.getInstance().getContactHelper().getContactName(vo.from);
						text = from + MyApplication.getApplicationInstance().getString(R.string.close_team);
					}
				} else if (vo.contentType == SIXmppMessage.ContentType.TYPE_REPEAL) {// 撤回消息
					String tipsString =MyApplication.getApplicationInstance().getString(R.string.repeal_a_msg);
					if (vo.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {// 自己
						text = MyApplication.getApplicationInstance().getString(R.string.you);
					}else if (isGroupChat) {
						text=ImDataManager.getInstance().getContactHelper().getDisplayName(vo.from);
					}else {
						text=MyApplication.getApplicationInstance().getString(R.string.the_other_side);
					}
					text+=tipsString;
				} else if(text.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")){
					text = ChatMessageUtils2.getMemberChangeText(vo, ImDataManager.getInstance().getContactHelper());
				} else if (text.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
					text = ChatMessageUtils2.getGroupNoticeText(vo, ImDataManager.getInstance().getContactHelper());
				}
				sysText.setText(text);
			}
		}
	}

	public static class NewsHolder extends MessageViewHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_newsmsg;
		}

		/**
		 * Calls only bindContent, skipping the side, avatar and bubble work of the base
		 * bindMessage.
		 */
		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			bindContent(vo);
		}
	}

	/**
	 * Uses the base bindMessage unchanged, so side and avatar are bound but there are no status
	 * indicators.
	 */
	public static class SipCallHolder extends MessageViewHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_sipcallmsg;
		}
	}

	public static class SipHolder extends MessageViewHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_sipmsg;
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			bindContent(vo);
		}
	}
	/**
	 * Plain chain, so the video row gets status indicators but no bubble background.
	 */
	public static class VideoHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_videomsg;
		}
	}
	public static class HtmlTextHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_htmltextmsg;
		}
	}
	/**
	 * Status chain with an extra translation line beneath the bubble.
	 */
	public static class AudioHolder extends StatusMessageHolder {

		public MsgTextView audioTextView;

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_audiomsg;
		}

		@Override
		public void bindViews(View layoutView) {
			super.bindViews(layoutView);
			audioTextView = layoutView.findViewById(R.id.textTranslation);
		}

		/**
		 * The translation line is shown only when non-empty; updateMessage fills textTranslation
		 * and redraws, which reaches this code.
		 */
		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			super.bindMessage(position, vo);
			if (!TextUtils.isEmpty(vo.textTranslation)) {
				audioTextView.setText(vo.textTranslation);
				audioTextView.setVisibility(View.VISIBLE);
			} else {
				audioTextView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Status chain with a bubble; no extra binding beyond the inherited chain.
	 */
	public static class VideoConfHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_videoconfmsg;
		}
	}

	public static class LinkHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_linkmsg;
		}
	}

	public static class SnapPicHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_snappicmsg;
		}
	}

	public static class TalkPicHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_talkpicmsg;
		}
	}

	public static class NameCardHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_pancmsg;
		}
	}

	public static class ImageTextHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_imagetextmsg;
		}
	}

	public static class IowaHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_iowamsg;
		}
	}

	public static class LuckyMsgHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_luckypocketmsg;
		}
	}

	/**
	 * Inherits the status views but its bindMessage skips the whole super chain, so indicators,
	 * side and avatars are left untouched.
	 */
	public static class LuckyNotiHolder extends StatusMessageHolder {

		public MsgLuckyPacketNotiView luckyNotiView;

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_luckypocketnoti;
		}

		@Override
		public void bindViews(View layoutView) {
			super.bindViews(layoutView);
			luckyNotiView = (MsgLuckyPacketNotiView) layoutView.findViewById(R.id.MV);
			contentView = luckyNotiView;
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			// The group flag is set before bindContent so the notification view can use it while
			// its message is set.
			luckyNotiView.isGroupChat = isGroupChat;
			bindContent(vo);
		}
	}

	/**
	 * Like the other bindContent-only holders, this skips side, avatar and status binding.
	 */
	public static class LuckyRefundHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_luckypocketrefund;
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			bindContent(vo);
		}
	}

	public static class LiveStartHolder extends StatusMessageHolder {

		public TextView liveStartText;

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_livestartmsg;
		}

		@Override
		public void bindViews(View layoutView) {
			super.bindViews(layoutView);
			liveStartText = (TextView) layoutView.findViewById(R.id.livestart_center);
			liveStartText.setMaxWidth(ChatMessageUtils.getTitleMaxWidth(context));
		}

		/**
		 * The base chain runs first; the centre text is then built from the extension fields. The
		 * creator's username is turned into a display name and inserted with the live name into
		 * the string resource's two placeholders.
		 */
		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			super.bindMessage(position, vo);
			HashMap<String, String> tempMap = OnconIMMessage.parseExtMsg(vo.textContent);
			String liveCreatorUsername = tempMap.get("liveCreatorUsername");
			String liveName = tempMap.get("liveName");
			liveCreatorUsername = ImDataManager.getInstance().getContactHelper().getDisplayName(liveCreatorUsername);
			liveStartText.setText(MyApplication.getApplicationInstance().getResources().getString(R.string.msg_live_start_msg_center,
					liveCreatorUsername, liveName));
		}
	}

	public static class LiveShareHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_livesharemsg;
		}
	}

	/**
	 * Plain chain whose content view is the live-comment view.
	 */
	public static class LiveCommentHolder extends PlainMessageHolder {
		
		public MsgLiveCommentView liveCommentView; // 自定义评论view
		
		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_livecommentmsg;
		}

		@Override
		public void bindViews(View layoutView) {
			super.bindViews(layoutView);
			liveCommentView = (MsgLiveCommentView)layoutView.findViewById(R.id.MV);
			contentView = liveCommentView;
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			// The thread id is given to the view before super runs, because the chain ends in
			// bindContent, which sets the message on this view.
			liveCommentView.setOnconId(userId);
			super.bindMessage(position, vo);
		}
	}

	/**
	 * Status layout bound by content only, with no side or avatar.
	 */
	public static class LiveEndHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_liveendmsg;
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			bindContent(vo);
		}
	}

	public static class GroupTaskHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_grouptask;
		}
	}

	/**
	 * Status layout bound by content only; no indicators are updated.
	 */
	public static class GroupTaskOtherHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_grouptaskother;
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			bindContent(vo);
		}
	}

	public static class MessageRecordHolder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_message_record;
		}
	}

	/**
	 * Status chain; MessageViewHolder gives this class, like ConfInviteHolder, the light outgoing
	 * bubble.
	 */
	public static class Conf65Holder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_conf65;
		}
	}

	public static class ConfInviteHolder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_confinvite;
		}
	}

	/**
	 * Its content view is a MsgRepealView, which setItemClickListener and setItemLongClickListener
	 * skip, so repeal rows take no item clicks.
	 */
	public static class RepealHolder extends StatusMessageHolder {

		public MsgRepealView repealView; // 自定义撤回view

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_repealmsg;
		}

		@Override
		public void bindViews(View layoutView) {
			super.bindViews(layoutView);
			repealView = (MsgRepealView) layoutView.findViewById(R.id.MV);
			contentView = repealView;
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			// The sender name is shown only in group chats. The super chain is skipped, so side,
			// avatar and status views are not bound.
			repealView.showSenderName=isGroupChat;
			repealView.setMessage(vo);
		}
	}
	
	/**
	 * Plain chain with no extra binding.
	 */
	public static class Top50Holder extends PlainMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_50topmsg;
		}
	}
	
	/**
	 * Default holder for any type not matched in getView. It shows a translation line below the
	 * text when one exists.
	 */
	public static class TextHolder extends StatusMessageHolder {

		public MsgTextView textView;

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_textmsg;
		}

		@Override
		public void bindViews(View layoutView) {
			super.bindViews(layoutView);
			textView = layoutView.findViewById(R.id.textTranslation);
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			super.bindMessage(position, vo);
			if (!TextUtils.isEmpty(vo.textTranslation)) {
				textView.setText(vo.textTranslation);
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Status chain with its own layout and no extra binding.
	 */
	public static class Listitem176Holder extends StatusMessageHolder {

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_176;
		}
	}
	
	/**
	 * Extends the base holder directly; its bindMessage skips super and binds only the content.
	 */
	public static class CreateGroupHolder extends MessageViewHolder {

		public MsgCreateGroupView createGroupView; // 自定义创建群view

		@Override
		public void initLayout() {
			layoutRes = R.layout.app_im_message_listitem_creategroupmsg;
		}

		@Override
		public void bindViews(View layoutView) {
			super.bindViews(layoutView);
			createGroupView = (MsgCreateGroupView) layoutView.findViewById(R.id.MV);
			contentView = createGroupView;
		}

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			// The lookup helper and the room type are handed over before bindContent, so the view
			// has them when it receives the message.
			createGroupView.resourceLookup = this.textHelper;
			createGroupView.tipKey = roomType;
			bindContent(vo);
		}
	}

	/**
	 * Adds no views; it only turns the bubble background off before the status chain runs.
	 */
	public static abstract class PlainMessageHolder extends StatusMessageHolder {

		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			// Set on every bind, and holders never change class, so these rows never get a bubble
			// drawable.
			showBackground = false;
			super.bindMessage(position, vo);
		}
	}

	public static abstract class StatusMessageHolder extends MessageViewHolder {

		public ImageView errorStatus;
		public ProgressBar loadingStatus;
		public MsgDeviceView deviceView;
		public MsgSendStatusView sendStatus;
		public MsgUrgeStatusView urgeStatus;
		public MsgTipView tipView;
		// 消息被点击过
		public ImageView clickedMark;

		@Override
		public void bindViews(View layoutView) {
			super.bindViews(layoutView);
			errorStatus = (ImageView) layoutView.findViewById(R.id.errorstatus);
			loadingStatus = (ProgressBar) layoutView.findViewById(R.id.loadingstatus);
			deviceView = (MsgDeviceView) layoutView.findViewById(R.id.device);
			sendStatus = (MsgSendStatusView) layoutView.findViewById(R.id.sendstatus);
			urgeStatus = (MsgUrgeStatusView) layoutView.findViewById(R.id.urgestatus);
			tipView = (MsgTipView) layoutView.findViewById(R.id.msgtip);
			// 消息被点击过
			clickedMark = (ImageView) layoutView.findViewById(R.id.clicked);
		}

		/**
		 * All indicators are hidden first so a recycled row cannot keep another message's spinner
		 * or error icon. Received messages then bind the device view. Sent messages bind send
		 * state, then urge and tip state in one-to-one chats.
		 */
		@Override
		public void bindMessage(int position, SIXmppMessage vo) {
			super.bindMessage(position, vo);
			errorStatus.setVisibility(View.GONE);
			loadingStatus.setVisibility(View.GONE);
			sendStatus.setVisibility(View.GONE);
			urgeStatus.setVisibility(View.GONE);
			tipView.setVisibility(View.GONE);
			deviceView.setVisibility(View.GONE);
			if (vo.sourceType == SourceType.RECEIVE_MESSAGE) {
				// In group chats the device view always shows, carrying the sender's person info.
				// In one-to-one chats it shows only if the view sets showEnterName while taking
				// the message.
				if (isGroupChat) {
					PersonBaseInfoData te = ImDataManager.getInstance().getContactHelper().getPersonInfo(vo.from);
					deviceView.setFromPerson(te);
					deviceView.setMessage(vo);
					deviceView.setVisibility(View.VISIBLE);
				} else {
					deviceView.setMessage(vo);
					if(deviceView.showEnterName){
						deviceView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Drafts show the spinner. Errors show the error icon, tagged with the position
				// and wired to the resend listener so a tap can find the row.
				switch (vo.status) {
				case STATUS_DRAFT:
					loadingStatus.setVisibility(View.VISIBLE);
					break;
				case STATUS_ERROR:
					errorStatus.setVisibility(View.VISIBLE);
					errorStatus.setTag(R.id.tag_position, position);
					errorStatus.setOnClickListener(errorClickListener);
					break;
				default:
					break;
				}
				sendStatus.setPosition(position);
				// The group id is passed for group chats and "" otherwise.
				sendStatus.setMessage(vo,isGroupChat?userId:"");
				if(sendStatus.statusShown){
					sendStatus.setVisibility(View.VISIBLE);
				}
				// Urge and tip views are only bound in one-to-one chats with a non-blank thread id
				// and when AppConfig.urgeEnabled is set.
				if(!isGroupChat&&!StringUtils2.isBlank(userId)){
					if (AppConfig.urgeEnabled && urgeStatus!=null) {
						urgeStatus.setPosition(position);
						urgeStatus.setMessage(vo,contactName);
					}
					if (AppConfig.urgeEnabled && tipView!=null) {
						tipView.setPosition(position);
						tipView.setMessage(vo);
					}
				}
			}
			// 消息被点击更新UI
			if (clickedMark != null) {
				// The clicked mark appears only on received messages whose clicked field is "1".
				if (vo.sourceType==SourceType.RECEIVE_MESSAGE&&"1".equals(vo.clicked)) {
					clickedMark.setVisibility(View.VISIBLE);
				}else {
					clickedMark.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Holds the views shared by every row layout plus per-bind state set by getView. Subclasses
	 * must set layoutRes in initLayout and may extend bindViews and bindMessage.
	 */
	public static abstract class MessageViewHolder {
		public Context context;
		public int layoutRes;
		public LinearLayout msgView;
		public LinearLayout msgBgView;
		public View.OnClickListener itemClickListener;
		public View.OnClickListener errorClickListener;
		public View.OnLongClickListener itemLongClickListener;
		public LinearLayout innerMsgView;
		public MsgRoundAngleImageView lefthead;
		public MsgRoundAngleImageView righthead;
		public TextView timeView;
		public ViewGroup messageContainer;
		public boolean showBackground = true;
		public String userId;
		public boolean isGroupChat = false;
		public View contentView;
		public String contactName;
		public FaceResourceUtil textHelper;
		public String roomType;
		public ImageView chooser;

		/**
		 * initLayout runs first and must set layoutRes; a value of zero or less returns null
		 * without inflating. Views are looked up by fixed ids, so an id missing from a layout
		 * leaves its field null. bindViews then lets the subclass add its own views before the
		 * holder is stored as the tag.
		 */
		public View inflateView(Context context) {
			this.context = context;
			initLayout();
			if (layoutRes <= 0) {
				return null;
			}
			View layoutView = LayoutInflater.from(context).inflate(layoutRes, null);
			timeView = (TextView) layoutView.findViewById(R.id.time);
			lefthead = (MsgRoundAngleImageView) layoutView.findViewById(R.id.lefthead);
			righthead = (MsgRoundAngleImageView) layoutView.findViewById(R.id.righthead);
			messageContainer = (ViewGroup)layoutView.findViewById(R.id.outMsg);
			msgBgView = (LinearLayout) layoutView.findViewById(R.id.msgbg);
			msgView = (LinearLayout) layoutView.findViewById(R.id.msg);
			innerMsgView = (LinearLayout) layoutView.findViewById(R.id.innermsg);
			chooser = (ImageView) layoutView.findViewById(R.id.chooser);
			bindViews(layoutView);
			layoutView.setTag(this);
			return layoutView;
		}
		
		public void setErrorClickListener(View.OnClickListener listener){
			errorClickListener = listener;
		}
		
		/**
		 * Subclasses call this first and may then replace contentView with a more specific view.
		 */
		public void bindViews(View layoutView) {
			contentView = layoutView.findViewById(R.id.MV);
		}
		
		/**
		 * Without a content view the tag is silently dropped, and click listeners then cannot find
		 * the row.
		 */
		public void setTagAt(int index, Object data){
			if(contentView != null){
				contentView.setTag(index, data);
			}
		}
		
		public void setItemClickListener(View.OnClickListener listener){
			itemClickListener = listener;
			// The listener is always stored but never attached to repeal views.
			if(contentView != null && !(contentView instanceof MsgRepealView)){
				contentView.setOnClickListener(listener);
			}
		}
		
		public void setItemLongClickListener(View.OnLongClickListener listener){
			itemLongClickListener = listener;
			if(contentView != null && !(contentView instanceof MsgRepealView)){
				contentView.setOnLongClickListener(listener);
			}
		}
		
		public abstract void initLayout();

		/**
		 * Sent messages go right with the user's own avatar, looked up by the account's bound
		 * phone number; received ones go left with the sender's avatar. A bubble drawable is
		 * applied only when showBackground is set, and it is chosen by holder class and side.
		 * Example: a sent LocHolder message gets the light no-border outgoing drawable.
		 */
		public void bindMessage(int position, SIXmppMessage vo) {
			if (vo.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {// 发出的
				msgBgView.setGravity(Gravity.RIGHT);
				msgView.setGravity(Gravity.RIGHT);
				// 设置不同样式的背景：发送的消息 回复的消息应用不同的背景
				if (showBackground) {
					// 设置发送的消息text背景
					if (this instanceof Conf65Holder || this instanceof ConfInviteHolder) {
						innerMsgView.setBackgroundResource(R.drawable.bg_msg_outgoing_light);
					} else if (this instanceof LocHolder) {
						innerMsgView.setBackgroundResource(R.drawable.bg_msg_outgoing_light_noborder);
					} else {
						innerMsgView.setBackgroundResource(R.drawable.bg_msg_outgoing);
					}
				}
				lefthead.setVisibility(View.GONE);
				righthead.setVisibility(View.VISIBLE);
				righthead.bindContact(AccountData.getInstance().getBindphonenumber(),
						ImDataManager.getInstance().getContactHelper().getContactName(AccountData.getInstance().getBindphonenumber()),
						isGroupChat ? userId : "");
			} else {// 回复的
				msgBgView.setGravity(Gravity.LEFT);
				msgView.setGravity(Gravity.LEFT);
				// 设置接收的消息text背景
				if(showBackground){
					if(this instanceof LocHolder){
						innerMsgView.setBackgroundResource(R.drawable.bg_msg_incoming_noborder);
					} else {
						innerMsgView.setBackgroundResource(R.drawable.bg_msg_incoming);
					}
				}
				lefthead.setVisibility(View.VISIBLE);
				// In group chats the avatar is bound to the sender as a group member, using the
				// group id and at-mode; in one-to-one chats it uses the thread id and contact
				// name.
				if (isGroupChat) {
					lefthead.atMode = true;
					PersonBaseInfoData data =ImDataManager.getInstance().getContactHelper().getGroupMemberInfo(vo.from,userId);
					lefthead.bindContact(vo.from, data.name, userId);
				} else {
					lefthead.bindContact(userId, this.contactName);
				}
				righthead.setVisibility(View.GONE);
			}
			bindContent(vo);
		}

		/**
		 * Only content views that implement MessageView receive the message. Exceptions are logged
		 * so one bad message does not break the list.
		 */
		public void bindContent(SIXmppMessage vo) {
			if (contentView instanceof MessageView) {
				try {
					((MessageView) contentView).setMessage(vo);
				} catch (Throwable e) {
					Log.error(e);
				}
			}
		}
	}
}
