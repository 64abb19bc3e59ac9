/*
 * A row with an icon, a title and content text, inflated from a layout. Every setter makes its
 * target view visible and returns this for chaining, for example
 * setIconRes(id).setTitle(t).setContent(c). setIcon, setLabel and setLabelRes only forward to
 * their counterparts.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class HasImageTextView extends RelativeLayout {

	public ImageView iconView;
	public TextView titleView;
	public TextView contentView;

	public HasImageTextView(Context context) {
		super(context);
		initView();
	}

	public HasImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public HasImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.hasimage_textview, this);
		iconView = findViewById(R.id.itv_image);
		titleView = findViewById(R.id.itv_title);
		contentView = findViewById(R.id.itv_content);
	}

	public HasImageTextView setIconRes(int id) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(id);
		return this;
	}

	/** The same as setIconRes. */
	public HasImageTextView setIcon(int id) {
		return setIconRes(id);
	}

	/** The same as setTitle. */
	public HasImageTextView setLabel(String label) {
		return setTitle(label);
	}

	/** The same as setTitleRes. */
	public HasImageTextView setLabelRes(int id) {
		return setTitleRes(id);
	}

	public HasImageTextView setTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public HasImageTextView setTitleRes(int id) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(id);
		return this;
	}

	public HasImageTextView setContent(String content) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(content);
		return this;
	}

	public HasImageTextView setContentRes(int id) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(id);
		return this;
	}

	/**
	 * Also reveals the content view, even if no text has been set yet.
	 */
	public HasImageTextView setContentColor(int color) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setTextColor(color);
		return this;
	}

	/**
	 * Uses the paint's fake bold, which thickens glyphs while drawing rather than switching to a
	 * bold typeface.
	 */
	public HasImageTextView setContentBold(boolean isBold) {
		contentView.setVisibility(View.VISIBLE);
		contentView.getPaint().setFakeBoldText(true);
		return this;
	}
}
