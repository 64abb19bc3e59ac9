package com.ralreno.oncon.activity.friendcircle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ApiResult;
import unnamed.BlogInfo;
import unnamed.BlogLikeUser;
import unnamed.BlogListResult;
import unnamed.CircleBlogRequest;
import unnamed.CommentData2;
import unnamed.CommentTimeComparator;
import unnamed.FcItemAddListener;
import unnamed.FriendCircleAdapter;
import unnamed.FriendCircleClient;
import unnamed.FriendCircleStorage;
import unnamed.HttpRequester;
import unnamed.LikeTimeComparator;
import unnamed.NetworkUtils2;

/**
 * The friend-circle feed: the posts of the people the user follows, each with its likes and
 * comments. Every loaded post is stored in FriendCircleStorage under its id, so notice and detail
 * screens can show it offline. Likes and comments made here are added to the stored post.
 */
public class FriendCircleActivity extends BaseActivity implements FcItemAddListener {

    /** Edits on a comment: delete it, or reply to it after focusing the input. */
    public interface CommentActionListener {
        void deleteComment(int index, String commentId);

        void prepareReply();

        void replyComment(int index, String commentId);
    }

    /** What the feed and detail screens do for a post's comment/like menu and comment rows. */
    public interface CommentListener extends CommentActionListener {
        void focusCommentInput();

        void onCommentTarget(int index);

        /** status 0 adds the user's like, 1 removes it. */
        void onLikeAction(int index, int status);

        void onCommentAction(int index, String commentId);

        void onReplyTarget(int index, String commentId);

        default void prepareReply() {
            focusCommentInput();
        }

        default void onReplyMenuClicked() {
            focusCommentInput();
        }

        default void replyComment(int index, String commentId) {
            onReplyTarget(index, commentId);
        }
    }

    public static final int PAGE_SIZE = 20;
    private static final int MSG_LOADED = 1;
    private static final int MSG_REFRESH = 2;
    private static final int MSG_FAIL = 3;
    /** From the adapter's delete control: the post (obj, its id) was deleted, or not. */
    private static final int MSG_POST_DELETED = 18;
    private static final int MSG_DELETE_FAIL = 19;

    public FriendCircleListView listView;
    public View inputBar;
    public EditText commentInput;
    public Button sendButton;
    public FriendCircleAdapter adapter;
    public ArrayList<BlogInfo> items = new ArrayList<BlogInfo>();
    /** The feed's answers to the comment/like menus of its rows. */
    public final CommentListener commentListener = new CommentListener() {
        public void focusCommentInput() {
            FriendCircleActivity.this.focusCommentInput();
        }

        public void onCommentTarget(int index) {
            FriendCircleActivity.this.onCommentTarget(index);
        }

        public void onLikeAction(int index, int status) {
            FriendCircleActivity.this.onLikeAction(index, status);
        }

        public void onCommentAction(int index, String commentId) {
            FriendCircleActivity.this.deleteComment(index, commentId);
        }

        public void onReplyTarget(int index, String commentId) {
            FriendCircleActivity.this.onReplyTarget(index, commentId);
        }

        public void deleteComment(int index, String commentId) {
            FriendCircleActivity.this.deleteComment(index, commentId);
        }
    };
    public int targetIndex = -1;
    public String targetCommentId = "";

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADED:
                    items.clear();
                    items.addAll((ArrayList<BlogInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_REFRESH:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_FAIL:
                    Toast.makeText(FriendCircleActivity.this, R.string.fc_getdata_fails, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_POST_DELETED:
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (items.get(i).id != null && items.get(i).id.equals(msg.obj)) {
                            FriendCircleStorage.remove(items.get(i).id, MyApplication.getApplicationInstance());
                            items.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_DELETE_FAIL:
                    Toast.makeText(FriendCircleActivity.this, R.string.fc_del_dynamic_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity);
        listView = (FriendCircleListView) findViewById(R.id.fc_list);
        inputBar = findViewById(R.id.fc_input_bar);
        commentInput = (EditText) findViewById(R.id.fc_comment_input);
        sendButton = (Button) findViewById(R.id.fc_comment_send);
        TitleView title = (TitleView) findViewById(R.id.fc_title);
        title.rightText2.setText(R.string.fc_post_pictures);
        title.rightText2.setVisibility(View.VISIBLE);
        adapter = new FriendCircleAdapter(this, items, new NetworkUtils2(this),
                new FriendCircleClient(this, (HttpRequester.ExceptionListener) null), handler, commentListener);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new FriendCircleListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        MyApplication.getApplicationInstance().addListener("LISTENER_FC_ITEM_ADD", this);
        load();
    }

    @Override
    public void onDestroy() {
        MyApplication.getApplicationInstance().removeListener("LISTENER_FC_ITEM_ADD", this);
        super.onDestroy();
    }

    /** The title's post control opens the text post screen, its pictures control the picture post screen; its back control closes the feed. */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_right) {
            startActivity(new Intent(this, FriendCircleSendTxtActivity.class));
        } else if (v.getId() == R.id.common_title_left_TV_right) {
            startActivity(new Intent(this, FriendCircleNewSendImgTxtActivity.class));
        } else if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }

    /** A post sent from the post screens: the feed is loaded again with it. */
    @Override
    public void onItemAdd(BlogInfo item) {
        load();
    }

    /** Loads the first page of the feed off the main thread and stores each post. */
    public void load() {
        new Thread() {
            @Override
            public void run() {
                ApiResult result = new CircleBlogRequest(FriendCircleActivity.this).queryUserBlogs(
                        AccountData.getInstance().getBindphonenumber(), "0", "", PAGE_SIZE, "friend", "blog", "", "");
                Object data = result == null ? null : result.getData();
                if (result != null && result.isSuccess() && data instanceof BlogListResult) {
                    ArrayList<BlogInfo> posts = new ArrayList<BlogInfo>();
                    for (Object o : ((BlogListResult) data).list) {
                        if (o instanceof BlogInfo) {
                            posts.add((BlogInfo) o);
                        }
                    }
                    for (BlogInfo post : posts) {
                        store(post);
                    }
                    handler.obtainMessage(MSG_LOADED, posts).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_FAIL);
                }
            }
        }.start();
    }

