/*
 * Common title bar: a layout inflated into this RelativeLayout with left, right and centre text
 * views, plus a fake status bar shown when immersive mode is configured. The attribute
 * constructors first read optional resource IDs for the three backgrounds and the title text. Then
 * init inflates the layout, looks the views up and applies each ID that is not 0. The setters
 * afterwards change those views directly and keep the stored IDs in step.
 */
package com.ralreno.onloc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import unnamed.AppConfig;

/**
 * 通用的标题头
 */
public class TitleView extends RelativeLayout {
	public TextView leftIv;
	public TextView rightIv;
	public TextView titleIv;
	public LinearLayout titleLayout;
    public View fakeStatusBar;

	/**
	 * Resource IDs; 0 means not set, which is also what the one-argument constructor leaves, so
	 * init applies nothing in that case.
	 */
	public Integer rightImageSrc = 0;
	public Integer leftImageSrc = 0;
	public Integer titleImageSrc = 0;
	public Integer titleIvstr = 0;

	public TitleView(Context context) {
		super(context);
		init();
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleViewAttrs);
		rightImageSrc = a.getResourceId(R.styleable.TitleViewAttrs_rightImageSrc, 0);
		leftImageSrc = a.getResourceId(R.styleable.TitleViewAttrs_leftImageSrc, 0);
		titleImageSrc = a.getResourceId(R.styleable.TitleViewAttrs_titleImageSrc, 0);
		// mcenterValue is read as a string resource ID, later resolved with getText in init.
		titleIvstr = a.getResourceId(R.styleable.TitleViewAttrs_mcenterValue, 0);

		init();
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleViewAttrs);
		rightImageSrc = a.getResourceId(R.styleable.TitleViewAttrs_rightImageSrc, 0);
		leftImageSrc = a.getResourceId(R.styleable.TitleViewAttrs_leftImageSrc, 0);
		titleImageSrc = a.getResourceId(R.styleable.TitleViewAttrs_titleImageSrc, 0);
		titleIvstr = a.getResourceId(R.styleable.TitleViewAttrs_mcenterValue, 0);

		init();
	}

	private void init() {
		// Inflating with this as root attaches the layout's views here, so the findViewById
		// lookups below succeed; subclasses rely on these fields being set once the constructor
		// returns.
		LayoutInflater.from(getContext()).inflate(R.layout.w_common_title, this);
        fakeStatusBar = findViewById(R.id.fake_status_bar);
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        if (AppConfig.immersiveStatusBar) {
            fakeStatusBar.setVisibility(View.VISIBLE);
            // Changing the params before the first layout pass gives the title layout the
            // title_bar_height_has_statusbar height without a requestLayout call.
            titleLayout.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height_has_statusbar);
        }
		leftIv = (TextView) findViewById(R.id.common_title_leftIv);
		rightIv = (TextView) findViewById(R.id.common_title_rightIv);
		titleIv = (TextView) findViewById(R.id.common_title_iv);

		if (rightImageSrc != 0)
			rightIv.setBackgroundResource(rightImageSrc);
		if (leftImageSrc != 0)
			leftIv.setBackgroundResource(leftImageSrc);
		if (titleImageSrc != 0)
			titleIv.setBackgroundResource(titleImageSrc);
		if (titleIvstr != 0) {
			titleIv.setText(getResources().getText(titleIvstr));
		}

	}

	public TextView getLeftIv() {
		return leftIv;
	}

	public TextView getRightIv() {
		return rightIv;
	}

	public void setLeftImageOnClickListener(OnClickListener listener) {
		leftIv.setOnClickListener(listener);
	}

	public void setLeftImageSrc(Integer leftImageSrc) {
		this.leftImageSrc = leftImageSrc;
		leftIv.setBackgroundResource(leftImageSrc);
	}

	public void setLeftImageText(String text) {
		// setTextSize with one argument uses sp, so the label is 10 sp; the right-side setter does
		// the same.
		leftIv.setTextSize(10);
		leftIv.setText(text);
	}

	/**
	 * Only replaces the reference; the inflated view stays in the layout, and later setters act on
	 * the view passed in.
	 */
	public void setLeftIv(TextView leftIv) {
		this.leftIv = leftIv;
	}

	public void setRightImageGone() {
		rightIv.setVisibility(View.GONE);
	}

	public void setRightImageOnClickListener(OnClickListener listener) {
		rightIv.setOnClickListener(listener);
	}

	public void setRightImageSrc(Integer rightImageSrc) {
		this.rightImageSrc = rightImageSrc;
		rightIv.setBackgroundResource(rightImageSrc);
	}

	public void setRightImageText(String text) {
		rightIv.setTextSize(10);
		rightIv.setText(text);
	}

	public void setRightIv(TextView rightIv) {
		this.rightIv = rightIv;
	}

	/**
	 * The text, an 18 sp size and white colour are applied together on each call.
	 */
	public void setTitle(String text) {
		titleIv.setText(text);
		titleIv.setTextSize(18);
		titleIv.setTextColor(getResources().getColor(R.color.white));
	}

	public void setTitleImageSrc(Integer titleImageSrc) {
		this.titleImageSrc = titleImageSrc;
		titleIv.setBackgroundResource(titleImageSrc);
	}

}
