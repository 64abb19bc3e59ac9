/*
 * Builds the header of a customer detail screen showing a photo, a name and a mobile number, with
 * icons that dial or text that number. The constructor only stores the data and the context.
 * getView inflates a fresh w_cust_info_title view on each call, rebinds the widget fields to it
 * and attaches the two shared click listeners.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 用户信息Title
 */
public class CustomerInfoTileEntry extends BaseSelfControlInfoEntry {
    public ImageView photoIv;
    public TextView nameTv;
    public TextView mobileTv;
    public ImageView callIv;
    public ImageView smsIv;
    public String mobilePhone;// 手机号码
    public String name;// 姓名
    public Bitmap bitmap;

    public CustomerInfoTileEntry(String name, String mobilePhone, Bitmap bitmap, Context context) {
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

    /**
     * Reads mobilePhone at click time, so the number used is whatever the field holds then.
     * ACTION_CALL dials directly and needs the CALL_PHONE permission; no new-task flag is added,
     * so mContext must be an Activity.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobilePhone));
            mContext.startActivity(intent);
        };
    };

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number rather than
     * sending anything.
     */
    public View.OnClickListener mSMSClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Uri smsToUri = Uri.parse("smsto:" + mobilePhone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            mContext.startActivity(intent);
        };
    };

    @Override
    public View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.w_cust_info_title, null);
        photoIv = (ImageView) view.findViewById(R.id.cit_photo_iv);
        nameTv = (TextView) view.findViewById(R.id.cit_name_tv);
        mobileTv = (TextView) view.findViewById(R.id.cit_mobile_tv);
        callIv = (ImageView) view.findViewById(R.id.cit_mobilecall_iv);
        smsIv = (ImageView) view.findViewById(R.id.cit_sms_iv);

        // Without a bitmap, the generic customer icon is shown instead.
        if (bitmap != null) {
            photoIv.setImageBitmap(bitmap);
        } else {
            photoIv.setImageResource(R.drawable.w_ic_cus_list);
        }
        nameTv.setText(name);
        mobileTv.setText(mobilePhone);

        callIv.setOnClickListener(mOnClickListener);
        smsIv.setOnClickListener(mSMSClickListener);

        nameTv.getPaint().setFakeBoldText(true);
        mobileTv.getPaint().setFakeBoldText(true);
        return view;
    }

}
