/*
 * Renders one friend-circle comment or reply as a single TextView line, either "name: text" or
 * "name, reply label, target: text", where each name is a link that opens that person's detail
 * page. bindComment fills the line and attaches the click and long-click listeners. A click goes
 * through showReplyMenu and a long click through showDeleteMenu. Both menus copy the shared
 * content field or report back through the CommentActionListener with the stored position and
 * comment id. A long click tags the TextView, so the name-span click that follows on release is
 * ignored instead of opening a profile.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonInfoData;

import unnamed.AppConfig;
import unnamed.ChatMessageUtils;
import unnamed.ChatMessageUtils2;
import unnamed.ClipboardUtils;
import unnamed.FriendDataManager;
import unnamed.StringUtils2;

/**
 * 评论或回复的显示
 *
 */
public class CommentLayout extends LinearLayout {

	public Context context;
	/**
	 * Plain comment text used by every copy action; bindComment turns null or empty into an empty
	 * string.
	 */
	public String content;
	/**
	 * Commenter's number, which showReplyMenu compares with the account's bound number to choose
	 * between offering reply and offering copy.
	 */
	public String ownerMobile;
	public String fromName;
	/**
	 * Receives reply and delete actions; only the (Context, listener, position) constructor sets
	 * it, so layouts inflated from XML have none.
	 */
	public FriendCircleActivity.CommentActionListener callback;
	public String toName;
	public TextView commentView;
	/**
	 * Passed unchanged to the listener's deleteComment and replyComment.
	 */
	public int position;
	public String commentId;

	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CommentLayout(Context context, FriendCircleActivity.CommentActionListener listener,
						 int position) {
		super(context);
		this.context = context;
		this.callback = listener;
		this.position = position;
		initView();
	}

