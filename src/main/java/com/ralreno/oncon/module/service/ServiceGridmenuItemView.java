/*
 * A tile for the service grid menu: a RelativeLayout that inflates its item layout into itself and
 * binds an image, a label and an inner layout. It sizes that inner layout to a quarter of the
 * screen width by the dp80 height, centered. Every constructor goes through initView. A tile is
 * then filled either by setData, for a personal app, or by setupMoreItem, for the More entry, and
 * each of these sets its own click listener.
 */
package com.ralreno.oncon.module.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.FaceHelper;

import unnamed.AppController;

public class ServiceGridmenuItemView extends RelativeLayout {
    @BindView(R.id.img)
    public ImageView img;
    @BindView(R.id.txt)
    public TextView txt;
    @BindView(R.id.layout)
    public LinearLayout layout;

    public ServiceGridmenuItemView(Context context) {
        super(context);
        initView();
    }

    public ServiceGridmenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ServiceGridmenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ServiceGridmenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_gridmenu_item, this);
        // Binding must follow the inflate, since the bound views exist only once the layout is
        // inside this view.
        ButterKnife.bind(this);
        // Example: a 1080 px screen gives a 270 px wide inner layout.
        int width  = FragmentBaseActivity.screenWidth/4;
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.dp80);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(CENTER_IN_PARENT);
        layout.setLayoutParams(layoutParams);
    }

    public void setupMoreItem(){
        txt.setText(R.string.more);
        img.setImageResource(R.drawable.ic_service_app_more);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到更多页面
                getContext().startActivity(new Intent(getContext(), MoreActivity.class));
            }
        });
    }

    public void setData(PersonAppData data){
    txt.setText(data.app_name);
        FaceHelper.loadPicByGlide(getContext(), data.app_logo_url,  "", R.drawable.app_default, img);
        // Each click builds a new AppController and launches the app described by data. A later
        // setData or setupMoreItem call replaces this listener.
        setOnClickListener(v -> new AppController(getContext()).launchAppById(data, ""));
    }

}