    /** Keeps the post under its id, its comments and likes in time order. */
    public static boolean store(BlogInfo post) {
        if (post == null || TextUtils.isEmpty(post.id)) {
            return false;
        }
        if (post.comments != null) {
            Collections.sort(post.comments, new CommentTimeComparator());
        }
        if (post.likes != null) {
            Collections.sort(post.likes, new LikeTimeComparator());
        }
        return FriendCircleStorage.save(post, post.id, MyApplication.getApplicationInstance());
    }

    private BlogInfo itemAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void focusCommentInput() {
        inputBar.setVisibility(View.VISIBLE);
        commentInput.requestFocus();
    }

    public void onCommentTarget(int index) {
        targetIndex = index;
        targetCommentId = "";
    }

    public void onReplyTarget(int index, String commentId) {
        targetIndex = index;
        targetCommentId = commentId == null ? "" : commentId;
    }

    public void onLikeAction(int index, int status) {
        BlogInfo post = itemAt(index);
        if (post == null) {
            return;
        }
        String me = AccountData.getInstance().getBindphonenumber();
        if (status == 0) {
            BlogLikeUser like = new BlogLikeUser();
            like.mobile = me;
            like.userId = me;
            like.createTime = String.valueOf(System.currentTimeMillis());
            if (post.likes == null) {
                post.likes = new ArrayList<BlogLikeUser>();
            }
            post.likes.add(like);
        } else if (status == 1 && post.likes != null) {
            for (int i = post.likes.size() - 1; i >= 0; i--) {
                if (me != null && me.equals(post.likes.get(i).mobile)) {
                    post.likes.remove(i);
                }
            }
        }
        store(post);
        adapter.notifyDataSetChanged();
    }

    public void deleteComment(final int index, final String commentId) {
        new Thread() {
            @Override
            public void run() {
                final ApiResult result = new FriendCircleClient(FriendCircleActivity.this, (HttpRequester.ExceptionListener) null)
                        .deleteComment(commentId == null ? "" : commentId, AccountData.getInstance().getBindphonenumber());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BlogInfo post = itemAt(index);
                        if (result != null && result.isSuccess() && post != null && post.comments != null) {
                            for (int i = post.comments.size() - 1; i >= 0; i--) {
                                if (commentId != null && commentId.equals(post.comments.get(i).id)) {
                                    post.comments.remove(i);
                                }
                            }
                            store(post);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
    }

    /** Adds the user's comment to the post and stores the post again. */
    public static void addLocalComment(BlogInfo post, CommentData2 comment, String text, String replyId) {
        comment.content = text;
        comment.mobile = AccountData.getInstance().getBindphonenumber();
        comment.fromMobile = comment.mobile;
        comment.replyId = replyId;
        if (TextUtils.isEmpty(comment.createTime)) {
            comment.createTime = String.valueOf(System.currentTimeMillis());
        }
        if (post.comments == null) {
            post.comments = new ArrayList<CommentData2>();
        }
        comment.attachTo(post.comments);
        post.comments.add(comment);
        store(post);
    }

    /** Sends the typed comment for the current target and adds it to the post when it is taken. */
    public void sendComment() {
        final String text = commentInput.getText().toString();
        final BlogInfo post = itemAt(targetIndex);
        if (TextUtils.isEmpty(text.trim()) || post == null) {
            Toast.makeText(this, R.string.fc_comment_content_isnonull, Toast.LENGTH_SHORT).show();
            return;
        }
        final String replyId = targetCommentId;
        new Thread() {
            @Override
            public void run() {
                final ApiResult result = new FriendCircleClient(FriendCircleActivity.this, (HttpRequester.ExceptionListener) null)
                        .addComment(AccountData.getInstance().getBindphonenumber(), post.blogType, post.category, replyId, post.id, text);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.isSuccess()) {
                            addLocalComment(post, result.getPayload() instanceof CommentData2
                                    ? (CommentData2) result.getPayload() : new CommentData2(), text, replyId);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
        commentInput.setText("");
        inputBar.setVisibility(View.GONE);
    }
}
