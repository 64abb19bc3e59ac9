/*
 * Provides a title-bar search box that forwards user actions to an optional SearchListener. The
 * search button or any keyboard editor action calls search. Text becoming empty hides the cancel
 * button and calls clear. The cancel button empties the text, hides the soft keyboard and calls
 * cancel. SearchHandler lets code post a MSG_SET_TEXT message to replace the query on the thread
 * that built the bar.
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

public class TitleSearchBar extends LinearLayout {
    public ImageView searchButton;
    public ImageView cancelButton;
    public EditText searchEdit;
    /**
     * Optional: every callback checks it for null, so events arriving before it is set are
     * dropped.
     */
    public SearchListener searchListener;
    
    public TitleSearchBar(Context context) {
        super(context);
        initViews();
    }

    public TitleSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("NewApi")
    public TitleSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_title_search_bar, this);
        searchButton = (ImageView) findViewById(R.id.search_button);
        cancelButton = (ImageView) findViewById(R.id.search_bar_cancel);
        searchEdit = (EditText) findViewById(R.id.search_word);
        // Asks the keyboard to show a search action key, which the editor-action listener below
        // turns into search.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including programmatic setText calls, so clearing the text
                // from code also triggers clear and hides the cancel button.
                if (TextUtils.isEmpty(s.toString())) {
                    cancelButton.setVisibility(View.GONE);
                    if (null != searchListener) {
                        searchListener.clear();
                    }
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (null != searchListener) {
                    searchListener.search();
                }
                // Returning true consumes every editor action whatever its id, so the keyboard's
                // own handling is skipped.
                return true;
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != searchListener) {
                    searchListener.search();
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged first, so the listener receives clear
                // before cancel.
                searchEdit.setText("");

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the edit box's window token to close the soft keyboard it opened.
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                if (null != searchListener) {
                    searchListener.cancel();
                }

            }
        });
    }

    /**
     * The what code handled by SearchHandler; obj must be the String to show.
     */
    public static final int MSG_SET_TEXT = 1000;

    @SuppressLint("HandlerLeak")
    public class SearchHandler extends Handler {
        public SearchHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_TEXT:
                    if (searchEdit != null) {
                        String value = (String) msg.obj;
                        // Clearing first makes the watcher see empty text, hiding cancel and
                        // calling clear. The new value is then set, and the cancel button shows
                        // again if it is non-empty; a null obj leaves the box empty.
                        searchEdit.setText("");
                        searchEdit.setText(value);
                    }
                    break;
            }
        }
    }

    /**
     * Field initializers run before the constructor body, and the no-argument Handler binds to the
     * Looper of the thread creating the bar, so handleMessage runs on that thread.
     */
    public SearchHandler handler = new SearchHandler();


    /**
     * search fires from the button or the keyboard, clear when the text becomes empty, and cancel
     * from the cancel button after the text has been cleared.
     */
    public interface SearchListener {
        void search();

        void clear();

        void cancel();
    }
}
