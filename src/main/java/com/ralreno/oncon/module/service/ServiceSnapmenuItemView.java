/*
 * A shortcut tile for the service screen's snap bar that inflates its item layout into itself and
 * binds an image and a label. ServiceFragment sets their text, icon, click listener and size.
 */
package com.ralreno.oncon.module.service;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralreno.oncon.R;

public class ServiceSnapmenuItemView extends RelativeLayout {
    @BindView(R.id.img)
    public ImageView img;
    @BindView(R.id.txt)
    public TextView txt;

    public ServiceSnapmenuItemView(Context context) {
        super(context);
        initView();
    }

    public ServiceSnapmenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ServiceSnapmenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ServiceSnapmenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        // Every constructor funnels here, and binding follows the inflate because img and txt
        // exist only after the layout is added to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_snapmenu_item, this);
        ButterKnife.bind(this);
    }
}
