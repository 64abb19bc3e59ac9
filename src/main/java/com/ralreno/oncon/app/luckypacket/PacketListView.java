/*
 * A pull-to-refresh container that builds and hosts its own vertical RecyclerView filling the
 * whole layout, so callers reach the list through the public recyclerView field and get the
 * refresh gesture from the layout itself. Both constructors run the same setup, and because the
 * layout manager is a LinearLayoutManager, PacketPoolActivity can cast it when it builds its
 * divider.
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.app.live.widget.CommonListDecoration;

public class PacketListView extends SwipeRefreshLayout {

    public RecyclerView recyclerView;

    public PacketListView(@NonNull Context context) {
        super(context);
        setupRecyclerView();
    }

    public PacketListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // The list is added as the layout's only child, which is the view SwipeRefreshLayout
        // watches to decide whether a pull can start.
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                return super.scrollVerticallyBy(dy, recycler, state);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // PacketPoolActivity adds its own divider decoration afterwards, so both decorations apply
        // to the pool list.
        recyclerView.addItemDecoration(new CommonListDecoration(0, 1));
    }
}
