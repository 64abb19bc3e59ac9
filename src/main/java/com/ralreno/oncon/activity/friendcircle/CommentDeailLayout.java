/*
 * A single comment row in the friend-circle feed. It inflates fc_comment_detalitem, and
 * bindComment fills it with the author, the time and linkified content, showing the reply-target
 * name and colon only for type "1" replies. bindComment also attaches listeners: tapping a name
 * opens that person's profile, tapping the row opens showReplyMenu and long-pressing opens
 * showCommentMenu. Both menus compare the comment author's mobile with the signed-in account's
 * bound phone number to decide which actions to offer. Delete and reply actions go back through
 * the FriendCircleActivity.CommentListener.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.ChatMessageUtils;
import unnamed.ClipboardUtils;
import unnamed.FeedTimeUtils;
import unnamed.FriendDataManager;
import unnamed.StringUtils2;

public class CommentDeailLayout extends LinearLayout{

	public Context context;
	public View deleTypeImg; //评论类型
	public HeadImageView headImage;// 头像
	public TextView createTime; // 评论创建时间
	public TextView nameText;// 名字

	//回复
	public TextView delReplyText;//删除

	public TextView replyNameText; //回复人的名字


	public TextView contentText;//内容
	/**
	 * Author's mobile from the last bindComment call; showReplyMenu uses it for its ownership
	 * check.
	 */
	public String mobile;
	/**
	 * Receives delete and reply actions; only the two-argument constructor sets it, and the XML
	 * constructors leave it null.
	 */
	public FriendCircleActivity.CommentListener listener;
	public TextView replyColonText;  //冒号

	public LinearLayout rootLayout;

	public CommentDeailLayout(Context context, FriendCircleActivity.CommentListener listener) {
		super(context);
		this.context=context;
		this.listener= listener;
		initViews();
	}

	public CommentDeailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@SuppressLint("NewApi")
	public CommentDeailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	public void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.fc_comment_detalitem, this);
		rootLayout = (LinearLayout) findViewById(R.id.friendcircle_comment_root);
		deleTypeImg = findViewById(R.id.comment_type);
		this.headImage = (HeadImageView) findViewById(R.id.fc_item_message_head);

		// 创建时间
		this.createTime = (TextView) this.findViewById(R.id.fc_create_time);
		this.nameText = (TextView) findViewById(R.id.friendcircle_name);
		this.delReplyText = (TextView) findViewById(R.id.fc_del_dynamic_reply);
		this.replyNameText = (TextView) findViewById(R.id.friendcircle_reply_name);
		this.contentText = (TextView) findViewById(R.id.friendcircle_content);
		replyColonText = (TextView) findViewById(R.id.friendcircle_reply_colon);
	}

	public void bindComment(String name, String content, String mobile, String repid, String type
			, String replyName, String replyMobile, String createtime,boolean isDelType, int postion){
		this.mobile=mobile;

		// INVISIBLE rather than GONE keeps the marker's space, so rows with and without the marker
		// stay aligned.
		if(isDelType) {
			deleTypeImg.setVisibility(VISIBLE);
		}else {
			deleTypeImg.setVisibility(INVISIBLE);
		}
		// Only type "1" shows the reply-target name and colon and gives that name its own profile
		// link; every other type hides them with GONE.
		if ("1".equals(type)) {
			delReplyText.setVisibility(VISIBLE);
			replyNameText.setVisibility(VISIBLE);
			replyColonText.setVisibility(VISIBLE);

			this.headImage.setMobile(mobile);
			nameText.setText(StringUtils2.nonNull(name));
			replyNameText.setText(StringUtils2.nonNull(replyName));

			replyNameText.setOnClickListener(new ProfileClickListener(replyMobile,replyName));

			// createtime is a millisecond timestamp string parsed with Long.parseLong; an empty
			// value shows the current time, and non-numeric text throws NumberFormatException.
			if (StringUtils2.isEmpty(createtime)) {
				createTime.setText(StringUtils2.nonNull(FeedTimeUtils.formatTime(context, System.currentTimeMillis())));
			} else {
				createTime.setText(StringUtils2.nonNull(FeedTimeUtils.formatTime(context, Long.parseLong(createtime))));
			}
			// Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses into
			// links, and LinkMovementMethod makes them tappable.
			contentText.setText(ChatMessageUtils.linkifyHtml(
					StringUtils2.nonNull(content), Linkify.ALL));
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			// The listeners are recreated on each bind, so a reused row acts on the current
			// comment's position and id.
			rootLayout.setOnLongClickListener(new CommentLongClickListener(mobile,postion, repid ));
			rootLayout.setOnClickListener(new CommentClickListener(postion, repid));
			nameText.setOnClickListener(new ProfileClickListener(mobile,name));
		}else {
			delReplyText.setVisibility(GONE);
			replyNameText.setVisibility(GONE);
			replyColonText.setVisibility(GONE);
			this.headImage.setMobile(mobile);
			nameText.setText(StringUtils2.nonNull(name));

			if (StringUtils2.isEmpty(createtime)) {
				createTime.setText(StringUtils2.nonNull(FeedTimeUtils.formatTime(context, System.currentTimeMillis())));
			} else {
				createTime.setText(StringUtils2.nonNull(FeedTimeUtils.formatTime(context, Long
						.parseLong(createtime))));
			}
			contentText.setText(ChatMessageUtils.linkifyHtml(StringUtils2.nonNull(content), Linkify.ALL));
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			rootLayout.setOnLongClickListener(new CommentLongClickListener(mobile,postion, repid ));
			rootLayout.setOnClickListener(new CommentClickListener(postion, repid));
			nameText.setOnClickListener(new ProfileClickListener(mobile,name));

		}
	}
	public class ProfileClickListener implements View.OnClickListener {
		public String mobile="";
		public String name= "";
		public ProfileClickListener(String mobile, String name){
			this.mobile= mobile;
			this.name= name;
		}

		@Override
		public void onClick(View v) {
			// Does nothing when either mobile or name is empty; although name is stored, only the
			// mobile is passed to openDetailByMobile.
			if (StringUtils2.isEmpty(mobile) || StringUtils2.isEmpty(name)) {
				return;
			}
			PersonBaseInfoData data= new PersonInfoData();
			data.mobile= mobile;
			data.name= name;
			FriendDataManager.openDetailByMobile(context, data.mobile);
		}
	}

	public class CommentLongClickListener implements View.OnLongClickListener  {
		public String mobile;
		public int position;
		public String repid;

		public CommentLongClickListener(String mobile,int position, String repid) {
			this.mobile = mobile;
			this.position = position;
			this.repid = repid;
		}

		@Override
		public boolean onLongClick(View v) {
			showCommentMenu (mobile,position,repid);
			// Returning true consumes the long press, so the click listener does not fire on
			// release.
			return true;
		}
	}

	public class CommentClickListener implements OnClickListener{

		public int postion;
		public String repid;
		
		public CommentClickListener(int p , String id) {
			postion=p;
			repid = id;
		}
		@Override
		public void onClick(View v) {
			showReplyMenu (postion, repid);
		}
		
	}

	private void showCommentMenu(final String mobile, final int position, final String commentId){
		// On the user's own comments a long press offers copy (index 0) and delete (index 1,
		// forwarded to listener.deleteComment); on other people's comments it offers only copy.
		if(mobile.equals(AccountData.getInstance().getBindphonenumber())){
			String[] items = {context.getResources().getString(R.string.fc_del_dynamic_copy)
					, context.getResources().getString(R.string.fc_message_detele)};

			new AlertDialog.Builder(context).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0){
							// Copies the text as it is currently displayed in contentText.
							ClipboardUtils.copy(context, contentText.getText().toString());
						}else if(which == 1){
							listener.deleteComment(position, commentId);
						}
								}
			}).show();
		}else{
			String[] items = new String[]{context.getResources().getString(R.string.fc_del_dynamic_copy)};

			new AlertDialog.Builder(context).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							ClipboardUtils.copy(context, contentText.getText().toString());
						}
			}).show();
		}
	}

	private void showReplyMenu(final int position, final String Id){
		// On a tap, the comment's own author gets only copy, while anyone else gets a reply item
		// that calls onReplyMenuClicked and then replyComment unless position is -1.
		if(mobile.equals(AccountData.getInstance().getBindphonenumber())){
			String[] items = new String[]{context.getResources().getString(R.string.fc_del_dynamic_copy)};
			new AlertDialog.Builder(context).setItems(items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClipboardUtils.copy(context, contentText.getText().toString());;
						}
					}).show();
		}else{
			String[] items = new String[]{context.getResources().getString(R.string.fc_del_dynamic_reply)};
			new AlertDialog.Builder(context).setItems(items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
									listener.onReplyMenuClicked();
									if(position!=-1){
										listener.replyComment(position, Id);
									}

						}
					}).show();
		}
	}
}
