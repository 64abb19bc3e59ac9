/*
 * Keeps item views removed from a WheelView for reuse, in two lists: views whose index is a valid
 * adapter position, or any view on a cyclic wheel, and views outside the adapter's range.
 * recycleItems moves every layout child outside the visible range into these lists, and the poll
 * methods hand them back oldest first. The lists are created on the first recycled view, so they
 * may be null until then.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.ralreno.oncon.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycler {
	public WheelView wheelView;
	public List<View> outOfRangeViews;
	public List<View> inRangeViews;

	public WheelRecycler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	/**
	 * Recycles items from specified layout. There are saved only items not included in specified range. All the cached
	 * items are removed from original layout.
	 * 
	 * @param layout
	 *            the layout containing items to be cached
	 * @param firstItem
	 *            the number of first item in layout
	 * @param range
	 *            the range of current wheel items
	 * @return the new value of first item number
	 */
	public int recycleItems(LinearLayout layout, int firstItem, IndexRange range) {
		int index = firstItem;
		// i advances only when a child stays, because removeViewAt shifts the next child into slot
		// i; index advances every step and holds the item number of the child being examined.
		for (int i = 0; i < layout.getChildCount();) {
			if (!range.contains(index)) {
				recycleView(layout.getChildAt(i), index);
				layout.removeViewAt(i);
				// Only removals at the front shift the first item number; e.g. firstItem 5,
				// children 5, 6 and 7, and a range containing 6 and 7 but not 5: child 5 is
				// removed and 6 is returned.
				if (i == 0) { // first item
					firstItem++;
				}
			} else {
				i++; // go to next item
			}
			index++;
		}
		return firstItem;
	}

	/**
	 * Gets a cached out-of-range view
	 * 
	 * @return the cached view
	 */
	public View pollOutOfRangeView() {
		return removeFirst(outOfRangeViews);
	}

	/**
	 * Gets a cached in-range item view
	 * 
	 * @return the cached view
	 */
	public View pollInRangeView() {
		return removeFirst(inRangeViews);
	}

	/**
	 * Clears wheel cache
	 */
	public void clearViews() {
		if (inRangeViews != null) {
			inRangeViews.clear();
		}
		if (outOfRangeViews != null) {
			outOfRangeViews.clear();
		}
	}

	/**
	 * Adds view to specified cache. Creates a cache list if it is null.
	 * 
	 * @param view
	 *            the view to be cached
	 * @param cache
	 *            the cache list
	 * @return the cache list
	 */
	private List<View> addToList(View view, List<View> cache) {
		if (cache == null) {
			cache = new LinkedList<View>();
		}
		cache.add(view);
		return cache;
	}

	/**
	 * Adds view to one of two caches
	 * 
	 * @param view
	 *            the view to be cached
	 * @param index
	 *            the index of view
	 */
	private void recycleView(View view, int index) {
		int count = wheelView.getViewAdapter().getItemsCount();

		if (wheelView.isCyclic()) {
			// On a cyclic wheel the index is wrapped into 0 to count minus 1, e.g. count 10 turns
			// -3 into 7 and 12 into 2.
			while (index < 0) {
				index = count + index;
			}
			index = index % count;
		}

		// A cyclic wheel always files the view as in range.
		if ((index >= 0 && index < count) || wheelView.isCyclic()) {
			inRangeViews = addToList(view, inRangeViews);
		} else {
			outOfRangeViews = addToList(view, outOfRangeViews);
		}
	}

	/**
	 * Removes view from specified cache
	 * 
	 * @param list
	 *            the cache
	 * @return the view or null
	 */
	private View removeFirst(List<View> list) {
		// Both a list never created and an empty one give null, so callers must handle a missing
		// cached view.
		if (list == null || list.size() <= 0) {
			return null;
		}
		View view = list.get(0);
		list.remove(0);
		return view;
	}
}
