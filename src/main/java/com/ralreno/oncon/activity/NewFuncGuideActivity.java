/*
 * Shows a guide image screen that closes when its layout is tapped. onCreate sets the layout,
 * looks up the image and layout, calls the empty setValue, then attaches the close listener.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;

public class NewFuncGuideActivity extends BaseActivity{

    public ImageView guidePic;
    public LinearLayout guideLayout;


    public static final int GUIDE_STEP_0 = 0;
    public static final int GUIDE_STEP_1 = 1;
    public static final int GUIDE_STEP_2 = 2;
    public static final int GUIDE_STEP_3 = 3;
    public static final int GUIDE_STEP_4 = 4;
    public static final int GUIDE_STEP_5 = 5;
    public static final int GUIDE_STEP_6 = 6;
    public static final int GUIDE_STEP_7 = 7;
    public int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        setValue();
        // Must run after initView, because it uses guideLayout, which initView assigns; called
        // earlier, guideLayout would still be null.
        bindCloseButton();
    }

    private void setValue() {
    }


    public void initContentView() {
        setContentView(R.layout.activity_newfuncguide);
    }
    private void initView() {
        guidePic = (ImageView)findViewById(R.id.guide_pic);
        guideLayout = (LinearLayout)findViewById(R.id.guide_LL);
    }




    private void bindCloseButton(){
        // A tap anywhere on the layout that reaches its listener ends the guide.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



}
