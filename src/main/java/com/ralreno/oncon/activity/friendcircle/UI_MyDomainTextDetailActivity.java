/*
 * Shows one friend-circle post, passed in as the "dynamic" serializable extra, and lets the viewer
 * comment or reply, like or unlike, copy its text, delete their own post or comments, and cancel
 * its pinned state. Network callbacks never touch views directly: they post codes to the handler,
 * which edits the in-memory BlogInfo (comments, likes, top flag) and then sends MSG_REFRESH so
 * setValues rebuilds every view from that object. The comment button's listener is replaced to
 * carry whichever reply target the CommentListener callbacks last chose, and is reset after a
 * successful comment. onCreate must run initViews before setValues, since setValues reads both the
 * views and the post that initViews loads.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import unnamed.AdvertiseImage;
import unnamed.BlogInfo;
import unnamed.BlogLikeUser;
import unnamed.CancelTopListener;
import unnamed.ChatMessageUtils2;
import unnamed.ClipboardUtils;
import unnamed.CommentData2;
import unnamed.CommentUpClickListener;
import unnamed.ContactClickListener;
import unnamed.ContactNameResolver;
import unnamed.ContentTextBinder;
import unnamed.FeedTimeUtils;
import unnamed.DeleteClickListener;
import unnamed.FriendCircleAdapter;
import unnamed.FriendCircleClient;
import unnamed.ImageGridAdapter;
import unnamed.ImageItemClickListener;
import unnamed.ImDataManager;
import unnamed.NetworkRequestManager;
import unnamed.NetworkUtils2;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.HttpRequester;
import unnamed.StringUtils2;

/**
 * The CommentListener methods turn comment, reply, like and delete actions into handler messages
 * or a new comment-button listener; setValues passes this activity both as the context and as the
 * second argument to the comment and like widgets it builds.
 */
public class UI_MyDomainTextDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, FriendCircleActivity.CommentListener {

	public NetworkUtils2 menuHelper;

	public EditText commentInput;
	public Button commentButton;


	/**
	 * The post being shown: read from the "dynamic" extra in initViews, changed in place by the
	 * handler, and read again on every redraw; setValues does nothing while it is null.
	 */
	public BlogInfo dynamicData = null;
	//头像
	public HeadImageView avatarView;
	//用户名
	public TextView usernameView;
	//内容正文
	public TextView contentView;
	//位置说明
	public TextView locationView;
	//图片列表
	public GridView picGrid;
	//底部时间
	public TextView timeView;
	//删除按钮
	public TextView deleteView;
	//取消置顶按钮
	public TextView cancelTopView;
	//评论&点赞按钮
	public TextView commentUpView;
	//评论显示列表
	public LinearLayout commentContainer;
	//点赞显示列表
	public LinearLayout likeContainer;
	//分组布局
	public LinearLayout itemLayout;

	public FriendCircleClient friendCircleLoader;

	/**
	 * Looked up in setValues only when the post is the viewer's own, and used there only to decide
	 * whether the cancel-top button appears.
	 */
	public String eipRole;

	//群成员用户名显示
	public ContactNameResolver nameResolver;

	/**
	 * Each code is one more than the one before, so they run from 1 to 13 and are all distinct;
	 * the handler only compares them by name.
	 */
	public static final int MSG_COMMENT_SUCCESS = 1;
	public static final int MSG_COMMENT_FAIL = MSG_COMMENT_SUCCESS + 1;

	public static final int MSG_LIKE_ADD = MSG_COMMENT_FAIL + 1;
	public static final int MSG_LIKE_REMOVE = MSG_LIKE_ADD + 1;

	public static final int MSG_REFRESH = MSG_LIKE_REMOVE + 1;
	public static final int MSG_FINISH = MSG_REFRESH + 1;
	public static final int MSG_DELETE_FAIL = MSG_FINISH + 1;

	public static final int MSG_DELETE_COMMENT_SUCCESS = MSG_DELETE_FAIL + 1;
	public static final int MSG_DELETE_COMMENT_FAIL = MSG_DELETE_COMMENT_SUCCESS + 1;

	public static final int MSG_FOCUS_INPUT = MSG_DELETE_COMMENT_FAIL + 1;

