package com.ralreno.oncon.app.search.holder;

import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

/** A person, group or public account row of the main search. */
public class PersonHolder extends BaseHolder {

    public HeadImageView headView;
    public TextView nameView;
    public TextView descView;
    public TextView extraView;

    public PersonHolder(View itemView) {
        super(itemView);
        headView = (HeadImageView) itemView.findViewById(R.id.search_head);
        nameView = (TextView) itemView.findViewById(R.id.search_name);
        descView = (TextView) itemView.findViewById(R.id.search_desc);
        extraView = (TextView) itemView.findViewById(R.id.search_extra);
    }
}
