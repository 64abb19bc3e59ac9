package com.ralreno.oncon.app.search.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;

/**
 * A main search result row: the lines above and below it and the divider, which the adapter
 * shows or hides by the row's place. The top and bottom lines are optional in a row layout.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public View topLine;
    public View divider;
    public View bottomLine;

    public BaseHolder(View itemView) {
        super(itemView);
        topLine = itemView.findViewById(R.id.top_line);
        divider = itemView.findViewById(R.id.divider);
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }
}