	public static final int MSG_EMPTY_CONTENT = MSG_FOCUS_INPUT + 1;
	public static final int MSG_CANCEL_TOP_SUCCESS = MSG_EMPTY_CONTENT + 1;
	public static final int MSG_CANCEL_TOP_FAIL  = MSG_CANCEL_TOP_SUCCESS + 1;
	/**
	 * A Handler built without a Looper uses the looper of the thread that creates it, which for an
	 * activity field is the main thread, so every view and dynamicData change below runs there
	 * whatever thread the network callbacks use.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_COMMENT_SUCCESS:
					// Resets the button to a plain comment (position -1, empty reply id) so the
					// next send is not treated as a reply to the earlier target.
					commentButton.setOnClickListener(new CommentSubmitListener(-1, ""));
					toastToMessage(R.string.fc_comment_success);
					int position = Integer.valueOf(msg.arg1);
					CommentData2 comment = (CommentData2) msg.obj;
					// A fresh local comment is built instead of inserting the server object; it
					// takes the server's id so a later delete can match it by id, and an empty or
					// null reply id becomes 0, so replyId must otherwise be numeric text.
					CommentData2 newComment = new CommentData2();
					int replyid = 0;
					String replyPhone="";
					if (comment != null) {
						if (StringUtils2.isEmptyText(comment.replyId)) {
							replyid = 0;
						} else {
							replyid = Integer.valueOf(comment.replyId);
						}
						replyPhone= comment.replyMobile;
						newComment.id = comment.id;
					}

					ArrayList<CommentData2> comments =dynamicData.comments;
					newComment.replyId = String.valueOf(replyid);
					newComment.mobile = AccountData.getInstance().getBindphonenumber();
					// The text is read from the input here, before it is cleared further down;
					// swapping those steps would store an empty comment.
					newComment.content =commentInput.getText().toString();
					// The reply phone is kept only for a real reply, meaning a non-zero reply id
					// with a known phone.
					if (replyid != 0 && !StringUtils2.isEmptyText(replyPhone)) {
						newComment.replyMobile = replyPhone;
					}

					// The new comment goes to index 0, and setValues draws from the last index
					// down to 0, so it appears at the bottom of the list; a null list is replaced
					// by a new one and written back to the post.
					if (comments != null) {
						comments.add(0, newComment);
					} else {
						comments = new ArrayList<CommentData2>();
						comments.add(newComment);
						dynamicData.comments = comments;
					}

					// Redrawing through a queued message lets this case finish clearing the input
					// and hiding the keyboard before setValues runs.
					handler.sendEmptyMessage(MSG_REFRESH);
					commentInput.setText("");
					hideKeyboard4(commentInput);
					break;

				case MSG_COMMENT_FAIL:
					toastToMessage(R.string.fc_comment_fail);
					break;

				case MSG_LIKE_ADD:
					/**WARNING the msg sent from other place mist be Integer. **/
					position = (Integer) msg.obj;

					ArrayList<BlogLikeUser> msg_likeusers = dynamicData.likes;
					// The local like uses the viewer's bound phone and the current time in
					// milliseconds as text, appended at the end of the list.
					BlogLikeUser likeuser = new BlogLikeUser();
					likeuser.mobile = AccountData.getInstance().getBindphonenumber();
					likeuser.time = "" + System.currentTimeMillis();

					if (msg_likeusers != null) {
						msg_likeusers.add(likeuser);
					} else {
						msg_likeusers = new ArrayList<BlogLikeUser>();
						msg_likeusers.add(likeuser);
						dynamicData.likes = msg_likeusers;
					}

					handler.sendEmptyMessage(MSG_REFRESH);
					break;

				case MSG_LIKE_REMOVE:
					/**WARNING the msg sent from other place mist be Integer. **/
					position = (Integer) msg.obj;

					ArrayList<BlogLikeUser> dislikeusers = dynamicData.likes;
					if (dislikeusers != null && dislikeusers.size() > 0) {
						for (int i = 0; i < dislikeusers.size(); i++) {
							// Removes the like entries whose phone matches the viewer's bound
							// phone, then redraws.
							if (dislikeusers.get(i).mobile.equals(AccountData.getInstance().getBindphonenumber())) {
								dislikeusers.remove(i);
							}
						}
					}

					handler.sendEmptyMessage(MSG_REFRESH);
					break;

				case MSG_REFRESH:
					setValues();
					break;

				case MSG_FINISH:
					finish();
					break;

				case MSG_DELETE_FAIL:
					toastToMessage(R.string.fc_del_dynamic_fail);
					break;

