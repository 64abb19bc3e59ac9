package com.ralreno.oncon.app.sip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

/**
 * The caller's picture on the call screens: a head picture (of a contact or of a group) over a
 * shadow.
 */
public class AvatarWithShadow extends FrameLayout {

	public HeadView headView;

	public AvatarWithShadow(Context context) {
		super(context);
		init();
	}

	public AvatarWithShadow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		headView = new HeadView(getContext());
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public HeadView getView() {
		return headView;
	}

	public static class HeadView extends HeadImageView {
		public HeadView(Context context) {
			super(context);
		}

		public void setGroup(String groupId, ArrayList<String> members) {
			setGroupHead(groupId, members);
		}
	}
}
