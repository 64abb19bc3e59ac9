/*
 * Combines an edit box, a clear button and a drop button in one RelativeLayout, with a PopupWindow
 * list of choices below the box. Each constructor reads optional attributes and calls initViews,
 * which inflates the parts, applies the hint style, builds the popup and wires the listeners. In
 * the layout editor all of this is skipped, so the child fields stay null. onLayout sizes the
 * popup to the control's width. Choosing a list item copies it into the box, and the clear button
 * follows the text length and the box's focus.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;

import unnamed.MediaUtil;
import unnamed.StringUtils2;

/**
 * 组合控件 可编辑下拉框
 */
public class EditableSpinner
        extends RelativeLayout {

    public Context context;
    public EditText editText;
    public ImageView clearButton;
    /** The clear button, under the name the login screen uses. */
    public ImageView clearView;
    public ImageView dropButton;
    public PopupWindow popupWindow;
    public View popupView;
    public ListView listView;
    public ArrayAdapter<String> adapter;
    /**
     * Zero means not set; applyHintStyle applies only non-zero resource ids.
     */
    public Integer hintRes = 0;
    public Integer textColorRes = 0;
    public Integer hintColorRes = 0;
    public Integer spinnerWidth;
    public Integer spinnerHeight;
    /**
     * Set from a negative dp value; onLayout adds it to the popup width, and the drop button uses
     * half of it for the popup's offsets.
     */
    public int horizontalMargin = 0;
    public int verticalOffset = 0;
    /**
     * Zero until the first layout, when onLayout sets it from the control's width.
     */
    public int popupWidth = 0;
    /**
     * When false, the clear button stays hidden whatever the text.
     */
    public boolean clearEnabled = true;

    public EditableSpinner(Context context) {
        super(context);
        this.context = context;
        if (!this.isInEditMode()) {
            horizontalMargin = MediaUtil.dpToPx(this.context, -6);
            verticalOffset = MediaUtil.dpToPx(this.context, -2);
            initViews();
        }
    }

    public EditableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!this.isInEditMode()) {
            // Missing attributes default to 0, which applyHintStyle treats as no hint and no hint
            // color.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditableSpinnerAttrs);
            hintRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_hint, 0);
            textColorRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_textColor, 0);
            hintColorRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_textColorHint, 0);
            spinnerWidth = a.getInt(R.styleable.EditableSpinnerAttrs_eswidth, 0);
            spinnerHeight = a.getInt(R.styleable.EditableSpinnerAttrs_esheight, 0);
            horizontalMargin = MediaUtil.dpToPx(this.context, -6);
            verticalOffset = MediaUtil.dpToPx(this.context, -2);
            initViews();
        }
    }

    public EditableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (!this.isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditableSpinnerAttrs);
            hintRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_hint, 0);
            textColorRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_textColor, 0);
            hintColorRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_textColorHint, 0);
            spinnerWidth = a.getInt(R.styleable.EditableSpinnerAttrs_eswidth, 0);
            spinnerHeight = a.getInt(R.styleable.EditableSpinnerAttrs_esheight, 0);
            horizontalMargin = MediaUtil.dpToPx(this.context, -6);
            verticalOffset = MediaUtil.dpToPx(this.context, -2);
            initViews();
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public String getValue() {
        return editText.getText().toString();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!this.isInEditMode()) {
            // E.g. a 300-pixel-wide control with horizontalMargin -9 gives 300 - 9 - 10 = 281
            // pixels, so the popup is narrower than the control.
            popupWidth = r - l + horizontalMargin - 10;
            popupWindow.setWidth(popupWidth);
        }
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        this.adapter = adapter;
        // The same adapter is kept for the item click and for the drop button's empty check.
        listView.setAdapter(adapter);
    }

    public void setValue(String value) {
        editText.setText(value);

    }

    private void initViews() {
        // Inflated into this layout, so the findViewById calls below find the children directly.
        LayoutInflater.from(getContext()).inflate(R.layout.editable_spinner, this);
        editText = (EditText)findViewById(R.id.editable_spinner_ET);
        clearButton = (ImageView)findViewById(R.id.editable_spinner_IV_del);
        clearView = clearButton;
        dropButton = (ImageView)findViewById(R.id.editable_spinner_IV);

        applyHintStyle();

        popupView = LayoutInflater.from(getContext()).inflate(R.layout.editable_spinner_list, null);
        listView = (ListView)popupView.findViewById(R.id.editable_spinner_list_LV);
        // Created focusable and zero wide; the real width comes from onLayout.
        popupWindow = new PopupWindow(popupView, popupWidth, LayoutParams.WRAP_CONTENT, true);
        // A background is set because PopupWindow needs one on older platforms to close on outside
        // touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        bindListeners();
    }

    private void bindListeners() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including setValue, item clicks and the clear button.
                if (clearEnabled && StringUtils2.getLength(editable.toString()) > 0) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
            }
        });

        editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the box while the list is open closes the list and keeps focus in the
                // box.
                if (popupWindow.isShowing()) {
                    editText.requestFocus();
                    popupWindow.dismiss();
                }

            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the clear button under the same rule as the text watcher;
                // losing focus hides it.
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    if (clearEnabled && StringUtils2.getLength(((EditText)v).getText().toString()) > 0) {
                        clearButton.setVisibility(VISIBLE);
                    } else {
                        clearButton.setVisibility(GONE);
                    }
                } else {
                    // 此处为失去焦点时的处理内容
                    clearButton.setVisibility(GONE);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Setting the text fires the watcher, so the clear button appears for the chosen
                // item.
                editText.setText(adapter.getItem(position));
                editText.requestFocus();
                popupWindow.dismiss();
            }
        });

        dropButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是否有匹配项
                if (adapter == null || adapter.isEmpty()) {
                    return;
                }

                // A second tap on the drop button closes an open list.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                // Both offsets are half the margin; with -9, integer division gives -4, which
                // moves the list left and up.
                popupWindow.showAsDropDown(editText, horizontalMargin / 2, horizontalMargin / 2);
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focus comes first, so the box keeps focus once its text is cleared; the watcher
                // also hides the button.
                editText.requestFocus();
                editText.setText("");
                clearButton.setVisibility(GONE);
            }
        });

    }

    private void applyHintStyle() {
        if (hintRes != 0) {
            editText.setHint(hintRes);
        }

        if (hintColorRes != 0) {
            editText.setHintTextColor(getResources().getColorStateList(hintColorRes));
        }

        // Hidden at first; the watcher and the focus listener show it later.
        clearButton.setVisibility(GONE);

        // setFilters replaces any filters already set, limiting input to 20 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        editText.setFilters(filters);
    }

    /**
     * Same effect as addTextChangedListener.
     */
    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
