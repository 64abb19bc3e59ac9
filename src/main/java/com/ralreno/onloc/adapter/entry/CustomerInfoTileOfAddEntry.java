/*
 * Builds the editable header for adding or editing a customer: a photo slot plus name and mobile
 * inputs prefilled from the constructor's values. getView inflates the layout, stores the widgets
 * in fields, applies length caps from CustomerInfo and attaches watchers that flag bad input with
 * setError. Callers read the entered text back through getNameEv and getPhoneEv. They can attach a
 * photo click handler only after getView has run, since until then photoIv and the edit texts are
 * null.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.CustomerInfo;

/**
 * 用户信息Title(添加用户 可编辑用户头像、姓名、手机号码)
 */
public class CustomerInfoTileOfAddEntry extends BaseSelfControlInfoEntry {
    public ImageView photoIv;
    public TextView nameTv;
    public TextView mobileTv;
    public EditText nameEv;
    public EditText phoneEv;
    public String mobilePhone;// 手机号码
    public String name;// 姓名
    public Bitmap bitmap;
    /**
     * Static, so one instance is shared by every phone field. It limits typed characters to the
     * ten digits and asks for the phone keypad, so a plus sign, space or dash is refused.
     */
    public static NumberKeyListener mobileKeyListener = new NumberKeyListener() {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }

        @Override
        public char[] getAcceptedChars() {
            char[] chars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            return chars;
        }
    };

    public CustomerInfoTileOfAddEntry(String name, String mobilePhone, Bitmap bitmap, Context context) {
        this.name = name;
        this.mobilePhone = mobilePhone;
        this.bitmap = bitmap;
        mContext = context;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getName() {
        return name;
    }

    public EditText getNameEv() {
        return nameEv;
    }

    public EditText getPhoneEv() {
        return phoneEv;
    }

    public ImageView getPhotoIv() {
        return photoIv;
    }

    /**
     * Only ever sets an error and never clears it itself.
     */
    private TextWatcher mNameTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The LengthFilter already caps the char count at NAME_LENGTH, so this fires only when
            // StringUtil.length measures the text as longer than that.
            if (StringUtil.length(s.toString()) > CustomerInfo.NAME_LENGTH) {
                nameEv.setError(mContext.getString(R.string.w_str_length_not_more_than,
                        CustomerInfo.NAME_LENGTH + ""));
            }
        }
    };

    private TextWatcher mPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both checks can apply; since the length check runs second, its message replaces the
            // format message on the field.
            if (!StringUtil.isMobilePhone(s.toString())) {
                phoneEv.setError(mContext.getString(R.string.input_error));
            }
            if (StringUtil.length(s.toString()) > CustomerInfo.MOBILE_LENGTH) {
                phoneEv.setError(mContext.getString(R.string.w_str_length_not_more_than,
                        CustomerInfo.MOBILE_LENGTH + ""));
            }
        }
    };

    @Override
    public View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.w_cust_info_title_addupdate, null);
        photoIv = (ImageView) view.findViewById(R.id.cita_photo_iv);
        nameEv = (EditText) view.findViewById(R.id.cita_name_et);
        phoneEv = (EditText) view.findViewById(R.id.cita_mobile_et);
        nameTv = (TextView) view.findViewById(R.id.cita_name_tv);
        mobileTv = (TextView) view.findViewById(R.id.cita_mobile_tv);

        if (bitmap != null) {
            photoIv.setImageBitmap(bitmap);
        } else {
            photoIv.setImageResource(R.drawable.w_common_add_photo);
        }

        // Text is set before the filter and watcher are attached, so a prefilled name longer than
        // NAME_LENGTH is kept in full and raises no error until the user edits it.
        nameEv.setText(name);
        nameEv.setFilters(new InputFilter[] {new InputFilter.LengthFilter(CustomerInfo.NAME_LENGTH)});
        nameEv.addTextChangedListener(mNameTextWatcher);

        phoneEv.setText(mobilePhone);
        phoneEv.setFilters(new InputFilter[] {new InputFilter.LengthFilter(CustomerInfo.MOBILE_LENGTH)});
        // Setting the key listener after setFilters leaves the length filter in place and switches
        // the field to the digit-only listener.
        phoneEv.setKeyListener(mobileKeyListener);
        phoneEv.addTextChangedListener(mPhoneTextWatcher);

        nameTv.getPaint().setFakeBoldText(true);
        mobileTv.getPaint().setFakeBoldText(true);

        return view;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEv(EditText nameEv) {
        this.nameEv = nameEv;
    }

    public void setPhoneEv(EditText phoneEv) {
        this.phoneEv = phoneEv;
    }

    public void setPhotoIv(ImageView photoIv) {
        this.photoIv = photoIv;
    }

    /**
     * Requires a prior getView call. It also makes the photo clickable, since an ImageView is not
     * clickable by default.
     */
    public void setPhotoOnClickListener(View.OnClickListener listener) {
        photoIv.setClickable(true);
        photoIv.setOnClickListener(listener);
    }
}
