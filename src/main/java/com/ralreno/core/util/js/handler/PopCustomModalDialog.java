/*
 * Dialog that pages through one or more content views in a ViewPager, with a circle indicator and
 * up to two text buttons. The constructor does all the setup. It builds one
 * PopCustomModalContentView per content item, hands them to a ViewPageAdapter and links the
 * indicator to the pager. It then sets up each button from its label and listener. An empty label
 * hides that button and the vertical divider. A click dismisses the dialog before calling the
 * caller's listener.
 */
package com.ralreno.core.util.js.handler;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片滚动弹窗
 *
 *
 */
public class PopCustomModalDialog extends Dialog{

    public Context mContext;
    public List<View> mListViews;
    public ViewPager contentsV;
    public CirclePageIndicator indicatorV;
    public TextView lbtnV;
    public TextView rbtnV;
    public View vdividerV;
    public ViewPageAdapter mPageAdapter;

    public PopCustomModalDialog(Context context, List<PopCustomModalContentData> contents,
                                String lbtn, final View.OnClickListener lbtnOnClickListener,
                                String rbtn, final View.OnClickListener rbtnOnClickListener) {
        // The dialog uses the CommentDialog style and the js_pop_custom_modal layout. The views
        // looked up below must exist in that layout.
        super(context, R.style.CommentDialog);
        this.mContext = context;
        setContentView(R.layout.js_pop_custom_modal);
        contentsV = findViewById(R.id.contents);
        indicatorV = findViewById(R.id.indicator);
        lbtnV = findViewById(R.id.lbtn);
        rbtnV = findViewById(R.id.rbtn);
        vdividerV = findViewById(R.id.divider_v);


        mListViews = new ArrayList<>();

        // Pages are created in list order, and that order is the order in which they scroll.
        for (PopCustomModalContentData content : contents){
            PopCustomModalContentView contentView = new PopCustomModalContentView(context);
            // A page whose data fails to bind is still added, so the page count always equals
            // contents.size().
            try {
                contentView.setData(content);
            }catch (Throwable e){
                Log.logError(e);
            }
            mListViews.add(contentView);
        }


        mPageAdapter = new ViewPageAdapter(mListViews);

        contentsV.setAdapter(mPageAdapter);
        indicatorV.setViewPager(contentsV);
        // The indicator shows only with two or more pages. INVISIBLE, unlike GONE, keeps its space
        // in the layout.
        indicatorV.setVisibility(mListViews.size()>1?View.VISIBLE:View.INVISIBLE);

        // The divider is hidden as soon as either label is empty, since it only separates two
        // buttons.
        if (TextUtils.isEmpty(lbtn)){
            lbtnV.setVisibility(View.GONE);
            vdividerV.setVisibility(View.GONE);
        } else {
            lbtnV.setText(lbtn);
            // With a label but a null listener, no click listener is set, so tapping that button
            // does not dismiss the dialog.
            if (null != lbtnOnClickListener) {
                lbtnV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (null != lbtnOnClickListener) {
                            lbtnOnClickListener.onClick(v);
                        }
                    }
                });
            }
        }

        // The right button follows the same rules as the left one: an empty label hides it and the
        // divider.
        if (TextUtils.isEmpty(rbtn)){
            rbtnV.setVisibility(View.GONE);
            vdividerV.setVisibility(View.GONE);
        } else {
            rbtnV.setText(rbtn);
            if (null != rbtnOnClickListener){
                rbtnV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first, then the caller's listener runs.
                        dismiss();
                        if (null != rbtnOnClickListener){
                            rbtnOnClickListener.onClick(v);
                        }
                    }
                });
            }
        }

    }

}
