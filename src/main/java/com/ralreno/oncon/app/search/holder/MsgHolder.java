package com.ralreno.oncon.app.search.holder;

import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

/** A message or conversation row of the main search. */
public class MsgHolder extends BaseHolder {

    public HeadImageView headView;
    public TextView nameView;
    public TextView contentView;
    public TextView timeView;

    public MsgHolder(View itemView) {
        super(itemView);
        headView = (HeadImageView) itemView.findViewById(R.id.search_head);
        nameView = (TextView) itemView.findViewById(R.id.search_name);
        contentView = (TextView) itemView.findViewById(R.id.search_content);
        timeView = (TextView) itemView.findViewById(R.id.search_time);
    }
}
