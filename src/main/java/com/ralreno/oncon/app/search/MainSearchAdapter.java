/*
 * Binds search result rows, setting the visibility of each holder's top line, divider and bottom
 * line from its position and the showDivider flag. It also forwards row clicks to an optional
 * ItemClickListener.
 */
package com.ralreno.oncon.app.search;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.search.holder.BaseHolder;

import java.util.List;

public class MainSearchAdapter<V, K extends BaseHolder> extends BaseQuickAdapter<Object, BaseHolder> {
    /**
     * When true, each row shows the divider and only the last row shows the bottom line; when
     * false, the divider is hidden and every row shows the bottom line.
     */
    public boolean showDivider = true;
    public String keyword;
    public ItemClickListener listener;


    public MainSearchAdapter(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    public MainSearchAdapter(@Nullable List<Object> data) {
        super(data);
    }

    public MainSearchAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(final BaseHolder holder, final Object item) {
        int index = holder.getAdapterPosition();

        // A position at or beyond the data size is not styled; it only logs a warning.
        if (index < getData().size()) {
            if (holder.topLine != null) {
                holder.topLine.setVisibility(View.VISIBLE);
            }

            if (showDivider) {
                holder.divider.setVisibility(View.VISIBLE);
                // Example: with 3 items, only index 2 shows the bottom line.
                if (index == getData().size() - 1) {
                    if (holder.bottomLine != null) {
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.bottomLine != null) {
                        holder.bottomLine.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.divider.setVisibility(View.GONE);
                if (holder.bottomLine != null) {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
            }

            // The listener is read at bind time, so it must be set before the rows are bound.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(item);
                    }
                });
            }
        } else {
            Log.w(mContext.getString(R.string.invalid_index));
        }
    }

    public interface ItemClickListener {
        void onItemClick(Object obj);
    }
}
