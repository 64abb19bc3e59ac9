/*
 * Shows one app's rating summary and a paged list of its comments, and lets the user post a graded
 * comment. Each network request runs on a fresh thread with TeamsHubApiClient and posts its result
 * as a message to CommentHandler, which updates the views and the shared comments list. onCreate
 * must read appData from the arguments and onCreateView must bind the views before initList runs,
 * one second after onActivityCreated, to start the summary and first-page loads. The page counter
 * is written by worker threads and read by the handler's callers.
 */
package com.ralreno.oncon.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.ElasticScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;
import unnamed.GradeStats;
import unnamed.ListViewUtils;
import unnamed.TeamsHubApiClient;
import unnamed.ApiResult;
import unnamed.ToastUtil;
import unnamed.CommentAdapter;

public class AppCommentFragment extends Fragment implements
		ElasticScrollView.OnRefreshLoadMoreListener, OnClickListener {
	/**
	 * Message codes sent from worker threads to CommentHandler; MSG_RATING_FAILED and
	 * MSG_ADD_COMMENT_FAILED have no case of their own and fall to default.
	 */
	public static final int MSG_RATING_SUMMARY = 1;
	public static final int MSG_RATING_FAILED = 2;
	public static final int MSG_COMMENT_LIST = 3;
	public static final int MSG_COMMENT_FAILED = 4;
	public static final int MSG_MORE_COMMENTS = 5;
	public static final int MSG_ADD_COMMENT = 6;
	public static final int MSG_ADD_COMMENT_FAILED = 7;

	public ElasticScrollView scrollView;
	public ArrayList<CommentData> comments = new ArrayList<CommentData>();
	public CommentAdapter commentAdapter;

	public PersonAppData appData;

	/**
	 * pageSize is the row count per request and the threshold for deciding whether more pages
	 * exist; page is the 1-based number of the last page requested by refresh or load-more.
	 */
	public int pageSize = 10;
	public int page = 1;

	public Thread refreshThread;
	public Thread loadMoreThread;

	public TextView avgGradeView;
	public TextView totalGradeView;

	public TextView fiveStarNumView;
	public TextView fourStarNumView;
	public TextView threeStarNumView;
	public TextView twoStarNumView;
	public TextView oneStarNumView;

	public ProgressBar fiveStarBar;
	public ProgressBar fourStarBar;
	public ProgressBar threeStarBar;
	public ProgressBar twoStarBar;
	public ProgressBar oneStarBar;

	/**
	 * Created with the no-argument Handler constructor, so messages are handled on the looper of
	 * the thread that constructs the fragment.
	 */
	public CommentHandler handler = new CommentHandler();

	public class CommentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_RATING_SUMMARY:
				// Skips the update once the fragment is detached, since updateRatingSummary calls
				// getString, which needs an attached fragment.
				if (!AppCommentFragment.this.isAdded())
					break;
				updateRatingSummary((GradeStats) msg.obj);
				break;
			case MSG_MORE_COMMENTS:
				if (!AppCommentFragment.this.isAdded())
					break;
				appendComments(msg.arg1, (ArrayList<CommentData>) msg.obj);
				break;
			case MSG_COMMENT_LIST:
				if (!AppCommentFragment.this.isAdded())
					break;
				replaceComments(msg.arg1, (ArrayList<CommentData>) msg.obj);
				break;

			// A newly posted comment goes to index 0, above the loaded pages, and the list is
			// resized through ListViewUtils because its row count changed.
			case MSG_ADD_COMMENT: {
				CommentData comment = (CommentData) msg.obj;
				comments.add(0, comment);
				commentAdapter.notifyDataSetChanged();
				ListViewUtils.adjustHeight(scrollView.listView);
				break;
			}
			// On a failed load the header is reset and the no-more-data flag cleared, so a later
			// load-more can try again.
			case MSG_COMMENT_FAILED:
				
				try {
					scrollView.resetHeader();
					scrollView.setNoMoreData(false);
				} catch (Exception e) {
					Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * The adapter is built over the comments field, which the handler later clears, fills and
	 * inserts into in place before calling notifyDataSetChanged.
	 */
	private void initList() {
		commentAdapter = new CommentAdapter(getActivity(), comments);
		scrollView.setAdapter(commentAdapter);
		scrollView.setonRefreshListener(this);
		loadRatingSummary();
		loadComments();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    //加延迟加载
	    Handler handler=new Handler();
	    // initList runs 1000 ms later on a local handler; the summary and first page are only
	    // requested then.
	    handler.postDelayed(new Runnable() {
	        public void run() {
				initList();
	        }
	    }, 1000);
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a PersonAppData under "data"; every request below reads app_id
		// from it.
		appData = (PersonAppData) getArguments().getSerializable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment_listview,
				container, false);

		Button postCommentButton = (Button) view
				.findViewById(R.id.appcenter_more_app_detail_comment_btn);
		postCommentButton.setOnClickListener(this);

		scrollView = (ElasticScrollView) view.findViewById(R.id.elastsv);

		avgGradeView = (TextView) view.findViewById(R.id.avg_grade);
		totalGradeView = (TextView) view.findViewById(R.id.total_grade);
		fiveStarNumView = (TextView) view.findViewById(R.id.five_star_num);
		fourStarNumView = (TextView) view.findViewById(R.id.four_star_num);
		threeStarNumView = (TextView) view.findViewById(R.id.three_star_num);
		twoStarNumView = (TextView) view.findViewById(R.id.two_star_num);
		oneStarNumView = (TextView) view.findViewById(R.id.one_star_num);

		fiveStarBar = (ProgressBar) view.findViewById(R.id.five_star_pb);
		fourStarBar = (ProgressBar) view.findViewById(R.id.four_star_pb);
		threeStarBar = (ProgressBar) view.findViewById(R.id.three_star_pb);
		twoStarBar = (ProgressBar) view.findViewById(R.id.two_star_pb);
		oneStarBar = (ProgressBar) view.findViewById(R.id.one_star_pb);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appcenter_more_app_detail_comment_btn:
			showCommentDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore(View view) {
		loadMoreComments();
	}

	@Override
	public void onRefresh(View view) {
		refreshComments(false);
	}

	/**
	 * Shows the given string resource as a centred toast.
	 */
	public void toastToMessage(int res) {
		ToastUtil
				.makeText(getActivity().getApplicationContext(), getString(res),
						Gravity.CENTER, 0, 0, 0)
				.show();
	}

	/**
	 * Resets page to 1 before starting the thread, so a later load-more continues from page 2;
	 * showToast is not read.
	 */
	private void refreshComments(final boolean showToast) {
		page = 1;
		refreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				TeamsHubApiClient client = new TeamsHubApiClient(getActivity());
				ApiResult sa = client.getComments(MyApplication.getApplicationInstance().settingsStore.getAccount(),
						appData.app_id, appData.app_version, page, pageSize);

				// Only status "0" counts as success; if casting the data throws, the error is
				// logged and no message reaches the handler.
				if ("0".equals(sa.getStatus())) {
					try {
						List<CommentData> comments = (List<CommentData>) sa
								.getData();

						handler.obtainMessage(MSG_COMMENT_LIST, 0, 0,
								comments).sendToTarget();
					} catch (Exception e) {
						Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
					}
				} else {
					handler.obtainMessage(MSG_COMMENT_FAILED).sendToTarget();
				}
			}
		});
		refreshThread.start();
	}

	/**
	 * The first load always asks for page 1 directly and leaves the page field unchanged at its
	 * initial 1.
	 */
	private void loadComments() {
		scrollView.setFooterState(4);
		new Thread(new Runnable() {
			@Override
			public void run() {
				TeamsHubApiClient client = new TeamsHubApiClient(getActivity());
				ApiResult sa = client.getComments(MyApplication.getApplicationInstance().settingsStore.getAccount(),
						appData.app_id, appData.app_version, 1, pageSize);

				if ("0".equals(sa.getStatus())) {
					try {
						ArrayList<CommentData> comments = (ArrayList<CommentData>) sa
								.getData();

						handler.obtainMessage(MSG_COMMENT_LIST, 0, 0,
								comments).sendToTarget();
					} catch (Exception e) {
						Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
					}
				} else {
					handler.obtainMessage(MSG_COMMENT_FAILED).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Fetches the grade statistics for app_id alone, without the version used by the comment
	 * requests.
	 */
	private void loadRatingSummary() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TeamsHubApiClient client = new TeamsHubApiClient(getActivity());
				ApiResult sa = client.getGradeStats(MyApplication.getApplicationInstance().settingsStore.getAccount(),
						appData.app_id);

				if ("0".equals(sa.getStatus())) {
					try {
						GradeStats rs = (GradeStats) sa.getData();
						handler.obtainMessage(MSG_RATING_SUMMARY, 0, 0, rs)
								.sendToTarget();
					} catch (Exception e) {
						Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
					}
				} else {
					handler.obtainMessage(MSG_RATING_FAILED).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * The page is incremented on the worker thread inside the call. A failed request steps page
	 * back, so the next attempt asks for the same page again.
	 */
	private void loadMoreComments() {

		// Example: after the first page, page is 1; this asks for page 2, and if that fails page
		// drops back to 1 so the next load-more asks for page 2 again.
		loadMoreThread = new Thread(new Runnable() {
			@Override
			public void run() {
				TeamsHubApiClient client = new TeamsHubApiClient(getActivity());
				ApiResult sa = client.getComments(MyApplication.getApplicationInstance().settingsStore.getAccount(),
						appData.app_id, appData.app_version, ++page, pageSize);

				if ("0".equals(sa.getStatus())) {
					try {
						List<CommentData> comments = (List<CommentData>) sa
								.getData();

						handler.obtainMessage(MSG_MORE_COMMENTS, 0, 0,
								comments).sendToTarget();
					} catch (Exception e) {
						Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
					}
				} else {
					page--;
					handler.obtainMessage(MSG_COMMENT_FAILED).sendToTarget();
				}
			}
		});
		loadMoreThread.start();
	}

	/**
	 * Builds the same form as showCommentDialog inside a PopupWindow anchored to the bottom of
	 * scrollView; onClick opens the dialog form.
	 */
	private void showCommentPopup() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.comment_pop_layout, null);
		final EditText content = (EditText) view
				.findViewById(R.id.comment_content_et);
		final RatingBar rating = (RatingBar) view
				.findViewById(R.id.comment_rating_rb);
		final PopupWindow popup = new PopupWindow(view,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});
		Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentString = content.getText().toString();
				// The star rating is truncated to an int, so 3.5 stars is sent as grade 3; the
				// anonymous flag is always 0 here.
				int grade = (int) rating.getRating();
				postComment(commentString, grade, 0);
				popup.dismiss();
			}
		});

		popup.setFocusable(true);
		// Focusable with a translucent dark background and a bottom slide animation.
		popup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popup.setAnimationStyle(R.style.AnimBottom);
		popup.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Opens the comment form as a dialog pinned to the bottom of the screen and stretched to the
	 * display width; confirming posts the text and grade, and either button closes it.
	 */
	private void showCommentDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.CommentDialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.comment_pop_layout, null);
		dialog.setContentView(view);
		final EditText content = (EditText) view
				.findViewById(R.id.comment_content_et);
		final RatingBar rating = (RatingBar) view
				.findViewById(R.id.comment_rating_rb);

		Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentString = content.getText().toString();
				int grade = (int) rating.getRating();
				postComment(commentString, grade, 0);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置显示位置
		window.setGravity(Gravity.BOTTOM);
		// 设置宽高
		Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// The dialog's width is set to the full display width while its height keeps the layout's
		// own value.
		p.width = d.getWidth();
		window.setAttributes(p);

		dialog.show();

	}

	/**
	 * A null page is treated as the end of the data. Otherwise the rows are appended, and a page
	 * exactly pageSize long leaves loading enabled: with pageSize 10, 10 rows allow another
	 * request while 7 or 0 rows mark the end.
	 */
	private void appendComments(int page, ArrayList<CommentData> comments) {
		try {

			if (comments == null) {
				scrollView.setNoMoreData(true);
				return;
			}
			this.comments.addAll(comments);
			commentAdapter.notifyDataSetChanged();

			ListViewUtils.adjustHeight(scrollView.listView);
			if (comments.size() == 0) {
				scrollView.setNoMoreData(true);
			} else if (comments.size() == pageSize) {
				scrollView.setNoMoreData(false);
			} else {
				scrollView.setNoMoreData(true);

			}
		} catch (Exception e) {

			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * On success the new comment is built locally from the entered text and grade, the bound phone
	 * number and the device clock, not read back from the server, then handed to the handler for
	 * insertion at the top.
	 */
	private void postComment(final String content, final int grade,
			final int isAnonymous) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TeamsHubApiClient client = new TeamsHubApiClient(getActivity());
				ApiResult sa = client.postComment(MyApplication.getApplicationInstance().settingsStore.getAccount(),
						appData.app_id, appData.app_version, content, grade,
						isAnonymous);

				if ("0".equals(sa.getStatus())) {
					try {
						CommentData comment = new CommentData();
						comment.content = content;
						comment.grade = String.valueOf(grade);
						comment.isanonymous = String.valueOf(isAnonymous);
						comment.mobile = AccountData.getInstance()
								.getBindphonenumber();

						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						comment.create_date = format.format(date);
						handler.obtainMessage(MSG_ADD_COMMENT, 0, 0, comment)
								.sendToTarget();
					} catch (Exception e) {
						Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
					}
				} else {
					// The failure message has no matching case in the handler, so nothing visible
					// happens on a failed post.
					handler.obtainMessage(MSG_ADD_COMMENT_FAILED)
							.sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Fills the average, total and per-star counts, then sets each bar to that star's share of all
	 * ratings in whole percent.
	 */
	private void updateRatingSummary(GradeStats rs) {

		avgGradeView.setText(rs.averageGrade);
		totalGradeView.setText(getString(R.string.rating_times, rs.totalCount));
		fiveStarNumView.setText(getString(R.string.rating_num, rs.fiveStarNum));
		fourStarNumView.setText(getString(R.string.rating_num, rs.fourStarNum));
		threeStarNumView.setText(getString(R.string.rating_num, rs.threeStarNum));
		twoStarNumView.setText(getString(R.string.rating_num, rs.twoStarNum));
		oneStarNumView.setText(getString(R.string.rating_num, rs.oneStarNum));

		// With no ratings the division is skipped, so the bars keep their previous progress.
		// Example: 3 five-star of 8 in total gives 300 / 8 = 37 after integer division.
		if (rs.totalCount > 0) {
			fiveStarBar.setProgress(100 * rs.fiveStarNum / rs.totalCount);
			fourStarBar.setProgress(100 * rs.fourStarNum / rs.totalCount);
			threeStarBar.setProgress(100 * rs.threeStarNum / rs.totalCount);
			twoStarBar.setProgress(100 * rs.twoStarNum / rs.totalCount);
			oneStarBar.setProgress(100 * rs.oneStarNum / rs.totalCount);
		}
	}

	/**
	 * Replaces all rows with the first page; a null or empty result leaves the list empty. The end
	 * of data is judged as in appendComments, but from the total list size, and the header is
	 * reset last to end the refresh.
	 */
	private void replaceComments(int page, ArrayList<CommentData> comments) {

		try {
			this.comments.clear();
			if (comments != null && comments.size() > 0) {
				this.comments.addAll(comments);
			}
			commentAdapter.notifyDataSetChanged();
			ListViewUtils.adjustHeight(scrollView.listView);
			if (this.comments.size() == 0) {
				scrollView.setNoMoreData(true);

			} else if (this.comments.size() == pageSize) {
				scrollView.setNoMoreData(false);
			} else {
				scrollView.setNoMoreData(true);
			}

			scrollView.resetHeader();
		} catch (Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}
}
