package com.ralreno.oncon.app.search.holder;

import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;

/** A portal row (forum post, notice or community item) of the main search. */
public class SiteHolder extends BaseHolder {

    public TextView titleView;
    public TextView contentView;
    public TextView userNameView;
    public TextView timeView;

    public SiteHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.search_title);
        contentView = (TextView) itemView.findViewById(R.id.search_content);
        userNameView = (TextView) itemView.findViewById(R.id.search_name);
        timeView = (TextView) itemView.findViewById(R.id.search_time);
    }
}
