/*
 * Search input with a cancel icon and a tip row that echoes the typed text. A TextWatcher keeps
 * the tip and cancel icon in step with the text and calls SearchListener.clear when the text
 * becomes empty. The keyboard search action, the tip row and the search icon all call
 * SearchListener.search and hide the tip. Nothing reaches the listener until it has been set.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import unnamed.StringUtils2;

/**
 * 搜索框
 */
public class PublicAccSearchBar extends LinearLayout {

	private ImageView searchIcon;
	private ImageView cancelIcon;
	private EditText searchInput;
	private TextView tipText;
	private LinearLayout tipLayout;
	/**
	 * Public aliases of searchInput, tipText and this view, assigned in initViews.
	 */
	public EditText edittext;
	public TextView tvSearch;
	public View rlRoot;
	private static final int SEARCH_MESSAGE = 1000;
	private Context context;

	public interface SearchListener {

		/**
		 * 搜索结果
		 */
		void search();

		/**
		 * 清除搜索
		 */
		void clear();
	}

	private SearchListener searchListener;
	private SearchHandler searchHandler = new SearchHandler();

	@SuppressLint("HandlerLeak")
	private class SearchHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Clearing the text before setting it runs the watchers once with empty text, which
			// hides the cancel icon and calls clear before the new text arrives.
			if (msg.what == SEARCH_MESSAGE) {
				if (searchInput != null) {
					String text = (String) msg.obj;
					searchInput.setText("");
					searchInput.setText(text);
				}
			}
		}

	}

	public PublicAccSearchBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PublicAccSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();

	}

	@SuppressLint("NewApi")
	public PublicAccSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.public_acc_search_bar, this);
		this.searchIcon = (ImageView) findViewById(R.id.search_button);
		this.cancelIcon = (ImageView) findViewById(R.id.search_bar_cancel);
		this.searchInput = (EditText) findViewById(R.id.search_word);
		this.tipText = (TextView) findViewById(R.id.search_tip);
		this.tipLayout = (LinearLayout) findViewById(R.id.search_tip_LL);
		this.edittext = searchInput;
		this.tvSearch = tipText;
		this.rlRoot = this;
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		this.searchInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The tip uses trimmed text while afterTextChanged checks the raw text, so
				// whitespace-only input hides the tip but still shows the cancel icon.
				final String sParam = arg0.toString().trim();
				if (StringUtils2.isEmpty(sParam)) {
					tipLayout.setVisibility(View.GONE);
				} else {
					tipLayout.setVisibility(View.VISIBLE);
					// Shows the search_1 string followed by the query in double quotes, for
					// example typing " news " shows the prefix and "news".
					tipText.setText(context.getString(R.string.search_1) + "\"" + sParam + "\"");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					cancelIcon.setVisibility(View.GONE);
					if (searchListener != null) {
						searchListener.clear();
					}
				} else {
					cancelIcon.setVisibility(View.VISIBLE);
				}
			}
		});
		this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true for any editor action, so the event is consumed even when no
				// listener is set.
				if (searchListener != null) {
					searchListener.search();
					tipLayout.setVisibility(View.GONE);
				}
				return true;
			}

		});
		tipLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (searchListener != null) {
					searchListener.search();
					tipLayout.setVisibility(View.GONE);
				}
			}
		});
		searchIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (searchListener != null) {
					searchListener.search();
					tipLayout.setVisibility(View.GONE);
				}
			}
		});
		cancelIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Setting empty text also triggers afterTextChanged, which already calls clear, so
				// the listener's clear runs twice on this path.
				searchInput.setText("");
				searchInput.clearFocus();
				tipLayout.setVisibility(View.GONE);
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				if (searchListener != null) {
					searchListener.clear();
				}
			}
		});
	}
}
