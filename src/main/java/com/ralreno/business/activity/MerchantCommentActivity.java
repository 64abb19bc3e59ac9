/*
 * Shows a merchant's comments in a paged list with its average score, and lets the user post a new
 * rated comment from a bottom dialog. Network calls run on plain background threads, and each
 * result comes back as a message to the CommentHandler, which runs on the main thread. After
 * setup, the views, the shared comments list and the adapter are changed only from that handler.
 * onCreate must bind views before listeners and values, because setValues starts the first page
 * load. The page position lives in pageNumber, which is advanced before each load-more request and
 * rolled back when a load fails.
 */
package com.ralreno.business.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.CommentsData;
import com.ralreno.oncon.widget.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.CommentAdapter;
import unnamed.LoadingDialog;
import unnamed.TeamsHubApiClient;

/**
 * @desc 商家评论页
 */
public class MerchantCommentActivity extends BaseActivity {

    public RatingBar ratingBar;
    public TextView scoreText;
    public LoadMoreListView commentList;
    public Button commentButton;

    public CommentAdapter commentAdapter;
    public LoadingDialog loadingDialog;

    public int offset = 0;
    /**
     * Kept as a string because it goes straight to getCompanyComments, which takes page size and
     * page number as strings.
     */
    public String pageSize = "30";
    /**
     * One-based page of the latest request; the load-more callback pre-increments it and
     * MSG_LOAD_FAILED rolls it back.
     */
    public int pageNumber = 1;
    /**
     * Merchant key from the "enter_code" extra, read by both background threads when they call the
     * API.
     */
    public String enterCode = "";

    /**
     * Backing list shared with commentAdapter; it is changed only on the main thread, through the
     * handler, and each change is followed by notifyDataSetChanged.
     */
    public ArrayList<CommentData> comments = new ArrayList<CommentData>();

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so it is bound to the main looper and handleMessage runs there; background threads
     * reach the UI only by sending it messages.
     */
    public CommentHandler handler = new CommentHandler();

    /**
     * Message codes for the handler; load and post results carry their payload in obj and, for a
     * failed load, the requested page in arg1.
     */
    public static final int MSG_DISMISS_DIALOG = 0x0000;
    public static final int MSG_COMMENTS_LOADED = 0x0001;
    public static final int MSG_LOAD_FAILED = 0x0002;
    public static final int MSG_COMMENT_POSTED = 0x0003;
    public static final int MSG_POST_FAILED = 0x0004;

