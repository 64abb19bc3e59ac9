/*
 * Sizes a grid of public-account tiles to the screen when it is built. Every constructor stores
 * the context and runs calculateLayout. That method derives the column and row counts from the
 * display metrics and from item dimension resources. It exposes both counts, and their product,
 * through public fields.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.GridView;

import com.ralreno.oncon.R;

public class PublicAccountGridView extends GridView {

    public Context context;
    public int itemWidth;
    public int itemHeight;
    public int numColumns;
    public int numRows;
    public int itemsPerPage;

    public PublicAccountGridView(Context context) {
        super(context);
        this.context = context;
        calculateLayout();
    }

    public PublicAccountGridView(Context context, AttributeSet attr){
        super(context, attr);
        this.context = context;
        calculateLayout();
    }

    public PublicAccountGridView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        calculateLayout();
    }

    private void calculateLayout() {
        // The context must be an Activity, because the display metrics are read through its window
        // manager; any other context fails the cast.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.public_account_list_item_height);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.public_account_list_item_width);
        int W = metric.widthPixels;
        int H = metric.heightPixels;
        // Columns are the screen width less a 20dp margin, divided by the item width with integer
        // division; e.g. 1080px at density 3 leaves 1020px, and 240px items give 4 columns.
        numColumns = (W - (int) ((20 * metric.density))) / itemWidth;
        setNumColumns(numColumns);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Rows take 20dp, 25dp and the title bar height off the screen height before dividing by
        // the item height. itemsPerPage is therefore the count of whole tiles that fit below the
        // title.
        numRows = (H - (int) ((20 * metric.density)) - (int) ((25 * metric.density)) - context.getResources().getDimensionPixelSize(R.dimen.common_title_height)) / (itemHeight);
        itemsPerPage = numColumns * numRows;
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
    }

}
