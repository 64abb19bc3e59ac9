/*
 * Builds a read-only row showing a labelled mobile number with icons to call or text it. getView
 * inflates a fresh row, fills in the title and number, and wires the two listeners. It hides both
 * icons when the number is empty, so no action is offered without a number.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 手机号码控件
 */
public class MobilephoneInfoEntry extends BaseSelfControlInfoEntry {
    public TextView titleTv;
    public TextView valueTv;
    public ImageView callIv;
    public ImageView smsIv;
    public String name;// 名称
    public String value;// 手机号码

    public MobilephoneInfoEntry(String name, String value, Context context) {
        this.name = name;
        this.value = value;
        mContext = context;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
    
    /**
     * Dials value directly via ACTION_CALL, which needs the CALL_PHONE permission and, with no
     * new-task flag, an Activity as mContext.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value));
            mContext.startActivity(intent);
        };
    };

    public View.OnClickListener mSMSClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens a messaging app addressed to value; nothing is sent until the user sends it.
            Uri smsToUri = Uri.parse("smsto:" + value);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            mContext.startActivity(intent);
        };
    };

    @Override
    public View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.w_selfcontrol_info_mp, null);
        titleTv = (TextView) view.findViewById(R.id.sci_mp_title);
        valueTv = (TextView) view.findViewById(R.id.sci_mp_value);
        callIv = (ImageView) view.findViewById(R.id.sci_mp_call_iv);
        smsIv = (ImageView) view.findViewById(R.id.sci_mp_sms_iv);

        titleTv.setText(name);
        valueTv.setText(value);

        titleTv.getPaint().setFakeBoldText(true);

        callIv.setOnClickListener(mOnClickListener);
        smsIv.setOnClickListener(mSMSClickListener);
        
        // length() counts the text just set, so a null or empty value hides both icons; the
        // listeners stay attached but can't be tapped while the icons are gone.
        if(valueTv==null || valueTv.length()<1){
            callIv.setVisibility(View.GONE);
            smsIv.setVisibility(View.GONE);
        }
        return view;
    }

}