				case MSG_DELETE_COMMENT_SUCCESS:
					int pos = (Integer) msg.arg1;
					// obj is the comment id that deleteComment posted; only the first comment with
					// that id is removed, and a redraw is requested only when one is found.
					String rid = (String) msg.obj;
					ArrayList<CommentData2> allcomments = dynamicData.comments;
					if (allcomments != null) {
						for (int i = 0; i < allcomments.size(); i++) {
							CommentData2 currentComment = allcomments.get(i);
							if (currentComment != null && rid.equals(currentComment.id)) {
								allcomments.remove(i);
								handler.sendEmptyMessage(MSG_REFRESH);
								break;
							}
						}
					}
					break;
				case MSG_DELETE_COMMENT_FAIL:
					toastToMessage(R.string.fc_detele_comment_fail);
					break;
				case MSG_FOCUS_INPUT:
					showKeyboard4(commentInput);
					break;
				case MSG_EMPTY_CONTENT:
					toastToMessage(R.string.fc_comment_content_isnonull);
					break;
				case MSG_CANCEL_TOP_SUCCESS:
					// The cancel-top callback has already cleared the top flag, so rebinding here
					// hides the text view when the post has no text.
					rebindContent();
					cancelTopView.setVisibility(View.GONE);
					break;
				case MSG_CANCEL_TOP_FAIL:
					toastToMessage(R.string.fc_set_top_cancel_fail);
					break;
			}
		}
	};

	/**
	 * The text view is hidden only when the post has no text and is not pinned, so a pinned post
	 * keeps it visible even when empty; binding errors are printed and swallowed, leaving the view
	 * shown.
	 */
	private void rebindContent() {
		if (TextUtils.isEmpty(dynamicData.content) && !dynamicData.top) {
			contentView.setVisibility(View.GONE);
		} else {
			try {
				contentView.setVisibility(View.VISIBLE);
				// The copy action copies the raw content, with null turned into "", not what
				// ContentTextBinder renders.
				final String copyContent= StringUtils2.nullToEmpty(dynamicData.content);
				ContentTextBinder.bind(dynamicData,contentView);

				// Without LinkMovementMethod, clickable spans in the bound text would not respond
				// to taps.
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
				contentView.setOnLongClickListener(new CopyLongClickListener(copyContent));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 长按复制
	 */
	public class CopyLongClickListener implements View.OnLongClickListener{
		public String text;
		/**
		 * Holds the text captured when content was last bound; rebindContent creates a new
		 * listener each time, so the copy matches the latest content.
		 */
		public CopyLongClickListener(String text){
			this.text = text;
		}

		@Override
		public boolean onLongClick(View v) {
			showCopyDialog(text);
			// Returning false reports the long press as not consumed.
			return false;
		}

	}
	/**
	 * 弹出复制操作dialog
	 */
	private void showCopyDialog(final String text){
		// A dialog with a single copy item; picking it puts the given text on the clipboard.
		String[] items = new String[] { getResources().getString(R.string.fc_del_dynamic_copy) };
		new AlertDialog.Builder(UI_MyDomainTextDetailActivity.this).setItems(items,   new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClipboardUtils.copyText(UI_MyDomainTextDetailActivity.this,text);

			}
		}).show();
	}


	public void initContentView() {
		setContentView(R.layout.fc_activity_domain_textdetailmessage);
	}

	/**
	 * Finds every view, loads the post from the extras, and gives the comment button its default
	 * non-reply listener; the loader's callback only logs.
	 */
	@SuppressLint("NewApi")
	public void initViews() {
		avatarView = (HeadImageView) findViewById(R.id.fc_item_avatar);
		usernameView = (TextView) findViewById(R.id.fc_item_username);
		contentView = (TextView) findViewById(R.id.fc_item_txtContent);
		locationView = (TextView) findViewById(R.id.fc_item_location);
		picGrid = (GridView) findViewById(R.id.fc_item_gridview);
		timeView = (TextView) findViewById(R.id.fc_item_time);
		deleteView = (TextView) findViewById(R.id.fc_item_delete);
		cancelTopView =  (TextView) findViewById(R.id.fc_item_canceltop);
		commentUpView = (TextView) findViewById(R.id.fc_item_commentANDup_popup);
		commentContainer = (LinearLayout) findViewById(R.id.fc_item_comment_ll);
		likeContainer = (LinearLayout) findViewById(R.id.fc_item_up_ll);
		itemLayout =  (LinearLayout) findViewById(R.id.fc_item_layout);
		commentInput = (EditText) findViewById(R.id.friendcircle_comment_rl_et);
		commentButton = (Button) findViewById(R.id.friendcircle_comment_rl_btn);
		commentButton.setOnClickListener(new CommentSubmitListener(-1, ""));
		nameResolver = ImDataManager.getInstance().getNameResolver();
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			dynamicData = (BlogInfo) bundle.getSerializable("dynamic");
		}
		menuHelper = new NetworkUtils2(this);
		friendCircleLoader = new FriendCircleClient(this, new HttpRequester.Callback() {
			@Override
			public void onComplete() {
				Log.print("friendcircle", "every exception for network or server");
			}
		});

		if (AppConfig.showFakeStatusBar){
			// 显示状态栏占位并加高标题栏
			View statuBarView = findViewById(R.id.fake_status_bar);
			statuBarView.setVisibility(View.VISIBLE);
			View titleView = findViewById(R.id.title_layout);
			// The existing LayoutParams object is changed in place to make the title bar taller
			// when the fake status bar is shown.
			ViewGroup.LayoutParams params = titleView.getLayoutParams();
			params.height = getResources().getDimensionPixelSize(R.dimen.title_bar_height_has_statusbar);
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the back control is handled; any other id falls through and does nothing.
			case R.id.friendcircle_back:
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before initViews looks up views, and initViews
		// must load dynamicData before setValues reads it.
		super.onCreate(savedInstanceState);
		initContentView();
		initController();
		initViews();
		setValues();
		setListeners();
	}

	public void initController() {
	}

	public void setListeners() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// setValues also runs in onCreate, so on first start the views are built twice; on return
		// from another screen this picks up changed names and avatars.
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	/**
	 * Rebuilds every view from dynamicData and can be called repeatedly, since the comment and
	 * like containers are emptied before views are added. Listeners are recreated each time so
	 * they hold the current post state.
	 */
	public void setValues() {
		if (dynamicData != null) {
			//读取用户名
			String usernam ="";
			if(!StringUtils2.isEmptyText(dynamicData.mobile)){
				usernam= ImDataManager.getInstance().getNameResolver().resolve(dynamicData.mobile, true, false);
				// When the resolver returns only the masked phone (per maskAfterPrefix) and the
				// post has a nickname, the nickname is shown instead.
				if (usernam.equals(ChatMessageUtils2.maskAfterPrefix(dynamicData.mobile))&&!TextUtils.isEmpty(dynamicData.nickName)) {
					usernam= dynamicData.nickName;
				}
			}

			if (!StringUtils2.isEmptyText(dynamicData.mobile)) {
				//读取头像
				if(!TextUtils.isEmpty(dynamicData.avatarUrl))
					FaceHelper.loadPicByGlide(this, dynamicData.avatarUrl, "", R.drawable.qmen, avatarView);
				else avatarView.setMobile(dynamicData.mobile);


				if(!StringUtils2.isEmptyText(usernam)) {
					ContactClickListener contactClickListener= new ContactClickListener(this, usernam, dynamicData.mobile);
					contactClickListener.avatarUrl = dynamicData.avatarUrl;

					avatarView.setOnClickListener(contactClickListener);
				}
			}

			if (!StringUtils2.isEmptyText(dynamicData.mobile)) {
				if (!StringUtils2.isEmptyText(usernam)) {
					usernameView.setText(usernam);

					ContactClickListener contactClickListener= new ContactClickListener(this, usernam, dynamicData.mobile);
					contactClickListener.avatarUrl = dynamicData.avatarUrl;

					usernameView.setOnClickListener(contactClickListener);
				} else {
					// With no resolved name, the raw phone number is shown and the name gets no
					// click listener.
					usernameView.setText(dynamicData.mobile);
				}
			}

			rebindContent();
			if (!StringUtils2.isEmptyText(dynamicData.time)) {
				timeView.setText(FeedTimeUtils.formatDate(UI_MyDomainTextDetailActivity.this, Long.valueOf(dynamicData.time)));
			}

			// Like the checks above, a post with an empty or null mobile is treated as not the
			// viewer's own.
			if (!StringUtils2.isEmptyText(dynamicData.mobile) && dynamicData.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
				deleteView.setVisibility(View.VISIBLE);
				deleteView.setTag(R.id.id1, dynamicData.id);
				deleteView.setTag(R.id.position, Integer.MAX_VALUE);
				DeleteClickListener deleteClickListener= new DeleteClickListener(this);
				// A successful delete finishes the activity through MSG_FINISH; a null result or
				// null data counts as a failure, just like an unsuccessful result.
				deleteClickListener.callback= (feedId, position, result) -> {
					if(result != null && result.getData() != null) {
						if(result.isSuccess()) {
							handler.obtainMessage (MSG_FINISH, feedId).sendToTarget();
						} else {
							handler.sendEmptyMessage(MSG_DELETE_FAIL);
						}
					} else {
						handler.sendEmptyMessage(MSG_DELETE_FAIL);
					}
				};
				deleteView.setOnClickListener(deleteClickListener);

				// The enterprise role is read for the current user id from the company list stored
				// under the account username.
				CompanyListHelper helper = new CompanyListHelper(AccountData.getInstance().getUsername());
				eipRole = helper.findEipRole(MyApplication.getApplicationInstance().settingsStore.getUserId());

				//仅企业管理员可取消置顶
				if(AppConfig.enableSetTop && dynamicData.top && CompanyData.isEipAdmin(eipRole)){
					cancelTopView.setVisibility(View.VISIBLE);
					cancelTopView.setTag(R.id.id1, dynamicData.id);
					cancelTopView.setTag(R.id.position, 0);
					CancelTopListener cancelTopListener = new CancelTopListener(this);
					cancelTopListener.callback = (feedId, position, result) -> {
						if(result != null && result.getData() != null) {
							if(result.isSuccess()) {
								// The flag is cleared before the message is sent so the handler's
								// rebindContent sees the post as no longer pinned.
								dynamicData.setTop("0");
								Message msg = new Message();
								msg.what = MSG_CANCEL_TOP_SUCCESS;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(MSG_CANCEL_TOP_FAIL);
							}
						} else {
							handler.sendEmptyMessage(MSG_CANCEL_TOP_FAIL);
						}
					};
					cancelTopView.setOnClickListener(cancelTopListener);
				}else{
					cancelTopView.setVisibility(View.GONE);
				}
			} else {
				deleteView.setVisibility(View.GONE);
				cancelTopView.setVisibility(View.GONE);
			}

			// Setup grid view adapter.
			ArrayList<AdvertiseImage> images = dynamicData.images;
			if (null == images || images.size() == 0) {
				picGrid.setVisibility(View.GONE);
			} else {
				picGrid.setVisibility(View.VISIBLE);
				// The grid height comes from the image count, and the width wraps the content.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, FriendCircleAdapter.calcGridHeight(dynamicData.images.size()));
				// A fully transparent selector removes the pressed highlight on image cells.
				picGrid.setSelector(new ColorDrawable(0));
				picGrid.setLayoutParams(layoutParams);
				ImageGridAdapter adapter = new ImageGridAdapter(this, dynamicData.images);
				picGrid.setAdapter(adapter);
				adapter.setImageMode(dynamicData.getImageMode());
				adapter.bindGridView(picGrid);
			}

			// Set even when the grid is hidden, so the listener is ready if images are present on
			// a later redraw.
			picGrid.setOnItemClickListener(new ImageItemClickListener(this,dynamicData));


			final ArrayList<CommentData2> comments =dynamicData.comments;
			final ArrayList<BlogLikeUser> likeusers =dynamicData.likes;
			boolean islastItemInDomain=false;
			// Cleared first because setValues runs on every refresh; otherwise comment rows would
			// pile up.
			commentContainer.removeAllViews();
			if (null != comments) {
				if (comments.size() > 0) {
					itemLayout.setVisibility(View.VISIBLE);
					commentContainer.setVisibility(View.VISIBLE);
				} else {
					// The shared block is hidden only when both comments and likes are empty or
					// null; the like section below may show it again.
					if(likeusers == null || likeusers.size() == 0){
						itemLayout.setVisibility(View.GONE);
					}
					commentContainer.setVisibility(View.GONE);
				}
				String commentUsernam="";
				String replyName="";
				String replyPhone="";
				// Drawn from the last index down, so for [c0, c1, c2] the rows are added c2, c1,
				// c0, and c2 (index size-1) is the first row and the one flagged as
				// last-in-domain.
				for (int i= comments.size()-1; i >= 0; i--) {
					if (!StringUtils2.isEmptyText(comments.get(i).mobile)) {
						// Comments with no phone, or whose phone resolves to an empty name, get no
						// row.
						commentUsernam = nameResolver.resolve(comments.get(i).mobile, true, false);
						if (!StringUtils2.isEmptyText(comments.get(i).replyMobile)) {
							replyPhone=comments.get(i).replyMobile;
							replyName = nameResolver.resolve(replyPhone, true, false) ;
						}

						if (!StringUtils2.isEmptyText(commentUsernam)) {
							try {
								// Each row receives its list index i, and errors building a row
								// are printed and skipped so the other rows still appear.
								CommentDeailLayout commentDeailLayout = new CommentDeailLayout(this, this);
								islastItemInDomain = i == comments.size() - 1;
								commentDeailLayout.bindComment(commentUsernam, comments.get(i).content,
										StringUtils2.nullToEmpty(comments.get(i).mobile), StringUtils2.nullToEmpty(comments.get(i).id),
										comments.get(i).replyId, replyName,replyPhone,
										StringUtils2.nullToEmpty(comments.get(i).time), islastItemInDomain, i);
								commentContainer.addView(commentDeailLayout);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else {
				itemLayout.setVisibility(View.GONE);
			}


			likeContainer.removeAllViews();

			boolean islikeByMe=false;
			if (null != likeusers) {
				if (likeusers.size() > 0) {
					itemLayout.setVisibility(View.VISIBLE);
					likeContainer.setVisibility(View.VISIBLE);
				} else {
					if(comments == null || (comments != null && comments.size() == 0)){
						itemLayout.setVisibility(View.GONE);
					}
					likeContainer.setVisibility(View.GONE);
				}
				// A single layout shows all likers; it receives the whole list and the resolver.
				FeedLikeUserDetailLayout feedLikeUserLayout = new FeedLikeUserDetailLayout(this);
				String likeusernames = "";
				boolean isfirstLikeuser = true;
				// Resolved names are joined only to test later whether any name came back.
				for (int i = likeusers.size() - 1; i >= 0; i--) {
					if (!StringUtils2.isEmptyText(likeusers.get(i).mobile)) {

						String likeusername = nameResolver.resolve(likeusers.get(i).mobile, true, false);


						if (!StringUtils2.isEmptyText(likeusername)) {

							likeusernames = likeusernames + likeusername;
						}

						//判断是否存在自己点赞
						if (isfirstLikeuser) {
							if (AccountData.getInstance().getBindphonenumber().equals(likeusers.get(i).mobile)) {
								isfirstLikeuser = false;
								islikeByMe=true;
							} else {
								islikeByMe=false;
							}
						}
					}
				}


				feedLikeUserLayout.setLikeUsers(likeusers,nameResolver);

				likeContainer.addView(feedLikeUserLayout);

				// The likes section stays visible only when at least one liker resolved to a
				// non-empty name.
				if(!StringUtils2.isEmptyText(likeusernames)) {
					likeContainer.setVisibility(View.VISIBLE);
					itemLayout.setVisibility(View.VISIBLE);
				} else {
					likeContainer.setVisibility(View.GONE);
				}
			} else {
				likeContainer.setVisibility(View.GONE);
			}



			UI_ActivityLocationInfo lbsinfo =dynamicData.locationInfo;
			// The location row is shown only when there is location text; tapping it opens
			// LocationQueryActivity with longitude, latitude and the address text.
			if (null == lbsinfo || TextUtils.isEmpty(lbsinfo.locationContent)) {
				locationView.setVisibility(View.GONE);
			} else {
				locationView.setVisibility(View.VISIBLE);
				locationView.setText(dynamicData.locationInfo.locationContent);

				locationView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(UI_MyDomainTextDetailActivity.this,LocationQueryActivity.class);
						intent.putExtra("LONGITUDE",dynamicData.locationInfo.longitude);
						intent.putExtra("LATITUDE",dynamicData.locationInfo.latitude);
						intent.putExtra("ADDRESS",dynamicData.locationInfo.locationContent);
						startActivity(intent);
					}
				});
			}



			//点赞事件
			CommentUpClickListener commentUpClickListener= new CommentUpClickListener(this,this,-1,dynamicData.id,islikeByMe);
			commentUpView.setOnClickListener(commentUpClickListener);
		}

	}



	@Override
	public void focusCommentInput() {
		commentInput.requestFocus();
		commentInput.setFocusable(true);
		commentInput.setFocusableInTouchMode(true);
		// The keyboard is shown 100 ms later through the handler so focus has settled on the input
		// before showSoftInput is called.
		handler.sendEmptyMessageDelayed(MSG_FOCUS_INPUT, 100);
	}

	@Override
	public void onCommentAction(int pos, String id) {
		deleteComment(pos, id);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
	}

	/**
	 * On success the position and comment id go to MSG_DELETE_COMMENT_SUCCESS, which removes the
	 * comment by id; a null result, null data, an unsuccessful result or an exception all lead to
	 * the failure toast.
	 */
	public void deleteComment(final int position, final String id) {
		try {
			NetworkRequestManager deleteCommentTask = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
				@Override
				public void finish(ApiResult result) {
					if(result != null && result.getData() != null) {
						if(result.isSuccess()) {
							Message msg = new Message();
							msg.what = MSG_DELETE_COMMENT_SUCCESS;
							msg.arg1 = position;
							msg.obj = id;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(MSG_DELETE_COMMENT_FAIL);
						}
					} else {
						handler.sendEmptyMessage(MSG_DELETE_COMMENT_FAIL);
					}
				}
			});
			// A null id is sent as "", together with the viewer's bound phone.
			deleteCommentTask.queryKey(StringUtils2.nullToEmpty(id), AccountData.getInstance().getBindphonenumber());
		} catch (Exception e) {
			e.getStackTrace();
			handler.sendEmptyMessage(MSG_DELETE_COMMENT_FAIL);
		}

	}

	/**
	 * Sends the current input text as a comment, or as a reply when replyid is non-empty; the
	 * success message carries the server's comment so the handler can copy its id and reply
	 * fields.
	 */
	public void sendComment(final int position, final String replyid) {
		try {
			NetworkRequestManager createCommentTask = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

						@Override
						public void finish(ApiResult result) {
							if (result != null && result.getData() != null) {
								if (result.isSuccess()) {
									Message msg = new Message();
									msg.what = MSG_COMMENT_SUCCESS;
									msg.arg1 = position;
									CommentData2 comment= (CommentData2)result.getPayload();
									comment.attachTo(dynamicData.comments);
									msg.obj = comment;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(MSG_COMMENT_FAIL);
								}
							} else {
								handler.sendEmptyMessage(MSG_COMMENT_FAIL);
							}
						}
					});
			createCommentTask.loadRemote(AccountData.getInstance().getBindphonenumber(), dynamicData.blogType, dynamicData.category,
					StringUtils2.isEmptyText(replyid) ? "" : replyid, dynamicData.id,commentInput.getText().toString());
		} catch (Exception e) {
			e.getStackTrace();
			handler.sendEmptyMessage(MSG_COMMENT_FAIL);
		}
	}

	/**
	 * Carries the target chosen when the listener was set: position -1 with an empty reply id
	 * means a plain comment on the post.
	 */
	public class CommentSubmitListener implements View.OnClickListener {
		public String replyId;
		public int position;

		public CommentSubmitListener(int position,  String replyid) {
			this.position = position;
			this.replyId = replyid;
		}

		@Override
		public void onClick(View v) {
			// Empty input only shows a toast through the handler, and no request is made.
			if(StringUtils2.isEmptyText(commentInput.getText().toString())){
				handler.sendEmptyMessage(MSG_EMPTY_CONTENT);
			}else{
				sendComment(position, replyId);
			}
		}
	}

	@Override
	public void onCommentTarget(final int position) {
		// Replacing the listener is how the target is remembered; the next send uses this position
		// with no reply id.
		commentButton.setOnClickListener(new CommentSubmitListener(position, ""));
	}

	@Override
	public void onReplyTarget(final int position, final  String replyid) {
		commentButton.setOnClickListener(new CommentSubmitListener(position, replyid));
	}

	private void showKeyboard4(View v) {
		((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
	}

	private void hideKeyboard4(View v) {
		((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * type 0 adds a like and 1 removes one; any other type leaves what at 0, which no handler case
	 * matches, so the message is ignored.
	 */
	@Override
	public void onLikeAction(int position, int type) {
		Message msg = new Message();
		if(type == 0 ){
			msg.what = MSG_LIKE_ADD;
		}else if(type == 1 ){
			msg.what = MSG_LIKE_REMOVE;
		}
		msg.obj = position;
		handler.sendMessage(msg);
	}


}