	/**
	 * Every constructor calls this, so commentView exists before bindComment writes to it.
	 */
	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fc_comment_item, this);
		commentView = (TextView) findViewById(R.id.com_TV);
	}

	/**
	 * fromMobile 评论人手机号<br>
	 * fromName 评论人名字
	 */
	public void bindComment(String name, String text, final String fromMobile, String commentId, String isReturn,
							String targetname, String tomobile) {
		// Name, target and text fall back to empty strings below, so the span ranges 0..length()
		// are always valid; fromMobile and tomobile are kept as given and only checked when a name
		// link is tapped.
		ownerMobile = fromMobile;
		fromName = name;
		content = text;
		toName = targetname;
		if (TextUtils.isEmpty(name)) {
			fromName = "";
		}
		if (TextUtils.isEmpty(targetname)) {
			toName = "";
		}
		if (TextUtils.isEmpty(text)) {
			content = "";
		}
		// Only isReturn "1" builds the two-link reply form; any other value, null included, builds
		// the single-name form.
		if ("1".equals(isReturn)) {// 回复评论
			commentView.setVisibility(VISIBLE);
			SpannableString spanstring = new SpannableString(fromName);
			NoLineURLSpan urlSpan = new NoLineURLSpan(fromMobile, fromName);
			spanstring.setSpan(urlSpan, 0, fromName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// append adds to the text already in the TextView, so binding the same instance twice
			// puts the second comment after the first.
			commentView.append(spanstring);
			commentView.append(getResources().getString(R.string.fc_del_dynamic_reply));
			SpannableString toWho = new SpannableString(toName);
			NoLineURLSpan toSpan = new NoLineURLSpan(tomobile, toName);
			toWho.setSpan(toSpan, 0, toName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			commentView.append(toWho);
			commentView.append(": ");
			commentView.append(ChatMessageUtils.linkifyHtml(content, 15));
			// LinkMovementMethod routes taps on the name spans to NoLineURLSpan.onClick and keeps
			// the text as a Spannable, which the long-click handler's cast relies on.
			commentView.setMovementMethod(LinkMovementMethod.getInstance());
			commentView.setOnClickListener(new CommentClickListener(position, commentId));
			commentView.setOnLongClickListener(new CommentLongClickListener(fromMobile, position, commentId));
		} else {
			commentView.setVisibility(VISIBLE);
			SpannableString spanstring = new SpannableString(fromName);
			NoLineURLSpan urlSpan = new NoLineURLSpan(fromMobile, fromName);
			spanstring.setSpan(urlSpan, 0, fromName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			commentView.append(spanstring);
			commentView.append(": ");
			commentView.append(ChatMessageUtils.linkifyHtml(content, 15));
			commentView.setMovementMethod(LinkMovementMethod.getInstance());
			commentView.setOnLongClickListener(new CommentLongClickListener(fromMobile, position, commentId));
			commentView.setOnClickListener(new CommentClickListener(position, commentId));
		}
	}

	/**
	 * 删除评论
	 */
	private void showDeleteMenu(final String fromMobile, final int position, final String commentId) {
		// The user's own comment offers copy and delete, while anyone else's offers copy only; a
		// null fromMobile throws here, is logged, and no menu appears.
		try {

			/** 如果是自己的评论,则点击删除评论 */
			if (fromMobile.equals(AccountData.getInstance().getBindphonenumber())) {
				final String[] items = new String[2];
				items[0] = context.getResources().getString(R.string.fc_del_dynamic_copy);
				items[1] = context.getResources().getString(R.string.fc_message_detele);
				new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the item index: 0 is copy and 1 is delete, matching the items
						// array.
						if (which == 0) {
							ClipboardUtils.copyText(context, content);
						} else if (which == 1) {
							callback.deleteComment(position, commentId);
						}
						ClipboardUtils.copyText(context, content);
					}
				}).show();
			} else {
				final String[] items = new String[1];
				items[0] = context.getResources().getString(R.string.fc_del_dynamic_copy);
				new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardUtils.copyText(context, content);
					}
				}).show();
			}
		} catch (Throwable e) {
			Log.i(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}

	private void showReplyMenu(final int position, final String commentId) {
		// Someone else's comment offers a reply and the user's own offers copy; a null ownerMobile
		// throws here and CommentClickListener logs it.
		if (!ownerMobile.equals(AccountData.getInstance().getBindphonenumber())) {// 评论别人,则点击是回复
			final String[] items = new String[1];
			items[0] = context.getResources().getString(R.string.fc_del_dynamic_reply);
			new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// prepareReply runs before replyComment, which receives the position and id
					// captured when the click listener was built.
					callback.prepareReply();
					callback.replyComment(position, commentId);
				}
			}).show();
		} else {// 评论自己,则点击是复制
			final String[] items = new String[1];
			items[0] = context.getResources().getString(R.string.fc_del_dynamic_copy);
			new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClipboardUtils.copyText(context, content);
				}
			}).show();

		}
	}

	/**
	 * 名字超链接
	 *
	 */
	public class NoLineURLSpan extends URLSpan {
		public String mobile;
		public String name;

		/**
		 * The name is passed as the URL only to satisfy URLSpan; onClick is overridden, so no URL
		 * is ever opened.
		 */
		public NoLineURLSpan(String mobile, String name) {
			super(name);
			this.mobile = mobile;
			this.name = name;
		}

		@Override
		public void onClick(View widget) {
			try {
				// A non-null tag means a long click has just happened on this TextView; the tag is
				// cleared and this tap is ignored, so a long press on a name shows the menu
				// without opening the profile.
				if (widget.getTag() != null) {
					widget.setTag(null);
				} else {
					// The profile opens only when both number and name are non-empty, and the
					// number is passed through addCountryCode first.
					if (!StringUtils2.isEmpty(mobile) && !StringUtils2.isEmpty(name)) {
						PersonInfoData data = new PersonInfoData();
						data.mobile = mobile;
						data.name = name;
						data.isFriendCircle = true;
						FriendDataManager.openDetailByMobile(getContext(),
								ChatMessageUtils2.addCountryCode(data.mobile));
					}
				}

			} catch (Throwable e) {
				Log.i(AppConfig.LOG_TAG, e.getMessage(), e);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Not calling super drops URLSpan's default styling, so names appear in
			// friendc_textlink_color with no underline.
			ds.setColor(getResources().getColor(R.color.friendc_textlink_color));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * 评论栏点击
	 *
	 */
	public class CommentClickListener implements OnClickListener {

		public String commentId;
		public int position;

		public CommentClickListener(int topicId, String commentId) {
			this.position = topicId;
			this.commentId = commentId;
		}

		@Override
		public void onClick(View v) {
			try {
				showReplyMenu(position, commentId);
			} catch (Throwable e) {
				Log.i(AppConfig.LOG_TAG, e.getMessage(), e);
			}
		}

	}

	public class CommentLongClickListener implements OnLongClickListener {

		public String commentId;
		public String fromMobile;
		public int position;

		public CommentLongClickListener(String fromMobile, int topicId, String commentId) {
			this.fromMobile = fromMobile;
			this.position = topicId;
			this.commentId = commentId;
		}

		@Override
		public boolean onLongClick(View v) {
			try {
				// This tag is what NoLineURLSpan.onClick checks on the release that follows.
				v.setTag("tag");

				// Removing the selection clears the highlight LinkMovementMethod put on the
				// pressed name span before the menu opens.
				Selection.removeSelection((Spannable) ((TextView) v).getText());
				showDeleteMenu(fromMobile, position, commentId);
			} catch (Throwable e) {
				Log.i(AppConfig.LOG_TAG, e.getMessage(), e);
			}
			// Returning true consumes the long press, so the view's own click handling does not
			// run on release.
			return true;
		}

	}

	@SuppressLint("NewApi")
	public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

}
