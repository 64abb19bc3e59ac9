/*
 * Builds a labelled date field: a title, an editable value box and an icon that opens a date
 * picker. getView inflates the row and binds the icon to the picker listener, whose callback
 * writes the chosen date into valueEt. The entered text is read back through getValueEt, since the
 * value field itself is not updated.
 */
package com.ralreno.onloc.adapter.entry;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.Calendar;

/**
 * 日期控件
 */
public class DateInfoEntry extends BaseSelfControlInfoEntry {
    public TextView titleTv;
    public EditText valueEt;
    public ImageView callIv;
    public String name;// 名称
    public String value;// 值
    public String tagId;// 标签id

    public DateInfoEntry(String name, String value, String tagId, Context context) {
        this.name = name;
        this.value = value;
        this.tagId = tagId;
        mContext = context;
    }

    public String getName() {
        return name;
    }

    public String getTagId() {
        return tagId;
    }

    public String getValue() {
        return value;
    }

    public EditText getValueEt() {
        return valueEt;
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // The picker opens on today's date each time, not on the date already in the box.
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int date) {
                    // The month arrives zero-based, hence the +1, and no zero padding is added:
                    // year Y, month 2, day 5 gives "Y-3-5".
                    valueEt.setText(year+"-"+(month+1)+"-"+date);
                }
            }, c.get(Calendar.YEAR), // 传入年份
                    c.get(Calendar.MONTH), // 传入月份
                    c.get(Calendar.DAY_OF_MONTH) // 传入天数
            ).show();
        };
    };

    

    @Override
    public View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.w_selfcontrol_info_date, null);
        titleTv = (TextView) view.findViewById(R.id.sci_date_title);
        valueEt = (EditText) view.findViewById(R.id.sci_date_value);
        callIv = (ImageView) view.findViewById(R.id.sci_date_change_iv);

        titleTv.setText(name);
        valueEt.setText(value);
        callIv.setOnClickListener(mOnClickListener);
        // name must not be null here. The hint is the title with all spaces removed, so "Birth
        // date" becomes "Birthdate".
        valueEt.setHint(name.replace(" ", ""));//去空格后作为提示文字

        titleTv.getPaint().setFakeBoldText(true);

        return view;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
