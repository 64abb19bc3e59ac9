/*
 * Builds a row with a bold title and an edit field whose allowed keys, input type and live checks
 * depend on the type code and optional length set before getView. getView fills the field from
 * value and then adds restrictions. Type "3" accepts only digits and flags text failing
 * StringUtil.isMobilePhone. Type "4" accepts digits and '-'. Type "5" switches to email input and
 * flags text failing StringUtil.isEmail. A non-null length caps input and adds its own check. The
 * two key listeners are static, so every instance shares them.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.common.util.StringUtil;

public class SimpleEditTextEntry extends BaseSelfControlInfoEntry {
    public String name;
    public String value;
    public String tagId;

    public TextView titleTv = null;
    public EditText valueEt = null;

    public String type;
    public Integer length;
    /**
     * 0, the default, keeps the layout's own line count; a positive value from setLines overrides
     * it.
     */
    public int lines;

    /**
     * Accepts only the ten digits, and reports a phone input type so a phone keypad is offered.
     */
    public static NumberKeyListener mobileKeyListener = new NumberKeyListener() {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }

        @Override
        public char[] getAcceptedChars() {
            char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    '0', };

            return numberChars;
        }
    };

    /**
     * The same as mobileKeyListener, but it also accepts '-'.
     */
    public static NumberKeyListener teleKeyListener = new NumberKeyListener() {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }

        @Override
        public char[] getAcceptedChars() {
            char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    '0', '-' };

            return numberChars;
        }
    };

    public SimpleEditTextEntry(String name, String value, String tagId, Context context, String type,
            Integer length) {
        super();
        this.name = name;
        this.value = value;
        this.tagId = tagId;
        this.mContext = context;
        this.type = type;
        this.length = length;
    }

    public Integer getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getTagId() {
        return tagId;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public EditText getValueEt() {
        return valueEt;
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View row = inflater.inflate(R.layout.w_selfcontrol_info_et, null);
        titleTv = (TextView) row.findViewById(R.id.sci_et_title);
        valueEt = (EditText) row.findViewById(R.id.sci_et_value);

        titleTv.setText(name);
        valueEt.setText(value);
        if (lines > 0)
            valueEt.setLines(lines);

        // A null type or "1" leaves the field plain, and so does any other code, such as "2",
        // since it matches none of the branches below.
        if (type != null && !"1".equals(type)) {
            if ("3".equals(type)) {
                // A key listener takes over input handling, so only its accepted characters can be
                // typed.
                valueEt.setKeyListener(mobileKeyListener);
                valueEt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every change, so a partly typed number is flagged until it
                        // passes isMobilePhone.
                        if (!StringUtil.isMobilePhone(s.toString()))
                            valueEt.setError(mContext.getString(R.string.input_error));

                    }
                });

            } else if ("4".equals(type)) {
                valueEt.setKeyListener(teleKeyListener);
            } else if ("5".equals(type)) {
                // Email mode sets an input type rather than a key listener, so any character can
                // be typed and only the watcher below judges the address.
                valueEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                valueEt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!StringUtil.isEmail(s.toString()))
                            valueEt.setError(mContext.getString(R.string.input_error));

                    }
                });
            }
        }
        if (length != null) {
            // setFilters replaces any filters the layout set, and LengthFilter stops typing past
            // length chars. The watcher below measures with StringUtil.length instead and sets an
            // error naming the limit when that measure is over it.
            valueEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
            valueEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if ((StringUtil.length(s.toString()) > length))
                        valueEt.setError(mContext.getString(R.string.w_str_length_not_more_than,
                                "" + String.valueOf(length)));
                }
            });
        }

        // The hint is the name with every space removed; for example, "Phone number" becomes
        // "Phonenumber".
        valueEt.setHint(name.replace(" ", ""));

        titleTv.getPaint().setFakeBoldText(true);

        return row;
    }

    /**
     * Like the other setters, this only takes effect in views built by a later getView.
     */
    public void setLength(Integer length) {
        this.length = length;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
