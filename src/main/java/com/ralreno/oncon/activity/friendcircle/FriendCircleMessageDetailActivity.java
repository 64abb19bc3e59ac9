/*
 * Shows one friend-circle post in full: author, text or shared link, time, images, location,
 * comments and likes. The post arrives as the serializable extra "dynamic", and setValues binds
 * every view from it. Comment, like and delete actions go to the server through request objects,
 * whose callbacks only post messages to the handler. The handler changes blog.comments or
 * blog.likes in memory and sends MSG_REFRESH_VIEWS, which reruns setValues. The screen therefore
 * always reflects the local copy of the post, not a reload from the server.
 */
package com.ralreno.oncon.activity.friendcircle;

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
import android.view.LayoutInflater;
import android.view.View;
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
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import unnamed.BlogLikeUser;
import unnamed.FriendCircleAdapter;
import unnamed.ContentTextBinder;
import unnamed.ContactNameResolver;
import unnamed.ImageGridAdapter;
import unnamed.ImageItemClickListener;
import unnamed.ContactClickListener;
import unnamed.CancelTopListener;
import unnamed.ImDataManager;
import unnamed.ClipboardUtils;
import unnamed.DeleteClickListener;
import unnamed.AppConfig;
import unnamed.KeyboardUtil;
import unnamed.StringUtils2;
import unnamed.CommentUpClickListener;
import unnamed.HttpRequester;
import unnamed.FriendCircleClient;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.CommentData2;
import unnamed.NetworkRequestManager;
import unnamed.FeedTimeUtils;
import unnamed.BlogInfo;
import unnamed.NetworkUtils2;
import unnamed.AdvertiseImage;

/**
 * Also serves as the CommentListener for child comment and like views, which report back through
 * onCommentTarget, onReplyTarget, onLikeAction, onCommentAction and focusCommentInput to choose a
 * reply target, toggle a like, or delete a comment.
 */
public class FriendCircleMessageDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        FriendCircleActivity.CommentListener {
    /**
     * Message codes for the handler below; each code is a case in handleMessage, and any unmatched
     * what value falls through to default and does nothing.
     */
    public static final int MSG_COMMENT_OK = 1;
    public static final int MSG_COMMENT_FAIL = 2;
    public static final int MSG_LIKE_ADD = 3;
    public static final int MSG_LIKE_REMOVE = 4;
    public static final int MSG_REFRESH_VIEWS = 5;
    public static final int MSG_DELETE_OK = 6;
    public static final int MSG_DELETE_FAIL = 7;
    public static final int MSG_COMMENT_DELETED = 8;
    public static final int MSG_COMMENT_DELETE_FAIL = 9;
    public static final int MSG_SHOW_KEYBOARD = 10;
    public static final int MSG_EMPTY_COMMENT = 11;
    public static final int MSG_CANCEL_TOP_OK = 12;
    public static final int MSG_CANCEL_TOP_FAIL = 13;
    /**
     * Stays null until initViews reads the "dynamic" extra; setValues binds nothing while it is
     * null.
     */
    public BlogInfo blog = null;
    public HeadImageView avatarView;
    public TextView usernameView;
    public TextView contentView;
    public GridView gridView;
    public LinearLayout commentLayout;
    public LinearLayout likeLayout;
    public TextView timeView;
    public TextView deleteView;
    public TextView commentView;
    public LinearLayout layout;
    /**
     * Resolves phone numbers to display names for commenters and likers; the post author is
     * resolved through ContactNameResolver.getInstance(this) instead.
     */
    public ContactNameResolver contactResolver;
    public EditText commentEdit;
    public Button commentButton;
    public TextView locationView;
    public LinearLayout shareLayout;
    public TextView shareView;
    public NetworkUtils2 networkUtils;
    public FriendCircleClient client;
    public TextView cancelTopView;
    /**
     * Set in setValues only when the post belongs to the current user; CompanyData.isEipAdmin
     * reads it to decide whether the cancel-top button is shown.
     */
    public String eipRole;

