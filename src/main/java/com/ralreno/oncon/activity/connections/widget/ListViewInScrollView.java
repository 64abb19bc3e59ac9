/*
 * A ListView that sets its own height to the sum of its rows' measured heights plus the dividers
 * between them, so every row is laid out at full size and none has to scroll. The height is
 * computed only inside setAdapter, so later changes to the adapter's data do not resize it.
 */
package com.ralreno.oncon.activity.connections.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewInScrollView extends ListView {

	public ListViewInScrollView(Context context) {
		super(context);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		updateHeight();
	}

	private void updateHeight() {
		ListAdapter adapter = getAdapter();
		if (adapter == null)
			return;

		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, this);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = getLayoutParams();
		// Three rows of 48 px with a 1 px divider give 3*48 + 2*1 = 146. An empty adapter gives 0,
		// with no negative divider count.
		params.height = totalHeight + (getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        
		((MarginLayoutParams) params).setMargins(0, 0, 0, 0); 
		setLayoutParams(params);
	}
}
