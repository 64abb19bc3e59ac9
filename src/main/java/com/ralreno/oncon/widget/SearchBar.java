package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A search box: an icon, the input and a clear button. Each change of the text is reported to
 * the text-change listeners, then to the search listeners: search() while there is text, clear()
 * once it is empty. Screens may hide the input and show the launcher (a tappable box, also named
 * searchPlaceholder) that opens a search screen instead.
 *
 * The screens know the input and the listeners under several names; these fields all hold the
 * same input, and every listener set under any of the names is called.
 */
public class SearchBar extends LinearLayout {

    public interface SearchListener {
        void search();

        void clear();
    }

    public interface SearchBarCallback extends SearchListener {
    }

    public interface TextChangeListener {
        void textChanged();
    }

    public interface TextChangedListener {
        void textChanged();
    }

    public EditText editText;
    public EditText et_search;
    public EditText input;
    public EditText searchEdit;
    public EditText searchEditText;
    public EditText searchInput;
    public ImageView searchIcon;
    public ImageView clearButton;
    /** The hint shown beside the icon while nothing is typed. */
    public TextView searchHint;
    /** A tappable box shown in place of the input; searchPlaceholder is the same view. */
    public TextView searchLauncher;
    public TextView searchPlaceholder;

    public SearchListener searchListener;
    public SearchListener onSearchListener;
    public SearchListener listener;
    public SearchListener callback;
    public SearchListener searchCallback;
    public TextChangeListener textChangeListener;
    public TextChangedListener textChangedListener;

    private boolean watching;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.search_bar_bg);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);

        searchIcon = new ImageView(context);
        searchIcon.setImageResource(R.drawable.search_btn_bg);
        addView(searchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        searchHint = new TextView(context);
        searchHint.setText(R.string.search);
        searchHint.setVisibility(GONE);
        addView(searchHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        EditText edit = new EditText(context);
        edit.setId(R.id.searchET);
        edit.setSingleLine(true);
        edit.setHint(R.string.search);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        edit.setBackground(null);
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editText = et_search = input = searchEdit = searchEditText = searchInput = edit;

        searchLauncher = new TextView(context);
        searchLauncher.setText(R.string.search);
        searchLauncher.setVisibility(GONE);
        searchPlaceholder = searchLauncher;
        addView(searchLauncher, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.delete);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText();
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        initLayout();
        setup();
    }

    /** A layout a subclass adds to the bar, set in its initLayout before calling this one; 0 adds none. */
    public int channel;

    /** Adds the subclass's layout (channel) to the bar; the constructor calls it. */
    public void initLayout() {
        if (channel != 0) {
            inflate(getContext(), channel, this);
        }
    }

    /** The text typed into the box. */
    public String getSearchStr() {
        return editText.getText().toString();
    }

    /** Starts reporting text changes; calling it again changes nothing. */
    public void setup() {
        if (watching) {
            return;
        }
        watching = true;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textChanged(s.length() > 0);
            }
        });
    }

    private void textChanged(boolean hasText) {
        clearButton.setVisibility(hasText ? VISIBLE : GONE);
        if (textChangeListener != null) {
            textChangeListener.textChanged();
        }
        if (textChangedListener != null) {
            textChangedListener.textChanged();
        }
        for (SearchListener l : new SearchListener[]{searchListener, onSearchListener, listener, callback, searchCallback}) {
            if (l != null) {
                if (hasText) {
                    l.search();
                } else {
                    l.clear();
                }
            }
        }
    }

    /** Empties the input, which reports clear() to the listeners. */
    public void clearText() {
        editText.setText("");
    }

    public void clearSearch() {
        clearText();
    }
}