    /**
     * Text is shown only when there is no share link and the post has text or is pinned
     * (blog.top), so a pinned post with empty text still gets the view. MSG_CANCEL_TOP_OK calls
     * this again after the pin flag changes, so the view can then be hidden.
     */
    private void showContentText() {
        if (TextUtils.isEmpty(blog.shareLink)
                && (!TextUtils.isEmpty(blog.content) || blog.top)) {
            try {
                contentView.setVisibility(View.VISIBLE);
                // The long-click copy menu copies the raw content, with null turned into "", not
                // the text the binder renders into the view.
                final String copyText = StringUtils2
                        .nullToEmpty(blog.content);
                ContentTextBinder
                        .bind(blog, contentView);
                contentView
                        .setMovementMethod(LinkMovementMethod.getInstance());
                contentView
                        .setOnLongClickListener(new CopyLongClickListener(copyText));
            } catch (Exception e) {
                // A failure while binding is only printed; the view stays VISIBLE with whatever
                // was set before the exception.
                e.printStackTrace();
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    private void showCopyMenu(final String copyText) {
        /**
         * 对消息记录执行长按操作时弹出的功能列表
         */
        final String[] items;
        items = new String[]{getResources().getString(
                com.ralreno.oncon.R.string.fc_del_dynamic_copy)};
        // The list has a single entry, so any choice copies copyText to the clipboard.
        new AlertDialog.Builder(
                FriendCircleMessageDetailActivity.this)
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int position) {
                                ClipboardUtils.copy(
                                        FriendCircleMessageDetailActivity.this,
                                        copyText);
                            }
                        }).show();
    }

    public void initContentView() {
        setContentView(com.ralreno.oncon.R.layout.fc_activity_friendcircle_detailmessage);
    }

    public void initController() {

    }

    public void initViews() {
        avatarView = (HeadImageView) this.findViewById(R.id.fc_item_avatar);
        usernameView = (TextView) this.findViewById(R.id.fc_item_username);
        contentView = (TextView) this.findViewById(R.id.fc_item_txtContent);
        locationView = (TextView) this.findViewById(R.id.fc_item_location);
        gridView = (GridView) this.findViewById(R.id.fc_item_gridview);
        timeView = (TextView) this.findViewById(R.id.fc_item_time);
        deleteView = (TextView) this.findViewById(R.id.fc_item_delete);
        cancelTopView = (TextView) this.findViewById(R.id.fc_item_canceltop);
        commentView = (TextView) this
                .findViewById(R.id.fc_item_commentANDup_popup);
        commentLayout = (LinearLayout) this.findViewById(R.id.fc_item_comment_ll);
        likeLayout = (LinearLayout) this.findViewById(R.id.fc_item_up_ll);
        layout = (LinearLayout) this.findViewById(R.id.fc_item_layout);
        commentEdit = (EditText) this.findViewById(R.id.friendcircle_comment_rl_et);
        commentButton = (Button) this.findViewById(R.id.friendcircle_comment_rl_btn);
        shareLayout = (LinearLayout) findViewById(R.id.fc_share_layout);
        shareView = (TextView) findViewById(R.id.share_tv);
        // Index -1 with an empty comment id makes the send button comment on the post itself;
        // onCommentTarget and onReplyTarget later swap in a listener carrying a reply target.
        commentButton
                .setOnClickListener(new CommentClickListener(-1, ""));
        contactResolver = ImDataManager.getInstance()
                .getContactResolver();
        // Without extras, blog stays null and the detail views are never filled.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            blog = (BlogInfo) b
                    .getSerializable("dynamic");
        }
        // 网络设备
        networkUtils = new NetworkUtils2(this);

