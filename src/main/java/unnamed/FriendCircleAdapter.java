/*
 * Binds a list of feed posts to recycled list rows. Each row shows the poster's avatar, resolved
 * name and sex icon, either text or a share card, the time, an image grid or a video, a location
 * link, comments and likes. getView reuses views through ViewHolder tags, so most branches set
 * visibility for both the shown and the hidden case to overwrite what the previous post left in
 * the row. Comment and like clicks go to the activity's CommentListener. Deletion is confirmed in
 * a dialog and then calls requestUserInfo, which posts message 18 or 19 to the shared Handler.
 * autoPlayVideo takes the list and a child count and starts only videos whose whole height is on
 * screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.friendcircle.CommentLayout;
import com.ralreno.oncon.activity.friendcircle.Fc_VideoView;
import com.ralreno.oncon.activity.friendcircle.Fc_shareToFriends;
import com.ralreno.oncon.activity.friendcircle.FeedLikeUserLayout;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.LineBreaksTextView;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FriendCircleAdapter extends BaseAdapter{
	/**
	 * Backing list shared with the caller; getView and the expand toggle both index it by
	 * position, so changes need notifyDataSetChanged before the next bind.
	 */
	public ArrayList<BlogInfo> items;
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Replaced on every bind of an image post, so it holds only the adapter of the most recently
	 * bound grid.
	 */
	public ImageGridAdapter innerAdapter;
	public FriendCircleActivity.CommentListener callback;
	/**
	 * Only isWifiConnected is used here, to decide whether autoPlayVideo may run.
	 */
	public NetworkUtils2 presenter;
	public View emptyView;
	public FriendCircleClient helper;
	/**
	 * Receives what=18 with the queried number as obj when requestUserInfo succeeds, and an empty
	 * 19 for every failure path.
	 */
	public Handler handler;
	public MemberHelper memberHelper;
	/**
	 * Maps a user id to "0" or "1"; loaded once in the constructor, so later changes are not seen
	 * by this adapter.
	 */
	public LinkedHashMap<String, String> sexMap;
	
	// 限制内容折叠后最多显示的行数
	public static final int MAX_COLLAPSED_LINES = 5;
	/**
	 * Passed to setMaxLines when a collapsed post is expanded, lifting the line limit.
	 */
	public static final int UNLIMITED_LINES = Integer.MAX_VALUE;
	/**
	 * Resolves user ids to display names for the poster, commenters, reply targets and likers.
	 */
	public ContactNameResolver textFormatter;
	
	/**
	 * The context inflates rows, builds AlertDialogs and starts activities, so it must be an
	 * Activity context for the dialogs to show.
	 */
	public FriendCircleAdapter(Context context,ArrayList<BlogInfo> items, NetworkUtils2 presenter, 
			FriendCircleClient helper, Handler handler, FriendCircleActivity.CommentListener callback){
		this.context = context;
		this.items = items;
		this.callback = callback;
		this.presenter = presenter;
		this.helper = helper;
		this.handler = handler;
		textFormatter = ImDataManager.getInstance().getContactNameResolver();
		memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
		// Reads the whole sex map from the member database synchronously, on the thread that
		// constructs the adapter.
		sexMap = memberHelper.findAllSexAndMobile();
	}
	
	/**
	 * Rows for a three-column grid, except that exactly four images are laid out two by two.
	 * Examples: 4 gives 2; 5 gives 5 % 3 = 2, so 1 + 1 = 2 rows; 6 gives 2; 7 gives 3; 0 gives 0.
	 * A negative count leaves a remainder of zero or below and returns imageCount / 3 or 0.
	 */
	public static int getRowCount(int imageCount) {
		int rowCount = 0;
		if (imageCount == 4) {
			rowCount = 2;
		} else {
			int leftCount = imageCount % 3;
			if (leftCount == 0) {
				rowCount = imageCount / 3;
			} else if (leftCount > 0) {
				rowCount = (imageCount / 3) + 1;
			}
		}
		return rowCount;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for one.
		return items == null ? 0: items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder fields are looked up only when a row is first inflated; recycled rows get them
		// back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.fc_activity_friendcircle_item, null);
			holder = new ViewHolder();
			holder.avatar = convertView.findViewById(R.id.fc_item_avatar);
			holder.username = convertView.findViewById(R.id.fc_item_username);
			holder.contentText = convertView.findViewById(R.id.fc_item_txtContent);
			holder.showFullText = convertView.findViewById(R.id.fc_item_show_full_txt);
			holder.imageGrid = convertView.findViewById(R.id.fc_item_gridview);
			holder.videoView = convertView.findViewById(R.id.fc_item_videoview);
			holder.timeText = convertView.findViewById(R.id.fc_item_time);
			holder.deleteButton = convertView.findViewById(R.id.fc_item_delete);
			holder.commentButton = convertView.findViewById(R.id.fc_item_commentANDup_popup);
			holder.commentLayout = convertView.findViewById(R.id.fc_item_comment_ll);
			holder.likeLayout = convertView.findViewById(R.id.fc_item_up_ll);
			holder.itemLayout = convertView.findViewById(R.id.fc_item_layout);
			holder.divider = convertView.findViewById(R.id.fc_item_layout_divider);
			holder.shareLayout = convertView.findViewById(R.id.fc_share_layout);
			holder.shareText = convertView.findViewById(R.id.share_tv);
			holder.typeIcon = convertView.findViewById(R.id.type_iv);
			holder.fromText = convertView.findViewById(R.id.fc_item_from);
			holder.sexIcon = convertView.findViewById(R.id.fc_item_sex);
			holder.locationText = convertView.findViewById(R.id.location);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the listeners created below capture this post.
		final BlogInfo item = items.get(position);
		String userName = "";
		// A blank user id skips name resolution, avatar binding, the name and the sex icon.
		if (!StringUtils2.isBlank(item.userId)) {
			userName = textFormatter.resolveName(item.userId, true, false);
		}
		
		if (!StringUtils2.isBlank(item.userId)) {
			holder.avatar.bindContact(item.userId, userName);
		}
		if (!StringUtils2.isBlank(item.userId)) {
			if (!StringUtils2.isBlank(userName)) {
				holder.username.setText(userName);
				// The name becomes clickable only when it resolves; otherwise the raw user id is
				// shown instead.
				ContactClickListener onClickListener = new ContactClickListener(context, userName, item.userId);
				onClickListener.senderName = item.senderName;
				holder.username.setOnClickListener(onClickListener);
			} else {
				holder.username.setText(item.userId);
			}
			holder.username.setTextColor(context.getResources().getColor(R.color.friendc_textlink_color));
			String sex = sexMap.get(item.userId);
			// "0" shows the female icon and "1" the male icon; any other value or a missing entry
			// leaves sexIcon untouched.
			if ("0".equals(sex)) {
				holder.sexIcon.setVisibility(View.VISIBLE);
				Glide.with(MyApplication.getApplicationInstance()).load(R.drawable.ic_female).into(holder.sexIcon);
			} else if ("1".equals(sex)) {
				holder.sexIcon.setVisibility(View.VISIBLE);
				Glide.with(MyApplication.getApplicationInstance()).load(R.drawable.ic_male).into(holder.sexIcon);
			}
		}

		String from = item.extraData;
		// Type "2" is a share post: the share card is bound and the plain text and expand toggle
		// are hidden. nullToEmpty sends a null type to the else branch.
		if("2".equals(StringUtils2.nullToEmpty(item.type))){
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.shareText.setVisibility(View.VISIBLE);
			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.GONE);
			holder.showFullText.setVisibility(View.GONE);
			holder.shareLayout.bindData(item.content, item.shareTitle, item.shareUrl, item.shareIcon, item.shareExtra);

			holder.typeIcon.setVisibility(View.GONE);

		}else {
			holder.shareLayout.setVisibility(View.GONE);
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.shareText.setVisibility(View.GONE);
			holder.typeIcon.setVisibility(View.GONE);
		}
		//内容
		if (!StringUtils2.isBlank(item.shareUrl) || StringUtils2.isBlank(item.content)) {
			holder.contentText.setVisibility(View.GONE);
		} else {
			try {
				holder.contentText.setVisibility(View.VISIBLE);
				String text;
				// Non-empty displayText takes precedence over the raw content; the same text is
				// what the long-press copy offers.
				if(TextUtils.isEmpty(item.displayText)){
					text = StringUtils2.nullToEmpty(item.content);
				}else {
					text = item.displayText;
				}
				holder.contentText.setMessage(text);
				holder.contentText.setOnLongClickListener(new ContentLongClickListener(text));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//时间
		if (!StringUtils2.isBlank(item.time)) {
			// time must parse as a long; Long.valueOf throws NumberFormatException otherwise, and
			// nothing in getView catches it.
			holder.timeText.setText(FeedTimeUtils.formatTime(context, Long.valueOf(item.time)));
		}
		//删除
		if(item.userId != null && item.userId.equals(AccountData.getInstance().getBindphonenumber())){
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new DeleteClickListener(context, item.dynamicId, position));
		}else{
			holder.deleteButton.setVisibility(View.GONE);
		}
		//图片
		ArrayList<AdvertiseImage> imgTextList = item.images;
		// A null or empty image list hides both the grid and the video view.
		if (imgTextList == null || imgTextList.size() == 0) {
			holder.imageGrid.setVisibility(View.GONE);
			holder.videoView.setVisibility(View.GONE);
		} else {
			boolean isVideo = item.hasVideo();
			// Both the grid and the video view use the height calcGridHeight derives from the
			// image count.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, calcGridHeight(item.images.size()));
			if(isVideo) {
				holder.imageGrid.setVisibility(View.GONE);
				holder.videoView.setVisibility(View.VISIBLE);
				holder.videoView.setLayoutParams(params);
				holder.videoView.setData(item);
			} else {
				holder.imageGrid.setVisibility(View.VISIBLE);
				holder.videoView.setVisibility(View.GONE);
				holder.imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				holder.imageGrid.setLayoutParams(params);
				// A fresh grid adapter is created on every bind for the post's images.
				innerAdapter = new ImageGridAdapter(context, item.images);
				innerAdapter.bindGridView(holder.imageGrid);
				holder.imageGrid.setAdapter(innerAdapter);
			}
		}
		
		// Set whether or not the grid is visible; the listener carries the post so a tap knows
		// which images to show.
		holder.imageGrid.setOnItemClickListener(new ImageItemClickListener(context, item));
     // 设置位置View
        final UI_ActivityLocationInfo ui_ActivityLocationInfo = item.locationInfo;
        if (ui_ActivityLocationInfo == null || TextUtils.isEmpty(ui_ActivityLocationInfo.locationContent)) {
            holder.locationText.setVisibility(View.GONE);
        } else {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(item.locationInfo.locationContent);
            // The lambda reads item.locationInfo when clicked and passes longitude, latitude and
            // address to LocationQueryActivity.
            holder.locationText.setOnClickListener(view -> {
                Intent intent = new Intent(context, LocationQueryActivity.class);
                intent.putExtra("LONGITUDE", item.locationInfo.longitude);
                intent.putExtra("LATITUDE", item.locationInfo.latitude);
                intent.putExtra("ADDRESS", item.locationInfo.locationContent);
                context.startActivity(intent);
            });
        }
		/* 添加评论与赞 */
		ArrayList<CommentData2> comments = item.comments;
		ArrayList<BlogLikeUser> likeUsers = item.likes;

		// Clears comment views left by the post this recycled row showed before.
		holder.commentLayout.removeAllViews();
		// itemLayout holds comments and likes; here it is hidden only when both lists are empty,
		// and the like block below can show it again.
		if (comments != null) {
			if(comments.size()> 0 ){
				holder.itemLayout.setVisibility(View.VISIBLE);
				holder.commentLayout.setVisibility(View.VISIBLE);
			}else {
				if(likeUsers == null || likeUsers.size() == 0){
					holder.itemLayout.setVisibility(View.GONE);
				}
				holder.commentLayout.setVisibility(View.GONE);
			}
			int size = comments.size();
			// Walks from the last comment to the first, so the views appear in reverse list order;
			// with three comments the order is indices 2, 1, 0.
			for (int i = size - 1; i >= 0; i--) {
				if (!StringUtils2.isBlank(comments.get(i).userId)) {
					String commentUsername = textFormatter.resolveName(comments.get(i).userId, true, false);
					String cmtReplyUserId = "";
					String cmtReplyUserName = "";
					if (!StringUtils2.isBlank(comments.get(i).replyUserId)) {
						cmtReplyUserId = comments.get(i).replyUserId;
						cmtReplyUserName = textFormatter.resolveName(cmtReplyUserId,true, false);
					}
					
					// A comment whose author name resolves blank is skipped entirely.
					if (!StringUtils2.isBlank(commentUsername)) {
						try {
							// The row position is passed along so the callback knows which post a
							// comment action belongs to.
							CommentLayout commentItem = new CommentLayout(
									context, callback, position);
							commentItem.bindComment(commentUsername, comments.get(i).content, 
									StringUtils2.nullToEmpty(comments.get(i).userId), 
									StringUtils2.nullToEmpty(comments.get(i).commentId),
											comments.get(i).createTime, cmtReplyUserName, cmtReplyUserId);
							holder.commentLayout.addView(commentItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}else {
			holder.itemLayout.setVisibility(View.GONE);
		}
		inflater = LayoutInflater.from(context);

		
		// isLike ends true once the current user is found among likers with a non-blank id; before
		// that match, each other liker resets it to false. For likes [A, me, B], the scan visits B
		// (false), then me (true), and stops checking.
		boolean isSearch = true;
		boolean isLike = false;
		String upNames = "";
		if (likeUsers != null) {
			if(likeUsers.size() > 0){
				holder.itemLayout.setVisibility(View.VISIBLE);
				holder.likeLayout.setVisibility(View.VISIBLE);
			}else {
				// comments is null or empty, so with no likes either nothing in itemLayout is
				// shown.
				if(comments == null || (comments != null && comments.size() == 0)){
					holder.itemLayout.setVisibility(View.GONE);
				}
				holder.likeLayout.setVisibility(View.GONE);
			}
			// Clears names appended for the post this recycled row showed before.
			holder.likeLayout.clearNames();
			int size = likeUsers.size();
			for (int i = size - 1; i >= 0; i--) {
				if (!StringUtils2.isBlank(likeUsers.get(i).userId)) {
					String likeUsername = textFormatter.resolveName(likeUsers.get(i).userId,true, false);
					if (!StringUtils2.isBlank(likeUsername)) {
						upNames += likeUsername;
						// The flag is false only for index 0, which is appended last, and true for
						// every earlier name.
						if (i == 0) {
							holder.likeLayout
									.appendName(likeUsername, likeUsers.get(i).remark, likeUsers.get(i).userId, false);
						} else {
							holder.likeLayout.appendName(likeUsername, likeUsers.get(i).remark, likeUsers.get(i).userId, true);
						}
					}
					if (isSearch) {
						if (AccountData.getInstance().getBindphonenumber().equals(likeUsers.get(i).userId)) {
							isLike = true;
							isSearch = false;
						} else {
							isLike = false;
						}
					}
				}
			}
			// The like block stays visible only if at least one liker's name resolved; likers with
			// blank names alone hide it.
			if (!StringUtils2.isBlank(upNames)) {
				holder.likeLayout.setVisibility(View.VISIBLE);
				holder.itemLayout.setVisibility(View.VISIBLE);
			} else {
				holder.likeLayout.setVisibility(View.GONE);
			}
		} else {
			holder.likeLayout.setVisibility(View.GONE);
		}
		
		// Carries whether the current user already liked the post, as worked out above.
		CommentUpClickListener listener = new CommentUpClickListener(context,
				callback, position, item.dynamicId, isLike);
		holder.commentButton.setOnClickListener(listener);

		//适配文本折叠
		final ViewTreeObserver viewTreeObserver = holder.contentText.getViewTreeObserver();
		// Reset on every bind because a recycled row may still show the shrink label.
		holder.showFullText.setText(R.string.expand);
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Example: 8 lines is more than 5, so the text is clamped to 5 lines and the
				// toggle is shown. Both branches set expanded to false, so a post always starts
				// collapsed when it is bound again.
				int lineCount = holder.contentText.getLineCount();
				if (lineCount > MAX_COLLAPSED_LINES) {
					holder.showFullText.setVisibility(View.VISIBLE);
					holder.contentText.setMaxLines(MAX_COLLAPSED_LINES);
					holder.contentText.requestLayout();
					item.expanded = false;
				} else {
					holder.showFullText.setVisibility(View.GONE);
					item.expanded = false;
				}
				// Removing itself makes the check run once per bind; returning true lets this
				// frame draw.
				holder.contentText.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		holder.showFullText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// item and items.get(position) are the same object while the list is unchanged;
				// the toggle flips between 5 lines and no limit and swaps the label.
				if (item.expanded) {
					holder.contentText.setMaxLines(MAX_COLLAPSED_LINES);
					holder.contentText.requestLayout();
					items.get(position).expanded = false;
					holder.showFullText.setText(R.string.expand);
				} else {
					holder.contentText.setMaxLines(UNLIMITED_LINES);
					holder.contentText.requestLayout();
					items.get(position).expanded = true;
					holder.showFullText.setText(R.string.shrink);
				}
			}
		});
		updateDivider(item, holder);
		return convertView;
	}

	private void updateDivider(BlogInfo item, ViewHolder holder) {
		// The divider appears only when a post has both at least one comment and at least one
		// like.
		if (item == null || item.comments == null || item.comments.size() <= 0 || item.likes == null || item.likes.size() <= 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches a row's child views; stored as the row's tag and reused when the row is recycled.
	 */
	public static class ViewHolder{
		public MsgRoundAngleImageView avatar;
		public TextView username;
		public TextView deleteButton;
		public LineBreaksTextView contentText;
		public TextView showFullText;
		public GridView imageGrid;
		public Fc_VideoView videoView;
		public TextView timeText;
		public TextView commentButton;
		public FeedLikeUserLayout likeLayout;
		public LinearLayout commentLayout;
		public LinearLayout itemLayout;
		public View divider;
		public Fc_shareToFriends shareLayout;
		public TextView shareText;
		public ImageView typeIcon;
		public TextView fromText;
		public ImageView sexIcon;
		public TextView locationText;
	}
	

	/**
	 * Runs queryLocal with the given number and the current user's bound number. Success with data
	 * posts 18 carrying the number. A failed result, a missing result or data, or an exception
	 * while starting the request posts 19.
	 */
	public void requestUserInfo(final String userNumber, final int type){
		try {
			NetworkRequestManager mNetworkRequestManager = new NetworkRequestManager(context, new NetworkRequestManager.ResultCallback() {
				
				@Override
				public void finish(ApiResult result) {
					if (result != null && result.getData() != null) {
						if (result.isSuccess()) {
							handler.obtainMessage(18, userNumber).sendToTarget();
						}else {
							handler.sendEmptyMessage(19);
						}
					}else {
						handler.sendEmptyMessage(19);
					}
				}
			});
			mNetworkRequestManager.queryLocal(StringUtils2.nullToEmpty(userNumber), AccountData.getInstance().getBindphonenumber());
		} catch (Exception e) {
			e.getStackTrace();
			handler.sendEmptyMessage(19);
		}
	}
	
	/**
	 * Confirms before deleting; confirming calls requestUserInfo with the post's dynamicId and the
	 * row position.
	 */
	public class DeleteClickListener implements View.OnClickListener{
		public Context context;
		public String dynamicId;
		public int position;
		public DeleteClickListener(Context context,String dynamicId,int position) {
			this.context = context;
			this.dynamicId = dynamicId;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(context).setTitle(context.getString(R.string.memo)).setPositiveButton(context.getString(R.string.fc_confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            requestUserInfo(dynamicId, position);
                        }
                    }).setNegativeButton(context.getString(R.string.fc_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setMessage(context.getString(R.string.fc_delete_dynamic)).show();
		}
		
	}
	
	//计算GridView高度
	public static int calcGridHeight(int imageCount){

		// One image gets WRAP_CONTENT. Otherwise the height is rows times item height, plus rows
		// minus one vertical gaps, plus top and bottom padding. For 5 images that is 2 rows,
		// giving 2h + 1v + top + bottom. getView calls it only with non-empty lists.
		return imageCount == 1? LinearLayout.LayoutParams.WRAP_CONTENT :
				FriendCircleAdapter.getRowCount(imageCount)
				* MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.fc_item_gv_item_iv_h)
				+ (FriendCircleAdapter.getRowCount(imageCount) - 1)
				* MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.fc_item_gv_vspace)
				+ MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.fc_item_gv_padding_top)
				+ MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.fc_item_gv_padding_bottom);
	}

    /**
     * Static entry point that delegates to the instance's private copy dialog.
     */
    public static void showCopyMenu(FriendCircleAdapter adapter, String content) {
        adapter.showCopyDialog(content);
    }

	public class ContentLongClickListener implements View.OnLongClickListener {
        public String content;

        public ContentLongClickListener(String content) {
           this.content = content;
        }
        @Override
        public boolean onLongClick(View view) {
            showCopyMenu(FriendCircleAdapter.this, content);
            // Returning false leaves the long press unconsumed, so other long-click handling for
            // the view can still run.
            return false;
        }
    }

    private void showCopyDialog(String content) {
        // A one-entry menu; picking its only entry copies the text captured when the listener was
        // created.
        String[] items = {context.getResources().getString(R.string.fc_del_dynamic_copy)};
        new AlertDialog.Builder(context)
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardUtils.copyToClipboard(context, content);
                            }
                        }).show();
    }
    /**
     * Skipped only when on Wi-Fi with the auto-play setting off; off Wi-Fi it always runs.
     * getChildAt indexes on-screen children, so count should not exceed the list's child count.
     */
    public void autoPlayVideo(AbsListView absListView, int count){
	    boolean wifiConnected = presenter.isWifiConnected();
        if( (wifiConnected && MyApplication.getApplicationInstance().settingsStore.isAutoPlayOnWifiEnabled()) || !wifiConnected){//网络状态可以自动播放
            for (int i = 0; i < count ; i++){
               if(absListView != null){
                   View view = absListView.getChildAt(i);
                   if(view!= null){
                       Fc_VideoView videoView = view.findViewById(R.id.fc_item_videoview);
                       if(videoView !=null && videoView.getVisibility() != View.GONE){
						   Rect localVisibleRect = new Rect();
						   videoView.getLocalVisibleRect(localVisibleRect);
						   int videoHeight = videoView.getHeight();
						   Log.print("FriendCircleAdapter.autoPlayVideo." + localVisibleRect.top + ";" + localVisibleRect.bottom+ ";" + videoHeight);
						   // Fully visible means the local visible rect spans the whole height;
						   // for example, a video scrolled so its top 40 px are off screen has top
						   // 40 and is stopped.
						   if(localVisibleRect.top == 0 && localVisibleRect.bottom == videoHeight){  //完全可见
							   videoView.startVideo();
						   }else{
							   videoView.stopVideo();
						   }
					   }
                   }
               }
            }
        }
    }
}
