/*
 * Shows one tile of a home service grid: an icon and a label inside a centered inner layout whose
 * size is fixed when the view is built. Every constructor inflates the same layout and binds its
 * views. A caller then fills the tile with either setData for an app entry or setMoreItem for an
 * entry that opens MoreActivity.
 */
package com.ralreno.oncon.app.home.widget;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.MoreActivity;

import unnamed.AppHomeManager;

public class ServiceGridmenuItemView extends RelativeLayout {
    @BindView(R.id.img)
    public ImageView img;
    @BindView(R.id.txt)
    public TextView txt;
    @BindView(R.id.layout)
    public LinearLayout layout;

    /**
     * All four constructors end in initView, so the bound fields are set whichever constructor the
     * framework or code uses.
     */
    public ServiceGridmenuItemView(Context context)
    {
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

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_service_grid_item, this);
        // Binding must follow the inflate, because the ids it looks up belong to the children the
        // inflate just added to this view.
        ButterKnife.bind(this);

        // each item is a quarter of the screen wide
        int parentHeight = FragmentBaseActivity.screenWidth / 4;
        int layoutHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp70);
        // parentHeight is passed as the width here, so on a 1080 px wide screen the inner layout
        // is 270 px wide and dp70 tall, centered in the tile.
        LayoutParams realParams = new LayoutParams(parentHeight, layoutHeight);
        realParams.addRule(CENTER_IN_PARENT);
        layout.setLayoutParams(realParams);
    }

    public void setMoreItem() {
        txt.setText(R.string.home_service_more);
        RequestOptions options = new RequestOptions()
                .fitCenter();
        Glide.with(MyApplication.getApplicationInstance()).load(Integer.valueOf(R.drawable.ic_home_service_more)).apply(options).into(img);
        // setOnClickListener replaces any earlier listener, so a tile later filled by setData no
        // longer opens MoreActivity.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoreActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    public void setData(final PersonAppData data){
        txt.setText(data.app_name);

        RequestOptions options = new RequestOptions()
                .fitCenter().placeholder(R.drawable.app_default);
        // The placeholder shows while the logo loads; Glide is given the application context, so
        // the request is not tied to the hosting screen's lifecycle.
        Glide.with(MyApplication.getApplicationInstance()).load(data.app_logo_url).apply(options).into(img);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHomeManager.addPersonApp(getContext(), data);
            }
        });
    }
}