        // 客户端连接
        client = new FriendCircleClient(this,
                new HttpRequester.ExceptionListener() {
                    @Override
                    public void onException() {
                        Log.error("friendcircle", "every exception for"
                                + " network or server");
                    }
                });
        // When a fake status bar is configured, its placeholder view is shown and its height is
        // set to the device status bar height, so content starts below the system bar.
        if (AppConfig.FAKE_STATUS_BAR) {
            // 顶部沉浸式状态bar
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
            int statusBarHeightValue = DeviceHelper.getStatusBarHeight(this);
            findViewById(R.id.fake_status_bar).getLayoutParams().height = statusBarHeightValue;
        }
    }

    public void setListeners() {
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled here and it closes the screen; setListeners registers
        // nothing, so this relies on the view being wired elsewhere.
        switch (v.getId()) {
            case R.id.friendcircle_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be inflated before initViews looks up views, and
        // initViews must load blog before setValues binds it.
        this.initContentView();
        this.initController();
        this.initViews();
        this.setValues();
        this.setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebinds the post. On first launch setValues therefore runs twice, once from
        // onCreate and once here, which is why it clears child layouts before adding views.
        handler.sendEmptyMessage(MSG_REFRESH_VIEWS);
    }

    /**
     * Rebuilds the whole detail view from blog and is rerun on each MSG_REFRESH_VIEWS. Containers
     * are cleared with removeAllViews before views are added, so repeated calls do not duplicate
     * comments, likes or share cards.
     */
    public void setValues() {

        if (blog != null) {
            String fromMobile = "";
            if (!StringUtils2.isEmpty(blog.mobile)) {
                fromMobile = ContactNameResolver.getInstance(
                        this).getName(
                        blog.mobile, true, false);
            }
            // The avatar and name are clickable only when the number resolves to a non-empty name;
            // otherwise the name view just shows the raw number and gets no listener.
            if (!StringUtils2.isEmpty(blog.mobile)) {
                avatarView.setMobile( blog.mobile);
                // 头像点击事件
                if (!StringUtils2.isEmpty(fromMobile)) {
                    ContactClickListener il = new ContactClickListener(
                            this, fromMobile, blog.mobile);
                    il.source = blog.source;
                    avatarView.setOnClickListener(il);
                }
            }
            if (!StringUtils2.isEmpty(blog.mobile)) {
                if (!StringUtils2.isEmpty(fromMobile)) {
                    usernameView.setText(fromMobile);
                    // 姓名点击事件
                    ContactClickListener il = new ContactClickListener(
                            this, fromMobile, blog.mobile);
                    il.source = blog.source;
                    usernameView.setOnClickListener(il);
                } else {
                    usernameView.setText(blog.mobile);
                }
            }

            // 分享类型动态
            shareLayout.removeAllViews();
            // Share type "2" renders a share card in shareLayout and hides the plain text.
            // showContentText runs afterwards and makes the final choice: it shows contentView
            // again when shareLink is empty and the post has text or is pinned.
            if ("2".equals(StringUtils2.nullToEmpty(blog.shareType))) {
                shareView.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                Fc_shareToFriends shareToFriends = new Fc_shareToFriends(this);
                shareToFriends.bindData(blog.content,
                        blog.shareTitle,
                        blog.shareLink,
                        blog.shareImage,
                        blog.shareFrom);
                shareLayout.addView(shareToFriends);
            } else {
                shareView.setVisibility(View.GONE);
            }
            //文字内容展示
            showContentText();
            // 时间
            if (!StringUtils2.isEmpty(blog.time)) {
                // blog.time is parsed with Long.valueOf, so it must hold a numeric timestamp.
                timeView.setText(FeedTimeUtils
                        .formatTime(FriendCircleMessageDetailActivity.this,
                                Long.valueOf(blog.time)));
            }

            // 删除按钮
            if (blog.mobile != null
                    && blog.mobile.equals(AccountData
                    .getInstance().getBindphonenumber())) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setTag(R.id.id1, blog.id);
                deleteView.setTag(R.id.position, Integer.MAX_VALUE);
                DeleteClickListener kl = new DeleteClickListener(
                        this);
                // A successful delete posts MSG_DELETE_OK, which closes this screen; a null or
                // unsuccessful result shows a failure toast.
                kl.callback = (view, position, content) -> {
                    if (content != null && content.isSuccess()) {
                        handler.obtainMessage(MSG_DELETE_OK, view).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(MSG_DELETE_FAIL);
                    }
                };
                deleteView.setOnClickListener(kl);
                //置顶取消按钮
                CompanyListHelper companyListHelper = new CompanyListHelper(
                        AccountData.getInstance().getUsername());
                // The role is looked up per enterprise for the current user. Cancel-top also needs
                // the config flag and a pinned post, so a non-admin owner sees only delete.
                eipRole = companyListHelper.findEipRole(MyApplication.getApplicationInstance().settingsStore
                        .getEnterpriseId());
                if (AppConfig.CANCEL_TOP_ENABLED && blog.top && CompanyData.isEipAdmin(eipRole)) {
                    cancelTopView.setVisibility(View.VISIBLE);
                    cancelTopView.setTag(R.id.id1, blog.id);
                    cancelTopView.setTag(R.id.position, 0);
                    CancelTopListener jl = new CancelTopListener(
                            this);
                    // On success the in-memory post is marked unpinned through setTopFlag("0")
                    // before MSG_CANCEL_TOP_OK is posted. The handler then re-evaluates the text
                    // view and hides this button.
                    jl.callback = (view12, position13, content13) -> {
                        if (content13 != null && content13.isSuccess()) {
                            blog.setTopFlag("0");
                            Message msg = new Message();
                            msg.what = MSG_CANCEL_TOP_OK;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(MSG_CANCEL_TOP_FAIL);
                        }
                    };
                    cancelTopView.setOnClickListener(jl);
                } else {
                    cancelTopView.setVisibility(View.GONE);
                }
            } else {
                deleteView.setVisibility(View.GONE);
                //置顶取消按钮
                cancelTopView.setVisibility(View.GONE);
            }

            // 九宫格图片处理
            ArrayList<AdvertiseImage> imgs = blog.images;
            // The grid height comes from FriendCircleAdapter.calcGridHeight using the image count,
            // so the grid is sized to its rows rather than wrapped. The transparent selector
            // removes the press highlight on cells.
            if (imgs != null && imgs.size() != 0) {
                gridView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        FriendCircleAdapter.calcGridHeight(blog.images
                                .size()));
                gridView.setSelector(new ColorDrawable(0x00000000));
                gridView.setLayoutParams(layoutParams);
                ImageGridAdapter adapter = new ImageGridAdapter(
                        this, blog.images);
                gridView.setAdapter(adapter);
                adapter.setImageInfo(blog
                        .getImageInfo());
                adapter.setGridView(gridView);
                gridView.setOnItemClickListener(new ImageItemClickListener(this, blog));
            } else {
                gridView.setVisibility(View.GONE);
            }

            // Location is shown only when locationInfo exists and has text; clicking passes its
            // longitude, latitude and text to LocationQueryActivity.
            if (blog.locationInfo != null && !TextUtils.isEmpty(blog.locationInfo.locationContent)) {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(blog.locationInfo.locationContent);
                locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(FriendCircleMessageDetailActivity.this, LocationQueryActivity.class);
                        i.putExtra("LONGITUDE", blog.locationInfo.longitude);
                        i.putExtra("LATITUDE", blog.locationInfo.latitude);
                        i.putExtra("ADDRESS", blog.locationInfo.locationContent);
                        startActivity(i);
                    }
                });
            } else {
                locationView.setVisibility(View.GONE);
            }

            ArrayList<CommentData2> comments = blog.comments;
            ArrayList<BlogLikeUser> likes = blog.likes;

            // 评论
            commentLayout.removeAllViews();
            // Visibility of the shared container (layout) depends on both lists. With comments
            // present it is shown. With no comments it is hidden only if there are also no likes.
            // A null comment list hides it, and the like block below may show it again.
            if (comments != null) {
                // 如何存在评论
                if (comments.size() > 0) {
                    // 让评论或者赞显示
                    layout.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                } else {
                    // 如果不存在评论 且不存在赞
                    if (likes == null || likes.size() == 0) {
                        // 让评论或者赞隐藏
                        layout.setVisibility(View.GONE);
                    }
                    //评论隐藏
                    commentLayout.setVisibility(View.GONE);
                }
                String fromMobile1 = "";
                String cmt_info = "";
                String toMobile = "";
                // Comments are walked from the last index to the first, so views appear in reverse
                // list order. For [c0, c1, c2], c2 is added first and flagged isFirstItem, then
                // c1, then c0. MSG_COMMENT_OK inserts new comments at index 0, so they show at the
                // bottom.
                for (int i = comments.size() - 1; i >= 0; i--) {
                    // A comment is skipped when its number is empty or does not resolve to a name.
                    // toMobile and cmt_info are reset on each pass so a reply target does not
                    // carry over to the next comment.
                    if (!StringUtils2.isEmpty(comments.get(i).mobile)) {
                        fromMobile1 = contactResolver
                                .getName(comments.get(i).mobile, true, false);
                        toMobile = "";
                        cmt_info = "";
                        if (!StringUtils2.isEmpty(
                                comments.get(i).toMobile)) {
                            toMobile = comments.get(i).toMobile;
                            cmt_info = contactResolver
                                    .getName(toMobile, true, false);
                        }

                        // 如果名字2不为空
                        if (!StringUtils2.isEmpty(fromMobile1)) {
                            CommentDeailLayout commentDeailLayout = null;
                            // Building one comment view is wrapped on its own, so an exception
                            // drops only that comment and the loop goes on with the rest.
                            try {
                                commentDeailLayout = new CommentDeailLayout(
                                        this, this);

                                // 是否是第一条评论
                                boolean isFirstItem = false;
                                if (i == comments
                                        .size() - 1) {
                                    isFirstItem = true;
                                }
                                commentDeailLayout.bindComment(
                                        fromMobile1,
                                        comments
                                                .get(i).content,
                                        StringUtils2.nullToEmpty(comments
                                                .get(i).mobile),
                                        StringUtils2
                                                .nullToEmpty(comments
                                                        .get(i).id),
                                        comments.get(i).toSeqNo,
                                        cmt_info,
                                        toMobile,
                                        StringUtils2.nullToEmpty(comments
                                                .get(i).time),
                                        isFirstItem, i);
                                commentLayout
                                        .addView(commentDeailLayout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // 评论不会存在
                layout.setVisibility(View.GONE);
            }

            // 赞
            LayoutInflater layoutInflater = LayoutInflater
                    .from(this);
            likeLayout.removeAllViews();
            boolean isAddLikUser = false;
            // Same container rule as for comments: with likes the container is shown; with no
            // likes it is hidden only when comments are also null or empty.
            if (likes != null) {
                // 如果大于0 表示mLike有值
                if (likes.size() > 0) {
                    // 让评论或者赞显示
                    layout.setVisibility(View.VISIBLE);
                    likeLayout.setVisibility(View.VISIBLE);
                } else {
                    // 如果 评论不存在 且不存在赞
                    if (comments == null
                            || (comments != null && comments
                            .size() == 0)) {
                        // 让评论或者赞隐藏
                        layout.setVisibility(View.GONE);
                    }
                    // 隐藏
                    likeLayout.setVisibility(View.GONE);
                }
                FeedLikeUserDetailLayout likeLayout1 = new FeedLikeUserDetailLayout(
                        this);

                // 如果赞的人大于0 表示有赞的人 否则 没有赞的人跳过
                String names = "";
                String fromMobile1;
                boolean isFirst = true;
                // names only records whether at least one liker resolved to a name. isAddLikUser
                // becomes true when the current account's number is among the likers; isFirst
                // stops the check after the first match.
                for (int i = likes.size() - 1; i >= 0; i--) {
                    if (!StringUtils2.isEmpty(likes.get(i).mobile)) {
                        fromMobile1 = contactResolver
                                .getName(likes.get(i).mobile, true, false);
                        // 姓名赞list
                        if (!StringUtils2.isEmpty(fromMobile1)) {
                            names = names + fromMobile1;
                        }
                        if (isFirst) {
                            // 如果相等，说明有过赞
                            if (AccountData.getInstance()
                                    .getBindphonenumber()
                                    .equals(likes.get(i).mobile)) {
                                isFirst = false;
                                isAddLikUser = true;
                            }
                        }
                    }
                }
                // The detail layout gets the whole like list and the resolver. Whether it is shown
                // depends on names: if no liker resolved to a name, the like row is hidden even
                // though the list is not empty.
                likeLayout1.setLikeUsers(likes,
                        contactResolver);
                likeLayout.addView(likeLayout1);
                if (!StringUtils2.isEmpty(names)) {
                    likeLayout.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                } else {
                    likeLayout.setVisibility(View.GONE);
                }
            } else {
                // 隐藏
                likeLayout.setVisibility(View.GONE);
            }
            // The like/comment popup gets the post id and whether the current user has already
            // liked it, so it can offer the matching action; -1 is the same index used for a
            // top-level comment.
            CommentUpClickListener commentListener = new CommentUpClickListener(
                    FriendCircleMessageDetailActivity.this, this,
                    -1, blog.id, isAddLikUser);
            commentView.setOnClickListener(commentListener);
        }
    }

    /**
     * Opens the one-item copy menu on long press for the text captured when the content was bound.
     */
    public class CopyLongClickListener implements View.OnLongClickListener {
        public String copyText;

        public CopyLongClickListener(String copyText) {
            this.copyText = copyText;
        }

        @Override
        public boolean onLongClick(View v) {
            showCopyMenu(copyText);
            // Returning false leaves the long click unconsumed, so the view may still handle the
            // touch afterwards.
            return false;
        }
    }

    /**
     * Holds the reply target for the send button: commentIndex and commentId are passed through
     * unchanged to addComment, and an empty commentId makes it a comment on the post.
     */
    public class CommentClickListener implements View.OnClickListener {
        public int commentIndex;
        public String commentId;

        public CommentClickListener(int commentIndex, String commentId) {
            this.commentIndex = commentIndex;
            this.commentId = commentId;
        }

        @Override
        public void onClick(View v) {
            String content = commentEdit
                    .getText().toString();
            // 内容为空时提示
            if (StringUtils2.isEmpty(content)) {
                // Blank input is not sent; it only triggers the "content required" toast through
                // the handler.
                handler.sendEmptyMessage(MSG_EMPTY_COMMENT);
            } else {
                // 非空 添加评论
                addComment(commentIndex, commentId);
            }
        }
    }

    @Override
    public void focusCommentInput() {
        commentEdit.requestFocus();
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 100);
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without forcing it.
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onCommentTarget(int index) {
        // Keeps the index from the child view but clears any comment id, so the next send is a
        // comment on the post rather than a reply.
        commentButton.setOnClickListener(new CommentClickListener(
                index, ""));
    }

    @Override
    public void onLikeAction(int index,int newLikeStatus) {
        Message msg = new Message();
        if(newLikeStatus==0) {
            msg.what = MSG_LIKE_ADD;
        }else if(newLikeStatus==1){
            msg.what = MSG_LIKE_REMOVE;
        }
        msg.obj = index;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onCommentAction(int index, String commentId) {
        // Delete requests from a comment row go straight to the server; the list changes only
        // after a successful reply.
        deleteComment(index, commentId);
    }

    @Override
    public void onReplyTarget(int index, String commentId) {
        // Sets both the index and the comment id, so the next send is a reply to that comment.
        commentButton.setOnClickListener(new CommentClickListener(
                index, commentId));
    }

    /**
     * Created on the activity's construction thread, the main thread, so every view change from
     * network callbacks runs there. It is the only place blog.comments and blog.likes are changed
     * after loading.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMMENT_OK:
                    // After a successful send the button goes back to commenting on the post, so
                    // the next message is not an accidental reply.
                    commentButton.setOnClickListener(new CommentClickListener(-1, ""));
                    toastToMessage(R.string.fc_comment_success);
                    int index = Integer.valueOf(msg.arg1);
                    CommentData2 commentResp = (CommentData2) msg.obj;
                    CommentData2 comment = new CommentData2();
                    int to_seqNo = 0;
                    String to_userName = "";
                    // toSeqNo is parsed as an integer, with empty taken as 0. The reply target
                    // number is copied only when toSeqNo is non-zero; for example, a response with
                    // toSeqNo "" keeps no toMobile even if one was returned.
                    if (commentResp != null) {
                        if (StringUtils2
                                .isEmpty(commentResp.toSeqNo)) {
                            to_seqNo = 0;
                        } else {
                            to_seqNo = Integer
                                    .valueOf(commentResp.toSeqNo);
                        }
                        to_userName = commentResp.toMobile;
                        comment.id = commentResp.id;
                    }
                    ArrayList<CommentData2> comments = blog.comments;
                    comment.toSeqNo = String.valueOf(to_seqNo);
                    comment.mobile = AccountData
                            .getInstance().getBindphonenumber();
                    // The edit text is read here, before the field is cleared below; swapping
                    // these steps would store an empty comment.
                    comment.content = commentEdit
                            .getText().toString();
                    if (to_seqNo != 0) {
                        if (!StringUtils2.isEmpty(to_userName)) {
                            comment.toMobile = to_userName;
                        }
                    }
                    // 是否已经有评论，然后做相应的添加动作
                    if (comments != null) {
                        // New comments go to index 0, which the reverse walk in setValues draws
                        // last. A null list is created and stored back on blog so the refresh sees
                        // it.
                        comments.add(0, comment);
                    } else {
                        comments = new ArrayList<CommentData2>();
                        comments.add(comment);
                        blog.comments = comments;
                    }
                    handler.sendEmptyMessage(MSG_REFRESH_VIEWS);
                    commentEdit.setText("");
                    // 清除键盘
                    KeyboardUtil.hideKeyboard(
                            FriendCircleMessageDetailActivity.this,
                            commentEdit);
                    break;
                case MSG_COMMENT_FAIL:
                    toastToMessage(R.string.fc_comment_fail);
                    break;
                case MSG_LIKE_ADD:
                    int index1 = (Integer) msg.obj;
                    // 增加赞的数据
                    ArrayList<BlogLikeUser> likeUsers = blog.likes;
                    // Only the current account's number is filled in; the like is appended locally
                    // and the screen is rebuilt from blog.
                    BlogLikeUser like = new BlogLikeUser();
                    like.mobile = AccountData
                            .getInstance().getBindphonenumber();
                    if (likeUsers != null) {
                        likeUsers.add(like);
                    } else {
                        likeUsers = new ArrayList<BlogLikeUser>();
                        likeUsers.add(like);
                        blog.likes = likeUsers;
                    }
                    handler.sendEmptyMessage(MSG_REFRESH_VIEWS);
                    break;
                case MSG_LIKE_REMOVE:
                    int index2 = (Integer) msg.obj;
                    // 取消赞的数据
                    ArrayList<BlogLikeUser> likes = blog.likes;
                    // Removes the current account's like entries from the local list; the refresh
                    // then rebuilds the like row and recomputes whether the user has liked.
                    if (likes != null && likes.size() > 0) {
                        for (int i = 0; i < likes.size(); i++) {
                            if (likes.get(i).mobile.equals(AccountData
                                    .getInstance().getBindphonenumber())) {
                                likes.remove(i);
                            }
                        }
                    }
                    // 重新刷新界面
                    handler.sendEmptyMessage(MSG_REFRESH_VIEWS);
                    break;
                case MSG_REFRESH_VIEWS:
                    setValues();
                    break;
                case MSG_DELETE_OK:
                    // A deleted post closes its own detail screen.
                    finish();
                    break;
                case MSG_DELETE_FAIL:
                    toastToMessage(R.string.fc_del_dynamic_fail);
                    break;
                case MSG_COMMENT_DELETED:
                    Integer index3 = Integer.valueOf(msg.arg1);
                    String commentId = (String) msg.obj;
                    ArrayList<CommentData2> comments1 = blog.comments;
                    if (comments1 != null) {
                        // Only the first comment whose id equals commentId is removed, and the
                        // view is refreshed only then; if no id matches, nothing changes.
                        for (int i = 0; i < comments1.size(); i++) {
                            CommentData2 comment1 = comments1.get(i);
                            if (comment1 == null || !commentId.equals(comment1.id)) continue;
                            comments1.remove(i);
                            handler.sendEmptyMessage(MSG_REFRESH_VIEWS);
                            break;
                        }
                    }
                    break;
                case MSG_COMMENT_DELETE_FAIL:
                    toastToMessage(R.string.fc_detele_comment_fail);
                    break;
                case MSG_SHOW_KEYBOARD:
                    // Posted from focusCommentInput with a delay so the edit box already has focus
                    // when the keyboard is requested.
                    showKeyboard(commentEdit);
                    break;
                case MSG_EMPTY_COMMENT:
                    toastToMessage(R.string.fc_comment_content_isnonull);
                    break;
                case MSG_CANCEL_TOP_OK:
                    // Runs after setTopFlag has changed the in-memory post, so the text view
                    // follows the new pin state: a post with no text is hidden once unpinned.
                    showContentText();
                    cancelTopView.setVisibility(View.GONE);
                    break;
                case MSG_CANCEL_TOP_FAIL:
                    toastToMessage(R.string.fc_set_top_cancel_fail);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server to delete commentId for the current account. A null result or a result with
     * no status counts as failure. On success the index goes in arg1 and the id in obj, so the
     * handler can find the comment.
     */
    public void deleteComment(final int index, final String commentId) {

        try {
            // 请求
            new NetworkRequestManager(this,
                    new NetworkRequestManager.ResultCallback() {

                        @Override
                        public void finish(ApiResult result) {
                            if (result == null || result.getStatus() == null) {
                                handler.sendEmptyMessage(MSG_COMMENT_DELETE_FAIL);
                            } else {
                                if (result.isSuccess()) {
                                    Message msg = new Message();
                                    msg.what = MSG_COMMENT_DELETED;
                                    msg.arg1 = index;
                                    msg.obj = commentId;
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(MSG_COMMENT_DELETE_FAIL);
                                }
                            }

                        }
                    })
                    .deleteComment(StringUtils2
                            .nullToEmpty(commentId), AccountData
                            .getInstance().getBindphonenumber());
        } catch (Exception e) {
            e.getStackTrace();
            // An exception while starting the request is reported the same way as a server
            // failure, so the user sees the failure toast.
            handler.sendEmptyMessage(MSG_COMMENT_DELETE_FAIL);
        }
    }

    /**
     * Sends the edit box text as a comment on blog, or as a reply when to_commentId is not empty.
     * The request carries the current account's number and the post's blogNo, blogType and id.
     */
    public void addComment(final int index, final String to_commentId) {

        try {
            // 请求
            new NetworkRequestManager(this,
                    new NetworkRequestManager.ResultCallback() {

                        @Override
                        public void finish(ApiResult result) {
                            if (result == null || result.getStatus() == null) {
                                handler.sendEmptyMessage(MSG_COMMENT_FAIL);
                            } else {
                                if (result.isSuccess()) {
                                    Message msg = new Message();
                                    msg.what = MSG_COMMENT_OK;
                                    msg.arg1 = index;
                                    // The returned comment has fillReplyTarget applied against the
                                    // current comment list before it is handed to the handler, so
                                    // MSG_COMMENT_OK can read its toSeqNo and toMobile.
                                    CommentData2 comment = (CommentData2) result
                                            .getData();
                                    comment.fillReplyTarget(blog.comments);
                                    msg.obj = comment;
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(MSG_COMMENT_FAIL);
                                }
                            }
                        }
                    }).loadRemote(AccountData
                    .getInstance().getBindphonenumber(), blog.blogNo, blog.blogType,
                    (StringUtils2
                            .isEmpty(to_commentId) ? "" : to_commentId),
                    blog.id, commentEdit.getText()
                            .toString());
        } catch (Exception e) {
            e.getStackTrace();
            // Failures while starting the request take the same path as a rejected comment and
            // show the failure toast.
            handler.sendEmptyMessage(MSG_COMMENT_FAIL);
        }
    }
}