    public class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    break;
                case MSG_COMMENTS_LOADED:
                    // Dismissal is queued as a separate message, so it runs after this case
                    // finishes, on a later pass of the main looper.
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    handleCommentsLoaded(msg.arg1, (CommentsData) msg.obj);
                    break;
                case MSG_LOAD_FAILED:
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    // arg1 is the page that failed, so the counter steps back one: if page 3
                    // fails, pageNumber becomes 2 and the next load-more asks for page 3 again; a
                    // failed first page leaves 0, so the next request is page 1.
                    pageNumber = msg.arg1 - 1;
                    // Reporting zero new items ends the list's current load.
                    commentList.onLoadFinished(0);
                    break;
                case MSG_COMMENT_POSTED:
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    CommentData commentData = (CommentData) msg.obj;
                    // Index 0 puts the user's own comment at the top; it is built locally rather
                    // than fetched again.
                    comments.add(0, commentData);
                    commentAdapter.notifyDataSetChanged();
                    break;
                case MSG_POST_FAILED:
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setListeners();
        setValues();
    }

    public void initContentView() {
        setContentView(R.layout.activity_merchant_comment);
    }

    public void initViews() {
        ratingBar = (RatingBar) findViewById(R.id.star_ratingbar);
        scoreText = (TextView) findViewById(R.id.star_score);
        commentList = (LoadMoreListView) findViewById(R.id.elastsv);
        commentButton = (Button) findViewById(R.id.comment_btn);
        // The activity itself handles clicks, dispatched by view id in onClick.
        commentButton.setOnClickListener(this);
    }

    public void setListeners() {
        commentList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Pre-increment: setValues already requested page 1, so the first load-more asks
                // for page 2. The counter advances before the request; a failed load moves it back.
                loadComments(pageSize, ++pageNumber);
            }
        });
    }

    public void setValues() {
        // Must be read before loadComments below, because the load thread reads this field when it
        // calls the API.
        enterCode = getIntent().getStringExtra("enter_code");
        commentAdapter = new CommentAdapter(this, comments);
        commentList.setAdapter(commentAdapter);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.moreapp_downloading));
        // Loads the first page; the loading dialog is not shown for this request.
        loadComments(pageSize, pageNumber);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The title bar's left view closes the page.
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.comment_btn) {
            showCommentDialog();
        }
    }

    private void showCommentDialog() {
        final Dialog dialog = new Dialog(this, R.style.CommentDialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.comment_pop_layout, null);
        dialog.setContentView(view);
        final EditText commentContent = (EditText) view.findViewById(R.id.comment_content_et);
        final RatingBar dialogRatingBar = (RatingBar) view.findViewById(R.id.comment_rating_rb);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the post starts; whichever of MSG_COMMENT_POSTED or MSG_POST_FAILED
                // arrives dismisses it.
                loadingDialog.show();
                String content = commentContent.getText().toString();
                // The cast drops any fraction, so a 3.5-star rating is sent as 3.
                int score = (int) dialogRatingBar.getRating();
                // The anonymous flag is always passed as 0 here.
                postComment(content, score, 0);
                dialog.dismiss();
            }
        });
        Window win = dialog.getWindow();
        // 获取窗口属性
        win.getAttributes();
        // 可设置显示的位置
        win.setGravity(Gravity.BOTTOM);
        // 窗口宽度铺满屏幕
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();
        // The display width, together with the bottom gravity set above, makes the dialog a
        // full-width sheet at the foot of the screen.
        lp.width = display.getWidth();
        win.setAttributes(lp);
        // 显示对话框
        dialog.show();
    }

    /**
     * The parameters shadow the fields, so the thread uses the page number fixed at call time even
     * if pageNumber changes before it runs.
     */
    private void loadComments(final String pageSize, final int pageNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TeamsHubApiClient theClient = new TeamsHubApiClient(MyApplication.getApplicationInstance());
                ApiResult dis = theClient.getCompanyComments(enterCode, pageSize, String.valueOf(pageNumber));
                // A status of "0" counts as success; any other status sends MSG_LOAD_FAILED with
                // the requested page so the handler can roll the counter back.
                if ("0".equals(dis.getStatus())) {
                    try {
                        CommentsData commentsData = (CommentsData) dis.getData();
                        handler.obtainMessage(MSG_COMMENTS_LOADED,0,0,commentsData).sendToTarget();
                    } catch (Exception e) {
                        Log.e(AppConfig.EMPTY, e.getMessage(), e);
                    }
                } else {
                    handler.obtainMessage(MSG_LOAD_FAILED, pageNumber, 0).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * The score views and the list change only when the page has at least one comment; an empty or
     * missing page just ends the load with 0.
     */
    private void handleCommentsLoaded(int pageNumber, CommentsData commentsData) {
        try {
            if (commentsData != null && commentsData.commentDatas != null && commentsData.commentDatas.size() > 0) {
                scoreText.setText(commentsData.discuss_score);
                // discuss_score must parse as a float; if it does not, the catch below ends the
                // load with 0 and this page's comments are not added, although the score text has
                // already been set.
                ratingBar.setRating(Float.parseFloat(commentsData.discuss_score));
                comments.addAll(commentsData.commentDatas);
                // Reports how many items arrived, for example 30 for a full page of pageSize.
                commentList.onLoadFinished(commentsData.commentDatas.size());
                commentAdapter.notifyDataSetChanged();
            } else {
                commentList.onLoadFinished(0);
            }
        } catch (Exception e) {
            Log.e(AppConfig.EMPTY, e.getMessage(), e);
            commentList.onLoadFinished(0);
        }
    }

    private void postComment(final String content, final int score, final int isAnonymous) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                TeamsHubApiClient theClient = new TeamsHubApiClient(MyApplication.getApplicationInstance());
                ApiResult dis = theClient.addCompanyDiscuss(enterCode, score, "", content,isAnonymous);
                if ("0".equals(dis.getStatus())) {
                    try {
                        // Builds the new comment locally from the posted values and the bound
                        // phone number; the call's result data is not read.
                        CommentData commentData = new CommentData();
                        commentData.content = content;
                        commentData.score = String.valueOf(score);
                        commentData.isanonymous = String.valueOf(isAnonymous);
                        commentData.mobile = AccountData.getInstance().getBindphonenumber();
                        long now = System.currentTimeMillis();
                        Date date = new Date(now);
                        // Formats the current time as year-month-day hours:minutes:seconds in the
                        // device's default time zone.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String nowTime = dateFormat.format(date);
                        commentData.create_date = nowTime;
                        handler.obtainMessage(MSG_COMMENT_POSTED, 0, 0, commentData).sendToTarget();
                    } catch (Exception e) {
                        Log.e(AppConfig.EMPTY, e.getMessage(), e);
                    }
                } else {
                    // Carries no payload; the handler only closes the loading dialog and leaves
                    // the list unchanged.
                    handler.obtainMessage(MSG_POST_FAILED).sendToTarget();
                }
            }
        }).start();
    }
}
