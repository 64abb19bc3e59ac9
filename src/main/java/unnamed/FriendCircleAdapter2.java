/*
 * Adapts a list of BlogInfo posts for a ListView, choosing one of four row layouts (text, image
 * grid, video, share) per post and reusing a view holder kept in each row view's tag. The
 * constructor builds the shared click listeners and looks up the user's enterprise role once.
 * getView copies these into each new holder before bindViews wires the views, and bind then fills
 * them for the current post. Image and video holders extend the text holder and call super first,
 * so they also get the text and expand handling. Click results reach the caller's Handler as
 * message codes, and autoPlayVideo starts or stops videos in visible rows based on network type
 * and how much of each video is on screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.friendcircle.Fc_VideoView;
import com.ralreno.oncon.activity.friendcircle.Fc_shareToFriends;
import com.ralreno.oncon.activity.friendcircle.FeedLikeUserLayout;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleCommentAdapter;
import com.ralreno.oncon.activity.friendcircle.FriendCircleImageItemAdapter;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.widget.LineBreaksTextView;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.ArrayList;

public class FriendCircleAdapter2 extends BaseAdapter {

	public Context context;
	public ArrayList<BlogInfo> items;
	
	/**
	 * Used only by autoPlayVideo, to ask whether the connection is mobile.
	 */
	public NetworkUtils2 config;
	
	public FriendCircleActivity.CommentListener commentListener;
	public TextviewClickListener clickHelper;
	public ContactClickListener likeHelper;
	public View.OnClickListener locationClickListener;
	public CancelTopListener commentHelper;
	
	/**
	 * Copied into every holder; bind shows cancel-top only when CompanyData.isEipAdmin accepts
	 * this value.
	 */
	public String eipRole;

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_SHARE = 3;
	/**
	 * getViewTypeCount returns this, so getItemType must only return values 0 to 3 for ListView
	 * recycling to hand back a matching convertView.
	 */
	public static final int VIEW_TYPE_COUNT = 4;
	public static final int MAX_PREVIEW_LINES = 5;
	public static final int UNLIMITED_LINES = Integer.MAX_VALUE;


	/**
	 * Read from resources when the class loads, so the application instance must already exist by
	 * then; GridSpaceDecoration uses it for both the horizontal and the vertical gap.
	 */
	public static final int GRID_HORIZONTAL_SPACE = MyApplication.getApplicationInstance().getResources()
			.getDimensionPixelSize(R.dimen.fc_item_gv_hspace);
	
	public FriendCircleAdapter2(Context context, ArrayList<BlogInfo> items, NetworkUtils2 config, FriendcirclePopupControl popupControl, final Handler handler, FriendCircleActivity.CommentListener commentListener) {
		this.context = context;
		this.items = items;
		this.commentListener = commentListener;
		this.config = config;
		clickHelper = new TextviewClickListener(this.context );
		// A callback whose links is null or not successful becomes empty message 19 on the
		// caller's Handler; a successful one sends nothing.
		clickHelper.callback = (fc, text, links) -> {
			if (links != null) {
				if (!links.isSuccess()) {
					handler.sendEmptyMessage(19);
				}
			} else {
				handler.sendEmptyMessage(19);
			}
		};

		likeHelper = new ContactClickListener(this.context, "", "");
		// Reads the coordinates and address that bind stores as tags on the location view, which
		// bind sets only when it makes that view visible.
		locationClickListener = (v) -> {
			Intent i = new Intent(FriendCircleAdapter2.this.context, LocationQueryActivity.class);
			i.putExtra("LONGITUDE", (String) v.getTag(R.id.longitude));
			i.putExtra("LATITUDE", (String) v.getTag(R.id.latitude));
			i.putExtra("ADDRESS", (String) v.getTag(R.id.location));
			FriendCircleAdapter2.this.context.startActivity(i);
        };

		commentHelper = new CancelTopListener(this.context);
		// Success posts message 24 with fc as its obj; a null or failed result posts empty message
		// 25.
		commentHelper.callback = (fc, text, links) -> {
			if (links != null) {
				if (links.isSuccess()) {
					handler.obtainMessage(24, fc).sendToTarget();
				} else {
					handler.sendEmptyMessage(25);
				}
			} else {
				handler.sendEmptyMessage(25);
			}
		};


		// Resolved for the logged-in user and the current enterprise id; nothing in this class
		// refreshes it after construction.
		eipRole = new CompanyListHelper(
				AccountData.getInstance().getUsername()).findEipRole(
				MyApplication.getApplicationInstance().settingsStore
						.getEnterpriseId());


	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		return items == null ? null : items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are positions, so a post's id changes when items are inserted or removed before it.
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemType((BlogInfo) getItem(position));
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null entry returns convertView unchanged, which may itself be null.
		final BlogInfo item = (BlogInfo) getItem(position);
		if (item == null) {
			return convertView;
		}


		final int type = getItemType(item);
		BaseViewHolder holder;
		if (convertView == null) {
			final LayoutInflater inflter = LayoutInflater.from(context);
			if (TYPE_SHARE == type) {
				convertView = inflter.inflate(R.layout.fc_activity_friendcircle_item_share, null);
				holder = new ShareViewHolder();
			} else if (TYPE_IMAGE == type) {
				convertView = inflter.inflate(R.layout.fc_activity_friendcircle_item_image, null);
				holder = new ImageViewHolder();
			} else if (TYPE_VIDEO == type) {
				convertView = inflter.inflate(R.layout.fc_activity_friendcircle_item_video, null);
				holder = new VideoViewHolder();
			} else { // TEXT layout
				convertView = inflter.inflate(R.layout.fc_activity_friendcircle_item_text, null);
				holder = new TextViewHolder();
			}
			// These fields must be set before bindViews, because bindViews attaches the listeners
			// to the views it finds.
			holder.likeHelper = likeHelper;
			holder.deleteHelper = clickHelper;
			holder.locationListener = locationClickListener;
			holder.cancelTopListener = commentHelper;
			holder.commentListener = commentListener;
			holder.eipRole = eipRole;
			// bindViews also stores the holder as the view's tag, which the reuse branch below
			// depends on.
			holder.bindViews(convertView, context);
		} else { // reuse view
			// ListView only passes back a view of the same view type, so the tag holds a holder
			// built for the layout this type needs.
			holder = (BaseViewHolder) convertView.getTag();
		}
		holder.bind(item, position);
		return convertView;
	}

	/**
	 * Share posts (blogType "2") win over images; otherwise no images means text, and a video flag
	 * picks video over image. Example: blogType "1" with three non-video images gives TYPE_IMAGE.
	 */
	public int getItemType(BlogInfo item) {
		if (item == null) {
			return TYPE_TEXT;
		}
		if ("2".equals(item.blogType)) {
			return TYPE_SHARE;
		}
		return item.images == null ||item.images.size() == 0? TYPE_TEXT : (item.isVideo()? TYPE_VIDEO : TYPE_IMAGE);
	}

	/**
	 * Counts rows of a three-column grid, except that four images form two rows of two. Examples:
	 * 4 gives 2, 5 gives 5/3 + 1 = 2, 6 gives 2, 7 gives 3, 0 gives 0.
	 */
	public static int getRowCount(int imageSize) {
		int rowCount = 0;
		if (imageSize == 4) {
			rowCount = 2;
		} else {
			int rowremain = imageSize % 3;
			if (rowremain == 0) {
				rowCount = imageSize / 3;
			} else if (rowremain > 0) {
				rowCount = imageSize / 3 + 1;
			}
		}
		return rowCount;
	}

	/**
	 * A single image wraps its content; otherwise the height is rows times the image height, plus
	 * one vertical gap between each pair of rows, plus top and bottom padding. Example: 5 images
	 * give 2 rows, so 2 image heights, 1 gap and the padding.
	 */
	public static int getItemHeight(int imageSize) {
		int adapterHeight;
		if (imageSize == 1) {
			adapterHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			int rowCount = getRowCount(imageSize);

			adapterHeight = rowCount * MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.fc_item_gv_item_iv_h)
					+ (rowCount - 1) * MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.fc_item_gv_vspace)
					+ MyApplication.getApplicationInstance()
					.getResources().getDimensionPixelSize(R.dimen.fc_item_gv_padding_top)
					+ MyApplication.getApplicationInstance()
					.getResources().getDimensionPixelSize(R.dimen.fc_item_gv_padding_bottom);
		}
		return adapterHeight;
	}


	public static int getGridSpace() {
		return GRID_HORIZONTAL_SPACE;
	}



	/**
	 * lastPosition counts ListView child views, which index the rows currently laid out rather
	 * than adapter positions.
	 */
	public void autoPlayVideo(AbsListView absListView, int lastPosition) {
		// Autoplay is on for any non-mobile connection, and on mobile only when the user setting
		// allows it.
		boolean auto = false;
		boolean mobileNetwork = config.isMobileConnected();
		if (mobileNetwork && MyApplication.getApplicationInstance().settingsStore.isAutoPlayOnMobile()) {
			auto = true;
		} else if (!mobileNetwork) {
			auto = true;
		}
		if (auto) {

			for (int i = 0; i < lastPosition; ++i) {
				if (absListView != null) {
					View itemVideo = absListView.getChildAt(i);
					if (itemVideo == null) {
						continue;
					}
					// Looks up the same view id that VideoViewHolder binds; rows without it, or
					// with it GONE, are left alone.
					Fc_VideoView view = itemVideo.findViewById(R.id.fc_item_videoview);
					if (view != null && view.getVisibility() != View.GONE) {
						Rect rect = new Rect();
						// The rect is the visible part in the view's own coordinates: a fully
						// shown 400-pixel video gives top 0 and bottom 400 and starts, while one
						// clipped to bottom 250 is stopped.
						view.getLocalVisibleRect(rect);
						int videoheight = view.getHeight();
						Log.debug("FriendCircleAdapter."
								+ "autoPlayVideo."
								+ rect.top + ";" + rect.bottom + ";" + videoheight);
						// play only when the whole video view is visible
						if (rect.top == 0 && rect.bottom == videoheight) {
							view.startVideo();
						} else {

							view.stopVideo();
						}
					}
				}
			}
		}
	}

	/**
	 * Holds the views and state every row type shares; subclasses extend bindViews and bind and
	 * call super first.
	 */
	public static class BaseViewHolder {
		/**
		 * Set by bind from the like layout and read by the comment popup each time the button is
		 * tapped.
		 */
		public boolean upLiked = false;
		public Context context;
		public MsgRoundAngleImageView avatar;
		public TextView username;
		public TextFormatter textFormatter;
		public TextView time;
		public TextView deleteButton;
		public TextView cancelTopButton;
		public TextView commentUpButton;
		public RecyclerView commentList;
		public FeedLikeUserLayout likeLayout;
		public LinearLayout container;
		public View divider;
		public ImageView typeIcon;   // 消息类别标示
		public TextView from; // 信息来源
		//性别
		public ImageView sexIcon;

		public TextView location; // 定位

		/**
		 * item and position change on every bind, so the popup built on a click uses the post now
		 * shown, not the one shown when the listener was attached.
		 */
		public BlogInfo item;
		public int position;
		/**
		 * The same list instance is given to commentAdapter, so bind refills it in place and then
		 * notifies the adapter.
		 */
		public ArrayList<CommentData2> comments;
		public FriendCircleCommentAdapter commentAdapter;

		public ContactClickListener likeHelper;
		public TextviewClickListener deleteHelper;
		public FriendCircleActivity.CommentListener commentListener;
		public View.OnClickListener locationListener;
		public View.OnClickListener cancelTopListener;

		public String eipRole;

		public void bindViews(View view, Context context) {
			this.context = context;
			avatar = view.findViewById(R.id.fc_item_avatar);
			username = view.findViewById(R.id.fc_item_username);
			username.setTextColor(this.context.getResources().getColor(R.color.friendc_textlink_color));
			username.setOnClickListener(this.likeHelper);
			textFormatter = new TextFormatter();
			textFormatter.context = context;

			time = view.findViewById(R.id.fc_item_time);
			deleteButton = view.findViewById(R.id.fc_item_delete);
			deleteButton.setOnClickListener(deleteHelper);
			commentUpButton = view.findViewById(R.id.fc_item_commentANDup_popup);


			commentList = view
					.findViewById(R.id.fc_item_comment_ll);
			LinearLayoutManager commentListLayoutManager = new LinearLayoutManager(context);
			commentList.setLayoutManager(commentListLayoutManager);
			comments = new ArrayList<>();
			commentAdapter = new FriendCircleCommentAdapter(context, comments, commentListener);
			commentList.setAdapter(commentAdapter);

			likeLayout = view.findViewById(R.id.fc_item_up_ll);
			container = view
					.findViewById(R.id.fc_item_layout);
			divider = view.findViewById(R.id.fc_item_layout_divider);
			typeIcon = view.findViewById(R.id.type_iv);
			from = view.findViewById(R.id.fc_item_from);
			sexIcon = view.findViewById(R.id.fc_item_sex);


			// 定位
			location = view.findViewById(R.id.location);
			location.setOnClickListener(this.locationListener);
			// 取消置顶
			cancelTopButton = view.findViewById(R.id.fc_item_canceltop);
			cancelTopButton.setOnClickListener(this.cancelTopListener);

			// 评论或赞
			commentUpButton.setOnClickListener((v) -> {
				try {
					// A new popup is built on every tap; any failure while building or showing it
					// is logged instead of thrown.
					PopupWindow popupWindow = new CommentPopup(v.getContext(), commentListener, position, item.id, upLiked).create();
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					int width = v.getContext().getResources()
							.getDimensionPixelSize(R.dimen.fc_commentorup_pop_w);
					int height = v.getContext().getResources()
							.getDimensionPixelSize(R.dimen.fc_commentorup_pop_h);
					int btnHeight = v.getContext().getResources()
							.getDimensionPixelSize(R.dimen.fc_commentorup_btn_h);
					int marginRight = v.getContext().getResources()
							.getDimensionPixelSize(R.dimen.fc_commentorup_pop_margin_right);
					// Places the popup to the left of the button with marginRight between them and
					// centres it vertically on the button: a 40-pixel popup beside a 20-pixel
					// button starts 10 pixels above the button's top.
					popupWindow.showAtLocation(v,
							Gravity.TOP | Gravity.LEFT, location[0] - width - marginRight, location[1]
									- (height - btnHeight) / 2);
				} catch (Throwable e) {
					Log.error(e);
				}
			});

			// getView reads this tag back when the row view is recycled.
			view.setTag(this);
		}

		/**
		 * Delete, cancel-top, location, comment and like visibilities are set in both branches,
		 * because a recycled holder may still show an earlier post's state.
		 */
		public void bind(BlogInfo item, int position) {
			this.item = item;
			this.position = position;
			String nickName = ImDataManager.getInstance().getContactHelper()
					.getDisplayName(item.mobile, true, false);
			if (!TextUtils.isEmpty(item.mobile)) {
				avatar.bindContact(item.mobile, nickName);
				username.setTag(R.id.mobile, item.mobile);
				username.setText(nickName);
				String gender = ImDataManager.getInstance().getContactHelper().getGender(item.mobile);
				// Gender "0" shows the female icon and "1" the male icon; any other value hides
				// the icon.
				if ("0".equals(gender)) {
					sexIcon.setVisibility(View.VISIBLE);
					Glide.with(MyApplication.getApplicationInstance())
							.load(R.drawable.ic_female)
							.into(sexIcon);
				} else if ("1".equals(gender)) {
					sexIcon.setVisibility(View.VISIBLE);
					Glide.with(MyApplication.getApplicationInstance())
							.load(R.drawable.ic_male)
							.into(sexIcon);
				} else {
					sexIcon.setVisibility(View.GONE);
				}


			}
			if (!TextUtils.isEmpty(item.time)) {
				// item.time is parsed as a long, so a non-numeric value throws
				// NumberFormatException here.
				time.setText(FeedTimeUtils.formatTime(context,
						Long.valueOf(item.time)));
			}
			// A post with no mobile is not the viewer's own. Only the author's own posts show
			// delete and cancel-top, and cancel-top also needs the feature flag, a top post and
			// the enterprise admin role.
			if (!TextUtils.isEmpty(item.mobile) && item.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
				deleteButton.setVisibility(View.VISIBLE);
				if (AppConfig.CANCEL_TOP_ENABLED && item.top && CompanyData.isEipAdmin(eipRole)) {
					// 取消置顶
					cancelTopButton.setVisibility(View.VISIBLE);
				} else {
					cancelTopButton.setVisibility(View.GONE);
				}
			} else {
				deleteButton.setVisibility(View.GONE);
				cancelTopButton.setVisibility(View.GONE);
			}
			// 删除
			deleteButton.setTag(R.id.id1, item.id);
			deleteButton.setTag(R.id.position, position);

			cancelTopButton.setTag(R.id.id1, item.id);
			cancelTopButton.setTag(R.id.position, position);

			// 定位
			if (item.locationInfo != null
					&& !TextUtils
					.isEmpty(item.locationInfo.locationContent)) {
				location.setVisibility(View.VISIBLE);
				location.setText(item.locationInfo.locationContent);
				location.setTag(R.id.location,
						item.locationInfo.locationContent);
				location.setTag(R.id.longitude,
						item.locationInfo.longitude);
				location.setTag(R.id.latitude,
						item.locationInfo.latitude);
			} else {
				location.setVisibility(View.GONE);
			}

			// comment/like
			boolean hasComment = item.hasComments();
			boolean hasLike = item.hasLikes();

			// The container shows when there are comments or likes, and the divider only when both
			// exist.
			container.setVisibility((hasComment || hasLike) ? View.VISIBLE
					: View.GONE);
			commentList.setVisibility(hasComment ? View.VISIBLE : View.GONE);
			likeLayout.setVisibility(hasLike ? View.VISIBLE : View.GONE);
			divider
					.setVisibility((hasComment && hasLike ? View.VISIBLE
							: View.GONE));

			if (hasComment) {
				Log.info("FriendCircleAdapterN.comment.s." + position);
				comments.clear();
				commentAdapter.currentIndex = position;
				// Walks the comments from the last index back and skips empty content: comments
				// [a, "", c] become [c, a].
				for (int n = item.comments.size() - 1; n >= 0; --n) {
					if (!TextUtils.isEmpty(item.comments.get(n).content)) {
						comments.add(item.comments.get(n));
					}
				}
				commentAdapter.notifyDataSetChanged();

				Log.info("FriendCircleAdapterN.comment.e." + position);
			}
			// Reset before the check so a post without likes never inherits the previous row's
			// like state.
			upLiked = false;
			if (hasLike) {
				Log.info("FriendCircleAdapterN.up.s." + position);
				upLiked = likeLayout.setNames(item.likes);


				Log.info("FriendCircleAdapterN.up.e." + position);
			}
		}
	}

	/**
	 * Share rows skip the text and expand handling and hand the post's content and share fields to
	 * the share view.
	 */
	public static class ShareViewHolder extends BaseViewHolder {
		public Fc_shareToFriends shareView;
		public TextView shareText;

		@Override
		public void bindViews(View view, Context context) {
			super.bindViews(view, context);
			shareView = view.findViewById(R.id.fc_share_layout);
			shareText = view.findViewById(R.id.share_tv);
		}

		@Override
		public void bind(BlogInfo item, int position) {
			super.bind(item, position);
			shareView.bindData(item.content, item.shareTitle, item.shareLink, item.shareIcon, item.shareSource);
		}
	}


	public static class TextViewHolder extends BaseViewHolder {
		// 把长信息隐藏
		public LineBreaksTextView content;
		// 展开/隐藏
		public TextView expandButton;

		@Override
		public void bindViews(View view, Context context) {
			super.bindViews(view, context);
			content = (LineBreaksTextView) view
					.findViewById(R.id.fc_item_txtContent);
			content.setOnLongClickListener(textFormatter);
			content.setMovementMethod(LinkMovementMethod.getInstance());
			expandButton = view.findViewById(R.id.fc_item_show_full_txt);
		}

		@Override
		public void bind(BlogInfo item, int position) {
			super.bind(item, position);
			// A top post keeps its content view visible even when its content is empty.
			if (TextUtils.isEmpty(item.content) && !item.top) {
				content.setVisibility(View.GONE);
				expandButton.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.VISIBLE);
				// Prefers the preformatted content; this string is what the long-click listener
				// textFormatter receives, while ContentTextBinder fills the view itself.
				String contentString = TextUtils.isEmpty(item.formattedContent) ? StringUtils2.toDisplayText(item.content) : item.formattedContent;

				ContentTextBinder.bind(item, content);


				textFormatter.text = contentString;
				// A one-shot check once the text is laid out: more than five lines collapses it to
				// five and shows the expand button, and either way the post starts collapsed. The
				// listener then removes itself so later draws do not collapse it again; each bind
				// adds a fresh one.
				content.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						// 这里只触发了一次
						@Override
						public boolean onPreDraw() {
							if (content.getLineCount() > MAX_PREVIEW_LINES) {
								expandButton.setVisibility(View.VISIBLE);
								expandButton
										.setText(R.string.expand);
								content
										.setMaxLines(MAX_PREVIEW_LINES);
								content.requestLayout();
								item.expanded = false;
							} else {
								expandButton.setVisibility(View.GONE);
								item.expanded = false;
							}
							content.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							return true;
						}

					});

				// Toggles between five lines and no limit, keeping the state on the post and
				// switching the button label to match.
				expandButton.setOnClickListener((v) -> {
					if (item.expanded) { // 已展开
						content.setMaxLines(MAX_PREVIEW_LINES);
						content.requestLayout();
						item.expanded = false;
						expandButton.setText(R.string.expand);
					} else {
						content.setMaxLines(UNLIMITED_LINES);
						content.requestLayout();
						item.expanded = true;
						expandButton.setText(R.string.shrink);
					}
				});

			}

		}
	}

	/**
	 * Image rows are text rows plus a grid; getItemType sends a post here only when its images
	 * list is non-empty, which addAll in bind relies on.
	 */
	public static class ImageViewHolder extends TextViewHolder {

		public RecyclerView imageGrid;
		public FriendCircleImageItemAdapter imageAdapter;
		public ArrayList<AdvertiseImage> images;
       public GridSpaceDecoration gridDecoration;

		@Override
		public void bindViews(View view, Context context) {
			super.bindViews(view, context);
			imageGrid = view
					.findViewById(R.id.fc_item_gridview);


			gridDecoration = new GridSpaceDecoration();
			imageGrid.addItemDecoration(gridDecoration);

			// Starts with three spans; bind calls updateSpanCount with this grid before each
			// refresh.
			GridLayoutManager layoutManager = new GridLayoutManager(this.context, 3);
			imageGrid.setLayoutManager(layoutManager);
			images = new ArrayList<>();

			imageAdapter = new FriendCircleImageItemAdapter(this.context, images);
            imageGrid.setAdapter(imageAdapter);
		}

		@Override
		public void bind(BlogInfo item, int position) {
			super.bind(item, position);
			// images is the image adapter's own backing list, so it is refilled in place before
			// updateSpanCount and notifyDataSetChanged.
			images.clear();
			images.addAll(item.images);
			imageAdapter.updateSpanCount(imageGrid);

			// Re-adds the decoration when the grid has none at index 0, so the spacing survives
			// anything that removed it.
			if (imageGrid.getItemDecorationCount() <= 0 || imageGrid.getItemDecorationAt(0) == null) {
				imageGrid.addItemDecoration(gridDecoration);
			}
			imageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Gives each cell a right and a top gap of getGridSpace pixels, except that positions
	 * divisible by the span count get no right gap and the first row gets no top gap. With three
	 * spans, position 4 gets both gaps, position 3 only the top gap and position 1 only the right
	 * gap; other layout managers keep the default offsets.
	 */
	public static class GridSpaceDecoration extends RecyclerView.ItemDecoration {
	    @Override
	    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int childPosition = parent.getChildLayoutPosition(view);
                boolean lastColumn = childPosition % spanCount == 0;
                if (lastColumn) {
                    outRect.right = 0;
                } else {
                    outRect.right = getGridSpace();
                }
                boolean firstRow = childPosition / spanCount == 0;
                if(firstRow) {
                    outRect.top = 0;
                } else {
                    outRect.top = getGridSpace();
				}
            }
        }
    }

	/**
	 * Video rows keep the text handling and pass the whole post to the video view, which
	 * autoPlayVideo later finds by the same id.
	 */
	public static class VideoViewHolder extends TextViewHolder {
		public Fc_VideoView videoView;

		public VideoViewHolder() {

		}

		@Override
		public void bindViews(View view, Context context) {
			super.bindViews(view, context);
			videoView = view.findViewById(R.id.fc_item_videoview);

		}

		@Override
		public void bind(BlogInfo item, int position) {
			super.bind(item, position);
			videoView.setData(item);
		}
	}

}
