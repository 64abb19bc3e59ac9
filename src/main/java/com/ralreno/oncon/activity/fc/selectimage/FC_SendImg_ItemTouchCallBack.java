/*
 * Handles touch gestures on a grid of picked images, so an item can be dragged to reorder it or
 * dropped in a zone at the bottom to delete it. The callback holds the adapter's own item list, so
 * swaps and removals here change the adapter's data directly. A DragStateListener is told when a
 * drag starts, when the item is over the delete zone, and when the gesture ends.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.FriendCircleAddImgAdapter;
import com.ralreno.oncon.application.MyApplication;

import java.util.Collections;
import java.util.List;

import unnamed.MediaItem;

public class FC_SendImg_ItemTouchCallBack extends ItemTouchHelper.Callback {
    public List<MediaItem> items;
    public FriendCircleAddImgAdapter adapter;

    public DragStateListener listener;

    public void setListener(DragStateListener listener) {
        this.listener = listener;
    }

    public FC_SendImg_ItemTouchCallBack(FriendCircleAddImgAdapter adapter) {
        this.adapter = adapter;
        items = adapter.items;
    }

    public boolean animationRunning;
    public int swipeFlags;
    public int dragFlags;

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press does not start a drag, so the owner must start it on the ItemTouchHelper
        // itself.
        return false;
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only a staggered grid gets drag flags, in all four directions, with swiping off. Under
        // any other layout manager the fields keep their earlier values, which start at zero.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) { //网格布局
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // When no listener is set, the method returns before the default drawing as well.
        if (listener == null) return;
        // This measures how far the dragged view's bottom is from the delete area. For example,
        // with a list 1000px tall, the item's bottom at 600 and a 150px zone, any dY of 250 or
        // more counts as inside the zone.
        if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom()
                - MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.fc_addimg_del_height)) {//超过底部警戒点，则隐藏掉
            listener.setDeleteZoneActive(true);
            // getAnimationDuration sets animationRunning when the helper starts animating a
            // released item. That means removal happens only after the finger lifts inside the
            // zone.
            if (animationRunning) {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                items.remove(viewHolder.getAdapterPosition());
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                resetDragState();
                return;
            }
        } else {
            // If a view that was hidden earlier is dragged back above the zone, the listener is
            // told the drag is no longer active.
            if (View.INVISIBLE == viewHolder.itemView.getVisibility()) { //对于当前移动的view，之前是隐藏的，同时回到底线之上，恢复
                listener.setDragActive(false);
            }
            listener.setDeleteZoneActive(false);
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Every item is rebound after the gesture, and then both listener flags and the animation
        // flag are cleared.
        adapter.notifyDataSetChanged();

        resetDragState();

        if (null != listener) listener.clearView();


    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // The last position never moves, and nothing can be dropped on it, yet true is still
        // returned. For example, with four items, a move from 0 to 3 leaves the list unchanged.
        if (toPosition == (items.size() - 1) || items.size() - 1 == fromPosition) {
            return true;
        }
        /**
         * 交换数据主要是交换的这个List 数据位置
         */
        if (fromPosition < toPosition) {
            // Adjacent swaps carry the dragged item to toPosition. For example, moving 1 to 3 in
            // A,B,C,D swaps (1,2) and then (2,3), which gives A,C,D,B.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        animationRunning = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Drag start is reported only for the drag action state.
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState && null != listener) {
            listener.setDragActive(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    private void resetDragState() {
        if (null != listener) {
            listener.setDeleteZoneActive(false);
            listener.setDragActive(false);
        }
        animationRunning = false;
    }

    /**
     * These are the callbacks for the grid's owner. setDragActive and setDeleteZoneActive mirror
     * the gesture, and clearView runs once it ends.
     */
    public interface DragStateListener {
        public void setDragActive(boolean active);

        public void setDeleteZoneActive(boolean active);

        public void clearView();
    }
}
